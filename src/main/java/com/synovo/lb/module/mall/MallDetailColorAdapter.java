/*
 * Backs a grid of attribute options, each drawn as a radio button showing getAttrName. At most one
 * option is checked, and that is tracked here by the index selectPosition rather than by the
 * buttons. Every getView call sets the checked state from that index, so the choice survives view
 * recycling, and setSelection redraws the whole grid.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsAttrModel;

import java.util.List;

/**
 * @Description :颜色选择的gv
 */
public class MallDetailColorAdapter extends BaseAdapter {

    private Context mContext;
    private List<MallGoodsAttrModel.MallGoodsAttrBean> entityList;
    private LayoutInflater mInflater = null;
    /**
     * Index into entityList of the checked option; -1 means no option is checked.
     */
    private int selectPosition = -1;

    public MallDetailColorAdapter(Context context, List<MallGoodsAttrModel.MallGoodsAttrBean> entityList) {
        this.mContext = context;
        this.entityList = entityList;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Callers must call this when the user picks an option, since any checked state a button gets
     * by itself is overwritten on the next getView.
     */
    public void setSelection(int position) {
        this.selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return entityList == null ? 0 : entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gv_item_curtain_type, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // Recycled views carry the holder that their constructor stored as the tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MallGoodsAttrModel.MallGoodsAttrBean goodsAttr = (MallGoodsAttrModel.MallGoodsAttrBean) getItem(position);
        if (goodsAttr != null) {
            viewHolder.rbSelect.setText(goodsAttr.getAttrName());
            // Both branches are needed, because a recycled button may still be checked from an
            // earlier position.
            if (selectPosition == position) {
                viewHolder.rbSelect.setChecked(true);
            } else {
                viewHolder.rbSelect.setChecked(false);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        RadioButton rbSelect;

        ViewHolder(View view) {
            rbSelect = (RadioButton) view.findViewById(R.id.rb_curtain_type_select);
            // The holder is saved as the tag so that a later recycled view can get it back without
            // calling findViewById again.
            view.setTag(this);
        }
    }
}
