/*
 * Shows one row per MallTuanhuoBean. Each row has a negative amount formatted by
 * CommonUtils.countPrice and a line giving the model, the quantity deducted from the stockpile and
 * the quantity left, both in the entity's unit. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallTuanhuoBean;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.List;

public class MallTunhuoDetailAdapter extends BaseAdapter {
	
	// 转换的上下文环境
	private Context mContext;
	private List<MallTuanhuoBean> entityList;
	private LayoutInflater mInflater = null;

	public MallTunhuoDetailAdapter(Context context, List<MallTuanhuoBean> entityList) {
		this.mContext = context;
		this.entityList = entityList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still indexes the list directly.
		return entityList == null ? 0 : entityList.size();
	}

	// 获取当前选项
	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	// 获取当前 id
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取view ,绘制 item
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.mall_car_detail_list, parent, false);
			viewHolder = new ViewHolder(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		MallTuanhuoBean entity = (MallTuanhuoBean) getItem(position);
		if (entity != null){
			// The deducted amount always gets a leading minus before the currency sign.
			viewHolder.mTvPrice.setText("-￥"+ CommonUtils.countPrice(entity.getSubCost()));
			// The unit is used four times. For example, model "A", unit "米", subMeters 2.5 and
			// leftMeters 10 give "A 扣除囤货米数：2.50米   剩余米数：10.00米". Quantities always show two
			// decimals.
			viewHolder.mTvRemark.setText(String.format("%s"
							+" 扣除囤货%s数：%.2f%s   剩余%s数：%.2f%s",
					entity.getModel(), entity.getUnit(),entity.getSubMeters(),entity.getUnit(),
					entity.getUnit(), entity.getLeftMeters(),entity.getUnit()));


		}
		return view;
	}

	
	static class ViewHolder {
		TextView mTvPrice,mTvRemark;
		ViewHolder(View view) {
			mTvPrice = view.findViewById(R.id.tv_fee);
			mTvRemark = view.findViewById(R.id.tv_remark);
			view.setTag(this);
		}
	}

}
