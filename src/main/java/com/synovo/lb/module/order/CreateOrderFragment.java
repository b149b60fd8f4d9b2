/*
 * Collects and submits a service order from one form: install or measure, owner contact and
 * address, goods to install, an optional pickup address for carried goods, photos, and for worker
 * orders a chosen worker and price. Radio groups, clicks and activity results update shared fields
 * such as the goods list, the address positions and the fee values, and many of these changes
 * rerun countPrice. countPrice recomputes the displayed total and the cost array sent with the
 * order. OrderPresenter does the network calls and answers through resultSuccess and
 * resultFailure, keyed by an integer type. The storage token requested at startup must arrive
 * before photos can be uploaded, and submitting uploads the photos before the order is created.
 */
package com.synovo.lb.module.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TakeAddressFeeModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.OrderRemindDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.module.worker.WorkerListActivity;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation binds OrderPresenter to this fragment, which acts as its MainView. Implementing
 * both listener interfaces lets one onCheckedChanged and one onClick handle every registered radio
 * group and clickable view, dispatching on the view or button id.
 */
@CreatePresenter(OrderPresenter.class)
public class CreateOrderFragment extends AbstractFragment<MainView, OrderPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "CreateOrderFragment";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. The photo picker uses
     * the literal 233 instead of a constant here.
     */
    private static final int REQUEST_EDIT_ADDRESS = 1004; //编辑业主信息
    private static final int REQUEST_ADD_SHOP = 1005; //添加商品
    private static final int REQUEST_TAKE_ADDRESS = 1006; //取货地址列表
    private static final int REQUEST_WORKER = 1007; //选择师傅
    private View mView;
    private Context mContext;
    private RelativeLayout mLayoutMeasureType;

    private LinearLayout mLayoutTakeFee;
    private LinearLayout mLayoutMeasureAll;
    private RadioGroup mRgOrderType; //订单类型(测/装)
    private RadioButton mRbMeasure;
    private RadioGroup mRgMeasureType; //测量类型(半套/全套)
    private RadioGroup mRgMeasureSubType;
    private RadioGroup mRgTakeType; //商品是否需要取货(带货/不带货)
    LinearLayout mLayoutInstallDetail; // 安装页面需要商品的内容
    LinearLayout mLayoutShop; //商品列表
    ListView mListViewShop;
    Button mBtnAddShop;
    private LinearLayout mLayoutTakeInfo; //取货信息
    private LinearLayout mLayoutTakeView; //带货选项区域
    private TextView mTvMeasureTips;
    private ImageView mImgMeasureSimple;
    private TextView mTvTakeInfo;
    private TextView mTvOrderFeeDetail;
    private LinearLayout mLayoutDetail;

    private LinearLayout mLayoutHeightFee;
    private TextView mTvOrderFee;
    private TextView mTvOrderFeeRemark;
    private TextView mTvOrderHeightFee;
    private TextView mTvOrderHeightFeeRemark;
    private TextView mTvTakeDistance;
    private TextView mTvTakeStartDistance;
    private TextView mTvTakeStartDistanceFee;
    private RelativeLayout mLayoutDistanceExcced;
    private TextView mTvDistanceExcced;
    private TextView mTvDistanceExccedFee;
    private TextView mTvTakeFee;
    private GoodsListAdapter mGoodsAdapter;
    private GoodsListAdapter.OnItemButtonClickListener onDeleteClickListener;
    /**
     * The goods adapter displays this same list instance, so any add or remove must be followed by
     * notifyDataSetChanged and usually by countPrice.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mGoodsList = new ArrayList<>();
    /**
     * True while the fee-detail panel is open; tv_price_detail toggles the panel on this flag.
     */
    private boolean isShow = false;

    private TextView mTvAddShop;
    private long mIndustryId = 983569116092801026L;
    private String mIndustryName = "窗帘";
    private long mServiceTypeId;
    private String mServiceTypeName = "安装";
    private List<IndustryModel.IndustryBean> mServiceTypeList = new ArrayList<>();
    private Intent mIntent;
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    /**
     * These stay -1 until the owner editor returns a selection. provincePos == -1 is the gate used
     * by onClick for "no owner info yet", and cityPos is then read without its own check. areaPos
     * may legally stay -1, and in that case the county is sent empty and left out of address
     * strings.
     */
    private int provincePos = -1, cityPos = -1, areaPos = -1;
    private String mAddressDel = "", mUserName = "", mUserPhone = "";
    /**
     * orderPrice, orderTakePrice and orderMinPrice share one unit: setPrice multiplies by 0.01 for
     * display (9900 shows as 99), and the other paths pass them through CommonUtils.countPrice.
     * The two measure prices are printed directly after "￥" with no conversion, and result 1003
     * replaces them.
     */
    private int orderPrice = 0, orderTakePrice = 0, orderMinPrice = 9900,
            orderMeasurePrice1 = 99 * 1, orderMeasurePrice2 = 159 * 1;
    /**
     * Fee breakdown rebuilt from scratch on every countPrice call and sent as "cost" only for
     * service orders, so it always reflects the last computed prices.
     */
    private JSONArray jsonCots = new JSONArray();

    /**
     * Starts at 1 and changes only when a pickup address comes back from TakeAddressListActivity.
     * Publishing with carry selected treats 1 as "no pickup address chosen".
     */
    private long mTakeId = 1L;
    private String mTakeName, mTakePhone, mTakeAddress;


    private Button mBtnOrder;

    /**
     * Both are set only by the result of type 1234. Until then bucketName is null, and the photo
     * upload path stops with a failure toast.
     */
    private OSSClient oss;
    private String bucketName;
    private ChangeListener mChangeListener;
    /**
     * Sent as the selected id to WorkerListActivity and as workerMerchantId for worker orders;
     * REQUEST_WORKER replaces it with the returned "data3" value.
     */
    private long mWorkerId = 1L;
    private String mWorkerName = "";
    private boolean isFirst = true;
    /**
     * Holds INSTALL, NORMEL or ALL from the radio groups. countPrice also prices TMALL as a full
     * measure, and publishing sends any non-install value as serviceChildType.
     */
    private int mOrderServiceType = AbkEnums.MeasureTypeEnum.INSTALL.getValue(); //订单类型 测量或者安装
    /**
     * SERVICE by default; initSelfWorker switches it to WORKER. Worker orders skip the fee array,
     * show a typed price instead of a computed one, and require a chosen worker.
     */
    private int mOrderType = AbkEnums.OrderTypeEnum.SERVICE.getValue();
