/*
 * ListView adapter for the account picker, where each row shows a user name and a checkbox checked
 * when that name equals the one passed to the constructor. Rows are recycled through a ViewHolder
 * kept as the row view's tag.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class UserListAdapter extends BaseAdapter {


    private List<UserModel.UserBean> mList;
    private Context mContext;
    private LayoutInflater mInflater = null;
    int pos = -1;
    private String userName = "我的账户";

    public UserListAdapter(Context mContext, List<UserModel.UserBean> mList,String name) {
        this.mContext = mContext;
        // Keeps the caller's list itself rather than a copy, so its changes show after
        // notifyDataSetChanged.
        this.mList = mList;
        this.userName = name;
        mInflater = LayoutInflater.from(mContext);
    }
    public void setPos(int pos){
        this.pos = pos;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list gives no rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the id.
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // Inflates only when no recycled view is given; otherwise the holder stored as the view's
        // tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_list_item, viewGroup, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserModel.UserBean item = (UserModel.UserBean) getItem(position);
        holder.tvIndustryName.setText(StringUtils.formatString(item.getUserName()));

        // Compares names, not ids, so every row whose name equals userName is checked; the else
        // branch clears the check left on a recycled row.
        if (item.getUserName().equals(userName)){
            holder.cbSelect.setChecked(true);
        }else{
            holder.cbSelect.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tvIndustryName;
        CheckBox cbSelect;

        ViewHolder(View view) {
            tvIndustryName = (TextView) view.findViewById(R.id.tv_industry_name);
            cbSelect = (CheckBox) view.findViewById(R.id.cb_industry_select);
            // Storing the holder as the tag is what lets getView reuse it for recycled views.
            view.setTag(this);
        }
    }
}
