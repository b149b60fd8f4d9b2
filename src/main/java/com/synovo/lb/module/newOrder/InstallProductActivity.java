/*
 * Shows the installable products for one industry in a list, lets the user configure items through
 * an industry-specific selection dialog, and hands the chosen goods list back to the caller.
 * onCreate reads the industry, city, skill and any goods already chosen from the launching intent,
 * then asks the presenter for the product list. Results come back through resultSuccess, keyed by
 * an integer flag. A row tap requests that product's details, the 1003 branch builds the dialog
 * that matches mIndustryType, and the 1004 branch fills that same dialog. mGoodsList is the shared
 * selection: dialogs append to it, the confirm screen may replace it, and setLayoutBottom redraws
 * the bottom bar from it.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as both the MVP view for OrderPresenter and the click handler for the bottom bar and the
 * commit button.
 */
@CreatePresenter(OrderPresenter.class)
public class InstallProductActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnClickListener
{
	@FieldView(R.id.list)
	private PullLoadMoreRecyclerView mListView;
	@FieldView(R.id.tv_top_remark)
	private TextView mTvTopRemark;
	@FieldView(R.id.layout_bottom)
	private LinearLayout mLayoutBottom;
	@FieldView(R.id.tv_price)
	private TextView mTvPrice;
	@FieldView(R.id.tv_height_price)
	private TextView mTvHeightPrice;
	@FieldView(R.id.tv_remark)
	private TextView mTvRemark;
	@FieldView(R.id.img_car)
	private ImageView mImgCar;
	@FieldView(R.id.tv_count)
	private TextView mTvCount;
	@FieldView(R.id.btn_commit)
	private Button btn_commit;
	
	/**
	 * Shared with mAdapter by reference, so the 1002 branch refills it in place instead of handing
	 * the adapter a new list.
	 */
	private List<ShopItemModel.ShopItemBean> mList = new ArrayList<>();
	/**
	 * Child products from the 1003 result, handed to whichever selection dialog gets built;
	 * cleared and refilled on each response.
	 */
	private List<ShopItemModel.ShopItemBean> mCurtainSonList = new ArrayList<>();
	private List<ShopItemModel.ShopItemBean> mListAttr = new ArrayList<>();
	private InstallProductAdapter mAdapter;
	/**
	 * The current selection, seeded from the caller's data3 extra; this list is what goes back
	 * with RESULT_OK.
	 */
	private List<OrderGoodsModel.OrderGoodsBean> mGoodsList = new ArrayList<>();
	
	private Intent mIntent;
	/**
	 * Falls back to 1 when the intent has no type extra; compared with AbkEnums.IndustryEnum
	 * values to pick the dialog.
	 */
	private int mIndustryType = 1;
	private long mIndustryId = 0;
	private String mCityCode;
	private long mSkillId;
	private final static int REQUEST_ADD_SHOP = 1005;
	
	/**
	 * Only the dialog that matches mIndustryType is created, and the 1004 branch calls init on
	 * that same field.
	 */
	private SelectCurtainDialog curtainDialog;
	private SelectAirerDialog airerDialog;
	private SelectWallpaperDialog wallpaperDialog;
	private SelectZnsDialog znsDialog;
	private SelectQxDialog qxDialog;
	private SelectZnmbDialog znmbDialog;
	
	/**
	 * Set from the tapped row before the detail request, so the dialog built later in the 1003
	 * branch knows its product.
	 */
	private long categoryNameId = 0;
	private long id = 0;
	private String categoryName = "";
	