private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;
private GridPictureUploadAdapter mImgagesAdapter;
private GridView mGridImgs;
/**
 * mImgList feeds the grid and keeps an add-tile entry at index 0 followed by the chosen photos.
 * mImgUpLoadList holds only the chosen photos and is what gets uploaded and previewed.
 */
private ArrayList<String> mImgList, mImgUpLoadList;
private String mFileUrl;

private ImageView mImgBanner, mImgBannerLeft;
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_order, container, false);
        return mView;
        }

/**
 * Binds every view, wires the listeners and adapters, then asks the presenter for the upload
 * token. Views are looked up in mView from onCreateView, so every other method that touches views
 * depends on this having run first.
 */
@Override
public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();

        mImgBanner = (ImageView) mView.findViewById(R.id.iv_abk_new_order_introduce);
        mImgBannerLeft = (ImageView) mView.findViewById(R.id.img_banner_left);
        mLayoutMeasureType = (RelativeLayout) mView.findViewById(R.id.rl_measure_type);
        mLayoutMeasureAll = (LinearLayout) mView.findViewById(R.id.ll_measure_all);
        mRgOrderType = (RadioGroup) mView.findViewById(R.id.rg_service_type);
        mRbMeasure = (RadioButton) mView.findViewById(R.id.rb_type_measure);
        mRgMeasureType = (RadioGroup) mView.findViewById(R.id.rg_measure_type);
        mRgMeasureSubType = (RadioGroup) mView.findViewById(R.id.rg_measure_sub_type);
        mRgTakeType = (RadioGroup) mView.findViewById(R.id.rg_take_goods);
        mLayoutInstallDetail = (LinearLayout) mView.findViewById(R.id.rl_install_goods);
        mLayoutShop = (LinearLayout) mView.findViewById(R.id.ll_install_goods_list);
        mListViewShop = mView.findViewById(R.id.lv_goods_list);
        mBtnAddShop = mView.findViewById(R.id.btn_add_new_goods);

        mLayoutTakeInfo = (LinearLayout) mView.findViewById(R.id.ll_take_goods_info);
        mLayoutTakeView = (LinearLayout) mView.findViewById(R.id.ll_take_goods);

        mLayoutWorkerPrice = (LinearLayout) mView.findViewById(R.id.layout_worker_price);
        mEtWorkerPrice = (EditText) mView.findViewById(R.id.edit_worker_price);
        mTvWorkerName = (TextView) mView.findViewById(R.id.tv_worker_select);
        mTvUserInfo = (TextView) mView.findViewById(R.id.tv_owner_info_hint);
        mTvMeasureTips = (TextView) mView.findViewById(R.id.tv_measure_tips);
        mImgMeasureSimple = (ImageView) mView.findViewById(R.id.img_measure_simple);

        mTvTakeInfo = (TextView) mView.findViewById(R.id.tv_take_goods_hint);
        mTvOrderFeeDetail = (TextView) mView.findViewById(R.id.tv_price_detail);
        mTvAddShop = (TextView) mView.findViewById(R.id.tv_select_install_goods);
        mTvOrderPrice = (TextView) mView.findViewById(R.id.tv_order_price);
        mEtOrderRemark = (EditText) mView.findViewById(R.id.et_remark);
        mBtnOrder = (Button) mView.findViewById(R.id.btn_order_publish);
        mLayoutDetail = (LinearLayout) mView.findViewById(R.id.layout_detail);

        mLayoutHeightFee = mView.findViewById(R.id.rl_height_fee);
        mTvOrderFee = mView.findViewById(R.id.tv_install_fee);
        mTvOrderFeeRemark = mView.findViewById(R.id.tv_install_fee_info);
        mTvOrderHeightFee = mView.findViewById(R.id.tv_height_fee);
        mTvOrderHeightFeeRemark = mView.findViewById(R.id.tv_height_fee_info);
        mLayoutTakeFee = mView.findViewById(R.id.layout_take_fee);
        mTvTakeFee = mView.findViewById(R.id.tv_take_fee);
        mTvTakeDistance = mView.findViewById(R.id.tv_take_distance);
        mTvTakeStartDistance = mView.findViewById(R.id.tv_take_start_distance);
        mTvTakeStartDistanceFee = mView.findViewById(R.id.tv_take_start_distance_fee);
        mLayoutDistanceExcced = mView.findViewById(R.id.layout_distance_excced);
        mTvDistanceExcced = mView.findViewById(R.id.tv_distance_excced);
        mTvDistanceExccedFee = mView.findViewById(R.id.tv_distance_excced_fee);

        mGridImgs = (GridView) mView.findViewById(R.id.grid_img);

        // All four groups share this listener. Their button ids are distinct, so onCheckedChanged
        // can switch on the checked id alone without looking at which group fired.
        mRgOrderType.setOnCheckedChangeListener(this);
        mRgMeasureType.setOnCheckedChangeListener(this);
        mRgMeasureSubType.setOnCheckedChangeListener(this);
        mRgTakeType.setOnCheckedChangeListener(this);
        mLayoutTakeInfo.setOnClickListener(this);
        mTvUserInfo.setOnClickListener(this);

        mLayoutDetail.setOnClickListener(this);
        mTvOrderFeeDetail.setOnClickListener(this);
        mTvAddShop.setOnClickListener(this);
        mBtnAddShop.setOnClickListener(this);
        mBtnOrder.setOnClickListener(this);
        mTvWorkerName.setOnClickListener(this);

        // Mirrors the typed worker price into the total field, but only while the order type is
        // WORKER.
        mEtWorkerPrice.addTextChangedListener(twPrice); //师傅价格

        // Built with true here; initSelfWorker rebuilds it with false over the same mGoodsList.
        mGoodsAdapter = new GoodsListAdapter(mContext, mGoodsList, true);
        mListViewShop.setAdapter(mGoodsAdapter);
        // Tapping a goods row asks for delete confirmation; the removal itself happens only in the
        // dialog callback.
        mListViewShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String str) {
                        if (!TextUtils.isEmpty(str)) {
                            // position is the row tapped when the dialog opened, and the confirm
                            // callback removes that index. A non-empty callback string is treated
                            // as confirmation.
                            mGoodsList.remove(position);
                            mGoodsAdapter.notifyDataSetChanged();
                            countPrice();
                            // With the last item gone, the list is hidden and the "select goods"
                            // prompt comes back, so the form matches its initial state.
                            if (mGoodsList.size() == 0) {
                                mLayoutShop.setVisibility(View.GONE);
                                mTvAddShop.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                };
                CustomDialog dlg = new CustomDialog(mContext, getString(R.string.dlg_title_delete_goods), getString(R.string.dlg_msg_delete_goods), getString(R.string.btn_name_cancel), getString(R.string.btn_name_delete), mChangeListener);
                dlg.show();
            }
        });


        // Seeds the grid with its fixed first entry. The click handler and onActivityResult both
        // assume it stays at index 0.
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        String drawableUrl = "res:///2131230908";
        mImgList.add(drawableUrl);


        // Removal is by value from both lists, so the add tile in mImgList is untouched and index
        // alignment is not needed. A duplicate path would drop only its first occurrence.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String Url) {
                mImgUpLoadList.remove(Url);
                mImgList.remove(Url);
                mImgagesAdapter.notifyDataSetChanged();
            }

        };
        mImgagesAdapter = new GridPictureUploadAdapter(mContext, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the add tile: it opens the picker with up to 9 photos, the camera
                // enabled and the current selection preselected, and the result comes back under
                // request code 233.
                if (position == 0) {
                    PhotoPicker.builder().setPhotoCount(9).setShowCamera(true).setSelected(mImgUpLoadList).setShowGif(false).setPreviewEnabled(true).start(getActivity(), CreateOrderFragment.this, 233);
                } else {
                    // Grid positions are shifted by the add tile, so grid position 3 previews
                    // mImgUpLoadList item 2.
                    PhotoPreview.builder().setPhotos(mImgUpLoadList).setCurrentItem(position - 1).setShowDeleteButton(false).start(getActivity(), CreateOrderFragment.this);
                }
            }
        });
        // Issued at startup so oss and bucketName are ready before the user submits; the reply
        // arrives as result type 1234.
        getMvpPresenter().ossStsToken();
        }

