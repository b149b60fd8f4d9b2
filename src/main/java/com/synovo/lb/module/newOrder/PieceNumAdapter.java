/*
 * ListView adapter that shows one row per piece: the customer name, whether QC images exist, the
 * width, the opening mode, and the piece number with its tag name. Rows are reused through a
 * ViewHolder stored as the view's tag. setPos stores a selected index and refreshes the list.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.PieceQcList;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class PieceNumAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<PieceQcList> mList;
    /**
     * A value of -1 means no index has been selected.
     */
    int pos = -1;

    public PieceNumAdapter(Context context, List<PieceQcList> mListData) {
        this.mContext = context;
        this.mList = mListData;
        mInflater = LayoutInflater.from(context);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view gets a holder that tags itself onto the view, while a recycled view recovers
        // its holder from that tag. This path depends on the holder constructor calling setTag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.piece_num_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PieceQcList pieceNum = (PieceQcList) getItem(position);
        holder.mTvName.setText(StringUtils.formatString2(pieceNum.getConsumerPerson()));
        // An empty image string shows "/"; otherwise the row shows a view-images label.
        if (StringUtils.isStringEmpty(pieceNum.getFinishedQcImgs())) {
            holder.mTvRoomName.setText("/");
        } else {
            holder.mTvRoomName.setText("查看图片");
        }
        // Divides the width by 100 and formats it to two decimals; for example, 1250 becomes
        // "12.50". The default locale is used, so the decimal separator may differ.
        holder.mTvSize.setText(String.format("%.2f",pieceNum.getWidth()/100f));
        // Only a value of 1 shows single opening. Any other value, including 0, shows double
        // opening.
        if (pieceNum.getOpenModeNum() == 1) {
            holder.mTvOpenMode.setText("单开");
        } else {
            holder.mTvOpenMode.setText("双开");
        }
        // Puts the piece number on the first line and the formatted tag name on the second.
        holder.mTvNo.setText(pieceNum.getPieceNum() + "\n" + StringUtils.formatString(pieceNum.getPieceTagName()));
        return convertView;
    }

    static class ViewHolder {
        TextView mTvName;
        TextView mTvRoomName;
        TextView mTvSize;
        TextView mTvOpenMode;
        TextView mTvNo;

        ViewHolder(View view) {
            mTvName = view.findViewById(R.id.tv_name);
            mTvRoomName = view.findViewById(R.id.tv_room_name);
            mTvSize = view.findViewById(R.id.tv_size);
            mTvOpenMode = view.findViewById(R.id.tv_piece_number);
            mTvNo = view.findViewById(R.id.tv_no);
            // Stores the holder so getView can fetch it back when the view is recycled.
            view.setTag(this);
        }
    }
}
