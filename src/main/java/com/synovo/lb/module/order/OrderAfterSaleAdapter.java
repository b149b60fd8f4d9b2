/*
 * Shows an order's after-sale records as cards with the application time, the reason, the status
 * name and a grid of attached pictures. Each bind resets the top layout and the picture grid,
 * because holders are recycled. A "view order" button appears only for one handling status, and
 * tapping it passes the row position to a listener set through setOnItemButtonClickLitener.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAfterSaleAdapter extends RecyclerView.Adapter<OrderAfterSaleAdapter.MyViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<AfterSaleBean> mList;
    private OnItemButtonClickListener mOnItemButtonClickeListner;
    /**
     * Replaced on every bind that has images, so it only refers to the most recently built grid
     * adapter. Each grid keeps its own adapter through setAdapter.
     */
    private GridPictureAdapter pictureAdapter;

    public OrderAfterSaleAdapter(Context context, List<AfterSaleBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.layout_after_sale, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        AfterSaleBean saleBean = mList.get(position);

        holder.mLayoutTop.setVisibility(View.GONE);

        // The button shows only when the handling status equals 3. INVISIBLE keeps its space, so
        // the rest of the card does not shift between rows.
        if (saleBean.getHandleStatus() == 3) {
            holder.mTvAfterLookOrder.setVisibility(View.VISIBLE);
        } else {
            holder.mTvAfterLookOrder.setVisibility(View.INVISIBLE);
        }

        holder.mTvAfterTime1.setText("申请时间: " + TimeUtils.millis2String(saleBean.getGmtCreated()));
        holder.mTvAfterRemrk1.setText("申请原因: " + saleBean.getRemark());
        holder.mTvAfterState.setText(saleBean.getHandleStatusName());
        if (!StringUtils.isStringEmpty(saleBean.getImgs())) {
            // Empty pieces are dropped, so "a.jpg,,b.jpg" gives a list of two pictures.
            String[] photoArray = saleBean.getImgs().split(",");
            ArrayList<String> photoList = new ArrayList<>();
            for (int i = 0; i < photoArray.length; i++) {
                if (!StringUtils.isStringEmpty(photoArray[i])) {
                    photoList.add(photoArray[i]);
                }
            }

            pictureAdapter = new GridPictureAdapter(mContext, photoList, true);
            holder.mGridAfterImgs.setAdapter(pictureAdapter);
        } else {
            // Clears any pictures a recycled holder still shows from an earlier record.
            holder.mGridAfterImgs.setAdapter(null);
        }

        holder.mTvAfterLookOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is tapped, so it must be set before the
                // first tap but can be set after binding. The position is the one captured at bind
                // time.
                mOnItemButtonClickeListner.onClick(position);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, not record identities.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLayoutTop, mLayoutAfterReply;
        TextView mTvAfterLookMore, mTvAfterLookOrder, mTvAfterTime1, mTvAfterTime2, mTvAfterState,
                mTvAfterRemrk1, mTvAfterRemrk2;
        GridView mGridAfterImgs;

        MyViewHolder(View view) {
            super(view);
            mLayoutTop = (LinearLayout) view.findViewById(R.id.layout_after_top);
            mLayoutAfterReply = (LinearLayout) view.findViewById(R.id.layout_after_reply);
            mTvAfterLookMore = (TextView) view.findViewById(R.id.tv_after_look_more);
            mTvAfterLookOrder = (TextView) view.findViewById(R.id.tv_after_look_order);
            mTvAfterTime1 = (TextView) view.findViewById(R.id.tv_after_time);
            mTvAfterTime2 = (TextView) view.findViewById(R.id.tv_after_time2);
            mTvAfterState = (TextView) view.findViewById(R.id.tv_after_state);
            mTvAfterRemrk1 = (TextView) view.findViewById(R.id.tv_after_remark);
            mTvAfterRemrk2 = (TextView) view.findViewById(R.id.tv_after_remark2);
            mGridAfterImgs = (GridView) view.findViewById(R.id.grid_view_img_after_sale);
        }
    }

    // 查看订单按钮事件监听
    public interface OnItemButtonClickListener {
        void onClick(int position);
    }

    public void setOnItemButtonClickLitener(OnItemButtonClickListener mOnItemButtonClickLitener) {
        this.mOnItemButtonClickeListner = mOnItemButtonClickLitener;
    }
}