/**
 * Switches the form to a worker order: shows the worker picker and price input, hides the fee
 * details and carry options, and shows ￥0 until a price is typed. It touches views, so it only
 * works after onActivityCreated.
 */
public void initSelfWorker() {

        mImgBanner.setImageResource(R.mipmap.ic_banner_my_worker);
        mImgBannerLeft.setVisibility(View.VISIBLE);
        mTvWorkerName.setVisibility(View.VISIBLE);
        mTvOrderFeeDetail.setVisibility(View.GONE);
        mLayoutWorkerPrice.setVisibility(View.VISIBLE);
        mLayoutTakeView.setVisibility(View.GONE);

        mTvOrderPrice.setText("￥" + 0);
        mOrderType = AbkEnums.OrderTypeEnum.WORKER.getValue();
        // The adapter is recreated with false and reattached, so the same goods list is redrawn
        // with that setting.
        mGoodsAdapter = new GoodsListAdapter(mContext, mGoodsList, false);
        mListViewShop.setAdapter(mGoodsAdapter);
        }

/**
 * skillList must hold at least one entry, because index 0 is always read. Index 1 is picked only
 * when the current service type is not install and a second skill exists; for example, with a
 * measure order and two skills typePos is 1, and otherwise 0.
 */
public void selectIndustry(long id, String name, List<IndustryModel.IndustryBean> skillList) {
        this.mIndustryId = id;
        this.mIndustryName = name;
        this.mServiceTypeList = skillList;
        int typePos = (mOrderServiceType != AbkEnums.MeasureTypeEnum.INSTALL.getValue() && skillList.size() > 1) ? 1 : 0;
        this.mServiceTypeId = skillList.get(typePos).getId();
        this.mServiceTypeName = mServiceTypeList.get(typePos).getSkillName();
        // For the clothes-airer industry the order is forced to install. RadioGroup.check fires
        // onCheckedChanged when the selection changes, which resets the service type to skill 0.
        if (mIndustryName.equals("晾衣架")) {
        mRgOrderType.check(R.id.rb_type_install);
        }

        // A single skill means measuring is not offered, so install is forced and the measure
        // button hidden; onCheckedChanged also ignores rb_type_measure in that case.
        if (mServiceTypeList.size() == 1) {
        mRgOrderType.check(R.id.rb_type_install);
        mRbMeasure.setVisibility(View.GONE);
        } else {
        mRbMeasure.setVisibility(View.VISIBLE);
        }
        // Goods picked under the previous industry are dropped, and the view returns to the
        // empty-goods state before prices are recomputed.
        mGoodsList.clear();
        mGoodsAdapter.notifyDataSetChanged();
        mLayoutShop.setVisibility(View.GONE);
        mTvAddShop.setVisibility(View.VISIBLE);
        countPrice();
        }

/**
 * minPrice is scaled by 0.01 for text; 9900 gives "订单99元起步" and "订单未满99元按99元算". The fee line goes
 * through CommonUtils.countPrice instead.
 */
