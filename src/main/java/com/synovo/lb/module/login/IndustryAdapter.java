/*
 * Binds a list of IndustryBean to rows inflated from select_list_item, each showing a name and a
 * checkbox. getView reuses recycled rows through a ViewHolder stored as the row's tag. It picks
 * the name or skill name for the text and sets the checkbox from the bean's select flag. A
 * position set through setPos overrides those flags. The list is kept by reference, so changes the
 * caller makes to it appear after the next redraw.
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
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
    private Context mContext;
    private List<IndustryModel.IndustryBean> mIndustryList;

    private LayoutInflater mInflater = null;
    /**
     * -1 means no override; any other value makes that row the only checked one, whatever the
     * beans' flags say.
     */
    int pos = -1;

    public IndustryAdapter(Context context, List<IndustryModel.IndustryBean> models) {
        mContext = context;
        mIndustryList = models;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * notifyDataSetChanged makes the visible rows bind again, so the new override shows at once.
     */
    public void setPos(int p) {
        pos = p;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView asks for no rows and getItem is never reached
        // with a null list.
        return mIndustryList == null ? 0 : mIndustryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIndustryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IndustryAdapter.ViewHolder holder = null;
        // A fresh row gets a holder that tags itself onto the view; a recycled row gets its holder
        // back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.select_list_item, parent, false);
            holder = new IndustryAdapter.ViewHolder(convertView);
        } else {
            holder = (IndustryAdapter.ViewHolder) convertView.getTag();
        }

        final IndustryModel.IndustryBean model = (IndustryModel.IndustryBean) getItem(position);
        // Falls back to the skill name when the name is empty, so one row layout serves both kinds
        // of bean.
        if (!StringUtils.isStringEmpty(model.getName())) {
            holder.tvIndustryName.setText(model.getName());
        } else {
            holder.tvIndustryName.setText(model.getSkillName());
        }


        // Both branches set the box explicitly because a recycled row keeps the checked state of
        // whatever row it showed before.
        if (model.isSelect()) {
            holder.cbSelect.setChecked(true);
        } else {
            holder.cbSelect.setChecked(false);
        }

        // With pos = 3, row 3 is checked and every other row is unchecked, even rows whose bean
        // has select true.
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
        TextView tvIndustryName;
        CheckBox cbSelect;

        ViewHolder(View view) {
            tvIndustryName = view.findViewById(R.id.tv_industry_name);
            cbSelect = view.findViewById(R.id.cb_industry_select);
            // Storing the holder as the tag is what lets getView recover it for recycled rows
            // without calling findViewById again.
            view.setTag(this);
        }
    }


}
