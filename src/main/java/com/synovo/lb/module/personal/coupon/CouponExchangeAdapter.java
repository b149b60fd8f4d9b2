/*
 * Turns exchange records into list rows. Each row shows whether the record is a coupon or a
 * package, its value, the exchange time and the exchange code. The list belongs to the caller, who
 * changes it and then calls notifyDataSetChanged. Row taps reach an OnItemClickListener only if
 * one was registered.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class CouponExchangeAdapter extends RecyclerView.Adapter<CouponExchangeAdapter.MyViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The same list instance the caller passed in. This class only reads it.
     */
    private List<CouponExChangeModel.CouponExChangeBean> mListAll;

    public CouponExchangeAdapter(Context context, List<CouponExChangeModel.CouponExChangeBean> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListAll = list;
    }

    /**
     * Must be set before rows are bound. Rows bound while no listener is set get no click handler.
     */
    public void setOnItemClickLitener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (mListAll == null) return 0;
        return mListAll.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false, so the row gets the parent's layout params while RecyclerView
        // attaches it itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.coupon_exchange_list_item, viewGroup, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        //添加点击事件
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when this row was last bound.
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        CouponExChangeModel.CouponExChangeBean cBean = mListAll.get(position);
        // Type 1 is a coupon: its value goes through CommonUtils.countPrice and gets a 元 suffix.
        // Every other type is shown as a package, with the raw value and 条.
        if (cBean.getType() == 1) {
            holder.mTitle.setText("优惠券");
            holder.mPrice.setText(CommonUtils.countPrice(cBean.getTotalValue()) + "元");
        } else {
            holder.mTitle.setText("套餐包");
            holder.mPrice.setText(cBean.getTotalValue() + "条");
        }

        // exchangeTime is passed to TimeUtils.millis2String as milliseconds.
        holder.mTime.setText("兑换时间: " + TimeUtils.millis2String(cBean.getExchangeTime()));
        holder.mExchargeNo.setText("兑换码: " + cBean.getExchangeCode());
    }

    @Override
    public long getItemId(int position) {
        // Each item id is simply its position.
        return position;
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTime;
        TextView mTitle;
        TextView mPrice;
        TextView mExchargeNo;

        MyViewHolder(View root) {
            super(root);
            mTime = root.findViewById(R.id.tv_time);
            // The coupon/package title goes into the view with id tv_desc.
            mTitle = root.findViewById(R.id.tv_desc);
            mPrice = root.findViewById(R.id.tv_price);
            mExchargeNo = root.findViewById(R.id.tv_code);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
