/*
 * Shows one pickup or delivery order as a map on top with a scrolling detail panel below. Each
 * resume requests the order detail for the id passed in. The presenter answers through
 * resultSuccess, tagged by an integer request code. The detail answer fills the views, asks for
 * the cost lines and the related send, take and install orders, and starts a one-shot location
 * fix. The location callback places markers for the user, the order address and the driver, then
 * fits the camera around them. The order's flow status, kept in mOrderBean, decides both the
 * labels shown and what the single action button does.
 */
package com.synovo.lb.module.newOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.TOSConnectBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.order.OrderCompasenteActivity;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.utils.HttpParamBuilder;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.OrderFeeDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.ScreenUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.MyScrollView;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.MarkerOptions;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import crossoverone.statuslib.StatusUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests go out through getMvpPresenter() and come back through resultSuccess or resultFailure,
 * tagged by a request code that the switch there dispatches on.
 */
@CreatePresenter(OrderPresenter.class)
public class OrderMapActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnTouchListener, View.OnClickListener {

    private static final String TAG = OrderMapActivity.class.getSimpleName();

    @FieldView(R.id.img_map_bottom)
    private ImageView mImgMapBottom;

    @FieldView(R.id.img_back)
    private ImageView mImgBack;

    @FieldView(R.id.tv_address)
    private TextView mTvOrderAddress;
    @FieldView(R.id.tv_phone)
    private TextView mTvOrderPhone;
    @FieldView(R.id.tv_name)
    private TextView mTvOrderName;
    @FieldView(R.id.layout_user_info_take)
    private LinearLayout mLayoutUserInfoTake;
    @FieldView(R.id.layout_look_install)
    private LinearLayout mLayoutLookInstall;
    @FieldView(R.id.layout_look_take)
    private LinearLayout mLayoutLookTake;
    @FieldView(R.id.layout_info_take)
    private LinearLayout mLayoutInfoTake;
    @FieldView(R.id.layout_timing_arrive)
    private LinearLayout mLayoutTimingArrive;
    @FieldView(R.id.tv_order_fee_title)
    private TextView mTvOrderFeeTitle;


    @FieldView(R.id.img_map_top)
    private ImageView mImgMapTop;
    @FieldView(R.id.tv_title_type)
    private TextView mTvTitleType;
    @FieldView(R.id.tv_timing_arrive)
    private TextView mTvTimingArrive;
    @FieldView(R.id.tv_order_num)
    private TextView mTvOrderNum;
    @FieldView(R.id.tv_order_state)
    private TextView mTvOrderState;

    @FieldView(R.id.tv_time_remark)
    private TextView mTvOrderTimeRemark;

    @FieldView(R.id.img_driver_head)
    private ImageView mImgDriverHead;
    @FieldView(R.id.tv_place)
    private TextView mTvPlace;
    @FieldView(R.id.tv_time_title)
    private TextView mTvOrderTimeTitle;
    @FieldView(R.id.tv_time)
    private TextView mTvOrderTime;
    @FieldView(R.id.tv_order_fee)
    private TextView mTvOrderFee;
    @FieldView(R.id.tv_order_detail)
    private TextView mTvOrderPriceDetail;
    @FieldView(R.id.tv_other_remark)
    private TextView mTvOrderOtherRemark;

    @FieldView(R.id.layout_look_send)
    private LinearLayout mLayoutLookSend;
    @FieldView(R.id.tv_order_remark)
    private TextView mTvOrderRemark;
    @FieldView(R.id.layout_info_send)
    private LinearLayout mLayoutInfoSend;
    @FieldView(R.id.layout_user_info_send)
    private LinearLayout mLayoutUserInfoSend;
    @FieldView(R.id.tv_name_send)
    private TextView mTvOrderNameSend;
    @FieldView(R.id.tv_phone_send)
    private TextView mTvOrderPhoneSend;
    @FieldView(R.id.tv_address_send)
    private TextView mTvOrderAddressSend;

    @FieldView(R.id.grid_view_img)
    private GridView mGridImgs;
    @FieldView(R.id.tv_apply_remark)
    private TextView mTvOrderApplyRemark;
    @FieldView(R.id.layout_apply_image)
    private LinearLayout mLayoutApplyRemark;

