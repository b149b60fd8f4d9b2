/*
 * Binds measure records to list rows showing creation time, name and a thumbnail, plus a state
 * label and upload button for records flagged as cached. Row taps and upload taps are passed with
 * the adapter position to listeners the activity registers before binding. The list is held by
 * reference, so the activity's clear and addAll calls show once it calls notifyDataSetChanged.
 */
package com.synovo.lb.module.measure;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.MeasureModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class MeasureRecordAdapter extends RecyclerView.Adapter<MeasureRecordAdapter.MyViewHolder> {

    private static final String TAG = "MeasureRecordAdapter";
    private Context mContext;
    private List<MeasureModel.MeasureBean> mRecordList;
    private LayoutInflater mInflater = null;

    /**
     * Leaves the list null, in which case getItemCount reports 0 rows.
     */
    public MeasureRecordAdapter(Context context){
        mContext = context;
    }

    public MeasureRecordAdapter(Context context,List<MeasureModel.MeasureBean> listRecordList){
        mContext = context;
        mRecordList = listRecordList;
        mInflater = LayoutInflater.from(context);
    }

    private OnItemClickLitener mOnItemClickLitener;
    private OnUploadClickLitener mUploadClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener){
        mOnItemClickLitener = onItemClickLitener;
    }
    public void setOnUploadClickLitener(OnUploadClickLitener uploadClickLitener){
        mUploadClickLitener = uploadClickLitener;
    }

    @Override
    public int getItemCount() {
        return mRecordList == null? 0 : mRecordList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.lv_item_measure_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Listeners are attached during binding, so only those set before a row is bound take
        // effect; the position is captured at bind time.
        if (mOnItemClickLitener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        MeasureModel.MeasureBean measureRecordEntity = mRecordList.get(position);
        holder.mTime.setText(TimeUtils.millis2String(measureRecordEntity.getGmtCreated()));
        holder.mSpaceName.setText(measureRecordEntity.getMeasureName());
        // Ceiling-blind records always show a fixed label instead of their measure name.
        if(measureRecordEntity.getWindowType()== AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue()){
            holder.mSpaceName.setText("天棚帘");
        }
        // Visibility is set in both branches because recycled holders keep the state of their
        // previous record.
        if(measureRecordEntity.isCache()){
            holder.mTvState.setVisibility(View.VISIBLE);
            holder.mTvUpload.setVisibility(View.VISIBLE);
        }else{
            holder.mTvState.setVisibility(View.GONE);
            holder.mTvUpload.setVisibility(View.GONE);
        }
        if (mUploadClickLitener != null) {
            holder.mTvUpload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mUploadClickLitener.onItemClick(holder.mTvUpload, position);
                }
            });
        }
        String measureImg = CommonUtils.getTaskImgFirst(measureRecordEntity.getImg());
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(measureImg.contains("http") ? measureImg : "file://" + measureImg))
                .setResizeOptions(new ResizeOptions(300,300))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.mMeasureImg.getController())
                .setImageRequest(imageRequest)
                .build();
        holder.mMeasureImg.setController(controller);
    }

    @Override
    public long getItemId(int position) {
        // Row ids equal positions, so they are not stable across list changes.
        return position;
    }
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mSpaceName;
        TextView mTvState;
        TextView mTvUpload;
        TextView mTime;
        SimpleDraweeView mMeasureImg;

        MyViewHolder(View itemView) {
            super(itemView);
            mSpaceName = (TextView) itemView.findViewById(R.id.tv_space_name);
            mTvState = (TextView) itemView.findViewById(R.id.tv_state);
            mTvUpload = (TextView) itemView.findViewById(R.id.tv_upload);
            mTime = (TextView) itemView.findViewById(R.id.tv_record_measure_time);
            mMeasureImg = (SimpleDraweeView) itemView.findViewById(R.id.sdv_measure_img);
        }
    }
    /**
     * Called with the whole row view and its bound position.
     */
    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
    }

    /**
     * Same signature as the row listener, but the view passed is the upload button.
     */
    public interface OnUploadClickLitener {
        void onItemClick(View view, int position);
    }
}
