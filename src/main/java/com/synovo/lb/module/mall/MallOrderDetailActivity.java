/*
 * Displays one goods order, fetched by id, and drives its follow-up actions: paying a draft order,
 * adding fees, cancelling, help, messages, replenishment, express tracking, sharing and the online
 * service chat. onResume asks the presenter for the order, and resultSuccess dispatches each
 * presenter answer by request number. The order case fills the header through bindDataToView,
 * which in turn requests goods, express and replenishment data, while the same case requests cost
 * rows; each answer lands in its own case. For draft orders, case 10013 computes fees and coupon
 * totals and calls matchBestOfferForDraft, and case 10014 chooses between the platform rebate and
 * coupons and slides in the pay panel. That choice lives in shared fields (isNotDiscount, rebate,
 * couponPayPrice, tunhuoPrice and the coupon lists), which countPrice, onActivityResult and the
 * pay button read.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.model.FunctionMode;
import cn.udesk.model.NavigationMode;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.CouponPayBean;
import com.synovo.lb.bean.MallCouponBean;
import com.synovo.lb.bean.MallGoodsAddBean;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.MallOrderGoodsModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.SelectYouhuiDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.mall.add.MallAddRecordActivity;
import com.synovo.lb.module.mall.add.MallAddShopAdapter;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.LeaveMessageActivity;
import com.synovo.lb.module.order.AddPriceActivity;
import com.synovo.lb.module.order.CancelOrderActivity;
import com.synovo.lb.module.order.OrderHelpActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.dialog.ShareDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udesk.core.model.Product;

@CreatePresenter(MallOrderPresenter.class)
public class MallOrderDetailActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView, View.OnClickListener, View.OnTouchListener {

    @FieldView(R.id.layout_top)
    private RelativeLayout mLayoutTop;
    @FieldView(R.id.layout_state)
    private LinearLayout mLayoutState;
    /**
     * Floating service button. onTouch lets the user drag it, and its click listener opens the
     * service chat.
     */
    @FieldView(R.id.layout_service)
    RelativeLayout mLayoutService;
    @FieldView(R.id.img_order_state)
    private ImageView mImgOrderState;
    @FieldView(R.id.text_state)
    private TextView mTvOrderState;
    @FieldView(R.id.text_order_time_title)
    private TextView mTvOrderTimeTitle;
    @FieldView(R.id.text_order_time)
    private TextView mTvOrderTime;
    @FieldView(R.id.text_content_name)
    private TextView mTvContentName;
    @FieldView(R.id.text_address)
    private TextView mTvAddress;
    @FieldView(R.id.text_all_price)
    private TextView mTvAllPrice;
    @FieldView(R.id.text_order_num)
    private TextView mTvOrderNum;

    @FieldView(R.id.text_mall_price)
    private TextView mTvShopPrice;
    @FieldView(R.id.text_express_price)
    private TextView mTvExpressPrice;
    @FieldView(R.id.text_tunhuo_price)
    private TextView mTvTunhuoPrice;

    @FieldView(R.id.text_express_name)
    private TextView mTvExpressName;
    @FieldView(R.id.text_express_log)
    private TextView mTvExpressLog;
    @FieldView(R.id.text_express_time)
    private TextView mTvExpressTime;

    @FieldView(R.id.text_order_remark)
    private TextView mTvOrderRemark;

    @FieldView(R.id.lv_goods_list)
    private ListView mListView;
    @FieldView(R.id.layout_bottom_btn)
    private LinearLayout mLayoutBottomBtn;
    @FieldView(R.id.btn_left)
    private Button mBtnLeft;
    @FieldView(R.id.btn_right)
    private Button mBtnRight;
    @FieldView(R.id.btn_cancel)
    private Button mBtnCancel;
    @FieldView(R.id.layout_cancel)
    private LinearLayout mLayoutCancel;
    @FieldView(R.id.layout_cancel_remark)
    private LinearLayout mLayoutCancelRemark;
    @FieldView(R.id.text_cancel_price)
    private TextView mTvOrderCancelPrice;
    @FieldView(R.id.text_cancel_remark)
    private TextView mTvOrderCancelRemark;
    @FieldView(R.id.btn_order_add)
    private Button mBtnOrderAdd;

    @FieldView(R.id.layout_express)
    private LinearLayout mLayoutExpress;


    @FieldView(R.id.btn_leave_message)
    private Button mBtnLeaveMessage;
    @FieldView(R.id.btn_message_num)
    private Button mBtnMessageNum;

    @FieldView(R.id.tv_leave_message)
    private TextView mTvLeaveMessage;
    @FieldView(R.id.layout_leave_message)
    private RelativeLayout mLayoutLeaveMessage;

    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;

    //补货
    @FieldView(R.id.layout_mall_add)
    private LinearLayout mLayoutMallAdd;
    @FieldView(R.id.lv_list_mall_add)
    private ListView mListViewMallAdd;
    @FieldView(R.id.grid_view_img_mall_add)
    private GridView mGridImgMallAdd;

    @FieldView(R.id.tv_remark_mall_add)
    private TextView mTvMallAddRemark;
    @FieldView(R.id.layout_cost_remark)
    private LinearLayout mLayoutCostRemark;
    @FieldView(R.id.text_cost_remark)
    private TextView mTvCostRemark;
    /**
     * Rebuilt with a fresh list in case 10011 each time the replenishment record arrives.
     */
    private MallAddShopAdapter mallAddShopAdapter;
    @FieldView(R.id.tv_mall_add_look_order)
    private TextView mTvMallAddLook;
    @FieldView(R.id.layout_mall_add_look)
    private LinearLayout mLayoutMallAddLook;
    /**
     * Its visibility gates the coupon picker: a click on the coupon name returns early while this
     * image is GONE, and onCreate hides it.
     */
    @FieldView(R.id.img_coupon)
    private ImageView mImgCoupon;
    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;
    @FieldView(R.id.tv_manjian)
    private TextView mTvManJian;
    @FieldView(R.id.tv_pay_price)
    private TextView mTvOrderPay;
    @FieldView(R.id.tv_pay_remark)
    private TextView mTvOrderPayRemark;
    @FieldView(R.id.layout_tunhuo_fee)
    private LinearLayout mLayoutTunhuoFee;
    @FieldView(R.id.layout_peijian)
    private LinearLayout mLayoutPeiJianPrice;
    @FieldView(R.id.layout_coupon)
    private LinearLayout mLayoutCouponPrice;
    @FieldView(R.id.layout_manjian)
    private LinearLayout mLayoutManJian;
    @FieldView(R.id.layout_pay)
    private LinearLayout mLayoutPay;
    @FieldView(R.id.btn_pay)
    private Button mBtnPay;
    @FieldView(R.id.text_peijian_price)
    private TextView mTvPeiJianPrice;
    @FieldView(R.id.text_coupon_price)
    private TextView mTvCouponPrice;
    @FieldView(R.id.text_coupon_title)
    private TextView mTvCouponTitle;
    private List<MallGoodsAddBean> mListMallAdd = new ArrayList<>();


    /**
     * Shared by most navigation branches and overwritten on each launch, so its extras never carry
     * over from an earlier tap.
     */
    private Intent mIntent;
    /**
     * Set true at release when the finger moved beyond the touch slop. onTouch returns it, so a
     * drag consumes the release and the click listener does not fire.
     */
    private boolean isclick;
    /**
     * Order id from the "id" extra. Every presenter request and every launched screen is keyed by
     * it.
     */
    private String mOrderId;
    private MallOrderShopAdapter mAdapter;
    private String mUserId;
    /**
     * Cost rows from case 1008. Case 10013 scans them again to build the fee remark and
     * tunhuoPrice, so it depends on 1008 having arrived first.
     */
    private List<OrderServiceCostModel.OrderServiceCost> mListServiceCosts = new ArrayList<>();
    /**
     * Goods eligible for coupons, rebuilt in case 10013. They are passed to the coupon picker as
     * "data" and are the basis of mListCouponCommit.
     */
    private List<MallGoodsModel.MallGoodsBean> mListCoupon = new ArrayList<>();

    /**
     * 点击时间间隔
     */
    private long startTime = 0;
    /**
     * 点击时间间隔
     */
    private long endTime = 0;
    /**
     * The "config" preferences, where the end position of a drag of the service button is stored
     * as "lastx" and "lasty".
     */
    private SharedPreferences sp;
    /**
     * Raw screen position at ACTION_DOWN, compared with the position at release to tell a click
     * from a drag.
     */
    int lastX, lastY; // 记录按下时的位置
    /**
     * Raw position of the last applied move. Each ACTION_MOVE offsets the button by the distance
     * from here.
     */
    private int sx;
    private int sy;
    /**
     * Set only by bindDataToView. The click handlers, countPrice and cases 1008, 10011, 10013 and
     * 10014 all dereference it.
     */
    private OrderModel.OrderBean mOrderBean;
    /**
     * Request code for the coupon picker, matched in onActivityResult.
     */
    private final static int REQUEST_ADD_COUPON = 1006;
    /**
     * Target bounds of the service button, computed on each ACTION_MOVE from its current bounds
     * plus the finger's delta.
     */
    int left;
    int right;
    int top;
    int bottom;
    /**
     * WeChat SDK handle created in onCreate with Config.weChatId; share sends its requests through
     * it.
     */
    private IWXAPI msgApi;
    /**
     * Text and link for the share message, built in case 1245 and read by the ShareDialog
     * callback.
     */
    private String mShareContent;
    private String mShareUrl;
    /**
     * Reused for two callbacks: the share platform choice in case 1245 and the balance dialog in
     * resultFailure. It holds whichever was created last.
     */
    private ChangeListener mChangeListener;

    private List<MallOrderGoodsModel.MallOrderGoodsBean> mList = new ArrayList<>();
    private List<ExpressModel.ExpressBean> mExpressList = new ArrayList<>();
    /**
     * The "data" extra. When it equals Config.AppIdApp, bindDataToView hides the bottom button
     * bar.
     */
    private String mFromAppId;

    /**
     * Set in case 10013 from its matching cost row and added to the order total in every pay
     * amount this screen shows. It starts at 0.
     */
    private int tunhuoPrice = 0;
    /**
     * Sum of getMinNum over the coupons offered in case 10013. Case 10014 compares it with rebate
     * to choose the discount.
     */
    private int couponPayPrice = 0;

    /**
     * Coupons currently applied, each carrying a goods id, a coupon id and a cost. Case 10013
     * fills it, and the picker result replaces it.
     */
    private List<CouponPayBean> mListCouponPay = new ArrayList<>();
    /**
     * One goodsId/couponsId pair per eligible good, serialized as couponsData by the pay button,
     * but only while isNotDiscount is true.
     */
    private List<CouponPayBean> mListCouponCommit = new ArrayList<>();
    /**
     * Sum of the rebates in case 10014, in hundredths of a yuan, as the rebate * 0.01 formatting
     * in countPrice shows.
     */
    private int rebate = 0;
    /**
     * Holds the getFull value of the last entry in case 10014.
     */
    private int full = 0;
    /**
     * True means coupons apply and the platform rebate does not; false means the rebate applies.
     * It starts true and is set by case 10014 and by mManJianListener.
     */
    private boolean isNotDiscount = true;
    /**
     * Created in case 10014 with the current rebate and choice; its answer arrives through
     * mManJianListener.
     */
    private SelectYouhuiDialog mSelectYouhuiDialog;
    private String mOrderNum;
    private ChangeListener mManJianListener;
    /**
     * Full order address, reused in the help screen extra and in createProduct.
     */
    private String mOrderAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_order_detail);
        // ViewFind.bind fills the @FieldView fields, so it follows setContentView and comes before
        // any use of those views.
        ViewFind.bind(this);
        mTvTitle.setText("订单详情");

        mOrderId = getIntent().getStringExtra("id");
        mFromAppId = getIntent().getStringExtra("data");

        // The adapter wraps mList itself. Case 1002 clears and refills that same list and notifies
        // the adapter, so the field must not be reassigned.
        mAdapter = new MallOrderShopAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mBtnLeft.setOnClickListener(this);
        mBtnRight.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        mBtnOrderAdd.setOnClickListener(this);
        mLayoutExpress.setOnClickListener(this);
        mBtnLeaveMessage.setOnClickListener(this);
        mLayoutLeaveMessage.setOnClickListener(this);
        mLayoutMallAddLook.setOnClickListener(this);
        mTvCouponName.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        mTvCouponName.setOnClickListener(this);
        mLayoutTop.setOnClickListener(this);
        mLayoutManJian.setOnClickListener(this);

        // The right toolbar icon becomes a share button, handled by the img_right case.
        mIvRight.setOnClickListener(this);
        mIvRight.setImageResource(R.mipmap.ic_order_share);
        mIvRight.setVisibility(View.VISIBLE);

        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);

        sp = getSharedPreferences("config", MODE_PRIVATE);
        // The service button has both a touch and a click listener. onTouch moves it and decides,
        // through its return value, whether the release still reaches the click listener.
        mLayoutService.setOnTouchListener(this);
        mUserId = AppPreference.getUserId(mContext) + "";

        mLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the chat connection for this order with orderType "2". Case 1244 turns
                // the answer into the chat page.
                Map<String, String> params = new HashMap<>();
                params.put("orderDetailsId", mOrderId);
                params.put("orderType", "2");
                getMvpPresenter().getWxkf(params);
            }
        });

        // Receives the choice from the discount dialog: "1" selects the platform rebate and any
        // other value selects coupons. countPrice then redraws the pay labels for that choice.
        mManJianListener = new ChangeListener() {
            @Override
            public void refreshString(String mustPay) {
                if (mustPay.equals("1")) {
                    isNotDiscount = false;
                } else {
                    isNotDiscount = true;
                }
                countPrice();
            }
        };

        mImgCoupon.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the fee, cancel or message screens shows the
        // new state. Every other data request is chained from this one's answer.
        getMvpPresenter().getTask(mOrderId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_right:
                //如果订单是待支付状态
                if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    getMvpPresenter().checkDraftBoxCoupons(mOrderId);
                    return;
                }
                mIntent = new Intent(mContext, AddPriceActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.tv_coupon_name:
                // The picker opens only while the coupon image is visible and coupons, not the
                // rebate, are selected.
                if (mImgCoupon.getVisibility() == View.GONE) {
                    return;
                }
                if (!isNotDiscount) {
                    ToastUtils.toast(mContext, "您已经使用了平台优惠");
                    return;
                }

                // The picker receives the applied coupons as "id", the eligible goods as "data"
                // and the contact city as "data2"; its result returns through REQUEST_ADD_COUPON.
                mIntent = new Intent(mContext, CouponMallSelectActivity.class);
                mIntent.putExtra("id", (Serializable) mListCouponPay);
                mIntent.putExtra("data", (Serializable) mListCoupon);
                mIntent.putExtra("data2", mOrderBean.getContactAddressCity());
                startActivityForResult(mIntent, REQUEST_ADD_COUPON);
                break;
            case R.id.layout_manjian:
                mSelectYouhuiDialog.show();
                break;
            case R.id.btn_pay:
                // isNotDiscount is sent as the string "true" or "false". couponsData is added only
                // when coupons are selected, so paying with the rebate sends no coupon pairs.
                Map mResultMap = new HashMap();
                mResultMap.put("id", mOrderId);
                mResultMap.put("isNotDiscount", isNotDiscount + "");
                if (isNotDiscount) {
                    mResultMap.put("couponsData", new Gson().toJson(mListCouponCommit));
                }
                getMvpPresenter().publishingByGoodsOrder(mResultMap);
                break;
            case R.id.layout_leave_message:
            case R.id.btn_leave_message:
                Intent intent = new Intent(mContext, LeaveMessageActivity.class);
                intent.putExtra("id", mOrderId);
                startActivity(intent);
                break;
            case R.id.layout_mall_add_look:
                mIntent = new Intent(mContext, MallAddRecordActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.img_right:
                // Asks for a share code; case 1245 builds the link and shows the share dialog.
                getMvpPresenter().shareOrder(mOrderId, 3);
                break;
            case R.id.btn_order_add:
                // Starts a new install order prefilled with this order's contact, region and
                // bundle flag.
                mIntent = new Intent(mContext, CreatOrderInstallActivity.class);
                mIntent.putExtra("type", AbkEnums.IndustryEnum.CURTAIN.getValue());
                mIntent.putExtra("data", Config.getId());
                mIntent.putExtra("data2", mOrderBean.getContactName());
                mIntent.putExtra("data3", mOrderBean.getContactPhone());
                mIntent.putExtra("phone", mOrderBean.getExtensionNumber());
                mIntent.putExtra("data4", mOrderBean.getContactAddressProvince());
                mIntent.putExtra("data5", mOrderBean.getContactAddressCity());
                mIntent.putExtra("data6", mOrderBean.getContactAddressCounty());
                // data7 is the address with the contact address removed: "Region Street 5" with
                // contact address "Region " gives "Street 5".
                mIntent.putExtra("data7", mOrderBean.getAddress().replace(mOrderBean.getContactAddress(), ""));
                mIntent.putExtra("data8", mOrderBean.getContactAddress());
                mIntent.putExtra("data9", mOrderBean.isBundleServiceGoodsFlag());
                mIntent.putExtra("id", mOrderBean.getOrderDetailsId());
                startActivity(mIntent);

                break;
            case R.id.layout_top:
                // Tapping the header slides the pay panel away.
                hideFeeDetailWindow();
                break;
            case R.id.btn_cancel:
                mIntent = new Intent(mContext, CancelOrderActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.btn_left:
                mIntent = new Intent(mContext, OrderHelpActivity.class);
                mIntent.putExtra("id", mOrderId);
                // data2 is the shown name/phone line and the address, separated by a newline.
                mIntent.putExtra("data2", mTvContentName.getText().toString() + "\n" + mOrderAddress);
                mIntent.putExtra("data", mOrderBean);
                mIntent.putExtra("type", AbkEnums.OrderTypeEnum.GOODS.getValue());
                startActivity(mIntent);
                break;
            case R.id.layout_express:
                // Local delivery has no tracking to open.
                if (mTvExpressName.getText().toString().contains("本地配送")) {
                    return;
                }
                // mExpressList comes from case 1009, which also makes this row visible. Several
                // parcels open the parcel list; one parcel opens the log of the first entry
                // directly.
                if (mExpressList.size() > 1) {
                    mIntent = new Intent(mContext, ExpressDetailActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    startActivity(mIntent);
                } else {
                    mIntent = new Intent(mContext, MallExpressLogActivity.class);
                    mIntent.putExtra("data", (Serializable) mExpressList.get(0).getInfo());
                    mIntent.putExtra("data2", mExpressList.get(0).getExpressName());
                    mIntent.putExtra("data3", mExpressList.get(0).getExpressNum());
                    startActivity(mIntent);
                }
                break;
        }
    }

    /**
     * Redraws the rebate, coupon and pay labels from isNotDiscount, rebate, couponPayPrice and
     * tunhuoPrice. The rebate and the coupon discount are never subtracted together.
     */
    private void countPrice() {
        if (!isNotDiscount) {
            // With rebate 1500 the hint reads "可优惠15.00元" and the text "-15.00元"; with total fee
            // 10000 and tunhuoPrice 0 the pay label gets countPrice(8500).
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));
            mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + tunhuoPrice - rebate));
            // In rebate mode the coupon row shows only a hint of what coupons would give, with its
            // text left empty.
            if (mListCouponPay.size() == 0) {
                mTvCouponName.setHint("暂无可用优惠");
                mTvCouponName.setText("");
            } else {
                mTvCouponName.setText("");
                mTvCouponName.setHint(String.format("使用%d张优惠券，可抵用-%s元", mListCouponPay.size(), CommonUtils.countPrice(couponPayPrice)));
            }
        } else {
            // In coupon mode the rebate row keeps its amount as a hint only, so the alternative
            // stays visible.
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText("");
            if (mListCouponPay.size() == 0) {
                mTvCouponName.setHint("暂无可用优惠");
                mTvCouponName.setText("");
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + tunhuoPrice));
            } else {
                mTvCouponName.setText(String.format("-%.2f元", couponPayPrice * 0.01));
                // With total 10000, tunhuoPrice 0 and couponPayPrice 800, the pay label gets
                // countPrice(9200).
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + tunhuoPrice - couponPayPrice));
            }
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object obj, int requestNo) {
        // Runs for every request number, so the loading dialog closes even when a case returns
        // early.
        hideLoadingDialog();
        switch (requestNo) {
            case 1002:
                MallOrderGoodsModel model = (MallOrderGoodsModel) obj;
                // An empty or missing goods list clears whatever an earlier load showed.
                if (model == null || model.getContext() == null || model.getContext() == null || model.getContext().size() == 0) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mList.clear();
                mList.addAll(model.getContext());
                mAdapter.notifyDataSetChanged();
                break;
            case 1003:
                OrderModel modelOrder = (OrderModel) obj;
                // Without an order nothing is bound, and no follow-up request is made.
                if (modelOrder.getContext() == null) {
                    return;
                }
                bindDataToView(modelOrder.getContext());
                getMvpPresenter().getOrderCosts(mOrderId);
                break;
            case 1008:
                OrderServiceCostModel orderServiceCostModel = (OrderServiceCostModel) obj;
                // An empty cost answer returns early and leaves the labels from any earlier load
                // in place.
                if (orderServiceCostModel.getContext() == null || orderServiceCostModel.getContext().size() == 0) {
                    return;
                }
                mListServiceCosts.clear();
                mListServiceCosts.addAll(orderServiceCostModel.getContext());
                int costPrice = 0;
                for (int i = 0; i < mListServiceCosts.size(); i++) {
                    // The goods row shows the sub cost only when a master user id is stored and
                    // the order sets isBooleanCostShowSub, the same rule bindDataToView uses for
                    // the header total.
                    if (mListServiceCosts.get(i).getType().equals("974156270749679618")) {
                        if (AppPreference.getMasterUserId(mContext) > 0 && mOrderBean.isBooleanCostShowSub()) {
                            mTvShopPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getSubCost()));
                        } else {
                            mTvShopPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getCost()));
                        }
                    }
                    if (mListServiceCosts.get(i).getType().equals("974158909247913985")) {
                        mTvExpressPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getCost()));
                    }
                    if (mListServiceCosts.get(i).getType().equals("1278998467623485442")) {
                        mTvTunhuoPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getCost()));
                        mLayoutTunhuoFee.setVisibility(View.VISIBLE);
                    }
                    if (mListServiceCosts.get(i).getType().equals("988322847648731138")) {
                        mTvPeiJianPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getCost()));
                        mLayoutPeiJianPrice.setVisibility(View.VISIBLE);
                    }

                    // Rows of either of these two types add into one coupon row. With costs 300
                    // and 200, costPrice reaches 500 and that total is shown. The title comes from
                    // the last matching row and reads "平台优惠" when that row has the second type.
                    if (mListServiceCosts.get(i).getType().equals("1052870506302566402")
                            || mListServiceCosts.get(i).getType().equals("1481559543963553794")) {
                        costPrice += mListServiceCosts.get(i).getCost();
                        mTvCouponPrice.setText("￥" + CommonUtils.countPrice(costPrice));
                        mTvCouponTitle.setText("优惠券");
                        if (mListServiceCosts.get(i).getType().equals("1481559543963553794")) {
                            mTvCouponTitle.setText("平台优惠");
                        }
                        mLayoutCouponPrice.setVisibility(View.VISIBLE);
                    }
                }
                // The coupon row stays hidden when no such row exists or the matching rows sum to
                // zero.
                if (costPrice == 0) {
                    mLayoutCouponPrice.setVisibility(View.GONE);
                }
                break;
            case 1009:
                ExpressModel expressModel = (ExpressModel) obj;
                if (expressModel.getContext() == null || expressModel.getContext().size() == 0) {
                    return;
                }
                // Replaces the list read by the express row's click handler.
                mExpressList = expressModel.getContext();
                mLayoutExpress.setVisibility(View.VISIBLE);
                // Only the first parcel and its newest log entry are shown inline.
                mTvExpressName.setText(expressModel.getContext().get(0).getExpressName() + StringUtils.formatString(expressModel.getContext().get(0).getExpressNum()));
                // A parcel without log entries hides the time and shows a placeholder text.
                if (expressModel.getContext().get(0).getInfo() == null || expressModel.getContext().get(0).getInfo().size() == 0) {
                    mTvExpressTime.setVisibility(View.GONE);
                    mTvExpressLog.setText("暂无物流信息");
                    return;
                }
                mTvExpressTime.setText(expressModel.getContext().get(0).getInfo().get(0).getTime());
                mTvExpressLog.setText(expressModel.getContext().get(0).getInfo().get(0).getContext());
                break;

            case 10010:
                // Order placed: the pay panel slides away and the order reloads, so the header
                // shows the new status.
                ToastUtils.toast(mContext, "下单成功!");
                hideFeeDetailWindow();
                getMvpPresenter().getTask(mOrderId);
                break;

            case 10011:
                CommentBean mallAddShop = (CommentBean) obj;
                if (mallAddShop == null || mallAddShop.getContext() == null) {
                    return;
                }
                // Shows the replenishment block. When the record has no goods list, its parts list
                // is shown with the adapter flag true.
                mLayoutMallAdd.setVisibility(View.VISIBLE);
                if (((MallGoodsAddBean) mallAddShop.getContext()).getGoodsList() == null || ((MallGoodsAddBean) mallAddShop.getContext()).getGoodsList().size() == 0) {
                    mallAddShopAdapter = new MallAddShopAdapter(mContext, ((MallGoodsAddBean) mallAddShop.getContext()).getGoodsParts(), true);
                    mListViewMallAdd.setAdapter(mallAddShopAdapter);
                } else {
                    mallAddShopAdapter = new MallAddShopAdapter(mContext, ((MallGoodsAddBean) mallAddShop.getContext()).getGoodsList(), false);
                    mListViewMallAdd.setAdapter(mallAddShopAdapter);
                }

                //图片
                if (StringUtils.isStringEmpty(mOrderBean.getReplenishmentImgs())) {
                } else {
                    // Splits the image list on commas and drops empty pieces: "a.jpg,,b.jpg" gives
                    // [a.jpg, b.jpg].
                    String[] images = mOrderBean.getReplenishmentImgs().split(",");
                    ArrayList<String> photoList = new ArrayList<>();
                    for (int i = 0; i < images.length; i++) {
                        if (StringUtils.isStringEmpty(images[i])) {

                        } else {
                            photoList.add(images[i]);
                        }
                    }
                    GridPictureAdapter adapter = new GridPictureAdapter(mContext, photoList, true);
                    mGridImgMallAdd.setAdapter(adapter);
                }
                // Images and remark are read from mOrderBean, not from the record response.
                mTvMallAddRemark.setText(mOrderBean.getReplenishmentRemark());
                break;
            case 1244:
                CommentBean TosBean = (CommentBean) obj;
                String params3 = null;
                try {
                    // visitorName, visitorExtraInfo and the JSON of linkCard are URL-encoded here;
                    // the other four values are added as they arrive.
                    params3 = new HttpParamBuilder()
                            .add("accessId", ((TOSConnectBean) TosBean.getContext()).getAccessId())
                            .add("visitorName", URLEncoder.encode(((TOSConnectBean) TosBean.getContext()).getVisitorName(), "utf-8"))
                            .add("headerDisplay", ((TOSConnectBean) TosBean.getContext()).getHeaderDisplay())
                            .add("language", ((TOSConnectBean) TosBean.getContext()).getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) TosBean.getContext()).getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", ((TOSConnectBean) TosBean.getContext()).getVisitorId())
                            .add("linkCard", URLEncoder.encode(new Gson().toJson(((TOSConnectBean) TosBean.getContext()).getLinkCard()), "utf-8"))
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder encodes spaces as "+", so they are turned into "%20" before the query
                // is appended to the chat page address.
                mIntent.putExtra("data", ((TOSConnectBean) TosBean.getContext()).getChatPageUrl() + "?" + params3.replace("+", "%20"));
                startActivity(mIntent);
                break;
            case 1245:
                CodeMsgModel codeMsgModel = (CodeMsgModel) obj;
                // No share code means no dialog is shown.
                if (StringUtils.isStringEmpty(codeMsgModel.getContent())) {
                    return;
                }
                mShareContent = "订单编号：" + mOrderNum;
                // The link is the H5 base address plus the order share path, with the returned
                // code as a parameter.
                mShareUrl = Config.getsBaseH5Url() + "shareOrder/serviceOrder?code=" + codeMsgModel.getContent();

                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String mSharePlatform) {
                        // The dialog reports the chosen platform; an empty value sends nothing.
                        if (!TextUtils.isEmpty(mSharePlatform)) {
                            share(mSharePlatform, mShareUrl, "示例商户端APP订单分享", mShareContent);
                        }
                    }
                };
                new ShareDialog(mContext, mChangeListener).show();
                break;
            case 10013:
                CommentBean couponProductBean = (CommentBean) obj;
                int costCost = 0;
                int expressCost = 0;
                // Rescans the cost rows from case 1008 for the fee remark. If they have not
                // arrived, the goods and express costs stay 0 and tunhuoPrice keeps its earlier
                // value.
                for (int i = 0; i < mListServiceCosts.size(); i++) {
                    if (mListServiceCosts.get(i).getType().equals("974156270749679618")) {
                        if (AppPreference.getMasterUserId(mContext) > 0 && mOrderBean.isBooleanCostShowSub()) {
                            costCost = mListServiceCosts.get(i).getSubCost();
                        } else {
                            costCost = mListServiceCosts.get(i).getCost();
                        }
                    }
                    if (mListServiceCosts.get(i).getType().equals("974158909247913985")) {
                        mTvExpressPrice.setText("￥" + CommonUtils.countPrice(mListServiceCosts.get(i).getCost()));
                        expressCost = mListServiceCosts.get(i).getCost();
                    }
                    if (mListServiceCosts.get(i).getType().equals("1278998467623485442")) {
                        tunhuoPrice = mListServiceCosts.get(i).getCost();
                    }
                }
                // The third remark part appears only when tunhuoPrice is non-zero.
                if (tunhuoPrice == 0) {
                    mTvOrderPayRemark.setText(String.format("商品费: %s元, 快递费: %s元", CommonUtils.countPrice(costCost), CommonUtils.countPrice(expressCost)));
                } else {
                    mTvOrderPayRemark.setText(String.format("商品费: %s元, 快递费: %s元, 囤货扣减: %s元", CommonUtils.countPrice(costCost), CommonUtils.countPrice(expressCost), CommonUtils.countPrice(tunhuoPrice)));
                }

                mListCouponPay.clear();
                // Totals restart at zero, so a repeated coupon check does not add to old sums. Two
                // coupons with getMinNum 500 and 300 give couponPayPrice 800 and the text
                // "-8.00元".
                couponPayPrice = 0;

                mListCouponPay.clear();
                for (int i = 0; i < ((MallCouponBean) couponProductBean.getContext()).getCouponsList().size(); i++) {
                    couponPayPrice += ((MallCouponBean) couponProductBean.getContext()).getCouponsList().get(i).getMinNum();
                    CouponPayBean couponPayBean = new CouponPayBean();
                    couponPayBean.setGoodsId(((MallCouponBean) couponProductBean.getContext()).getCouponsList().get(i).getGoodsIds());
                    couponPayBean.setCouponsId(((MallCouponBean) couponProductBean.getContext()).getCouponsList().get(i).getId());
                    couponPayBean.setCost(((MallCouponBean) couponProductBean.getContext()).getCouponsList().get(i).getMinNum());
                    mListCouponPay.add(couponPayBean);
                }
                if (couponPayPrice == 0) {
                    mTvCouponName.setHint("暂无可用优惠");
                    mTvCouponName.setText("");
                } else {
                    mTvCouponName.setText(String.format("-%.2f元", couponPayPrice * 0.01));
                }
                // This pay amount assumes coupons; case 10014 may redraw it through countPrice
                // once the rebate is known.
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + tunhuoPrice - couponPayPrice));
                getMvpPresenter().matchBestOfferForDraft(mOrderId);

                mListCoupon.clear();
                // Eligible goods are copied into mListCoupon for the picker; the commit list below
                // then takes one goods/coupon id pair from each.
                for (int j = 0; j < ((MallCouponBean) couponProductBean.getContext()).getGoodsList().size(); j++) {
                    MallGoodsModel.MallGoodsBean mallGoodsBean = new MallGoodsModel.MallGoodsBean();
                    mallGoodsBean.setGoodsId(((MallCouponBean) couponProductBean.getContext()).getGoodsList().get(j).getGoodsId());
                    mallGoodsBean.setTitle(((MallCouponBean) couponProductBean.getContext()).getGoodsList().get(j).getGoodsName());
                    mallGoodsBean.setModel(((MallCouponBean) couponProductBean.getContext()).getGoodsList().get(j).getGoodsModel());
                    mallGoodsBean.setCouponsId(((MallCouponBean) couponProductBean.getContext()).getGoodsList().get(j).getCouponsId());
                    mallGoodsBean.setTotalCost(((MallCouponBean) couponProductBean.getContext()).getGoodsList().get(j).getTotalCost());
                    mListCoupon.add(mallGoodsBean);
                }

                mListCouponCommit.clear();

                for (int i = 0; i < mListCoupon.size(); i++) {
                    CouponPayBean couponPayBean = new CouponPayBean();
                    couponPayBean.setGoodsId(mListCoupon.get(i).getGoodsId() + "");
                    couponPayBean.setCouponsId(mListCoupon.get(i).getCouponsId() + "");
                    mListCouponCommit.add(couponPayBean);
                }

                break;
            case 10014:
                CommentBean ManJianBeanBean = (CommentBean) obj;
                // No offer hides the rebate row and keeps coupons selected. countPrice is not run
                // here, so the coupon figures from case 10013 stay on screen.
                if (ManJianBeanBean.getContext() == null || ((List<ManjianBean>) ManJianBeanBean.getContext()).size() == 0) {
                    mLayoutManJian.setVisibility(View.GONE);
                    isNotDiscount = true;
                    rebate = 0;
                } else {
                    isNotDiscount = false;
                    rebate = 0;
                    full = 0;
                    for (int i = 0; i < ((List<ManjianBean>) ManJianBeanBean.getContext()).size(); i++) {
                        // Rebates from all entries are summed: entries of 1000 and 500 give rebate
                        // 1500.
                        rebate += ((List<ManjianBean>) ManJianBeanBean.getContext()).get(i).getRebate();
                        full = ((List<ManjianBean>) ManJianBeanBean.getContext()).get(i).getFull();
                    }
                    mLayoutManJian.setVisibility(View.VISIBLE);
                    // Coupons win only when strictly larger: couponPayPrice 2000 against rebate
                    // 1500 keeps coupons, while equal amounts keep the rebate.
                    if (couponPayPrice > rebate) {
                        isNotDiscount = true;
                    }
                    countPrice();
                }
                // The dialog is rebuilt on every offer answer with the final rebate and choice,
                // and the pay panel then slides in.
                mSelectYouhuiDialog = new SelectYouhuiDialog(mContext, rebate, isNotDiscount, mManJianListener);
                showFeeDetailWindow();
                break;
        }
    }

    @Override
    public void resultFailure(String data, String code, int requestNo) {
        hideLoadingDialog();
        // Any error code containing "20703" shows the insufficient-balance dialog instead of the
        // toast. A non-empty answer from that dialog closes this screen.
        if (code.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String string) {
                    if (!StringUtils.isStringEmpty(string)) {
                        finish();
                    }
                }
            };
            new CustomDialog(mContext, "账户余额不足", "请充值后再来支付", "", "确定", mChangeListener).show();
            return;
        }
        ToastUtils.toast(mContext, data);
        ErrorUtils.errorCode(this, code);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_ADD_COUPON) {
                // The picker result replaces the applied coupons. The new sum lives only in the
                // local mCouponPayPrice and does not change couponPayPrice.
                mListCouponPay = (List<CouponPayBean>) data.getSerializableExtra("data");
                int mCouponPayPrice = 0;
                for (int i = 0; i < mListCouponPay.size(); i++) {
                    mCouponPayPrice += mListCouponPay.get(i).getCost();
                }
                mTvCouponName.setText("-￥" + CommonUtils.countPrice(mCouponPayPrice));

                // With total 10000, tunhuoPrice 0 and selected costs 300 and 200, the pay label
                // gets countPrice(9500).
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + tunhuoPrice - mCouponPayPrice));

                if (mCouponPayPrice == 0) {
                    mTvCouponName.setText("");
                    mTvCouponName.setHint("暂无可用优惠券");
                }

                // An empty selection clears the coupon ids to be submitted and returns early.
                if (mListCouponPay.size() == 0) {
                    for (CouponPayBean couponCommitBean : mListCouponCommit) {
                        couponCommitBean.setCouponsId(null);
                    }
                    return;
                }

                // Each committed good takes the coupon id of the first selected coupon with the
                // same goods id. With goods A and B, and only A selected with coupon X, A gets X
                // and B keeps its previous id.
                for (int i = 0; i < mListCouponCommit.size(); i++) {
                    for (int j = 0; j < mListCouponPay.size(); j++) {
                        if (mListCouponPay.get(j).getGoodsId().equals(mListCouponCommit.get(i).getGoodsId())) {
                            mListCouponCommit.get(i).setCouponsId(mListCouponPay.get(j).getCouponsId());
                            break;
                        }
                    }
                }


            }
        }
    }

    //隐藏支付费用界面
    private void hideFeeDetailWindow() {
        // The panel stays visible while it slides out and is set GONE only in onAnimationEnd.
        Animation mAnim_out = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPay.startAnimation(mAnim_out);
        mAnim_out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutPay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //显示支付费用界面
    private void showFeeDetailWindow() {
        // Starts the slide-in and makes the panel visible in the same step.
        mLayoutPay.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom));
        mLayoutPay.setVisibility(View.VISIBLE);
    }

    private void bindDataToView(OrderModel.OrderBean mOrderBean) {
        // Stored first, because the click handlers and later response cases read it.
        this.mOrderBean = mOrderBean;

        mOrderNum = mOrderBean.getOrderNum();

        mOrderAddress=mOrderBean.getAddress();
        mTvAddress.setText(mOrderAddress);
        mTvContentName.setText(mOrderBean.getContactName() + " " + mOrderBean.getContactPhone());
        // An extension number replaces the plain name/phone line with one that includes it.
        if (!StringUtils.isStringEmpty(mOrderBean.getExtensionNumber())) {
            mTvContentName.setText(String.format("%s %s(分机号:%s)", mOrderBean.getContactName(), mOrderBean.getContactPhone(), mOrderBean.getExtensionNumber()));
        }
        // The cost remark appears only for business type 9 with a non-empty remark.
        if (mOrderBean.getOrderBusinessType() == 9 && !StringUtils.isStringEmpty(mOrderBean.getCostRemark())) {
            mLayoutCostRemark.setVisibility(View.VISIBLE);
            mTvCostRemark.setText(mOrderBean.getCostRemark());
        }

        // The header total shows the sub fee only for a stored master user with
        // isBooleanCostShowSub set; otherwise it shows the pay fee.
        if (AppPreference.getMasterUserId(mContext) > 0 && mOrderBean.isBooleanCostShowSub()) {
            mTvAllPrice.setText("￥" + CommonUtils.countPrice(mOrderBean.getOrderSubFee()));
        } else {
            mTvAllPrice.setText("￥" + CommonUtils.countPrice(mOrderBean.getOrderPayFee()));
        }

        mAdapter.setBooleanCostShowSub(this.mOrderBean.isBooleanCostShowSub());

        mTvOrderNum.setText("订单编号: " + mOrderNum);
        // The time title reads "撤销时间" only for revoked orders; the same date field fills it in
        // every state.
        mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getDate()));
        if (StringUtils.isStringEmpty(mOrderBean.getRemark())) {
            mLayoutRemark.setVisibility(View.GONE);
        } else {
            mLayoutRemark.setVisibility(View.VISIBLE);
            mTvOrderRemark.setText(mOrderBean.getRemark());
        }

        if (StringUtils.isStringEmpty(mOrderBean.getMerchantAppRemind())) {
            mLayoutLeaveMessage.setVisibility(View.GONE);
        } else {
            mLayoutLeaveMessage.setVisibility(View.VISIBLE);
            mTvLeaveMessage.setText(mOrderBean.getMerchantAppRemind());
        }

        // A replenishment order hides the record link, loads its own record and lists the goods of
        // getMasterInitiaId. Other orders list their own goods and show the record link only if a
        // replenishment exists.
        if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.REPLENISHMENT.getValue()) {
            mTvMallAddLook.setVisibility(View.GONE);
            getMvpPresenter().getMallAddRecord(mOrderId);
            getMvpPresenter().getMallOrderGoodList(this.mOrderBean.getMasterInitiaId());
        } else {
            if (mOrderBean.isExistsReplenishment()) {
                mLayoutMallAddLook.setVisibility(View.VISIBLE);
            }
            getMvpPresenter().getMallOrderGoodList(mOrderId);
        }

        // The add button and the right button text are reset on each bind; only the revoked and
        // draft branches below hide the add button or rename the right button.
        mBtnOrderAdd.setVisibility(View.VISIBLE);
        mBtnRight.setText("追加费用");

        // A revoked order greys out its header and hides the whole bottom button bar.
        if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {
            mTvOrderState.setText("已撤销");
            mTvOrderNum.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
            mTvOrderState.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_66));
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_close);
            mLayoutState.setBackgroundColor(Color.parseColor("#d7d7d7"));
            mLayoutBottomBtn.setVisibility(View.GONE);
            mTvOrderTimeTitle.setText("撤销时间");

            mBtnOrderAdd.setVisibility(View.INVISIBLE);
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            mTvOrderState.setText("待支付");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_product);
            mBtnRight.setText("去支付");
            mBtnOrderAdd.setVisibility(View.INVISIBLE);
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_CONFIRMED.getValue()) {
            mTvOrderState.setText("待确认");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_product);
            // Only orders waiting for confirmation show the cancel button.
            mBtnCancel.setVisibility(View.VISIBLE);
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.CONFIRMED.getValue()) {
            mTvOrderState.setText("已接单");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_product);
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.PRODUCER.getValue()
                || mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.FINISH2.getValue()) {
            mTvOrderState.setText("生产中");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_product);
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.FINISH.getValue()) {
            mTvOrderState.setText("已完成");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_shop_finish);
        } else {
            // Any status not matched above is shown as shipped, and only this branch loads the
            // express list.
            mTvOrderState.setText("已发货");
            mImgOrderState.setImageResource(R.mipmap.ic_mall_order_send);
            getMvpPresenter().getMallExpressList(mOrderId);
        }
        if (!StringUtils.isStringEmpty(mFromAppId)) {
            // Opened with this app id, the screen is read-only: the bottom buttons are hidden
            // whatever the state.
            if (mFromAppId.equals(Config.AppIdApp)) {
                mLayoutBottomBtn.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Builds a service chat product card: its title is the order number, its link is
     * Config.cardFundOrder followed by cardId, and its body is a label plus the address.
     */
    private Product createProduct(String cardId) {
        Product demoProduct = new Product();
        demoProduct.setName("订单编号" + mOrderNum);
        demoProduct.setUrl(Config.cardFundOrder + cardId);

        List<Product.ParamsBean> demoBeans = new ArrayList<>();

        Product.ParamsBean addressBean = new Product.ParamsBean();
        addressBean.setText("配送地址:");
        addressBean.setColor("#333333");
        addressBean.setFold(false);
        addressBean.setBreakX(false);
        addressBean.setSize(14);
        // The address text may fold and wrap, while the label above it may not.
        Product.ParamsBean addressText = new Product.ParamsBean();
        addressText.setText(mOrderAddress);
        addressText.setColor("#333333");
        addressText.setFold(true);
        addressText.setBreakX(true);
        addressText.setSize(14);
        demoBeans.add(addressBean);
        demoBeans.add(addressText);
        demoProduct.setParams(demoBeans);
        return demoProduct;
    }


    /**
     * One chat navigation entry, "发送订单", with id 1.
     */
    private List<NavigationMode> getNavigations() {
        List<NavigationMode> navigations = new ArrayList<>();
        navigations.add(new NavigationMode("发送订单", 1));
        return navigations;
    }


    /**
     * One extra chat function, "发送订单", with id 21 and the order icon.
     */
    private List<FunctionMode> getExtraFunctions() {
        List<FunctionMode> extraFunctions = new ArrayList<>();
        FunctionMode sendOrber = new FunctionMode("发送订单", 21, R.drawable.ic_order_item);

        extraFunctions.add(sendOrber);

        return extraFunctions;
    }


    /**
     * Sends a web page message: "weixin" goes to a single chat and any other platform value goes
     * to the timeline.
     */
    private void share(String mSharePlatform, String shareUrl, String title, String text) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = text;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_loading_logo);
        // The app logo, converted to bytes, becomes the message thumbnail.
        msg.thumbData = CommonUtils.bmpToByteArray(bitmap, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils.buildTransaction("webpage");
        req.message = msg;
        if (mSharePlatform.equals("weixin")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        msgApi.sendReq(req);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.layout_service) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    isclick = false;
                    startTime = System.currentTimeMillis();//点击开始时间
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the last applied position, not from the press, so
                    // the button follows the finger step by step.
                    int dx = (int) event.getRawX() - sx;
                    int dy = (int) event.getRawY() - sy;
                    left = mLayoutService.getLeft() + dx;//获取左上右下坐标
                    right = mLayoutService.getRight() + dx;
                    top = mLayoutService.getTop() + dy;
                    bottom = mLayoutService.getBottom() + dy;
                    //判断是否越界
                    if (left < 0 || top < 0) {
                        break;
                    }
                    //按照上面获取的坐标来设置控件的坐标
                    mLayoutService.layout(left, top, right, bottom);
                    sx = (int) event.getRawX();
                    sy = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // The final top-left corner is written to preferences with commit, which
                    // writes synchronously.
                    int lastTop = mLayoutService.getTop();// 悬浮框的位置
                    int lastLeft = mLayoutService.getLeft();

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("lasty", lastTop);
                    editor.putInt("lastx", lastLeft);
                    editor.commit();

                    endTime = System.currentTimeMillis();
                    // The order header is redrawn first. Cost rows are requested only after
                    // mOrderBean is set, because their display reads isBooleanCostShowSub.
                    // A press that moved beyond the touch slop counts as a drag, not a click.
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    if (Math.abs((int) event.getRawX() - lastX) > slop || Math.abs((int) event.getRawY() - lastY) > slop) {
                        isclick = true;
                    } else {
                        isclick = false;
                    }
            }
        }
        // Returns false for the down and move events and for a release within the slop, so the
        // view still handles them and a tap reaches the click listener.
        return isclick;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
