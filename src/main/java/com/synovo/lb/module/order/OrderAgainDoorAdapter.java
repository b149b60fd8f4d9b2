/*
 * Binds each after-sale record to one layout_again_door row showing its request time and reason.
 * Each row hides its top section. The row's look-order button reports the bound position to the
 * listener given to setOnItemButtonClickLitener. That listener must be set before any row is
 * tapped, since onBindViewHolder calls it directly. The adapter keeps a reference to the caller's
 * list rather than a copy, so the owner and the adapter index the same items.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

/**
 * 二次上门记录Adapter
 */
public class OrderAgainDoorAdapter extends RecyclerView.Adapter<OrderAgainDoorAdapter.MyViewHolder> {

    private Context mContext;
    private List<AfterSaleBean> mList;
    private LayoutInflater mInflater = null;
    private GridPictureAdapter pictureAdapter;
    private OnItemButtonClickListener mOnItemButtonClickeListner;

    public OrderAgainDoorAdapter(Context context, List<AfterSaleBean> dataList) {
        this.mContext = context;
        mList = dataList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a missing intent extra shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params while leaving
        // attachment to RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_again_door, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        AfterSaleBean data = mList.get(position);
        // The top section is hidden on every row of this list.
        viewHolder.mLayoutTop.setVisibility(View.GONE);
        // getGmtCreated is treated as epoch milliseconds and formatted by TimeUtils.
        viewHolder.mTvAgainDoorTime.setText("申请时间: " + TimeUtils.millis2String(data.getGmtCreated()));
        viewHolder.mTvAgainDoorRemark.setText("申请原因: " + data.getComment());
        viewHolder.mTvAgainDoorLookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time; the list is not changed here, so it
                // still names the same record.
                mOnItemButtonClickeListner.onClick(position);
            }
        });
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayoutTop;
        TextView mTvAgainDoorLookOrder, mTvAgainDoorTime, mTvAgainDoorRemark;

        MyViewHolder(View view) {
            super(view);
            mLayoutTop = (LinearLayout) view.findViewById(R.id.layout_again_door_top);
            mTvAgainDoorLookOrder = (TextView) view.findViewById(R.id.tv_again_door_look_order);
            mTvAgainDoorTime = (TextView) view.findViewById(R.id.tv_again_door_time);
            mTvAgainDoorRemark = (TextView) view.findViewById(R.id.tv_again_door_remark);
        }
    }

    public void setOnItemButtonClickLitener(OnItemButtonClickListener onItemButtonClickeListner) {
        mOnItemButtonClickeListner = onItemButtonClickeListner;
    }


    public interface OnItemButtonClickListener {

        void onClick(int position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the adapter position, so ids are not stable if items move.
        return position;
    }
}
