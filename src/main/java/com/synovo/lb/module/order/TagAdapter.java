/*
 * Adapts a list of tag beans to rows of checkboxes labelled with each tag's name. A row is checked
 * when its bean's select flag is set or when its position equals the one stored by setPos. setPos
 * also redraws the list, and the initial value -1 matches no row.
 */
package com.synovo.lb.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.TagsModel;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater = null;
    private List<TagsModel.TagsBean> mInfoList;
    private int pos = -1;

    public TagAdapter(Context context, List<TagsModel.TagsBean> list) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        mInfoList = list;
    }

    @Override
    public int getCount() {
        return mInfoList == null ? 0 : mInfoList.size();  //mInfoList这个是listview中的数据源
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int id) {
        return id;
    }


    @Override
    public View getView(int pos, View v, ViewGroup p) {
        ViewHolder hold = null;
        if (v == null) {
            v = mInflater.inflate(R.layout.tag_item, p, false);
            hold = new ViewHolder(v);
        } else {
            hold = (ViewHolder) v.getTag();
        }
        TagsModel.TagsBean tagInfo = (TagsModel.TagsBean) getItem(pos);
        hold.mCheck.setText(tagInfo.getName());
        // Both branches set the checked state explicitly, because a recycled row keeps the state
        // of the item it showed before.
        if (tagInfo.isSelect()) {
            hold.mCheck.setChecked(true);
        } else {
            hold.mCheck.setChecked(false);
            // The parameter shadows the field, so this.pos is the position stored by setPos.
            if (this.pos == pos) {
                hold.mCheck.setChecked(true);
            } else {
                hold.mCheck.setChecked(false);
            }
        }
        return v;
    }

    /**
     * Keeps the row's CheckBox and stores itself as the view's tag so recycled rows can reuse it.
     */
    static class ViewHolder {

        CheckBox mCheck;

        ViewHolder(View v) {
            mCheck = (CheckBox) v.findViewById(R.id.checkbox);
            v.setTag(this);
        }


    }

}
