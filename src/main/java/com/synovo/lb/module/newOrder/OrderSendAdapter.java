/*
 * Binds a list of order beans into RecyclerView rows for pickup and delivery orders. Each row
 * shows an order number with a type icon, an urgency tag, the address, a captioned time and a
 * status label. The adapter holds the caller's list by reference, so the hosting screen changes
 * that list and then calls notifyDataSetChanged to refresh. Row clicks go to an optional listener,
 * which must be set before rows bind: the click handler is attached only inside onBindViewHolder,
 * and only when a listener exists.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class OrderSendAdapter extends RecyclerView.Adapter<OrderSendAdapter.MyViewHolder> {
    /**
     * Used both to inflate rows and to resolve color resources while binding.
     */
    private Context mContext;
    /**
     * The same list instance the caller passed in. getItemCount tolerates null, but
     * onBindViewHolder indexes it directly.
     */
    private List<OrderModel.OrderBean> mDataList = null;
    private OnItemClickLitener mOnItemClickLitener;

    public OrderSendAdapter(Context mContext, List<OrderModel.OrderBean> mList) {
        this.mContext = mContext;
        this.mDataList = mList;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        return new OrderSendAdapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.order_send_list_item, arg0, false));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(final OrderSendAdapter.MyViewHolder holder, final int position) {
        // The handler is attached only when a listener is present. With none set, a bind attaches
        // no new handler.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the holder's current adapter position; the caller indexes its own
                    // list with it.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);
                }
            });
        }

        OrderModel.OrderBean bean = mDataList.get(position);

        // Only the last row shows the bottom image; for example, with 5 items only position 4
        // shows it. Every other row hides it explicitly because holders are recycled.
        if(position == mDataList.size()-1){
            holder.mImgBottom.setVisibility(View.VISIBLE);
        }else {
            holder.mImgBottom.setVisibility(View.GONE);
        }

        //是否紧急订单
        if (bean.getOrderUrgent() == 1) {
            // A value of 1 marks the order urgent and shows the tag. Any other value hides it,
            // which also resets recycled rows.
            holder.mImgTimingTag.setVisibility(View.VISIBLE);
        } else {
            holder.mImgTimingTag.setVisibility(View.GONE);
        }

        // The service child type picks both the number prefix (pickup or delivery) and the tag
        // icon. A value matching neither leaves these two views as a previous bind set them.
        if (bean.getServiceChildType() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
            holder.mTvOrderId.setText("取货单号: " + bean.getOrderNum());
            holder.mImgOrderType.setBackgroundResource(R.mipmap.ic_order_tag_take);
        } else if (bean.getServiceChildType() == AbkEnums.MeasureTypeEnum.SEND.getValue()) {
            holder.mTvOrderId.setText("送货单号: " + bean.getOrderNum());
            holder.mImgOrderType.setBackgroundResource(R.mipmap.ic_order_tag_send);
        }

        // Sets the default time display from the bean's millisecond date. The status branches
        // below may replace this text.
        holder.mTvOrderTime.setText(TimeUtils.millis2String(bean.getDate()));
        holder.mTvOrderAddress.setText(bean.getAddress());
        // Resets to the neutral color on every bind so a recycled row that was orange in a waiting
        // state does not keep that color. It must run before the status branches, which may
        // re-color the text.
        holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));

        //等待接单
        if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ORDERS.getValue()) {
            holder.mTvOrderState.setText("等待接单");
            holder.mTvOrderTimeTitle.setText("下单时间:");
        } else if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_PICKUP.getValue()) {//等待取货
            holder.mTvOrderState.setText("等待取货");
            holder.mTvOrderTimeTitle.setText("取货时间:");
            holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            // Maps the last reservation status to the time text. A value of 0 shows the
            // awaiting-appointment text and 1 shows the bean's concatenated date string. Any other
            // value, for example 2, shows the reservation-failed text.
            if (bean.getLastReservationStatus() == 0) {
                holder.mTvOrderTime.setText("等待预约");
            } else if (bean.getLastReservationStatus() == 1) {
                holder.mTvOrderTime.setText(bean.getDateConcat());
            // 预约失败
            } else {
                holder.mTvOrderTime.setText("预约失败");
            }
        } else if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.HAS_PICKUP.getValue()) {//已取货
            holder.mTvOrderState.setText("已取货");
            holder.mTvOrderTimeTitle.setText("完成时间:");
        } else if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_DELIVERED.getValue()) {//等待送达
            holder.mTvOrderState.setText("等待送达");
            holder.mTvOrderTimeTitle.setText("送达时间:");
            holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            // Uses the same reservation mapping as the pickup branch, here for a delivery still in
            // progress.
            if (bean.getLastReservationStatus() == 0) {
                holder.mTvOrderTime.setText("等待预约");
            } else if (bean.getLastReservationStatus() == 1) {
                holder.mTvOrderTime.setText(bean.getDateConcat());
                // 预约失败
            } else {
                holder.mTvOrderTime.setText("预约失败");
            }
        } else if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.ARRIVED.getValue()) {//已送达
            holder.mTvOrderState.setText("已送达");
            holder.mTvOrderTimeTitle.setText("完成时间:");
        } else if (bean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {//已取消
            holder.mTvOrderState.setText("已取消");
            holder.mTvOrderTimeTitle.setText("取消时间:");
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Caches the row's views, looked up once per inflated layout, so binding needs no further
     * lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvOrderId;
        TextView mTvOrderState;
        TextView mTvOrderTime;
        TextView mTvOrderTimeTitle;
        TextView mTvOrderAddress;
        ImageView mImgOrderType;
        ImageView mImgBottom;
        ImageView mImgTimingTag; //定时标签
        CheckBox mCheck;

        MyViewHolder(View view) {
            super(view);
            mTvOrderId = view.findViewById(R.id.tv_order_num);
            mTvOrderState = view.findViewById(R.id.tv_order_state);
            mTvOrderTime = view.findViewById(R.id.tv_time);
            mTvOrderTimeTitle = view.findViewById(R.id.tv_time_title);
            mTvOrderAddress = view.findViewById(R.id.tv_address);
            mImgOrderType = view.findViewById(R.id.img_order_type);
            mImgBottom = view.findViewById(R.id.img_bottom);
            mImgTimingTag = view.findViewById(R.id.img_timing_tag);
            mCheck = view.findViewById(R.id.check);
        }
    }

    /**
     * Receives the clicked row view and its current adapter position.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

}
