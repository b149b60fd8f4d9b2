/*
 * Drives the screen where a merchant places a measuring order, either curtain measuring or
 * wallpaper and wall-cloth measuring, chosen by the industry id passed in the launching intent.
 * onCreate reads the extras, wires the widgets and starts background queries for the minimum cost,
 * storage upload credentials and, in wall mode, the wall spec tags. Choosing a contact address
 * starts a chain of presenter requests whose replies arrive in resultSuccess by request code.
 * Those replies fill the price fields, the default coupon and the remote fee, and each of those
 * updates ends in countPrice. Publishing validates the form and builds the shared mapOrder,
 * optionally uploads photos first, and runs a pre-check whose confirm dialog finally calls
 * createOrder with the same map.
 */
package com.synovo.lb.module.newOrder;

import android.Manifest;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.UdeskUtil;
import cn.udesk.photoselect.PhotoSelectorActivity;
import cn.udesk.photoselect.entity.LocalMedia;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.bean.ConfigModel;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.OrderRemindDialog;
import com.synovo.lb.dialog.OrderSuccessDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.login.UploadIdCardActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.module.personal.coupon.CouponSelectActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.adapter.GridPictureUploadAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.MeasureWallBean;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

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
 * Acts as its own MVP view, radio-group listener, click listener and touch listener. The annotated
 * presenter sends the server requests seen here and reports each outcome through resultSuccess or
 * resultFailure with an integer request code; only the photo upload goes through
 * CommonUtils.upLoadOss instead.
 */
@CreatePresenter(OrderPresenter.class)
public class CreatOrderMeasureActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener, View.OnTouchListener {
    /**
     * Request code for the photo selector; its result is read in the REQUEST_PHOTO_SELECT branch
     * of onActivityResult.
     */
    public static final int REQUEST_PHOTO_SELECT = 102;
    private static final String TAG = CreatOrderMeasureActivity.class.getSimpleName();
    /**
     * Used both for the runtime permission request and for launching the app-details settings
     * screen from handlePermission.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 101;
    private static final int REQUEST_ORDER_ADDRESS = 1004;
    private static final int REQUEST_ADD_COUPON = 1006;
    /**
     * Edge of the floating service button after a drag step, recomputed on every ACTION_MOVE.
     */
    int bottom;
    /**
     * Raw touch coordinates captured at ACTION_DOWN and left unchanged while dragging, so
     * ACTION_UP can measure the total travel against the touch slop.
     */
    int lastX;
    int lastY;
    /**
     * Reused for every screen this activity launches; it holds only the most recent intent.
     */
    private Intent mIntent;
    /**
     * Stays null until the address screen returns; the coupon and publish clicks refuse to proceed
     * without it, and the coupon queries and category request read its city.
     */
    private AddressResolution mAddressResolution;
    /**
     * The OSS client, upload URL prefix and bucket are all set only in the 1234 branch of
     * resultSuccess; an empty bucket makes publishing with photos stop with an upload-failure
     * toast.
     */
    private OSSClient oss;
    private String mFileUrl;
    private String bucketName;
    /**
     * Null means no coupon; an instance with an empty id is also treated as no coupon by
     * countPrice.
     */
    private CouponExChangeModel.CouponExChangeBean mCouponBean = null;//优惠券
    @FieldView(R.id.ll_measure_all)
    private LinearLayout mLayoutMeasureAll;
    @FieldView(R.id.tv_order_price)
    TextView mTvOrderPrice;
    @FieldView(R.id.btn_order_publish)
    Button mButtonCommit;
    @FieldView(R.id.et_remark)
    private EditText mEtOrderRemark;
    @FieldView(R.id.rb_measure_type_all)
    private RadioButton mRbMeasureAll;
    @FieldView(R.id.layout_price_dialog)
    private LinearLayout mLayoutPriceDialog;
    @FieldView(R.id.layout_price_bottom)
    private LinearLayout mLayoutPriceDialogBottom;
    @FieldView(R.id.tv_fee_lable)
    private TextView mTvPriceDialogTitle;
    @FieldView(R.id.tv_install_fee)
    private TextView mTvPriceDialogFee;
    @FieldView(R.id.tv_install_fee_info)
    private TextView mTvPriceDialogFeeRemark;
    @FieldView(R.id.tv_remote_fee)
    private TextView mTvRemotePriceDialog;
    @FieldView(R.id.layout_remote_fee)
    private LinearLayout mLayoutRemotePriceDialog;
    //订单金额
    @FieldView(R.id.tv_coupon_type_dialog)
    private TextView mTvCouponTypeDialog;
    @FieldView(R.id.tv_coupon_price_dialog)
    private TextView mTvCouponPriceDialog;
    @FieldView(R.id.tv_coupon_name_dialog)
    private TextView mTvCouponNameDialog;
    @FieldView(R.id.layout_coupon_dialog)
    private LinearLayout mLayoutCouponDialog;
    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;
    @FieldView(R.id.rb_measure_type_simple)
    private RadioButton mRbMeasureSimple;
    @FieldView(R.id.img_measure_simple)
    private ImageView mImgMeasureSimple;
    @FieldView(R.id.tv_measure_tips)
    private TextView mTvMeasureTips;
    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;
    @FieldView(R.id.et_remark)
    private EditText mEdRemark;
    @FieldView(R.id.btn_message_num)
    private Button mBtnMessageNum;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    /**
     * Local paths of the chosen photos, without the add tile; this list is what gets uploaded and
     * previewed.
     */
    private ArrayList<String> mImgUpLoadList;
    /**
     * Backs the photo grid: index 0 is always a fixed resource URI entry for the add tile,
     * followed by the same paths as mImgUpLoadList, so grid position p matches upload index p - 1.
     */
    private ArrayList<String> mImgList;
    private GridPictureUploadAdapter mImgagesAdapter;
    @FieldView(R.id.rg_wall_measure_type)
    private RadioGroup mRgMeasureWallType;
    @FieldView(R.id.edit_type)
    private EditText mEditType;
    @FieldView(R.id.layout_edit_type)
    private LinearLayout mLayoutEditType;
    @FieldView(R.id.layout_wallpaper)
    private LinearLayout mLayoutWallpaper;
    @FieldView(R.id.rb_wallpaper_type1)
    private CheckBox mRbWallpaper1;
    @FieldView(R.id.rb_wallpaper_type2)
    private CheckBox mRbWallpaper2;
    @FieldView(R.id.layout_coupon)
    private LinearLayout mLayoutCoupon;
    @FieldView(R.id.edit_flower_paper)
    private EditText mEditFlowerPaper;
    @FieldView(R.id.layout_wallcopper)
    private LinearLayout mLayoutWallcopper;
    @FieldView(R.id.rb_wallcopper_type1)
    private CheckBox mRbWallcopper1;
    @FieldView(R.id.rb_wallcopper_type2)
    private CheckBox mRbWallcopper2;
    @FieldView(R.id.rb_wallcopper_type3)
    private CheckBox mRbWallcopper3;
    @FieldView(R.id.edit_flower_copper)
    private EditText mEditFlowerCopper;
    /**
     * Filled from the second skill in the 1009 branch and sent as serviceType; it stays 0 if that
     * branch never runs.
     */
    private long mServiceTypeId;
    private Handler handler;
    /**
     * The "config" preferences file, where the floating button position is saved as lastx and
     * lasty.
     */
    private SharedPreferences sp;
    private long endTime = 0;
    private long startTime = 0;
    /**
     * True when the last touch sequence was a drag; onTouch returns it so that the click listener
     * is skipped after a drag.
     */
    private boolean isclick;
    /**
     * Raw touch position the next ACTION_MOVE delta is measured from; it only advances when a move
     * is actually applied.
     */
    private int sx;
    private int sy;
    /**
     * 悬浮按钮移动后的位置，左右上下
     */
    int right;
    int left;
    int top;
    /**
     * Measure prices are kept in whole currency units and multiplied by 100 when sent. The
     * defaults of 99 and 159 stay in force until the 1003 branch overwrites them from the server.
     */
    private int orderMeasurePrice1 = 99;//普通测量
    private int orderMeasurePrice2 = 159;//精细测量
    /**
     * Price currently charged for the selected measure type, after any minimum-cost floor or
     * per-quantity price has been applied.
     */
    private int orderMeasurePrice = 99;//当前订单价格
    private int orderMeasureNumPrice = 99;//按测量数量计算价格
    /**
     * Floor for the normal measure price, replaced by the 1011 branch, which falls back to 69 if
     * reading the value throws.
     */
    private int orderMinPrice = 99;
    /**
     * Unlike the measure prices, this is held in hundredths: it is divided by 100 for the total
     * label and passed whole to CommonUtils.countPrice and the cost JSON.
     */
    private int orderRemotePrice = 0;//远程费
    /**
     * Set from the remote-fee reply; a value of 0 switches the final confirmation to the
     * new-worker warning dialog.
     */
    private int workerCount = 1;//工人数
    /**
     * Cost breakdown rebuilt from scratch by each countPrice call and sent as the "cost" field;
     * before the first countPrice it serialises as an empty array.
     */
    private JSONArray jsonCots = new JSONArray();
    /**
     * Filled by the 1005 branch. Entry 0 feeds the wallpaper checkboxes and bean, entry 1 the
     * wall-cloth ones, and the code reads two specs from the first entry and three from the
     * second.
     */
    private List<TagsModel.TagsBean> mTagList = new ArrayList<>();
    private MeasureWallBean mMeasureWallpaperBean = new MeasureWallBean();
    private MeasureWallBean mMeasureWallCopperBean = new MeasureWallBean();
    @FieldView(R.id.tv_measure_remark)
    private TextView mTvWallRemark;
    /**
     * Reused for every CustomDialog callback; by the dialogs' use, a non-empty message means the
     * confirm button and an empty one means cancel.
     */
    private ChangeListener mChangeListener;
    /**
     * Remarks for the normal (type "1") and fine (type "2") measure items, taken from the 1003
     * reply and shown in the fee panel for the selected type.
     */
    private String mRemarkStr1;
    private String mRemarkStr2;
    /**
     * Measure sub-type: NORMEL or ALL for curtains, or one of the three wall values. It decides
     * the measureType, serviceChildType and coupon parameters.
     */
    private int mOrderServiceType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();
    private int mOrderType = AbkEnums.OrderTypeEnum.SERVICE.getValue();
    /**
     * Default industry id, replaced by the "id" extra; the id compared against 1130688484762484738
     * elsewhere switches the screen into wall mode.
     */
    private long mIndustryId = 983569116092801026L;
    private String mIndustryName = "窗帘";
    private String mServiceTypeName = "窗帘测量";
    @FieldView(R.id.layout_measure_wall)
    private LinearLayout mLayoutMeasureWall;
    @FieldView(R.id.rl_measure_type)
    private RelativeLayout mLayoutMeasureType;
    @FieldView(R.id.rg_measure_type)
    private RadioGroup mRgMeasureType;
    @FieldView(R.id.rg_measure_sub_type)
    private RadioGroup mRgMeasureSubType;
    @FieldView(R.id.layout_user_info)
    private LinearLayout mLayoutUserInfo;
    @FieldView(R.id.tv_user_info)
    private TextView mTvUserInfo;
    private List<IndustryModel.IndustryBean> mServiceTypeList = new ArrayList<>();
    /**
     * Tracks whether the fee detail panel is open; it only flips back to false when the slide-out
     * animation ends.
     */
    private boolean isShow = false;
    /**
     * Pricing manner from the 1002 branch; 4 shows the quantity row, makes a quantity mandatory
     * and makes radio changes request a per-quantity price.
     */
    private int pricingManner = 3;    //计价方式 4:按数量计费
    @FieldView(R.id.layout_measure_num)
    private LinearLayout mLayoutMeasureNum;
    @FieldView(R.id.tv_measure_num)
    private TextView mTvMeasureNum;
    //测量数量
    private MyOptionsPickerView mSinglePicker;
    /**
     * Selected quantity from the picker (1 to 20), sent as measureNumber on every order, even when
     * pricingManner is not 4.
     */
    private int measureNumber = 1;
    /**
     * Read from the "data2" and "data3" extras and applied only to the curtain industry, where
     * they hide the fine or normal option.
     */
    private boolean closeFineMeasure, closeNormalMeasure;//是否关闭精细测量、普通测量
    //悬浮客服按钮
    @FieldView(R.id.layout_service)
    RelativeLayout mLayoutService;
    private IWXAPI msgApi;
    String mUserId;
    /**
     * The "data" extra defaults to 1, which onCreate treats as missing merchant data.
     */
    long merchantId;
    private View mView;

