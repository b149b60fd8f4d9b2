/*
 * Shows one service order and lets the merchant act on it: pay a draft, cancel it, add fees, ask
 * for help, accept the work, reward or rate the worker, share the order, download measurement
 * sheets and open customer service. onCreate wires the views and listeners, and onResume asks the
 * presenter for the order and its cost list. Every presenter reply comes back through
 * resultSuccess under an integer code. Each code updates shared fields (mOrderBean, mListCost,
 * mCouponBean, rebate, sendPrice, takePrice, mListOrderSend) and the views. bindDataToView, run on
 * the order reply, decides from the service type and flow status which follow-up requests to send
 * and which bottom buttons to show. Most click and reply handlers dereference mOrderBean, so they
 * rely on that order reply having arrived first.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.model.FunctionMode;
import cn.udesk.model.NavigationMode;
import cn.udesk.photoselect.PictureVideoPlayActivity;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.MeasureDownloadDialog;
import com.synovo.lb.dialog.SelectYouhuiDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.mall.ExpressDetailActivity;
import com.synovo.lb.module.mall.MallExpressLogActivity;
import com.synovo.lb.module.order.AddPriceActivity;
import com.synovo.lb.module.order.OrderAfterSaleListActivity;
import com.synovo.lb.module.order.OrderAgainDoorActivity;
import com.synovo.lb.module.order.OrderDetailPresenter;
import com.synovo.lb.module.order.OrderEvaluationActivity;
import com.synovo.lb.module.order.OrderHelpActivity;
import com.synovo.lb.module.order.ShopItemAdapter;
import com.synovo.lb.module.order.ShowPictureListActivity;
import com.synovo.lb.module.personal.coupon.CouponSelectActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderReservationModel;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.dialog.OrderFeeDialog;
import com.synovo.publicmodel.dialog.ShareDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.RegexUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import udesk.core.model.Product;

/**
 * The presenter is created from the class named in this annotation. The activity itself is the
 * MainView that receives every presenter reply, and it is the click and touch listener for its own
 * views.
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderDetailNewActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener, View.OnTouchListener {
    @FieldView(R.id.tv_order_id)
    private TextView mTvOrderId;
    @FieldView(R.id.tv_order_username)
    private TextView mTvUserName;
    @FieldView(R.id.tv_order_phone)
    private TextView mTvUserPhone;
    @FieldView(R.id.tv_order_address)
    private TextView mTvOrderAddress;
    @FieldView(R.id.tv_order_time)
    private TextView mTvOrderTime;
    @FieldView(R.id.tv_order_state)
    private TextView mTvOrderState;
    @FieldView(R.id.grid_view_img)
    private GridView mGridImgs;
    @FieldView(R.id.grid_view_img_apply)
    private GridView mGridApplyImgs;
    private GridView mGridAfterImgs;
    @FieldView(R.id.layout_btn_bottom)
    private LinearLayout mLayoutButton;
    @FieldView(R.id.layout_worker_info)
    private LinearLayout mLayoutWorkerInfo;
    @FieldView(R.id.tv_worker_name)
    private TextView mTvWorkerName;
    @FieldView(R.id.btn_bottom_1)
    private Button mBtn1;
    @FieldView(R.id.btn_bottom_2)
    private Button mBtn2;
    @FieldView(R.id.btn_bottom_3)
    private Button mBtn3;
    @FieldView(R.id.btn_bottom_4)
    private Button mBtn4;
    @FieldView(R.id.tv_order_remark)
    private TextView mTvOrderRemark;
    @FieldView(R.id.tv_order_time_title)
    private TextView mTvOrderTimeTitle;
    @FieldView(R.id.tv_order_time_fail)
    private TextView mTvOrderTimeFail;
    @FieldView(R.id.tv_order_fee)
    private TextView mTvOrderPrice;
    @FieldView(R.id.tv_order_num)
    private TextView mTvOrderNum;
    @FieldView(R.id.tv_order_send)
    private TextView mTvOrderSend;
    /**
     * The goods list shown for install and cleaning orders; it reads mShopList through
     * mShopItemAdapter.
     */
    @FieldView(R.id.lv_goods_list)
    private ListView mShopListView;
    @FieldView(R.id.layout_shop_list)
    private LinearLayout mLayoutShopList;

    @FieldView(R.id.layout_measure)
    private LinearLayout mLayoutMeasureType;
    @FieldView(R.id.tv_measure_type)
    private TextView mTvMeasureType;
    @FieldView(R.id.tv_measure_num)
    private TextView mTvMeasureNum;

    /**
     * The payment panel. showFeeDetailWindow slides it in for a draft order, and a tap on its
     * background hides it again.
     */
    @FieldView(R.id.layout_pay)
    private LinearLayout mLayoutPay;
    @FieldView(R.id.btn_pay)
    private Button mBtnPay;

    /**
     * Opens OrderFeeDialog with the nonzero cost entries kept in mListCost.
     */
    @FieldView(R.id.tv_order_detail)
    private TextView mTvOrderPriceDetail;

    /**
     * This container receives mAgainDoorView when this order is not itself a supplementary visit;
     * setAgainDoorView chooses between it and mLayoutAfterSale1.
     */
    @FieldView(R.id.layout_again_door)
    private LinearLayout mLayoutAgainDoor;
    /**
     * mLayoutAfterSale1 receives the after-sale or supplementary-visit view when this order is
     * itself that kind of order. mLayoutAfterSale2 receives the after-sale view otherwise.
     */
    @FieldView(R.id.layout_after_sale1)
    private LinearLayout mLayoutAfterSale1;
    @FieldView(R.id.layout_after_sale2)
    private LinearLayout mLayoutAfterSale2;

    /**
     * Holds the payable amount. countPrice, the coupon reply, the linked-order reply and the
     * coupon picker result each overwrite it with their own formula.
     */
    @FieldView(R.id.tv_pay_price)
    private TextView mTvOrderPay;
    @FieldView(R.id.tv_pay_remark)
    private TextView mTvOrderPayRemark;

    @FieldView(R.id.img_call)
    private ImageView mImgCall;
    @FieldView(R.id.layout_measure_data)
    private LinearLayout mLayoutMeasureData;
    @FieldView(R.id.layout_measure_hand)
    private LinearLayout mLayoutMeasureHand;
    @FieldView(R.id.layout_apply_success)
    private LinearLayout mLayoutOrderApplySuccess;
    @FieldView(R.id.layout_apply_fail)
    private LinearLayout mLayoutOrderApplyFail;
    @FieldView(R.id.tv_order_apply_remark)
    private TextView mTvOrderApplyRemark;
    @FieldView(R.id.tv_order_apply_remark_not)
    private TextView mTvOrderApplyRemarkNot;
    @FieldView(R.id.tv_order_apply_state)
    private TextView mTvOrderApplyState;
    @FieldView(R.id.layout_order_apply)
    private LinearLayout mLayoutOrderApply;
    @FieldView(R.id.layout_order_apply_more)
    private LinearLayout mLayoutOrderApplyMore;
    @FieldView(R.id.tv_shop_title)
    private TextView mTvShopNameTitle;
    @FieldView(R.id.layout_leave_message)
    private RelativeLayout mLayoutLeaveMessage;
    @FieldView(R.id.tv_leave_message)
    private TextView mTvLeaveMessage;
    /**
     * No code in this class sets text or listeners on mBtnMessageNum.
     */
    @FieldView(R.id.btn_message_num)
    private Button mBtnMessageNum;
    @FieldView(R.id.btn_down_measure)
    private Button mBtnDownMeasure;
    @FieldView(R.id.btn_leave_message)
    private Button mBtnLeaveMessage;
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;

    /**
     * The coupon icon is shown only after the best-coupon reply returns a coupon with a non-empty
     * id.
     */
    @FieldView(R.id.img_coupon)
    private ImageView mImgCoupon;
    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;
    @FieldView(R.id.layout_coupon)
    private LinearLayout mLayoutCoupon;

    @FieldView(R.id.layout_express)
    private LinearLayout mLayoutExpress;
    @FieldView(R.id.text_express_name)
    private TextView mTvExpressName;
    @FieldView(R.id.text_express_time)
    private TextView mTvExpressTime;
    @FieldView(R.id.text_express_log)
    private TextView mTvExpressLog;

    @FieldView(R.id.layout_frozen)
    private LinearLayout mLayoutFrozen;
    @FieldView(R.id.tv_frozen)
    private TextView mTvFrozen;
    /**
     * The full-reduction row. The code 10011 reply makes it visible or GONE, and a tap opens
     * mSelectYouhuiDialog.
     */
    @FieldView(R.id.layout_manjian)
    private LinearLayout mLayoutManJian;
    @FieldView(R.id.tv_manjian)
    private TextView mTvManJian;

    /**
     * These after-sale and supplementary-visit children are found inside views inflated in
     * onCreate rather than in the activity layout. They therefore exist even while their parent
     * view is detached from every container.
     */
    private TextView mTvAfterTime1;
    private TextView mTvAfterTime2;
    private TextView mTvAfterRemrk1;
    private TextView mTvAfterRemrk2;
    private TextView mTvAfterState;
    private TextView mTvAfterLookMore;
    private TextView mTvAfterLookOrder;
    private LinearLayout mLayoutAfterReply;
    /**
     * There is a single inflated after-sale view. setAfterView moves it between two containers,
     * and because a view can have only one parent it first empties both of them.
     */
    private View mAfterView;
    /**
     * There is a single inflated supplementary-visit view, placed by one of the two
     * setAgainDoorView overloads.
     */
    private View mAgainDoorView;
    private TextView mTvAgainDoorLookMore;
    private TextView mTvAgainDoorLookOrder;
    private TextView mTvAgainDoorTime;
    private TextView mTvAgainDoorRemark;

    @FieldView(R.id.layout_service)
    private RelativeLayout mLayoutService;

    /**
     * Reused for the order, acceptance and after-sale image grids. Each binding creates a new
     * adapter, so the field only refers to the last one built.
     */
    private GridPictureAdapter mImgagesAdapter;
    private Intent mIntent;
    /**
     * Overwritten each time a dialog is built. Each dialog receives the listener object at
     * construction, so replacing the field later does not change a dialog already on screen.
     */
    private ChangeListener mChangeListener;
    /**
     * Built once in onCreate and handed to every SelectYouhuiDialog created in the full-reduction
     * reply.
     */
    private ChangeListener mManJianListener;
    /**
     * Replaced wholesale by the express reply (code 10481). The express click reads index 0, and
     * the express layout becomes visible only after a non-empty list has arrived.
     */
    private List<ExpressModel.ExpressBean> mExpressList = new ArrayList<>();

    /**
     * The same list instance is given to ShopItemAdapter, so the goods reply clears and refills it
     * in place instead of assigning a new list.
     */
    private List<OrderGoodsModel.OrderGoodsBean> mShopList = new ArrayList<>();
    private ShopItemAdapter mShopItemAdapter;
    private ArrayList<String> mImgApplyList;
    private ArrayList<String> mImgAfterList;
    private ArrayList<String> mImgList;

    private String mUserId;
    /**
     * Taken from the "id" intent extra. It is the key for nearly every presenter request and for
     * most intents started from this screen.
     */
    private String mOrderId = "";
    /**
     * Taken from the "data" intent extra. When it equals Config.AppIdApp, bindDataToView hides the
     * whole bottom button bar.
     */
    private String mFromAppId = "";
    private IWXAPI msgApi;
    /**
     * The private "config" preferences. onTouch stores the floating service button's final top and
     * left there under "lasty" and "lastx".
     */
    private SharedPreferences sp;
    /**
     * The raw screen point that the last accepted drag step was measured from. It is updated only
     * when a move is actually applied, so a rejected step is added to the offset of the next one.
     */
    private int sx;
    private int sy;
    /**
     * The cost of the entry whose type name contains "远程费". It is taken from the cost reply and
     * passed to OrderHelpActivity as "data2".
     */
    private int mOrderRemove = 0;
    private long startTime = 0, endTime = 0;
    /**
     * Set by bindDataToView when the order reply (code 1002) arrives. Until then it is null, and
     * most click handlers and later replies dereference it.
     */
    private OrderModel.OrderBean mOrderBean;
    /**
     * Nonzero cost entries, sorted by cost from highest to lowest. OrderFeeDialog shows them, and
     * the pay button scans them for an old coupon id.
     */
    private List<OrderServiceCostModel.OrderServiceCost> mListCost = new ArrayList<>();
    /**
     * Review entries that have a remark or an image. Index 0 drives the acceptance panel and is
     * handed to ApplyOrderActivity.
     */
    List<OrderReviewModel.OrderReviewBean> mOrderReviewBeanList = new ArrayList<>();
    /**
     * The after-sale and supplementary-visit lists are replaced by the server lists and sorted
     * newest first, so index 0 is the most recent request.
     */
    List<AfterSaleBean> mAfterSaleBeanList = new ArrayList<>();
    List<AfterSaleBean> mAgainDoorBeanList = new ArrayList<>();
    /**
     * Pending pickup and delivery orders linked to this order. The pay button picks its presenter
     * call by the size of this list: 0, 1, or more.
     */
    private List<OrderModel.OrderBean> mListOrderSend = new ArrayList<>();


    /**
     * Set to true while CouponSelectActivity is open so that onResume on return skips the reload
     * that would overwrite the chosen coupon. Only the pay button sets it back to false.
     */
    private boolean isSelectCoupon = false;


    /**
     * The request code used to match the coupon picker's answer in onActivityResult.
     */
    private static final int REQUEST_ADD_COUPON = 1006;
    /**
     * Filled either by the best-coupon reply (code 10121) or by the user's pick in
     * onActivityResult. A type 1 coupon deducts getMinNum. Other types deduct orderShopPrice in
     * countPrice and the picker result, but the full service fee in the best-coupon reply.
     */
    CouponExChangeModel.CouponExChangeBean mCouponBean;//优惠券
    /**
     * Draft pickup and delivery fees taken from the linked-order reply. Like every money value
     * here, they are integers that the code shows after scaling by 0.01.
     */
    int sendPrice = 0, takePrice = 0;
    /**
     * The cost of the entry whose type contains the same costType id that is sent to
     * getFirstCoupons. countPrice and the picker result deduct it for a coupon that is not type 1.
     */
    private int orderShopPrice = 0;
    /**
     * rebate and full come from the first full-reduction entry. rebate is the amount deducted when
     * the reduction is used.
     */
    private int rebate = 0, full = 0;
    /**
     * true means the full-reduction rebate is not applied and a coupon may be used. false means
     * the rebate applies and tapping the coupon row is refused. The value is sent to createOrder
     * as "isNotDiscount".
     */
    private boolean isNotDiscount = true;//是否使用优惠券
    /**
     * Rebuilt on every full-reduction reply, so it always reflects the latest rebate and the
     * current choice.
     */
    private SelectYouhuiDialog mSelectYouhuiDialog;

    /**
     * Binds the views, hooks every clickable view to onClick, inflates the detachable after-sale
     * and supplementary-visit views, and prepares the WeChat API and the preferences. It also
     * starts the express request, while the order itself is loaded in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_new);
        ViewFind.bind(this);
        mTvTitle.setText("订单详情");
        // The "id" extra is the order id. The "data" extra is compared with Config.AppIdApp at the
        // end of bindDataToView.
        mOrderId = getIntent().getStringExtra("id");
        mFromAppId = getIntent().getStringExtra("data");
        mUserId = AppPreference.getUserId(mContext) + "";

        // The adapter keeps the mShopList instance it is given here, which is why that list is
        // only ever cleared and refilled.
        mShopItemAdapter = new ShopItemAdapter(mContext, mShopList);
        mShopListView.setAdapter(mShopItemAdapter);

        mTvOrderPriceDetail.setOnClickListener(this);
        mBtnDownMeasure.setOnClickListener(this);
        mBtnLeaveMessage.setOnClickListener(this);
        mLayoutLeaveMessage.setOnClickListener(this);
        mLayoutOrderApplyMore.setOnClickListener(this);
        mLayoutMeasureHand.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mTvOrderSend.setOnClickListener(this);
        mLayoutPay.setOnClickListener(this);
        mLayoutManJian.setOnClickListener(this);
        mTvCouponName.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
        // mIvRight is the toolbar share icon. Its click asks the presenter for a share code, and
        // the reply with code 10061 opens the share dialog.
        mIvRight.setOnClickListener(this);
        mImgCall.setOnClickListener(this);
        mLayoutExpress.setOnClickListener(this);

        //分享
        mIvRight.setImageResource(R.mipmap.ic_order_share);
        mIvRight.setVisibility(View.VISIBLE);
        //售后单
        mAfterView = LayoutInflater.from(mContext).inflate(R.layout.layout_after_sale, null, false);
        //补单
        mAgainDoorView = LayoutInflater.from(mContext).inflate(R.layout.layout_again_door, null, false);
        // The two layouts are inflated with no parent and attachToRoot false. They stay detached
        // until setAfterView or setAgainDoorView adds them, but their children can be found and
        // wired now.
        mLayoutAfterReply = mAfterView.findViewById(R.id.layout_after_reply);
        mTvAfterLookMore = mAfterView.findViewById(R.id.tv_after_look_more);
        mTvAfterLookOrder = mAfterView.findViewById(R.id.tv_after_look_order);
        mTvAfterTime1 = mAfterView.findViewById(R.id.tv_after_time);
        mTvAfterTime2 = mAfterView.findViewById(R.id.tv_after_time2);
        mTvAfterState = mAfterView.findViewById(R.id.tv_after_state);
        mTvAfterRemrk1 = mAfterView.findViewById(R.id.tv_after_remark);
        mTvAfterRemrk2 = mAfterView.findViewById(R.id.tv_after_remark2);
        mGridAfterImgs = mAfterView.findViewById(R.id.grid_view_img_after_sale);
        mTvAgainDoorLookMore = mAgainDoorView.findViewById(R.id.tv_again_look_more);
        mTvAgainDoorLookOrder = mAgainDoorView.findViewById(R.id.tv_again_door_look_order);
        mTvAgainDoorTime = mAgainDoorView.findViewById(R.id.tv_again_door_time);
        mTvAgainDoorRemark = mAgainDoorView.findViewById(R.id.tv_again_door_remark);
        mTvAfterLookMore.setOnClickListener(this);
        mTvAfterLookOrder.setOnClickListener(this);
        mTvAgainDoorLookMore.setOnClickListener(this);
        mTvAgainDoorLookOrder.setOnClickListener(this);

        // This single WeChat API instance is used both by share and by the measurement-sheet
        // download's "weixin" option.
        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);

        sp = getSharedPreferences("config", MODE_PRIVATE);

        // The service button has both a touch and a click listener. onTouch returns true only for
        // the ACTION_UP that ends a real drag, which consumes the event and keeps the click
        // listener from firing after a drag.
        mLayoutService.setOnTouchListener(this);
        mLayoutService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //在线客服
                Map<String, String> map = new HashMap<>();
                // The customer-service request sends this order id with orderType "1". The reply
                // with code 1245 carries the chat parameters.
                map.put("orderDetailsId", mOrderId);
                map.put("orderType", "1");
                getMvpPresenter().getWxkf(map);

            }
        });

        // Requested once here rather than in onResume, so express data is not refreshed when
        // returning to the screen.
        getMvpPresenter().getMallExpressList(mOrderId);


        // The full-reduction dialog reports "1" to use the rebate and any other value to fall back
        // to coupons. countPrice then redraws both rows and the payable amount.
        mManJianListener = new ChangeListener() {
            @Override
            public void refreshString(String result) {
                // With result "1", isNotDiscount becomes false, so countPrice takes the rebate
                // branch and onClick refuses to open the coupon picker.
                if (result.equals("1")) {
                    isNotDiscount = false;
                } else {
                    isNotDiscount = true;
                }
                countPrice();
            }
        };


    }


    /**
     * Redraws the full-reduction row, the coupon row and the payable amount from mOrderBean's
     * total, rebate and mCouponBean. The rebate and a coupon are never both deducted: the rebate
     * branch shows the coupon only as a hint. Pickup and delivery fees are not added by this
     * method.
     */
    private void countPrice() {

        // Rebate branch, worked example: total 10000 with rebate 1500 gives the hint "可优惠15.00元",
        // the text "-15.00元" and a payable of countPrice(8500).
        if (!isNotDiscount) {//使用满减

            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));
            mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() - rebate));
            // In the rebate branch the coupon text is cleared. A coupon that exists is only
            // described in the hint so the user can see what switching would give.
            if (mCouponBean != null && !StringUtils.isStringEmpty(mCouponBean.getId())) {
                mTvCouponName.setText("");
                if (mCouponBean.getType() == 1) {
                    mTvCouponName.setHint(String.format("使用1张优惠券,可抵用-%s元", CommonUtils.countPrice(mCouponBean.getMinNum())));
                } else {
                    mTvCouponName.setHint(String.format("使用1个套餐包,共抵用-%s元", CommonUtils.countPrice(orderShopPrice)));

                }
            } else {
                mTvCouponName.setText("");
                mTvCouponName.setHint("暂无可用优惠");
            }


            // The return stops the coupon branch below from overwriting the payable amount just
            // computed.
            return;
        }

        // Coupon branch. The rebate is still offered as a hint, but its text is blanked to show it
        // is not applied.
        mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
        mTvManJian.setText("");
        // A coupon counts only when it is non-null and has a non-empty id; otherwise the full
        // total is payable.
        if (mCouponBean != null && !StringUtils.isStringEmpty(mCouponBean.getId())) {
            if (mCouponBean.getType() == 1) {
                // Worked example: a type 1 coupon with minNum 2000 on a total of 10000 shows
                // "-20.00元" and a payable of countPrice(8000).
                mTvCouponName.setText(String.format("-%.2f元", mCouponBean.getMinNum() * 0.01));
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() - mCouponBean.getMinNum()));
            } else {
                mTvCouponName.setText(String.format("-%.2f元", orderShopPrice * 0.01));
                mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() - orderShopPrice));
            }
        } else {
            mTvCouponName.setText("");
            mTvCouponName.setHint("暂无可用优惠");
            mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee()));
        }

    }

    /**
     * Reloads the order and its cost list on every return to the screen. The one exception is
     * while isSelectCoupon is true, so a coupon just chosen in CouponSelectActivity is not
     * overwritten by the reload and the coupon requests that follow it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!isSelectCoupon) {
            getMvpPresenter().getTask(mOrderId);
            getMvpPresenter().getOrderCosts(mOrderId);
        }
    }

    /**
     * lastX and lastY are the raw press position, kept unchanged during the drag. The release is
     * compared against them to tell a drag from a tap.
     */
    int lastX;
    int lastY;

    /**
     * Candidate bounds for the next drag step, computed by shifting the current bounds by the
     * finger's offset.
     */
    int left;
    int right;
    int top;
    int bottom;
    /**
     * Set to true only when the release lands farther than the touch slop from the press. It is
     * the return value of onTouch, so true consumes the event.
     */
    private boolean isclick;// 是否点击

    /**
     * Makes the floating customer-service button draggable. Each move shifts its layout bounds by
     * the finger's offset, and the release stores its position and decides whether the gesture was
     * a drag. The method returns false for the press, so the view still receives the full gesture
     * and can report a click.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.layout_service:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // sx/sy start the incremental drag, while lastX/lastY keep the press point
                        // for the slop test at release.
                        sx = (int) event.getRawX();
                        sy = (int) event.getRawY();
                        lastX = (int) event.getRawX();// 获取按下时的X坐标
                        lastY = (int) event.getRawY();// 获取按下时的Y坐标
                        isclick = false;
                        startTime = System.currentTimeMillis();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int dx = (int) event.getRawX(); // 当屏幕完成滑动事件的时候获取手指滑动的X坐标
                        int dy = (int) event.getRawY();
                        // 计算偏移量
                        int offX = dx - sx;
                        int offY = dy - sy;

                        int l = mLayoutService.getLeft();
                        int r = mLayoutService.getRight();
                        int t = mLayoutService.getTop();
                        int b = mLayoutService.getBottom();

                        left = l + offX;
                        right = r + offX;
                        top = t + offY;
                        bottom = b + offY;

                        // Only the left and top edges are checked. A step that would push either
                        // below 0 is not applied and sx/sy stay put, so the step's offset carries
                        // over into the next one.
                        if (left >= 0 && top >= 0) {
                            // layout() moves the view directly without changing its layout
                            // parameters.
                            mLayoutService.layout(left, top, right, bottom);
                            sx = (int) event.getRawX();
                            sy = (int) event.getRawY();
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        // 记录手指松开时候view的位置(top,left)
                        int last_top = mLayoutService.getTop();
                        int last_left = mLayoutService.getLeft();
                        // 将位置存入sharedPreferences
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putInt("lasty", last_top);
                        editor.putInt("lastx", last_left);
                        editor.commit();

                        endTime = System.currentTimeMillis();
                        // A press that moved beyond the touch slop counts as a drag, not a click.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        // Worked example: with a slop of 24 px, a release 30 px right of the press
                        // sets isclick to true, so the release is consumed and the click listener
                        // does not run. A release 10 px away leaves it false and the tap opens
                        // customer service.
                        if (Math.abs((int) event.getRawX() - lastX) > slop || Math.abs((int) event.getRawY() - lastY) > slop) {
                            isclick = true;
                        } else {
                            isclick = false;
                        }
                        break;
                    }
                }
                break;
        }
        // Returning false for press and early moves keeps the view's own touch handling, including
        // its click detection, running.
        return isclick;
    }


    /**
     * Handles every view wired with this listener. Most branches read mOrderBean, so they need the
     * order reply to have arrived. When checkClick.isClickEvent() returns false, the tap is
     * ignored entirely.
     */
    @Override
    public void onClick(View view) {
        if (!checkClick.isClickEvent()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_order_send:
                //取送货单
                mIntent = new Intent(mContext, OrderSendListActivity.class);
                mIntent.putExtra("id", AbkEnums.OrderListTypeEnum.LOOK_TAKE_SEND.getValue());
                mIntent.putExtra("data", mOrderId);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.img_right:
                // Install orders are shared with kind 1 and every other type with kind 2. The
                // reply with code 10061 carries the share code.
                if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                    //安装
                    getMvpPresenter().shareOrder(mOrderId, 1);
                } else {
                    //其他
                    getMvpPresenter().shareOrder(mOrderId, 2);
                }


                break;
            case R.id.img_call:
                // ACTION_DIAL only opens the dialer with the worker's number filled in, so no call
                // permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mOrderBean.getWorkerPhone());
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.btn_bottom_1:
                // In a draft the first button reads "去支付" and slides in the payment panel. In
                // every other status it reads "追加费用" and goes to addPrice. A user whose master
                // user id is not positive passes the check; anyone else needs the publish
                // permission string.
                if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    if (AppPreference.getMasterUserId(mContext) <= 0 || AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:publish")) {
                        showFeeDetailWindow();
                    } else {
                        ToastUtils.toast(mContext, "你没有访问权限");
                    }

                } else {
                    addPrice();
                }
                break;
            case R.id.btn_bottom_2:
                // In a draft the second button is labelled "删除订单" but calls orderCancal, which
                // confirms and cancels. In other statuses it opens the help screen.
                if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    orderCancal();
                } else {
                    addSuggest();
                }
                break;
            case R.id.btn_bottom_3:
                // Acceptance applies only when merchantPass is 1 and the order is waiting for
                // acceptance. If no review entry has arrived, the tap does nothing. In every other
                // case the third button opens the worker reward screen.
                if (mOrderBean.getMerchantPass() == 1 && mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ACCEPTANCE.getValue()) {
                    if (mOrderReviewBeanList.size() > 0) {
                        if (AppPreference.getMasterUserId(mContext) <= 0 || AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:pass")) {
                            mIntent = new Intent(mContext, ApplyOrderActivity.class);
                            mIntent.putExtra("data", mOrderReviewBeanList.get(0));
                            mIntent.putExtra("id", mOrderId);
                            startActivity(mIntent);
                        } else {
                            ToastUtils.toast(mContext, "你没有访问权限");
                        }

                    }
                } else {
                    mIntent = new Intent(mContext, WorkerRewardActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    startActivity(mIntent);
                }
                break;
            case R.id.btn_bottom_4:
                // The evaluation button is visible only for completed, not yet evaluated orders,
                // and is gated by its own permission string.
                if (AppPreference.getMasterUserId(mContext) <= 0 || AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:appraise:worker")) {
                    mIntent = new Intent(mContext, OrderEvaluationActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    startActivity(mIntent);
                } else {
                    ToastUtils.toast(mContext, "你没有访问权限");
                }

                break;
            case R.id.layout_manjian:
                // The dialog exists only after the full-reduction reply (code 10011) has been
                // received.
                mSelectYouhuiDialog.show();
                break;
            case R.id.tv_order_detail:
                //费用明细
                new OrderFeeDialog(mContext, mListCost, 0).show();
                break;
            case R.id.btn_pay:
                // Clearing the flag lets the next onResume reload the order after payment leaves
                // the screen.
                isSelectCoupon = false;
                Map<String, String> requestMap = new HashMap<>();
                requestMap.put("orderDetailsId", mOrderId);
                requestMap.put("type", "1");
                // serviceCouponsId is sent whenever a coupon is held. couponsId is added below
                // only when the rebate is not in use.
                if (mCouponBean != null) {
                    requestMap.put("serviceCouponsId", mCouponBean.getId());
                }
                // With no linked pickup or delivery orders, the draft is paid through createOrder,
                // which also carries the full-reduction flag and the coupon ids.
                if (mListOrderSend.size() == 0) {
                    requestMap.put("isNotDiscount", isNotDiscount + "");
                    requestMap.put("id", mOrderId);


                    if (isNotDiscount) {
                        if (mCouponBean != null) {
                            requestMap.put("couponsId", mCouponBean.getId());
                        }
                    }
                    // Cost entries whose type equals one of two fixed ids provide oldCouponsId. If
                    // several match, the last one scanned is the one sent.
                    for (int i = 0; i < mListCost.size(); i++) {
                        if (mListCost.get(i).getType().equals("1052870506302566402") ||
                                mListCost.get(i).getType().equals("1052870543652843522")) {
                            requestMap.put("oldCouponsId", mListCost.get(i).getCouponsId());
                        }
                    }
                    getMvpPresenter().createOrder(mOrderId, requestMap);
                } else if (mListOrderSend.size() == 1) {
                    getMvpPresenter().payInstallAndDelivery(requestMap);
                } else {
                    getMvpPresenter().payInstallAndPickUpAndDelivery(requestMap);
                }

                break;
            case R.id.layout_pay:
                //选择取送货隐藏
                hideFeeDetailWindow();
                break;

            case R.id.btn_down_measure:
                //下载测量表格
                Map<String, String> map = new HashMap<>();
                map.put("orderDetailsId", mOrderId);
                getMvpPresenter().exportExcel(map);
                break;
            case R.id.layout_express:
                //物流信息
                if (mTvExpressName.getText().toString().contains("本地配送")) {
                    return;
                }
                // More than one shipment opens the detail screen by order id. Exactly one opens
                // its log directly from index 0, passing the trace list, carrier name and tracking
                // number.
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
            case R.id.layout_measure_hand:
                //查看手稿
                mIntent = new Intent(mContext, ShowPictureListActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.layout_order_apply_more:
                //查看申请
                mIntent = new Intent(mContext, ApplyDetailActivity.class);
                // The whole filtered review list is passed as a Serializable extra.
                mIntent.putExtra("data", (Serializable) mOrderReviewBeanList);
                startActivity(mIntent);
                break;
            case R.id.layout_leave_message:
                //查看商家提示
                mIntent = new Intent(mContext, LeaveMessageActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.btn_leave_message:
                //查看商家提示
                mIntent = new Intent(mContext, LeaveMessageActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
                break;
            case R.id.tv_after_look_more:
                // Passes the full after-sale list, already sorted newest first.
                mIntent = new Intent(mContext, OrderAfterSaleListActivity.class);
                mIntent.putExtra("data", (Serializable) mAfterSaleBeanList);
                startActivity(mIntent);
                break;
            case R.id.tv_after_look_order:
                // An applyDetailsId that is empty or "0" means there is no follow-up order to
                // open. Otherwise a new instance of this same screen is started for that order id.
                if (StringUtils.isStringEmpty(mAfterSaleBeanList.get(0).getApplyDetailsId()) || mAfterSaleBeanList.get(0).getApplyDetailsId().equals("0")) {
                    ToastUtils.toast(mContext, "查看失败");
                    return;
                }

                mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                mIntent.putExtra("id", mAfterSaleBeanList.get(0).getApplyDetailsId());
                startActivity(mIntent);
                break;
            case R.id.tv_again_look_more:
                mIntent = new Intent(mContext, OrderAgainDoorActivity.class);
                mIntent.putExtra("data", (Serializable) mAgainDoorBeanList);
                startActivity(mIntent);
                break;
            case R.id.tv_again_door_look_order:
                // Same rule for the newest supplementary visit, using its own id as the order to
                // open.
                if (StringUtils.isStringEmpty(mAgainDoorBeanList.get(0).getId()) || mAgainDoorBeanList.get(0).getId().equals("0")) {
                    ToastUtils.toast(mContext, "查看失败");
                    return;
                }

                mIntent = new Intent(mContext, OrderDetailNewActivity.class);
                mIntent.putExtra("id", mAgainDoorBeanList.get(0).getId());
                startActivity(mIntent);
                break;
            case R.id.tv_coupon_name:
                //选优惠券
                if (!isNotDiscount) {
                    ToastUtils.toast(mContext, "您已经使用了平台优惠");
                    return;
                }
                // Setting the flag before leaving keeps onResume on return from reloading and
                // discarding the pick.
                isSelectCoupon = true;
                mIntent = new Intent(mContext, CouponSelectActivity.class);
                // The current coupon id is passed as "id" so the picker can mark it. data through
                // data4 describe the order as strings, and data5 is the int orderShopPrice.
                if (mCouponBean != null) {
                    mIntent.putExtra("id", mCouponBean.getId());
                }
                mIntent.putExtra("data", mOrderBean.getServiceChildIndustry());
                mIntent.putExtra("data2", mOrderBean.getOrderType() + "");
                mIntent.putExtra("data3", mOrderBean.getServiceChildType() + "");
                mIntent.putExtra("data4", mOrderBean.getContactAddressCity() + "");
                mIntent.putExtra("data5", orderShopPrice);
                startActivityForResult(mIntent, REQUEST_ADD_COUPON);
                break;

        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Dispatches each presenter reply by its code. The loading dialog is hidden first for every
     * code, including codes that fall through to default.
     */
    @Override
    public void resultSuccess(Object object, int code) {
        hideLoadingDialog();
        switch (code) {
            case 1002:
                // Order reply. bindDataToView runs only when both the model and its context are
                // non-null, so mOrderBean keeps its previous value otherwise.
                OrderModel orderModel = (OrderModel) object;
                if (orderModel != null && orderModel.getContext() != null) {
                    bindDataToView(orderModel.getContext());
                }
                break;
            case 1003:
                // Goods reply. The list becomes visible and is refilled only when it has at least
                // one item; an empty reply leaves the view as it was.
                CommentBean commentBean = (CommentBean) object;
                if (commentBean != null && commentBean.getContext() != null && ((List<OrderGoodsModel.OrderGoodsBean>) commentBean.getContext()).size() > 0) {
                    mLayoutShopList.setVisibility(View.VISIBLE);
                    mShopList.clear();
                    mShopList.addAll(((List<OrderGoodsModel.OrderGoodsBean>) commentBean.getContext()));
                    mShopItemAdapter.notifyDataSetChanged();
                }
                break;
            case 1245:
                //客服
                CommentBean commentBean1 = (CommentBean) object;
                String param = null;

                try {
                    param = new HttpParamBuilder().add("accessId", ((TOSConnectBean) commentBean1.getContext()).getAccessId())
                            .add("visitorName", URLEncoder.encode(((TOSConnectBean) commentBean1.getContext()).getVisitorName(), "utf-8"))
                            .add("headerDisplay", ((TOSConnectBean) commentBean1.getContext()).getHeaderDisplay())
                            .add("language", ((TOSConnectBean) commentBean1.getContext()).getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(((TOSConnectBean) commentBean1.getContext()).getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", ((TOSConnectBean) commentBean1.getContext()).getVisitorId())
                            .add("linkCard", URLEncoder.encode(new Gson().toJson(((TOSConnectBean) commentBean1.getContext()).getLinkCard()), "utf-8"))
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder writes spaces as '+', and this replace turns those into "%20" before
                // the query is added after "?" to the chat page URL.
                mIntent.putExtra("data", ((TOSConnectBean) commentBean1.getContext()).getChatPageUrl() + "?" + param.replace("+", "%20"));
                startActivity(mIntent);
                break;
            case 10061:
                //分享订单
                CodeMsgModel codeMsgModel = (CodeMsgModel) object;
                if (StringUtils.isStringEmpty(codeMsgModel.getContent())) {
                    return;
                }

                String mShareContent = "订单编号：" + mOrderBean.getOrderNum();
                String mShareUrl = Config.getsBaseH5Url() + "shareOrder/serviceOrder?code=" + codeMsgModel.getContent();
                // ShareDialog reports which target was chosen. A non-empty value is passed to
                // share as its type, where "weixin" means a chat and anything else means the
                // timeline.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            share(result, mShareUrl, "安帮客商户端APP订单分享", mShareContent);
                        }
                    }
                };
                new ShareDialog(mContext, mChangeListener).show();


                break;
            case 10011:
                //满减
                CommentBean menjinCommentBean = (CommentBean) object;
                if (menjinCommentBean.getContext() == null || ((List<ManjianBean>) menjinCommentBean.getContext()).size() == 0) {
                    mLayoutManJian.setVisibility(View.GONE);
                    rebate = 0;
                    isNotDiscount = true;
                } else {
                    isNotDiscount = false;
                    rebate = ((List<ManjianBean>) menjinCommentBean.getContext()).get(0).getRebate();
                    full = ((List<ManjianBean>) menjinCommentBean.getContext()).get(0).getFull();
                    mLayoutManJian.setVisibility(View.VISIBLE);

                    // Worked example: rebate 1000 with a type 1 coupon of minNum 1500 gives
                    // isNotDiscount true, so the coupon wins. A minNum of 800 keeps the rebate.
                    // Any coupon of another type always wins.
                    if (mCouponBean != null) {
                        if (mCouponBean.getType() == 1) {
                            if (mCouponBean.getMinNum() > rebate) {
                                isNotDiscount = true;
                            }
                        } else {
                            isNotDiscount = true;
                        }
                    }
                }
                // countPrice needs mOrderBean, which the order reply set earlier. The dialog is
                // then built with the choice just made.
                countPrice();
                mSelectYouhuiDialog = new SelectYouhuiDialog(mContext, rebate, isNotDiscount, mManJianListener);
                break;
            case 10111:

                //获取待支付取、送货单
                CommentBean listOrderSend = (CommentBean) object;
                mBtn1.setEnabled(true);

                // With no linked orders, a draft still needs its coupon, so the same
                // getFirstCoupons request that bindDataToView sends for non-install drafts is sent
                // here before returning.
                if (listOrderSend.getContext() == null || ((OrderModel.OrderBean) listOrderSend.getContext()).getList() == null || ((OrderModel.OrderBean) listOrderSend.getContext()).getList().size() == 0) {
                    if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                        Map<String, String> mapFee = new HashMap<>();
                        mapFee.put("industryIds", mOrderBean.getServiceChildIndustry());
                        mapFee.put("orderType", mOrderBean.getOrderType() + "");
                        mapFee.put("serviceChildType", mOrderBean.getServiceChildType() + "");
                        mapFee.put("costType", "974156270749679618");
                        mapFee.put("city", mOrderBean.getContactAddressCity());
                        mapFee.put("orderDetailsId", mOrderBean.getOrderDetailsId());
                        mapFee.put("totalFee", CommonUtils.countPrice(mOrderBean.getOrderTotalFee()));
                        getMvpPresenter().getFirstCoupons(mapFee);
                    }
                    return;
                }

                // Stores the linked orders, which also switches the pay button away from
                // createOrder, and reveals the link to the pickup/delivery list.
                mListOrderSend.clear();
                mListOrderSend.addAll(((OrderModel.OrderBean) listOrderSend.getContext()).getList());
                mTvOrderSend.setVisibility(View.VISIBLE);
                if (mOrderBean.getNumber() > 0) {
                    mTvOrderNum.setText(String.format("共%d件货物", mOrderBean.getNumber()));
                }
                // Only linked orders still in draft contribute fees. A SEND order sets sendPrice
                // and a TAKE order sets takePrice, and the last match of each kind wins.
                for (int i = 0; i < mListOrderSend.size(); i++) {
                    if (mListOrderSend.get(i).getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                        if (mListOrderSend.get(i).getServiceChildType() == AbkEnums.MeasureTypeEnum.SEND.getValue()) {
                            sendPrice = mListOrderSend.get(i).getOrderTotalFee();
                        }
                        if (mListOrderSend.get(i).getServiceChildType() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
                            takePrice = mListOrderSend.get(i).getOrderTotalFee();
                        }

                    }
                }

                // Worked example: total 20000, take 3000 and send 2000 give a payable of
                // countPrice(25000) and a remark listing all three fees. Without a take fee the
                // remark shows only the service and delivery fees.
                if (takePrice > 0) {
                    mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + sendPrice + takePrice));
                    mTvOrderPayRemark.setText(String.format("服务费: %s元, 取货费: %s元, 送货费: %s元", CommonUtils.countPrice(mOrderBean.getOrderTotalFee()), CommonUtils.countPrice(takePrice), CommonUtils.countPrice(sendPrice)));
                } else {
                    mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + sendPrice));
                    mTvOrderPayRemark.setText(String.format("服务费: %s元, 送货费: %s元", CommonUtils.countPrice(mOrderBean.getOrderTotalFee()), CommonUtils.countPrice(sendPrice)));
                }
                // For a draft the first-coupon request is sent only now, after the pickup and
                // delivery fees are known, because the best-coupon reply adds them to the payable
                // amount.
                if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    Map<String, String> mapFee = new HashMap<>();
                    mapFee.put("industryIds", mOrderBean.getServiceChildIndustry());
                    mapFee.put("orderType", mOrderBean.getOrderType() + "");
                    mapFee.put("serviceChildType", mOrderBean.getServiceChildType() + "");
                    mapFee.put("costType", "974156270749679618");
                    mapFee.put("city", mOrderBean.getContactAddressCity());
                    mapFee.put("orderDetailsId", mOrderBean.getOrderDetailsId());
                    mapFee.put("totalFee", CommonUtils.countPrice(mOrderBean.getOrderTotalFee()));
                    getMvpPresenter().getFirstCoupons(mapFee);
                }
                break;
            case 10101:
                //预约记录
                OrderReservationModel reservationModel = (OrderReservationModel) object;
                if (reservationModel.getContext() != null && reservationModel.getContext().size() > 0) {
                    if (reservationModel.getContext().get(0).getStatus() == 2) {
                        //预约失败
                        mTvOrderTime.setText("预约失败");
                        mTvOrderTimeFail.setVisibility(View.VISIBLE);
                        mTvOrderTimeFail.setText(reservationModel.getContext().get(0).getFailCodeName() + reservationModel.getContext().get(0).getMessage());
                        if (reservationModel.getContext().get(0).getPredictVisitTimes() > 0) {
                            mTvOrderTimeFail.setText("预计上门时间: " + TimeUtils.millisWeek(reservationModel.getContext().get(0).getPredictVisitTimes()) + "\n"
                                    + reservationModel.getContext().get(0).getFailCodeName() + reservationModel.getContext().get(0).getMessage());
                        }
                        // The return keeps the normal service-date text below from overwriting the
                        // failure display.
                        return;
                    }
                    mTvOrderTime.setText(TimeUtils.millisWeek(reservationModel.getContext().get(0).getServiceDate()));
                    // A record that names either of these two failure reasons shows "等待预约" in
                    // place of the service date.
                    if (!StringUtils.isStringEmpty(reservationModel.getContext().get(0).getFailCodeName())
                            && (reservationModel.getContext().get(0).getFailCodeName().equals("电话打不通")
                            || reservationModel.getContext().get(0).getFailCodeName().equals("地址不正确"))) {
                        mTvOrderTime.setText("等待预约");
                    }
                }
                break;
            case 10481:
                // Express reply. An empty list leaves the express layout untouched; otherwise it
                // is stored and the first shipment is summarized.
                ExpressModel expressModel = (ExpressModel) object;
                if (expressModel.getContext() == null || expressModel.getContext().size() == 0) {
                    return;
                }
                mExpressList = expressModel.getContext();
                mLayoutExpress.setVisibility(View.VISIBLE);
                // Express type 1 shows carrier name and tracking number. Any other type is shown
                // as local delivery and the layout is hidden again.
                if (expressModel.getContext().get(0).getExpressType() == 1) {
                    mTvExpressName.setText(expressModel.getContext().get(0).getExpressName() + expressModel.getContext().get(0).getExpressNum());
                } else {
                    mTvExpressName.setText("已选择本地配送");
                    mLayoutExpress.setVisibility(View.GONE);
                }

                // The time and text of the first trace entry are shown. With no trace entries the
                // time view is hidden and a "no logistics" message is shown.
                if (expressModel.getContext().get(0).getInfo() == null || expressModel.getContext().get(0).getInfo().size() == 0) {
                    mTvExpressTime.setVisibility(View.GONE);
                    mTvExpressLog.setText("暂无物流信息");
                } else {
                    mTvExpressTime.setText(expressModel.getContext().get(0).getInfo().get(0).getTime());
                    mTvExpressLog.setText(expressModel.getContext().get(0).getInfo().get(0).getContext());
                }
                break;
            case 10081:
                //费用明细
                OrderServiceCostModel orderServiceCostModel = (OrderServiceCostModel) object;
                if (orderServiceCostModel.getContext() == null) {
                    return;
                }

                mListCost.clear();
                for (int i = 0; i < orderServiceCostModel.getContext().size(); i++) {
                    // Zero-cost entries are left out of the list, but the remote-fee and
                    // shop-price checks below run on every entry, so either value may be set to 0.
                    if (orderServiceCostModel.getContext().get(i).getCost() != 0) {
                        mListCost.add(orderServiceCostModel.getContext().get(i));
                    }
                    if (orderServiceCostModel.getContext().get(i).getTypeName().contains("远程费")) {
                        mOrderRemove = orderServiceCostModel.getContext().get(i).getCost();
                    }
                    // A contains test on the type id, where the pay button's old-coupon scan uses
                    // equals on its ids.
                    if (orderServiceCostModel.getContext().get(i).getType().contains("974156270749679618")) {
                        orderShopPrice = orderServiceCostModel.getContext().get(i).getCost();
                    }

                }
                // The comparator sorts from highest to lowest cost: entries of 500, 0 and 3000
                // become [3000, 500], since the zero was dropped above.
                Collections.sort(mListCost, new Comparator<OrderServiceCostModel.OrderServiceCost>() {
                    public int compare(OrderServiceCostModel.OrderServiceCost arg0, OrderServiceCostModel.OrderServiceCost arg1) {
                        return arg1.getCost() - arg0.getCost();
                    }
                });
                break;
            case 10121:
                // Best-coupon reply. mCouponBean is replaced even when the reply carries no
                // coupon, and in that case the coupon row shows that none is available.
                CouponExChangeModel couponExChangeModel = (CouponExChangeModel) object;
                mCouponBean = couponExChangeModel.getContext();
                if (mCouponBean == null || StringUtils.isStringEmpty(mCouponBean.getId())) {
                    mTvCouponName.setHint("暂无可用优惠");
                    mTvCouponName.setText("");
                    mImgCoupon.setVisibility(View.GONE);
                } else {
                    mImgCoupon.setVisibility(View.VISIBLE);
                    // Worked example: total 12000, send 1500, take 0. A type 1 coupon with minNum
                    // 2000 gives countPrice(11500). Any other type waives the whole service fee,
                    // so the payable is countPrice(1500).
                    if (mCouponBean.getType() == 1) {
                        mTvCouponName.setText(String.format("-%.2f元", mCouponBean.getMinNum() * 0.01));
                        mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + sendPrice + takePrice - mCouponBean.getMinNum()));
                    } else {
                        mTvCouponName.setText(String.format("-%.2f元", mOrderBean.getOrderTotalFee() * 0.01));
                        mTvOrderPay.setText(CommonUtils.countPrice(sendPrice + takePrice));
                    }

                }
                // Only an order with no linked pickup/delivery orders goes on to ask
                // matchBestOfferForDraft about a full-reduction offer.
                if (mListOrderSend.size() == 0) {
                    getMvpPresenter().matchBestOfferForDraft(mOrderId);
                }

                break;
            case 1004:
            case 10122:
                // Both payment replies hide the panel and reload the order, so bindDataToView
                // redraws the screen for the new status.
                mLayoutPay.setVisibility(View.GONE);
                ToastUtils.toast(mContext, "支付成功！");
                getMvpPresenter().getTask(mOrderId);
                break;
            case 1006:
                // This code ends the screen after a toast.
                ToastUtils.toast(mContext, "操作成功！");
                finish();
                break;
            case 1020:
                //下载测量表格
                FileModel fileModel = (FileModel) object;
                if (fileModel.getContext() != null && !StringUtils.isStringEmpty(fileModel.getContext().getExcelUrl())) {
                    String urlDown = fileModel.getContext().getExcelUrl();
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String result) {
                            if (result.equals("weixin")) {
                                WXTextObject textObject = new WXTextObject();
                                String text;
                                try {
                                    // The WeChat text is city_contact_phone, then a newline and
                                    // the encoded URL. The raw URL goes into the message
                                    // description.
                                    text = mOrderBean.getAddressCity() + "_" + mOrderBean.getContactName() + "_" + mOrderBean.getContactPhone() + "\n" + RegexUtils.encode(urlDown, "utf-8");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    text = "";
                                }
                                // Any exception while building the text turns it into "", which
                                // this check answers with a toast instead of an empty WeChat
                                // message.
                                if (StringUtils.isStringEmpty(text)) {
                                    ToastUtils.toast(mContext, "下载失败，请联系客服!");
                                    return;
                                }
                                textObject.text = text;
                                WXMediaMessage msg = new WXMediaMessage();
                                msg.mediaObject = textObject;
                                msg.description = urlDown;
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = CommonUtils.buildTransaction("text");
                                req.message = msg;
                                req.scene = SendMessageToWX.Req.WXSceneSession;
                                msgApi.sendReq(req);
                            } else {
                                // Opening the URL with ACTION_VIEW throws when no app can handle
                                // it. The catch shows a toast that points to the WeChat option.
                                try {
                                    Uri uri = Uri.parse(urlDown);
                                    mIntent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    ToastUtils.toast(mContext, "下载出错，请分享到微信!");
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    new MeasureDownloadDialog(mContext, mChangeListener).show();
                } else {
                    ToastUtils.toast(mContext, "下载失败，请重试,或联系客服!");
                }
                break;
            case 1046:
                // Acceptance-review reply. An empty reply leaves the previous list and panel
                // untouched.
                OrderReviewModel orderReviewModel = (OrderReviewModel) object;
                if (orderReviewModel.getContext() == null || orderReviewModel.getContext().size() == 0) {
                    return;
                }
                mOrderReviewBeanList.clear();
                // Only entries with a remark or an image are kept. If none qualify, the panel
                // stays hidden and the list stays empty.
                for (int i = 0; i < orderReviewModel.getContext().size(); i++) {
                    if (!StringUtils.isStringEmpty(orderReviewModel.getContext().get(i).getRemark()) || !StringUtils.isStringEmpty(orderReviewModel.getContext().get(i).getImg())) {
                        mOrderReviewBeanList.add(orderReviewModel.getContext().get(i));
                    }
                }

                if (mOrderReviewBeanList.size() > 0) {
                    mLayoutOrderApply.setVisibility(View.VISIBLE);
                    // Status 2 on the first entry means the acceptance failed. Both result rows
                    // are shown along with the reviewer's remark and a fail icon sized to its own
                    // bounds.
                    if (mOrderReviewBeanList.get(0).getStatus() == 2) {
                        //申请验收失败
                        mLayoutOrderApplySuccess.setVisibility(View.VISIBLE);
                        mLayoutOrderApplyFail.setVisibility(View.VISIBLE);
                        mTvOrderApplyRemarkNot.setText(mOrderReviewBeanList.get(0).getAcceptanceRemark());
                        Drawable drawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_order_apply_fail);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        mTvOrderApplyState.setCompoundDrawables(drawable, null, null, null);
                        mTvOrderApplyState.setText("验收不通过");
                    } else {
                        mLayoutOrderApplySuccess.setVisibility(View.GONE);
                        mLayoutOrderApplyFail.setVisibility(View.GONE);
                    }

                    // For a completed order the success row is shown even when the first entry did
                    // not fail.
                    if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.COMPLETED.getValue()) {
                        mLayoutOrderApplySuccess.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isStringEmpty(mOrderReviewBeanList.get(0).getRemark())) {
                        mTvOrderApplyRemark.setVisibility(View.GONE);
                    } else {
                        mTvOrderApplyRemark.setVisibility(View.VISIBLE);
                    }

                    mTvOrderApplyRemark.setText(mOrderReviewBeanList.get(0).getRemark());
                    if (!StringUtils.isStringEmpty(mOrderReviewBeanList.get(0).getImg())) {
                        // Images are a comma-separated string with blank pieces dropped, so
                        // "a.jpg,,b.mp4" becomes [a.jpg, b.mp4].
                        String[] imgs = mOrderReviewBeanList.get(0).getImg().split(",");
                        mImgApplyList = new ArrayList<>();
                        for (int i = 0; i < imgs.length; i++) {
                            if (!StringUtils.isStringEmpty(imgs[i])) {
                                mImgApplyList.add(imgs[i]);
                            }
                        }
                        mImgagesAdapter = new GridPictureAdapter(mContext, mImgApplyList, true);
                        mGridApplyImgs.setAdapter(mImgagesAdapter);
                        mImgagesAdapter.setOnItemButtonClickLitener(new GridPictureAdapter.OnItemButtonClickListener() {
                            @Override
                            public void onClick(String url) {
                                mIntent = new Intent(mContext, ShowPictureListActivity.class);
                                mIntent.putExtra("data", mImgApplyList);
                                mContext.startActivity(mIntent);
                            }
                        });
                        // Item clicks are wired only when the string contains ".mp4". Then only
                        // items whose own URL contains ".mp4" open the video player; other items
                        // do nothing on an item click.
                        if (mOrderReviewBeanList.get(0).getImg().contains(".mp4")) {
                            mGridApplyImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (mImgApplyList.get(position).contains(".mp4")) {
                                        Intent intent = new Intent();
                                        intent.setClass(mContext, PictureVideoPlayActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("udeskkeyVideoPath", mImgApplyList.get(position));
                                        intent.putExtras(bundle);
                                        mContext.startActivity(intent);
                                    }
                                }
                            });
                        }


                    }

                }

                break;
            case 1047:
                //获取售后单列表
                CommentBean commentBean2 = (CommentBean) object;
                if (commentBean2.getContext() == null || ((List<AfterSaleBean>) commentBean2.getContext()).size() == 0) {
                    return;
                }
                mAfterSaleBeanList.clear();
                mAfterSaleBeanList = (List<AfterSaleBean>) commentBean2.getContext();
                Collections.sort(mAfterSaleBeanList, new Comparator<AfterSaleBean>() {
                    public int compare(AfterSaleBean arg0, AfterSaleBean arg1) {
                        return Long.compare(arg1.getGmtCreated(), arg0.getGmtCreated());
                    }
                });

                // When this order is itself an after-sale order, only the entry whose
                // applyDetailsId equals this order id is shown. If none matches, nothing is shown.
                if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
                    //售后单自动绑定自己的数据
                    for (int i = 0; i < mAfterSaleBeanList.size(); i++) {
                        if (!StringUtils.isStringEmpty(mAfterSaleBeanList.get(i).getApplyDetailsId()) && mAfterSaleBeanList.get(i).getApplyDetailsId().equals(mOrderId)) {
                            setAfterView(mAfterSaleBeanList.get(i));
                            return;
                        }
                    }
                    return;
                }
                // For any other order the newest after-sale request is shown.
                setAfterView(mAfterSaleBeanList.get(0));
                break;
            case 1048:
                //获取补单列表
                CommentBean listCommentBean = (CommentBean) object;
                if (listCommentBean.getContext() == null || ((List<AfterSaleBean>) listCommentBean.getContext()).size() == 0) {
                    return;
                }
                mAgainDoorBeanList.clear();
                mAgainDoorBeanList = (List<AfterSaleBean>) listCommentBean.getContext();
                Collections.sort(mAgainDoorBeanList, new Comparator<AfterSaleBean>() {
                    public int compare(AfterSaleBean arg0, AfterSaleBean arg1) {
                        return Long.compare(arg1.getGmtCreated(), arg0.getGmtCreated());
                    }
                });

                setAgainDoorView(mAgainDoorBeanList.get(0));
                break;
            default:
                break;
        }
    }


    /**
     * Error code "20703" offers a top-up dialog whose confirm opens ChargeActivity. "02694"
     * reports an expired coupon. Every other error shows the message with its code and is passed
     * on to ErrorUtils.errorCode.
     */
    @Override
    public void resultFailure(String msg, String errorCode, int type) {
        hideLoadingDialog();
        if (errorCode.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String result) {
                    if (!StringUtils.isStringEmpty(result)) {
                        mIntent = new Intent(mContext, ChargeActivity.class);
                        startActivity(mIntent);
                    }
                }
            };
            new CustomDialog(mContext, "账户余额不足", "请充值后再来支付", "取消", "去充值", mChangeListener).show();
        } else if (errorCode.contains("02694")) {
            ToastUtils.toast(mContext, "优惠券已失效，请重新下单");
        } else {
            ToastUtils.toast(mContext, msg + errorCode);
            ErrorUtils.errorCode(this, errorCode);
        }
    }


    /**
     * Places the shared after-sale view and fills it from one entry. Both containers are emptied
     * first because addView fails on a view that still has a parent, and that also detaches
     * anything else they hold.
     */
    private void setAfterView(AfterSaleBean afterSaleBean) {
        mLayoutAfterSale1.removeAllViews();
        mLayoutAfterSale2.removeAllViews();
        if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
            //自己就是售后单
            mLayoutAfterSale1.addView(mAfterView);
        } else {
            mLayoutAfterSale2.addView(mAfterView);
        }

        // "Look more" appears only when there are at least two requests and this order is not
        // itself an after-sale order.
        if (mAfterSaleBeanList.size() > 1 && (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AFTER.getValue())) {
            mTvAfterLookMore.setVisibility(View.VISIBLE);
        } else {
            mTvAfterLookMore.setVisibility(View.GONE);
        }

        // Handle status 3 is the only status that offers opening the follow-up order. Otherwise
        // the link is INVISIBLE, which keeps its space in the row.
        if (afterSaleBean.getHandleStatus() == 3 && (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AFTER.getValue())) {
            mTvAfterLookOrder.setVisibility(View.VISIBLE);
        } else {
            mTvAfterLookOrder.setVisibility(View.INVISIBLE);
        }

        mTvAfterTime1.setText("申请时间: " + TimeUtils.millisWeek(afterSaleBean.getGmtCreated()));

        mTvAfterRemrk1.setText("申请原因: " + afterSaleBean.getRemark());
        mTvAfterState.setText(afterSaleBean.getHandleStatusName());

        // Images are updated only when the entry has some. With none, the grid keeps whatever
        // adapter it had before.
        if (!StringUtils.isStringEmpty(afterSaleBean.getImgs())) {
            String[] imgs = afterSaleBean.getImgs().split(",");
            mImgAfterList = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                if (!StringUtils.isStringEmpty(imgs[i])) {
                    mImgAfterList.add(imgs[i]);
                }
            }

            mImgagesAdapter = new GridPictureAdapter(mContext, mImgAfterList, true);
            mGridAfterImgs.setAdapter(mImgagesAdapter);
        }

    }

    /**
     * Shares mLayoutAfterSale1 with the after-sale view when this order is itself a supplementary
     * visit, so it detaches its own view from that container too.
     */
    private void setAgainDoorView(AfterSaleBean afterSaleBean) {
        // Only this view is removed from mLayoutAfterSale1, so an after-sale view already placed
        // there stays. The other container is emptied in full.
        mLayoutAfterSale1.removeView(mAgainDoorView);
        mLayoutAgainDoor.removeAllViews();
        if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()) {
            //自己就是补单
            mLayoutAfterSale1.addView(mAgainDoorView);
        } else {
            mLayoutAgainDoor.addView(mAgainDoorView);
        }

        if (mAgainDoorBeanList.size() > 1 && (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue())) {
            mTvAgainDoorLookMore.setVisibility(View.VISIBLE);
        } else {
            mTvAgainDoorLookMore.setVisibility(View.GONE);
        }
        mTvAgainDoorTime.setText("申请时间: " + TimeUtils.millisWeek(afterSaleBean.getGmtCreated()));
        // Supplementary visits take their reason from getComment, while after-sale entries use
        // getRemark.
        mTvAgainDoorRemark.setText("申请原因: " + afterSaleBean.getComment());
    }

    /**
     * Used by bindDataToView when this order is itself a supplementary visit. The view is filled
     * from mOrderBean's own creation time and remark, and both links are hidden because there is
     * no list to browse.
     */
    private void setAgainDoorView() {
        mLayoutAfterSale1.removeAllViews();
        mLayoutAgainDoor.removeAllViews();
        //自己就是补单
        mLayoutAfterSale1.addView(mAgainDoorView);
        mTvAgainDoorTime.setText("申请时间: " + TimeUtils.millisWeek(mOrderBean.getGmtCreated()));
        mTvAgainDoorRemark.setText("申请原因: " + mOrderBean.getAgainRemark());
        mTvAgainDoorLookMore.setVisibility(View.GONE);
        mTvAgainDoorLookOrder.setVisibility(View.GONE);
    }

    /**
     * Sub-accounts, meaning users with a positive master user id, need the remove permission. The
     * confirmation dialog reports a non-empty result on confirm, which triggers cancelOrder.
     */
    private void orderCancal() {
        if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:remove")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }

        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String result) {
                if (!TextUtils.isEmpty(result)) {
                    getMvpPresenter().cancelOrder(mOrderId);
                }
            }
        };
        new CustomDialog(mContext, "温馨提示", "你确定要撤销该订单吗?", "取消", "确定", mChangeListener).show();

    }

    /**
     * Same gate and confirmation as orderCancal, but confirming calls deleteTask instead.
     */
    private void orderDelete() {
        if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:remove")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }

        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String result) {
                if (!TextUtils.isEmpty(result)) {
                    getMvpPresenter().deleteTask(mOrderId);
                }
            }
        };
        new CustomDialog(mContext, "温馨提示", "你确定要删除该订单吗?", "取消", "确定", mChangeListener).show();
    }

    /**
     * Sub-accounts need the append-cost permission; other users go straight to AddPriceActivity
     * with this order id.
     */
    private void addPrice() {
        if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:append:cost")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }

        Intent intent = new Intent(mContext, AddPriceActivity.class);
        intent.putExtra("id", mOrderId);
        startActivity(intent);
    }

    /**
     * Passes the order bean and the remote-fee amount from the cost reply, which is 0 until that
     * reply has arrived.
     */
    private void addSuggest() {
        Intent intent = new Intent(mContext, OrderHelpActivity.class);
        intent.putExtra("id", mOrderId);
        intent.putExtra("type", AbkEnums.OrderTypeEnum.SERVICE.getValue());
        intent.putExtra("data", mOrderBean);
        intent.putExtra("data2", mOrderRemove);
        startActivity(intent);
    }

    /**
     * Stores the order and redraws the screen from it. The service type chooses the product
     * section and which lists to request; the flow status chooses the buttons, titles and
     * status-specific requests. Freeze state and the source-app check are applied last so they
     * override the status branches.
     */
    private void bindDataToView(OrderModel.OrderBean orderBean) {
        mOrderBean = orderBean;
        // Install and cleaning orders fetch their goods and linked pickup/delivery orders. mBtn1
        // stays disabled until the linked-order reply (code 10111) re-enables it, so payment
        // cannot start without the delivery fees.
        if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue() ||
                mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.QX.getValue()) {
            //安装工单
            getMvpPresenter().orderGoodsReq(mOrderBean.getOrderDetailsId());
            mBtn1.setEnabled(false);
            getMvpPresenter().showRelatedOrdersInstall(mOrderId, AbkEnums.OrderListTypeEnum.LOOK_TAKE_SEND.getValue());

            mLayoutMeasureType.setVisibility(View.GONE);
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.QX.getValue()) {
                mTvShopNameTitle.setText("清洗产品");
                mIvRight.setVisibility(View.GONE);
            }
        } else if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.NORMEL.getValue()) {
            mLayoutShopList.setVisibility(View.GONE);
            mLayoutMeasureType.setVisibility(View.VISIBLE);
            mTvMeasureType.setText("普通测量");
        } else if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.ALL.getValue() ||
                mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.TMALL.getValue()) {
            mLayoutShopList.setVisibility(View.GONE);
            mLayoutMeasureType.setVisibility(View.VISIBLE);
            mTvMeasureType.setText("精细测量");
        } else if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_PAPER.getValue()) {
            mTvMeasureType.setText("墙纸测量");
            mLayoutMeasureType.setVisibility(View.VISIBLE);
            getMvpPresenter().getOrderMeasureShopList(mOrderId);
            mTvShopNameTitle.setText("测量产品");
        } else if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_CLOTH.getValue()) {
            mTvMeasureType.setText("墙布测量");
            getMvpPresenter().getOrderMeasureShopList(mOrderId);
            mLayoutMeasureType.setVisibility(View.VISIBLE);
            mTvShopNameTitle.setText("测量产品");
        } else if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.WALL_PAPER_ADD_CLOTH.getValue()) {
            mTvMeasureType.setText("墙纸+墙布测量");
            getMvpPresenter().getOrderMeasureShopList(mOrderId);
            mLayoutMeasureType.setVisibility(View.VISIBLE);
            mTvShopNameTitle.setText("测量产品");
        }

        //优惠券

        if (mOrderBean.getServiceChildType() != AbkEnums.MeasureTypeEnum.INSTALL.getValue() && mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            Map<String, String> map = new HashMap<>();
            map.put("industryIds", mOrderBean.getServiceChildIndustry());
            map.put("orderType", mOrderBean.getOrderType() + "");
            map.put("serviceChildType", mOrderBean.getServiceChildType() + "");
            map.put("costType", "974156270749679618");
            map.put("city", mOrderBean.getContactAddressCity());
            map.put("orderDetailsId", mOrderBean.getOrderDetailsId());
            map.put("totalFee", CommonUtils.countPrice(mOrderBean.getOrderTotalFee()));
            getMvpPresenter().getFirstCoupons(map);
        }


        // Pricing manner 4 shows the item count with the unit "根" next to the measurement type.
        if (mOrderBean.getPricingManner() == 4) {
            mTvMeasureNum.setText("(" + mOrderBean.getNumber() + "根)");
        }

        mTvOrderId.setText(mOrderBean.getOrderNum());

        // The header price is the order's pay fee, while the payment panel works from the total
        // fee.
        mTvOrderPrice.setText("￥" + CommonUtils.countPrice(mOrderBean.getOrderPayFee()));

        mTvOrderTime.setText(TimeUtils.millisWeek(mOrderBean.getDate()));
        mTvUserName.setText(mOrderBean.getContactName());
        mTvUserPhone.setText(mOrderBean.getContactPhone());
        // A non-empty extension number is appended in brackets after the phone number.
        if (!StringUtils.isStringEmpty(mOrderBean.getExtensionNumber())) {
            mTvUserPhone.setText(String.format("%s(分机号:%s)", mOrderBean.getContactPhone(), mOrderBean.getExtensionNumber()));
        }
        mTvOrderAddress.setText(mOrderBean.getAddress());
        mTvOrderRemark.setText(mOrderBean.getRemark());
        mTvWorkerName.setText(mOrderBean.getWorkerName() + " " + mOrderBean.getWorkerPhone());
        // The worker row is shown only when the permission list contains the show-worker-info
        // string.
        if (AppPreference.getPermission(mContext).contains("v1:account:service:order:show:worker:info")) {
            mLayoutWorkerInfo.setVisibility(View.VISIBLE);
        } else {
            mLayoutWorkerInfo.setVisibility(View.GONE);
        }

        if (StringUtils.isStringEmpty(mOrderBean.getMerchantAppRemind())) {
            mLayoutLeaveMessage.setVisibility(View.GONE);
        } else {
            mLayoutLeaveMessage.setVisibility(View.VISIBLE);
            mTvLeaveMessage.setText(mOrderBean.getMerchantAppRemind());
        }


        // An after-sale order looks up its list by the initial order id, then picks its own entry
        // in the reply.
        if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
            //获取售后单
            getMvpPresenter().getAfterSaleList(mOrderBean.getInitialId());
        }

        if (mOrderBean.getOrderBusinessType() == AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()) {
            //自己就是补单
            setAgainDoorView();

        }

        // The image list is rebuilt on every bind, with blank pieces of the comma-separated string
        // skipped.
        mImgList = new ArrayList<>();
        if (!StringUtils.isStringEmpty(mOrderBean.getOrderImgs())) {
            String[] imgs = orderBean.getOrderImgs().split(",");
            for (int i = 0; i < imgs.length; i++) {
                if (!StringUtils.isStringEmpty(imgs[i])) {
                    mImgList.add(imgs[i]);
                }
            }
        }


        mImgagesAdapter = new GridPictureAdapter(mContext, mImgList);
        mGridImgs.setAdapter(mImgagesAdapter);
        // The whole remark block is hidden only when both the remark and the image string are
        // empty.
        if (StringUtils.isStringEmpty(mOrderBean.getRemark())) {
            mTvOrderRemark.setVisibility(View.GONE);
            if (StringUtils.isStringEmpty(mOrderBean.getOrderImgs())) {
                mLayoutRemark.setVisibility(View.GONE);
            }
        }

        mLayoutButton.setVisibility(View.VISIBLE);
        // Exactly one branch sets the buttons, status text and time title. A status that matches
        // none of them leaves the buttons as they were and only forces the bar visible.
        if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            //草稿箱
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);

            mBtn3.setVisibility(View.GONE);
            mBtn4.setVisibility(View.GONE);

            mBtn1.setText("去支付");
            mBtn2.setText("删除订单");

            mTvOrderState.setText("待支付");
            mTvOrderTimeTitle.setText("创建时间:");
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_CHECKED.getValue() ||
                mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ORDER.getValue() ||
                mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.PUBLISHED.getValue() ||
                mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_CONFIRMED.getValue()) {
            //待接单
            mBtn1.setVisibility(View.VISIBLE);
            // The four waiting statuses share one layout: add fees, ask for help, and "待派单" as the
            // status text.
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.GONE);
            mBtn4.setVisibility(View.GONE);
            mBtn1.setText("追加费用");
            mBtn2.setText("申请帮助");

            mTvOrderState.setText("待派单");
            mTvOrderTimeTitle.setText("下单时间:");
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue() || mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE2.getValue()) {
            //服务中
            getMvpPresenter().reservationTimeList(mOrderId);

            // For orders in service the reservation list is requested, and its reply (code 10101)
            // may replace the visit time shown below.
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.GONE);
            mBtn4.setVisibility(View.GONE);

            mBtn1.setText("追加费用");
            mBtn2.setText("申请帮助");


            mTvOrderState.setText("服务中");
            mTvOrderTimeTitle.setText("上门时间:");

            // IN_SERVICE2 shows "等待预约" in place of a date.
            if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE2.getValue()) {
                mTvOrderTime.setText("等待预约");
            }

            // Install orders that allow merchant acceptance load the review list; its reply (code
            // 1046) fills the acceptance panel.
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                if (mOrderBean.getMerchantPass() == 1) {
                    //查看商户申请验收结果
                    getMvpPresenter().applyList(mOrderId);
                }
            }
            // Orders that are not themselves supplementary visits load their supplementary-visit
            // list.
            if (mOrderBean.getOrderBusinessType()!=AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()){
                getMvpPresenter().getAgainDoorList(mOrderId);
            }


        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ACCEPTANCE.getValue()) {
            //待验收
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);

            mBtn3.setVisibility(View.VISIBLE);
            mBtn4.setVisibility(View.GONE);

            mBtn1.setText("追加费用");
            mBtn2.setText("申请帮助");
            // The acceptance button is shown only when merchantPass is 1, matching the condition
            // onClick checks before opening ApplyOrderActivity.
            if (mOrderBean.getMerchantPass() == 1) {
                mBtn3.setText("验收");
            } else {
                mBtn3.setVisibility(View.GONE);
            }


            mTvOrderState.setText("服务中");
            mTvOrderTimeTitle.setText("申请验收时间:");
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                if (mOrderBean.getMerchantPass() == 1) {
                    //查看商户申请验收结果
                    getMvpPresenter().applyList(mOrderId);
                }
            }

        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.COMPLETED.getValue()) {
            //已完成
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue() || mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.QX.getValue()) {
                //安装工单
                getMvpPresenter().applyList(mOrderId);
            } else {
                //测量单
                mLayoutMeasureData.setVisibility(View.VISIBLE);
            }

            // A completed install order that is not itself an after-sale order loads its
            // after-sale list by its own id.
            if (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
                if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                    //不是售后单，获取售后单列表
                    getMvpPresenter().getAfterSaleList(mOrderId);
                }
            }
            if (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()) {
                //不是补单，获取补单列表
                getMvpPresenter().getAgainDoorList(mOrderId);
            }


            mBtn3.setVisibility(View.VISIBLE);
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn1.setText("追加费用");
            mBtn2.setText("申请帮助");
            mBtn3.setText("打赏师傅");
            mBtn4.setText("评价");
            // The evaluation button disappears once the order has been evaluated. The call icon is
            // hidden for completed orders.
            if (mOrderBean.isEvaluation()) {
                mBtn4.setVisibility(View.GONE);
            } else {
                mBtn4.setVisibility(View.VISIBLE);
            }


            mTvOrderState.setText("已完成");
            mTvOrderTimeTitle.setText("完成时间:");
            mImgCall.setVisibility(View.GONE);

            // The manuscript row is shown only when the order has at least one manuscript.
            if (mOrderBean.getManuscriptCount() > 0) {
                mLayoutMeasureHand.setVisibility(View.VISIBLE);
            }


        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {
            //已撤销
            mLayoutButton.setVisibility(View.GONE);

            // A revoked order has no actions, so the whole button bar is hidden.
            mTvOrderState.setText("已撤销");
            mTvOrderTimeTitle.setText("撤销时间:");
            mImgCall.setVisibility(View.GONE);
        }

        // A frozen order overrides the status text and time title set above and shows the freeze
        // reason.
        if (mOrderBean.getOrderExceptionStatus() == AbkEnums.OrderExceptionStatusEnum.FREEZE.getValue()) {
            mTvOrderTimeTitle.setText("冻结时间:");
            mTvOrderState.setText("已冻结");
            mLayoutFrozen.setVisibility(View.VISIBLE);
            mTvFrozen.setText(mOrderBean.getFreezeRemark());
        }

        // When opened with the matching app id, the button bar is hidden whatever the status.
        if (!StringUtils.isStringEmpty(mFromAppId) && mFromAppId.equals(Config.AppIdApp)) {
            mLayoutButton.setVisibility(View.GONE);
        }
    }


    /**
     * The panel is set to GONE only when the slide-out animation ends, so the animation stays
     * visible while it plays.
     */
    private void hideFeeDetailWindow() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPay.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutPay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The panel is made visible together with the slide-in animation.
     */
    private void showFeeDetailWindow() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
        mLayoutPay.startAnimation(animation);
        mLayoutPay.setVisibility(View.VISIBLE);
    }

    /**
     * Only RESULT_OK is handled. A null "data" coupon means the user chose not to use one, and the
     * payable falls back to the plain total.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ADD_COUPON:
                    //选优惠券
                    CouponModel.CouponBean couponBean = (CouponModel.CouponBean) data.getSerializableExtra("data");
                    if (couponBean == null) {//不使用优惠券
                        mCouponBean = null;
                        mTvCouponName.setText("");
                        mTvCouponName.setHint("不使用优惠");
                        mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee()));
                    } else {
                        // The picked CouponBean is copied into a CouponExChangeBean, the same type
                        // the best-coupon reply produces, so countPrice and the pay button treat
                        // both sources alike.
                        mCouponBean = new CouponExChangeModel.CouponExChangeBean();
                        mCouponBean.setId(couponBean.getId());
                        mCouponBean.setName(couponBean.getName());
                        mCouponBean.setType(couponBean.getType());
                        mCouponBean.setMinNum(couponBean.getMinNum());

                        // Worked example: total 10000, send 1000, type 1 coupon with minNum 3000
                        // gives countPrice(8000). The take fee is not added here. Any other type
                        // shows orderShopPrice as the package value and deducts it from the total.
                        if (mCouponBean.getType() == 1) {    //安装抵扣
                            mTvCouponName.setText(String.format("%s元安装抵扣券", CommonUtils.countPrice(mCouponBean.getMinNum())));
                            mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() + sendPrice - mCouponBean.getMinNum()));
                        } else {    //套餐包
                            mTvCouponName.setText(String.format("%s元套餐包", CommonUtils.countPrice(orderShopPrice)));
                            mTvOrderPay.setText(CommonUtils.countPrice(mOrderBean.getOrderTotalFee() - orderShopPrice));

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Builds a chat product card for this order: a label row and an address row that folds and
     * breaks lines, named with the order number and linked to Config.cardFundOrder plus content.
     */
    private Product createProduct(String content) {
        List<Product.ParamsBean> params = new ArrayList<>();
        Product.ParamsBean paramsBean1 = new Product.ParamsBean();
        paramsBean1.setText("服务地址:");
        paramsBean1.setColor("#333333");
        paramsBean1.setFold(false);
        paramsBean1.setBreakX(false);
        paramsBean1.setSize(14);

        Product.ParamsBean paramsBean2 = new Product.ParamsBean();
        paramsBean2.setText(mOrderBean.getAddress());
        paramsBean2.setColor("#333333");
        paramsBean2.setFold(true);
        paramsBean2.setBreakX(true);
        paramsBean2.setSize(14);
        params.add(paramsBean1);
        params.add(paramsBean2);



        Product product = new Product();
        product.setName("订单编号" + mOrderBean.getOrderNum());
        product.setUrl(Config.cardFundOrder + content);
        product.setParams(params);
        return product;
    }

    /**
     * Returns a one-entry list whose entry is labelled "发送订单".
     */
    private List<NavigationMode> getNavigations() {
        List<NavigationMode> navigationMode = new ArrayList<>();
        NavigationMode navigation = new NavigationMode("发送订单", 1);
        navigationMode.add(navigation);
        return navigationMode;
    }

    /**
     * Returns a one-entry list of extra chat functions labelled "发送订单", with the order icon.
     */
    private List<FunctionMode> getExtraFunctions() {
        List<FunctionMode> funs = new ArrayList<>();
        FunctionMode functionModel = new FunctionMode("发送订单", 21, R.drawable.ic_order_item);
        funs.add(functionModel);
        return funs;
    }

    /**
     * Shares the order link as a WeChat webpage message with the app logo as thumbnail. Type
     * "weixin" sends to a chat; any other type posts to the timeline.
     */
    private void share(String type, String shareUrl, String title, String content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // bmpToByteArray is called with true for the decoded logo bitmap before its bytes become
        // the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_loading_logo);
        msg.thumbData = CommonUtils.bmpToByteArray(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = CommonUtils.buildTransaction("webpage");
        req.message = msg;

        if (type.equals("weixin")) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        msgApi.sendReq(req);
    }

    /**
     * Up navigation behaves exactly like the back button before the default handling runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
