/*
 * Renders one list row per meal from a list it shares with its owner. Each row shows a check mark,
 * a price, a title, an account label and a count or detail link. The single checked row is tracked
 * by pos, which setPos updates before redrawing. Taps on the count text of type 1 rows are passed
 * to an optional listener.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ActivityDetailModel;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.List;

public class BuyCouponAdapter extends BaseAdapter {

    /**
     * Optional; while it is null, taps on the count text are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    private LayoutInflater mInflater = null;
    /**
     * The owner's list, not a copy; changes to it appear after notifyDataSetChanged.
     */
    private List<ActivityDetailModel.ActivityListBean2> mBeanList;
    private Context mContext;
    /**
     * Index of the row drawn as checked; -1 leaves every row unchecked.
     */
    int pos = -1;

    public BuyCouponAdapter(Context context, List<ActivityDetailModel.ActivityListBean2> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mBeanList = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Redraws all rows so that only the new index shows as checked.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view instead of throwing.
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
        View itemLayout = convertView;
        ViewHolder mViewHolder;
        // Recycled rows reuse the holder stored in their tag by the ViewHolder constructor, so
        // view lookups run once per inflated row.
        if (itemLayout == null) {
            itemLayout = mInflater.inflate(R.layout.coupon_list_item2, parent, false);
            mViewHolder = new ViewHolder(itemLayout);
        } else {
            mViewHolder = (ViewHolder) itemLayout.getTag();
        }

        final ActivityDetailModel.ActivityListBean2 data = (ActivityDetailModel.ActivityListBean2) getItem(position);

        mViewHolder.mTvTitle.setText(data.getTitle());
        // Books type 1 is labelled the service account; every other value is labelled the goods
        // account.
        if (data.getBooksType() == 1) {
            mViewHolder.mTvUseRemark.setText("充值账户:服务账户");
        } else {
            mViewHolder.mTvUseRemark.setText("充值账户:商品账户");
        }

        // Type 1 rows hide the count caption and show a detail link. orderType 1 builds its title
        // from totalValue, and other order types use priceWriting. Every other type shows maxNum
        // as an order count with a different tag image.
        if (data.getType() == 1) {
            if (data.getOrderType() == 1) {
                // The price is divided by 100 and printed with no decimals, so a price of 9900
                // shows as "99".
                mViewHolder.mTvPrice.setText(String.format("%.0f", data.getPrice() * 0.01));
                mViewHolder.mTvTitle.setText(String.format("送%s元服务券", CommonUtils.countPrice0(data.getTotalValue())));
                mViewHolder.mTvCountTitle.setVisibility(View.GONE);
                mViewHolder.mTvCount.setText("赠送详情>>");
                mViewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag5);
            } else {
                mViewHolder.mTvPrice.setText(String.format("%.0f", data.getPrice() * 0.01));
                mViewHolder.mTvTitle.setText(data.getPriceWriting());
                mViewHolder.mTvCountTitle.setVisibility(View.GONE);
                mViewHolder.mTvCount.setText("赠送详情>>");
                mViewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag5);
            }
        } else {
            mViewHolder.mTvPrice.setText(String.format("%.0f", data.getPrice() * 0.01));
            mViewHolder.mTvCountTitle.setVisibility(View.VISIBLE);
            mViewHolder.mTvCount.setText(String.format("%d单", data.getMaxNum()));
            mViewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag2);
        }

        // Both states are set on every bind because recycled views keep the last row's check
        // state.
        if (pos == position) {
            mViewHolder.mCheck.setChecked(true);
        } else {
            mViewHolder.mCheck.setChecked(false);
        }

        // The listener is re-set on each bind so a recycled view reports its current position.
        // Only type 1 rows forward the click.
        mViewHolder.mTvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getType() == 1 && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        return itemLayout;
    }

    //自定义控件集合
    static class ViewHolder {
        ImageView mImgTag;
        CheckBox mCheck;
        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvUseRemark;
        TextView mTvCountTitle;
        TextView mTvCount;

        /**
         * Looks up each child once and stores itself as the view's tag, which getView reads back
         * for recycled rows.
         */
        ViewHolder(View view) {
            mImgTag = view.findViewById(R.id.img_coupon_tag);
            mCheck = view.findViewById(R.id.check);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvUseRemark = view.findViewById(R.id.tv_use_remark);
            mTvCountTitle = view.findViewById(R.id.tv_count_title);
            mTvCount = view.findViewById(R.id.tv_count);
            view.setTag(this);
        }
    }

    /**
     * Implemented by the owner to react to taps on a row's count text.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