public void setPrice(int minPrice) {
        this.orderMinPrice = minPrice;
        mTvOrderPrice.setHint(String.format("订单%.0f元起步", minPrice * 0.01));
        mTvOrderFee.setText(CommonUtils.countPrice(minPrice));
        mTvOrderFeeRemark.setText(String.format("订单未满%.0f元按%.0f元算", minPrice * 0.01, minPrice * 0.01));
        }

@Override
public void onClick(View view) {
        switch (view.getId()) {
        case R.id.layout_detail:
        hideFeeDetailWindow();
        break;
        case R.id.ll_take_goods_info:
        // Picking a pickup address needs the owner's address, because the carry fee is computed
        // from the owner's address to the pickup address.
        if (provincePos == -1) {
        ToastUtils.toast(mContext, "请先添加业主信息！");
        return;
        }
        mIntent = new Intent(mContext, TakeAddressListActivity.class);
        mIntent.putExtra("id", mTakeId + "");
        mIntent.putExtra("type", 2);
        startActivityForResult(mIntent, REQUEST_TAKE_ADDRESS);
        break;
        case R.id.tv_select_install_goods:
        case R.id.btn_add_new_goods:
        if (provincePos == -1) {
        ToastUtils.toast(mContext, "请先添加业主信息！");
        return;
        }
        // The airer industry uses its own goods editor and every other industry the curtain
        // editor; both get the industry id, the owner's city code and the service type id.
        if (mIndustryName.equals("晾衣架")) {
        mIntent = new Intent(mContext, AddAirerActivity.class);
        } else {
        mIntent = new Intent(mContext, AddCurtainActivity.class);
        }
        mIntent.putExtra("id", mIndustryId);
        mIntent.putExtra("data", mListCity.get(cityPos).getCode()); //订单市级地区代码
        mIntent.putExtra("data2", mServiceTypeId); //订单服务类型ID

        startActivityForResult(mIntent, REQUEST_ADD_SHOP);
        break;
        case R.id.btn_order_publish:
        // Validation runs in a fixed order, and each failure shows a toast and returns before
        // anything is built: worker chosen (worker orders only), owner info present, at least one
        // good (install only), then a carry choice (non-worker install only).
        if (mOrderType == AbkEnums.OrderTypeEnum.WORKER.getValue()&&StringUtils.isStringEmpty(mWorkerName)) {
        ToastUtils.toast(mContext, "请选择师傅！");
        return;
        }
        if (provincePos == -1) {
        ToastUtils.toast(mContext, "请添加业主信息！");
        return;
        }
        if(mOrderServiceType==AbkEnums.MeasureTypeEnum.INSTALL.getValue()&&mGoodsList.size()==0){
        ToastUtils.toast(mContext, "请添加安装商品!");
        return;
        }

        //非师傅订单的安装需选择是否带货
        if (mOrderServiceType == AbkEnums.MeasureTypeEnum.INSTALL.getValue()&&mOrderType!=AbkEnums.OrderTypeEnum.WORKER.getValue()) {
        if (mRgTakeType.getCheckedRadioButtonId() == -1) {
        ToastUtils.toast(mContext, "请选择是否带货");
        return;
        }

        }


        // Province and city codes come from the lists returned by the owner editor at the saved
        // positions. An unselected area is sent as an empty county rather than left out.
        Map<String, String> map = new HashMap<>();
        map.put("contactName", mUserName);
        map.put("contactPhone", mUserPhone);
        map.put("contactAddressProvince", "" + mListProvince.get(provincePos).getCode());
        map.put("contactAddressCity", "" + mListCity.get(cityPos).getCode());
        if (areaPos != -1) {
        map.put("contactAddressCounty", "" + mListArea.get(areaPos).getCode());
        } else {
        map.put("contactAddressCounty", "");
        }
        map.put("contactAddress", mAddressDel);
        map.put("amountPayable", "" + 90); //应该支付总金额
        map.put("industryId", "" + mIndustryId);
        map.put("serviceType", mServiceTypeId + "");
        map.put("serviceTypeName", mServiceTypeName + "");
        map.put("remark", mEtOrderRemark.getText().toString());
        map.put("serviceIndustryName", mIndustryName);

        //服务订单的费用明细放在cost中
            if(mOrderType==AbkEnums.OrderTypeEnum.SERVICE.getValue())
            map.put("cost", jsonCots.toString());

        // Install orders send the goods list as JSON. Measure orders send measureType "1" for the
        // simple measure and "2" otherwise, plus the raw service type as serviceChildType.
        if (mOrderServiceType == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
        map.put("product", new Gson().toJson(mGoodsList));
        } else {
        if(mOrderServiceType==AbkEnums.MeasureTypeEnum.NORMEL.getValue()){
        map.put("measureType", "1");
        }else{
        map.put("measureType", "2");
        }
        map.put("serviceChildType", mOrderServiceType + ""); //订单子分类
        }  //如果是测量订单type为测量订单类型
        // The typed worker price is in whole yuan and converted by ×100; typing 150 sends
        // serviceCost 15000. An empty field leaves serviceCost out.
        if (mOrderType == AbkEnums.OrderTypeEnum.WORKER.getValue()) {
        map.put("workerMerchantId", mWorkerId+""); //师傅商户ID
            if(!StringUtils.isStringEmpty(mEtWorkerPrice.getText().toString()))
        map.put("serviceCost", 100*Integer.parseInt(mEtWorkerPrice.getText().toString())+"");//师傅价格(分)
        }

        // This check runs after the map is built, so a missing pickup address still stops the
        // order before the confirmation dialog appears.
        if (mRgTakeType.getCheckedRadioButtonId() == R.id.rb_take_goods) {
        if (mTakeId == 1) {
        ToastUtils.toast(mContext, "请添加带货信息");
        return;
        }
        map.put("userAddressId", mTakeId + "");
        }

            // Everything after this runs only if the user confirms (non-empty callback string).
            // The map built above is captured by the callback and sent as it stands then.
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String str) {
                    if (!StringUtils.isStringEmpty(str)) {
                        // With photos selected, the upload must finish first. An empty bucketName
                        // means the token reply has not arrived or failed, and the order is not
                        // sent.
                        if(mImgUpLoadList.size()>0) {  //先上传图片
                            if(StringUtils.isStringEmpty(bucketName)){
                                ToastUtils.toast(mContext, R.string.upload_fail);
                                return;
                            }
                            showLoadingDialog("");
                            // Upload runs on the io scheduler and results come back on the main
                            // thread, where the views and the presenter are touched.
                            Observable<String> observable = CommonUtils.upLoadOss(bucketName, mImgUpLoadList, oss, mFileUrl);
                            observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<String>() {
                                        @Override
                                        public void onCompleted() {
                                            Log.i(TAG, "onCompleted");
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            hideLoadingDialog();
                                            ToastUtils.toast(mContext, R.string.upload_fail);
                                            Log.i(TAG, String.valueOf(e.getMessage()));
                                        }

                                        @Override
                                        public void onNext(String s) {
                                            Log.d(TAG, s);
                                            // The upload result string is added as orderImgs, and
                                            // each onNext emission sends createOrder with it.
                                            // onError hides the loading dialog and sends no order.
                                            map.put("orderImgs", s);
                                            //下单
                                            getMvpPresenter().createOrder(mOrderType,mOrderServiceType,map);
                                        }
                                    });

                        }
                        else{
                            // Without photos the order is sent at once, with no orderImgs key.
                            getMvpPresenter().createOrder(mOrderType,mOrderServiceType,map);
                        }









                    }
                }
            };

            CustomDialog dlg = new CustomDialog(mContext, "温馨提示", "你确认要下单?", "取消", "确认下单", mChangeListener);
            dlg.show();


        break;

        // The editor gets the current lists, positions, detail address, name and phone so it
        // reopens with the existing selection. REQUEST_EDIT_ADDRESS reads the same keys back.
        case R.id.tv_owner_info_hint:
        mIntent = new Intent(mContext, EditAddressActivity.class);
        mIntent.putExtra("type", REQUEST_EDIT_ADDRESS);
        mIntent.putExtra("data", (Serializable) mListProvince);
        mIntent.putExtra("data2", (Serializable) mListCity);
        mIntent.putExtra("data3", (Serializable) mListArea);
        mIntent.putExtra("data4", provincePos);
        mIntent.putExtra("data5", cityPos);
        mIntent.putExtra("data6", areaPos);
        mIntent.putExtra("data7", mAddressDel);
        mIntent.putExtra("name", mUserName);
        mIntent.putExtra("phone", mUserPhone);

        startActivityForResult(mIntent, REQUEST_EDIT_ADDRESS);


        break;
        case R.id.tv_price_detail:
        if (isShow) {
        hideFeeDetailWindow();
        } else {
        showFeeDetailWindow();
        }
        break;
        // The current worker id is passed so the list can show the existing choice.
        case R.id.tv_worker_select:
        mIntent = new Intent(mContext, WorkerListActivity.class);
        mIntent.putExtra("id",mWorkerId);
        startActivityForResult(mIntent, REQUEST_WORKER);
        break;
        default:
        break;
        }
        }

