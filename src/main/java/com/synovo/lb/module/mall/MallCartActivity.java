/*
 * Shows the shopping cart and lets the user select items one at a time or all at once, keeping a
 * running total of the selected items. Each change in the selection sends the comma-joined ids of
 * the selected items to the presenter's hasStoreGoods. Its result (id 1003) may show a stock
 * deduction line and subtract that amount from the total shown. Delete and checkout both go
 * through deleteGoods, which fills goodsCartIds; checkout waits for result 10115 before opening
 * order confirmation with those same ids. onResume reloads the cart (result 1005) and resets the
 * check-all box and the totals.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.MallTuanhuoBean;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(value = MallPresenter.class)
public class MallCartActivity extends AbstractMvpAppCompatActivity<MainView, MallPresenter> implements MainView, View.OnClickListener {

	@FieldView(R.id.lv_goods_list)
	private ListView mListView;
	@FieldView(R.id.list_fee)
	private ListView mListViewTunhuo;

	@FieldView(R.id.ll_no_goods)
	private LinearLayout mLayoutBottom;
	@FieldView(R.id.ll_cart_list)
	private LinearLayout llContent;
	@FieldView(R.id.tv_order_price)
	private TextView tvOrderPrice;
	@FieldView(R.id.tv_fee)
	private TextView tvOrderFee;
	@FieldView(R.id.tv_tunhuo_price_look)
	private TextView mTvTunhuoPriceLook;
	@FieldView(R.id.tv_tunhuo_price)
	private TextView mTvTunhuoPrice;
	@FieldView(R.id.btn_order_commit)
	private Button btnOrderCommit;
	@FieldView(R.id.check)
	private CheckBox mCheckAll;
	/**
	 * Panel listing the stock deduction details; the look-up text opens and closes it, and tapping
	 * the panel itself also closes it.
	 */
	@FieldView(R.id.layout_dialog)
	private LinearLayout mLayoutPriceDialog;
	private MallTunhuoDetailAdapter mTunhuoAdapter;

	/**
	 * The same list instance is handed to mAdapter, so it is changed in place with clear and
	 * addAll and then notifyDataSetChanged; assigning a new list here would cut it off from the
	 * adapter.
	 */
	private List<MallGoodsModel.MallGoodsBean> mList = new ArrayList<>();
	private List<MallTuanhuoBean> mListTunhuo = new ArrayList<>();
	private CartListAdapter mAdapter;
	private ChangeListener mChangeListener;

	/**
	 * Sum of getTotalCost over the selected items, passed as a raw int to CommonUtils.countPrice
	 * for display; each selection handler rebuilds it from zero.
	 */
	private int countPrice = 0;
	/**
	 * True while the fee panel is shown; it becomes true as soon as showing starts, but false only
	 * once the hide animation has finished.
	 */
	private boolean isShow = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_car_list);
		// Fills every @FieldView field from the layout, so those views are null before this call.
		ViewFind.bind(this);
		mTvTitle.setText(R.string.title_cart);
		mIvRight.setVisibility(View.VISIBLE);
		mIvRight.setImageResource(R.drawable.ic_title_delete_black);
		mIvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any argument other than 2 takes the delete path in deleteGoods.
				deleteGoods(1);
			}
		});

		mAdapter = new CartListAdapter(mContext, mList, true);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//判断是否选择的
				if (mList.get(position).isSelect()){
					mList.get(position).setSelect(false);
				}else{
					mList.get(position).setSelect(true);
				}
				mAdapter.notifyDataSetChanged();
				// Rebuilt from scratch. For example, selected items costing 1200 and 800 give
				// countPrice 2000 and ids such as "12,15,", keeping the trailing comma.
				countPrice=0;
				String ids = "";
				boolean isSelectAll = true;
				for (int i = 0; i < mList.size(); i++){

					if (mList.get(i).isSelect()){
						ids += mList.get(i).getId()+",";
						countPrice += mList.get(i).getTotalCost();
					}else{
						isSelectAll = false;
					}
				}
				tvOrderPrice.setText("￥" + CommonUtils.countPrice(countPrice));
				// The ids may be an empty string when nothing is selected; the reply comes back as
				// id 1003.
				getMvpPresenter().hasStoreGoods(ids);
				// The check-all box stays ticked only if no item was found unselected.
				mCheckAll.setChecked(isSelectAll);
			}
		});
		mCheckAll.setOnClickListener(this);
		btnOrderCommit.setOnClickListener(this);
		mTvTunhuoPriceLook.setOnClickListener(this);
		mLayoutPriceDialog.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_order_commit:
				deleteGoods(2);
				break;
			// By the time this runs the box has already toggled, so its new state is copied to
			// every item.
			case R.id.check:
				countPrice=0;
				String ids = "";
				for (int i = 0; i < mList.size(); i++){
					mList.get(i).setSelect(mCheckAll.isChecked());
					if (mList.get(i).isSelect()){
						ids += mList.get(i).getId()+",";
						countPrice += mList.get(i).getTotalCost();
					}
				}
				tvOrderPrice.setText("￥" + CommonUtils.countPrice(countPrice));
				getMvpPresenter().hasStoreGoods(ids);
				mAdapter.notifyDataSetChanged();
				break;
			case R.id.layout_dialog:
				hideFeeDetailWindow();
				break;
			case R.id.tv_tunhuo_price_look:
				// isShow decides whether a tap on the look-up text hides or shows the panel.
				if (isShow){
					hideFeeDetailWindow();
				}else{
					showFeeDetailWindow();
				}
				break;
		}
	}

	/**
	 * The panel stays visible while it slides out; it is set to GONE and isShow is cleared only
	 * when the animation ends.
	 */
	private void hideFeeDetailWindow() {
		// loadAnimation()方法第一个参数是  上下文，第二个参数就是我们的动画xml文件
		Animation mHiddenAction = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
		mLayoutPriceDialog.startAnimation(mHiddenAction);
		mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animationget) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animaitonget) {
				//动画完成后设置比布局消失
				mLayoutPriceDialog.setVisibility(View.GONE);
				isShow = false;
			}
		});

	}

	private void showFeeDetailWindow() {

		// 加载出缓冲设置上拉动画，参数一为代码上下文，参数二为xml动画资源文件
		Animation mShowAction = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
		// 启动动画
		mLayoutPriceDialog.startAnimation(mShowAction);
		isShow = true;
		// isShow is set right away, so a second tap during the slide-in starts hiding.
		mLayoutPriceDialog.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {

		super.onResume();
		//获取购物车列表
		getMvpPresenter().getCarList();
		//默认设置都为不选中
		mCheckAll.setChecked(false);
		//重置总金额
		tvOrderPrice.setText("￥" + CommonUtils.countPrice(0));
		mTvTunhuoPrice.setVisibility(View.GONE);
		mTvTunhuoPriceLook.setVisibility(View.GONE);
		tunhuoPrice = 0;
	}
	/**
	 * Kept as a field because result 10115 arrives later and passes these ids to order
	 * confirmation; the string ends with a comma.
	 */
	String goodsCartIds;
	/**
	 * An argument of 2 means checkout; any other value deletes the selected items.
	 */
	private void deleteGoods(int ids) {
		goodsCartIds = "";
		for (int i = 0; i < mList.size(); i++){

			if (mList.get(i).isSelect()){
				goodsCartIds += mList.get(i).getId()+",";
			}
		}

		// No selected item leaves the string empty, so the user is told to choose and nothing is
		// sent.
		if (StringUtils.isStringEmpty(goodsCartIds)){
			ToastUtils.toast(mContext,"请选择!");
			return;
		}
		// Checkout stops if any selected item has goodsStatus 0, and the message asks the user to
		// delete those items first.
		if (ids == 2){
			for (int i = 0; i < mList.size(); i++){
				if (mList.get(i).isSelect()) {
					if (mList.get(i).getGoodsStatus() == 0) {
						ToastUtils.toast(mContext, "请删除已下架的商品，再购买!");
						return;
					}
				}
			}
			//下单先检测是否有套餐服务商品
			getMvpPresenter().checkBundleServiceGoods(goodsCartIds);
		}else{
			// The trailing comma is cut off, so "3,7," becomes "3,7"; the check above ensures at
			// least one id is present.
			getMvpPresenter().deleteCarList(goodsCartIds.substring(0, goodsCartIds.length() - 1));
		}
	}

	@Override
	public void requestLoading() {
		showLoadingDialog("");
	}

	@Override
	public void resultSuccess(Object o, int id) {
		hideLoadingDialog();
		switch (id){
			// A null or empty reply clears the list and shows the ll_no_goods layout in place of
			// the cart content.
			case 1005://获取购物车列表
				CommentBean<List<MallGoodsModel.MallGoodsBean>> bean = (CommentBean<List<MallGoodsModel.MallGoodsBean>>) o;
				if (bean != null && bean.getContext() != null && bean.getContext().size() != 0){
					mList.clear();
					mList.addAll(bean.getContext());
					mAdapter.notifyDataSetChanged();
					mLayoutBottom.setVisibility(View.GONE);
					llContent.setVisibility(View.VISIBLE);
				}else{
					mList.clear();
					mAdapter.notifyDataSetChanged();
					mLayoutBottom.setVisibility(View.VISIBLE);
					llContent.setVisibility(View.GONE);
				}
				break;
			// After a delete, the deduction and the total are cleared and the cart is fetched
			// again.
			case 1007:
				ToastUtils.toast(mContext,"删除成功");
				mTvTunhuoPrice.setVisibility(View.GONE);
				mTvTunhuoPriceLook.setVisibility(View.GONE);
				tunhuoPrice = 0;
				tvOrderPrice.setText("￥0");
				getMvpPresenter().getCarList();
				break;
			// The deduction is taken from countPrice as it stands when the reply arrives. For
			// example, countPrice 5000 and subTotalCost 600 show a total of countPrice(4400),
			// while tv_fee shows countPrice(5000).
			case 1003:
				CommentBean<MallTuanhuoBean> beanTunhuo = (CommentBean<MallTuanhuoBean>) o;
				if (beanTunhuo.getContext() != null&&beanTunhuo.getContext().getSubDetails().size()!=0) {
					mTvTunhuoPrice.setVisibility(View.VISIBLE);
					mTvTunhuoPriceLook.setVisibility(View.VISIBLE);
					tunhuoPrice = beanTunhuo.getContext().getSubTotalCost();
					mTvTunhuoPrice.setText("囤货减:-￥" + CommonUtils.countPrice(beanTunhuo.getContext().getSubTotalCost()));
					tvOrderPrice.setText("￥"+CommonUtils.countPrice(countPrice - beanTunhuo.getContext().getSubTotalCost()));
					tvOrderFee.setText("￥" + CommonUtils.countPrice(countPrice ));
					mTunhuoAdapter = new MallTunhuoDetailAdapter(mContext, beanTunhuo.getContext().getSubDetails());
					mListViewTunhuo.setAdapter(mTunhuoAdapter);
				} else {
					mTvTunhuoPrice.setVisibility(View.GONE);
					mTvTunhuoPriceLook.setVisibility(View.GONE);
					tunhuoPrice = 0;
				}
				break;
			// The bundle check passed; goodsCartIds is passed on with its trailing comma.
			case 10115:
				Intent intent = new Intent(mContext,MallOrderConfirmActivity.class);
				intent.putExtra("id",goodsCartIds);
				startActivity(intent);
				break;
		}
	}
	int tunhuoPrice = 0;

	@Override
	public void resultFailure(String s, String code, int id) {
		hideLoadingDialog();
		ToastUtils.toast(mContext,s);
		ErrorUtils.errorCode(this,code);
	}
	@Override
	public boolean onSupportNavigateUp() {
		// Up navigation acts the same as the back button.
		onBackPressed();
		return super.onSupportNavigateUp();
	}
}
