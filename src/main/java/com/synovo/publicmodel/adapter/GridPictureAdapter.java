/*
 * Fills a grid with square thumbnails of image and video paths, loaded through Fresco at a reduced
 * size. Each constructor selects a mode. The plain constructor shows every item. The "more"
 * constructor caps the grid at four cells and puts a "more" overlay on the fourth cell. The delete
 * constructor shows a delete icon on every cell except the first. Tapping an image opens
 * showBigPictureDialog with the whole list and that position. Tapping the overlay or a delete icon
 * sends the item's path string to the single registered OnItemButtonClickListener. getView reuses
 * recycled cell views through ViewHolder.
 */
package com.synovo.publicmodel.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.publicmodel.R;
import com.synovo.publicmodel.dialog.showBigPictureDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;

public class GridPictureAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater = null;
    private ArrayList<String> mInfoList;
    private OnItemButtonClickListener mOnItemButtonClickeListner;
    /**
     * Scratch value that each getView call overwrites with the URI string of the cell it is
     * binding.
     */
    private String mImgString = "";
    /**
     * When true and the list has more than three items, getCount returns four and the fourth cell
     * carries the overlay.
     */
    private boolean showMore = false;
    private boolean isImgDelete = false;

    public interface OnItemButtonClickListener {
        void onClick(String item);
    }

    public GridPictureAdapter(Context context, ArrayList<String> mInfoList) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mInfoList = mInfoList;
    }

    public GridPictureAdapter(Context context, ArrayList<String> mInfoList, boolean more) {
        this.mContext = context;
        this.showMore = more;
        this.mInflater = LayoutInflater.from(context);
        this.mInfoList = mInfoList;
        // A list of four or fewer items fits without collapsing, so the overlay is turned off. For
        // example, four items show four cells and no overlay. The list must not be null here,
        // because size() is called on it.
        if (mInfoList.size() <= 4) {
            showMore = false;
        }
    }

    public GridPictureAdapter(Context context, ArrayList<String> mList, boolean isImgDelete, int noDelete) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mInfoList = mList;
        this.isImgDelete = isImgDelete;
    }

    @Override
    public int getCount() {
        // For example, nine items in "more" mode give four cells, and position 3 carries the
        // overlay.
        if (showMore && mInfoList.size() > 3) {
            return 4;
        }
        // A null list yields zero cells.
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
        // A new view gets a ViewHolder, which stores itself as the view's tag; a recycled view
        // hands back that same holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.comment_picture_item, viewGroup, false);
            item = new ViewHolder(view);
        } else {
            item = (ViewHolder) view.getTag();
        }
        mImgString = (String) getItem(position);
        if (!mImgString.contains("http")) {
            mImgString = "file://" + mImgString;
        }

        /* 判断是否是视频，如不是设置图片监听 */
        if (mImgString.contains(".mp4")) {
            item.mImgPlay.setVisibility(View.VISIBLE);
        } else {
            item.mImgPlay.setVisibility(View.GONE);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mImgString))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(item.img_comment.getController())
                .setImageRequest(request)
                .build();
        item.img_comment.setController(controller);
        // A ratio of 1 makes the height equal to the width, so every cell is square.
        item.img_comment.setAspectRatio(1);
        if (!mImgString.contains(".mp4")) {
            item.img_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the list entries without the file prefix that was added
                    // above.
                    new showBigPictureDialog(mContext, mInfoList, position).show();
                }
            });
        } else {
            // Clearing the listener stops a recycled view from keeping the image listener of an
            // earlier cell.
            item.img_comment.setOnClickListener(null);
        }
        //动态设置显示更多的图标显示
        if (showMore && position == 3) {
            item.mTvMore.setVisibility(View.VISIBLE);
        } else {
            item.mTvMore.setVisibility(View.GONE);
        }

        //判断图片是否可以删除
        if (isImgDelete) {
            //第一张图片不需要删除
            if (position != 0) {
                // In delete mode every position except 0 shows the icon, so the first image cannot
                // be removed.
                item.ivDelete.setVisibility(View.VISIBLE);
            } else {
                item.ivDelete.setVisibility(View.GONE);
            }
        } else {
            item.ivDelete.setVisibility(View.GONE);
        }
        //动态设置显示更多的图标大小
        if (showMore && position == 3) {
            final ViewHolder finalitem = item;
            // Posting defers the work until after layout, so getWidth returns the measured width;
            // the height is then set to that width so the overlay covers the square cell.
            item.mTvMore.post(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams layoutParams = finalitem.mTvMore.getLayoutParams();
                    layoutParams.height = finalitem.mTvMore.getWidth();
                    finalitem.mTvMore.setLayoutParams(layoutParams);
                }
            });
        }

        // The listeners are set again on every bind so that they report the current position, not
        // the position of the view's previous use.
        item.mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemButtonClickeListner != null) {
                    mOnItemButtonClickeListner.onClick((String) getItem(position));
                }
            }
        });

        item.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete icon uses the same callback as the overlay and passes the item's path
                // string.
                mOnItemButtonClickeListner.onClick((String) getItem(position));
            }
        });

        return view;
    }

    public void setOnItemButtonClickLitener(OnItemButtonClickListener listner) {
        this.mOnItemButtonClickeListner = listner;
    }

    /**
     * Caches the child view lookups for one cell so that recycled views skip findViewById.
     */
    class ViewHolder {
        public ViewHolder(View view) {
            img_comment = (SimpleDraweeView) view.findViewById(R.id.img_comment);
            mTvMore = (TextView) view.findViewById(R.id.text_more);
            mLayout = (RelativeLayout) view.findViewById(R.id.layout);
            mImgPlay = (ImageView) view.findViewById(R.id.video_tip);
            ivDelete = (ImageView) view.findViewById(R.id.iv_img_delete);
            view.setTag(this);
        }

        SimpleDraweeView img_comment;
        TextView mTvMore;
        RelativeLayout mLayout;
        ImageView mImgPlay;
        ImageView ivDelete;
    }
}
