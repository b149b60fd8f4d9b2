/*
 * Binds mall order rows for a RecyclerView. Each row shows the first product image, title, price,
 * order number, item count, a state badge, a size line and a flow of tag chips. The caller owns
 * the data list and shares it by reference, so the caller changes it and then calls
 * notifyDataSetChanged. Row views are recycled, so onBindViewHolder sets each view on every bind,
 * including putting back the badge drawable saved when the holder was built. Row taps reach the
 * caller through OnItemClickLitener with the bound position.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class MallOrderListAdapter extends RecyclerView.Adapter<MallOrderListAdapter.MyViewHolder> {
    private List<MallOrderModel.MallOrderBean> mDataList = null;
    private Context mContext;

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Read once at construction, so a later change to the stored value is not seen by an existing
     * adapter. A positive value lets orders that allow it show the sub fee as their price.
     */
    private long mMasterUserId;

    public MallOrderListAdapter(Context context, List<MallOrderModel.MallOrderBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        mMasterUserId = AppPreference.getMasterUserId(mContext);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MallOrderListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_mall_shop, parent, false);
        MallOrderListAdapter.MyViewHolder holder = new MyViewHolder(convertView);
        return holder;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mTvTitle;
        SimpleDraweeView mImgPic;
        TextView mTvOrderId;
        ImageView mImgState;
        /**
         * This is the drawable the layout gives the badge. It is kept because the type-9 branch
         * replaces the image on recycled holders, and the bundle-service branch must put this one
         * back.
         */
        Drawable mDefaultStateDrawable;
        TextView mTvOrderPrice;
        TextView mTvOrderWidth;
        TextView mTvOrderCount;
        TagFlowLayout mLayoutTag;

        MyViewHolder(View itemView) {
            super(itemView);

            mImgPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_goods_icon);
            mTvOrderId = (TextView) itemView.findViewById(R.id.tv_order_num);
            mImgState = itemView.findViewById(R.id.img_order_state);
            mDefaultStateDrawable = mImgState.getDrawable();
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_goods_title);
            mTvOrderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            mTvOrderWidth = itemView.findViewById(R.id.tv_goods_width);
            mTvOrderPrice = itemView.findViewById(R.id.tv_order_price);
            mLayoutTag = (TagFlowLayout) itemView.findViewById(R.id.all_goods_tag);

        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }


    @Override
    public void onBindViewHolder(final MallOrderListAdapter.MyViewHolder holder, final int position) {
        // The listener is attached only if one is registered when the row is bound. The position
        // it reports is the one captured at bind time.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        MallOrderModel.MallOrderBean bean = mDataList.get(position);
        // A null entry ends the bind after the click setup, and the row's other views keep their
        // previous contents.
        if (bean == null) {
            return;
        }

        // Only the first image from the bean's img value is loaded, decoded down to about 300 by
        // 300 to limit memory.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(CommonUtils.getTaskImgFirst(bean.getImg())))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        // Passing the old controller lets Fresco reuse it for the recycled view instead of
        // starting from nothing.
        PipelineDraweeController ctrl = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mImgPic.getController()))
                .setImageRequest(request)
                .build();
        holder.mImgPic.setController(ctrl);

        holder.mTvTitle.setText(StringUtils.formatString(bean.getGoodsName()));

        // The sub fee is shown only when both hold: the stored user id is positive and the bean
        // allows it. Every other case shows the pay fee.
        if (mMasterUserId > 0 && bean.isBooleanCostShowSub()) {
            holder.mTvOrderPrice.setText( "￥" + CommonUtils.countPrice(bean.getOrderSubFee()));
        } else {
            holder.mTvOrderPrice.setText( "￥" + CommonUtils.countPrice(bean.getOrderPayFee()));
        }

        holder.mTvOrderId.setText("订单编号: " + bean.getOrderNum());
        holder.mTvOrderCount.setText("共" + bean.getGoodsCount() + "件商品,金额:");
        // Business type 9 always shows the second tag icon. Other orders show the layout's default
        // badge only when they are bundle service goods; otherwise the badge is hidden.
        if(bean.getOrderBusinessType() == 9){
            holder.mImgState.setVisibility(View.VISIBLE);
            holder.mImgState.setImageResource(R.mipmap.ic_order_list_mall_tag2);
        }else{
            if (bean.isBundleServiceGoodsFlag()) {
                holder.mImgState.setImageDrawable(holder.mDefaultStateDrawable);
                holder.mImgState.setVisibility(View.VISIBLE);
            } else {
                holder.mImgState.setVisibility(View.GONE);
            }
        }

        // Dimensions are in thousandths of a metre, so units 2 show an area. Example: width 1500
        // and height 2000 give 1500 × 2000 × 0.001 × 0.001 = 3.0000 square metres, followed by the
        // set count. Any other unit value shows only the count.
        if (bean.getPriceUnits() == 2) {
            holder.mTvOrderWidth.setText(String.format("%.4f平方米 × %d套", bean.getWidth() * bean.getHeight() * 0.001 * 0.001, bean.getNumber()));
        } else if (bean.getPriceUnits() == 1) {
            holder.mTvOrderWidth.setText(String.format("× %d套", bean.getNumber()));
        } else {
            holder.mTvOrderWidth.setText(String.format("× %d套", bean.getNumber()));
        }

        // Chips are added in this order: widths, then height, then attribute names.
        final List<String> dataList = new ArrayList<>();
        if (bean.getWidth() > 0) {
            // A positive second width means split widths. L1 and L2 are listed, and L3 only when
            // it is positive; the single width is then not listed. Example: oneWidth 1250 prints
            // 1.250.
            if (bean.getTwoWidth() > 0) {
                dataList.add(String.format("(L1)%.3f米 ", 0.001 * bean.getOneWidth()));
                dataList.add(String.format("(L2)%.3f米 ", 0.001 * bean.getTwoWidth()));
                if (bean.getThreeWidth() > 0) {
                    dataList.add(String.format("(L3)%.3f米 ", 0.001 * bean.getThreeWidth()));
                }
            } else {
                dataList.add(String.format("宽%.3f米 ", 0.001 * bean.getWidth()));
            }
        }
        if (bean.getHeight() > 0) {
            dataList.add(String.format("高%.3f米 ", 0.001 * bean.getHeight()));
        }
        // Attribute names are split on a literal pipe, escaped because split takes a regex. Each
        // part becomes a chip, and a part containing 有幔轨 is followed by a chip with the mantle
        // width.
        final String[] arr = bean.getAttrName().split("\\|");

        for (int i = 0; i < arr.length; i++) {
            dataList.add(arr[i]);
            if (arr[i].contains("有幔轨")) {
                dataList.add(String.format("幔轨宽%.3f米 ", 0.001 * bean.getMantleWidth()));
            }
        }

        // A new TagAdapter on each bind replaces the chips left from the row's previous order.
        holder.mLayoutTag.setAdapter(new TagAdapter<String>(dataList) {
            @Override
            protected View getView(ViewGroup parent, int position, String str) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.tag_tv_item, parent, false);
                tv.setText(str);
                return tv;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids stay stable only while the list order does.
        return position;
    }


    /**
     * Implemented by the list screen, which uses the position to look up the order's detail id.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnBtnClickLitener {
        void onItemClick(int position);
    }

}
