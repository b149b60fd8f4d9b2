/*
 * Lists category choices as radio buttons, one per CategoryBean. Each button's text is the bean's
 * skill name and its checked state is the bean's own isSelect flag.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.synovo.lb.R;
import com.synovo.lb.bean.CategoryModel;

import java.util.List;

public class MallFilterAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;
    private List<CategoryModel.CategoryBean> entityList;
    private Context mContext;
    /**
     * Starts at -1, and setSeclection overwrites it. The checked state drawn in getView still
     * comes from each bean's isSelect flag.
     */
    private int selectPosition=-1;

    public MallFilterAdapter(Context context, List<CategoryModel.CategoryBean> list) {
        this.mContext = context;
        this.entityList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the position and calls notifyDataSetChanged, so every visible row is bound again.
     */
    public void setSeclection(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.entityList == null ? 0 : this.entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_curtain_type, parent, false);
            mHolder = new ViewHolder(convertView);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        CategoryModel.CategoryBean entityItem = (CategoryModel.CategoryBean) getItem(position);
        // A null bean leaves a recycled button with the text and checked state of the row it
        // showed before.
        if (entityItem != null) {
            mHolder.rbSelect.setText(entityItem.getSkillName());
            mHolder.rbSelect.setChecked(entityItem.isSelect());
        }

        return convertView;
    }

    /**
     * Stores itself as the row view's tag, so getView finds it again when the view is recycled.
     */
    static class ViewHolder {
        RadioButton rbSelect;

        ViewHolder(View view) {
            rbSelect = (RadioButton) view.findViewById(R.id.rb_curtain_type_select);
            view.setTag(this);
        }

    }


}
