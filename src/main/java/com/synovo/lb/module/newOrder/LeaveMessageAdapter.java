/*
 * Renders order messages as ListView rows, each holding two alternative layouts of which only one
 * is visible. Entries whose role equals 4 use the first layout, and all others use the second,
 * which also shows the sender's real name. Rows are recycled through ViewHolder tags. The data
 * list is the caller's own list, read on each bind, so changes the caller makes in place show up
 * after notifyDataSetChanged.
 */
package com.synovo.lb.module.newOrder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.LeaveMessageBean;
import com.synovo.publicmodel.utils.TimeUtils;

import java.util.List;

public class LeaveMessageAdapter extends BaseAdapter{
    private Context mContext; //上下文件变量
    private LayoutInflater mInflater = null; //布局文件
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<LeaveMessageBean> mList;//数据源


    public LeaveMessageAdapter(Context mContext, List<LeaveMessageBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList==null?0: mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;//声明一个静态布局
        if (convertView == null) {//如果缓存不存在，新建布局
            //根据自定义的Item布局加载布局
            convertView = mInflater.inflate(R.layout.leave_message_list_item, parent,false);
            holder = new ViewHolder(convertView);//新建Holder并将findViewById控件绑定至Holder对应属性中
        } else {//如果缓存存在，使用它
            holder = (ViewHolder) convertView.getTag();//使用原有的布局
        }
        final LeaveMessageBean entity = (LeaveMessageBean) getItem(position);//从这个列表里取数据
        // Time and text are written into both layouts, so whichever layout the role check leaves
        // visible is filled, on new and recycled rows alike.
        holder.mTvTime1.setText(TimeUtils.millis2String(entity.getGmtCreated()));
        holder.mTvTime2.setText(TimeUtils.millis2String(entity.getGmtCreated()));
        holder.mTvMessage1.setText(entity.getRemark());
        holder.mTvMessage2.setText(entity.getRemark());

        // Each branch sets both visibilities, since a recycled row may last have shown an entry of
        // the other role.
        if(entity.getRole() == 4){
            holder.mLayout1.setVisibility(View.VISIBLE);
            holder.mLayout2.setVisibility(View.GONE);
        }else {
            holder.mLayout1.setVisibility(View.GONE);
            holder.mLayout2.setVisibility(View.VISIBLE);
            // The name is set only in this branch, for rows shown in the second layout.
            holder.mTvName.setText(entity.getRealName());
        }
        return convertView;
    }

    static
    class ViewHolder {//静态控件
        TextView mTvTime1;
        TextView mTvMessage1;
        TextView mTvTime2;
        TextView mTvMessage2;
        TextView mTvName;
        LinearLayout mLayout1;
        LinearLayout mLayout2;

        ViewHolder(View rootView) {//将findViewById控件绑定至Holder对应属性中
            mTvMessage1 = (TextView) rootView.findViewById(R.id.tv_message1);
            mTvMessage2 = (TextView) rootView.findViewById(R.id.tv_message2);
            mTvTime1 =  rootView.findViewById(R.id.tv_time1);
            mTvTime2 =  rootView.findViewById(R.id.tv_time2);
            mTvName = rootView.findViewById(R.id.tv_name);
            mLayout1 = rootView.findViewById(R.id.layout1);
            mLayout2 = rootView.findViewById(R.id.layout2);
            // Stored as the tag so getView can reuse this holder when the row is recycled.
            rootView.setTag(this);
        }
    }
}
