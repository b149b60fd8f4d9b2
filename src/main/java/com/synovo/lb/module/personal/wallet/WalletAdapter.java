/*
 * Renders wallet detail entries as RecyclerView rows. It keeps the list reference passed in by the
 * caller, who changes that list and then calls notifyDataSetChanged. Each row shows the category
 * name, the creation time, an order number when there is one, and a signed, coloured amount. An
 * item click callback is optional.
 */
package com.synovo.lb.module.personal.wallet;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.WalletDetailModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

/**
 * 钱包
 */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.MyViewHolder>{


    /**
     * The caller's list, not a copy. A null list counts as zero items.
     */
    private List<WalletDetailModel.WalletDetailBean> entityList ;
    private LayoutInflater mInflater = null;
    private Context mContext;

    public WalletAdapter(Context context, List<WalletDetailModel.WalletDetailBean> entityList){
        this.mContext = context;
        this.entityList = entityList;
        mInflater= LayoutInflater.from(context);


    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Only rows bound after this call get the click listener.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return entityList==null?0:entityList.size();
    }

    @Override
    public WalletAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder =
                new MyViewHolder(
                        LayoutInflater.from(mContext).inflate(R.layout.lv_item_wallet, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final WalletAdapter.MyViewHolder holder, final int position) {


        // The click reports the position captured when the row was bound.
        if (mOnItemClickLitener != null) {
            //设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        WalletDetailModel.WalletDetailBean entity = entityList.get(position);
        holder.tvDesc.setText(""+entity.getClassifyName());
        holder.tvTime.setText(TimeUtils.millis2String(entity.getGmtCreated()));
        // The order number view is hidden first because holders are recycled, so a row without a
        // number never shows a stale one.
        holder.tvNum.setVisibility(View.GONE);
        if (!StringUtils.isStringEmpty(entity.getOrderNum())){
            // 订单号显示
            holder.tvNum.setText(entity.getOrderNum());
            holder.tvNum.setVisibility(View.VISIBLE);

        }
        // A positive cost gets an orange colour and a "+" prefix: a cost of 150 shows "+" followed
        // by countPrice(150). A zero or negative cost keeps the plain countPrice text in the
        // expense colour.
        holder.tvFee.setText(CommonUtils.countPrice(entity.getCost()));
        if (entity.getCost()>0){
            holder.tvFee.setTextColor(ContextCompat.getColor(mContext,R.color.cl_orange));
            holder.tvFee.setText("+"+CommonUtils.countPrice(entity.getCost()));

        }else {
            //支出颜色

            holder.tvFee.setTextColor(ContextCompat.getColor(mContext,R.color.cl_text_11));

        }

    }

    /**
     * The four TextViews are looked up once for each inflated row and reused on every bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvFee;
        TextView tvTime;
        TextView tvDesc;
        TextView tvNum;
        MyViewHolder(View view) {
            super(view);
            tvDesc = (TextView) itemView.findViewById(R.id.tv_fee_desc);
            tvTime = (TextView) itemView.findViewById(R.id.tv_fee_time);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvFee = (TextView) itemView.findViewById(R.id.tv_fee_num);


        }


    }

    /**
     * Each item's id is simply its position.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }



    /**
     * Called with the clicked row view and its bound position.
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);

    }
}
