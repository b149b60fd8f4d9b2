/*
 * Binds a list of TunhuoModel entries to RecyclerView rows, each showing an image loaded through
 * Fresco, title, brand and model text, and remaining, used and total quantities with their unit.
 * Each row has a collapsible detail panel. Tapping the arrow image animates the panel's height
 * between zero and its measured height, rotates the arrow, and stores the expanded flag on the
 * entry so a later bind restores the state. The share button forwards the row view and its
 * position to an optional listener. The `height` field is shared by every row and is rewritten on
 * each bind.
 */
package com.synovo.lb.module.mall;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.TunhuoModel;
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

public class StockpileMyAdapter extends RecyclerView.Adapter<StockpileMyAdapter.MyViewHolder> {
    private static final String TAG = MallListAdapter.class.getSimpleName();
    private List<TunhuoModel> mList = new ArrayList<>();
    private Context mContext;

    /**
     * The list is kept by reference and may be null; getItemCount treats null as empty.
     */
    public StockpileMyAdapter(Context context, List<TunhuoModel> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Callback for the share button; it receives the whole row view (itemView), not the button,
     * plus the position captured when the row was bound.
     */
    public static interface OnItemClickLitener {
        public void onItemClick(View view, int position);
    }

    /**
     * Panel height from the most recent bind, shared by all rows; the expand and collapse handlers
     * read this field when tapped rather than keeping their own copy.
     */
    int height = 0;

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Set this before rows are bound: onBindViewHolder attaches the share click handler only if a
     * listener exists at bind time, so rows bound earlier get it only after a rebind.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        if (mList == null)
            return 0;
        return mList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for correct layout params but not attached (false), since
        // RecyclerView adds the view itself.
        View mView = LayoutInflater.from(mContext).inflate(R.layout.stockpile_order_list, parent, false);
        return new MyViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A null entry returns early, leaving the holder showing whatever it last displayed.
        final TunhuoModel entity = mList.get(position);
        if (entity == null) {
            return;
        }

        if (mOnItemClickLitener != null) {
            holder.mBtnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        // The first image is taken from the master image value, and the decode size is limited to
        // 300x300. setOldController lets a recycled holder reuse its existing controller.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(CommonUtils.getTaskImgFirst(entity.getMasterImg())))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.sivGoodsIcon.getController())
                .setImageRequest(request)
                .build();
        holder.sivGoodsIcon.setController(controller);

        holder.tvGoodsTitle.setText(StringUtils.formatString(entity.getTitle()));
        holder.tvGoodsSupplier.setText("品牌: " + StringUtils.formatString(entity.getBrand()));
        // The model value goes straight into %s, so a null model prints as "null", unlike title
        // and brand, which pass through StringUtils.formatString.
        holder.tvGoodsModel.setText(String.format("型号: %s", entity.getModel()));
        holder.tvMiTitle.setText(String.format("剩余%s数: ", entity.getUnit()));
        // %.2f needs a floating-point value; for example, a left total of 12.5 with unit "kg"
        // shows as "12.50kg".
        holder.tvMi.setText(String.format("%.2f%s", entity.getLeftTotal(), entity.getUnit()));
        holder.tvMi2.setText(String.format("已使用%s数：%.2f%s", entity.getUnit(), entity.getUsedTotal(), entity.getUnit()));
        holder.tvMi3.setText(String.format("囤货总%s数：%.2f%s", entity.getUnit(), entity.getTotal(), entity.getUnit()));

        // measure(0, 0) passes UNSPECIFIED specs, so the panel measures to its natural content
        // height even after a collapse has left its layout height at 0 or it is GONE.
        holder.mLayoutExpand.measure(0, 0);
        height = holder.mLayoutExpand.getMeasuredHeight();

        // A recycled holder may still carry height 0 from an earlier collapse, so expanded rows
        // have their height restored explicitly before being shown.
        if (entity.isExpend()) {
            holder.mLayoutExpand.getLayoutParams().height = height;
            holder.mLayoutExpand.setLayoutParams(holder.mLayoutExpand.getLayoutParams());
            holder.mLayoutExpand.setVisibility(View.VISIBLE);
        } else {
            holder.mLayoutExpand.setVisibility(View.GONE);
        }

        // The toggle is decided by the panel's current visibility, not the entry flag; the flag is
        // written afterwards so rebinding the row reproduces the state.
        holder.mImgExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.mLayoutExpand.getVisibility() == View.GONE) {
                    show(holder.mLayoutExpand, height);
                    rotation(holder.mImgExpand, 180);
                    entity.setExpend(true);

                } else {
                    dismiss(holder.mLayoutExpand, height);
                    rotation(holder.mImgExpand, 0);
                    entity.setExpend(false);
                }
            }
        });
    }

    /**
     * Makes the panel visible first, then grows its layout height from 0 to the given height over
     * 500 ms, reassigning the layout params each frame to force a re-layout.
     */
    public void show(final View v, int height) {
        //设置动画
        v.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofInt(0, height);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                v.getLayoutParams().height = value;
                v.setLayoutParams(v.getLayoutParams());
            }
        });
        animator.start();
    }


    /**
     * Shrinks the height from the given value to 0 over 500 ms and sets GONE only on the frame
     * whose value is 0, so the panel stays visible while it animates and is left with height 0.
     */
    public void dismiss(final View v, int height) {
        ValueAnimator animator = ValueAnimator.ofInt(height, 0);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                if (value == 0) {
                    v.setVisibility(View.GONE);
                }
                v.getLayoutParams().height = value;
                v.setLayoutParams(v.getLayoutParams());
            }
        });
        animator.start();
    }

    /**
     * Animates the "rotation" property from its current angle to the absolute angle given, so 180
     * points the arrow up and 0 returns it; the 500 ms duration matches the panel animations.
     */
    public void rotation(ImageView img, float rotation) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(img, "rotation", rotation);
        animator.setDuration(500);
        animator.start();
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow row order rather than item identity.
        return position;
    }


    /**
     * Looks up the row's views once from stockpile_order_list, so binding avoids repeated
     * findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView sivGoodsIcon;
        TextView tvGoodsTitle;
        TextView tvGoodsSupplier;
        TextView tvGoodsModel;
        TextView tvMi;
        TextView tvMiTitle;
        TextView tvMi2;
        TextView tvMi3;
        Button mBtnShare;
        LinearLayout mLayoutExpand;
        ImageView mImgExpand;

        MyViewHolder(View itemView) {
            super(itemView);
            sivGoodsIcon = itemView.findViewById(R.id.iv_goods_icon);
            tvGoodsTitle = itemView.findViewById(R.id.tv_goods_title);
            tvGoodsSupplier = itemView.findViewById(R.id.tv_goods_supplier);
            tvGoodsModel = itemView.findViewById(R.id.tv_goods_model);
            tvMi = itemView.findViewById(R.id.tv_mi1);
            tvMiTitle = itemView.findViewById(R.id.tv_mi_title);
            tvMi2 = itemView.findViewById(R.id.tv_mi2);
            tvMi3 = itemView.findViewById(R.id.tv_mi3);
            mBtnShare = itemView.findViewById(R.id.btn_share);
            mLayoutExpand = itemView.findViewById(R.id.layout_mi);
            mImgExpand = itemView.findViewById(R.id.img_expand);
        }
    }
}
