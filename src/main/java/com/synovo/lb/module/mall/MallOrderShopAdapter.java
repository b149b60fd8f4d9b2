/*
 * Shows each goods line of a mall order as a read-only list row. getView inflates a row or reuses
 * one, using a ViewHolder stored as the view's tag to cache its child views. It fills in the
 * title, quantity, remark and price, loads a Fresco image resized to 300×300, and builds tag chips
 * from the entity's dimensions, attributes and client order number. The constructor reads the
 * master user id once, and together with the flag from setBooleanCostShowSub it decides which
 * price field is shown. The shared layout's selection checkbox and price block are hidden on every
 * bound row.
 */
package com.synovo.lb.module.mall;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallOrderGoodsModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.view.tag.TagAdapter;
import com.synovo.publicmodel.view.tag.TagFlowLayout;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class MallOrderShopAdapter extends BaseAdapter {

	// 转换的上下文环境
	private Context mContext;
	/**
	 * The list is held by reference. getCount treats null as empty, but getItem and getView index
	 * the list directly.
	 */
	private List<MallOrderGoodsModel.MallOrderGoodsBean> entityList;
	private LayoutInflater mInflater = null;
	private static final String TAG = MallOrderShopAdapter.class.getSimpleName();
	/**
	 * Read only once, at construction, so a later change in preferences is not seen by this
	 * adapter instance.
	 */
	private long mMasterUserId;

	private CartListAdapter.OnItemClickLitener mOnItemClickLitener;
	/**
	 * Defaults to false, so the cost-based price is shown until a caller sets this flag.
	 */
	private boolean booleanCostShowSub;

	public MallOrderShopAdapter(Context context, List<MallOrderGoodsModel.MallOrderGoodsBean> entityList) {
		this.mContext = context;
		this.entityList = entityList;
		mInflater = LayoutInflater.from(mContext);
		mMasterUserId = AppPreference.getMasterUserId(mContext);
	}

	public void setOnItemClickLitener(CartListAdapter.OnItemClickLitener OnItemClickLitener) {
		this.mOnItemClickLitener = OnItemClickLitener;
	}

	public void setBooleanCostShowSub(boolean booleanCostShowSub) {
		this.booleanCostShowSub = booleanCostShowSub;
	}

	@Override
	public int getCount() {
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
		// The row position doubles as the id, so an item's id changes when the list changes.
		return position;
	}

	// 获取view ,绘制 item
	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		ViewHolder viewHolder;
		// A null convertView means a new row is needed. Otherwise the ViewHolder created for the
		// row earlier is read back from its tag, which avoids repeating the findViewById calls.
		if (view == null) {
			view = mInflater.inflate(R.layout.lv_item_cart_goods, parent, false);
			viewHolder = new ViewHolder(view);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final MallOrderGoodsModel.MallOrderGoodsBean entity = entityList.get(position);
		if (entity != null) {
			// Price unit 2 shows an area: width times height, scaled by 0.001 twice. For example,
			// 1200 × 2500 = 3,000,000 gives "3.0000平方米 ". Every other unit clears the text, so a
			// recycled row never keeps an old area.
			if (entity.getPriceUnits() == 2) {
				viewHolder.tvGoodsWidth.setText(
						String.format("%.4f平方米 ", (entity.getWidth() * entity.getHeight()) * 0.001 * 0.001));
			} else {
				if (entity.getPriceUnits() == 1) {
					viewHolder.tvGoodsWidth.setText("");
				} else {
					viewHolder.tvGoodsWidth.setText("");
				}
			}
			viewHolder.tvGoodsCount.setText(String.format(mContext.getResources().getString(R.string.mall_goods_count),String.valueOf(entity.getNumber())));

			// Both branches set the visibility because a recycled row may come in with the remark
			// row either shown or hidden.
			if (StringUtils.isStringEmpty(entity.getRemark())){
				viewHolder.llRemark.setVisibility(View.GONE);
			}else{
				viewHolder.llRemark.setVisibility(View.VISIBLE);
				viewHolder.tvRemark.setText(StringUtils.formatString(entity.getRemark()));
			}

			viewHolder.tvGoodsTitle.setText(StringUtils.formatString(entity.getGoodsName()));
			// The sub cost point is shown unformatted only when a positive master user id is
			// stored and the flag is set. In every other case the cost goes through
			// CommonUtils.countPrice.
			if (mMasterUserId > 0 && booleanCostShowSub) {
				viewHolder.tvGoodsPrice.setText("￥" + entity.getSubCostPoint());
			} else {
				viewHolder.tvGoodsPrice.setText("￥" + CommonUtils.countPrice(entity.getCost()));
			}

			String img = CommonUtils.getTaskImgFirst(entity.getImg());
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(img))
					.setResizeOptions(new ResizeOptions(300, 300)).build();
			PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
			// Passing the old controller lets Fresco reuse it for a recycled row instead of
			// starting from nothing. The 300×300 resize keeps the decoded bitmap small.
			builder.setOldController(viewHolder.sivGoodsImg.getController());
			builder.setImageRequest(request);
			PipelineDraweeController controller = (PipelineDraweeController) builder.build();
			viewHolder.sivGoodsImg.setController(controller);
			List<String> list = new ArrayList<>();
			// Lengths are scaled by 0.001 to metres and shown with three decimals. Segment widths
			// are read only when the overall width is positive. If a second width exists, tags L1,
			// L2 and, if present, L3 replace the single width tag. For example, a width of 1500
			// with no second width gives "宽1.500米 ".
			if (entity.getWidth() > 0) {
				if (entity.getTwoWidth() > 0) {
					list.add(String.format("(L1)%.3f米 ", 0.001 * entity.getOneWidth()));
					list.add(String.format("(L2)%.3f米 ", 0.001 * entity.getTwoWidth()));
					if (entity.getThreeWidth() > 0) {
						list.add(String.format("(L3)%.3f米 ", 0.001 * entity.getThreeWidth()));
					}
				} else {
					list.add(String.format("宽%.3f米 ", 0.001 * entity.getWidth()));
				}

			}

			if (entity.getHeight() > 0) {
				list.add(String.format("高%.3f米 ", 0.001 * entity.getHeight()));
			}

			// The attribute name is split on a literal "|", which is escaped because split takes a
			// regex. Each part becomes a tag, and any part containing 有幔轨 is followed by a tag for
			// the mantle width.
			String[] splits = entity.getAttrName().split("\\|");
			for (int i = 0; i < splits.length; i++) {
				list.add(splits[i]);
				if (splits[i].contains("有幔轨")){
					list.add(String.format("幔轨宽%.3f米 ", 0.001 * entity.getMantleWidth()));
				}
			}

			if (!StringUtils.isStringEmpty(entity.getClientSingleNum())) {
				list.add(String.format("客户单号:%s", entity.getClientSingleNum()));
			}

			// A new TagAdapter is set on every bind, so the chips always come from the current
			// entity.
			viewHolder.flGoodsTag.setAdapter(new TagAdapter<String>(list) {
				@Override
				protected View getView(ViewGroup parent, int position, String s) {
					TextView tv = (TextView) mInflater.inflate(R.layout.tag_tv_item, parent, false);
					tv.setText(s);
					return tv;
				}
			});

			// These views are hidden on every bind because the order row shows no selection box or
			// line total. The unit title uses INVISIBLE, so it still keeps its space in the
			// layout.
			viewHolder.cbSelect.setVisibility(View.GONE);
			viewHolder.llPrice.setVisibility(View.GONE);
			viewHolder.tvGoodsPriceTitle.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}

	private ChangeListener mChangeListener;

	/**
	 * Caches one row's child views. The constructor stores the holder as the view's tag, which the
	 * recycling branch in getView casts back.
	 */
	static class ViewHolder {
		public CheckBox cbSelect;
		public RelativeLayout llPrice;
		public ImageView ivTag;
		TagFlowLayout flGoodsTag;
		public TextView tvGoodsTitle;
		public LinearLayout llRemark;
		public TextView tvRemark;
		public TextView tvTotalPriceTitle;
		public TextView tvTotalPrice;
		public TextView tvGoodsPrice;
		public TextView tvGoodsPriceTitle;
		public TextView tvGoodsWidth;
		public TextView tvGoodsCount;
		public SimpleDraweeView sivGoodsImg;
		public ImageView ivAddressDelete;

		ViewHolder(View view) {
			cbSelect = view.findViewById(R.id.cb_goods_select);
			flGoodsTag = view.findViewById(R.id.all_foods_tag);
			tvGoodsTitle = view.findViewById(R.id.tv_goods_title);
			ivTag = view.findViewById(R.id.img_tag);
			tvGoodsPrice = view.findViewById(R.id.tv_goods_price);
			tvGoodsPriceTitle = view.findViewById(R.id.tv_goods_unit);
			tvGoodsWidth = view.findViewById(R.id.tv_goods_width);
			tvGoodsCount = view.findViewById(R.id.tv_goods_count);
			llRemark = view.findViewById(R.id.ll_order_remark);
			llPrice = view.findViewById(R.id.ll_order_price);
			tvRemark = view.findViewById(R.id.tv_order_remark);
			tvTotalPrice = view.findViewById(R.id.tv_goods_price_total);
			tvTotalPriceTitle = view.findViewById(R.id.tv_goods_price_total_title);
			sivGoodsImg = view.findViewById(R.id.iv_goods_icon);
			view.setTag(this);
		}
	}

}
