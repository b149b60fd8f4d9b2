/*
 * Shows one image per activity bean in list rows built from the pictrue_list_item layout. getView
 * reuses rows through a ViewHolder kept in the row's tag. It loads each bean's image address
 * through Fresco's image pipeline, asking for a decode resized toward 690 by 115 pixels. The
 * listener setter only stores the listener.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.synovo.lb.R;
import com.synovo.lb.bean.ActivityListModel;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.List;

public class PictureListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<ActivityListModel.ActivityListBean> listBeans;

    public PictureListAdapter(Context context, List<ActivityListModel.ActivityListBean> listBeans) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.listBeans = listBeans;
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
        // A null list gives zero rows.
        return listBeans == null ? 0 : listBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return listBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pictrue_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ActivityListModel.ActivityListBean model = (ActivityListModel.ActivityListBean) getItem(position);

        // The image string is parsed as a Uri. ResizeOptions lets the pipeline downsample the
        // decoded bitmap toward 690 by 115, keeping memory per row bounded.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(model.getImages()))
                        .setResizeOptions(new ResizeOptions(690, 115))
                        .build();
        // The recycled view's current controller is passed as the old controller so Fresco can
        // reuse it when rebinding. The cast assumes Fresco's default controller builder produces a
        // PipelineDraweeController.
        PipelineDraweeController controller = (PipelineDraweeController)
                Fresco.newDraweeControllerBuilder()
                        .setOldController(viewHolder.mImg.getController())
                        .setImageRequest(imageRequest)
                        .build();
        viewHolder.mImg.setController(controller);

        return convertView;
    }

    static class ViewHolder {
        SimpleDraweeView mImg;

        /**
         * The holder stores itself as the row's tag so later getView calls on this recycled row
         * can retrieve it.
         */
        ViewHolder(View view) {
            mImg = view.findViewById(R.id.img);
            view.setTag(this);
        }
    }

}