/**
 * Recomputes the total from scratch on every call. It sums goods costs, counts high-window
 * attributes, applies the minimum charge, lets measure prices override the install total, rebuilds
 * jsonCots, adds the carry fee for install orders with carry selected, and finally shows ￥0 for
 * worker orders. Each step writes to mTvOrderPrice, so the last branch that applies decides what
 * is shown.
 */
private void countPrice() {
        int tempPrice = 0, heightPrice = 0, height = 0;
        for (int i = 0; i < mGoodsList.size(); i++) {
        for (int j = 0; j < mGoodsList.get(i).getAttrs().size(); j++) {

        // height counts every attribute marked "是" under a parent containing "离地距离" or equal to
        // "高窗". heightPrice keeps the cost of the last match, so two matches costing 500 each give
        // heightFee 2 × 500 = 1000.
        if (mGoodsList.get(i).getAttrs().get(j).getParentAttrName().contains("离地距离") && (mGoodsList.get(i).getAttrs().get(j).getAttrName().equals("是"))) {
        height += 1;
        heightPrice = mGoodsList.get(i).getAttrs().get(j).getCost();
        }
        if (mGoodsList.get(i).getAttrs().get(j).getParentAttrName().equals("高窗") && (mGoodsList.get(i).getAttrs().get(j).getAttrName().equals("是"))) {
        height += 1;
        heightPrice = mGoodsList.get(i).getAttrs().get(j).getCost();
        }
        }
        tempPrice += mGoodsList.get(i).getCost();
        }
        // Below the minimum charge the minimum applies. For example, goods of 3000 and 4000
        // against orderMinPrice 9900 give orderPrice 9900 + height * heightPrice.
        int heightFee = height * heightPrice;
        // Above the minimum the goods sum is used as is: goods of 12000 with heightFee 1000 give
        // orderPrice 13000.
        if (tempPrice > orderMinPrice) {
        orderPrice = tempPrice + heightFee;
        mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
        mTvOrderFee.setText(CommonUtils.countPrice(tempPrice));
        } else {
        orderPrice = orderMinPrice + heightFee;
        mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
        mTvOrderFee.setText(CommonUtils.countPrice(orderMinPrice));
        }
        // With no goods the total shows the minimum-price hint in grey, formatted with two
        // decimals from orderMinPrice × 0.01.
        if (tempPrice == 0) {
        mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
        mTvOrderPrice.setText(String.format("订单%.2f元起步", orderMinPrice * 0.01));
        } else {
        mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }
        // Measure orders ignore the goods sum. The simple measure uses orderMeasurePrice1 only for
        // non-worker orders, while ALL or TMALL use orderMeasurePrice2 for any order type.
        if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()&&mOrderType!=AbkEnums.OrderTypeEnum.WORKER.getValue()) {
        orderPrice = orderMeasurePrice1;
        mTvOrderPrice.setText("￥" + orderMeasurePrice1);
        mTvOrderFee.setText(orderMeasurePrice1 + "");
        mTvOrderFeeRemark.setText(String.format("订单未满%d元按%d元算", orderMeasurePrice1, orderMeasurePrice1));
        mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }  else if (mOrderServiceType == AbkEnums.MeasureTypeEnum.ALL.getValue() || mOrderServiceType == AbkEnums.MeasureTypeEnum.TMALL.getValue()) {
        orderPrice = orderMeasurePrice2;
        mTvOrderPrice.setText("￥" + orderMeasurePrice2);
        mTvOrderFee.setText(orderMeasurePrice2 + "");
        mTvOrderFeeRemark.setText(String.format("订单未满%d元按%d元算", orderMeasurePrice2, orderMeasurePrice2));
        mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }
        // The service-fee entry takes orderPrice as it stands here. That value already includes
        // heightFee for install orders but not yet the carry fee, which is added as its own entry
        // below.
        jsonCots = new JSONArray();
        JSONObject objItemBean = new JSONObject();
        try {
        objItemBean.put("type", "974156270749679618");
        objItemBean.put("typeName", "服务费");
        objItemBean.put("cost", orderPrice);
        } catch (
        JSONException e)

        {
        e.printStackTrace();
        }
        jsonCots.put(objItemBean);
        // The high-window entry is added only when at least one match was found, and the row is
        // hidden otherwise so no stale fee stays visible.
        if(height>0){
        mLayoutHeightFee.setVisibility(View.VISIBLE);
        mTvOrderHeightFee.setText(CommonUtils.countPrice(height*heightPrice));
        mTvOrderHeightFeeRemark.setText(String.format("共%d个高窗费用",height));
        objItemBean = new JSONObject();
        try {
        objItemBean.put("type", "974157659680866305");
        objItemBean.put("typeName", "高窗费");
        objItemBean.put("cost", height*heightPrice);
        } catch (JSONException e) {
        e.printStackTrace();
        }
        jsonCots.put(objItemBean);
        }
        else
        mLayoutHeightFee.setVisibility(View.GONE);



        // The carry fee applies only when a fee has been returned (result 1007), carry is selected
        // and the order is install. The total is rebuilt from the same min-price rule plus the
        // fee; for example, 13000 plus a carry fee of 2000 gives 15000.
        if (orderTakePrice > 0 && mRgTakeType.getCheckedRadioButtonId() == R.id.rb_take_goods&&mOrderServiceType==AbkEnums.MeasureTypeEnum.INSTALL.getValue() ) {
        mLayoutTakeFee.setVisibility(View.VISIBLE);
        if (tempPrice > orderMinPrice) {
        orderPrice = tempPrice + heightFee + orderTakePrice;
        } else {
        orderPrice = orderMinPrice + heightFee + orderTakePrice;
        }
        mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
        objItemBean = new JSONObject();
        try {
        objItemBean.put("type", "974158990411890689");
        objItemBean.put("typeName", "带货费");
        objItemBean.put("cost", orderTakePrice);
        } catch (JSONException e) {
        e.printStackTrace();
        }
        jsonCots.put(objItemBean);


        } else {
        mLayoutTakeFee.setVisibility(View.GONE);
        }
        // Worker orders always show ￥0 here, whatever was computed above; the typed price replaces
        // it through twPrice.
        if (mOrderType == AbkEnums.OrderTypeEnum.WORKER.getValue()) {
        mTvOrderPrice.setText("￥" + 0);
        mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }

        }



