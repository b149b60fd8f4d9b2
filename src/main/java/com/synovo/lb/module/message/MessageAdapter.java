/*
 * Renders notice messages as RecyclerView rows inflated from message_list_item, each showing
 * title, HTML-rendered content, formatted creation time, an unread mark and a type icon.
 * MyViewHolder looks up the five child views once per inflated row, and onBindViewHolder fills
 * them from the bean at the bound position. The list is held by reference and read on every bind,
 * so the owning screen mutates it and calls notifyDataSetChanged to refresh. A listener set
 * through setOnItemClickLitener is attached during binding and receives the row view and position.
 */
package com.synovo.lb.module.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.NoticeMessageModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {

    private Context mContext;
    private List<NoticeMessageModel.NoticeMessageBean> mMessageList;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater mInflater = null;


    public MessageAdapter(Context context, List<NoticeMessageModel.NoticeMessageBean> messageList) {
        mContext = context;
        mMessageList = messageList;
        mInflater = LayoutInflater.from(context);
    }


    public void setOnItemClickLitener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return mMessageList == null ? 0 : mMessageList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The listener is read at bind time, so rows bound before it is set have no click handler
        // until they are bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }

        NoticeMessageModel.NoticeMessageBean bean = mMessageList.get(position);
        holder.mType.setText(bean.getTitle());
        holder.mDesc.setText(Html.fromHtml(bean.getContent()));
        holder.mTime.setText(TimeUtils.millis2String(bean.getGmtCreated()));

        // The mark shows when the read flag is false and hides when true; both cases are set so a
        // recycled holder does not keep the previous bean's state.
        if (bean.isReadFlag()) {
            holder.mImgMark.setVisibility(View.GONE);
        } else {
            holder.mImgMark.setVisibility(View.VISIBLE);
        }

        // Four message types, system, reply, supplier and coupons, keep the bean's title and get
        // the system icon; every other type value goes to the else branch.
        if (bean.getMessageType() == AbkEnums.MessageTypeEnum.SYSTEM.getValue()
                || bean.getMessageType() == AbkEnums.MessageTypeEnum.REPLY.getValue()
                || bean.getMessageType() == AbkEnums.MessageTypeEnum.SUPPLIER_MESSAGE.getValue()||
        bean.getMessageType()== AbkEnums.MessageTypeEnum.COUPONS_MESSAGE.getValue()) {
            holder.mImgType.setImageResource(R.mipmap.ic_msg_system);
        } else {
            // Overwrites the title set a few lines above with a fixed label, so all rows in this
            // branch share one heading whatever the bean's title is.
            holder.mType.setText("订单消息");
            holder.mImgType.setImageResource(R.mipmap.ic_msg_order);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so the row at position 2 reports id 2.
        return position;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mType;
        TextView mDesc;
        TextView mTime;
        ImageView mImgMark;
        ImageView mImgType;

        MyViewHolder(View itemView) {
            super(itemView);
            mType = (TextView) itemView.findViewById(R.id.tv_type);
            mDesc = (TextView) itemView.findViewById(R.id.title);
            mTime = (TextView) itemView.findViewById(R.id.time);
            mImgMark = (ImageView) itemView.findViewById(R.id.mark);
            mImgType = (ImageView) itemView.findViewById(R.id.img_type);
        }
    }
}
