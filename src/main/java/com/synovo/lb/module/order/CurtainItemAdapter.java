package com.synovo.lb.module.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

/**
 * Adapter that shows each ShopItemBean as a radio button and checks at most one row, the one at
 * selectPosition. Callers move the check with setSeclection, which triggers a redraw. getView
 * reuses recycled views through a ViewHolder kept in the view's tag. Each row is labelled with the
 * three-level industry name, or with typeName when that name is empty.
 */
public class CurtainItemAdapter extends BaseAdapter {

    private Context mContext = null;

    private LayoutInflater mInflater = null;

    /** 项目数据 */
    private List<ShopItemModel.ShopItemBean> entityList;
    /**
     * -1 means no row is checked, because no position ever equals -1.
     */
    private int selectPosition = -1;

    public CurtainItemAdapter(Context context, List<ShopItemModel.ShopItemBean> itemList) {
        this.mContext = context;
        this.entityList = itemList;
        this.mInflater = LayoutInflater.from(context);// 根据context上下文加载布局
    }

    /**
     * Only the index changes, not the data. For example, setSeclection(3) followed by the redraw
     * checks row 3 and unchecks all other rows.
     */
    public void setSeclection(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView and getItem are not asked for any position.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new view gets its holder from the constructor, which also stores it in the tag, and a
        // recycled view gets the holder back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_curtain_type, parent,
                    false);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ShopItemModel.ShopItemBean entity = (ShopItemModel.ShopItemBean) getItem(position);
        if (entity != null) {
            holder.rbSelect.setText(entity.getThreeLevelIndustryName());

            // Falls back to typeName when the industry name is empty, replacing the text set just
            // above.
            if(StringUtils.isStringEmpty(entity.getThreeLevelIndustryName())){
                holder.rbSelect.setText(entity.getTypeName());
            }

            // The checked state is set in both directions because a recycled view may still be
            // checked from the row it showed before.
            if(selectPosition == position) {
                holder.rbSelect.setChecked(true);
            } else {
                holder.rbSelect.setChecked(false);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        RadioButton rbSelect;

        ViewHolder (View convertView) {
            rbSelect = (RadioButton) convertView.findViewById(R.id.rb_curtain_type_select);
            convertView.setTag(this);
        }
    }

}
