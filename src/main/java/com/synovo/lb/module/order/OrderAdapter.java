/*
 * Shows a list of orders as cards, filling each card from one order bean and restyling it by
 * service type, flow status, exception status and business type. onCreateViewHolder inflates a
 * card and MyViewHolder looks up its views once. onBindViewHolder then rewrites every view that
 * can vary, because RecyclerView hands back recycled holders that still show the previous order.
 * Click listeners are supplied through setters. The item listener is attached only while binding,
 * so it has to be set before rows are bound.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private OnBtnClickLitener mOnBtnClickLitener;
    /**
     * Stored as passed to the constructor and read on every count and bind, so changes to the
     * caller's list show up once the adapter is notified; null means an empty list.
     */
    private List<OrderModel.OrderBean> mDataList = null;

    public OrderAdapter(Context context, List<OrderModel.OrderBean> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    /**
     * Only rows bound after this call get a click handler, because onBindViewHolder checks the
     * field at bind time. Rows already on screen stay without one until they are rebound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setOnBtnClickLitener(OnBtnClickLitener mOnBtnClickLitener) {
        this.mOnBtnClickLitener = mOnBtnClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the card the parent's layout params,
        // while leaving RecyclerView to attach the view itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.order_list_item, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            final MyViewHolder thisHolder = holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the card's root view and the position this row had when it was
                    // bound.
                    mOnItemClickLitener.onItemClick(thisHolder.itemView, position);

                }
            });
        }

        OrderModel.OrderBean orderBean = mDataList.get(position);
        // 设置图片
        Uri uri = Uri.parse(CommonUtils.getTaskImgFirst(orderBean.getOrderImgs()));
        // The thumbnail is the first image chosen by CommonUtils.getTaskImgFirst from the order's
        // image field. ResizeOptions asks Fresco to decode it at roughly 300 by 300 rather than
        // full size, which keeps memory per card small.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        // Passing the view's current controller lets Fresco reuse it when a recycled holder is
        // rebound, instead of building a new one.
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mImgOrder.getController()))
                .setImageRequest(imageRequest)
                .build();
        holder.mImgOrder.setController(controller);

        holder.mTvOrderName.setText(orderBean.getProjectSimple());
        holder.mTvUserName.setText(orderBean.getContactName() + " " + orderBean.getContactPhone());
        // Shows the order number, or the order details id when the number is empty.
        if (StringUtils.isStringEmpty(orderBean.getOrderNum())) {
            holder.mTvOrderId.setText(orderBean.getOrderDetailsId());
        } else {
            holder.mTvOrderId.setText(orderBean.getOrderNum());
        }

        holder.mTvOrderAddress.setText(orderBean.getAddress());
        holder.mTvOrderPrice.setText(CommonUtils.countPrice(orderBean.getOrderPayFee()));
        holder.mTvOrderTime.setText(TimeUtils.millisWeek(orderBean.getDate()));
        // The bottom image appears only on the last card. With 5 orders, only position 4 shows it.
        // Every other row sets it to GONE so a recycled last card does not keep it.
        if (position == mDataList.size() - 1) {
            holder.mImgBottom.setVisibility(View.VISIBLE);
        } else {
            holder.mImgBottom.setVisibility(View.GONE);
        }
        // Hidden first, then up to three later checks may set its icon: revoked, then freeze, then
        // business type. The last match wins, so a revoked after-sale order shows the after-sale
        // icon.
        holder.mImgOrderState.setVisibility(View.GONE);

        // Install orders keep the project name set above. Most measure types replace it with a
        // fixed label.
        if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {// 安装
            holder.mTvOrderType.setText("安装单");
            holder.mLayoutProductName.setVisibility(View.VISIBLE);
            holder.mTvOrderNameTitle.setText("安装产品：");
        } else {// 测量
            holder.mTvOrderType.setText("测量单");
            holder.mTvOrderNameTitle.setText("测量类型：");
            if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {// 普通测量
                holder.mTvOrderName.setText("普通测量");
            } else if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.ALL.getValue()
                    || orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.TMALL.getValue()) {// 精细测量
                holder.mTvOrderName.setText("精细测量");
            } else if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_PAPER.getValue()) {// 墙纸测量
                holder.mTvOrderName.setText("墙纸测量");
            } else if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_CLOTH.getValue()) {// 墙布测量
                holder.mTvOrderName.setText("墙布测量");
            } else if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_PAPER_ADD_CLOTH.getValue()) {// 墙纸+墙布测量
                holder.mTvOrderName.setText("墙纸+墙布测量");
            } else if (orderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.QX.getValue()) {
                holder.mTvOrderType.setText("清洗单");
                holder.mTvOrderNameTitle.setText("清洗产品：");
            }
        }
        // Resets the title, grey time colour and hidden urgent tag, so a recycled card does not
        // keep the previous order's status styling.
        holder.mTvOrderTimeTitle.setText("下单时间：");
        holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
        holder.mTvHurryTag.setVisibility(View.GONE);
        if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            // 草稿箱
            holder.mTvOrderTimeTitle.setText("创建时间：");
        } else if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue() ||
                orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE2.getValue()) {
            // 服务中
            if (orderBean.isReminder()) {// 是否加急
                holder.mTvHurryTag.setVisibility(View.VISIBLE);
            } else {
                holder.mTvHurryTag.setVisibility(View.GONE);
            }
            holder.mTvOrderTimeTitle.setText("上门时间：");
            holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            // The second in-service state replaces the formatted date with the waiting-for-booking
            // text.
            if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE2.getValue()) {
                holder.mTvOrderTime.setText("等待预约");
            }
            // When the last reservation status equals 2, the time is replaced by the failure text
            // in red. Otherwise the colour is set back to orange and the text is left as it is.
            if (orderBean.getLastReservationStatus() == 2) {// 预约失败
                holder.mTvOrderTime.setText("预约失败");
                holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_red));
            } else {
                holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            }
            // Checked last in this branch, so it overrides the red failure label. For example,
            // status 2 with fail name "地址不正确" ends up showing orange "等待预约".
            if (!StringUtils.isStringEmpty(orderBean.getLastReservationFailCodeName())) {
                if (orderBean.getLastReservationFailCodeName().equals("电话打不通") ||
                        orderBean.getLastReservationFailCodeName().equals("地址不正确")) {
                    holder.mTvOrderTime.setText("等待预约");
                    holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                }
            }
        } else if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ACCEPTANCE.getValue()) {
            // 申请验收
            if (orderBean.isReminder()) {// 是否加急
                holder.mTvHurryTag.setVisibility(View.VISIBLE);
            } else {
                holder.mTvHurryTag.setVisibility(View.GONE);
            }
            holder.mTvOrderTimeTitle.setText("申请验收时间：");
        } else if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.COMPLETED.getValue()) {
            // 订单完成
            holder.mTvOrderTimeTitle.setText("完成时间：");
        } else if (orderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {
            //已撤销
            holder.mTvOrderTimeTitle.setText("撤销时间：");
            holder.mImgOrderState.setImageResource(R.mipmap.ic_order_list_cancel);
            holder.mImgOrderState.setVisibility(View.VISIBLE);
        }
        // Checked after, and separately from, the flow status. For a frozen order it restores the
        // date text and grey colour, replacing whatever a status branch set, and swaps the cancel
        // icon for the freeze icon.
        if (orderBean.getOrderExceptionStatus() == AbkEnums.OrderExceptionStatusEnum.FREEZE.getValue()) {
            holder.mImgOrderState.setImageResource(R.mipmap.ic_order_list_freeze);
            holder.mTvOrderTimeTitle.setText("冻结时间：");
            holder.mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
            holder.mTvOrderTime.setText(TimeUtils.millisWeek(orderBean.getDate()));
            holder.mImgOrderState.setVisibility(View.VISIBLE);
        }

        // Runs last, so its icon replaces a cancel or freeze icon, while the freeze title and time
        // text stay.
        if (orderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
            holder.mImgOrderState.setImageResource(R.mipmap.ic_order_list_after);
            holder.mImgOrderState.setVisibility(View.VISIBLE);
        } else if (orderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()) {
            holder.mImgOrderState.setImageResource(R.mipmap.ic_order_list_again);
            holder.mImgOrderState.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks up the card's views once per inflated row, so binding only writes to them.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView mImgOrder;
        TextView mTvOrderType, mTvOrderNameTitle, mTvOrderName, mTvUserName, mTvOrderId, mTvHurryTag,
                mTvOrderAddress, mTvOrderPrice, mTvOrderTime, mTvOrderTimeTitle;
        ImageView mImgBottom, mImgOrderState;
        LinearLayout mLayoutProductName;

        MyViewHolder(View view) {
            super(view);
            mImgOrder = (SimpleDraweeView) view.findViewById(R.id.iv_task_icon);
            mTvOrderNameTitle = (TextView) view.findViewById(R.id.task_lable_one);
            mLayoutProductName = (LinearLayout) view.findViewById(R.id.ll_product_name);
            mImgBottom = (ImageView) view.findViewById(R.id.img_bottom);
            mTvOrderId = (TextView) view.findViewById(R.id.tv_task_id);
            mTvHurryTag = (TextView) view.findViewById(R.id.tv_hurry_tag);
            mTvOrderType = (TextView) view.findViewById(R.id.tv_order_type);
            mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
            mTvOrderName = (TextView) view.findViewById(R.id.tv_task_item_one);
            mTvOrderPrice = (TextView) view.findViewById(R.id.tv_task_price);
            mTvOrderAddress = (TextView) view.findViewById(R.id.tv_task_address);
            mTvOrderTime = (TextView) view.findViewById(R.id.tv_task_publish_time);
            mTvOrderTimeTitle = (TextView) view.findViewById(R.id.tv_time_lable);
            mImgOrderState = (ImageView) view.findViewById(R.id.img_order_state);
        }
    }

    /**
     * item点击监听
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public interface OnBtnClickLitener {
        void onItemClick(int position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id names a slot in the list rather than a particular
        // order.
        return position;
    }

}
