/*
 * RecyclerView adapter that shows each TunhuoModel purchase record as a row with title, model,
 * total quantity, unit price and creation time. It reads from the list reference passed in by its
 * owner, so the rows change whenever the owner changes that list and notifies. Row clicks go to an
 * optional OnItemClickLitener.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.TunhuoModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class StockpileHistoryAdapter extends RecyclerView.Adapter<StockpileHistoryAdapter.MyViewHolder> {

    private static final String TAG = MallListAdapter.class.getSimpleName();
    private Context mContext;
    /**
     * The initial empty list is replaced by the constructor's argument; if that argument is null,
     * getItemCount returns 0.
     */
    private List<TunhuoModel> mList = new ArrayList<>();

    private OnItemClickLitener mOnItemClickLitener;
    int height = 0;

    public StockpileHistoryAdapter(Context context, List<TunhuoModel> mList) {
        this.mContext = context;
        this.mList = mList;
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.stockpile_history_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entry returns early and leaves the holder's views unchanged.
        TunhuoModel goods = mList.get(position);
        if (goods == null) {
            return;
        }

        // The listener is attached at bind time, so one set later only reaches rows bound after
        // that. The click reports the position captured when the row was bound.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }


        holder.tvGoodsTitle.setText(StringUtils.formatString(goods.getActivityTitle()));
        holder.tvGoodsModel.setText(String.format("型号: %s", goods.getModel()));
        // Quantity and price are printed with two decimals and the unit name; a price of 8.5 with
        // unit "kg" becomes "¥8.50/kg".
        holder.tvMi.setText(String.format("囤货总%s数：%.2f%s", goods.getUnit(), goods.getBuyTotal(),goods.getUnit()));

        holder.tvPrice.setText(String.format("¥%.2f/%s", goods.getPrice(), goods.getUnit()));
        // The creation time is passed to TimeUtils.millis2String as milliseconds for display.
        holder.tvTime.setText(TimeUtils.millis2String(goods.getGmtCreated()));


    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvGoodsTitle;
        TextView tvPrice;
        TextView tvGoodsModel;
        TextView tvTime;
        TextView tvMi;


        MyViewHolder(View view) {
            super(view);
            tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            tvPrice = (TextView) view.findViewById(R.id.tv_price);
            tvGoodsModel = (TextView) view.findViewById(R.id.tv_goods_model);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMi = (TextView) view.findViewById(R.id.tv_mi);

        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
