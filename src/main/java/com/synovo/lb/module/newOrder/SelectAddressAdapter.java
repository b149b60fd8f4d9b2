/*
 * Binds a list of CityModel.CityBean items to rows of address_list_item, showing each name through
 * StringUtils.formatString and a check box on at most one row. The selected row is the list
 * position stored in mCode. setCode changes that position and calls notifyDataSetChanged, so the
 * visible rows redraw with the new check state.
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
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class SelectAddressAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<CityModel.CityBean> mCityList;
    /**
     * Holds a list position, not an item id. Positions start at 0, so -1 matches no row and no
     * check box shows until setCode is called.
     */
    public int mCode = -1;

    public SelectAddressAdapter(Context context,List<CityModel.CityBean> mCityList) {
        mContext = context;
        this.mCityList = mCityList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getItem never runs
        // against it.
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCityList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setCode(int code) {
        mCode = code;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            view = mInflater.inflate(R.layout.address_list_item, viewGroup, false);
            holder = new ViewHolder(view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CityModel.CityBean item = (CityModel.CityBean) getItem(i);
        holder.tvName.setText(StringUtils.formatString(item.getName()));
        // Both branches set the checked state and the visibility because a recycled row keeps
        // whatever the last position bound to it left behind.
        if (mCode == i) {
            holder.mCheck.setChecked(true);
            holder.mCheck.setVisibility(View.VISIBLE);
        } else {
            holder.mCheck.setChecked(false);
            holder.mCheck.setVisibility(View.GONE);
        }
        return view;
    }

    static class ViewHolder {
        TextView tvName;
        CheckBox mCheck;

        ViewHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_name);
            mCheck = (CheckBox) view.findViewById(R.id.check);
            view.setTag(this);
        }
    }
}
