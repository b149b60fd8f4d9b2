/*
 * Builds one ListView row per goods item, showing "title(model)" above a nested list of that
 * item's coupons. Each row gets its own CouponMallAdapter. A nested click with pos == 1 opens
 * CouponUseDetailActivity with that coupon's description. Any other nested click passes the row
 * index and coupon index to the registered OnItemClickListener, which in CouponMallSelectActivity
 * updates the selection.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.module.personal.coupon.CouponUseDetailActivity;

import java.util.List;

public class CouponMallSelectAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<MallGoodsModel.MallGoodsBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private CouponMallAdapter mAdapter;
    int pos = 0;

    public CouponMallSelectAdapter(Context context, List<MallGoodsModel.MallGoodsBean> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    public interface OnItemClickListener {
        /**
         * The first argument is the goods index into the list, the second is the coupon index
         * within that goods item's coupon list.
         */
        void onItemClick(int postion,int position);
    }


    /**
     * Stores the value and forces every row to be rebuilt.
     */
    public void setPos(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // New rows store their ViewHolder as the view tag in its constructor, so recycled rows get
        // it back through getTag.
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.coupon_list_mall_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MallGoodsModel.MallGoodsBean data = (MallGoodsModel.MallGoodsBean) getItem(position);
        holder.mTvName.setText(String.format("%s(%s)",data.getGoodsTitle(),data.getGoodsModel()));
        // A new nested adapter is made on every bind, so the field only ever holds the adapter of
        // the last row bound.
        mAdapter = new CouponMallAdapter(mContext,data.getCouponsList());
        holder.mListView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CouponMallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position1, int pos) {
                // pos == 1 opens the gift details, otherwise the coupon is selected
                if (pos == 1) {
                    Intent intent = new Intent(mContext, CouponUseDetailActivity.class);
                    intent.putExtra("data", "赠送详情");
                    intent.putExtra("data2", data.getCouponsList().get(position1).getDesc());
                    mContext.startActivity(intent);
                } else {
                    if (mOnItemClickListener != null) {
                        // The position passed on is the adapter position, which leaves out any
                        // header in the ListView. It can therefore index the backing list
                        // directly.
                        mOnItemClickListener.onItemClick(position,position1);
                    }
                }
            }
        });
        return convertView;
    }


    static class ViewHolder {
        private TextView mTvName;
        private ListView mListView;

        ViewHolder(View view) {
            mTvName = view.findViewById(R.id.tv_name);
            mListView = view.findViewById(R.id.list);
            view.setTag(this);
        }
    }
}
