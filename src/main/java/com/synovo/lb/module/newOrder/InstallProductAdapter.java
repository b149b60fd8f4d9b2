/*
 * Binds product rows for the install-product list: each row shows the third-level industry name
 * and price range, plus an icon and a unit suffix chosen by matching that name. The list reference
 * is shared with the caller, so the caller's in-place changes show up after notifyDataSetChanged,
 * while setDataList swaps the reference and redraws. A row tap goes to the registered
 * OnItemClickLitener with the position the row was bound at.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;

import java.util.List;

public class InstallProductAdapter extends RecyclerView.Adapter<InstallProductAdapter.MyViewHolder>
{
	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<ShopItemModel.ShopItemBean> mDataList;
	private OnItemClickLitener mOnItemClickLitener;
	private OnBtnClickLitener mOnBtnClickLitener;
	
	public interface OnItemClickLitener
	{
		void onItemClick(View view, int position);
	}
	
	public interface OnBtnClickLitener
	{
		void onItemClick(int position);
	}
	
	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	public void setOnBtnClickLitener(OnBtnClickLitener mOnBtnClickLitener) {
		this.mOnBtnClickLitener = mOnBtnClickLitener;
	}
	
	/**
	 * Replaces the reference rather than copying, then redraws every row.
	 */
	public void setDataList(List<ShopItemModel.ShopItemBean> list) {
		this.mDataList = list;
		this.notifyDataSetChanged();
	}
	
	public InstallProductAdapter(Context context, List<ShopItemModel.ShopItemBean> list) {
		mContext = context;
		mDataList = list;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * Every row uses install_product_item; viewType is not consulted.
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 实例化展示的view
		View v = LayoutInflater.from(mContext).inflate(R.layout.install_product_item
				, parent, false);
		// 实例化viewholder
		MyViewHolder viewHolder = new MyViewHolder(v);
		
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		// Attached only if a listener was registered before binding, so a listener set later
		// reaches only rows bound after that.
		if (mOnItemClickLitener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the position captured at bind time, not one looked up at click time.
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			});
		}
		
		ShopItemModel.ShopItemBean mDataBean = mDataList.get(position);
		
		holder.mTvName.setText(mDataBean.getThreeLevelIndustryName());
		holder.mTvPrice.setText(mDataBean.getPriceRange());
		// Unit and icon are reset first because holders are recycled; otherwise an unmatched name
		// would keep the previous row's icon or suffix.
		holder.mTvPriceUnit.setText("");
		holder.mImg.setBackgroundResource(0);
		// The first names are matched with equals and the later ones with contains, so a name that
		// holds one of those phrases anywhere matches. The first matching branch wins, and a name
		// matched nowhere gets no icon and no unit.
		if (mDataBean.getThreeLevelIndustryName().equals("布帘"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_bl);
		} else if (mDataBean.getThreeLevelIndustryName().equals("电动布帘"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_ddbl);
		} else if (mDataBean.getThreeLevelIndustryName().equals("成品帘"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_cpl);
		} else if (mDataBean.getThreeLevelIndustryName().equals("电动成品帘"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_ddcpl);
		} else if (mDataBean.getThreeLevelIndustryName().equals("晾衣架"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_airer);
		} else if (mDataBean.getThreeLevelIndustryName().equals("智能锁"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_zns);
		} else if (mDataBean.getThreeLevelIndustryName().equals("墙纸"))
		{
			// From here on, matches also set a unit suffix; the earlier branches leave it empty.
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_paper);
			holder.mTvPriceUnit.setText("/卷");
		} else if (mDataBean.getThreeLevelIndustryName().equals("墙布"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_copper);
			holder.mTvPriceUnit.setText("/米");
		} else if (mDataBean.getThreeLevelIndustryName().equals("零火"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_lh);
			holder.mTvPriceUnit.setText("/个");
		} else if (mDataBean.getThreeLevelIndustryName().equals("单火"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_dh);
			holder.mTvPriceUnit.setText("/个");
		}else if (mDataBean.getThreeLevelIndustryName().contains("超级面板"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_cjmb);
			holder.mTvPriceUnit.setText("/个");
		}else if (mDataBean.getThreeLevelIndustryName().contains("超级面板"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_cjmb);
			holder.mTvPriceUnit.setText("/个");
		}else if (mDataBean.getThreeLevelIndustryName().contains("窗帘清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_clqx);
			holder.mTvPriceUnit.setText("/米");
		}else if (mDataBean.getThreeLevelIndustryName().contains("地毯清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_dtqx);
			holder.mTvPriceUnit.setText("/㎡");
		}else if (mDataBean.getThreeLevelIndustryName().contains("沙发清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_sfqx);
			holder.mTvPriceUnit.setText("/座");
		}else if (mDataBean.getThreeLevelIndustryName().contains("餐椅清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_cyqx);
			holder.mTvPriceUnit.setText("/座");
		}else if (mDataBean.getThreeLevelIndustryName().contains("床垫清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_cdqx);
			holder.mTvPriceUnit.setText("/面");
		}else if (mDataBean.getThreeLevelIndustryName().contains("洗衣机清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_xyj);
			holder.mTvPriceUnit.setText("/个");
		}else if (mDataBean.getThreeLevelIndustryName().contains("空调清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_kt);
			holder.mTvPriceUnit.setText("/个");
		}else if (mDataBean.getThreeLevelIndustryName().contains("抽油烟机清洗"))
		{
			holder.mImg.setBackgroundResource(R.mipmap.ic_product_yyj);
			holder.mTvPriceUnit.setText("/个");
		}
	}
	
	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they are not stable across data changes.
		return position;
	}
	
	@Override
	public int getItemCount() {
		// A null list shows as zero rows.
		return mDataList == null ? 0 : mDataList.size();
	}
	
	//自定义ViewHolder
	static class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView mImg;
		TextView mTvName;
		TextView mTvPrice;
		TextView mTvPriceUnit;
		
		/**
		 * Looks up the four child views once per holder, so binding does not search the view tree
		 * again.
		 */
		MyViewHolder(View itemView) {
			super(itemView);
			
			mImg = (ImageView) itemView.findViewById(R.id.img);
			mTvName = (TextView) itemView.findViewById(R.id.tv_name);
			mTvPrice = (TextView) itemView.findViewById(R.id.tv_price);
			mTvPriceUnit = (TextView) itemView.findViewById(R.id.tv_price_unit);
		}
	}
}
