/*
 * Binds each MallGoodsBean in the list handed to the constructor to one row of lv_item_mall_goods.
 * Each row shows an image, title, brand, price, model and shipping text, and a price-unit suffix.
 * The list is held by reference, so the owner changes it and calls notifyDataSetChanged() instead
 * of passing new data in. Row taps go to an optional OnItemClickLitener, which only rows bound
 * after it is set will use.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class MallListAdapter extends RecyclerView.Adapter<MallListAdapter.MyViewHolder> {

    private Context mContext;
    private static final String TAG = "MallListAdapter";
    /**
     * The empty initial list is replaced by the constructor argument; if that argument is null,
     * getItemCount reports 0.
     */
    private List<MallGoodsModel.MallGoodsBean> mGoodsList = new ArrayList<>();

    public MallListAdapter(Context mContext, List<MallGoodsModel.MallGoodsBean> mGoodsList) {
        this.mContext = mContext;
        this.mGoodsList = mGoodsList;
    }

    /**
     * Holds the six child views, found once per inflated row, so binding does not search the view
     * tree again.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView sivGoodsIcon;
        TextView tvGoodsTitle;
        TextView tvGoodsSupplier;
        TextView tvGoodsModel;
        TextView tvGoodsPrice;
        TextView tvGoodsUnit;

        MyViewHolder(View view) {
            super(view);
            sivGoodsIcon = (SimpleDraweeView) view.findViewById(R.id.iv_goods_icon);
            tvGoodsTitle = (TextView) view.findViewById(R.id.tv_goods_title);
            tvGoodsSupplier = (TextView) view.findViewById(R.id.tv_goods_supplier);
            tvGoodsModel = (TextView) view.findViewById(R.id.tv_goods_model);
            tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
            tvGoodsUnit = (TextView) view.findViewById(R.id.tv_goods_unit);
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id changes whenever rows shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Only rows bound after this call get a click handler, because the listener is attached in
     * onBindViewHolder.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_mall_goods, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        MallGoodsModel.MallGoodsBean mBean = mGoodsList.get(position);
        // A null entry returns early, so the recycled holder keeps whatever content it was last
        // bound with.
        if (mBean == null) {
            return;
        }
        // 如果设置了回调，则设置点击事件
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at bind time, so the callback
                    // reports the index the row had when it was bound.
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        // Builds the image request from the URI string that CommonUtils.getTaskImgFirst returns
        // for getMasterImg(), with Fresco ResizeOptions asking for a decode of about 300x300.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getTaskImgFirst(mBean.getMasterImg())))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        // Passing the old controller lets Fresco reuse it for the recycled view instead of
        // starting from scratch.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.sivGoodsIcon.getController())
                        .setImageRequest(request)
                        .build();
        holder.sivGoodsIcon.setController(controller);
        holder.tvGoodsTitle.setText(StringUtils.formatString(mBean.getTitle()));
        holder.tvGoodsSupplier.setText("品牌：" + StringUtils.formatString(mBean.getBrand()));
        // getCost() is dereferenced with no check, so every bean bound here needs a cost object;
        // CommonUtils.countPrice formats its single cost.
        holder.tvGoodsPrice.setText("￥" + CommonUtils.countPrice(mBean.getCost().getSingleCost()));
        // Model and shipping address are inserted with %s, so a null value prints as the text
        // null.
        holder.tvGoodsModel.setText(String.format("型号：%s    发货地：%s", mBean.getModel(), mBean.getShippingAddress()));
        // Unit codes 1 and 2 pick the two suffixes. Any other code clears the text, so a recycled
        // row does not keep an old suffix.
        if (mBean.getPriceUnits() == 1) {
            holder.tvGoodsUnit.setText("/米");
        } else if (mBean.getPriceUnits() == 2) {
            holder.tvGoodsUnit.setText("/平方米");
        } else {
            holder.tvGoodsUnit.setText("");
        }
    }
}
