/*
 * Binds each IqcOrderBean in the given list to an order_jiagong_list_item row, showing order
 * number, fees, a time and the piece count. The order status decides the time label, which time is
 * shown and whether a cancelled badge appears. Row taps go to the OnItemClickLitener set through
 * setOnItemClickLitener, which is attached only to rows bound after it has been set.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.IqcOrderBean;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class OrderJiagongAdapter extends RecyclerView.Adapter<OrderJiagongAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * The list is held by reference as given; getItemCount treats null as empty.
     */
    private List<IqcOrderBean> mDataList = null;

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {

        this.mOnItemClickLitener = onItemClickLitener;

    }

    /**
     * @param context 上下文环境
     * @param data    订单列表
     */
    public OrderJiagongAdapter(Context context, List<IqcOrderBean> data) {

        this.mContext = context;
        this.mDataList = data;

    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvOrderId, mTvOrderPrice, mTvOrderTimeTitle, mTvOrderTime,mTvNum;
        TextView mTvOrderState;
        ImageView mImgOrderState;

        MyViewHolder(View view) {

            super(view);
            mTvOrderId = (TextView) view.findViewById(R.id.tv_task_id);
            mTvOrderState = (TextView) view.findViewById(R.id.tv_order_state);
            mTvOrderPrice = (TextView) view.findViewById(R.id.tv_task_price);
            mTvOrderTimeTitle = (TextView) view.findViewById(R.id.tv_time_lable);
            mTvOrderTime = (TextView) view.findViewById(R.id.tv_task_publish_time);
            mTvNum = (TextView)view.findViewById(R.id.tv_num);
            mImgOrderState = (ImageView)view.findViewById(R.id.img_order_state);

        }
    }

    @Override
    public int getItemCount() {

        return mDataList == null ? 0 : mDataList.size();

    }

    @Override
    public long getItemId(int position) {

        // The item id is just the row position.
        return position;

    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A row gets a click handler only if a listener exists when it binds; the handler reports
        // the position captured at that bind.
        if (mOnItemClickLitener != null) {

            //给ItemView设置单击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        IqcOrderBean bean = mDataList.get(position);
        if(bean.isAfterSale()){
            // After-sale orders get the "(售后)" suffix after their number.
            holder.mTvOrderId.setText(bean.getOrderNum()+ "(售后)");
        }else {
            holder.mTvOrderId.setText(bean.getOrderNum());
        }

        // By default only the total fee is shown; status 40 rows below overwrite this with both
        // total and paid fees.
        holder.mTvOrderPrice.setText(String.format("应付:%s", bean.getOrderTotalFee()));
        holder.mTvOrderTime.setText(TimeUtils.millis2String(bean.getGmtCreated()));
        holder.mTvNum.setText(String.format("%d片",bean.getCreatePieceNumber()));

        // The badge is reset on every bind because holders are reused, which keeps a cancelled
        // badge from staying on a recycled row.
        holder.mImgOrderState.setVisibility(View.GONE);
        //已撤销订单
        if(bean.getOrderStatus()==50){
            holder.mTvOrderTimeTitle.setText("撤销时间：");
            holder.mTvOrderTime.setText(TimeUtils.millis2String(bean.getGmtModified()));
            holder.mImgOrderState.setImageResource(R.mipmap.ic_order_list_cancel);
            holder.mImgOrderState.setVisibility(View.VISIBLE);
            //已完成订单
        }else if(bean.getOrderStatus()==40){
            holder.mTvOrderTimeTitle.setText("完成时间：");
            holder.mTvOrderPrice.setText(String.format("应付:%s 实付:%s",bean.getOrderTotalFee(),bean.getOrderPayFee()));
            holder.mTvOrderTime.setText(TimeUtils.millis2String(bean.getGmtModified()));
        }else{
            // Other statuses keep the creation time set above under an order-time label.
            holder.mTvOrderTimeTitle.setText("下单时间：");
        }

    }

    //重写几个接口方法
    @Override
    public OrderJiagongAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.order_jiagong_list_item, parent, false));

        return holder;
    }

    //自定义的单击事件接口
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