	private ChangeListener mChangeListener;
	private ConfirmProductListener mConfirmProductListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_install_product);
		ViewFind.bind(this);
		
		mTvTitle.setText( "选择产品");
		// The launcher is expected to supply the extras type, id, data, data2 and data3.
		mIndustryType = getIntent().getIntExtra("type", 1);
		mIndustryId = getIntent().getLongExtra("id", 0);
		mCityCode = getIntent().getStringExtra("data");
		mSkillId = getIntent().getLongExtra("data2",0);
		// A caller may send no list; an empty list is used instead so later size() calls and add()
		// work.
		mGoodsList = (List<OrderGoodsModel.OrderGoodsBean>) getIntent().getSerializableExtra("data3");
		if (mGoodsList == null)
		{
			mGoodsList = new ArrayList<>();
		}
		
		// The top remark is shown only for the QXRZ industry.
		if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue())
		{
			mTvTopRemark.setVisibility(View.VISIBLE);
		}
		
		mListView.setRefreshing(true);
		mListView.setHasFixedSize(true);
		mListView.setLinearLayout();
		mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
		mAdapter = new InstallProductAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnItemClickLitener(new InstallProductAdapter.OnItemClickLitener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				
				// The row's category and id are kept in fields because the dialog that needs them
				// is built later, in resultSuccess.
				categoryNameId = mList.get(position).getThreeLevelIndustry();
				categoryName = mList.get(position).getThreeLevelIndustryName();
				id = mList.get(position).getId();
				Map<String, String> map = new HashMap<>();
				map.put("id", "" + mList.get(position).getId());
				getMvpPresenter().getServerProductId(map);
			}
		});
		
		// Hidden again in resultSuccess or resultFailure.
		showLoadingDialog("");
		Map<String, String> map = new HashMap<>();
		map.put("twoLevelIndustry", "" + mIndustryId);
		map.put("skillId", "" + mSkillId);
		map.put("city", mCityCode);
		getMvpPresenter().getOrderCategory(map);
		
		mLayoutBottom.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		
		// Room-name tags are fetched only when the local cache read returns null; the 1005 branch
		// writes the response to the same path.
		TagsModel spaceTypeList = (TagsModel) SerializerUtils.read("common/room_name_list.abk", TagsModel.class);
		if (spaceTypeList == null)
		{
			getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.ROOM_NAME.getValue());
		}
		
		// Draws the bar for any goods the caller passed in.
		setLayoutBottom();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId())
		{
			// Commit refuses an empty selection with a toast; otherwise it returns the list to the
			// caller and closes.
			case R.id.btn_commit:
				if (mGoodsList == null || mGoodsList.size() == 0)
				{
					ToastUtils.toast(mContext, "请选择产品");
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("data",(Serializable) mGoodsList);
				setResult(RESULT_OK,intent);
				
				finish();
				break;
			case R.id.layout_bottom:
				// The bar opens the confirm screen only when something is chosen; its answer
				// arrives in onActivityResult.
				if (mGoodsList.size() > 0)
				{
					mIntent = new Intent(mContext,InstallProductConfirmActivity.class);
					mIntent.putExtra("data",(Serializable) mGoodsList);
					mIntent.putExtra("type",mIndustryType);
					startActivityForResult(mIntent,REQUEST_ADD_SHOP);
				}
				break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_SHOP)
		{
			int type = data.getIntExtra("type",0);
			// The confirm screen's list replaces the local one, so any edits made there carry
			// over.
			mGoodsList = (List<OrderGoodsModel.OrderGoodsBean>) data.getSerializableExtra("data");
			setLayoutBottom();
			// A type of 1 returns the list and closes, the same as pressing commit; any other
			// value keeps this screen open.
			if (type == 1)//跳转到下一步
			{
				Intent intent = new Intent();
				intent.putExtra("data",(Serializable) mGoodsList);
				setResult(RESULT_OK,intent);
				
				finish();
			}
		}
	}
	
	@Override
	public void requestLoading() {
		showLoadingDialog("");
	}
	
	@Override
	public void resultSuccess(Object result, int flag) {
		// Every success ends the loading dialog and the pull indicator before branching on the
		// flag.
		hideLoadingDialog();
		mListView.setPullLoadMoreCompleted();
		
		ShopItemModel mShopItemModel;
		switch (flag)
		{
			case 1002:
				mListView.setPullLoadMoreCompleted();
				mShopItemModel = (ShopItemModel) result;
				mList.clear();
				if (mShopItemModel == null || mShopItemModel.getContext() == null || mShopItemModel.getContext().size() == 0)
				{
					return;
				}
				mList.addAll(mShopItemModel.getContext());
				mAdapter.notifyDataSetChanged();
				break;
			case 1003:
				mShopItemModel = (ShopItemModel) result;
				if (mShopItemModel == null || mShopItemModel.getContext() == null || mShopItemModel.getContext().size() == 0)
				{
					return;
				}
				mCurtainSonList.clear();
				mCurtainSonList.addAll(mShopItemModel.getContext());
				
				// Both listeners are rebuilt on each 1003 result. This one forwards an id string
				// from the dialog to getByServerProductId.
				mChangeListener = new ChangeListener()
				{
					@Override
					public void refreshString(String data)
					{
						Map<String, String> map = new HashMap<>();
						map.put("id", data);
						getMvpPresenter().getByServerProductId(map);
					}
				};
				
				// Each confirmation appends, with no duplicate check, so confirming the same
				// product twice adds two entries.
				mConfirmProductListener = new ConfirmProductListener()
				{
					@Override
					public void confirmProduct(OrderGoodsModel.OrderGoodsBean mOrderGoodsBean)
					{
						mGoodsList.add(mOrderGoodsBean);
						setLayoutBottom();
					}
				};
				
				// QXRZ and QXDQ share SelectQxDialog, and any type not matched here falls through
				// to SelectZnmbDialog.
				if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) //窗帘
				{
					curtainDialog = new SelectCurtainDialog(mContext, mCurtainSonList, null, categoryNameId,
							id, categoryName, mChangeListener,mConfirmProductListener);
					curtainDialog.show();
					
				} else if (mIndustryType == AbkEnums.IndustryEnum.AIRER.getValue()) //晾衣架
				{
					airerDialog = new SelectAirerDialog(mContext, mCurtainSonList, null, categoryNameId, id,
							categoryName, mChangeListener,mConfirmProductListener);
					airerDialog.show();
				} else if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) //壁纸
				{
					wallpaperDialog = new SelectWallpaperDialog(mContext, mCurtainSonList, null, categoryNameId, id,
							categoryName, mChangeListener,mConfirmProductListener);
					wallpaperDialog.show();
				} else if (mIndustryType == AbkEnums.IndustryEnum.ZNS.getValue()) //	智能锁
				{
					znsDialog = new SelectZnsDialog(mContext, mCurtainSonList, null, categoryNameId, id,
							categoryName, mChangeListener,mConfirmProductListener);
					znsDialog.show();
				} else if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue()|| mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue())
				{
					qxDialog = new SelectQxDialog(mContext, mCurtainSonList, null, categoryNameId, id,
							categoryName, mChangeListener,mConfirmProductListener);
					qxDialog.show();
				} else
				{
					znmbDialog = new SelectZnmbDialog(mContext, mCurtainSonList, null, categoryNameId, id,
							categoryName, mChangeListener,mConfirmProductListener);
					znmbDialog.show();
				}
				
				break;
			case 1004:
				mShopItemModel = (ShopItemModel) result;
				if (mShopItemModel == null || mShopItemModel.getContext() == null || mShopItemModel.getContext().size() == 0)
				{
					return;
				}
				// Takes the response list itself rather than a copy.
				mListAttr = mShopItemModel.getContext();
				
				// Same branch order as 1003, so init reaches the dialog that was built there.
				if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) //窗帘
				{
					curtainDialog.init(mListAttr);
					
				} else if (mIndustryType == AbkEnums.IndustryEnum.AIRER.getValue()) //晾衣架
				{
					airerDialog.init(mListAttr);
				} else if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) //壁纸
				{
					wallpaperDialog.init(mListAttr);
				} else if (mIndustryType == AbkEnums.IndustryEnum.ZNS.getValue()) //	智能锁
				{
					znsDialog.init(mListAttr);
				} else if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue()|| mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue())
				{
					qxDialog.init(mListAttr);
				} else
				{
					znmbDialog.init(mListAttr);
				}
				
				break;
			case 1005:
				TagsModel spaceTagsModel = (TagsModel) result;
				if (spaceTagsModel.getContext() == null)
				{
					return;
				}
				// Cached so that the next onCreate skips the fetch.
				SerializerUtils.write("common/room_name_list.abk", spaceTagsModel);
				break;
		}
	}
	
	/**
	 * Redraws the cart bar from mGoodsList: item count, summed price and high-window fee, or the
	 * empty state.
	 */
	private void setLayoutBottom()
	{
		if (mGoodsList.size() > 0)
		{
			mImgCar.setBackgroundResource(R.mipmap.ic_product_car);
			mTvCount.setVisibility(View.VISIBLE);
			mTvCount.setText("" + mGoodsList.size());
			mTvRemark.setText("已选择安装产品,请点击查看");
			// Summed as ints; for example, costs of 12345 and 500 give a price of 12845.
			int price = 0;
			int heightPrice = 0;
			for (int i = 0; i < mGoodsList.size(); i++)
			{
				price += mGoodsList.get(i).getCost();
				heightPrice += mGoodsList.get(i).getHeightPrice();
			}
			// The fee line appears only when the summed heightPrice is positive.
			if (heightPrice > 0)
			{
				mTvHeightPrice.setText(String.format("+高窗费:￥%s", CommonUtils.countPrice(heightPrice)));
			} else
			{
				mTvHeightPrice.setText("");
			}
			// For this one industry id the total goes through CommonUtils.countPrice; for every
			// other id it is divided by 100 here.
			if (mIndustryId == 1130688484762484738L)
			{
				mTvPrice.setText(CommonUtils.countPrice(price));
			} else
			{
				// For example, 12845 times 0.01 is formatted as "128.45".
				mTvPrice.setText(String.format("%.02f", price * 0.01));
			}
		} else
		{
			// Empty state: disabled cart icon, no count, price "0".
			mImgCar.setBackgroundResource(R.mipmap.ic_product_car_disable);
			mTvCount.setVisibility(View.GONE);
			mTvPrice.setText("0");
			mTvHeightPrice.setText("");
			mTvRemark.setText("暂未选择安装产品");
		}
	}
	
	@Override
	public void resultFailure(String result, String errCode, int flag) {
		// Failures also close both spinners, show the message as a toast, and pass errCode to
		// ErrorUtils.
		hideLoadingDialog();
		mListView.setPullLoadMoreCompleted();
		ToastUtils.toast(mContext, result);
		ErrorUtils.errorCode(InstallProductActivity.this, errCode);
	}
	
	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		return super.onSupportNavigateUp();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Both gestures only stop the indicator; nothing is reloaded or paged.
	 */
	class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
		@Override
		public void onRefresh() {
			mListView.setPullLoadMoreCompleted();
		}
		
		@Override
		public void onLoadMore() {
			mListView.setPullLoadMoreCompleted();
		}
	}
}
