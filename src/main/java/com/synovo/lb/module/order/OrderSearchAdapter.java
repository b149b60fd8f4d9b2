/*
 * Binds order search results to RecyclerView rows and reports row taps back to the screen that
 * owns the list. It stores the caller's list reference rather than a copy, so the caller changes
 * that list and then calls notifyDataSetChanged. Each row shows the order's first image at a
 * reduced size, its number, a type label, the address and the contact.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class OrderSearchAdapter extends RecyclerView.Adapter<OrderSearchAdapter.MyViewHolder> {

    private List<OrderModel.OrderBean> mDataList = null;
    private Context mContext; //上下文
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Keeps the given list reference; getItemCount treats a null list as zero rows.
     */
    public OrderSearchAdapter(Context mContext, List<OrderModel.OrderBean> mDataList) {
        this.mContext = mContext;
        this.mDataList = mDataList;
    }

    /**
     * 设置监听事件
     *
     * @param onItemClickLitener
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).
                inflate(R.layout.order_search_list_item, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * The click listener is attached only if one was registered before binding, and it reports the
     * position captured at bind time.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        final OrderModel.OrderBean orderBean = mDataList.get(position);
        // Loads the first of the order's images and asks Fresco to resize it to 300x300 to limit
        // memory. Passing the old controller lets a recycled row reuse it.
        ImageRequest imageRequest = ImageRequestBuilder.
                newBuilderWithSource(Uri.parse(CommonUtils.getTaskImgFirst(orderBean.getOrderImgs()))).
                setResizeOptions(new ResizeOptions(300, 300)).build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().
                setOldController(holder.mImgOrder.getController()).setImageRequest(imageRequest).build();
        holder.mImgOrder.setController(controller);

        // Shows the order number, falling back to the detail id when the number is empty.
        if (StringUtils.isStringEmpty(orderBean.getOrderNum())) {
            holder.mTvOrderId.setText(orderBean.getOrderDetailsId());
        } else {
            holder.mTvOrderId.setText(orderBean.getOrderNum());
        }
        // Service orders are split into install or measure by child type; TAKE orders and all
        // remaining types each get a fixed label.
        if (orderBean.getOrderType() == AbkEnums.OrderTypeEnum.SERVICE.getValue()) {
            if (orderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                holder.mTvOrderType.setText("安装单");
            } else {
                holder.mTvOrderType.setText("测量单");
            }

        } else if (orderBean.getOrderType() == AbkEnums.OrderTypeEnum.TAKE.getValue()) {
            holder.mTvOrderType.setText("取送单");
        } else {
            holder.mTvOrderType.setText("商品单");
        }

        holder.mTvOrderAddress.setText(orderBean.getAddress());
        // The contact line reads name(phone), for example "A(555)".
        holder.mTvUserName.setText(String.format("%s(%s)", orderBean.getContactName(), orderBean.getContactPhone()));
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when rows are added or removed.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView mImgOrder;
        TextView mTvOrderId; //id
        TextView mTvOrderType; //订单类型
        TextView mTvOrderAddress; //订单地址
        TextView mTvUserName; //用户名称


        MyViewHolder(View itemView) {
            super(itemView);
            mImgOrder = (SimpleDraweeView) itemView.findViewById(R.id.iv_task_icon);
            mTvOrderId = (TextView) itemView.findViewById(R.id.tv_task_num);
            mTvOrderType = (TextView) itemView.findViewById(R.id.tv_order_type);
            mTvOrderAddress = (TextView) itemView.findViewById(R.id.tv_address);
            mTvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * 定义接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
