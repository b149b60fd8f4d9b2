/*
 * Binds a list of TunhuoModel goods to rows of a BaseAdapter and tracks a single checkbox
 * selection by index. getView inflates stockpile_list_item for each new row and keeps its child
 * views in a ViewHolder stored as the row's tag. It then fills in the price, model, remaining,
 * total and minimum quantities, each with the item's unit. The caller picks the selected row
 * through setPos, which redraws the rows so only the row at pos shows checked.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.TunhuoModel;

import java.util.List;

public class StockpileBuyAdapter extends BaseAdapter {

    private Context mContext;

    private LayoutInflater mInflater = null;
    private List<TunhuoModel> mBeanList;
    private StockpileBuyAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Index of the selected row. Starting at 0 means the first row is checked until setPos is
     * called, and a value outside 0..getCount()-1 leaves every checkbox unchecked.
     */
    int pos = 0;

    public StockpileBuyAdapter(Context context, List<TunhuoModel> mList) {
        mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mBeanList = mList;
    }

    public void setOnItemClickListener(StockpileBuyAdapter.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public void setPos(int pos) {
        this.pos = pos;
        // The redraw is needed because getView sets each checkbox from pos; without it the
        // previously selected row stays checked on screen.
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are never reached for it.
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row gets its holder from the ViewHolder constructor, which stores itself as the
        // tag; a recycled row reads the holder back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.stockpile_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TunhuoModel item = (TunhuoModel) getItem(position);

        holder.mTvTitle.setText(item.getTitle());
        // The price is held in hundredths: getPricePoint() is scaled by 0.01 and printed with no
        // decimals, so 12345 becomes 123.45 and is shown as "123".
        holder.mTvPrice.setText(String.format("%.0f", item.getPricePoint() * 0.01));
        holder.mTvModel.setText("型号：" + item.getModel());
        holder.mTvMiTitle.setText(String.format("剩余囤货%s数：", item.getUnit()));
        holder.mTvMi.setText(String.format("%.0f%s", item.getLeftBuyTotal(), item.getUnit()));
        holder.mTvMiEnd.setText(String.format("囤货总%s数：%.0f%s", item.getUnit(),item.getTotal(), item.getUnit()));
        holder.mTvMiStart.setText(String.format("起囤%s数：%d%s", item.getUnit(),item.getMinBuyTotal(),item.getUnit()));
        holder.mTvUnit.setText("/"+item.getUnit());
        // Both branches set the checkbox because a recycled row still carries the checked state of
        // the item it showed before.
        if (pos == position) {
            holder.mCheck.setChecked(true);
        } else {
            holder.mCheck.setChecked(false);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView mImgTag;
        CheckBox mCheck;
        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvUnit;
        TextView mTvModel;
        TextView mTvMi;
        TextView mTvMiTitle;
        TextView mTvMiEnd;
        TextView mTvMiStart;

        ViewHolder(View view) {
            mImgTag =  view.findViewById(R.id.img_coupon_tag);
            mCheck =  view.findViewById(R.id.check);
            mTvTitle =  view.findViewById(R.id.tv_title);
            mTvPrice =  view.findViewById(R.id.tv_price);
            mTvUnit =  view.findViewById(R.id.tv_unit);
            mTvModel =  view.findViewById(R.id.tv_model);
            mTvMi =  view.findViewById(R.id.tv_mi);
            mTvMiTitle =  view.findViewById(R.id.tv_mi_title);
            mTvMiEnd =  view.findViewById(R.id.tv_tunhuo_end);
            mTvMiStart =  view.findViewById(R.id.tv_tunhuo_start);

            // Storing the holder as the tag is what lets getView skip findViewById on recycled
            // rows.
            view.setTag(this);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
