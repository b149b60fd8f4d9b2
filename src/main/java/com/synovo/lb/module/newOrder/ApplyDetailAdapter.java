/*
 * Binds a list of acceptance review records into RecyclerView rows. Each row shows the creation
 * time, an optional remark, a status label and a grid of attached media, plus the acceptance
 * remark for rejected reviews. The adapter keeps the caller's list by reference, so changes to it
 * appear after a notify call. Each bind splits the comma-separated image field into a path list.
 * The grid adapter and both click handlers share that list, and taps open either a picture list
 * screen or a video player.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.photoselect.PictureVideoPlayActivity;

import com.synovo.lb.R;
import com.synovo.lb.module.order.ShowPictureListActivity;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ApplyDetailAdapter extends RecyclerView.Adapter<ApplyDetailAdapter.MyViewHolder> {
    private Context mContext;


    private LayoutInflater mInflater = null;
    private GridPictureAdapter pictureAdapter;
    /**
     * Stored as given, not copied; a null list yields zero rows in getItemCount.
     */
    private List<OrderReviewModel.OrderReviewBean> logEntityList;

    public ApplyDetailAdapter(Context context, List<OrderReviewModel.OrderReviewBean> logEntityList) {
        this.mContext = context;
        this.logEntityList = logEntityList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return logEntityList == null ? 0 : logEntityList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself.
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.apply_detail_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final OrderReviewModel.OrderReviewBean bean = logEntityList.get(position);
        holder.mTime.setText(TimeUtils.millis2String(bean.getGmtCreated()));
        // The text is always set, but the view is hidden when the remark is empty so it takes no
        // space.
        holder.mDesc.setText(StringUtils.formatString(bean.getRemark()));
        if (StringUtils.isStringEmpty(bean.getRemark())) {
            holder.mDesc.setVisibility(View.GONE);
        } else {
            holder.mDesc.setVisibility(View.VISIBLE);
        }
        // Codes 0, 1 and 2 each get their own label; any other value, such as 3 or -1, falls
        // through to the last label.
        if (bean.getStatus() == 0) {
            holder.mState.setText("待验收");
        } else if (bean.getStatus() == 1) {
            holder.mState.setText("验收已通过");
        } else if (bean.getStatus() == 2) {
            holder.mState.setText("验收不通过");
        } else {
            holder.mState.setText("终止验收");
        }
        if (!StringUtils.isStringEmpty(bean.getImg())) {
            // Empty pieces are dropped, so "a.jpg,,b.mp4" becomes the list [a.jpg, b.mp4].
            String[] mImgArry = bean.getImg().split(",");
            final ArrayList<String> mInfoList = new ArrayList<>();
            for (int i = 0; i < mImgArry.length; i++) {
                if (!TextUtils.isEmpty(mImgArry[i])) {
                    mInfoList.add(mImgArry[i]);
                }
            }
            // A new grid adapter is built on every bind, and the field only ever holds the adapter
            // of the most recently bound row.
            pictureAdapter = new GridPictureAdapter(mContext, mInfoList, true);
            pictureAdapter.setOnItemButtonClickLitener(new GridPictureAdapter.OnItemButtonClickListener() {
                @Override
                public void onClick(String path) {
                    Intent intent = new Intent(mContext, ShowPictureListActivity.class);
                    // Sends this row's whole path list rather than the single tapped path.
                    intent.putExtra("data", mInfoList);
                    mContext.startActivity(intent);
                }
            });
            holder.mGridOne.setAdapter(pictureAdapter);

            // The video listener is installed only when some path contains ".mp4"; otherwise it is
            // cleared so a recycled row does not keep a listener bound to another row's list.
            if (bean.getImg().contains(".mp4")) {
                holder.mGridOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Taps on non-video items do nothing here; position indexes mInfoList
                        // because the grid adapter was built from that same list.
                        if (mInfoList.get(position).contains(".mp4")) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PictureVideoPlayActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("udeskkeyVideoPath", mInfoList.get(position));
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }
                    }
                });
            } else {
                holder.mGridOne.setOnItemClickListener(null);
            }
        } else {
            // Clearing the adapter stops a recycled row from still showing the previous record's
            // pictures.
            holder.mGridOne.setAdapter(null);
        }

        //验收不通过
        if (bean.getStatus() ==2){
            // The rejection block is shown only for status 2 and hidden for every other status,
            // including on recycled rows.
            holder.mLayoutNotPass.setVisibility(View.VISIBLE);
        }else {
            holder.mLayoutNotPass.setVisibility(View.GONE);
        }
        // Set for every row regardless of status; it is only seen when the block above is visible.
        holder.mTvNotPass.setText(bean.getAcceptanceRemark());
    }


    @Override
    public long getItemId(int position) {
        // Item ids are simply adapter positions.
        return position;
    }



    /**
     * Looks up the row's child views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTime;
        TextView mDesc;
        TextView mState;
        GridView mGridOne;
        LinearLayout mLayoutNotPass;
        TextView mTvNotPass;

        MyViewHolder(View view) {
            super(view);
            mDesc = (TextView) view.findViewById(R.id.desc);
            mTime = (TextView) view.findViewById(R.id.time);
            mState = (TextView) view.findViewById(R.id.apply_state);
            mGridOne = (GridView) view.findViewById(R.id.grid_apply);
            mLayoutNotPass = (LinearLayout) view.findViewById(R.id.layout_apply_fail);
            mTvNotPass = (TextView) view.findViewById(R.id.tv_order_apply_remark_not);
        }
    }

}
