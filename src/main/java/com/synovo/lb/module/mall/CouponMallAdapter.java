/*
 * Renders coupon rows for a ListView from a caller-owned list of CouponBean. getView reuses rows
 * through a ViewHolder kept in the view tag. It then picks the badge and amount layout from
 * orderType and type, fills the title, dates, expiry badge, checkbox and usage remark, and finally
 * repaints for disabled coupons. Taps on the info icon and on the top area go to an
 * OnItemClickListener with click type 1 or 2. Taps are ignored while no listener is set.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class CouponMallAdapter extends BaseAdapter {
    private List<CouponModel.CouponBean> couponBeanList;
    // 上下文
    private Context mContext;
    private LayoutInflater mInflater = null;
    private boolean isShowCheck = false;
    String couponId = "";

    public CouponMallAdapter(Context context, List<CouponModel.CouponBean> couponBeanList) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.couponBeanList = couponBeanList;
    }

    public void setIsSelectCheck(boolean isShow) {
        this.isShowCheck = isShow;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    /**
     * Step 2. 定义接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, int clickType);
    }

    private OnItemClickListener mOnItemClickListener;

    /**
     * Step 3. 获取在Activity中创建的对象
     *
     * @param mOnItemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem and getView are not reached for it.
        return couponBeanList == null ? 0 : couponBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return couponBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_list_item3, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Goes through getItem, which returns Object, hence the cast back to CouponBean.
        CouponModel.CouponBean couponBean = (CouponModel.CouponBean) getItem(position);
        // Two layouts are chosen here. OrderType "1" with type 1, and any orderType other than
        // "1", show the amount layout: a threshold from maxNum / 100 using integer division (1999
        // gives 满19元可用), the amount from countPrice0(minNum), and the coupon code. OrderType "1"
        // with any other type shows the count layout.
        if (couponBean.getOrderType().equals("1")) {
            if (couponBean.getType() == 1) {
                holder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag1);
                holder.mTvPriceTitle.setVisibility(View.VISIBLE);
                holder.mTvPriceRemark.setText(String.format("满%d元可用", couponBean.getMaxNum() / 100));
                holder.mTvPrice.setText(CommonUtils.countPrice0(couponBean.getMinNum()));
                holder.mTvCouponNum.setText(String.format("券码: %s", couponBean.getCouponsNum()));
            } else {
                holder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag2);
                holder.mTvPriceTitle.setVisibility(View.GONE);
                holder.mTvPriceRemark.setText("剩余（单）");
                // The remaining count is maxNum minus minNum, and concatenating "" turns the int
                // into text. For example, 10 and 3 give 7, with the line 订单总数共10单,已用3单.
                holder.mTvPrice.setText(couponBean.getMaxNum() - couponBean.getMinNum() + "");
                holder.mTvCouponNum.setText(String.format("订单总数共%d单,已用%d单", couponBean.getMaxNum(), couponBean.getMinNum()));
            }
        } else {
            holder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag4);
            holder.mTvPriceTitle.setVisibility(View.VISIBLE);
            holder.mTvPriceRemark.setText(String.format("满%d元可用", couponBean.getMaxNum() / 100));
            holder.mTvPrice.setText(CommonUtils.countPrice0(couponBean.getMinNum()));
            holder.mTvCouponNum.setText(String.format("券码: %s", couponBean.getCouponsNum()));
        }

        // Set in both branches so a recycled row does not keep a previous coupon's expiry badge.
        if (couponBean.isComingSoonExpired()) {
            holder.mImgExpend.setVisibility(View.VISIBLE);
        } else {
            holder.mImgExpend.setVisibility(View.GONE);
        }

        holder.mTvTitle.setText(couponBean.getName());
        // Both bounds are formatted with the same TimeUtils pattern and joined by 至.
        String start = TimeUtils.millis2String(couponBean.getBeginDate(), TimeUtils.DATE_FORMAT);
        String end = TimeUtils.millis2String(couponBean.getEndDate(), TimeUtils.DATE_FORMAT);
        holder.mTvTime.setText(start + "至" + end);


        // The checkbox and the info icon are made visible on every row, and the checked state
        // mirrors isSelect() on every bind.
        holder.mCheck.setVisibility(View.VISIBLE);
        holder.mImgUseInfo.setVisibility(View.VISIBLE);
        if (couponBean.isSelect()) {
            holder.mCheck.setChecked(true);
        } else {
            holder.mCheck.setChecked(false);
        }

        // The text is cleared first so a recycled row drops old text. The description is split on
        // the character 丨, not the ASCII pipe, and the first segment containing 范围 wins. For
        // example, "A丨使用范围X丨B" shows 使用范围X, and no match leaves the text empty.
        holder.mTvUseRemark.setText("");
        String[] stringList = couponBean.getDesc().split("丨");
        for (int i = 0; i < stringList.length; i++) {
            if (stringList[i].contains("范围")) {
                holder.mTvUseRemark.setText(stringList[i]);
                break;
            }
        }
        // Applied after the search, so orderType "2" always shows 限商品 whatever the description
        // holds.
        if (couponBean.getOrderType().equals("2")) {
            holder.mTvUseRemark.setText("限商品");
        }
        // Listeners are replaced on each bind so a recycled row reports its current position. Type
        // 1 comes from this icon and type 2 from the top area below.
        holder.mImgUseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, 1);
                }
            }
        });

        holder.mLayoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, 2);
                }
            }
        });

        // Runs after the badge choice and overrides it. A disabled coupon gets tag1_disable for
        // type 1 and tag2_disable otherwise, whatever its orderType, so tag4 has no disabled form
        // here. The else branch resets both backgrounds and every text color because rows are
        // recycled.
        if (couponBean.isDisable()) {
            holder.mLayoutTop.setBackgroundResource(R.drawable.shape_gray_fb);
            holder.mLayoutBottom.setBackgroundResource(R.drawable.shape_white_bg);
            if (couponBean.getType() == 1) {
                holder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag1_disable);
            } else {
                holder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag2_disable);
            }
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.line));
            holder.mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            holder.mTvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            holder.mTvPriceRemark.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            holder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            holder.mTvCouponNum.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            holder.mTvUseRemark.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
        } else {
            holder.mLayoutTop.setBackgroundResource(R.drawable.shape_white_bg);
            holder.mLayoutBottom.setBackgroundResource(R.drawable.shape_gary_fb2);
            holder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_33));
            holder.mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            holder.mTvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            holder.mTvPriceRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.mTvCouponNum.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.mTvUseRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
        }

        return convertView;
    }

    /**
     * Looks up the row's views once per inflation and attaches itself as the view tag, which
     * getView's reuse path casts back.
     */
    static class ViewHolder {
        RelativeLayout mLayoutTop;
        LinearLayout mLayoutBottom;
        ImageView mImgTag;
        ImageView mImgExpend;
        CheckBox mCheck;
        TextView mTvTitle;
        TextView mTvPrice;
        TextView mTvPriceTitle;
        TextView mTvPriceRemark;
        TextView mTvTime;
        TextView mTvCouponNum;
        TextView mTvUseRemark;
        ImageView mImgUseInfo;

        ViewHolder(View view) {
            mLayoutTop = view.findViewById(R.id.layout_top);
            mLayoutBottom = view.findViewById(R.id.layout_bottom);
            mImgTag = view.findViewById(R.id.img_coupon_tag);
            mImgExpend = view.findViewById(R.id.img_coupon_expend);
            mCheck = view.findViewById(R.id.check);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvPriceTitle = view.findViewById(R.id.tv_price_title);
            mTvPriceRemark = view.findViewById(R.id.tv_price_remark);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvCouponNum = view.findViewById(R.id.tv_coupon_num);
            mTvUseRemark = view.findViewById(R.id.tv_use_remark);
            mImgUseInfo = view.findViewById(R.id.img_use_info);

            view.setTag(this);
        }

    }

}