/**
 * setCompoundDrawables draws with the drawable's own bounds, so the bounds are set first or the
 * arrow would not be drawn.
 */
private void hideFeeDetailWindow() {
        mLayoutDetail.setVisibility(View.GONE);
        isShow = false;
        mLayoutDetail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mTvOrderFeeDetail.setCompoundDrawables(null, null, rightDrawable, null);
        }

/**
 * Mirrors hideFeeDetailWindow with the in-animation and the up arrow, and marks the panel as
 * shown.
 */
private void showFeeDetailWindow() {
        mLayoutDetail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        mTvOrderFeeDetail.setCompoundDrawables(null, null, rightDrawable, null);
        isShow = true;
        mLayoutDetail.setVisibility(View.VISIBLE);
        }

/**
 * Each case updates the visible sections and mOrderServiceType or the carry state, then reruns
 * countPrice. A cleared group reports -1 and falls through to default.
 */
@Override
public void onCheckedChanged(RadioGroup radioGroup, int checked) {
        switch (checked) {
        case R.id.rb_measure_type_all:
        mTvMeasureTips.setText(R.string.tips_measure_type_all);
        mLayoutMeasureAll.setVisibility(View.VISIBLE);
        mImgMeasureSimple.setVisibility(View.GONE);
        mOrderServiceType = AbkEnums.MeasureTypeEnum.ALL.getValue();
        countPrice();
        break;
        case R.id.rb_measure_type_simple:
        mLayoutMeasureAll.setVisibility(View.GONE);
        mImgMeasureSimple.setVisibility(View.VISIBLE);
        mTvMeasureTips.setText(R.string.tips_measure_type_simple);
        mOrderServiceType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();
        countPrice();
        break;
        case R.id.rb_take_goods:
        mLayoutTakeInfo.setVisibility(View.VISIBLE);
        countPrice();
        break;
        case R.id.rb_take_goods_no:
        mLayoutTakeInfo.setVisibility(View.GONE);
        countPrice();
        break;
        case R.id.rb_type_install:
        mLayoutMeasureType.setVisibility(View.GONE);
        mLayoutInstallDetail.setVisibility(View.VISIBLE);
        mLayoutTakeView.setVisibility(View.VISIBLE);
        mOrderServiceType = AbkEnums.MeasureTypeEnum.INSTALL.getValue();
        mServiceTypeId=mServiceTypeList.get(0).getId(); //订单服务类型ID
        mServiceTypeName=mServiceTypeList.get(0).getSkillName();  //订单服务类型名称
        countPrice();
        break;
        case R.id.rb_type_measure:
        // With one skill there is no index 1 to read below, so the measure choice is ignored.
        if (mServiceTypeList.size() == 1)
        return;
        mLayoutMeasureType.setVisibility(View.VISIBLE);
        mLayoutInstallDetail.setVisibility(View.GONE);
        mLayoutTakeView.setVisibility(View.GONE);
        // The measure subtype follows whatever the measure-type group already has checked; with
        // nothing checked it falls back to the simple measure.
        mOrderServiceType = mRgMeasureType.getCheckedRadioButtonId() == R.id.rb_measure_type_all ? AbkEnums.MeasureTypeEnum.ALL.getValue() : AbkEnums.MeasureTypeEnum.NORMEL.getValue();
        mServiceTypeId=mServiceTypeList.get(1).getId();
        mServiceTypeName=mServiceTypeList.get(1).getSkillName();
        // The reminder dialog shows whenever AppPreference.isShowTaskDialog returns false.
        if(!AppPreference.isShowTaskDialog(mContext)){
        OrderRemindDialog orderRemind=new OrderRemindDialog(mContext);
        orderRemind.show();
        }

        countPrice();

        break;
        default:
        break;
        }
        }

