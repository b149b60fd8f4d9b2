/*
 * Feeds a GridView from a list of image paths and loads each cell through Fresco at reduced size.
 * getView turns each path into a URI, shows a play badge for video paths, and wires the cell's
 * delete badge to OnItemButtonClickListener with that cell's own path. The list is stored, not
 * copied, so the caller edits it and then calls notifyDataSetChanged.
 */
package com.synovo.publicmodel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.synovo.publicmodel.R;

import java.util.ArrayList;

/**
 * 上传图片的格子: 第 0 格是调用方放进列表的"添加图片"(res:///…), 其后是选好的本地图片或网络图片。
 * 点格子由 GridView 的 OnItemClickListener 处理(第 0 格选图, 其余预览);
 * 可删除时第 0 格以外显示删除角标, 点角标把该格的路径报给 OnItemButtonClickListener。
 */
public class GridPictureUploadAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The caller's list, in which index 0 is the add cell.
     */
    private ArrayList<String> mInfoList;
    /**
     * Set once in the constructor. When it is false, no cell shows the delete badge.
     */
    private boolean isImgDelete;
    private OnItemButtonClickListener mOnItemButtonClickListener;

    public interface OnItemButtonClickListener {
        void onClick(String item);
    }

    public GridPictureUploadAdapter(Context context, ArrayList<String> mInfoList, boolean isImgDelete) {
        this.mInflater = LayoutInflater.from(context);
        this.mInfoList = mInfoList;
        this.isImgDelete = isImgDelete;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of failing.
        return mInfoList == null ? 0 : mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder item;
        // A recycled view carries its ViewHolder as its tag, which the ViewHolder constructor
        // sets, so findViewById runs only for new cells.
        if (view == null) {
            view = mInflater.inflate(R.layout.comment_picture_item, viewGroup, false);
            item = new ViewHolder(view);
        } else {
            item = (ViewHolder) view.getTag();
        }
        String path = (String) getItem(position);
        // 网络图片和资源图片原样用, 本地文件加 file://
        if (!path.contains("http") && !path.startsWith("res:")) {
            path = "file://" + path;
        }
        // The check runs on the whole path, so a name such as "clip.mp4" shows the play icon over
        // its thumbnail.
        item.mImgPlay.setVisibility(path.contains(".mp4") ? View.VISIBLE : View.GONE);

        // Decoding at about 300×300 stops large photos from being loaded into memory at full size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(path))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled view is bound again.
        item.img_comment.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(item.img_comment.getController())
                .setImageRequest(request)
                .build());
        item.img_comment.setAspectRatio(1);

        // Cell 0 never gets the badge, so the add cell can't be removed.
        item.ivDelete.setVisibility(isImgDelete && position != 0 ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so it reports the path of the position now
        // shown and not the one the recycled view showed before.
        item.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemButtonClickListener != null) {
                    mOnItemButtonClickListener.onClick((String) getItem(position));
                }
            }
        });
        return view;
    }

    public void setOnItemButtonClickLitener(OnItemButtonClickListener listener) {
        this.mOnItemButtonClickListener = listener;
    }

    class ViewHolder {
        SimpleDraweeView img_comment;
        ImageView mImgPlay;
        ImageView ivDelete;

        ViewHolder(View view) {
            img_comment = (SimpleDraweeView) view.findViewById(R.id.img_comment);
            mImgPlay = (ImageView) view.findViewById(R.id.video_tip);
            ivDelete = (ImageView) view.findViewById(R.id.iv_img_delete);
            view.setTag(this);
        }
    }
}