    /**
     * Keeps the type field to at most two decimal places and clears a lone ".". Each delete edits
     * the Editable, which calls afterTextChanged again, so a paste such as "1.23456" is cut one
     * digit per pass: "1.2356", then "1.236", then "1.23".
     */
    TextWatcher mTextTypeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = s.toString();
            // After clear() the local temp still holds ".", but indexOf then returns 0 and the
            // method exits at the next check.
            if (s.toString().length() == 1 && temp.equals(".")) {
                s.clear();
            }
            //如果输入字符串有小数点
            int posDot = temp.indexOf(".");
            //如果输入字符串没有小数点，直接退出
            if (posDot <= 0) return;
            //如果小数点后有超过2位数，则只显示小数点后两位
            if (temp.length() - posDot - 1 > 2) {
                // Removes the first digit past the second decimal: for "12.345", posDot is 2 and 6
                // - 2 - 1 = 3 > 2, so the character at index 5 goes and "12.34" remains.
                s.delete(posDot + 3, posDot + 4);
            }
        }
    };

    /**
     * Reads the launch extras, sets up curtain or wall mode, registers listeners, builds the photo
     * grid and quantity picker, and starts the minimum-cost and upload-credential requests. It
     * leaves early if the merchant id is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_measure);
        ViewFind.bind(this);
        mTvTitle.setText("窗帘测量");
        mIndustryId = getIntent().getLongExtra("id", 983569116092801026L);
        // A missing "data" extra yields 1, which the next check treats as a failed merchant
        // lookup.
        merchantId = getIntent().getLongExtra("data", 1);
        closeFineMeasure = getIntent().getBooleanExtra("data2", false);
        closeNormalMeasure = getIntent().getBooleanExtra("data3", false);
        // Sends the user back to login and finishes; the return prevents any listener wiring or
        // request from running on a finishing activity.
        if (merchantId == 1) {
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
            ToastUtils.toast(mContext, "商户信息获取失败,请重新登录");
            finish();
            return;
        }
        msgApi = WXAPIFactory.createWXAPI(mContext, Config.weChatId);
        // Wall mode: swaps the curtain type selector for the wall section and requests the wall
        // type data. Publishing later reads spec codes from mTagList, which only the 1005 branch
        // fills.
        if (mIndustryId == 1130688484762484738L) {
            mTvTitle.setText("墙纸墙布测量");
            mIndustryName = "墙纸墙布";
            //显示测量类型
            getMvpPresenter().findByCodeById("1134379726369230849");
            mLayoutMeasureType.setVisibility(View.GONE);
            mLayoutMeasureWall.setVisibility(View.VISIBLE);
        } else {
            // Curtain mode shows the order reminder dialog unless the stored preference says it
            // has already been dealt with.
            if (!AppPreference.isShowTaskDialog(mContext)) {
                new OrderRemindDialog(mContext).show();
            }
        }
        //查询最低消费
        getMvpPresenter().queryMinCost(mIndustryId, mOrderServiceType, merchantId);
        mTvPriceDialogTitle.setText("测量费");
        mLayoutUserInfo.setOnClickListener(this);
        mButtonCommit.setOnClickListener(this);
        mTvPriceDetail.setOnClickListener(this);
        mLayoutPriceDialog.setOnClickListener(this);
        mLayoutCoupon.setOnClickListener(this);
        mLayoutMeasureNum.setOnClickListener(this);
        // Both radio groups share onCheckedChanged. This registration runs before the setChecked
        // call below, so that call already switches the price and type.
        mRgMeasureType.setOnCheckedChangeListener(this);
        mRgMeasureWallType.setOnCheckedChangeListener(this);
        mEditType.addTextChangedListener(mTextTypeWatcher);

        // Curtain industry only: a closed fine option is hidden; a closed normal option is hidden
        // and fine is checked, which fires onCheckedChanged and moves the price to
        // orderMeasurePrice2.
        if (mIndustryId == 983569116092801026L) {
            if (closeFineMeasure) {
                mRbMeasureAll.setVisibility(View.GONE);
            }
            if (closeNormalMeasure) {
                mRbMeasureSimple.setVisibility(View.GONE);
                mRbMeasureAll.setChecked(true);
            }
        }
        mImgUpLoadList = new ArrayList<>();
        mImgList = new ArrayList<String>();
        // Placeholder for the add tile at grid position 0; it is never added to mImgUpLoadList.
        mImgList.add("res:///2131230908");
        // Removes the tapped path from both lists; List.remove(Object) drops only the first
        // matching entry, so a path added twice leaves one copy.
        onItemButtonDeleteListener = new GridPictureUploadAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(String url) {
                mImgUpLoadList.remove(url);
                mImgList.remove(url);
                mImgagesAdapter.notifyDataSetChanged();
            }
        };
        mImgagesAdapter = new GridPictureUploadAdapter(mContext, mImgList, true);
        mImgagesAdapter.setOnItemButtonClickLitener(onItemButtonDeleteListener);
        mGridImgs.setAdapter(mImgagesAdapter);
        mGridImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the add tile. On API 23 and later, if any one of the three
                // permissions is missing, all three are requested and the tap is dropped, so the
                // user must tap again after granting.
                if (position == 0) {
                    //添加图片
                    int currentApiVersion = Build.VERSION.SDK_INT;
                    if (currentApiVersion >= Build.VERSION_CODES.M) {
                        String sdcardPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                        String readPermission = Manifest.permission.READ_EXTERNAL_STORAGE;
                        String cmaerPermission = Manifest.permission.CAMERA;
                        String[] stringsPermission = {
                                sdcardPermission, readPermission,
                                cmaerPermission};

                        for (String str : stringsPermission) {

                            if (checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(stringsPermission, REQUEST_CODE_PERMISSIONS);
                                return;
                            }

                        }
                    }
                    Intent intent = new Intent();
                    intent.setClass(mContext, PhotoSelectorActivity.class);
                    startActivityForResult(intent, REQUEST_PHOTO_SELECT);
                } else {
                    //查看图片
                    PhotoPreview.builder()
                            .setPhotos(mImgUpLoadList)
                            .setCurrentItem(position - 1)
                            .setShowDeleteButton(false)
                            .start(CreatOrderMeasureActivity.this);
                }
            }
        });
        // Starts the credential request for the upload client; the loading dialog shown next is
        // hidden by whichever result or failure callback arrives.
        getMvpPresenter().ossStsToken();
        showLoadingDialog("");
        mUserId = "" + AppPreference.getUserId(mContext);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        // The touch listener drags the floating service button and consumes the release after a
        // real drag, so the click listener below runs only for taps.
        mLayoutService.setOnTouchListener(this);
        // Asks for the customer-service chat connection with an empty order id; the 10192 branch
        // opens the chat page built from the reply.
        mLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> maps = new HashMap<>();
                maps.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(maps);
            }
        });

        // Quantity picker offering 1 through 20, starting at the first item and scrolling
        // cyclically.
        mSinglePicker = new MyOptionsPickerView(this);
        final ArrayList items = new ArrayList();
        items.add(1);
        items.add(2);
        items.add(3);
        items.add(4);
        items.add(5);
        items.add(6);
        items.add(7);
        items.add(8);
        items.add(9);
        items.add(10);
        items.add(11);
        items.add(12);
        items.add(13);
        items.add(14);
        items.add(15);
        items.add(16);
        items.add(17);
        items.add(18);
        items.add(19);
        items.add(20);
        mSinglePicker.setPicker(items);
        //循环与否
        mSinglePicker.setCyclic(true);
        //设置默认选中项
        mSinglePicker.setSelectOptions(0);
        //监听确定选择按钮
        mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                //返回的分别是三个级别的选中位置
                measureNumber = (int) items.get(options1);
                mTvMeasureNum.setText(measureNumber + "");
                Map<String, String> maps = new HashMap<>();
                maps.put("orderServiceChildType", mOrderServiceType + "");
                maps.put("number", measureNumber + "");
                if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    // The unit price goes out in hundredths (99 becomes 9900); the 1016 branch
                    // divides the returned total by 100 again.
                    maps.put("price", orderMeasurePrice1 * 100 + "");
                } else {
                    maps.put("price", orderMeasurePrice2 * 100 + "");
                }
                getMvpPresenter().getMeasurePrice(maps);
            }
        });
    }

    /**
     * Any denied permission opens one explanation dialog; the break stops a second dialog when
     * several are denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {

                handlePermission();
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Explains that storage and camera permission are needed; confirm opens this app's system
     * settings page, and cancel finishes the activity.
     */
    private void handlePermission() {
        new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("应用需要存储和相机权限，不授权将无法正常工作！")
                .setPositiveButton("去添加权限", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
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

    /**
     * Runs on every resume: while no business licence is stored it prompts again. Cancel (empty
     * message) finishes the screen, confirm opens the licence upload screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (StringUtils.isStringEmpty(Config.getBusinessLicence())) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String messsge) {
                    if (StringUtils.isStringEmpty(messsge)) {
                        finish();
                    } else {
                        mIntent = new Intent(mContext, UploadIdCardActivity.class);
                        startActivity(mIntent);
                    }
                }
            };
            new CustomDialog(mContext, "温馨提示", "为了更好的为您服务，请上传营业执照后再下单", "取消", "确定", mChangeListener).show();
        }
    }

    /**
     * Handles the address, coupon, quantity, fee panel and publish clicks; checkClick.isClickEvent
     * filters out clicks it rejects before any of them run.
     */
    @Override
    public void onClick(View view) {
        if (!checkClick.isClickEvent()) {
            return;
        }
        switch (view.getId()) {
            case R.id.layout_user_info:
                mIntent = new Intent(mContext, OrderAddressActivity.class);
                mIntent.putExtra("data", mAddressResolution);
                startActivityForResult(mIntent, REQUEST_ORDER_ADDRESS);
                break;
            case R.id.layout_coupon:
                //优惠券列表
                if (mAddressResolution == null) {
                    ToastUtils.toast(mContext, "请输入业主信息");
                    return;
                }
                mIntent = new Intent(mContext, CouponSelectActivity.class);
                if (mCouponBean != null) {
                    mIntent.putExtra("id", mCouponBean.getId());
                }
                mIntent.putExtra("data", mIndustryId + "");
                mIntent.putExtra("data2", mOrderType + "");
                // The coupon screen receives "1" for normal measuring and "2" for every other
                // sub-type, including the wall types.
                if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    mIntent.putExtra("data3", "1");
                } else {
                    mIntent.putExtra("data3", "2");
                }
                mIntent.putExtra("data4", mAddressResolution.getCity());
                // The order price is passed in hundredths, e.g. 159 becomes 15900.
                mIntent.putExtra("data5", orderMeasurePrice * 100);
                startActivityForResult(mIntent, REQUEST_ADD_COUPON);
                break;

            case R.id.layout_measure_num:
                mSinglePicker.show();
                break;
            case R.id.tv_price_detail:
                // Toggles the fee panel; because isShow is cleared only when the slide-out ends, a
                // tap during that animation starts another slide-out.
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }
                break;
            case R.id.layout_price_dialog:
                hideFeeDetailWindow();
                break;
            case R.id.btn_order_publish:
                // Publish validation runs in order: address, quantity when pricingManner is 4,
                // then the wall type and its specs; the first failure shows a toast and stops.
                if (mAddressResolution == null) {
                    ToastUtils.toast(mContext, "请输入业主信息");
                    return;
                }
                if (pricingManner == 4) {
                    if (StringUtils.isStringEmpty(mTvMeasureNum.getText().toString())) {
                        ToastUtils.toast(mContext, "请选择测量数量");
                        return;
                    }
                }
                // Wall mode: type1 needs a wallpaper spec, type2 a wall-cloth spec, and any other
                // checked id (type3) needs both.
                if (mIndustryId == 1130688484762484738L) {//墙纸墙布测量
                    if (mRgMeasureWallType.getCheckedRadioButtonId() == -1) {
                        ToastUtils.toast(mContext, "请选择测量类型");
                        return;
                    } else {
                        if (mRgMeasureWallType.getCheckedRadioButtonId() == R.id.rb_measure_type1) {
                            if (!mRbWallpaper1.isChecked() && !mRbWallpaper2.isChecked()) {
                                ToastUtils.toast(mContext, "请选择墙纸规格");
                                return;
                            }
                        } else if (mRgMeasureWallType.getCheckedRadioButtonId() == R.id.rb_measure_type2) {
                            if (!mRbWallcopper1.isChecked() && !mRbWallcopper2.isChecked() && !mRbWallcopper3.isChecked()) {
                                ToastUtils.toast(mContext, "请选择墙布规格");
                                return;
                            }
                        } else {
                            if (!mRbWallpaper1.isChecked() && !mRbWallpaper2.isChecked()) {
                                ToastUtils.toast(mContext, "请选择墙纸规格");
                                return;
                            }
                            if (!mRbWallcopper1.isChecked() && !mRbWallcopper2.isChecked() && !mRbWallcopper3.isChecked()) {
                                ToastUtils.toast(mContext, "请选择墙布规格");
                                return;
                            }
                        }
                    }
                }
                // Kept in a field because the upload subscriber and the later confirm dialogs use
                // this same map after this method has returned.
                mapOrder = new HashMap<>();
                mapOrder.put("contactName", mAddressResolution.getPersonalName().replace("\n", ""));
                mapOrder.put("contactPhone", mAddressResolution.getTelephone());
                if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                    mapOrder.put("extensionNumber", mAddressResolution.getExtensionNumber());
                }
                mapOrder.put("contactAddressProvince", mAddressResolution.getProvince());
                mapOrder.put("contactAddressCity", mAddressResolution.getCity());
                mapOrder.put("contactAddressCounty", mAddressResolution.getArea());
                mapOrder.put("contactAddress", mAddressResolution.getSite().replace("\n", ""));
                mapOrder.put("amountPayable", "90");
                mapOrder.put("industryId", mIndustryId + "");
                mapOrder.put("serviceType", mServiceTypeId + "");
                mapOrder.put("serviceTypeName", mServiceTypeName + "");
                mapOrder.put("serviceIndustryName", mIndustryName);
                mapOrder.put("remark", mEtOrderRemark.getText().toString());
                if (mCouponBean != null) {
                    //带入优惠券类型
                    mapOrder.put("couponType", mCouponBean.getType() + "");
                }
                // Uses whatever breakdown the last countPrice produced, so the coupon, service fee
                // and remote fee entries match the total shown.
                mapOrder.put("cost", jsonCots.toString());
                // Curtain value: 1 for normal and 2 otherwise; the wall branch below replaces it
                // with the wall sub-type value.
                if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    mapOrder.put("measureType", "1");
                } else {
                    mapOrder.put("measureType", "2");
                }
                if (mOrderServiceType == AbkEnums.MeasureTypeEnum.WALL_PAPER.getValue() || mOrderServiceType == AbkEnums.MeasureTypeEnum.WALL_CLOTH.getValue() || mOrderServiceType == AbkEnums.MeasureTypeEnum.WALL_PAPER_ADD_CLOTH.getValue()) {
                    mapOrder.put("measureType", mOrderServiceType + "");
                    //封装墙纸墙布参数
                    List<MeasureWallBean> list = new ArrayList<>();
                    String wallSpecs = "";
                    if (mRbWallpaper1.isChecked()) {
                        // Each checked spec contributes its code and a trailing comma, e.g.
                        // "a,b,"; the substring below drops the final comma to give "a,b".
                        wallSpecs = wallSpecs + mTagList.get(0).getWallSpecs().get(0).getCode() + ",";
                    }
                    if (mRbWallpaper2.isChecked()) {
                        wallSpecs = wallSpecs + mTagList.get(0).getWallSpecs().get(1).getCode() + ",";
                    }
                    // A value that parses as a float gets the centimetre unit text appended ("53"
                    // becomes "53厘米"); anything else, including empty text, which throws, is
                    // stored unchanged.
                    try {
                        //花距是数字时带上单位
                        Float.parseFloat(mEditFlowerPaper.getText().toString());
                        mMeasureWallpaperBean.setFlowerDistance(mEditFlowerPaper.getText().toString() + "厘米");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMeasureWallpaperBean.setFlowerDistance(mEditFlowerPaper.getText().toString());
                    }

                    // With no spec checked the bean keeps whatever wallSpecs it had from an
                    // earlier publish attempt, since these beans are fields.
                    if (!StringUtils.isStringEmpty(wallSpecs)) {
                        mMeasureWallpaperBean.setWallSpecs(wallSpecs.substring(0, wallSpecs.length() - 1));
                    }
                    wallSpecs = "";
                    if (mRbWallcopper1.isChecked()) {
                        wallSpecs = wallSpecs + mTagList.get(1).getWallSpecs().get(0).getCode() + ",";
                    }
                    if (mRbWallcopper2.isChecked()) {
                        wallSpecs = wallSpecs + mTagList.get(1).getWallSpecs().get(1).getCode() + ",";
                    }
                    if (mRbWallcopper3.isChecked()) {
                        wallSpecs = wallSpecs + mTagList.get(1).getWallSpecs().get(2).getCode() + ",";
                    }
                    try {
                        Float.parseFloat(mEditFlowerCopper.getText().toString());
                        mMeasureWallCopperBean.setFlowerDistance(mEditFlowerCopper.getText().toString() + "厘米");
                    } catch (Exception e) {
                        e.printStackTrace();
                        mMeasureWallCopperBean.setFlowerDistance(mEditFlowerCopper.getText().toString());
                    }

                    if (!StringUtils.isStringEmpty(wallSpecs)) {
                        mMeasureWallCopperBean.setWallSpecs(wallSpecs.substring(0, wallSpecs.length() - 1));
                    }
                    // Only the beans for the chosen wall type are sent, serialised by Gson as the
                    // "product" JSON array.
                    if (mOrderServiceType == AbkEnums.MeasureTypeEnum.WALL_PAPER.getValue()) {
                        list.add(mMeasureWallpaperBean);
                    } else if (mOrderServiceType == AbkEnums.MeasureTypeEnum.WALL_CLOTH.getValue()) {
                        list.add(mMeasureWallCopperBean);
                    } else {
                        //墙纸和墙布
                        list.add(mMeasureWallpaperBean);
                        list.add(mMeasureWallCopperBean);
                    }
                    mapOrder.put("product", new Gson().toJson(list));
                }
                mapOrder.put("measureNumber", measureNumber + "");
                mapOrder.put("pricingManner", pricingManner + "");
                mapOrder.put("serviceChildType", mOrderServiceType + "");
                mapOrder.put("orderType", "1");
                // With photos, they are uploaded first and each emitted result string is stored as
                // orderImgs before the pre-check; without photos the pre-check runs at once.
                if (mImgUpLoadList.size() > 0) {
                    if (StringUtils.isStringEmpty(bucketName)) {
                        ToastUtils.toast(mContext, R.string.upload_fail);
                        return;
                    }
                    showLoadingDialog("");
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
                                    // String.valueOf keeps a null message from breaking the log
                                    // call.
                                    Log.i(TAG, String.valueOf(e.getMessage()));
                                    hideLoadingDialog();
                                    ToastUtils.toast(mContext, R.string.upload_fail);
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
            default:
                break;
        }
    }

    /**
     * Wall ids only set the sub-type and which spec section is visible. Curtain ids also switch
     * the price, tips and remark, re-request the per-quantity price when pricingManner is 4, and
     * re-query the default coupon once an address exists.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            //墙纸墙布测量
            case R.id.rb_measure_type1:
                mOrderServiceType = AbkEnums.MeasureTypeEnum.WALL_PAPER.getValue();
                mLayoutWallpaper.setVisibility(View.VISIBLE);
                mLayoutWallcopper.setVisibility(View.GONE);
                break;
            case R.id.rb_measure_type2:
                mOrderServiceType = AbkEnums.MeasureTypeEnum.WALL_CLOTH.getValue();
                mLayoutWallpaper.setVisibility(View.GONE);
                mLayoutWallcopper.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_measure_type3:
                mOrderServiceType = AbkEnums.MeasureTypeEnum.WALL_PAPER_ADD_CLOTH.getValue();
                mLayoutWallpaper.setVisibility(View.VISIBLE);
                mLayoutWallcopper.setVisibility(View.VISIBLE);
                break;
            //窗帘测量
            case R.id.rb_measure_type_all:
                mTvMeasureTips.setText(R.string.tips_measure_type_all);
                mLayoutMeasureAll.setVisibility(View.VISIBLE);
                mImgMeasureSimple.setVisibility(View.GONE);
                mOrderServiceType = AbkEnums.MeasureTypeEnum.ALL.getValue();
                orderMeasurePrice = orderMeasurePrice2;
                // The remote fee is in hundredths and divided with integer division, so with 159
                // and a remote fee of 1550 the label reads "￥174".
                mTvOrderPrice.setText("￥" + (orderMeasurePrice + orderRemotePrice / 100));
                mTvPriceDialogFeeRemark.setText(mRemarkStr2);
                if (pricingManner == 4) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("orderServiceChildType", mOrderServiceType + "");
                    maps.put("number", measureNumber + "");
                    maps.put("price", orderMeasurePrice2 * 100 + "");
                    getMvpPresenter().getMeasurePrice(maps);
                }

                if (mAddressResolution != null) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("industryIds", mIndustryId + "");
                    maps.put("orderType", mOrderType + "");
                    if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                        maps.put("serviceChildType", "1");
                    } else {
                        maps.put("serviceChildType", "2");
                    }
                    // The same cost-type id that countPrice writes for the service-fee entry.
                    maps.put("costType", "974156270749679618");
                    maps.put("city", mAddressResolution.getCity());
                    // totalFee is sent in whole units here, whereas the coupon screen gets the
                    // price in hundredths.
                    maps.put("totalFee", orderMeasurePrice + "");
                    getMvpPresenter().getFirstCoupons(maps);
                }
                break;
            case R.id.rb_measure_type_simple:
                mLayoutMeasureAll.setVisibility(View.GONE);
                mImgMeasureSimple.setVisibility(View.VISIBLE);
                mTvMeasureTips.setText(R.string.tips_measure_type_simple);
                mOrderServiceType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();
                orderMeasurePrice = orderMeasurePrice1;
                mTvOrderPrice.setText("￥" + (orderMeasurePrice + orderRemotePrice / 100));
                mTvPriceDialogFeeRemark.setText(mRemarkStr1);
                if (pricingManner == 4) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("orderServiceChildType", mOrderServiceType + "");
                    maps.put("number", measureNumber + "");
                    maps.put("price", orderMeasurePrice1 * 100 + "");
                    getMvpPresenter().getMeasurePrice(maps);
                }

                if (mAddressResolution != null) {
                    Map<String, String> maps = new HashMap<>();
                    maps.put("industryIds", mIndustryId + "");
                    maps.put("orderType", mOrderType + "");
                    if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                        maps.put("serviceChildType", "1");
                    } else {
                        maps.put("serviceChildType", "2");
                    }
                    maps.put("costType", "974156270749679618");
                    maps.put("city", mAddressResolution.getCity());
                    maps.put("totalFee", orderMeasurePrice + "");
                    getMvpPresenter().getFirstCoupons(maps);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns the superclass result after onBackPressed has handled the navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        // Called by the presenter when a request starts; every result and failure callback hides
        // the dialog again.
        showLoadingDialog("");
    }

    private Map<String, String> mapOrder;

    /**
     * Hides the loading dialog and then dispatches on the request code. Several branches chain
     * into the next request, and the price branches all end in countPrice or a direct label
     * update.
     */
    @Override
    public void resultSuccess(Object object, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            // Pre-check reply: content containing "true" gets the freeze-risk dialog; otherwise a
            // plain confirmation, or a new-worker warning when workerCount is 0. Every confirm
            // submits mapOrder through createOrder.
            case 10161:
                CodeMsgModel mGrabCheckBean = (CodeMsgModel) object;
                if (!StringUtils.isStringEmpty(mGrabCheckBean.getContent())) {
                    //有冻结风险时给予提醒
                    if (mGrabCheckBean.getContent().contains("true")) {
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String messsge) {
                                if (!StringUtils.isStringEmpty(messsge)) {
                                    // Only the confirm button passes a non-empty message, so
                                    // cancel leaves the order unsent.
                                    getMvpPresenter().createOrder(mapOrder);
                                }
                            }
                        };
                        new CustomDialog(mContext, "温馨提示", "亲，频繁给同一个手机号下多次订单，\n会触发优居通下单风控规则，下单后会冻结下单\n权限30天， 您确定要继续下单？", "暂不下单", "继续下单", mChangeListener).show();
                    } else {
                        //没有合适的师傅时提示开发新师傅的风险，否则确认下单
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String messsge) {
                                if (!StringUtils.isStringEmpty(messsge)) {
                                    //下单
                                    getMvpPresenter().createOrder(mapOrder);
                                }
                            }
                        };
                        if (workerCount == 0) {
                            new CustomDialog(mContext, "该地址没有合适的师傅！", "开发的新师傅有服务质量不稳定的风险，平台只对此订单产生的售后问题承担300元以内的赔偿责任。并且可能会额外追加远程费。如开发不到，退还订单费用。敬请确认！", "取消下单", "同意开发新师傅", mChangeListener).show();
                        } else {
                            new CustomDialog(mContext, "温馨提示", "你确认要下单?", "取消", "确认下单", mChangeListener).show();
                        }
                    }
                }
                break;
            // Builds the chat page query from the connection data; the visitor name and extra info
            // are URL-encoded with UTF-8.
            case 10192:
                CommentBean tosConnectBean = (CommentBean) object;
                String str = null;
                try {
                    str = new HttpParamBuilder()
                            .add("accessId", ((TOSConnectBean) tosConnectBean.getContext()).getAccessId())
                            .add("visitorName", URLEncoder.encode(((TOSConnectBean) tosConnectBean.getContext()).getVisitorName(), "utf-8"))
                            .add("headerDisplay", ((TOSConnectBean) tosConnectBean.getContext()).getHeaderDisplay())
                            .add("language", ((TOSConnectBean) tosConnectBean.getContext()).getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) tosConnectBean.getContext()).getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", ((TOSConnectBean) tosConnectBean.getContext()).getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder turns spaces into "+", so "a b" becomes "a+b" and the replace makes
                // it "a%20b"; a literal plus was already encoded as %2B and is untouched.
                mIntent.putExtra("data", ((TOSConnectBean) tosConnectBean.getContext()).getChatPageUrl() + "?" + str.replace("+", "%20"));
                startActivity(mIntent);
                break;
            // Industry skills: fewer than two entries closes the screen, because the second skill
            // is the one used as the service type for the order-category request.
            case 1009:
                IndustryModel mIndBean = (IndustryModel) object;
                if (mIndBean == null || mIndBean.getContext() == null || mIndBean.getContext().size() == 0)
                    return;
                mServiceTypeList = mIndBean.getContext();
                if (mServiceTypeList.size() < 2) {
                    ToastUtils.toast(mContext, "获取技能失败，请重试！");
                    finish();
                    return;
                }
                //默认取第二个技能，查询订单类目
                mServiceTypeId = mServiceTypeList.get(1).getId();
                mServiceTypeName = mServiceTypeList.get(1).getSkillName();
                Map<String, String> maps = new HashMap<>();
                maps.put("twoLevelIndustry", mIndustryId + "");
                maps.put("skillId", mServiceTypeId + "");
                maps.put("city", mAddressResolution.getCity());
                getMvpPresenter().getOrderCategory(maps);
                break;
            case 1003:
                // Price items: type "1" sets the normal price and remark, type "2" the fine ones.
                // The normal price is raised to the minimum cost, e.g. minimum 120 over price 99
                // gives 120, while a checked fine option uses orderMeasurePrice2 with no floor.
                // The default coupon is then requested.
                ShopItemModel shopItem = (ShopItemModel) object;
                if (shopItem == null || shopItem.getContext() == null || shopItem.getContext().size() == 0)
                    return;
                for (int i = 0; i < shopItem.getContext().size(); i++) {
                    if (shopItem.getContext().get(i).getType().equals("1")) {
                        orderMeasurePrice1 = shopItem.getContext().get(i).getPrice();
                        mRemarkStr1 = shopItem.getContext().get(i).getRemark();
                    } else if (shopItem.getContext().get(i).getType().equals("2")) {
                        orderMeasurePrice2 = shopItem.getContext().get(i).getPrice();
                        mRemarkStr2 = shopItem.getContext().get(i).getRemark();
                    }
                }
                mTvPriceDialogFeeRemark.setText(mRemarkStr1);
                if (orderMinPrice > orderMeasurePrice1) {
                    orderMeasurePrice = orderMinPrice;
                } else {
                    orderMeasurePrice = orderMeasurePrice1;
                }
                // Checked after the floor so the fine option overrides it.
                if (mRgMeasureType.getCheckedRadioButtonId() == R.id.rb_measure_type_all) {
                    orderMeasurePrice = orderMeasurePrice2;
                }
                mTvOrderPrice.setText("￥" + (orderMeasurePrice + orderRemotePrice / 100));
                Map<String, String> maps2 = new HashMap<>();
                maps2.put("industryIds", mIndustryId + "");
                maps2.put("orderType", mOrderType + "");
                if (mOrderServiceType == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
                    maps2.put("serviceChildType", "1");
                } else {
                    maps2.put("serviceChildType", "2");
                }
                maps2.put("costType", "974156270749679618");
                maps2.put("city", mAddressResolution.getCity());
                // The coupon query uses the current order price.
                maps2.put("totalFee", orderMeasurePrice + "");
                getMvpPresenter().getFirstCoupons(maps2);
                break;
            //墙纸墙布标签
            case 1005:
                CommentBean commentBean = (CommentBean) object;
                if (commentBean.getContext() == null) return;
                mTagList.clear();
                List<TagsModel.TagsBean> templist = new Gson().fromJson(((TagsModel.TagsBean) commentBean.getContext()).getName(), new TypeToken<List<TagsModel.TagsBean>>() {
                }.getType());
                mTagList.addAll(templist);
                mMeasureWallpaperBean.setCategoryId(mTagList.get(0).getCategoryId());
                mMeasureWallpaperBean.setCategoryName(mTagList.get(0).getCategoryName());
                mMeasureWallCopperBean.setCategoryId(mTagList.get(1).getCategoryId());
                mMeasureWallCopperBean.setCategoryName(mTagList.get(1).getCategoryName());
                mRbWallpaper1.setText(mTagList.get(0).getWallSpecs().get(0).getName());
                mRbWallpaper2.setText(mTagList.get(0).getWallSpecs().get(1).getName());
                mRbWallcopper1.setText(mTagList.get(1).getWallSpecs().get(0).getName());
                mRbWallcopper2.setText(mTagList.get(1).getWallSpecs().get(1).getName());
                mRbWallcopper3.setText(mTagList.get(1).getWallSpecs().get(2).getName());

                break;
            // Order created: when the stored success-dialog preference is set, only a toast is
            // shown; otherwise the success dialog finishes the screen from its callback.
            case 1008:
                if (AppPreference.isTaskSuccessDialog(mContext)) {
                    ToastUtils.toast(mContext, "下单成功!");
                    finish();
                } else {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String messsge) {
                            finish();
                        }
                    };
                    new OrderSuccessDialog(mContext, 2, mChangeListener).show();
                }
                break;
            // A non-empty content string is handed to the presenter's createOrder overload that
            // takes a string; empty content reports failure.
            case 1006:
                CodeMsgModel createOrderPay = (CodeMsgModel) object;
                if (!StringUtils.isStringEmpty(createOrderPay.getContent())) {
                    getMvpPresenter().createOrder(createOrderPay.getContent());
                } else {
                    ToastUtils.toast(mContext, "下单失败!");
                }
                break;
            // Minimum cost for this industry and merchant; any exception while reading it falls
            // back to 69.
            case 1011:
                ConfigModel minCost = (ConfigModel) object;
                if (minCost == null || minCost.getContext() == null) return;
                try {
                    orderMinPrice = minCost.getContext().getMinCost();
                } catch (Exception e) {
                    orderMinPrice = 69;
                }
                break;
            // Default coupon for the current price; countPrice copes with a null coupon and with
            // one whose id is empty.
            case 1012:
                //默认优惠券
                mCouponBean = ((CouponExChangeModel) object).getContext();
                countPrice();
                break;
            // Per-quantity total in hundredths, e.g. "29700" becomes 297, then raised to
            // orderMinPrice if lower. A non-numeric content would throw from parseInt.
            case 1016:
                CodeMsgModel codeMsgModel6 = (CodeMsgModel) object;
                if (codeMsgModel6 == null || codeMsgModel6.getContent() == null) return;
                orderMeasurePrice = Integer.parseInt(codeMsgModel6.getContent()) / 100;
                if (orderMinPrice > orderMeasurePrice) {
                    orderMeasurePrice = orderMinPrice;
                }
                countPrice();
                break;
            // Order category: the first item decides pricingManner, which shows or hides the
            // quantity row, and its id is used for the product request.
            case 1002:
                ShopItemModel codeMsgModel5 = (ShopItemModel) object;
                if (codeMsgModel5 == null || codeMsgModel5.getContext() == null || codeMsgModel5.getContext().size() == 0)
                    return;
                Map<String, String> maps3 = new HashMap<>();
                maps3.put("id", codeMsgModel5.getContext().get(0).getId() + "");
                pricingManner = codeMsgModel5.getContext().get(0).getPricingManner();
                if (pricingManner == 4) {
                    mLayoutMeasureNum.setVisibility(View.VISIBLE);
                } else {
                    mLayoutMeasureNum.setVisibility(View.GONE);
                }
                getMvpPresenter().getServerProductId(maps3);
                break;
            // Remote fee in hundredths and the count of available workers, both for the chosen
            // address.
            case 1013:
                ConfigModel remoteCos = (ConfigModel) object;
                if (remoteCos == null || remoteCos.getContext() == null) return;
                orderRemotePrice = remoteCos.getContext().getCost();
                workerCount = remoteCos.getContext().getWorker();
                countPrice();
                break;
            // Upload credentials: stores the bucket and URL prefix and builds the OSS client from
            // the STS key id, secret and token for the given endpoint.
            case 1234:
                CommentBean fileModelComment = (CommentBean) object;
                mFileUrl = ((FileModel.FileBean) fileModelComment.getContext()).getFileUrl();
                bucketName = ((FileModel.FileBean) fileModelComment.getContext()).getBucket();
                String endpoint = ((FileModel.FileBean) fileModelComment.getContext()).getEndpoint();
                String AccessKeyId = ((FileModel.FileBean) fileModelComment.getContext()).getAccessKeyId();
                String AccessKeySecret = ((FileModel.FileBean) fileModelComment.getContext()).getAccessKeySecret();
                String SecurityToken = ((FileModel.FileBean) fileModelComment.getContext()).getSecurityToken();
                OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);
                oss = new OSSClient(getApplicationContext(), endpoint, ossStsTokenCredentialProvider);
                break;
            default:
                break;
        }

    }

    /**
     * Code 20703 means insufficient balance: the dialog offers the recharge screen. Any other code
     * shows the message and goes to ErrorUtils. A failed skill request (1009) also closes the
     * screen.
     */
    @Override
    public void resultFailure(String string, String s, int requestCode) {
        hideLoadingDialog();
        if (s.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String messsge) {
                    if (!StringUtils.isStringEmpty(messsge)) {
                        mIntent = new Intent(mContext, ChargeActivity.class);
                        startActivity(mIntent);
                    }
                }
            };
            new CustomDialog(mContext, "账户余额不足", "订单已保存到优居通订单待支付中,请充值后再来下单", "取消", "去充值", mChangeListener).show();
        } else {
            ToastUtils.toast(mContext, string);
            ErrorUtils.errorCode(CreatOrderMeasureActivity.this, s);
        }
        switch (requestCode) {
            case 1009:
                ToastUtils.toast(mContext, "获取技能失败，请重试！");
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 计算费用
     */
    private void countPrice() {
        jsonCots = new JSONArray();
        JSONObject cotObject0 = new JSONObject();
        try {
            cotObject0.put("type", "974156270749679618");
            cotObject0.put("typeName", "服务费");
            cotObject0.put("cost", orderMeasurePrice * 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonCots.put(cotObject0);

        mTvPriceDialogFee.setText("￥" + orderMeasurePrice);
        if (mCouponBean != null) {
            // A coupon object with an empty id is shown and priced as no coupon.
            if (StringUtils.isStringEmpty(mCouponBean.getId())) {
                mLayoutCouponDialog.setVisibility(View.GONE);
                mTvCouponName.setText("");
                mTvOrderPrice.setText("￥" + (orderMeasurePrice + orderRemotePrice / 100));
            } else {
                JSONObject cotObject = new JSONObject();
                mLayoutCouponDialog.setVisibility(View.VISIBLE);
                if (mCouponBean.getType() == 1) {
                    mTvCouponTypeDialog.setText("抵用券");
                    mTvCouponPriceDialog.setText("￥" + CommonUtils.countPrice(mCouponBean.getMinNum()));
                    mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderMeasurePrice * 100 - mCouponBean.getMinNum() + orderRemotePrice));
                    mTvCouponName.setText(String.format("使用抵用券-%s元", CommonUtils.countPrice(mCouponBean.getMinNum())));
                    try {
                        cotObject.put("type", "1052870506302566402");
                        cotObject.put("typeName", "优惠券");
                        cotObject.put("cost", -mCouponBean.getMinNum());
                        cotObject.put("couponsId", mCouponBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonCots.put(cotObject);
                } else {
                    // Any coupon type other than 1 cancels the whole measure price, so the total
                    // is just the remote fee.
                    mTvCouponTypeDialog.setText("套餐抵扣");
                    mTvCouponPriceDialog.setText("￥" + orderMeasurePrice);
                    mTvOrderPrice.setText("￥" + CommonUtils.countPrice(orderRemotePrice));
                    mTvCouponName.setText(String.format("套餐抵用-%s元", orderMeasurePrice));
                    try {
                        cotObject.put("type", "1052870543652843522");
                        cotObject.put("typeName", "套餐抵用");
                        cotObject.put("cost", -orderMeasurePrice * 100);
                        cotObject.put("couponsId", mCouponBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonCots.put(cotObject);
                }

                mTvCouponNameDialog.setText(mCouponBean.getName());
            }
        } else {
            mLayoutCouponDialog.setVisibility(View.GONE);
            mTvCouponName.setText("");
            mTvOrderPrice.setText("￥" + (orderMeasurePrice + orderRemotePrice / 100));
        }
        // The remote-fee entry and row appear only for a positive fee; a zero fee leaves the
        // breakdown with the service entry and any coupon entry.
        if (orderRemotePrice > 0) {
            mLayoutRemotePriceDialog.setVisibility(View.VISIBLE);
            mTvRemotePriceDialog.setText("￥" + CommonUtils.countPrice(orderRemotePrice));

            JSONObject cotObject1 = new JSONObject();
            try {
                cotObject1.put("type", "974158471899447298");
                cotObject1.put("typeName", "远程费");
                cotObject1.put("cost", orderRemotePrice);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonCots.put(cotObject1);
        } else {
            mLayoutRemotePriceDialog.setVisibility(View.GONE);
        }
    }

    /**
     * Only RESULT_OK results are handled; cancelled pickers leave every list and price unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ORDER_ADDRESS:
                    // Stores the address, shows name, phone, optional extension and full address,
                    // and starts the skill request that leads to the category and price replies.
                    mAddressResolution = (AddressResolution) data.getSerializableExtra("data");
                    String user = mAddressResolution.getPersonalName() + " " + mAddressResolution.getTelephone();
                    if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                        user = user + "-" + mAddressResolution.getExtensionNumber();
                    }
                    user = user + "\n" + mAddressResolution.getProvinceName() + mAddressResolution.getCityName() + mAddressResolution.getAreaName() + mAddressResolution.getSite();
                    mTvUserInfo.setText(user);
                    Map<String, String> mapIndustry = new HashMap<>();
                    mapIndustry.put("industryId", mIndustryId + "");
                    getMvpPresenter().getIndustrySkill(mapIndustry);

                    Map<String, String> maps5 = new HashMap<>();
                    maps5.put("contactAddressProvince", mAddressResolution.getProvince());
                    maps5.put("contactAddressCity", mAddressResolution.getCity());
                    maps5.put("contactAddressCounty", mAddressResolution.getArea());
                    maps5.put("contactAddress", mAddressResolution.getSite());
                    maps5.put("serviceChildIndustry", mIndustryId + "");
                    maps5.put("merchantId", merchantId + "");
                    // The remote-fee request is skipped when the stored special price types
                    // contain the same type id countPrice uses for the remote-fee entry.
                    if (!AppPreference.getSpecialPriceType(mContext).contains("974158471899447298")) {
                        getMvpPresenter().takeOrderFee(maps5);
                    }
                    break;
                case REQUEST_ADD_COUPON:
                    //选择优惠券结果
                    CouponModel.CouponBean couponBean = (CouponModel.CouponBean) data.getSerializableExtra("data");
                    // A null result clears the coupon; either way countPrice recomputes the total
                    // and breakdown.
                    if (couponBean == null) {
                        mCouponBean = null;
                        mTvCouponName.setHint("不使用优惠券");
                    } else {
                        mCouponBean = new CouponExChangeModel.CouponExChangeBean();
                        mCouponBean.setId(couponBean.getId());
                        mCouponBean.setName(couponBean.getName());
                        mCouponBean.setType(couponBean.getType());
                        mCouponBean.setMinNum(couponBean.getMinNum());
                    }
                    //计算最终费用
                    countPrice();
                    break;
                // Rebuilds both photo lists from the preview's selection, putting the add-tile
                // entry back at index 0 so grid positions stay offset by one.
                case 233://图片预览返回
                    ArrayList<String> mSelectPath = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    mImgList.clear();
                    mImgUpLoadList.clear();
                    mImgList.add("res:///2131230908");
                    mImgList.addAll(mSelectPath);
                    mImgUpLoadList.addAll(mSelectPath);
                    mImgagesAdapter.notifyDataSetChanged();
                    break;
                // Photos chosen in the selector are appended to both lists; type 2 items are
                // rejected with a toast and items of any other type are ignored.
                case REQUEST_PHOTO_SELECT://图片选择完毕返回
                    Bundle extras = data.getBundleExtra("udesk_send_bundle");
                    if (extras != null) {
                        List<LocalMedia> selectList = extras.getParcelableArrayList("udesk_send_photo");
                        for (LocalMedia media : selectList) {
                            int type = UdeskUtil.isPictureType(media.getPictureType());
                            if (type == 2) {
                                UdeskUtils.showToast(getApplicationContext(), "暂不支持视频");
                            } else if (type == 1) {
                                mImgList.add(media.getPath());
                                mImgUpLoadList.add(media.getPath());
                            }
                        }
                        mImgagesAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Slides the panel out and swaps the arrow; the panel is hidden and isShow cleared only when
     * the animation ends.
     */
    private void hideFeeDetailWindow() {
        Animation animationOut = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPriceDialogBottom.startAnimation(animationOut);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);
        animationOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutPriceDialog.setVisibility(View.GONE);
                isShow = false;
            }
        });
    }

    /**
     * Unlike hiding, showing marks the panel open and makes it visible at once while the slide-in
     * plays.
     */
    private void showFeeDetailWindow() {
        Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
        mLayoutPriceDialogBottom.startAnimation(animationIn);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//设置边界
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);
        isShow = true;
        mLayoutPriceDialog.setVisibility(View.VISIBLE);
    }

    private GridPictureUploadAdapter.OnItemButtonClickListener onItemButtonDeleteListener;

    /**
     * Drags the floating service button. Each move shifts it by the change since sx and sy; a step
     * that would make left or top negative is skipped without advancing sx and sy, so later moves
     * measure from the last applied position.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.layout_service:
                switch (motionEvent.getAction()) {
                    //判断手指的状态
                    case MotionEvent.ACTION_DOWN:
                        sx = (int) motionEvent.getRawX();
                        sy = (int) motionEvent.getRawY();
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        isclick = false;
                        startTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int X = (int) motionEvent.getRawX();
                        int Y = (int) motionEvent.getRawY();
                        int dx = X - sx;
                        int dy = Y - sy;
                        // 根据我们手指移动的距离来更改控件的位置
                        left = mLayoutService.getLeft();
                        right = mLayoutService.getRight();
                        top = mLayoutService.getTop();
                        bottom = mLayoutService.getBottom();
                        left += dx;
                        right += dx;
                        top += dy;
                        bottom += dy;
                        // At left 10, a drag of -15 gives left -5 and is skipped.
                        if (left >= 0 && top >= 0) {
                            //left和top不小于0时才移动，防止超出屏幕左上边界
                            mLayoutService.layout(left, top, right, bottom);
                            sx = (int) motionEvent.getRawX();
                            sy = (int) motionEvent.getRawY();
                            Log.d(TAG, "left = " + left + " top = " + top + " right = " + right + " bottom=  " + bottom);
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        // Saves the final top-left as lasty and lastx; commit writes synchronously
                        // on the UI thread.
                        top = mLayoutService.getTop();
                        left = mLayoutService.getLeft();
                        SharedPreferences.Editor edit = sp.edit();
                        edit.putInt("lasty", top);
                        edit.putInt("lastx", left);
                        edit.commit();
                        endTime = System.currentTimeMillis();
                        // A press that moved beyond the touch slop counts as a drag and suppresses
                        // the click.
                        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                        // Travel above the touch slop in either axis marks a drag: with a slop of
                        // 8, a 3-pixel release is still a tap.
                        if (Math.abs((int) motionEvent.getRawX() - lastX) > slop || Math.abs((int) motionEvent.getRawY() - lastY) > slop) {
                            isclick = true;

                        } else {
                            isclick = false;
                        }
                        break;
                }
                break;
            default:
                break;
        }
        // Returning true after a drag consumes the release so the click listener does not fire;
        // down and move events return false, so the view still receives them.
        return isclick;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
