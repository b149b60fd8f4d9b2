/*
 * Binds a list of TagsBean to rows that each show a name and a checkbox, and recycles rows through
 * a ViewHolder stored in each row's tag. A row's checkbox follows the item's select flag unless
 * setPos has chosen an index, which then overrides the flags for every row.
 */
package com.synovo.lb.module.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.TagsModel;

import java.util.List;

public class ShopFromAdapter extends BaseAdapter {

    private List<TagsModel.TagsBean> mIndustryList;

    private Context mContext;
    private LayoutInflater mInflater = null;
    /**
     * -1 means there is no override. Any other value makes getView tick only the row at that
     * position.
     */
    int pos = -1;

    public ShopFromAdapter(Context context, List<TagsModel.TagsBean> data) {
        mContext = context;
        mIndustryList = data;
        mInflater = LayoutInflater.from(context);
    }

    public void setPos(int pos) {
        this.pos = pos;
        // Redraws the list so the rows already on screen pick up the new index straight away.
        notifyDataSetChanged();
    }

    public int getCount() {
        // A null list gives an empty adapter instead of throwing.
        return mIndustryList == null ? 0 : mIndustryList.size();
    }

    public Object getItem(int pos) {
        return mIndustryList.get(pos);
    }

    public long getItemId(int pos) {
        return pos;
    }

    public View getView(int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row gets a fresh holder, which attaches itself to the view's tag. The else branch
        // depends on that tag being there when the view is recycled.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.select_list_item, parent,
                    false);
            holder = new ViewHolder(convertView);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        TagsModel.TagsBean item = (TagsModel.TagsBean) getItem(postion);
        holder.tvIndustryName.setText(item.getName());
        // Both branches set the checkbox because a recycled row still carries the checked state of
        // the item it showed last.
        if (item.isSelect()) {
            holder.cbSelect.setChecked(true);
        } else {
            holder.cbSelect.setChecked(false);
        }
        // For example, with pos 1, row 1 is ticked and rows 0 and 2 are cleared, whatever their
        // flags say.
        if (pos != -1) {
            if (pos == postion) {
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

        ViewHolder(View v) {
            tvIndustryName = (TextView) v.findViewById(R.id.tv_industry_name);
            cbSelect = (CheckBox) v.findViewById(R.id.cb_industry_select);
            v.setTag(this);
        }
    }

}