@Override
public void requestLoading() {
        showLoadingDialog("");
        }

/**
 * Dispatches presenter results by type; the loading dialog is hidden first for every type.
 */
@Override
public void resultSuccess(Object obj, int type) {
        hideLoadingDialog();
        switch (type) {
        case 1007:
        TakeAddressFeeModel model = (TakeAddressFeeModel) obj;
        // A missing fee body resets the carry fee to 0 and returns without recomputing, so the
        // displayed total keeps its previous value.
        if (model == null || model.getContext() == null) {
        orderTakePrice = 0;
        return;
        }
        orderTakePrice = model.getContext().getTotalCost(); //总带货费
        mTvTakeFee.setText(CommonUtils.countPrice(model.getContext().getTotalCost()));
        // Distances are scaled by 0.001 for kilometres: 12345 shows as "12.35公里". The
        // excess-mileage row is shown only when the excess is positive.
        mTvTakeDistance.setText(String.format("%.2f公里", model.getContext().getDistance() * 0.001));
        mTvTakeStartDistance.setText("起步价(" + model.getContext().getStartMileage() * 0.001 + "公里)");
        mTvTakeStartDistanceFee.setText(CommonUtils.countPrice(model.getContext().getStartCost()));
        if (model.getContext().getExcessMileage() > 0) {
        mLayoutDistanceExcced.setVisibility(View.VISIBLE);
        mTvDistanceExcced.setText(String.format("超过里程(%.2f公里)", model.getContext().getExcessMileage() * 0.001));
        mTvDistanceExccedFee.setText(CommonUtils.countPrice(model.getContext().getExcessMileageCost()));
        } else {
        mLayoutDistanceExcced.setVisibility(View.GONE);
        }
        countPrice();
        break;
        case 1008:
            // For install orders success goes straight back to MainActivity. For measure orders a
            // notice dialog is shown first, and its callback navigates without checking the
            // string.
            if(mOrderServiceType==AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                ToastUtils.toast(mContext, "下单成功!");
                mIntent = new Intent(mContext, MainActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
            }
            else {
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String str) {
                        mIntent = new Intent(mContext, MainActivity.class);
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mIntent);
                    }
                };
             CustomDialog dlg = new CustomDialog(mContext, "下单成功!", "为了保证服务品质，我们禁止师傅量完的手稿数据直接给到您，如果强行找师傅要未经平台处理过的数据，造成质量问题，我们概不负责。", "", "确认", mChangeListener);
               dlg.show();
            }
        break;
        case 1234:
        // Stores the upload folder and bucket, then builds the OSS client from the returned
        // temporary key, secret and security token. The submit path relies on oss, bucketName and
        // mFileUrl from here.
        CommentBean<FileModel.FileBean> fileModelBeanCommentBean = (CommentBean<FileModel.FileBean>) obj;
        mFileUrl= fileModelBeanCommentBean.getContext().getFileUrl();
         bucketName = fileModelBeanCommentBean.getContext().getBucket();
        String endPoint= fileModelBeanCommentBean.getContext().getEndpoint();
        String accessKeyId= fileModelBeanCommentBean.getContext().getAccessKeyId();
        String accessKeySecret= fileModelBeanCommentBean.getContext().getAccessKeySecret();
        String securityToken= fileModelBeanCommentBean.getContext().getSecurityToken();

        OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        oss = new OSSClient(getActivity(), endPoint, provider);
        break;
       case 1006:  //下单接口
        // An empty content string is treated as failure. Worker orders finish here, while other
        // orders pass the content to a second createOrder call.
        CodeMsgModel model1 = (CodeMsgModel) obj;
            if(StringUtils.isStringEmpty(model1.getContent())){
                ToastUtils.toast(mContext, "下单失败!");
                return;
            }
        if(mOrderType==AbkEnums.OrderTypeEnum.WORKER.getValue()){
                ToastUtils.toast(mContext, "下单成功!");
            mIntent = new Intent(mContext, MainActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            return;
        }
            getMvpPresenter().createOrder(model1.getContent());
        break;
        case 1002:
        // Only the first returned item is used; its id is sent to getServerProductId.
        ShopItemModel shopItemModel1 = (ShopItemModel) obj;
        if (shopItemModel1 == null || shopItemModel1.getContext() == null || shopItemModel1.getContext().size() == 0)
            return;

        Map<String, String> map3 = new HashMap<>();
        map3.put("id", "" + shopItemModel1.getContext().get(0).getId());
        getMvpPresenter().getServerProductId(map3) ;


        break;
        case 1003:
        ShopItemModel shopItemModel2 = (ShopItemModel) obj;
        if (shopItemModel2 == null || shopItemModel2.getContext() == null || shopItemModel2.getContext().size() == 0)
            return;

       // The two measure prices are replaced only when at least two items arrive, the first for
       // the simple measure and the second for the full one; a single item changes nothing.
       if(shopItemModel2.getContext().size()>1)
        {
            orderMeasurePrice1 = shopItemModel2.getContext().get(0).getPrice();
           orderMeasurePrice2 = shopItemModel2.getContext().get(1).getPrice();
           countPrice();
        }
        break;
        default:
        break;
        }
        }