    @FieldView(R.id.layout_order_fee)
    private LinearLayout mLayoutOrderFee;
    @FieldView(R.id.tv_order_help)
    private TextView mTvOrderHelp;
    @FieldView(R.id.tv_order_kefu)
    private TextView mTvOrderKeFu;
    @FieldView(R.id.scrollView)
    private MyScrollView mScrollView;
    @FieldView(R.id.layout_detail)
    private LinearLayout mLayoutDetail;
    @FieldView(R.id.layout_top)
    private LinearLayout mLayoutTop;
    @FieldView(R.id.tv_btn1)
    private TextView mBtn1;
    @FieldView(R.id.layout_base)
    private RelativeLayout mLayoutBase;
    private ChangeListener mChangeListener;

    private GridPictureAdapter mImgagesAdapter;
    private ArrayList<String> mImgList;

    private Intent mIntent;
    String mUserId;
    /**
     * Pixel height of the top map image, set in onCreate. The scroll listener fades the panel
     * background in over exactly this distance.
     */
    int height;
    private IWXAPI msgApi;

    private ArrayList<TagsModel.TagsBean> mTagList = new ArrayList<>();

    /**
     * Inner order object from the last detail answer. It is null until the first answer arrives,
     * and both the button handler and the location callback read it.
     */
    private OrderModel.OrderBean mOrderBean;

