/*
 * List adapter that shows region entries by name, each with a checkbox. mCode decides how the
 * checkboxes are set: -2 uses each entry's own isSelect flag. Any other value checks only the row
 * whose position equals it, so the default -1 checks none. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.synovo.lb.module.personal.address;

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

public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityModel.CityBean> mCityList;
    private LayoutInflater mInflater = null;
    /**
     * Either -2 or a row position; setCode changes it and redraws the list.
     */
    public long mCode = -1;


    public AddressAdapter(Context context, List<CityModel.CityBean> model) {
        this.mContext = context;
        this.mCityList = model;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, not region codes.
        return position;
    }

    public void setCode(long code) {
        this.mCode = code;
        notifyDataSetChanged();

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row carries the holder that the ViewHolder constructor stored in its tag.
            holder = (AddressAdapter.ViewHolder) convertView.getTag();
        }

        CityModel.CityBean cb = (CityModel.CityBean) getItem(position);
        holder.tvIndustryName.setText(StringUtils.formatString(cb.getName()));

        // -2 means multi-select: each item keeps its own checked state
        if (mCode == -2) {
            holder.cbSelect.setChecked(cb.isSelect);
        } else {
            // Compares the row position with mCode; e.g. mCode 3 checks only the fourth row.
            if (mCode == position) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvIndustryName;
        CheckBox cbSelect;

        ViewHolder(View view) {
            this.tvIndustryName = (TextView) view.findViewById(R.id.tv_industry_name);
            this.cbSelect = (CheckBox) view.findViewById(R.id.cb_industry_select);
            view.setTag(this);
        }
    }
}
