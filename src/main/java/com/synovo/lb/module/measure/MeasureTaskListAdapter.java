/*
 * RecyclerView adapter that lists measurement task orders under a single header row. Position 0 is
 * always the header, and each later position p shows orderList element p - 1, so the count is the
 * list size plus one. Item clicks report that list index, not the adapter position. The
 * constructor stores the caller's list itself, not a copy, so changes the caller makes show up
 * once it notifies the adapter.
 */
package com.synovo.lb.module.measure;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class MeasureTaskListAdapter extends RecyclerView.Adapter<MeasureTaskListAdapter.MyViewHolder> {
    private List<OrderModel.OrderBean> orderList;
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private static final String TAG = "MeasureTaskListAdapter";
    private OnItemClickLitener mOnItemClickLitener;

    private LayoutInflater mInflater = null;//得到一个LayoutInfalter对象用来导入布局

    private Context mContext;


    public MeasureTaskListAdapter(Context mContext, List<OrderModel.OrderBean> list) {
        this.mContext = mContext;
        orderList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    private View mHeaderView;

    public void setOnItemButtonClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, not even the header; an empty list gives the header alone;
        // five orders give six rows.
        return orderList == null ? 0 : orderList.size() + 1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // 0 is TYPE_HEADER and gets the header layout; any other view type gets the order row
        // layout.
        if (viewType == 0) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lv_item_measure_data_head, parent, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lv_item_measure_data, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The header row carries no order data, so nothing is bound to it.
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // Shifts past the header; adapter position 3 shows orderList.get(2).
        final OrderModel.OrderBean data = orderList.get(position - 1);
        // The listener is attached only if one was set before this bind; rows bound earlier get it
        // only when rebound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports position - 1 as captured at bind time, which is the index into
                    // orderList.
                    mOnItemClickLitener.onItemClick(holder.itemView, position - 1);
                }
            });
        }

        holder.tvMeasureAddress.setText(StringUtils.formatString(data.getFullAddress()));
        if (data.getServiceChildType() == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
            holder.tvMeasureType.setText("简单测量");
        } else {
            holder.tvMeasureType.setText("精细测量");
        }
        String recordCount = mContext.getResources().getString(R.string.measure_record_count);
        holder.tvMeasureRecord.setText(String.format(recordCount, data.getMeasureCount()));
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so an order's id changes when rows before it are
        // added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {

        return position == 0 ? TYPE_HEADER : TYPE_NORMAL;

    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvMeasureAddress;
        TextView tvMeasureType;
        TextView tvMeasureRecord;
        SimpleDraweeView sivIndustryIcon;


        /**
         * Header rows are built here too; any of these ids missing from the header layout leaves
         * that field null, but header holders are never bound.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            sivIndustryIcon = (SimpleDraweeView) itemView.findViewById(R.id.iv_industry_icon);
            tvMeasureAddress = (TextView) itemView.findViewById(R.id.tv_measure_address);
            tvMeasureType = (TextView) itemView.findViewById(R.id.tv_measure_type);
            tvMeasureRecord = (TextView) itemView.findViewById(R.id.tv_measure_record);
        }
    }

    /**
     * Called with the row view and the orderList index of the tapped order.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnItemButtonClickListener {
        void onClick(String orderId, int type, int position);
    }

}
