/*
 * RecyclerView adapter with one row per parcel: carrier name and tracking number, then the first
 * entry of the parcel's info list with its time. When info is null or empty, the row shows a
 * no-information notice and hides the time. A null list counts as zero rows, and an optional click
 * listener receives the row view and its position.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

/**
 * 物流详情: 一行一个包裹, 物流公司 + 运单号, 下面是最新一条轨迹(info 第一条)
 */
public class ExpressDetailAdapter extends RecyclerView.Adapter<ExpressDetailAdapter.MyViewHolder> {

    private Context mContext;
    private List<ExpressModel.ExpressBean> mList;

    public ExpressDetailAdapter(Context mContext, List<ExpressModel.ExpressBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Caches the three text views of lv_item_express_detail so binding does not search the row
     * layout again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvLog;
        TextView tvTime;

        MyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.text_express_name);
            tvLog = (TextView) view.findViewById(R.id.text_express_log);
            tvTime = (TextView) view.findViewById(R.id.text_express_time);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Null until set; only rows bound after it is set get a click handler.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_express_detail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ExpressModel.ExpressBean mBean = mList.get(position);
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured at bind time, so it is the index the row had when
                    // last bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        // Two spaces separate the carrier name from the tracking number.
        holder.tvName.setText(StringUtils.formatString(mBean.getExpressName()) + "  " + StringUtils.formatString(mBean.getExpressNum()));
        // 没有轨迹时只显示提示, 不显示时间
        if (mBean.getInfo() == null || mBean.getInfo().size() == 0) {
            holder.tvLog.setText("暂无物流信息");
            holder.tvTime.setVisibility(View.GONE);
        } else {
            // The first info entry is the one shown as the latest step.
            holder.tvLog.setText(StringUtils.formatString(mBean.getInfo().get(0).getContext()));
            holder.tvTime.setText(StringUtils.formatString(mBean.getInfo().get(0).getTime()));
            // Visibility is restored because a recycled row may have had its time hidden while
            // showing a parcel without info.
            holder.tvTime.setVisibility(View.VISIBLE);
        }
    }
}