@Override
public void resultFailure(String msg, String code, int type) {
        hideLoadingDialog();
        // A code containing "20703" opens a balance dialog whose confirm leads to ChargeActivity.
        // Any other failure shows the message and is passed to ErrorUtils.
        if (code.contains("20703")) {
        mChangeListener = new ChangeListener() {
        @Override
        public void refreshString(String str) {
        if (!StringUtils.isStringEmpty(str)) {
            mIntent= new Intent(mContext, ChargeActivity.class);
            startActivity(mIntent);
        }
        }
        };
        CustomDialog dlg = new CustomDialog(mContext, "账户余额不足", "订单已保存到安帮客订单待支付中,请充值后再来下单", "取消", "去充值", mChangeListener);
        dlg.show();
        } else {
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(getActivity(), code);
        }
        }

/**
 * Only RESULT_OK results are handled, so a cancelled picker or editor leaves the current state
 * unchanged.
 */
@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
        switch (requestCode) {
        case 233:
        // The grid is rebuilt from the add tile plus the returned selection, and the upload list
        // is replaced with the same selection, keeping the two lists aligned by one position.
        ArrayList<String> list = data.getStringArrayListExtra("SELECTED_PHOTOS");
        mImgList.clear();
        mImgUpLoadList.clear();
        mImgList.add("res:///2131230908");
        mImgList.addAll(list);
        mImgUpLoadList.addAll(list);
        mImgagesAdapter.notifyDataSetChanged();
        break;
        case REQUEST_TAKE_ADDRESS:
        // The id comes back as a string and is parsed to a long. The carry fee is then requested
        // from the owner's full address to the pickup address, and its reply (type 1007) reruns
        // countPrice.
        mTakeId = Long.parseLong(data.getStringExtra("id"));
        mTakeName = data.getStringExtra("name");
        mTakePhone = data.getStringExtra("phone");
        mTakeAddress = data.getStringExtra("data_address");
        mTvTakeInfo.setText(mTakeName + " " + mTakePhone + "\n" + mTakeAddress);
        Map<String, String> map = new HashMap<>();
        // The owner's start address joins the province, city, optional area and detail names.
        if (areaPos == -1) {
        map.put("startAddress", mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mAddressDel);
        } else {
        map.put("startAddress", mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName() + mAddressDel);
        }
        map.put("endAddress", mTakeAddress);
        getMvpPresenter().calculateCarryGoodsCost(map);
        break;
        case REQUEST_WORKER:
            // The worker id falls back to 0 when the extra is absent; name and phone are shown
            // together in the worker field.
            mWorkerId=data.getLongExtra("data3",0);
        mWorkerName = data.getStringExtra("data");
        String phone= data.getStringExtra("data2");
        mTvWorkerName.setText(mWorkerName+" "+phone);
        break;
        case REQUEST_EDIT_ADDRESS:
        // The lists and positions are taken back together, so the positions always index the lists
        // they came with.
        mListProvince = (List<CityModel.CityBean>) data.getSerializableExtra("data");
        mListCity = (List<CityModel.CityBean>) data.getSerializableExtra("data2");
        mListArea = (List<CityModel.CityBean>) data.getSerializableExtra("data3");
        provincePos = data.getIntExtra("data4", -1);
        cityPos = data.getIntExtra("data5", -1);
        areaPos = data.getIntExtra("data6", -1);
        mAddressDel = data.getStringExtra("data7");
        mUserName = data.getStringExtra("name");
        mUserPhone = data.getStringExtra("phone");
        if (areaPos == -1) {
        mTvUserInfo.setText(mUserName + " " + mUserPhone + "\n" + mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mAddressDel);
        } else {
        mTvUserInfo.setText(mUserName + " " + mUserPhone + "\n" + mListProvince.get(provincePos).getName() + mListCity.get(cityPos).getName() + mListArea.get(areaPos).getName() + mAddressDel);
        }
        break;
        case REQUEST_ADD_SHOP:
        // Each returned good is appended, so adding twice lists it twice. The price is recomputed
        // only for service orders, because worker orders show the typed price.
        mLayoutShop.setVisibility(View.VISIBLE);
        mTvAddShop.setVisibility(View.GONE);
        OrderGoodsModel.OrderGoodsBean orderGoodsBean1 = (OrderGoodsModel.OrderGoodsBean) data.getSerializableExtra("data");
        mGoodsList.add(orderGoodsBean1);
            mGoodsAdapter.notifyDataSetChanged();
            if(mOrderType== AbkEnums.OrderTypeEnum.SERVICE.getValue())
        countPrice();
        break;
        default:
        break;
        }
        }
        }

/**
 * Only onTextChanged acts: while the order type is WORKER, the total shows the raw typed text
 * after "￥".
 */
TextWatcher twPrice = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mOrderType == AbkEnums.OrderTypeEnum.WORKER.getValue()) {
            mTvOrderPrice.setText("￥" + mEtWorkerPrice.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
};

/**
 * These fields are declared here but bound in onActivityCreated with the rest of the views.
 */
private EditText mEtWorkerPrice;
private LinearLayout mLayoutWorkerPrice;
private TextView mTvOrderPrice;
private EditText mEtOrderRemark;
private TextView mTvWorkerName;
private TextView mTvUserInfo;

}
