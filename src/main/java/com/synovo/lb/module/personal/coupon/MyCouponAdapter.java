/*
 * Binds a list of coupon beans to rows built from the coupon_list_item layout. getView inflates a
 * row or reuses a recycled one, gets its ViewHolder from the row's tag, and fills it from the bean
 * at that position. The tag image and the price texts depend on the order type and the coupon
 * type, and disabled coupons are greyed out afterwards. setIsSelectCheck and setCouponId only
 * store state, so rows show it the next time getView runs. Taps on a row's use-info icon go to the
 * registered OnItemClickListener along with the row position.
 */
package com.synovo.lb.module.personal.coupon;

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

public class MyCouponAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<CouponModel.CouponBean> couponBeanList;
    /**
     * When true, rows show the check box and hide the use-info icon; when false, the reverse.
     * False by default.
     */
    private boolean isShowCheck = false;
    /**
     * Compared with each bean's id in getView to decide which row's check box is ticked.
     */
    String couponId="";
    public void setIsSelectCheck(boolean isshow) {
        this.isShowCheck = isshow;
    }
    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
    public MyCouponAdapter(Context context, List<CouponModel.CouponBean> couponBeanList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.couponBeanList = couponBeanList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    @Override
    public int getCount() {
        // A null list gives zero rows instead of an exception.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Rows are recycled, so every view property set below has to be set on each path, or a row
        // keeps values from the coupon it showed before.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.coupon_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CouponModel.CouponBean model = (CouponModel.CouponBean) getItem(position);
        // For order type "1", coupon type 1 shows an amount with a minimum-spend remark, and any
        // other type shows an order count.
        if (model.getOrderType().equals("1")) {
            if (model.getType() == 1) {
                viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag1);
                viewHolder.mTvPriceTitle.setVisibility(View.VISIBLE);
                // getMaxNum is divided by 100 using integer division, so 5000 shows 50 and 5099
                // also shows 50.
                viewHolder.mTvPriceRemark.setText(String.format("满%d元可用", model.getMaxNum() / 100));
                viewHolder.mTvPrice.setText(CommonUtils.countPrice0(model.getMinNum()));
                viewHolder.mTvCouponNum.setText(String.format("券码: %s", model.getCouponsNum()));
            } else {
                viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag2);
                viewHolder.mTvPriceTitle.setVisibility(View.GONE);
                viewHolder.mTvPriceRemark.setText("剩余（单）");
                // Remaining orders are max minus min: 10 in total with 3 used shows 7.
                viewHolder.mTvPrice.setText(model.getMaxNum() - model.getMinNum() + "");
                viewHolder.mTvCouponNum.setText(String.format("订单总数共%d单,已用%d单", model.getMaxNum(), model.getMinNum()));
            }
        } else if (model.getOrderType().equals("2")) {
            viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag4);
            viewHolder.mTvPriceTitle.setVisibility(View.VISIBLE);
            viewHolder.mTvPriceRemark.setText(String.format("满%d元可用", model.getMaxNum() / 100));
            viewHolder.mTvPrice.setText(CommonUtils.countPrice0(model.getMinNum()));
            viewHolder.mTvCouponNum.setText(String.format("券码: %s", model.getCouponsNum()));
        } else {
            // Any order type other than "1" or "2" falls through to here and clears the price
            // remark.
            viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag6);
            viewHolder.mTvPriceTitle.setVisibility(View.VISIBLE);
            viewHolder.mTvPriceRemark.setText("");
            viewHolder.mTvPrice.setText(CommonUtils.countPrice0(model.getMinNum()));
            viewHolder.mTvCouponNum.setText(String.format("券码: %s", model.getCouponsNum()));
        }

        if (model.isComingSoonExpired()) {
            viewHolder.mImgExpend.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgExpend.setVisibility(View.GONE);
        }

        viewHolder.mTvTitle.setText(model.getName());
        viewHolder.mTvTime.setText(TimeUtils.millis2String(model.getBeginDate(), TimeUtils.DATE_FORMAT) + "至" + TimeUtils.millis2String(model.getEndDate(), TimeUtils.DATE_FORMAT));

        if (isShowCheck) {
            viewHolder.mCheck.setVisibility(View.VISIBLE);
            viewHolder.mImgUseInfo.setVisibility(View.GONE);
        } else {
            viewHolder.mCheck.setVisibility(View.GONE);
            viewHolder.mImgUseInfo.setVisibility(View.VISIBLE);
        }
        // Set on every bind, whether or not the check box is visible, so a recycled row never
        // keeps another coupon's ticked state.
        if (couponId.equals(model.getId())){
            viewHolder.mCheck.setChecked(true);
        }else {
            viewHolder.mCheck.setChecked(false);
        }

        //匹配适用范围
        viewHolder.mTvUseRemark.setText("");
        // The text is cleared first so a recycled row with no matching segment shows nothing. desc
        // is split on the 丨 character, and only the first segment containing 范围 is shown.
        String[] strDesc = model.getDesc().split("丨");
        for (int i = 0; i < strDesc.length; i++) {
            if (strDesc[i].contains("范围")) {
                viewHolder.mTvUseRemark.setText(strDesc[i]);
                break;
            }
        }

        // Order type "2" overrides whatever the desc search found.
        if (model.getOrderType().equals("2")) {
            viewHolder.mTvUseRemark.setText("限商品");
        }
        // A new listener is attached on each bind, capturing this row's final position and
        // replacing the one left from the row's previous coupon. Without a registered listener,
        // taps do nothing.
        viewHolder.mImgUseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });

        // This runs after the order-type branches, so its tag image replaces theirs. The disabled
        // tag depends only on the coupon type: any disabled coupon whose type is not 1 gets the
        // tag2 disabled image, whatever its order type.
        if (model.isDisable()) {  //灰色

            viewHolder.mLayoutTop.setBackgroundResource(R.drawable.shape_gray_fb);
            viewHolder.mLayoutBottom.setBackgroundResource(R.drawable.shape_white_bg);

            if (model.getType() == 1) {
                viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag1_disable);
            } else {
                viewHolder.mImgTag.setBackgroundResource(R.mipmap.ic_coupon_tag2_disable);
            }

            viewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.line));
            viewHolder.mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            viewHolder.mTvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            viewHolder.mTvPriceRemark.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            viewHolder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            viewHolder.mTvCouponNum.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
            viewHolder.mTvUseRemark.setTextColor(ContextCompat.getColor(mContext, R.color.white_e4));
        } else {

            // Backgrounds and colours are restored explicitly because a recycled row may have been
            // greyed out for a disabled coupon.
            viewHolder.mLayoutTop.setBackgroundResource(R.drawable.shape_white_bg);
            viewHolder.mLayoutBottom.setBackgroundResource(R.drawable.shape_gary_fb2);

            viewHolder.mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_33));
            viewHolder.mTvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            viewHolder.mTvPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            viewHolder.mTvPriceRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            viewHolder.mTvTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            viewHolder.mTvCouponNum.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            viewHolder.mTvUseRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));


        }
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated, so rebinding avoids
     * repeated findViewById calls.
     */
    static class ViewHolder {
        RelativeLayout mLayoutTop;
        LinearLayout mLayoutBottom;
        ImageView mImgTag, mImgExpend;
        CheckBox mCheck;
        TextView mTvTitle, mTvPrice, mTvPriceTitle, mTvPriceRemark, mTvTime, mTvCouponNum, mTvUseRemark;
        ImageView mImgUseInfo;

        ViewHolder(View view) {
            mLayoutTop = (RelativeLayout) view.findViewById(R.id.layout_top);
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
            // Storing the holder as the row's tag is what lets getView's recycled-row path
            // retrieve it with getTag.
            view.setTag(this);
        }
    }

}
