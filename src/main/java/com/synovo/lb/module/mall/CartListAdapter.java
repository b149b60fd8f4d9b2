/*
 * Binds shopping-cart goods rows for a ListView from a list of MallGoodsBean. getView inflates
 * lv_item_cart_goods, or reuses a recycled row through the ViewHolder stored as its tag, and fills
 * it from one bean: count, unit and total price, remark, image, optional area, availability
 * styling, a tag cloud of dimensions and attributes, and a selection checkbox. The list and the
 * select mode are fixed by the constructor. Every visual property is assigned on each bind,
 * because a recycled row would otherwise keep the previous item's state.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class CartListAdapter extends BaseAdapter {
    private static final String TAG = "CartListAdapter";
    private ChangeListener mChangeListener;
    /**
     * The caller's list, held by reference and not copied. getCount, getItem and getView read it
     * directly, so edits the caller makes show up on the next bind.
     */
    private List<MallGoodsModel.MallGoodsBean> entityList;
    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * Fixed at construction. When true, each row shows its checkbox checked from bean.isSelect();
     * otherwise the checkbox is hidden.
     */
    private boolean isSelectMode = false;

    public CartListAdapter(Context context, List<MallGoodsModel.MallGoodsBean> entityList, boolean isMode) {
        this.mContext = context;
        this.entityList = entityList;
        this.isSelectMode = isMode;

        mInflater = LayoutInflater.from(context);
    }

    /**
     * Step 2. 定义接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Step 3. 获取在Activity中创建的对象
     *
     * @param mOnItemClickLitener
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never asks getItem or getView for a
        // position.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the goods item
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // On the reuse path the recycled row already carries its ViewHolder as a tag, set in the
        // holder's constructor. So findViewById runs only once per inflated row.
        if (view == null) {
            view = mInflater.inflate(R.layout.lv_item_cart_goods, parent, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MallGoodsModel.MallGoodsBean bean = entityList.get(position);
        // A null entry returns the row untouched, so a recycled view keeps whatever the previous
        // item bound into it.
        if (bean == null) {
            return view;
        }

        holder.tvGoodsCount.setText(String.format(mContext.getResources().getString(R.string.mall_goods_count), String.valueOf(bean.getNumber())));
        holder.tvTotalPrice.setText("￥" + CommonUtils.countPrice(bean.getTotalCost()));

        // Visibility is set in both branches because rows are recycled. An empty remark hides the
        // line entirely.
        if (StringUtils.isStringEmpty(bean.getRemark())) {
            holder.tvRemark.setVisibility(View.GONE);
        } else {
            holder.tvRemark.setVisibility(View.VISIBLE);
            holder.tvRemark.setText("商品备注: " + StringUtils.formatString(bean.getRemark()));
        }

        holder.tvGoodsTitle.setText(StringUtils.formatString(bean.getTitle()));
        holder.tvGoodsPrice.setText("￥" + CommonUtils.countPrice(bean.getSingleCost()));
        // The URI comes from CommonUtils.getTaskImgFirst applied to the master image value,
        // decoded at about 300x300. Passing the old controller lets Fresco reuse it on a recycled
        // row.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getTaskImgFirst(bean.getMasterImg())))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco
                .newDraweeControllerBuilder()
                .setOldController(holder.sivGoodsImg.getController())
                .setImageRequest(imageRequest).build();
        holder.sivGoodsImg.setController(controller);

        // Price unit 2 shows an area of width times height, each scaled by 0.001. For example,
        // 2000 by 1500 gives 3.0000平方米, plus a per-square-metre suffix. Any other unit clears both
        // texts so recycled rows show nothing stale.
        if (bean.getPriceUnits() == 2) {
            holder.tvGoodsWidth.setText(String.format("%.4f平方米 ", bean.getWidth() * bean.getHeight() * 0.001 * 0.001));
            holder.tvGoodsPriceTitle.setText("/平方米");
        } else {
            holder.tvGoodsWidth.setText("");
            holder.tvGoodsPriceTitle.setText("");
        }

        // Goods status 0 shows the tag image, a half-transparent image and grey text. Any other
        // status hides the tag and restores the normal colors.
        if (bean.getGoodsStatus() == 0) {
            holder.ivTag.setVisibility(View.VISIBLE);
            holder.sivGoodsImg.setAlpha(0.5f);
            holder.tvGoodsTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.tvGoodsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.tvTotalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.tvTotalPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            holder.tvGoodsPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
        } else {
            holder.ivTag.setVisibility(View.GONE);
            holder.sivGoodsImg.setAlpha(1.0f);
            holder.tvGoodsTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_33));
            holder.tvGoodsPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            holder.tvTotalPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            holder.tvRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
            // Restores the colors captured from the layout when the holder was built, undoing the
            // grey set for status 0.
            holder.tvTotalPriceTitle.setTextColor(holder.totalPriceTitleColors);
            holder.tvGoodsPriceTitle.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }

        // The tag list is rebuilt on each bind. A positive second width yields L1 and L2 tags,
        // plus L3 when the third width is positive. Otherwise a positive width yields one 宽 tag.
        // Values are scaled by 0.001 to three decimals, so 1500 becomes 1.500米.
        final List<String> customTags = new ArrayList<>();
        if (bean.getTwoWidth() > 0) {
            customTags.add(String.format("(L1)%.3f米 ", bean.getOneWidth() * 0.001));
            customTags.add(String.format("(L2)%.3f米 ", bean.getTwoWidth() * 0.001));
            if (bean.getThreeWidth() > 0) {
                customTags.add(String.format("(L3)%.3f米 ", bean.getThreeWidth() * 0.001));
            }
        } else if (bean.getWidth() > 0) {
            customTags.add(String.format("宽%.3f米 ", bean.getWidth() * 0.001));
        }

        // Height is checked independently of the width branch, so its tag can follow either set of
        // width tags.
        if (bean.getHeight() > 0) {
            customTags.add(String.format("高%.3f米 ", bean.getHeight() * 0.001));
        }

        // The attribute name is split on a literal pipe, escaped because split takes a regex, and
        // each segment becomes a tag. A segment containing 有幔轨 is followed at once by a mantle
        // width tag. For example, "A|有幔轨" with mantle width 800 gives A, 有幔轨, 幔轨宽0.800米. An empty
        // name still yields one empty tag.
        String[] attrNames = bean.getAttrName().split("\\|");
        for (int i = 0; i < attrNames.length; i++) {
            customTags.add(attrNames[i]);
            if (attrNames[i].contains("有幔轨")) {
                customTags.add(String.format("幔轨宽%.3f米 ", bean.getMantleWidth() * 0.001));
            }
        }

        // A new TagAdapter wraps this row's list on each bind and inflates one tag_tv_item
        // TextView per string.
        holder.flGoodsTag.setAdapter(new TagAdapter<String>(customTags) {
            @Override
            protected View getView(ViewGroup viewGroup, int i, String data) {
                TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_item, viewGroup, false);
                tv.setText(data);
                return tv;
            }
        });

        // The checked state is reassigned from bean.isSelect() on each bind, so a recycled row
        // does not keep a previous item's tick.
        if (isSelectMode) {
            holder.cbSelect.setVisibility(View.VISIBLE);

            if (bean.isSelect()) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        ImageView ivAddressDelete;
        /**
         * 商品勾选按钮
         */
        CheckBox cbSelect;
        SimpleDraweeView sivGoodsImg;
        /**
         * 特殊属性标签
         */
        TagFlowLayout flGoodsTag;
        TextView tvGoodsTitle;
        ImageView ivTag;
        TextView tvGoodsPrice;
        TextView tvGoodsPriceTitle;
        TextView tvGoodsWidth;
        /**
         * 购买商品数量
         */
        TextView tvGoodsCount;
        //备注
        LinearLayout llRemark;
        TextView tvRemark;

        TextView tvTotalPrice;
        TextView tvTotalPriceTitle;
        /**
         * Captured once from the inflated layout so getView can put back the default title colors
         * after a status-0 item greyed them.
         */
        ColorStateList totalPriceTitleColors;

        ViewHolder(View view) {
            cbSelect = view.findViewById(R.id.cb_goods_select);
            flGoodsTag = view.findViewById(R.id.all_foods_tag);
            tvGoodsTitle = view.findViewById(R.id.tv_goods_title);
            ivTag = view.findViewById(R.id.img_tag);
            tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
            tvGoodsPriceTitle = view.findViewById(R.id.tv_goods_unit);
            tvGoodsWidth = view.findViewById(R.id.tv_goods_width);
            tvGoodsCount = view.findViewById(R.id.tv_goods_count);

            llRemark = view.findViewById(R.id.ll_order_remark);
            tvRemark = view.findViewById(R.id.tv_order_remark);

            tvTotalPrice = view.findViewById(R.id.tv_goods_price_total);
            tvTotalPriceTitle = view.findViewById(R.id.tv_goods_price_total_title);
            totalPriceTitleColors = tvTotalPriceTitle.getTextColors();

            sivGoodsImg = view.findViewById(R.id.iv_goods_icon);
            // Stores the holder as the view's tag. The cast on getView's reuse path depends on
            // this.
            view.setTag(this);
        }

    }

}
