/*
 * Shows a list of worker records as RecyclerView rows with an avatar, name, phone, address,
 * industry, an optional remark and a checkbox. onCreateViewHolder inflates lv_item_worker,
 * MyViewHolder looks up its child views once, and onBindViewHolder fills them for a position and
 * wires click handlers that report that position. The row listener goes to OnItemClickLitener, and
 * the delete and edit buttons go to OnItemButtonClickListener with an action constant. The
 * selected worker id given to the constructor drives the checkboxes: 0 hides them, and any other
 * value shows them, ticking only the row whose worker user id matches.
 */
package com.synovo.lb.module.worker;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.WorkerMerchantModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class WorkerListAdapter extends RecyclerView.Adapter<WorkerListAdapter.MyViewHolder> {
    /**
     * Passed as the action argument of OnItemButtonClickListener.onClick so one listener can tell
     * which row button was pressed.
     */
    public static final int ACTION_TYPE_WORKER_DELETE = 0;
    public static final int ACTION_TYPE_WORKER_REMARK_EDIT = 1;

    public static final int LIST_MODE_SELECT = 1;

    private static final String TAG = WorkerListAdapter.class.getSimpleName();

    /**
     * 员工列表
     */
    private List<WorkerMerchantModel.WorkerMerchantBean> mWorkerList = new ArrayList<>();

    private LayoutInflater mInflater = null;

    private Context mContext;

    /**
     * 选中的员工id
     */
    private long mWorkerIdSelect;

    /**
     * 列表项点击事件监听
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * 列表子项（按钮）点击事件监听
     */
    private OnItemButtonClickListener mOnItemButtonClickeListner;

    /**
     * Leaves the list as the empty ArrayList and the selected id at 0, so the adapter shows no
     * rows until it is given data some other way.
     */
    public WorkerListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that list appear on the next bind.
     */
    public WorkerListAdapter(Context context, List<WorkerMerchantModel.WorkerMerchantBean> workerList
                , long workerIdSelect) {
        this.mContext = context;
        this.mWorkerList = workerList;
        this.mWorkerIdSelect = workerIdSelect;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.mOnItemClickLitener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return mWorkerList == null ? 0 : mWorkerList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it follows the position rather than the worker when
        // rows shift.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but passing parent
        // still gives the row correct layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.lv_item_worker, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // 添加点击事件监听
        if(mOnItemClickLitener != null) {
            // Attached only if a listener is already registered at bind time, so
            // setOnItemClickLitener must be called before rows are bound. The handler reports the
            // position captured by this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }

        // For a null entry the method returns early, so the row keeps whatever views and button
        // handlers its recycled holder had from an earlier position.
        WorkerMerchantModel.WorkerMerchantBean workerBean = mWorkerList.get(position);
        // 预处理，遇到null数据就不要了
        if(workerBean == null) {
            return;
        }

        // 设置头像
        String workerAvatar = workerBean.getWorkerPicture();
        if(!StringUtils.isStringEmpty(workerAvatar)) {
            // ResizeOptions makes Fresco decode the avatar at about 300x300 rather than full size,
            // which keeps memory use down in a scrolling list.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(workerAvatar))
                    .setResizeOptions(new ResizeOptions(300, 300))
                    .build();

            // Passing the holder's current controller lets Fresco reuse it when the row is
            // recycled instead of building a new one each bind.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.sivHead.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.sivHead.setController(controller);
        } else {
            // Clearing the controller stops a recycled row from still showing the previous
            // worker's avatar.
            holder.sivHead.setController(null);
        }

        // 设置姓名
        holder.tvWorkerName.setText(StringUtils.formatString(workerBean.getWorkerRealName()));

        // 设置电话
        holder.tvWorkerPhone.setText(StringUtils.formatString(workerBean.getWorkerPhone()));

        // 设置地址
        holder.tvAddress.setText(workerBean.getWorkerFullAddress());

        // 设置行业
        holder.tvIndustryName.setText(StringUtils.formatString(workerBean.getWorkerIndustryName()));

        // 设置备注
        if(StringUtils.isStringEmpty(workerBean.getWorkerMerchantRemark())) {
            // Hiding the whole remark container with GONE also removes its space, so rows without
            // a remark are shorter.
            holder.llRemark.setVisibility(View.GONE);
        } else {
            holder.llRemark.setVisibility(View.VISIBLE);
            holder.tvWorkerRemark.setText(StringUtils.formatString(workerBean.getWorkerMerchantRemark()));
        }

        // 设置多选框是否被选中
        if(mWorkerIdSelect == workerBean.getWorkerUserId()) {
            // Both branches set the state explicitly because a recycled checkbox keeps its old
            // tick. For example, with a selected id of 42, only the row whose getWorkerUserId() is
            // 42 is ticked and every other row is cleared.
            holder.mCheck.setChecked(true);
        } else {
            holder.mCheck.setChecked(false);
        }

        // A selected id of 0 means no selection is in progress, so the checkbox is hidden. The
        // delete and edit buttons are hidden in both branches.
        if(mWorkerIdSelect == 0) {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.GONE);
            holder.mCheck.setVisibility(View.GONE);
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.GONE);
            holder.mCheck.setVisibility(View.VISIBLE);
        }



        // 删除员工
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports this row's position together with the delete action to the button
                // listener.
                mOnItemButtonClickeListner.onClick(position, ACTION_TYPE_WORKER_DELETE);

            }
        });

        // 编辑员工
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reports this row's position with the remark-edit action. The listener field is
                // read when the click happens, not when the row is bound.
                mOnItemButtonClickeListner.onClick(position, ACTION_TYPE_WORKER_REMARK_EDIT);

            }
        });

    }

    /**
     * 列表项里面子项按钮点击事件监听
     * @param listener 按钮点击监听
     */
    public void setOnItemButtonClickLitener(OnItemButtonClickListener listener) {
        // Unlike the row listener, the button handlers read this field at click time, so the
        // listener can be set after rows are bound.
        this.mOnItemButtonClickeListner = listener;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        // 头像
        SimpleDraweeView sivHead;

        // 员工姓名
        TextView tvWorkerName;

        // 员工电话
        TextView tvWorkerPhone;

        // 行业
        TextView tvIndustryName;

        // 地址
        TextView tvAddress;

        // 备注
        TextView tvWorkerRemark;

        // 删除员工按钮
        ImageView ivDelete;

        // 编辑员工按钮
        ImageView ivEdit;

        // 员工备注视图容器
        LinearLayout llRemark;

        // 多选按钮
        CheckBox mCheck;

        MyViewHolder(View itemView) {
            super(itemView);

            sivHead = (SimpleDraweeView) itemView.findViewById(R.id.siv_worker_head);
            tvWorkerName = (TextView) itemView.findViewById(R.id.tv_worker_name);
            tvWorkerPhone = (TextView) itemView.findViewById(R.id.tv_worker_phone);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_worker_delete);
            ivEdit = (ImageView) itemView.findViewById(R.id.iv_worker_edit);
            tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
            tvIndustryName = (TextView) itemView.findViewById(R.id.tv_industry);
            llRemark = (LinearLayout) itemView.findViewById(R.id.ll_worker_remark);
            tvWorkerRemark = (TextView) itemView.findViewById(R.id.tv_worker_remark);
            // The casts depend on lv_item_worker using these view types for these ids. A mismatch
            // throws ClassCastException when the row is created.
            mCheck = (CheckBox) itemView.findViewById(R.id.check);
        }

    }

    /**
     * 列表项点击事件监听接口
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * 列表项子项按钮点击事件监听接口
     */
    public interface OnItemButtonClickListener {

        /**
         *
         * @param position 列表项位置
         * @param action 列表项子项按钮动作标识
         */
        void onClick(int position, int action);

    }

}
