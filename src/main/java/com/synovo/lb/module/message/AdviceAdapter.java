/*
 * Binds a list of advice beans to RecyclerView rows inflated from advice_list_item2. MyViewHolder
 * looks up each row's child views once per inflation, so onBindViewHolder only fills them in. The
 * constructor's list is read directly on every count and bind, so a caller that changes it and
 * notifies the adapter sees the new rows. An optional click listener, if set, is attached while
 * binding and gets the row view and its position. Each row shows title, HTML-rendered content and
 * formatted creation time, a "look more" layout only when the bean has a URL, and a tag image only
 * on the first row.
 */
package com.synovo.lb.module.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.AdviceModel;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class AdviceAdapter extends RecyclerView.Adapter<AdviceAdapter.MyViewHolder> {

    private Context mContext;
    private List<AdviceModel.AdviceBean> mMessageList;
    private OnItemClickLitener mOnItemClickLitener;
    private LayoutInflater mInflater = null;


    public AdviceAdapter(Context context, List<AdviceModel.AdviceBean> messageList) {
        mContext = context;
        mMessageList = messageList;
        mInflater = LayoutInflater.from(context);
    }


    /**
     * The listener is read in onBindViewHolder, so rows bound before this call get no click
     * handler until they are bound again; passing null stops new bindings from attaching one.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any data arrives.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.advice_list_item2, parent, false));
    }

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

        AdviceModel.AdviceBean bean = mMessageList.get(position);
        holder.mTvTitle.setText(bean.getTitle());
        // Content is parsed as HTML markup, so tags in it become styling instead of showing as
        // literal text.
        holder.mTvContent.setText(Html.fromHtml(bean.getContent()));
        holder.mTvTime.setText(TimeUtils.millis2String(bean.getGmtCreated()));

        // Both branches set visibility because holders are recycled: a holder that last showed a
        // bean with a URL would otherwise keep the layout visible for a bean whose URL is empty.
        if (StringUtils.isStringEmpty(bean.getUrl())) {
            holder.mLayoutLookMore.setVisibility(View.GONE);
        } else {
            holder.mLayoutLookMore.setVisibility(View.VISIBLE);
        }

        // Only position 0 shows the tag image; rows at positions 1 and 2 hide it, even when their
        // holder last displayed row 0.
        if (position == 0) {
            holder.mImgTag.setVisibility(View.VISIBLE);
        } else {
            holder.mImgTag.setVisibility(View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at position 3 reports id 3, and ids shift when items are
        // inserted or removed before it.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvTime;
        ImageView mImgTag;
        TextView mTvContent;
        LinearLayout mLayoutLookMore;

        MyViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mImgTag = (ImageView) itemView.findViewById(R.id.img_tag);
            mLayoutLookMore = (LinearLayout) itemView.findViewById(R.id.layout_look_more);
        }
    }
}
