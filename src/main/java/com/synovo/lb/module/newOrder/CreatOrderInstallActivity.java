package com.synovo.lb.module.newOrder;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskUtil;
import cn.udesk.photoselect.PhotoSelectorActivity;
import cn.udesk.photoselect.entity.LocalMedia;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.OrderInstallRemindDialog;
import com.synovo.lb.dialog.OrderSuccessDialog;
import com.synovo.lb.dialog.SelectYouhuiDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.login.UploadIdCardActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.order.GoodsListAdapter;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.coupon.CouponSelectActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.dialog.SelectTimeDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.listener.SelectTimeListener;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.cache.SerializerUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import udesk.core.utils.UdeskUtils;

/**
 * Registered as the presenter's MainView, so every presenter call answers through requestLoading,
 * resultSuccess or resultFailure on this instance; the activity also serves as the click and touch
 * listener it installs on its own views.
 */
@CreatePresenter(OrderPresenter.class)
public class CreatOrderInstallActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = CreatOrderInstallActivity.class.getSimpleName();

    /**
     * Request codes for sub-screens opened with startActivityForResult; onActivityResult branches
     * on them to decide which returned extras to read.
     */
    private static final int REQUEST_ADD_SHOP = 1005;
    private static final int REQUEST_ADD_COUPON = 1006;
    private static final int REQUEST_TAKE_ADDRESS = 1007;
    private static final int REQUEST_ADD_EXPRESS = 1008;
    private static final int REQUEST_ORDER_ADDRESS = 1009;

    /**
     * Reused for every navigation; each use replaces it, so it carries nothing from one action to
     * the next.
     */
    private Intent mIntent;

    @FieldView(R.id.layout_coupon)
    private LinearLayout mLayoutCoupon;

    @FieldView(R.id.layout_manjian)
    private LinearLayout mLayoutManJian;

    @FieldView(R.id.layout_user_info)
    private LinearLayout mLayoutUserInfo;

    @FieldView(R.id.tv_user_info)
    private TextView mTvUserInfo;

    @FieldView(R.id.grid_img)
    private GridView mGridImgs;

    @FieldView(R.id.img_address_back)
    private ImageView mImgAddrBack;

    @FieldView(R.id.rl_install_fee)
    private LinearLayout mLayoutInstallFee;

    @FieldView(R.id.list_wallpaper)
    private ListView mListViewWallpaper;

    @FieldView(R.id.lv_goods_list)
    ListView mListViewShop;

    @FieldView(R.id.rl_height_fee)
    private LinearLayout mLayoutPriceDialogHeight;

    @FieldView(R.id.layout_coupon_dialog)
    private LinearLayout mLayoutCouponDialog;

    @FieldView(R.id.layout_price_dialog)
    private LinearLayout mLayoutPriceDialog;

    @FieldView(R.id.layout_have_price_dialog)
    private LinearLayout mLayoutHavePriceDialog;

    @FieldView(R.id.layout_timing_price_dialog)
    private LinearLayout mLayoutTimingDialog;

    @FieldView(R.id.layout_take_price_dialog)
    private LinearLayout mLayoutTakePriceDialog;

    @FieldView(R.id.layout_send_price_dialog)
    private LinearLayout mLayoutSendPriceDialog;

    @FieldView(R.id.layout_price_bottom)
    private LinearLayout mLayoutPriceDialogBottom;

    @FieldView(R.id.tv_remote_fee)
    private TextView mTvRemotePriceDialog;

    @FieldView(R.id.tv_coupon_name_dialog)
    private TextView mTvCouponNameDialog;

    @FieldView(R.id.tv_coupon_price_dialog)
    private TextView mTvCouponPriceDialog;

    @FieldView(R.id.tv_coupon_type_dialog)
    private TextView mTvCouponTypeDialog;

    @FieldView(R.id.layout_remote_fee)
    private LinearLayout mLayoutRemotePriceDialog;

    @FieldView(R.id.tv_have_price)
    private TextView mTvHavePriceDialog;

    @FieldView(R.id.tv_timing_price_dialog)
    private TextView mTvTimingPriceDialog;

    @FieldView(R.id.tv_take_price)
    private TextView mTvTakePriceDialog;

    @FieldView(R.id.tv_send_price)
    private TextView mTvSendPriceDialog;

    @FieldView(R.id.tv_height_fee_info)
    private TextView mTvPriceDialogFeeHeightRemark;

    @FieldView(R.id.tv_height_fee)
    private TextView mTvPriceDialogHeight;

    @FieldView(R.id.tv_install_fee_info)
    private TextView mTvPriceDialogFeeRemark;

    @FieldView(R.id.tv_install_fee)
    private TextView mTvPriceDialogFee;

    @FieldView(R.id.tv_manjian)
    private TextView mTvManJian;

    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;

    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;

    @FieldView(R.id.tv_order_price)
    private TextView mTvOrderPrice;

    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    @FieldView(R.id.btn_message_num)
    private Button mBtnMessageNum;

    private SharedPreferences sp;

    @FieldView(R.id.rg_timing_arrive)
    private RadioGroup mRgTimingArrive;

    @FieldView(R.id.rg_take)
    private RadioGroup mRgTake;

    @FieldView(R.id.layout_send_time)
    private LinearLayout mLayoutSendTime;

    @FieldView(R.id.tv_send_time)
    private TextView mTvSendTime;

    @FieldView(R.id.layout_take_time)
    private LinearLayout mLayoutTakeTime;

    @FieldView(R.id.et_remark)
    private EditText mEdRemark;

    @FieldView(R.id.tv_express)
    private TextView mTvExpress;

    @FieldView(R.id.tv_take_time)
    private TextView mTvTakeTime;

    @FieldView(R.id.tv_take_num)
    private TextView mTvTakeNum;

    @FieldView(R.id.layout_take_info)
    private LinearLayout mLayoutTakeInfo;

    @FieldView(R.id.layout_take_name_info)
    private LinearLayout mLayoutTakeNameInfo;

    @FieldView(R.id.tv_take_info)
    private TextView mTvTakeInfo;

    @FieldView(R.id.btn_add_new_goods)
    private Button mBtnAdd;

    @FieldView(R.id.layout_timing_arrive)
    private LinearLayout mLayoutTimeArrive;

    @FieldView(R.id.layout_service)
    RelativeLayout mLayoutService;

    /**
     * Last bounds given to the dragged service button by onTouch; onResume lays the button out at
     * them again once a drag has made right larger than left, and since all four start at 0 no
     * drag means no relayout.
     */
    int left;
    int top;
    int right;
    int bottom;

    /**
     * Photo picker request and permission request codes; the permission code is also used when
     * opening the system settings page.
     */
    private static final int REQUEST_PHOTO_SELECT = 102;
    private static final int REQUEST_CODE_PERMISSIONS = 101;

    /**
     * Customer contact and address for the order; null until filled from the intent or returned by
     * OrderAddressActivity, and adding goods, choosing a coupon and submitting all stop with a
     * toast while it is null.
     */
    private AddressResolution mAddressResolution;

    /**
     * Set from the data9 extra; when true the coupon row ignores taps, first-coupon lookups are
     * skipped and countPrice subtracts the whole packaged price as a negative cost entry.
     */
    boolean bundleServiceGoodsFlag;

    // 上传多图
    private ArrayList<String> mImgList;
    /**
     * Real photo paths to upload, kept aligned with mImgList minus its fixed first entry, so grid
     * position p shows upload index p - 1.
     */
    private ArrayList<String> mImgUpLoadList;
    // 上传图片
    private GridPictureUploadAdapter mImgagesAdapter;
    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    /**
     * Filled from the upload-credential result; an empty bucketName at submit time means that
     * result has not arrived, and the upload is refused with a toast.
     */
    private String bucketName;
    private String mFileUrl;
    private OSSClient oss;

    /**
     * Customer fields from the launching intent; when contactName is present they prefill
     * mAddressResolution and lock the address row.
     */
    String contactName;
    String contactPhone;
    String contactAddressProvince;
    String contactAddressCity;
    String contactAddressCounty;
    String contactAddress;
    String contactAddressDel;
    String extensionNumber;
    /**
     * Read with a default of 1, which onCreate treats as no merchant and sends the user to log in.
     */
    long merchantId;
    String orderMallId;
    String mUserId;

    /**
     * City code sent with the order-category lookup in the pick-up price chain; taken from the
     * prefilled or newly chosen address.
     */
    private String cityTakeCode;

    private IWXAPI msgApi;

    private Handler handler;

    private GoodsListAdapter mGoodsAdapter;
    private WallPaperFeeAdapter mWallPaperFeeAdapter;

    /**
     * Overwritten in onCreate from the type extra; the default equals the curtain id chosen there.
     */
    private long mIndustryId = 983569116092801026L;
    private String mIndustryName = "窗帘";
    private String mServiceTypeName = "安装";
    /**
     * Id of the first skill returned for the industry; sent as serviceType and passed to the
     * product screen, so it stays 0 until that result arrives.
     */
    private long mServiceTypeId;
    private List<IndustryModel.IndustryBean> mServiceTypeList = new ArrayList<>();

    /**
     * Amounts in this block are in hundredths of a yuan, matching the * 0.01 used wherever they
     * are displayed.
     */
    private int orderPrice = 0; // 订单实付
    private int orderHavePrice = 0; // 包安装 打包价格
    /**
     * Placeholder floor until the minimum-cost result replaces it.
     */
    private int orderMinPrice = 6900;  // 订单起步价格
    private int orderShopPrice = 0; // 订单金额
    private int orderRemotePrice = 0; // 订单远程费
    private int workerCount = 1; // 订单有可能接单的工人数量

    /**
     * Pick-up and delivery fees in whole yuan, scaled by 100 wherever they are added to an order
     * amount; -1 marks an area without pick-up service, which blocks submitting with pick-up
     * chosen and drops those fees from countPrice.
     */
    private int orderTakePrice = 0;
    private int orderSendPrice = 0;
    /**
     * Urgent surcharges for scheduled arrival, also whole yuan; they are read from configuration
     * only for curtain orders, so other industries keep 0.
     */
    private int orderTimeTakePrice = 0;
    private int orderTimeSendPrice = 0;

    /**
     * Request body built on submit; kept in a field because the upload callback and the
     * confirmation dialog send it later, after onClick has returned.
     */
    private Map<String, String> mapOrder;

    // 优惠
    private int rebate = 0;
    /**
     * Threshold of the best platform offer, used only to label it in the fee breakdown.
     */
    private int full = 0;
    /**
     * false means the platform offer (rebate) is applied instead of any coupon; the coupon row,
     * the fee breakdown, the couponType sent with the order and the flag sent on creation all
     * follow it.
     */
    private boolean isNotDiscount = true;

    /**
     * Cost breakdown sent as the order's cost field; countPrice rebuilds it from scratch on each
     * call, so it always reflects the last recalculation.
     */
    private JSONArray jsonCots = new JSONArray();

    /**
     * Coupon or package chosen for the order; countPrice handles type 1 as a coupon and any other
     * type as a package. Cleared when the goods become empty or the address changes.
     */
    private CouponExChangeModel.CouponExChangeBean mCouponBean = null;

    private int mIndustryType = 1;
    /**
     * Service subtype and order type sent to the coupon screen, the offer lookups and createOrder.
     */
    private int mOrderServiceType = AbkEnums.MeasureTypeEnum.INSTALL.getValue();
    // 订单类型
    private int mOrderType = AbkEnums.OrderTypeEnum.SERVICE.getValue();

    /**
     * Whether the fee breakdown panel is showing; the price-detail tap reads it to choose between
     * showing and hiding.
     */
    private boolean isShow = false;

    /**
     * Gates the pick-up and delivery checks on submit, the combined payment calls after creation
     * and the skill lookup that starts the pick-up price chain.
     */
    private boolean isShowTake = false;

    private MyOptionsPickerView mSinglePicker;

    /**
     * Parcel count chosen in the picker; 0 means none chosen yet, which submit rejects when
     * pick-up or delivery is selected.
     */
    int sendNum = 0;

    /**
     * Id of the pick-up address returned by TakeAddressListActivity; stays empty until one is
     * chosen, and submit rejects pick-up plus delivery while it is empty.
     */
    private String mTakeId = "";

    /**
     * Shared by both list adapters, so it is cleared and refilled in place instead of being
     * replaced.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mGoodsList = new ArrayList<>();

    /**
     * Express company id, name and tracking number returned by AddExpressActivity; a non-empty id
     * makes submit send expressId and expressNum.
     */
    private String mExpressId;
    private String mExpressName;
    private String mExpressNo;

    /**
     * Time windows set by the two time dialogs and sent only with scheduled arrival; submit checks
     * the TextViews, not these fields.
     */
    private String expectTimeBegin;
    private String expectTimeEnd;
    private String deliveryExpectTimeBegin;
    private String deliveryExpectTimeEnd;

    private SelectTimeDialog mStartTimeDialog;
    private SelectTimeListener mStartTimeListener;
    private SelectTimeDialog mEndTimeDialog;
    private SelectTimeListener mEndTimeListener;

    /**
     * Raw pointer position of the previous applied move step, used as the origin for the next drag
     * delta.
     */
    private int sx, sy;
    /**
     * Raw pointer position at the press, compared on release to tell a drag from a tap.
     */
    int lastX, lastY;
    /**
     * true once a press has ended beyond the touch slop; onTouch returns it.
     */
    private boolean isclick;

    private long startTime = 0;
    private long endTime = 0;
    /**
     * Created in the platform-offer result handler, the same handler that makes the offer row that
     * opens it visible.
     */
    private SelectYouhuiDialog mSelectYouhuiDialog;
    /**
     * Receives the offer dialog's choice and recalculates the price.
     */
    private ChangeListener mManJianListener;
    /**
     * Reused for each confirmation dialog, each getting a fresh listener; every listener here
     * treats an empty string as the cancel choice.
     */
    private ChangeListener mChangeListener;

    /**
     * Sets up the photo grid: mImgList starts with one fixed entry that the grid shows first and
     * that works as the add tile, while mImgUpLoadList holds only real photo paths.
     */
    private void initFile() {
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<>();
        // The fixed first entry is never added to mImgUpLoadList; each reset of mImgList re-adds
        // it so position 0 keeps opening the picker.
        mImgList.add("res:///2131230908");

        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String path) {
                // Removes the path from both lists so they stay aligned; List.remove(Object) drops
                // only the first equal entry in each.
                mImgUpLoadList.remove(path);
                mImgList.remove(path);
                mImgagesAdapter.notifyDataSetChanged();
            }
        };

        mImgagesAdapter = new GridPictureUploadAdapter(mContext, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);

        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile: it opens the photo picker directly below API 23, and
                // from API 23 on only when storage and camera permissions are already held.
                if (position == 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        String[] pres = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                        boolean needUnget = false;
                        // One missing permission is enough to request all three;
                        // onRequestPermissionsResult only reacts to denial, so after granting the
                        // user taps the tile again to open the picker.
                        for (int i = 0; i < pres.length; i++) {
                            if (checkSelfPermission(pres[i]) != PackageManager.PERMISSION_GRANTED) {
                                needUnget = true;
                                break;
                            }
                        }
                        if (!needUnget) {
                            Intent intent = new Intent();
                            intent.setClass(mContext, PhotoSelectorActivity.class);
                            startActivityForResult(intent, REQUEST_PHOTO_SELECT);
                        } else {
                            requestPermissions(pres, REQUEST_CODE_PERMISSIONS);
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, PhotoSelectorActivity.class);
                        startActivityForResult(intent, REQUEST_PHOTO_SELECT);
                    }

                } else {
                    // Other tiles preview the uploads; position - 1 skips the add tile to index
                    // mImgUpLoadList, and delete is off so photos are removed only through the
                    // grid's own delete button.
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(CreatOrderInstallActivity.this);
                }
            }
        });
    }

    /**
     * Both adapters read the same mGoodsList, so one notify on each after changing it refreshes
     * the product list and the per-item wallpaper fee list.
     */
    private void initAdapter() {
        mGoodsAdapter = new GoodsListAdapter(mContext, mGoodsList, true);
        mListViewShop.setAdapter(mGoodsAdapter);

        mWallPaperFeeAdapter = new WallPaperFeeAdapter(mContext, mGoodsList);
        mListViewWallpaper.setAdapter(mWallPaperFeeAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_order_install);
        ViewFind.bind(this);

        // Extras use positional keys: data is the merchant id, data2 to data8 are name, phone,
        // province, city, county, address and detail, data9 is the packaged-install flag, phone is
        // the extension and id an optional mall order id.
        mIndustryType = getIntent().getIntExtra("type", 1);
        merchantId = getIntent().getLongExtra("data", 1);
        contactName = getIntent().getStringExtra("data2");
        contactPhone = getIntent().getStringExtra("data3");
        extensionNumber = getIntent().getStringExtra("phone");
        contactAddressProvince = getIntent().getStringExtra("data4");
        contactAddressCity = getIntent().getStringExtra("data5");
        contactAddressCounty = getIntent().getStringExtra("data6");
        contactAddress = getIntent().getStringExtra("data7");
        contactAddressDel = getIntent().getStringExtra("data8");
        bundleServiceGoodsFlag = getIntent().getBooleanExtra("data9", false);
        orderMallId = getIntent().getStringExtra("id");

        msgApi = WXAPIFactory.createWXAPI(mContext, Config.weChatId);

        // 1 is the default passed to getLongExtra above, so a launch without a merchant id ends
        // here with a login screen and no network call.
        if (merchantId == 1) {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
            ToastUtils.toast(mContext, "商户信息获取失败,请重新登录");
            finish();
            return;
        }

        // Each industry type maps to a fixed industry id, title and name; any type not listed
        // falls to the smart-panel branch. The two cleaning types share title, name and button
        // label but use different ids.
        if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) {
            mIndustryId = 983569116092801026L;
            mTvTitle.setText("窗帘安装");
        } else if (mIndustryType == AbkEnums.IndustryEnum.AIRER.getValue()) {
            mIndustryId = 983569186007654402L;
            mTvTitle.setText("晾衣架安装");
            mIndustryName = "晾衣架";
        } else if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) {
            mIndustryId = 1130688484762484738L;
            mTvTitle.setText("墙纸墙布安装");
            mIndustryName = "墙纸墙布";
        } else if (mIndustryType == AbkEnums.IndustryEnum.ZNS.getValue()) {
            mIndustryId = 1098915008071397377L;
            mTvTitle.setText("智能锁安装");
            mIndustryName = "智能锁";
        } else if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue()) {
            mIndustryId = 1551750056105041921L;
            mTvTitle.setText("清洗");
            mIndustryName = "清洗";
            mBtnAdd.setText("+ 选择清洗产品");
        } else if (mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue()) {
            mIndustryId = 1551749998525636610L;
            mTvTitle.setText("清洗");
            mIndustryName = "清洗";
            mBtnAdd.setText("+ 选择清洗产品");
        } else {
            mIndustryId = 1295904143638073345L;
            mTvTitle.setText("智能面板安装");
            mIndustryName = "智能面板";
        }

        // The reminder dialog shows on each visit until AppPreference says it has been handled.
        if (!AppPreference.isShowInstallDialog(mContext))
            new OrderInstallRemindDialog(mContext).show();

        // The loading dialog is closed by whichever answer comes first, since both resultSuccess
        // and resultFailure hide it.
        showLoadingDialog("");
        // The minimum cost sets the floor used by countPrice; until it arrives orderMinPrice keeps
        // its default.
        getMvpPresenter().queryMinCost(mIndustryId, mOrderServiceType, merchantId);

        if (mIndustryType == AbkEnums.IndustryEnum.CURTAIN.getValue()) {
            // Only curtain orders load the urgent surcharges; the comma-separated keys are the
            // same two the config result looks for.
            getMvpPresenter().configuration("order_pick_up_urgent_cost,order_delivery_urgent_cost");
        }

        Map<String, String> mapSkill = new HashMap<>();
        mapSkill.put("industryId", mIndustryId + "");
        // The skill answer sets the service type id and name; if it fails, resultFailure closes
        // the screen because the order cannot be sent without them.
        getMvpPresenter().getIndustrySkill(mapSkill);

        // Both setup methods use bound views, which is why they run after ViewFind.bind.
        initAdapter();
        initFile();

        // Upload credentials are fetched up front so the OSS client exists by the time the user
        // submits with photos.
        getMvpPresenter().ossStsToken();

        mTvExpress.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvPriceDetail.setOnClickListener(this);
        mLayoutPriceDialog.setOnClickListener(this);
        mLayoutCoupon.setOnClickListener(this);
        mTvTakeInfo.setOnClickListener(this);
        mTvTakeNum.setOnClickListener(this);
        mTvTakeTime.setOnClickListener(this);
        mTvSendTime.setOnClickListener(this);
        mLayoutUserInfo.setOnClickListener(this);
        mLayoutManJian.setOnClickListener(this);

        // The service button's position is written to these preferences by onTouch on release.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        mLayoutService.setOnTouchListener(this);

        mUserId = "" + AppPreference.getUserId(mContext);

        // A plain tap asks for the customer-service chat; onTouch consumes the release after a
        // drag, so dragging the button does not trigger this.
        mLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(map);
            }
        });

        // picker 选择器 1 - 20 件
        mSinglePicker = new MyOptionsPickerView<>(this);
        int[] num = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        final ArrayList<Integer> arrayList = new ArrayList<>();

        for (int i = 0; i < 20; i++) {
            arrayList.add(num[i]);
        }

        mSinglePicker.setPicker(arrayList);
        // Cyclic lets the wheel wrap from 20 back to 1; the first option is preselected but
        // sendNum stays 0 until the user confirms a choice.
        mSinglePicker.setCyclic(true);
        mSinglePicker.setSelectOptions(0);
        mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is the selected index into arrayList, so index 0 gives a count of 1.
                sendNum = arrayList.get(options1);
                mTvTakeNum.setText(sendNum + "");
            }
        });

        // A contact name in the intent fixes the customer: the address is filled in, the row is
        // disabled and its arrow hidden, so OrderAddressActivity cannot be opened from it.
        if (!StringUtils.isStringEmpty(contactName)) {
            mAddressResolution = new AddressResolution();

            mAddressResolution.setProvince(contactAddressProvince);
            mAddressResolution.setCity(contactAddressCity);
            mAddressResolution.setArea(contactAddressCounty);

            // The site is the detail part only; contactAddress is used just in the displayed text.
            mAddressResolution.setSite(contactAddressDel);
            mAddressResolution.setPersonalName(contactName);
            mAddressResolution.setTelephone(contactPhone);
            mAddressResolution.setExtensionNumber(extensionNumber);

            mTvUserInfo.setText(contactName + " " + contactPhone + "\n" + contactAddress + contactAddressDel);
            if (!StringUtils.isStringEmpty(extensionNumber)) {
                mTvUserInfo.setText(contactName + " " + contactPhone + "-" + extensionNumber + "\n" + contactAddress + contactAddressDel);
            }
            mLayoutUserInfo.setEnabled(false);
            mImgAddrBack.setVisibility(View.GONE);

            Map<String, String> map = new HashMap<>();
            map.put("contactAddressProvince", mAddressResolution.getProvince());
            map.put("contactAddressCity", mAddressResolution.getCity());
            map.put("contactAddressCounty", mAddressResolution.getArea());
            map.put("contactAddress", mAddressResolution.getSite());
            map.put("serviceChildIndustry", mIndustryId + "");
            map.put("merchantId", merchantId + "");
            // Skipped when the user's special price types include the id that countPrice uses for
            // the remote-fee cost entry, leaving orderRemotePrice at 0 and workerCount at 1.
            if (!AppPreference.getSpecialPriceType(mContext).contains("974158471899447298")) {
                getMvpPresenter().takeOrderFee(map);
            }

            // With pick-up ordering on, a second skill lookup starts the chain that ends in
            // pick-up and delivery prices for this city.
            if (isShowTake) {
                cityTakeCode = contactAddressCity;
                Map<String, String> mapSkill2 = new HashMap<>();
                mapSkill2.put("industryId", mIndustryId + "");
                getMvpPresenter().getIndustrySkill2(mapSkill2);
            }
        }

        // Pick-up time: str1 and str2 become the window sent as expectTimeBegin and expectTimeEnd,
        // and str3 is the label shown on the row.
        mStartTimeListener = new SelectTimeListener() {
            @Override
            public void refreshTime(String str1, String str2, String str3) {
                expectTimeBegin = str1;
                expectTimeEnd = str2;
                mTvTakeTime.setText(str3 + "上门");
            }
        };

        mStartTimeDialog = new SelectTimeDialog(mContext, mStartTimeListener);

        // Delivery time: stored in the delivery window fields sent as deliveryExpectTimeBegin and
        // deliveryExpectTimeEnd.
        mEndTimeListener = new SelectTimeListener() {
            @Override
            public void refreshTime(String str1, String str2, String str3) {
                deliveryExpectTimeBegin = str1;
                deliveryExpectTimeEnd = str2;
                mTvSendTime.setText(str3 + "送达");
            }
        };

        mEndTimeDialog = new SelectTimeDialog(mContext, mEndTimeListener);

        // rb_take1 is pick-up plus delivery, rb_take2 delivery only and rb_take3 neither, which is
        // how countPrice adds their fees; every branch recalculates because the fees depend on the
        // choice.
        mRgTake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_take1:
                        mLayoutTakeInfo.setVisibility(View.VISIBLE);
                        mLayoutTimeArrive.setVisibility(View.VISIBLE);
                        mLayoutTakeNameInfo.setVisibility(View.VISIBLE);

                        // Time rows appear here only when scheduled arrival is already chosen;
                        // otherwise the timing group's listener shows them when it is picked.
                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            mLayoutTakeTime.setVisibility(View.VISIBLE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }

                        countPrice();
                        break;
                    case R.id.rb_take2:
                        mLayoutTakeInfo.setVisibility(View.VISIBLE);
                        mLayoutTimeArrive.setVisibility(View.VISIBLE);
                        mLayoutTakeNameInfo.setVisibility(View.GONE);

                        // Delivery only has no pick-up, so the pick-up time row is hidden.
                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            mLayoutTakeTime.setVisibility(View.GONE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }

                        countPrice();
                        break;
                    case R.id.rb_take3:
                        mLayoutTakeInfo.setVisibility(View.GONE);
                        mLayoutTimeArrive.setVisibility(View.GONE);
                        countPrice();
                        break;
                }
            }
        });

        mRgTimingArrive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_timing_arrive1:
                        // Which time rows to show depends on the take choice: both for pick-up
                        // plus delivery, only delivery otherwise.
                        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                            mLayoutTakeTime.setVisibility(View.VISIBLE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutTakeTime.setVisibility(View.GONE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }
                        countPrice();
                        break;
                    case R.id.rb_timing_arrive2:
                        // Times already picked stay in their fields but are not sent, since submit
                        // reads them only with rb_timing_arrive1.
                        mLayoutTakeTime.setVisibility(View.GONE);
                        mLayoutSendTime.setVisibility(View.GONE);
                        countPrice();
                        break;
                }
            }
        });

        mManJianListener = new ChangeListener() {
            @Override
            public void refreshString(String str) {
                // The offer dialog reports "1" to apply the platform offer and anything else to
                // fall back to the coupon.
                if (str.equals("1")) {
                    isNotDiscount = false;
                } else {
                    isNotDiscount = true;
                }

                countPrice();
            }
        };
    }

    /**
     * Shows the settings dialog on the first denied permission and stops looking; when all are
     * granted nothing else happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // permissions[] 申请的权限   grantResults[] 授予或拒绝权限结果
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

            } else {
                handlePermission();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Declining closes the whole screen; accepting opens this app's page in system settings.
     */
    private void handlePermission() {

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("应用需要存储和相机权限，不授权将无法正常工作！")
                .setPositiveButton("去添加权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI with this app's package name selects its details page.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_CODE_PERMISSIONS);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();

    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onStart");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop");
        super.onStop();
    }

    /**
     * Re-applies the dragged service-button bounds, because a layout pass puts the view back where
     * its parent places it. Then, with no business licence on record, asks for one on every
     * resume: cancel closes the screen, confirm opens UploadIdCardActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (right > left) {
            mLayoutService.layout(left, top, right, bottom);
        }

        if (StringUtils.isStringEmpty(Config.getBusinessLicence())) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String str) {
                    if (StringUtils.isStringEmpty(str)) {
                        CreatOrderInstallActivity.this.finish();
                    } else {
                        mIntent = new Intent(mContext, UploadIdCardActivity.class);
                        startActivity(mIntent);
                    }
                }
            };

            CustomDialog customDialog = new CustomDialog(mContext, "温馨提示", "为了更好的为您服务，请上传营业执照后再下单", "取消", "确定", mChangeListener);
            customDialog.show();
        }
    }

    /**
     * Every tap goes through checkClick first; a tap it rejects is dropped before the switch.
     */
    @Override
    public void onClick(View v) {
        if (!checkClick.isClickEvent()) {
            return;
        }

        switch (v.getId()) {
            case R.id.btn_add_new_goods:
                // Adding goods needs the address because its city is passed to the product screen.
                if (mAddressResolution == null) {
                    ToastUtils.toast(mContext, "请输入业主信息");
                    return;
                }

                mIntent = new Intent(mContext, InstallProductActivity.class);
                mIntent.putExtra("type", mIndustryType);
                mIntent.putExtra("id", mIndustryId);
                mIntent.putExtra("data", mAddressResolution.getCity());
                mIntent.putExtra("data2", mServiceTypeId);
                // The current list is passed so the product screen starts from it; the result then
                // replaces mGoodsList entirely.
                mIntent.putExtra("data3", (Serializable) mGoodsList);
                startActivityForResult(mIntent, REQUEST_ADD_SHOP);
                break;
            case R.id.btn_commit:
                if (mAddressResolution == null) {
                    ToastUtils.toast(mContext, "请输入业主信息");
                    return;
                }

                if (mGoodsList == null || mGoodsList.size() == 0) {
                    // Cleaning industries get a different prompt for an empty list.
                    if (mIndustryType == AbkEnums.IndustryEnum.QXRZ.getValue() || mIndustryType == AbkEnums.IndustryEnum.QXDQ.getValue()) {
                        ToastUtils.toast(mContext, "+选择清洗产品");
                    } else {
                        ToastUtils.toast(mContext, "请添加安装产品");
                    }
                    return;
                }

                // Checks run in a fixed order and stop at the first failure: take choice, timing
                // choice for options 1 and 2, the times the chosen option needs, pick-up address
                // and parcel count, then service availability.
                if (isShowTake) { // 取送单
                    if (mRgTake.getCheckedRadioButtonId() == -1) {
                        ToastUtils.toast(mContext, "请选择是否取送");
                        return;
                    }

                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 || mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        if (mRgTimingArrive.getCheckedRadioButtonId() == -1) {
                            ToastUtils.toast(mContext, "请选择是否需要定时达服务");
                            return;
                        }
                    }

                    if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                            if (StringUtils.isStringEmpty(mTvTakeTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择取货时间");
                                return;
                            }

                            if (StringUtils.isStringEmpty(mTvSendTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择送货时间");
                                return;
                            }
                        } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                            if (StringUtils.isStringEmpty(mTvSendTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择送货时间");
                                return;
                            }
                        }
                    }

                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        if (StringUtils.isStringEmpty(mTakeId)) {
                            ToastUtils.toast(mContext, "请输入取货信息");
                            return;
                        }

                        if (sendNum == 0) {
                            ToastUtils.toast(mContext, "请选择货物件数");
                            return;
                        }
                    }

                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        if (sendNum == 0) {
                            ToastUtils.toast(mContext, "请选择货物件数");
                            return;
                        }
                    }

                    // orderTakePrice is -1 after an empty category answer for this address, which
                    // blocks both pick-up options.
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 || mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        if (orderTakePrice < 0) {
                            ToastUtils.toast(mContext, "该地址暂未开通城市取送服务。");
                            return;
                        }
                    }
                }

                // Rebuilt on every submit, so a retry after a failure sends current values.
                mapOrder = new HashMap<>();
                // Line breaks are stripped from the name and street before sending.
                mapOrder.put("contactName", mAddressResolution.getPersonalName().replace("\n", ""));
                mapOrder.put("contactPhone", mAddressResolution.getTelephone());
                mapOrder.put("contactAddressProvince", mAddressResolution.getProvince());
                mapOrder.put("contactAddressCity", mAddressResolution.getCity());
                mapOrder.put("contactAddressCounty", mAddressResolution.getArea());
                mapOrder.put("contactAddress", mAddressResolution.getSite().replace("\n", ""));
                if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                    mapOrder.put("extensionNumber", mAddressResolution.getExtensionNumber());
                }
                // amountPayable is orderPrice before any coupon or offer; discounts travel as
                // negative entries in the cost array instead.
                mapOrder.put("amountPayable", orderPrice + "");
                mapOrder.put("industryId", mIndustryId + "");
                mapOrder.put("orderType", "1");
                mapOrder.put("serviceType", mServiceTypeId + "");
                mapOrder.put("serviceTypeName", mServiceTypeName + "");
                mapOrder.put("remark", mEdRemark.getText().toString());
                mapOrder.put("serviceIndustryName", mIndustryName);
                if (!StringUtils.isStringEmpty(orderMallId)) {
                    mapOrder.put("orderMallId", orderMallId);
                }

                if (!StringUtils.isStringEmpty(mExpressId)) {
                    mapOrder.put("expressId", mExpressId);
                    mapOrder.put("expressNum", mExpressNo);
                }

                // jsonCots comes from the last countPrice call; each change to goods, options,
                // fees or discounts calls countPrice, so it matches what is shown.
                mapOrder.put("cost", jsonCots.toString());
                mapOrder.put("isNotDiscount", isNotDiscount + "");
                // couponType 3 marks the platform offer; otherwise the coupon's own type is sent,
                // and nothing at all without a coupon.
                if (isNotDiscount == false) { // 使用满减
                    mapOrder.put("couponType", "3");
                } else {
                    if (mCouponBean != null) {
                        mapOrder.put("couponType", mCouponBean.getType() + "");
                    }
                }

                mapOrder.put("product", new Gson().toJson(mGoodsList));

                // 定时达
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    // orderUrgent is 1 only with scheduled arrival; the windows sent depend on the
                    // take choice.
                    mapOrder.put("orderUrgent", "1");

                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        mapOrder.put("expectTimeBegin", expectTimeBegin);
                        mapOrder.put("expectTimeEnd", expectTimeEnd);
                        mapOrder.put("deliveryExpectTimeBegin", deliveryExpectTimeBegin);
                        mapOrder.put("deliveryExpectTimeEnd", deliveryExpectTimeEnd);
                    } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        mapOrder.put("deliveryExpectTimeBegin", deliveryExpectTimeBegin);
                        mapOrder.put("deliveryExpectTimeEnd", deliveryExpectTimeEnd);
                    }
                } else {
                    mapOrder.put("orderUrgent", "0");
                }

                // 取送
                if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 || mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                    // isPickUp is set to 1 here and replaced with 2 below for delivery only;
                    // pickUserAddressId is sent in both cases.
                    mapOrder.put("isPickUp", "1");
                    mapOrder.put("pickUserAddressId", mTakeId);

                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        // pickUpCost lists the urgent surcharge first when scheduled and then the
                        // pick-up fee, each scaled from yuan by 100. Example: fee 20 and surcharge
                        // 10 become costs 2000 and 1000.
                        JSONArray jsonCosts2 = new JSONArray();

                        JSONObject jsonContext2 = new JSONObject();

                        try {
                            jsonContext2.put("type", "1073056777893208065");
                            jsonContext2.put("typeName", "取货费");
                            jsonContext2.put("cost", orderTakePrice * 100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            JSONObject jsonContext3 = new JSONObject();
                            try {
                                jsonContext3.put("type", "974158208006422530");
                                jsonContext3.put("typeName", "定时达");
                                jsonContext3.put("cost", orderTimeTakePrice * 100);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            jsonCosts2.put(jsonContext3);
                        }
                        jsonCosts2.put(jsonContext2);
                        mapOrder.put("pickUpCost", jsonCosts2.toString());
                    } else {
                        mapOrder.put("isPickUp", "2");
                    }
                    mapOrder.put("deliveryNumber", sendNum + "");

                    // deliveryCost holds the delivery fee and, when scheduled, the delivery
                    // surcharge, in that order and scaled the same way.
                    JSONArray jsonCosts3 = new JSONArray();

                    JSONObject jsonContext4 = new JSONObject();
                    try {
                        jsonContext4.put("type", "1073056800265625601");
                        jsonContext4.put("typeName", "送货费");
                        jsonContext4.put("cost", orderSendPrice * 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonCosts3.put(jsonContext4);

                    if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                        JSONObject jsonContext5 = new JSONObject();
                        try {
                            jsonContext5.put("type", "974158208006422530");
                            jsonContext5.put("typeName", "定时达");
                            jsonContext5.put("cost", orderTimeSendPrice * 100);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        jsonCosts3.put(jsonContext5);
                    }
                    mapOrder.put("deliveryCost", jsonCosts3.toString());
                }

                // Photos are uploaded first, and the pre-check runs only once the upload emits,
                // with orderImgs added to mapOrder; without photos the pre-check runs at once.
                if (mImgUpLoadList.size() > 0) {
                    if (StringUtils.isStringEmpty(bucketName)) {
                        ToastUtils.toast(mContext, R.string.upload_fail);
                        return;
                    }

                    showLoadingDialog("");
                    // The upload runs on the IO scheduler and its answer is delivered on the main
                    // thread, where views and the presenter are used.
                    CommonUtils.upLoadOss(bucketName, mImgUpLoadList, oss, mFileUrl)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    Log.i(TAG, "onCompleted");
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On upload failure the pre-check never runs, so no order is
                                    // sent.
                                    hideLoadingDialog();
                                    ToastUtils.toast(mContext, R.string.upload_fail);
                                    Log.i(TAG, "upload error", e);
                                }

                                @Override
                                public void onNext(String str) {
                                    Log.d(TAG, str);
                                    mapOrder.put("orderImgs", str);
                                    getMvpPresenter().preCheckOrderFreezeRole(mapOrder);
                                }
                            });

                } else {
                    getMvpPresenter().preCheckOrderFreezeRole(mapOrder);
                }
                break;
            case R.id.layout_coupon:
                // Packaged-install orders take no coupon, so the tap is ignored without a message.
                if (bundleServiceGoodsFlag) {
                    return;
                }

                if (mAddressResolution == null) {
                    ToastUtils.toast(mContext, "请输入业主信息");
                    return;
                }

                if (mGoodsList.size() == 0) {
                    ToastUtils.toast(mContext, "请添加安装产品");
                    return;
                }

                // A coupon cannot be chosen while the platform offer is applied; the offer dialog
                // has to switch it off first.
                if (isNotDiscount == false) {
                    ToastUtils.toast(mContext, "您已经使用了平台优惠");
                    return;
                }

                mIntent = new Intent(mContext, CouponSelectActivity.class);
                if (mCouponBean != null) {
                    // The chosen coupon's id lets the coupon screen mark it as selected.
                    mIntent.putExtra("id", mCouponBean.getId());
                }
                mIntent.putExtra("data", mIndustryId + "");
                mIntent.putExtra("data2", mOrderType + "");
                mIntent.putExtra("data3", mOrderServiceType + "");
                mIntent.putExtra("data4", mAddressResolution.getCity());
                // orderShopPrice is the goods total raised to the minimum, set by the last
                // countPrice.
                mIntent.putExtra("data5", orderShopPrice);
                startActivityForResult(mIntent, REQUEST_ADD_COUPON);
                break;
            case R.id.layout_manjian:
                mSelectYouhuiDialog.show();
                break;
            case R.id.layout_price_dialog:
                // Tapping the dimmed panel closes the breakdown.
                hideFeeDetailWindow();
                break;
            case R.id.layout_user_info:
                mIntent = new Intent(mContext, OrderAddressActivity.class);
                // The current address, possibly null, is passed as the starting point.
                mIntent.putExtra("data", mAddressResolution);
                startActivityForResult(mIntent, REQUEST_ORDER_ADDRESS);
                break;
            case R.id.tv_express:
                mIntent = new Intent(mContext, AddExpressActivity.class);
                // The express entry is passed back in so the screen edits the existing one.
                mIntent.putExtra("id", mExpressId);
                mIntent.putExtra("data", mExpressName);
                mIntent.putExtra("data2", mExpressNo);
                startActivityForResult(mIntent, REQUEST_ADD_EXPRESS);
                break;
            case R.id.tv_price_detail:
                // isShow picks the direction, so each tap alternates showing and hiding.
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }

                break;
            case R.id.tv_send_time:
                mEndTimeDialog.show();
                break;

            case R.id.tv_take_info:
                mIntent = new Intent(mContext, TakeAddressListActivity.class);
                mIntent.putExtra("id", mTakeId);
                mIntent.putExtra("type", 1);
                startActivityForResult(mIntent, REQUEST_TAKE_ADDRESS);
                break;

            case R.id.tv_take_num:
                mSinglePicker.show();
                break;

            case R.id.tv_take_time:
                mStartTimeDialog.show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object bean, int requestCodeData) {
        hideLoadingDialog();
        switch (requestCodeData) {
            // A skill list whose entry at index 2 for wallpaper or index 3 otherwise supplies the
            // skillId for the order-category lookup; a shorter list closes the screen. Example: a
            // wallpaper list of 3 entries passes and uses the third.
            case 10092:
                IndustryModel industryModel = (IndustryModel) bean;
                if (industryModel == null || industryModel.getContext() == null || industryModel.getContext().size() == 0) {
                    return;
                }

                if (industryModel.getContext().size() < (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue() ? 3 : 4)) {
                    ToastUtils.toast(mContext, "获取技能失败，请重试！");
                    finish();
                    return;
                }

                Map<String, String> mapCategory = new HashMap<>();
                mapCategory.put("twoLevelIndustry", mIndustryId + "");
                if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) {
                    mapCategory.put("skillId", industryModel.getContext().get(2).getId() + "");
                } else {
                    mapCategory.put("skillId", industryModel.getContext().get(3).getId() + "");
                }

                mapCategory.put("city", cityTakeCode + "");
                // Continues the pick-up price chain with the category for this industry, skill and
                // city.
                getMvpPresenter().getOrderCategory(mapCategory);
                break;

            // Needs at least two items: index 0 is the pick-up fee and index 1 the delivery fee,
            // both in whole yuan.
            case 1003:
                ShopItemModel shopItemModel = (ShopItemModel) bean;
                if (shopItemModel == null || shopItemModel.getContext() == null || shopItemModel.getContext().size() < 2) {
                    return;
                }

                orderTakePrice = shopItemModel.getContext().get(0).getPrice();
                orderSendPrice = shopItemModel.getContext().get(1).getPrice();
                countPrice();
                break;

            // An empty answer sets both fees to -1, which hides them in countPrice and blocks
            // submitting with pick-up; otherwise the first item's id, plus the county when an
            // address exists, is used to look up the service product.
            case 1002:
                ShopItemModel shopItemModel2 = (ShopItemModel) bean;
                if (shopItemModel2 == null || shopItemModel2.getContext() == null || shopItemModel2.getContext().size() == 0) {
                    orderTakePrice = -1;
                    orderSendPrice = -1;
                    countPrice();
                    return;
                }

                Map<String, String> mapOne = new HashMap<>();
                mapOne.put("id", shopItemModel2.getContext().get(0).getId() + "");
                if (mAddressResolution != null) {
                    mapOne.put("addressCounty", mAddressResolution.getArea());
                }
                getMvpPresenter().getServerProductId(mapOne);
                break;

            // The first skill becomes the service type sent with the order and passed to the
            // product screen.
            case 1009:
                IndustryModel industryModel2 = (IndustryModel) bean;
                if (industryModel2 == null || industryModel2.getContext() == null || industryModel2.getContext().size() == 0) {
                    return;
                }

                mServiceTypeList = industryModel2.getContext();

                if (mServiceTypeList.size() < 1) {
                    ToastUtils.toast(mContext, "获取技能失败，请重试！");
                    finish();
                    return;
                }

                mServiceTypeId = mServiceTypeList.get(0).getId();
                mServiceTypeName = mServiceTypeList.get(0).getSkillName();
                break;

            // Reads the two urgent surcharge keys from the config list as whole yuan; a key
            // missing from the list leaves its field at 0.
            case 10112:
                CommentBean commentOBean = (CommentBean) bean;
                if (commentOBean == null || commentOBean.getContext() == null || ((List) commentOBean.getContext()).size() == 0) {
                    return;
                }

                List configList = (List) commentOBean.getContext();
                for (int i = 0; i < configList.size(); i++) {
                    if (((ConfigKeyBean) configList.get(i)).getConfigKey().equals("order_pick_up_urgent_cost")) {
                        orderTimeTakePrice = Integer.parseInt(((ConfigKeyBean) configList.get(i)).getConfigValue());
                    }
                    if (((ConfigKeyBean) configList.get(i)).getConfigKey().equals("order_delivery_urgent_cost")) {
                        orderTimeSendPrice = Integer.parseInt(((ConfigKeyBean) configList.get(i)).getConfigValue());
                    }
                }
                break;

            // Builds the OSS client from temporary STS credentials; endpoint, bucket and file URL
            // come from the same answer.
            case 1234:
                CommentBean commentBeanToken = (CommentBean) bean;

                mFileUrl = ((FileModel.FileBean) commentBeanToken.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean) commentBeanToken.getContext()).getBucket();
                String endpoint = ((FileModel.FileBean) commentBeanToken.getContext()).getEndpoint();

                String accessKeyId = ((FileModel.FileBean) commentBeanToken.getContext()).getAccessKeyId();
                String accessKeySecret = ((FileModel.FileBean) commentBeanToken.getContext()).getAccessKeySecret();
                String sToken = ((FileModel.FileBean) commentBeanToken.getContext()).getSecurityToken();

                OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, sToken);
                oss = new OSSClient(getApplicationContext(), endpoint, ossStsTokenCredentialProvider);
                break;

            // Best platform offer: none hides the offer row and keeps any coupon; otherwise the
            // offer applies unless the chosen coupon is worth more. Example: rebate 1000 with a
            // type 1 coupon of minNum 1500 keeps the coupon, while minNum 800 switches to the
            // offer; a package always wins.
            case 10191:
                CommentBean commentBean = (CommentBean) bean;
                if (commentBean.getContext() == null || ((List) commentBean.getContext()).size() == 0) {
                    mLayoutManJian.setVisibility(View.GONE);
                    rebate = 0;
                    isNotDiscount = true;
                } else {
                    isNotDiscount = false;
                    rebate = ((ManjianBean) ((List) commentBean.getContext()).get(0)).getRebate();
                    full = ((ManjianBean) ((List) commentBean.getContext()).get(0)).getFull();

                    // rebate is in hundredths, so 1000 shows as 10.00.
                    mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
                    mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));
                    mLayoutManJian.setVisibility(View.VISIBLE);

                    if (mCouponBean != null) {
                        if (mCouponBean.getType() == 1) { // 优惠券
                            if (mCouponBean.getMinNum() > rebate) {
                                isNotDiscount = true;
                            }
                        } else { // 套餐
                            isNotDiscount = true;
                        }
                    }
                }

                countPrice();
                // Built after countPrice with the final choice, and rebuilt each time this answer
                // arrives.
                mSelectYouhuiDialog = new SelectYouhuiDialog(mContext, rebate, isNotDiscount, mManJianListener);
                break;

            // Freeze-rule pre-check. Content containing true shows the warning about repeated
            // orders for one phone number; otherwise a plain confirm, or a new-technician warning
            // when workerCount is 0. Confirming creates the order from the saved mapOrder; empty
            // content shows nothing and sends nothing.
            case 10161:
                CodeMsgModel orderModel2 = (CodeMsgModel) bean;

                if (!StringUtils.isStringEmpty(orderModel2.getContent())) {
                    if (orderModel2.getContent().contains("true")) {
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String str) {
                                if (!StringUtils.isStringEmpty(str)) {
                                    getMvpPresenter().createOrder(mOrderType, mOrderServiceType, mapOrder);
                                }
                            }
                        };

                        CustomDialog customDialog = new CustomDialog(mContext, "温馨提示", "亲，频繁给同一个手机号下多次订单，\n会触发安帮客下单风控规则，下单后会冻结下单\n权限30天， 您确定要继续下单？", "暂不下单", "继续下单", mChangeListener);
                        customDialog.show();
                    } else {
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String str) {
                                if (!StringUtils.isStringEmpty(str)) {
                                    getMvpPresenter().createOrder(mOrderType, mOrderServiceType, mapOrder);
                                }
                            }
                        };
                        if (workerCount == 0) {
                            CustomDialog customDialog = new CustomDialog(mContext, "该地址没有合适的师傅！", "开发的新师傅有服务质量不稳定的风险，平台只对此订单产生的售后问题承担300元以内的赔偿责任。并且可能会额外追加远程费。如开发不到，退还订单费用。敬请确认！", "取消下单", "同意开发新师傅", mChangeListener);
                            customDialog.show();
                        } else {
                            CustomDialog customDialog = new CustomDialog(mContext, "温馨提示", "你确认要下单?", "取消", "确认下单", mChangeListener);
                            customDialog.show();
                        }
                    }
                }

                break;

            // Order created, with its id in the content. Pick-up and delivery-only orders go to
            // their combined payment calls with the coupon id; others go to the createOrder
            // overload with the id and discount flag. Cached product files are cleared on each
            // success path.
            case 1006:
                CodeMsgModel orderModel = (CodeMsgModel) bean;
                if (!StringUtils.isStringEmpty(orderModel.getContent())) {
                    if (isShowTake && mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        Map<String, String> mapPayId = new HashMap<>();
                        mapPayId.put("orderDetailsId", orderModel.getContent());
                        mapPayId.put("type", "1");
                        if (mCouponBean != null) {
                            mapPayId.put("serviceCouponsId", mCouponBean.getId());
                        }

                        getMvpPresenter().payInstallAndPickUpAndDelivery(mapPayId);
                    } else if (isShowTake && mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        Map<String, String> mapPayId = new HashMap<>();
                        mapPayId.put("orderDetailsId", orderModel.getContent());
                        mapPayId.put("type", "1");
                        if (mCouponBean != null) {
                            mapPayId.put("serviceCouponsId", mCouponBean.getId());
                        }
                        getMvpPresenter().payInstallAndDelivery(mapPayId);
                    } else {
                        Map<String, String> mapId = new HashMap<>();
                        mapId.put("isNotDiscount", isNotDiscount + "");
                        mapId.put("id", orderModel.getContent());
                        getMvpPresenter().createOrder(orderModel.getContent(), mapId);
                    }

                    SerializerUtils.cleanCacheFiles();
                } else {
                    ToastUtils.toast(mContext, "下单失败!");
                }

                break;

            // Final success: either a toast and finish, or the success dialog, which finishes the
            // screen through its listener.
            case 1008:
                if (AppPreference.isTaskSuccessDialog(mContext)) {
                    ToastUtils.toast(mContext, "下单成功!");
                    finish();
                } else {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String str) {
                            finish();
                        }
                    };
                    OrderSuccessDialog successDialog = new OrderSuccessDialog(mContext, 1, mChangeListener);
                    successDialog.show();
                }

                break;

            // The minimum arrives in whole yuan and is stored in hundredths; any exception while
            // reading it falls back to 9900. Example: 69 becomes 6900 and the hint reads 订单69元起步.
            case 1011:
                ConfigModel configModel = (ConfigModel) bean;
                if (configModel == null || configModel.getContext() == null) {
                    return;
                }

                try {
                    orderMinPrice = configModel.getContext().getMinCost() * 100;
                } catch (Exception e) {
                    orderMinPrice = 9900;
                }

                mTvOrderPrice.setHint(String.format("订单%.0f元起步", orderMinPrice * 0.01));
                mTvPriceDialogFee.setText(String.format("￥%.0f", orderMinPrice * 0.01));
                mTvPriceDialogFeeRemark.setText(String.format("订单未满%.0f元按%.0f元算", orderMinPrice * 0.01, orderMinPrice * 0.01));
                // A zero minimum shows ￥0 and hides the note about charging the minimum.
                if (orderMinPrice == 0) {
                    mTvOrderPrice.setHint("￥0");
                    mTvPriceDialogFeeRemark.setVisibility(View.GONE);
                }
                break;

            // First-coupon answer: it becomes the chosen coupon, possibly null, then the platform
            // offer is matched for the same goods so the offer answer can choose between them. The
            // address is set here because this lookup is sent only with one.
            case 1012:
                CouponExChangeModel couponExChangeModel = (CouponExChangeModel) bean;
                mCouponBean = couponExChangeModel.getContext();

                Map<String, String> mapManJian = new HashMap<>();
                mapManJian.put("province", mAddressResolution.getProvince());
                mapManJian.put("city", mAddressResolution.getCity());
                mapManJian.put("orderType", mOrderType + "");
                mapManJian.put("industryId", mIndustryId + "");
                mapManJian.put("product", new Gson().toJson(mGoodsList));
                getMvpPresenter().matchBestOffer(mapManJian);

                if (mCouponBean == null || StringUtils.isStringEmpty(mCouponBean.getId())) {
                    mTvCouponName.setHint("暂无可用优惠券");
                    mTvCouponName.setText("");
                }
                break;

            // Remote fee in hundredths and the number of technicians able to take the order;
            // workerCount 0 switches the confirm dialog to the new-technician warning.
            case 1013:
                ConfigModel remoteModel = (ConfigModel) bean;
                if (remoteModel == null || remoteModel.getContext() == null) {
                    return;
                }

                orderRemotePrice = remoteModel.getContext().getCost();
                workerCount = remoteModel.getContext().getWorker();
                countPrice();
                break;

            // Chat link: visitor name and extra info are URL-encoded, and since URLEncoder writes
            // spaces as +, each + in the query becomes %20 before the chat page opens.
            case 10192:
                CommentBean beanCustomer = (CommentBean) bean;
                String text2 = null;
                try {
                    text2 = new HttpParamBuilder()
                            .add("accessId", ((TOSConnectBean) beanCustomer.getContext()).getAccessId())
                            .add("visitorName", URLEncoder.encode(((TOSConnectBean) beanCustomer.getContext()).getVisitorName(), "utf-8"))
                            .add("headerDisplay", ((TOSConnectBean) beanCustomer.getContext()).getHeaderDisplay())
                            .add("language", ((TOSConnectBean) beanCustomer.getContext()).getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) beanCustomer.getContext()).getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", ((TOSConnectBean) beanCustomer.getContext()).getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                mIntent.putExtra("data", ((TOSConnectBean) beanCustomer.getContext()).getChatPageUrl() + "?" + text2.replace("+", "%20"));
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void resultFailure(String data, String error_code, int requestCode) {
        hideLoadingDialog();

        if (error_code.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String str) {
                    if (!StringUtils.isStringEmpty(str)) {
                        mIntent = new Intent(mContext, ChargeActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                }
            };

            CustomDialog customDialog = new CustomDialog(mContext, "账户余额不足", "订单已保存到安帮客订单待支付中,请充值后再来下单", "取消", "去充值", mChangeListener);
            customDialog.show();
        } else {
            ToastUtils.toast(mContext, data);
            ErrorUtils.errorCode(this, error_code);
        }

        if (requestCode == 1009) {
            ToastUtils.toast(mContext, "获取技能失败，请重试！");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECT) { // 相册
                // The picker returns a bundle of LocalMedia; type 2 is refused as video, type 1 is
                // added to both lists, and other types are skipped.
                Bundle uriBundle = data.getBundleExtra("udesk_send_bundle");
                if (uriBundle != null) {
                    ArrayList<LocalMedia> listExtra = uriBundle.getParcelableArrayList("udesk_send_photo");
                    for (int i = 0; i < listExtra.size(); i++) {
                        int pictureType = UdeskUtil.isPictureType(listExtra.get(i).getPictureType());
                        if (pictureType == 2) {
                            UdeskUtils.showToast(getApplicationContext(), "暂不支持视频");
                        } else if (pictureType == 1) {
                            mImgList.add(listExtra.get(i).getPath());
                            mImgUpLoadList.add(listExtra.get(i).getPath());
                        }
                    }
                    mImgagesAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 233) {
                // Request 233 returns the whole selection, which replaces both lists and re-adds
                // the fixed first grid entry.
                ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("SELECTED_PHOTOS");
                mImgList.clear();
                mImgUpLoadList.clear();
                mImgList.add("res:///2131230908");
                mImgList.addAll(stringArrayListExtra);
                mImgUpLoadList.addAll(stringArrayListExtra);

                mImgagesAdapter.notifyDataSetChanged();
            } else if (requestCode == REQUEST_ADD_SHOP) {
                // Goods come back as a serialized list and replace mGoodsList in place, since both
                // adapters hold that list.
                List<OrderGoodsModel.OrderGoodsBean> mList = (List<OrderGoodsModel.OrderGoodsBean>) data.getSerializableExtra("data");
                mGoodsList.clear();
                mGoodsList.addAll(mList);

                mGoodsAdapter.notifyDataSetChanged();
                mWallPaperFeeAdapter.notifyDataSetChanged();

                // Wallpaper shows a per-item fee list instead of the single install fee row.
                if (mIndustryType == AbkEnums.IndustryEnum.WALLPAPER.getValue()) {
                    mListViewWallpaper.setVisibility(View.VISIBLE);
                    mLayoutInstallFee.setVisibility(View.GONE);
                } else {
                    mLayoutInstallFee.setVisibility(View.VISIBLE);
                    mListViewWallpaper.setVisibility(View.GONE);
                }

                // An empty list drops the coupon and returns to the plain fee row.
                if (mGoodsList.size() == 0) {
                    mCouponBean = null;

                    mLayoutInstallFee.setVisibility(View.VISIBLE);
                    mListViewWallpaper.setVisibility(View.GONE);
                }

                // Runs before the coupon lookup because it sets orderShopPrice, which is sent as
                // totalFee. Example: goods of 5000 under a 6900 minimum send 6900 through
                // CommonUtils.countPrice.
                countPrice();

                if (mGoodsList.size() > 0 && !bundleServiceGoodsFlag) {
                    Map<String, String> mapFirst = new HashMap<>();
                    mapFirst.put("industryIds", mIndustryId + "");
                    mapFirst.put("orderType", mOrderType + "");
                    mapFirst.put("serviceChildType", mOrderServiceType + "");
                    mapFirst.put("costType", "974156270749679618");
                    mapFirst.put("city", mAddressResolution.getCity());
                    mapFirst.put("totalFee", CommonUtils.countPrice(orderShopPrice));
                    getMvpPresenter().getFirstCoupons(mapFirst);
                }
            } else if (requestCode == REQUEST_ADD_COUPON) {
                CouponModel.CouponBean couponBean = (CouponModel.CouponBean) data.getSerializableExtra("data");
                // A null coupon means the user chose none; otherwise the fields countPrice reads
                // are copied into a CouponExChangeBean.
                if (couponBean == null) {
                    mCouponBean = null;
                    mTvCouponName.setHint("不使用优惠");
                } else {
                    mCouponBean = new CouponExChangeModel.CouponExChangeBean();
                    mCouponBean.setId(couponBean.getId());
                    mCouponBean.setName(couponBean.getName());
                    mCouponBean.setType(couponBean.getType());
                    mCouponBean.setMinNum(couponBean.getMinNum());
                    mCouponBean.setMaxNum(couponBean.getMaxNum());
                }

                countPrice();
            } else if (requestCode == REQUEST_TAKE_ADDRESS) {
                // Only the pick-up address id is kept; the row just shows that one is chosen.
                mTakeId = data.getStringExtra("id");
                String name2 = data.getStringExtra("name");
                String phone2 = data.getStringExtra("phone");
                String adr2 = data.getStringExtra("data_address");

                mTvTakeInfo.setText("已选择");
            } else if (requestCode == REQUEST_ADD_EXPRESS) {
                mExpressId = data.getStringExtra("id");
                mExpressName = data.getStringExtra("data");
                mExpressNo = data.getStringExtra("data2");
                // An empty id clears the express label; the id also decides whether express fields
                // are sent.
                if (StringUtils.isStringEmpty(mExpressId)) {
                    mTvExpress.setText("");
                } else {
                    mTvExpress.setText(mExpressName + "\n" + mExpressNo);
                }
            } else if (requestCode == REQUEST_ORDER_ADDRESS) {
                // Goods were picked with the previous address's city, so goods, cached files,
                // coupon and platform offer are reset before the new address is shown.
                mAddressResolution = (AddressResolution) data.getSerializableExtra("data");

                if (mGoodsList.size() > 0) {
                    mGoodsList.clear();
                    SerializerUtils.cleanCacheFiles();
                    mGoodsAdapter.notifyDataSetChanged();
                    mWallPaperFeeAdapter.notifyDataSetChanged();

                    mLayoutInstallFee.setVisibility(View.VISIBLE);
                    mListViewWallpaper.setVisibility(View.GONE);
                    mCouponBean = null;
                    mTvCouponName.setText("");
                    mTvCouponName.setHint("暂无可用优惠");
                    isNotDiscount = true;
                    mLayoutManJian.setVisibility(View.GONE);
                }

                String info = mAddressResolution.getPersonalName() + " " + mAddressResolution.getTelephone();
                if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                    info = info + "-" + mAddressResolution.getExtensionNumber();
                }

                // The label uses the name getters, while requests and the order use getProvince,
                // getCity and getArea.
                info = info + "\n" + mAddressResolution.getProvinceName() + mAddressResolution.getCityName() + mAddressResolution.getAreaName() + mAddressResolution.getSite();
                mTvUserInfo.setText(info);
                // Keeps the pick-up price chain on the new city.
                cityTakeCode = mAddressResolution.getCity();

                if (isShowTake) {
                    Map<String, String> mapSkill2 = new HashMap<>();
                    mapSkill2.put("industryId", mIndustryId + "");
                    getMvpPresenter().getIndustrySkill2(mapSkill2);
                }

                if (mGoodsList.size() > 0 && !bundleServiceGoodsFlag) {
                    Map<String, String> mapFirst = new HashMap<>();
                    mapFirst.put("industryIds", mIndustryId + "");
                    mapFirst.put("orderType", mOrderType + "");
                    mapFirst.put("serviceChildType", mOrderServiceType + "");
                    mapFirst.put("costType", "974156270749679618");
                    mapFirst.put("city", mAddressResolution.getCity());
                    mapFirst.put("totalFee", CommonUtils.countPrice(orderShopPrice));
                    getMvpPresenter().getFirstCoupons(mapFirst);
                }

                // Same remote-fee request and skip rule as in onCreate, repeated for the new
                // address.
                if (!AppPreference.getSpecialPriceType(mContext).contains("974158471899447298")) {

                    Map<String, String> map = new HashMap<>();
                    map.put("contactAddressProvince", mAddressResolution.getProvince());
                    map.put("contactAddressCity", mAddressResolution.getCity());
                    map.put("contactAddressCounty", mAddressResolution.getArea());
                    map.put("contactAddress", mAddressResolution.getSite());
                    map.put("serviceChildIndustry", mIndustryId + "");
                    map.put("merchantId", merchantId + "");
                    getMvpPresenter().takeOrderFee(map);
                }
            }
        }
    }

    /**
     * 计算价格
     */
    private void countPrice() {
        // Recalculates everything from current state and writes it to the views and jsonCots
        // without sending anything. Amounts are hundredths of a yuan, with whole-yuan pick-up
        // prices scaled by 100.
        int productPrice = 0;
        int priceFeight = 0;
        int heightCount = 0;

        // High-window charge: each line with an attribute under 高窗 or 离地距离 whose value is 是 or
        // contains > adds its quantity to heightCount and cost times quantity to priceFeight.
        // Example: quantity 3 with attribute cost 1000 adds 3 and 3000.
        for (int i = 0; i < mGoodsList.size(); i++) {
            for (int j = 0; j < mGoodsList.get(i).getAttrs().size(); j++) {
                if (mGoodsList.get(i).getAttrs().get(j).getParentAttrName().equals("高窗") || mGoodsList.get(i).getAttrs().get(j).getParentAttrName().contains("离地距离")) {
                    if (mGoodsList.get(i).getAttrs().get(j).getAttrName().equals("是") || mGoodsList.get(i).getAttrs().get(j).getAttrName().contains(">")) {
                        heightCount += 1;
                        heightCount += mGoodsList.get(i).getNumber() - 1;
                        priceFeight += mGoodsList.get(i).getAttrs().get(j).getCost() * mGoodsList.get(i).getNumber();
                    }
                }
            }
            // Line costs are summed as returned, without multiplying by quantity.
            productPrice = productPrice + mGoodsList.get(i).getCost();
        }

        //该客户免高窗费
        if (AppPreference.getSpecialPriceType(mContext).contains("974157659680866305")) {
            priceFeight = 0;
            heightCount = 0;
        }

        // Goods at or under the minimum are charged the minimum. Example: goods 5000, minimum
        // 6900, pick-up plus delivery with fees 20 and 15 give 6900 + 2000 + 1500 = 10400;
        // scheduled arrival adds both surcharges times 100.
        if (productPrice > orderMinPrice) {
            orderShopPrice = productPrice;
            // A -1 fee fails the > -1 test, so an area without service falls to the plain total.
            if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 && orderTakePrice > -1) {
                orderPrice = productPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTakePrice * 100;
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    orderPrice = productPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTakePrice * 100 + orderTimeTakePrice * 100 + orderTimeSendPrice * 100;
                }
            } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2 && orderSendPrice > -1) {
                orderPrice = productPrice + priceFeight + orderRemotePrice + orderSendPrice * 100;
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    orderPrice = productPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTimeSendPrice * 100;
                }
            } else {
                orderPrice = productPrice + priceFeight + orderRemotePrice;
            }

            // The packaged price leaves out pick-up, delivery and surcharges; it is what the
            // packaged-install deduction removes.
            orderHavePrice = productPrice + priceFeight + orderRemotePrice;

            if (mIndustryId == 1130688484762484738L) {
                mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
                mTvPriceDialogFee.setText("￥" + CommonUtils.countPrice(productPrice));
            } else {
                mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
                mTvPriceDialogFee.setText("￥" + CommonUtils.countPrice(productPrice));
            }

        } else {
            orderShopPrice = orderMinPrice;
            if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 && orderTakePrice > -1) {
                orderPrice = orderMinPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTakePrice * 100;
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    orderPrice = orderMinPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTakePrice * 100 + orderTimeTakePrice * 100 + orderTimeSendPrice * 100;
                }
            } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2 && orderSendPrice > -1) {
                orderPrice = orderMinPrice + priceFeight + orderRemotePrice + orderSendPrice * 100;
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    orderPrice = orderMinPrice + priceFeight + orderRemotePrice + orderSendPrice * 100 + orderTimeSendPrice * 100;
                }
            } else {
                orderPrice = orderMinPrice + priceFeight + orderRemotePrice;
            }

            orderHavePrice = orderMinPrice + priceFeight + orderRemotePrice;

            mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
            mTvPriceDialogFee.setText("￥" + CommonUtils.countPrice(orderMinPrice));
        }

        // With no goods the price area shows the minimum as grey text, while orderPrice still
        // holds the minimum-based total.
        if (productPrice == 0) {
            mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
            mTvOrderPrice.setText(String.format("订单%.2f元起步", orderMinPrice * 0.01));
        } else {
            mTvOrderPrice.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
        }

        // The service-fee entry carries orderPrice, which already includes high-window, remote and
        // pick-up amounts; the entries added below list those parts separately.
        jsonCots = new JSONArray();
        JSONObject jsonContext = new JSONObject();
        try {
            jsonContext.put("type", "974156270749679618");
            jsonContext.put("typeName", "服务费");
            jsonContext.put("cost", orderPrice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonCots.put(jsonContext);

        // 优惠券 或 平台优惠
        JSONObject jsonCoupon = new JSONObject();
        // Offer applied: the shown total is orderPrice - rebate and a negative offer entry is
        // added; the coupon row only hints what a coupon would give.
        if (isNotDiscount == false) {
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));
            mLayoutCouponDialog.setVisibility(View.VISIBLE);
            mTvCouponTypeDialog.setText("平台优惠");
            mTvCouponNameDialog.setText(String.format("满%s元减%s元", CommonUtils.countPrice(full), CommonUtils.countPrice(rebate)));
            mTvCouponPriceDialog.setText("-￥" + CommonUtils.countPrice(rebate));
            mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice - rebate));

            try {
                jsonCoupon.put("type", "1481559543963553794");
                jsonCoupon.put("typeName", "平台优惠");
                jsonCoupon.put("cost", -rebate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonCots.put(jsonCoupon);

            if (mCouponBean == null || StringUtils.isStringEmpty(mCouponBean.getId())) {
                mTvCouponName.setText("");
                mTvCouponName.setHint("暂无可用优惠券");
            } else {
                mTvCouponName.setText("");

                if (mCouponBean.getType() == 1) { // 优惠券
                    mTvCouponName.setHint(String.format("使用1张优惠券,可抵用-%s元", CommonUtils.countPrice(mCouponBean.getMinNum())));
                } else { // 套餐
                    mTvCouponName.setHint(String.format("使用1个套餐包,共抵用-%s元", CommonUtils.countPrice(orderShopPrice)));
                }
            }
            // The fee rows and cost entries below are filled in for the platform offer as well.
        } else {
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText("");
            // No offer: a type 1 coupon subtracts minNum, labelled with maxNum as its threshold,
            // and a package subtracts the whole orderShopPrice. Example: orderPrice 10400 with
            // minNum 1000 shows the amount for 9400.
            if (mCouponBean == null || StringUtils.isStringEmpty(mCouponBean.getId())) {
                mLayoutCouponDialog.setVisibility(View.GONE);
                mTvCouponName.setText("");
            } else {
                mLayoutCouponDialog.setVisibility(View.VISIBLE);

                if (mCouponBean.getType() == 1) { // 优惠券
                    mTvCouponTypeDialog.setText("优惠券");
                    mTvCouponNameDialog.setText(String.format("满%s元减%s元", CommonUtils.countPrice(mCouponBean.getMaxNum()), CommonUtils.countPrice(mCouponBean.getMinNum())));
                    mTvCouponPriceDialog.setText("-￥" + CommonUtils.countPrice(mCouponBean.getMinNum()));
                    mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice - mCouponBean.getMinNum()));

                    mTvCouponName.setText(String.format("-%.2f元", mCouponBean.getMinNum() * 0.01));

                    try {
                        jsonCoupon.put("type", "1052870506302566402");
                        jsonCoupon.put("typeName", "优惠券");
                        jsonCoupon.put("cost", -mCouponBean.getMinNum());
                        jsonCoupon.put("couponsId", mCouponBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonCots.put(jsonCoupon);
                } else { // 套餐
                    mTvCouponTypeDialog.setText("套餐抵扣");
                    mTvCouponPriceDialog.setText("￥" + CommonUtils.countPrice(orderShopPrice));
                    mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice - orderShopPrice));

                    try {
                        jsonCoupon.put("type", "1052870543652843522");
                        jsonCoupon.put("typeName", "套餐抵用");
                        jsonCoupon.put("cost", -orderShopPrice);
                        jsonCoupon.put("couponsId", mCouponBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonCots.put(jsonCoupon);
                    mTvCouponName.setText(String.format("-%.2f元", orderShopPrice * 0.01));
                    mTvCouponNameDialog.setText(mCouponBean.getName());
                }
            }
        }

        // 高窗费用
        if (heightCount > 0) {
            // Count and charge come from the loop above, already zeroed for exempt users.
            mLayoutPriceDialogHeight.setVisibility(View.VISIBLE);
            mTvPriceDialogHeight.setText("￥" + CommonUtils.countPrice(priceFeight));
            mTvPriceDialogFeeHeightRemark.setText(String.format("共%d个高窗费用", heightCount));
            JSONObject jsonHigh = new JSONObject();
            try {
                jsonHigh.put("type", "974157659680866305");
                jsonHigh.put("typeName", "高窗费");
                jsonHigh.put("cost", priceFeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonCots.put(jsonHigh);
        } else {
            mLayoutPriceDialogHeight.setVisibility(View.GONE);
        }

        // 远程费
        if (orderRemotePrice > 0) {
            // Shown and listed only for a positive remote fee.
            mLayoutRemotePriceDialog.setVisibility(View.VISIBLE);
            mTvRemotePriceDialog.setText("￥" + CommonUtils.countPrice(orderRemotePrice));

            JSONObject jsonRemote = new JSONObject();
            try {
                jsonRemote.put("type", "974158471899447298");
                jsonRemote.put("typeName", "远程费");
                jsonRemote.put("cost", orderRemotePrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonCots.put(jsonRemote);
        } else {
            mLayoutRemotePriceDialog.setVisibility(View.GONE);
        }

        // 取送货
        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 && orderTakePrice > -1) {
            // Fee rows follow the same take choice and -1 tests as the total; the values are whole
            // yuan, hence the fixed .00.
            mLayoutTakePriceDialog.setVisibility(View.VISIBLE);
            mLayoutSendPriceDialog.setVisibility(View.VISIBLE);

            mTvTakePriceDialog.setText("￥" + orderTakePrice + ".00");
            mTvSendPriceDialog.setText("￥" + orderSendPrice + ".00");
        } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2 && orderSendPrice > -1) {
            mLayoutTakePriceDialog.setVisibility(View.GONE);
            mLayoutSendPriceDialog.setVisibility(View.VISIBLE);

            mTvTakePriceDialog.setText("￥" + orderTakePrice + ".00");
            mTvSendPriceDialog.setText("￥" + orderSendPrice + ".00");
        } else {
            mLayoutTakePriceDialog.setVisibility(View.GONE);
            mLayoutSendPriceDialog.setVisibility(View.GONE);
        }

        // 定时
        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
            // The timing row sums both surcharges for pick-up plus delivery and shows the delivery
            // surcharge alone otherwise.
            mLayoutTimingDialog.setVisibility(View.VISIBLE);

            if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                mTvTimingPriceDialog.setText("￥" + (orderTimeTakePrice + orderTimeSendPrice) + ".00");
            } else {
                mTvTimingPriceDialog.setText("￥" + orderTimeSendPrice + ".00");
            }
        } else {
            mLayoutTimingDialog.setVisibility(View.GONE);
        }

        // Runs last, so for packaged orders the shown total orderPrice - orderHavePrice replaces
        // any discounted total set above. Example: 10400 - 6900 leaves the 3500 of pick-up and
        // delivery.
        if (bundleServiceGoodsFlag) {
            mLayoutHavePriceDialog.setVisibility(View.VISIBLE);
            mTvHavePriceDialog.setText("-￥" + CommonUtils.countPrice(orderHavePrice));
            mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice - orderHavePrice));
            JSONObject jsonHave = new JSONObject();
            try {
                jsonHave.put("type", "1006912506536394752");
                jsonHave.put("typeName", "包安装扣减");
                jsonHave.put("cost", -orderHavePrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonCots.put(jsonHave);
        }
    }

    /**
     * The panel is hidden and isShow cleared only when the slide-out animation ends, so it stays
     * visible while sliding away.
     */
    private void hideFeeDetailWindow() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPriceDialogBottom.startAnimation(anim);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutPriceDialog.setVisibility(View.GONE);
                isShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Unlike hiding, the panel is shown and isShow set at once, and the slide-in plays on the
     * visible panel.
     */
    private void showFeeDetailWindow() {
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
        mLayoutPriceDialogBottom.startAnimation(anim);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);

        isShow = true;
        mLayoutPriceDialog.setVisibility(View.VISIBLE);
    }


    /**
     * Drags the service button by the raw pointer delta since the last applied step, keeps its
     * left and top edges on screen, saves the position on release and returns true after a drag so
     * the release is not taken as a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.layout_service) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //获取到手指处的横坐标和纵坐标
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();

                    lastX = (int) event.getRawX();//获取触摸事件触摸点的横坐标
                    lastY = (int) event.getRawY();//获取触摸事件触摸点的纵坐标
                    isclick = false;
                    startTime = System.currentTimeMillis();
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Delta from the previous applied step, not from the press, because sx and sy
                    // advance after each applied move.
                    int dx = x - sx;
                    int dy = y - sy;

                    //获取当前控件的位置，即四个点的坐标
                    int l = mLayoutService.getLeft();
                    int r = mLayoutService.getRight();
                    int p = mLayoutService.getTop();
                    int b = mLayoutService.getBottom();

                    left = l + dx;
                    right = r + dx;
                    top = p + dy;
                    bottom = b + dy;

                    //不允许滑动出界面
                    if (left >= 0 && top >= 0) {

                        //根据四个点的坐标来放置控件
                        mLayoutService.layout(left, top, right, bottom);
                        // sx and sy move only when the step is applied, so a blocked step is added
                        // into the next one.
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();
                        Log.d(TAG, "left = " + left + " top = " + top + " right = " + right + " bottom=  " + bottom);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //保存View的位置，记住离父布局上下左右的距离
                    int lastY_up = mLayoutService.getTop();
                    int lastX_up = mLayoutService.getLeft();
                    // commit writes synchronously on the main thread before the touch returns.
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("lasty", lastY_up);
                    editor.putInt("lastx", lastX_up);
                    editor.commit();

                    //加入时间判断，标记是否移动
                    endTime = System.currentTimeMillis();
                    // A press that moved beyond the touch slop counts as a drag. Returning true then
                    // consumes the up event, so the click listener does not fire.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs((int) event.getRawX() - lastX) > slop || Math.abs((int) event.getRawY() - lastY) > slop) {//当if为true时，说明拖动了，即不是单击
                        isclick = true;
                    } else {
                        isclick = false;
                    }
                    break;
            }
        }
        return isclick;//返回isclick
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Up navigation behaves as Back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The two radio groups use their own listeners set in onCreate, so this implementation does
     * nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }
}
