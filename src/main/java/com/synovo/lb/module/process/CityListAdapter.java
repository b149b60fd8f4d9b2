/*
 * Adapts a list of CityModel.CityBean items to rows inflated from city_list_item1, each showing
 * the item's formatted name. One row can be marked as selected with a white background. setCode
 * stores the selected index and redraws the list.
 */
package com.synovo.lb.module.process;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class CityListAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private Context mContext;
    private List<CityModel.CityBean> mCityList;
    /**
     * Index of the highlighted row. The default of -1 matches no position, so nothing is
     * highlighted until setCode is called.
     */
    public int pos = -1;

    public CityListAdapter(Context mContext, List<CityModel.CityBean> CityList) {
        this.mContext = mContext;
        this.mCityList = CityList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view shows nothing.
        return mCityList == null ? 0 : mCityList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCityList.get(position);
    }

    /**
     * 点击后 设置颜色
     */
    public void setCode(int p) {
        // Passing -1 clears the highlight, since no row position equals it.
        pos = p;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.city_list_item1, parent, false);
            holder = new ViewHolder(convertView);
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CityModel.CityBean item = (CityModel.CityBean) getItem(position);
        holder.mTvName.setText(StringUtils.formatString(item.getName()));

        //防止复用
        holder.mTvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_list_bg));
        // The list background is applied first because a recycled view may still be white from an
        // earlier row. For example, with pos 2, a view reused from row 2 for row 5 is reset, and
        // only row 2 turns white again.
        if (pos == position) {
            holder.mTvName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }
        return convertView;
    }

    ViewHolder holder;

    static class ViewHolder {
        TextView mTvName;


        ViewHolder(View view) {
            mTvName = (TextView) view.findViewById(R.id.tv_name);
            view.setTag(this);
        }
    }
}