    /**
     * Non-zero cost lines, highest first. The list is rebuilt on each cost answer and handed to
     * the fee detail dialog.
     */
    private List<OrderServiceCostModel.OrderServiceCost> mListCost = new ArrayList<>();
    /**
     * Whether the scroll view may scroll. It is cleared while the user is touching the map image,
     * so a drag moves the map rather than the page.
     */
    private boolean isScroll = true;
    private String mOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_map);
        ViewFind.bind(this);
        // The same id keys every presenter request and is forwarded to every screen opened from
        // here. getStringExtra returns null when the extra is absent, which replaces the empty
        // default.
        mOrderId = getIntent().getStringExtra("id");
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#4D000000"));
        StatusUtil.setSystemStatus(this, true, false);
        // AMap's MapView has to receive each lifecycle call. onResume, onPause,
        // onSaveInstanceState and onDestroy below forward the rest.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();

        }
        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);
        mUserId = AppPreference.getUserId(mContext) + "";

        ViewGroup.LayoutParams layoutParams = mImgMapTop.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Multiplying before dividing keeps integer precision; dividing 369 by 667 first would
        // give 0. On a 1334 px tall screen this gives 369 * 1334 / 667 = 738 px.
        height = 369 * ScreenUtils.getScreenHeight(mContext) / 667;
        layoutParams.height = height;
        mImgMapTop.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = mImgMapBottom.getLayoutParams();
        layoutParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Same proportional sizing for the bottom image. On a 1334 px screen, 230 * 1334 / 667 =
        // 460 px.
        layoutParams2.height = 230 * ScreenUtils.getScreenHeight(mContext) / 667;
        mImgMapBottom.setLayoutParams(layoutParams2);

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        // A default option is applied first. The fully configured mLocationOption set further down
        // replaces it.
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (null != mLocationClient) {
            mLocationClient.setLocationOption(option);
        }

        //只定位一次
        mLocationOption.setOnceLocation(true);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        //返回地址信息
        mLocationOption.setNeedAddress(true);

        // Applied only after every setting above, so the client runs once, in high accuracy mode,
        // with the address returned.
        mLocationClient.setLocationOption(mLocationOption);

        // Touch listeners on the map image and the detail panel drive the scroll toggling in
        // onTouch. The listener on the map view itself returns false there and changes nothing.
        mImgMapTop.setOnTouchListener(this);
        mLayoutDetail.setOnTouchListener(this);
        mMapView.setOnTouchListener(this);
        mImgBack.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mLayoutUserInfoTake.setOnClickListener(this);//联系客户拨打号码
        mLayoutLookInstall.setOnClickListener(this);
        mLayoutLookTake.setOnClickListener(this);
        mLayoutLookSend.setOnClickListener(this);
        mTvOrderHelp.setOnClickListener(this);
        mTvOrderKeFu.setOnClickListener(this);
        mTvOrderPriceDetail.setOnClickListener(this);

        //设置滑动监听
        mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Once scrolled past the map image, both backgrounds are solid. Below that, the
                // alpha grows linearly with scroll distance.
                if (scrollY >= height) {
                    mScrollView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
                    mLayoutTop.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
                } else {
                    // Overscroll can report a negative offset. Clamping keeps the computed alpha
                    // within 0 to 255.
                    if (scrollY < 0) {
                        scrollY = 0;
                    }
                    //滚动距离小于图片高度时，背景按比例逐渐变为不透明
                    mScrollView.setBackgroundColor(Color.argb((scrollY * 255) / height, 242, 242, 242));
                    // Example with height 738: a scroll of 369 gives 369 * 255 / 738 = 127, so the
                    // panel is about half opaque.
                    mLayoutTop.setBackgroundColor(Color.argb((scrollY * 255) / height, 242, 242, 242));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_user_info_take:
                // ACTION_DIAL only opens the dialer with the number filled in. The number is
                // whatever the take contact row currently shows, either the order's own contact or
                // the first related take order.
                mIntent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mTvOrderPhone.getText().toString());
                mIntent.setData(data);
                startActivity(mIntent);
                break;
            case R.id.layout_look_take:
                // The list screen gets the list type under "id" and this order's id under "data".
                // CLEAR_TOP reuses an existing instance of that screen instead of stacking
                // another.
                mIntent = new Intent(mContext, OrderSendListActivity.class);
                mIntent.putExtra("id", AbkEnums.OrderListTypeEnum.LOOK_TAKE.getValue());
                mIntent.putExtra("data", mOrderId);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.layout_look_send:
                mIntent = new Intent(mContext, OrderSendListActivity.class);
                mIntent.putExtra("id", AbkEnums.OrderListTypeEnum.LOOK_SEND.getValue());
                mIntent.putExtra("data", mOrderId);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.layout_look_install:
                mIntent = new Intent(mContext, OrderServiceListActivity.class);
                mIntent.putExtra("id", AbkEnums.OrderListTypeEnum.LOOK_INSTALL.getValue());
                mIntent.putExtra("data", mOrderId);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mIntent);
                break;
            case R.id.tv_btn1:
                // What the button does depends on the order's flow status. bindDataToView sets its
                // label to match.
                onBtnClick();
                break;
            case R.id.tv_order_help://问题帮助
                mIntent = new Intent(mContext, OrderCompasenteActivity.class);
                mIntent.putExtra("id", mOrderId);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;
            case R.id.tv_order_kefu://联系客服
                // An empty orderDetailsId asks for the general customer service chat. The answer
                // arrives as request code 10192 and opens a web page.
                Map<String, String> map = new HashMap<>();
                map.put("orderDetailsId", "");
                getMvpPresenter().getWxkf(map);
                break;
            case R.id.tv_order_detail://费用明细
                // mListCost is empty until the cost answer (code 10081) has arrived, so an early
                // tap shows an empty dialog.
                OrderFeeDialog mMeasureDialog = new OrderFeeDialog(mContext, mListCost, 0.0F);
                mMeasureDialog.show();
                break;
        }
    }

    /**
     * Relies on mOrderBean from the detail answer. The status branches here mirror the button
     * labels chosen in bindDataToView.
     */
    private void onBtnClick() {
        if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ORDERS.getValue()) {//等待接单：需要权限
            // Cancelling needs the named permission string in the stored permission set. Without
            // it the user only sees a toast.
            if (AppPreference.getPermission(mContext).contains("v1:subAccount:deliver:order:revoke")) {
                mIntent = new Intent(mContext, OrderCancelActivity.class);
                mIntent.putExtra("id", mOrderId);
                startActivity(mIntent);
            } else {
                ToastUtils.toast(mContext, "你没有访问权限");
            }
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_PICKUP.getValue()
                || mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_DELIVERED.getValue()) {//等待取货或配送中：联系司机
            // Waiting for pickup and in delivery both show "联系司机", so the button dials the
            // assigned worker's phone.
            mIntent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + mOrderBean.getWorkerPhone());
            mIntent.setData(data);
            startActivity(mIntent);

        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.HAS_PICKUP.getValue()
                || mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {//已取货或已取消：重新下单
            // Picked-up and revoked orders both open the create-take screen, seeded with this
            // order id and the configured id. Delivered orders hide the button instead.
            mIntent = new Intent(mContext, CreateOrderTakeActivity.class);
            mIntent.putExtra("id", mOrderId);
            mIntent.putExtra("data", Config.getId());
            startActivity(mIntent);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A disabled view does not deliver touches to its listener. After a touch on one view,
        // only the other view reacts to the next touch, which gives a clean switch between map
        // mode and scroll mode.
        switch (v.getId()) {
            case R.id.img_map_top:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the map image stops the scroll view from scrolling, so the drag
                    // reaches the map.
                    mImgMapTop.setEnabled(false);
                    mLayoutDetail.setEnabled(true);
                    isScroll = false;
                    mScrollView.setIsScroll(isScroll);
                }
                break;
            case R.id.layout_detail:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Touching the detail panel gives scrolling back and re-arms the map image.
                    mLayoutDetail.setEnabled(false);
                    mImgMapTop.setEnabled(true);
                    isScroll = true;
                    mScrollView.setIsScroll(isScroll);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so normal click and scroll handling still
        // runs.
        return false;
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestCode) {
        // Every answer closes the loading dialog first, whichever request it belongs to.
        hideLoadingDialog();
        switch (requestCode) {
            case 1244://取货订单详情
                CommentBean<OrderModel.OrderBean> takeOrderBeanBeanCommentBean = (CommentBean) data;
                // Only a response with an inner order object is shown. The cost request is sent
                // from here so that costs are fetched only for a loaded order.
                if (takeOrderBeanBeanCommentBean.getContext() != null
                        && takeOrderBeanBeanCommentBean.getContext().getFullOrderVO() != null) {
                    getMvpPresenter().getOrderCosts(mOrderId);
                    bindDataToView(takeOrderBeanBeanCommentBean.getContext());
                }
                break;
            case 1017://关联取货
                CommentBean<OrderModel.OrderBean> takeCommentBean = (CommentBean) data;
                // An empty related-take answer hides the take contact block. Otherwise the block
                // shows the first related order's contact, replacing the order's own contact set
                // in bindDataToView.
                if (takeCommentBean.getContext() == null
                        || takeCommentBean.getContext().getList() == null
                        || takeCommentBean.getContext().getList().size() == 0) {
                    mLayoutInfoTake.setVisibility(View.GONE);
                    return;
                }
                mLayoutInfoTake.setVisibility(View.VISIBLE);
                mLayoutLookTake.setVisibility(View.VISIBLE);
                mTvOrderName.setText(takeCommentBean.getContext().getList().get(0).getContactName());
                mTvOrderPhone.setText(takeCommentBean.getContext().getList().get(0).getContactPhone());
                mTvOrderAddress.setText(takeCommentBean.getContext().getList().get(0).getAddress());
                break;
            case 1019://关联安装
                // The install and send entries start hidden. They become visible only when the
                // related list has at least one order, and an empty list leaves them unchanged.
                CommentBean<OrderModel.OrderBean> installCommentBean = (CommentBean) data;
                if (installCommentBean.getContext() == null
                        || installCommentBean.getContext().getList() == null
                        || installCommentBean.getContext().getList().size() == 0) {
                    return;
                }
                mLayoutLookInstall.setVisibility(View.VISIBLE);
                break;
            case 1018://关联送货
                CommentBean<OrderModel.OrderBean> sendCommentBean = (CommentBean) data;
                if (sendCommentBean.getContext() == null
                        || sendCommentBean.getContext().getList() == null
                        || sendCommentBean.getContext().getList().size() == 0) {
                    return;
                }
                mLayoutLookSend.setVisibility(View.VISIBLE);

                break;
            case 10192://订单客服
                // The visitor name and extra info are URL-encoded before being added. The other
                // fields go into the query string as they are.
                CommentBean<TOSConnectBean> tosConnectBeanCommentBean = (CommentBean) data;
                String p = null;
                try {
                    p = new HttpParamBuilder()
                            .add("accessId", tosConnectBeanCommentBean.getContext().getAccessId())
                            .add("visitorName", URLEncoder.encode(tosConnectBeanCommentBean.getContext().getVisitorName(), "utf-8"))
                            .add("headerDisplay", tosConnectBeanCommentBean.getContext().getHeaderDisplay())
                            .add("language", tosConnectBeanCommentBean.getContext().getLanguage())
                            .add("visitorExtraInfo", URLEncoder.encode(tosConnectBeanCommentBean.getContext().getVisitorExtraInfo(), "utf-8"))
                            .add("visitorId", tosConnectBeanCommentBean.getContext().getVisitorId())
                            .build();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                mIntent = new Intent(mContext, WebViewOnLineActivity.class);
                // URLEncoder turns spaces into '+'. Replacing them with %20 gives percent-encoded
                // spaces in the chat page URL.
                mIntent.putExtra("data", tosConnectBeanCommentBean.getContext().getChatPageUrl() + "?" + p.replace("+", "%20"));
                startActivity(mIntent);
                break;
            case 10081://订单费用
                OrderServiceCostModel orderServiceCostModel = (OrderServiceCostModel) data;
                if (orderServiceCostModel.getContext() != null) {
                    // Clearing first keeps repeated resumes from duplicating lines. Zero-cost
                    // lines are dropped before sorting.
                    mListCost.clear();
                    for (int i = 0; i < orderServiceCostModel.getContext().size(); i++) {
                        if (orderServiceCostModel.getContext().get(i).getCost() != 0) {
                            mListCost.add(orderServiceCostModel.getContext().get(i));
                        }
                    }
                    // 根据费用降序
                    Collections.sort(mListCost, new Comparator<OrderServiceCostModel.OrderServiceCost>() {
                        @Override
                        public int compare(OrderServiceCostModel.OrderServiceCost o1, OrderServiceCostModel.OrderServiceCost o2) {
                            // Subtracting o1 from o2 sorts from highest to lowest. Costs 500, 0
                            // and 1200 become [1200, 500], because the zero was filtered out
                            // above.
                            return o2.getCost() - o1.getCost();
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void resultFailure(String info, String errorCode, int requestCode) {
        // Failures close the loading dialog, show the server message, and then let ErrorUtils
        // react to the error code.
        hideLoadingDialog();
        ToastUtils.toast(mContext, info);
        ErrorUtils.errorCode(this, errorCode);
    }

    /**
     * Called only from the detail answer. It sets mOrderBean, starts the one-shot location fix,
     * and sends the related-order requests whose answers toggle further blocks.
     */
    private void bindDataToView(OrderModel.OrderBean o) {
        if (o == null) {
            return;
        }
        // The fix is started here and not in onCreate, because the callback needs mOrderBean for
        // the order address and the order type.
        mLocationClient.startLocation();

        mOrderBean = o.getFullOrderVO();

        // Only an urgent flag of exactly 1 shows the timed-arrival row.
        if (mOrderBean.getOrderUrgent() == 1) {
            mLayoutTimingArrive.setVisibility(View.VISIBLE);
        } else {
            mLayoutTimingArrive.setVisibility(View.GONE);
        }
        if (StringUtils.isStringEmpty(mOrderBean.getRemark())) {
            mTvOrderRemark.setVisibility(View.GONE);
        } else {
            mTvOrderRemark.setVisibility(View.VISIBLE);
        }
        // The remark text is set even when the row is hidden, so the row is ready if it is shown
        // later.
        mTvOrderRemark.setText("备注信息: " + mOrderBean.getRemark());
        //取件订单
        if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
            // The range shows the start in the default format and the end in TIME_FORMAT2,
            // followed by "取货".
            mTvTimingArrive.setText(TimeUtils.millis2String(mOrderBean.getExpectTimeBegin()) + "-" +
                    TimeUtils.millis2String(mOrderBean.getExpectTimeEnd(), TimeUtils.TIME_FORMAT2) + "取货");

            mTvOrderNum.setText("取货单号: " + mOrderBean.getOrderNum());
            mTvTitleType.setText("取货订单详情");
            // An "other remark" of "0" or empty hides the row. The text is still set in either
            // case.
            if (mOrderBean.getOtherRemarkString().equals("0")
                    || StringUtils.isStringEmpty(mOrderBean.getOtherRemarkString())) {
                mTvOrderOtherRemark.setVisibility(View.GONE);
            }
            mTvOrderOtherRemark.setText(mOrderBean.getOtherRemarkString());

            mTvOrderName.setText(mOrderBean.getContactName());
            mTvOrderPhone.setText(mOrderBean.getContactPhone());
            mTvOrderAddress.setText(mOrderBean.getAddress());
            // A take order looks up its related send orders. Their answer (1018) can reveal the
            // look-send entry.
            getMvpPresenter().showRelatedOrdersSend(mOrderId, AbkEnums.OrderListTypeEnum.LOOK_SEND.getValue());
        } else if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.SEND.getValue()) {
            mTvTimingArrive.setText(TimeUtils.millis2String(mOrderBean.getExpectTimeBegin()) + "-" +
                    TimeUtils.millis2String(mOrderBean.getExpectTimeEnd(), TimeUtils.TIME_FORMAT2) + "送达");

            mTvOrderNum.setText("送货单号: " + mOrderBean.getOrderNum());
            mTvTitleType.setText("送货订单详情");

            mTvOrderOtherRemark.setText(String.format("送货件数: %d件", mOrderBean.getNumber()));
            mTvOrderFeeTitle.setText("送货费用: ");
            mLayoutInfoSend.setVisibility(View.VISIBLE);
            // A send order shows the send contact block and hides the take block. That block comes
            // back only if the related-take answer (1017) lists an order.
            mLayoutInfoTake.setVisibility(View.GONE);
            getMvpPresenter().showRelatedOrdersTake(mOrderId, AbkEnums.OrderListTypeEnum.LOOK_TAKE.getValue());

        }
        // Related install orders are requested for both order types.
        getMvpPresenter().showRelatedOrdersInstall(mOrderId, AbkEnums.OrderListTypeEnum.LOOK_INSTALL.getValue());

        // Default time text. The waiting-for-pickup and in-delivery branches below may overwrite
        // it with a reservation state.
        mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getDate()));
        mTvOrderFee.setText("￥" + CommonUtils.countPrice(mOrderBean.getOrderPayFee()));
        mTvOrderNameSend.setText(mOrderBean.getContactName());
        mTvOrderPhoneSend.setText(mOrderBean.getContactPhone());
        mTvOrderAddressSend.setText(mOrderBean.getAddress());
        if (StringUtils.isStringEmpty(mOrderBean.getTakeReviewImgs())) {
            mLayoutApplyRemark.setVisibility(View.GONE);
        } else {
            mLayoutApplyRemark.setVisibility(View.VISIBLE);
            if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
                mTvOrderApplyRemark.setText("取货凭证: " + mOrderBean.getTakeReviewRemark());
            } else {
                mTvOrderApplyRemark.setText("送货凭证: " + mOrderBean.getTakeReviewRemark());
            }

            mImgList = new ArrayList<>();
            // Image URLs come comma-separated, and empty pieces are skipped. "a.jpg,,b.jpg" gives
            // the list [a.jpg, b.jpg].
            String[] s = mOrderBean.getTakeReviewImgs().split(",");
            for (int i = 0; i < s.length; i++) {
                if (!StringUtils.isStringEmpty(s[i])) {
                    mImgList.add(s[i]);
                }
            }
            mImgagesAdapter = new GridPictureAdapter(mContext, mImgList);
            mGridImgs.setAdapter(mImgagesAdapter);
        }

        // The driver's last known position. The location callback uses it for the car marker, the
        // distance label and the camera bounds.
        if (o.getUserMovementRoute() != null) {
            carPoint = new LatLng(o.getUserMovementRoute().getLatitude(), o.getUserMovementRoute().getLongitude());
        }
        if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_ORDERS.getValue()) {//等待接单
            mTvOrderState.setText("等待接单");
            mTvOrderTimeTitle.setText("下单时间:");
            mBtn1.setText("取消订单");

        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.WAIT_PICKUP.getValue()) {//等待取货

            mImgDriverHead.setVisibility(View.VISIBLE);
            mTvOrderState.setText(mOrderBean.getWorkerName());
            mTvOrderTimeTitle.setText("取货时间:");
            mBtn1.setText("联系司机");
            if (o.getUserCar() != null && !StringUtils.isStringEmpty(o.getUserCar().getCarPlateNum())) {
                mTvPlace.setVisibility(View.VISIBLE);
                mTvPlace.setText(o.getUserCar().getCarPlateNum());
            }
            // Reservation status 0 means still waiting and 1 shows the date. Any other value shows
            // the failure text and the freeze remark in red.
            if (mOrderBean.getLastReservationStatus() == 0) {
                mTvOrderTime.setText("等待预约");
            } else if (mOrderBean.getLastReservationStatus() == 1) {
                mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getDate()));
            } else {
                mTvOrderTime.setText("预约失败");
                mTvOrderTimeRemark.setText(mOrderBean.getFreezeRemark());
                mTvOrderTimeRemark.setVisibility(View.VISIBLE);
                mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_red));
                mTvOrderTimeRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_red));

            }
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.HAS_PICKUP.getValue()) {//已取货
            mTvOrderState.setText("已取货成功");
            mTvOrderTimeTitle.setText("完成时间:");
            mBtn1.setText("再下一单");
            mLayoutUserInfoSend.setVisibility(View.GONE);
            // Finished and cancelled states hide the map and its decorative images, and give the
            // page a solid background.
            mMapView.setVisibility(View.GONE);
            mImgMapTop.setVisibility(View.GONE);
            mImgMapBottom.setVisibility(View.GONE);
            mLayoutBase.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_DELIVERED.getValue()) {//配送中

            mImgDriverHead.setVisibility(View.VISIBLE);
            mTvOrderState.setText(mOrderBean.getWorkerName());
            mTvOrderTimeTitle.setText("送达时间:");
            mBtn1.setText("联系司机");
            if (o.getUserCar() != null && !StringUtils.isStringEmpty(o.getUserCar().getCarPlateNum())) {
                mTvPlace.setVisibility(View.VISIBLE);
                mTvPlace.setText(o.getUserCar().getCarPlateNum());
            }
            if (mOrderBean.getLastReservationStatus() == 0) {
                mTvOrderTime.setText("等待预约");
            } else if (mOrderBean.getLastReservationStatus() == 1) {
                mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getDate()));
            } else {
                mTvOrderTime.setText("预约失败");
                mTvOrderTimeRemark.setText("" + mOrderBean.getFreezeRemark());
                mTvOrderTimeRemark.setVisibility(View.VISIBLE);
                mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_red));
                mTvOrderTimeRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_red));
            }
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.ARRIVED.getValue()) {//送达
            mTvOrderState.setText("已送货成功");
            mTvOrderTimeTitle.setText("完成时间:");
            mTvOrderOtherRemark.setVisibility(View.GONE);
            mBtn1.setVisibility(View.GONE);
            mMapView.setVisibility(View.GONE);
            mImgMapTop.setVisibility(View.GONE);
            mImgMapBottom.setVisibility(View.GONE);
            mLayoutBase.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
        } else if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.REVOKED.getValue()) {//已撤销
            mTvOrderState.setText("已取消");
            mTvOrderTimeTitle.setText("取消时间:");
            // Only cancelled take orders offer re-ordering, which matches the REVOKED branch of
            // onBtnClick.
            if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
                mBtn1.setText("重新下单");
                mBtn1.setVisibility(View.VISIBLE);
            } else {
                mBtn1.setVisibility(View.GONE);
            }
            if (!StringUtils.isStringEmpty(mOrderBean.getFreezeRemark())) {
                mTvOrderTimeRemark.setText("撤销原因: " + mOrderBean.getFreezeRemark());
                mTvOrderTimeRemark.setVisibility(View.VISIBLE);
                mTvOrderTimeRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
            }

            mMapView.setVisibility(View.GONE);
            mImgMapTop.setVisibility(View.GONE);
            mImgMapBottom.setVisibility(View.GONE);
            mLayoutBase.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through the normal back handling first, then returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed after the activity's own teardown, and location is stopped and
        // released last.
        mMapView.onDestroy();
        //销毁定位客户端，同时销毁本地定位服务。
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetching on every resume keeps the page current after returning from screens such as
        // cancel or re-order.
        getMvpPresenter().takeOrderDetail(mOrderId);
        mMapView.onResume();


    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * Builds the view that BitmapDescriptorFactory.fromView turns into a marker icon. An empty
     * title hides the label, so only the icon shows.
     */
    public static View getBitmapView(Context context, int drawId, String title) {
        View inflateView = LayoutInflater.from(context).inflate(R.layout.map_window_info2, null);
        TextView textTitle = (TextView) inflateView.findViewById(R.id.tv_title);
        ImageView mWindowInfo = (ImageView) inflateView.findViewById(R.id.img_type);

        if (StringUtils.isStringEmpty(title)) {
            textTitle.setVisibility(View.GONE);
        } else {
            textTitle.setVisibility(View.VISIBLE);
        }
        textTitle.setBackgroundResource(R.drawable.shape_green);

        mWindowInfo.setBackgroundResource(drawId);
        textTitle.setText(title);
        return inflateView;
    }

    /**
     * startPoint is the user's fix and endPoint is the order's contact address. Both are set in
     * the location callback, while carPoint comes from bindDataToView.
     */
    protected LatLng startPoint, endPoint, carPoint;

    public void zoomToSpan() {
        // There is nothing to frame before the first successful fix or before the map exists.
        if (startPoint == null) {
            return;
        }
        if (aMap == null) {
            return;
        }
        try {
            LatLngBounds bounds = getLatLngBounds();
            // The camera fits all known points with 100 px of padding. Any error raised here is
            // logged and ignored.
            aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Needs startPoint and endPoint both set. The driver's point is added only when known.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));

        if (carPoint != null) {
            b.include(new LatLng(carPoint.latitude, carPoint.longitude));
        }
        return b.build();
    }

    private AMap aMap;
    @FieldView(R.id.map)
    private MapView mMapView;

    /**
     * Created in onCreate and started in bindDataToView. The listener stops and destroys it after
     * the first result.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // The client is released on the first callback, so each started fix produces at most
            // one round of markers.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            if (aMapLocation != null) {
                hideLoadingDialog();
                // Error code 0 means the fix succeeded. Any other code goes to the error branch
                // with its code and message.
                if (aMapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    String location = "";
                    location += "\n" + aMapLocation.getLatitude();
                    location += "\n" + aMapLocation.getLongitude();
                    location += "\n" + aMapLocation.getAddress();
                    Log.d(TAG, location);
                    startPoint = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    endPoint = new LatLng(mOrderBean.getContactAddressLat(), mOrderBean.getContactAddressLng());
                    // The metre distance between the order address and the driver is divided by
                    // 1000. For example, 2350 m becomes 2.35, which the label shows as "2.35km".
                    float distance = AMapUtils.calculateLineDistance(endPoint, carPoint) / 1000;
                    MarkerOptions markerStart = new MarkerOptions();
                    markerStart.position(startPoint);
                    markerStart.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_now, "")));
                    markerStart.draggable(true);

                    MarkerOptions markerEnd = new MarkerOptions();
                    markerEnd.position(endPoint);
                    // The destination icon depends on the order type: the take icon for take
                    // orders and the send icon for everything else.
                    if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
                        markerEnd.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_take, "")));
                    } else {
                        markerEnd.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_send, "")));
                    }
                    markerEnd.draggable(true);

                    aMap.addMarker(markerStart);
                    aMap.addMarker(markerEnd);

                    // The car marker is drawn only when the detail answer included a route point.
                    // Its label states the distance to the pickup or delivery address.
                    if (carPoint != null) {
                        MarkerOptions markerCar = new MarkerOptions();
                        markerCar.position(carPoint);
                        if (mOrderBean.getServiceChildType().intValue() == AbkEnums.MeasureTypeEnum.TAKE.getValue()) {
                            markerCar.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_driver, String.format("离取货地%.2fkm", distance))));
                        } else {
                            markerCar.icon(BitmapDescriptorFactory.fromView(getBitmapView(mContext, R.mipmap.ic_map_driver, String.format("离送货地%.2fkm", distance))));
                        }
                        markerCar.draggable(true);
                        aMap.addMarker(markerCar);
                    }

                    // Framing runs only after startPoint and endPoint are both set, which
                    // getLatLngBounds needs.
                    zoomToSpan();
                } else {
                    hideLoadingDialog();
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                    // The raw error code and message are shown to the user as well as logged.
                    ToastUtils.toast(mContext, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };
}
