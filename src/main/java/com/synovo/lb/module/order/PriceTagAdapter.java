/*
 * Adapts a list of industry entries into rows with a name and a checkbox, reusing rows through a
 * holder stored in the view's tag. Checkbox state comes from each entry's own select flag until a
 * single position is chosen with setPos. From then on, that position overrides the flags on every
 * row.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class PriceTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<IndustryModel.IndustryBean> mIndustryList;
    private LayoutInflater mInflater = null;
    /**
     * -1 means no forced choice; any other value is the index of the one row shown as checked.
     */
    int pos = -1;

    public PriceTagAdapter(Context c, List<IndustryModel.IndustryBean> list) {
        mContext = c;
        mIndustryList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Redraws at once so the new choice replaces earlier check marks.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
    //获取个数
    @Override
    public int getCount() {
        return mIndustryList == null ? 0 : mIndustryList.size();
    }

    //获取条目
    @Override
    public Object getItem(int arg0) {
        return mIndustryList.get(arg0);
    }

    //获取id
    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row gets a new holder; a recycled row reuses the holder its constructor stored
        // in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_list_item, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndustryModel.IndustryBean industryBean = (IndustryModel.IndustryBean) getItem(position);
        holder.tvIndustryName.setText(StringUtils.formatString(industryBean.getName()));
        if (industryBean.isSelect()) {
            holder.cbSelect.setChecked(true);
        } else {
            holder.cbSelect.setChecked(false);
        }
        // When pos is set, the entry flags are ignored: pos = 2 checks row 2 only and unchecks
        // every other row, even rows whose bean is selected.
        if (pos != -1) {
            if (pos == position) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView tvIndustryName; //行业名称
        CheckBox cbSelect; //选择

        /**
         * Storing itself as the view's tag lets getView fetch it from a recycled convertView
         * instead of looking up the views again.
         */
        ViewHolder(View convertView) {
            tvIndustryName = (TextView) convertView.findViewById(R.id.tv_industry_name);
            cbSelect = (CheckBox) convertView.findViewById(R.id.cb_industry_select);
            convertView.setTag(this);
        }
    }
}
