/*
 * ListView adapter showing one text and time per tracking entry, in list order. Rows are recycled,
 * and each row's ViewHolder is stored as the view tag. A null list gives zero rows.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.utils.StringUtils;

import java.util.List;

/**
 * 物流轨迹: 一行一条, 内容和时间(第一条是最新的)
 */
public class ExpressLogAdapter extends BaseAdapter {

    private Context mContext;
    private List<ExpressModel.ExpressBean> entityList;
    /**
     * Created once in the constructor from the given context and reused for every row.
     */
    private LayoutInflater mInflater = null;

    public ExpressLogAdapter(Context context, List<ExpressModel.ExpressBean> entityList) {
        this.mContext = context;
        this.entityList = entityList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and given a holder; a recycled row takes its holder from the
        // tag set in the ViewHolder constructor.
        if (view == null) {
            view = mInflater.inflate(R.layout.lv_item_express_log, parent, false);
            viewHolder = new ViewHolder(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both fields pass through formatString before display.
        ExpressModel.ExpressBean entity = (ExpressModel.ExpressBean) getItem(position);
        viewHolder.mTvContext.setText(StringUtils.formatString(entity.getContext()));
        viewHolder.mTvTime.setText(StringUtils.formatString(entity.getTime()));
        return view;
    }

    static class ViewHolder {
        TextView mTvContext, mTvTime;

        ViewHolder(View view) {
            mTvContext = view.findViewById(R.id.tv_context);
            mTvTime = view.findViewById(R.id.tv_time);
            // Tagging here ties the row to its holder, which getView relies on when the row comes
            // back as a recycled view.
            view.setTag(this);
        }
    }
}
