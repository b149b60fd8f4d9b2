/*
 * Shows one service order, named by the "id" intent extra, and runs the actions the user may take
 * on it. onResume hides the optional sections and asks the presenter for the order. Each result
 * comes back to resultSuccess or resultFailure with a numeric type code. The order result (1002)
 * goes through bindDataToView, which stores mOrderBean, fills the views, sets up the three bottom
 * buttons for the flow status, and sends follow-up requests for costs, goods, pickup, reservation
 * or after-sales data. onClick and the helper methods read mOrderBean, so they depend on that
 * first result having arrived.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.udesk.UdeskSDKManager;
import cn.udesk.config.UdeskConfig;
import cn.udesk.model.FunctionMode;
import cn.udesk.model.NavigationMode;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.MeasureRecordActivity;
import com.synovo.lb.module.worker.WorkerListActivity;
import com.synovo.publicmodel.adapter.GridPictureAdapter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.FileModel;
import com.synovo.publicmodel.bean.OrderGoodsModel;
import com.synovo.publicmodel.bean.OrderGoodsModel.OrderGoodsBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.OrderModel.OrderBean;
import com.synovo.publicmodel.bean.OrderReservationModel;
import com.synovo.publicmodel.bean.OrderReviewModel2;
import com.synovo.publicmodel.bean.OrderServiceCostModel;
import com.synovo.publicmodel.bean.OrderServiceCostModel.OrderServiceCost;
import com.synovo.publicmodel.bean.TakeInfoModel;
import com.synovo.publicmodel.dialog.OrderFeeDialog;
import com.synovo.publicmodel.enums.AbkEnums.MeasureTypeEnum;
import com.synovo.publicmodel.enums.AbkEnums.OrderFlowStatusEnum;
import com.synovo.publicmodel.enums.AbkEnums.OrderTypeEnum;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import udesk.core.model.Product;

/**
 * 订单详情
 */
@CreatePresenter(OrderDetailPresenter.class)
public class OrderDetailActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {
    /**
     * View fields marked with FieldView are filled by ViewFind.bind in onCreate. This one shows
     * the order number, or the orderDetailsId when the order number is empty.
     */
    @FieldView(R.id.tv_no)
    private TextView mTvOrderId;
    @FieldView(R.id.tv_order_price)
    private TextView mTvOrderPrice;
    @FieldView(R.id.tv_order_time)
    private TextView mTvOrderTime;
    @FieldView(R.id.text_user_name)
    private TextView mTvUserName;
    @FieldView(R.id.text_user_phone)
    private TextView mTvUserPhone;
    @FieldView(R.id.text_address)
    private TextView mTvOrderAddress;
    @FieldView(R.id.text_worker)
    private TextView mTvOrderWorker;
    @FieldView(R.id.text_remark)
    private TextView mTvOrderRemark;


    //在线申请售后
    @FieldView(R.id.tv_apply_text)
    private TextView mTvOrderApplyRemark;
    //预约备注
    @FieldView(R.id.tv_order_yuyue_remark)
    private TextView mTvOrderYuyueRemark;

    /**
     * Status label; bindDataToView sets its text for each flow status it handles, and several
     * statuses share the text "待派单" or "服务中".
     */
    @FieldView(R.id.tv_order_state)
    private TextView mTvOrderState;
    /**
     * Title beside mTvOrderTime; it changes with the status, for example "创建时间:" for drafts and
     * "完成时间:" for completed orders.
     */
    @FieldView(R.id.tv_order_time_title)
    private TextView mTvOrderTimeTitle;
    /**
     * Gets "(共N个窗户)" built from getMeasureCount; for example a count of 3 gives "(共3个窗户)".
     */
    @FieldView(R.id.tv_measure_count)
    private TextView mTvOrderMeasureCount;

    /**
     * Filled only when getPricingManner is 4, as the number followed by "根"; the enclosing layout
     * is made visible in that case only.
     */
    @FieldView(R.id.tv_measure_num)
    private TextView mTvOrderMeasureNum;

    @FieldView(R.id.tv_industry)
    private TextView mTvIndustry;

    // 下方按钮,工具按钮
    @FieldView(R.id.btn_left)
    private Button mBtn1;//左边按钮
    /**
     * The center button is never given text here; in every status it asks for a chat card token,
     * and result 1243 then opens the customer-service chat.
     */
    @FieldView(R.id.btn_center)
    private Button mBtn2;//中间按钮
    @FieldView(R.id.btn_right)
    private Button mBtn3;//右边按钮

    /**
     * Holds the view and download buttons for measure records; it is shown only for completed
     * orders that are not install orders.
     */
    @FieldView(R.id.layout_measure)
    private LinearLayout mLayoutMeasure;
    @FieldView(R.id.layout_measure_num)
    private LinearLayout mLayoutMeasureNum;
    @FieldView(R.id.layout_worker)
    private LinearLayout mLayoutWorker;
    /**
     * Hidden as a whole for revoked orders, so none of the three buttons can be pressed then.
     */
    @FieldView(R.id.layout_button)
    private LinearLayout mLayoutButton;
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;
    @FieldView(R.id.layout_apply)
    private LinearLayout mLayoutApply;

    //商品列表
    @FieldView(R.id.list_shop)
    private ListView mShopListView;
    /**
     * Starts empty so the adapter in onCreate has a list; result 1003 replaces both this list and
     * the adapter.
     */
    private List<OrderGoodsBean> mShopList = new ArrayList<>();
    private ShopItemAdapter mShopItemAdapter;

    // 查看测量细则
    @FieldView(R.id.btn_add_measure)
    private Button mBtnLookMeasure;
    // 下载测量细则
    @FieldView(R.id.btn_down_measure)
    private Button mBtnDownMeasure;


    @FieldView(R.id.layout_picture)
    private LinearLayout mLayoutPhoto;
    @FieldView(R.id.grid_img)
    private GridView mGridImgs;
    @FieldView(R.id.grid_img_apply)
    private GridView mGridApplyImgs;


    /**
     * Null until the first 1002 result; onClick, createProduct and onActivityResult dereference
     * it.
     */
    private OrderBean mOrderBean;
    private GridPictureAdapter mImgagesAdapter;
    /**
     * Sent with most presenter calls, while the take-info and goods requests and the chat token
     * use mOrderBean.getOrderDetailsId instead.
     */
    private String mOrderId = "";
    /**
     * Each confirmation dialog replaces this with a new callback, so it only ever holds the latest
     * dialog's action.
     */
    private ChangeListener mChangeListener;

    @FieldView(R.id.layout_shop)
    private LinearLayout mLayoutShopList;


    /**
     * Set from result 1243 and used as the suffix of the product card URL.
     */
    private String mUdeskToken;

    @FieldView(R.id.layout_take)
    private LinearLayout mLayoutTake;
    @FieldView(R.id.text_address_take)
    private TextView mTvOrderAddressTake;
    @FieldView(R.id.text_user_name_take)
    private TextView mTvUserNameTake;
    @FieldView(R.id.text_user_phone_take)
    private TextView mTvUserPhoneTake;

    /**
     * Filled by result 10081 with only the nonzero cost entries, sorted from highest to lowest;
     * the fee dialog shows whatever it holds when tapped, possibly nothing yet.
     */
    private List<OrderServiceCost> mListCost = new ArrayList<>();
    // 显示订单金额的明细
    @FieldView(R.id.tv_order_detail)
    private TextView mBtnFeeDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ViewFind.bind, or the annotated fields could not be found.
        setContentView(R.layout.activity_order_detail);
        ViewFind.bind(this);

        // mTvTitle comes from the base activity and exists only after binding.
        mTvTitle.setText("订单详情");

        // getStringExtra returns null when the extra is absent, which then replaces the ""
        // default.
        mOrderId = getIntent().getStringExtra("id");

        //商品
        mShopItemAdapter = new ShopItemAdapter(mContext, mShopList);
        mShopListView.setAdapter(mShopItemAdapter);

        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtnLookMeasure.setOnClickListener(this);
        mBtnDownMeasure.setOnClickListener(this);
        mBtnFeeDetail.setOnClickListener(this);
    }

    /**
     * Routes button taps; the left and right buttons mean different things for draft orders and
     * for all other statuses, matching the texts set in bindDataToView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // For drafts the left button reads "下单" and publishes after a permission check and
                // a confirmation; in every other status it opens the add-fee screen.
                if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    // 发布订单
                    if (!AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:publish")) {
                        ToastUtils.toast(mContext, "你没有访问权限");
                        return;
                    }
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String content) {
                            // The dialog reports confirmation as non-empty content; only then is
                            // createOrder sent, and its result 1004 closes the screen.
                            if (!TextUtils.isEmpty(content)) {
                                // 发布订单
                                getMvpPresenter().createOrder(mOrderId);
                            }
                        }
                    };
                    new CustomDialog(mContext, "温馨提示", "你确定要发布该订单吗?", "取消", "确定", mChangeListener).show();

                } else {
                    // 用户追加费用
                    addPrice();
                }
                break;
            case R.id.btn_center:
                // 生成会话token
                getMvpPresenter().createCardToken(mOrderBean.getOrderDetailsId());
                break;
            case R.id.btn_right:

                // Drafts show "删除订单" on this button; other statuses show "申请客服帮助" or leave it
                // hidden.
                if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                    // 待付款订单的删除
                    orderDelete();
                } else {
                    // 申请客服帮助
                    addSuggest();
                }
                break;
            case R.id.tv_order_detail:
                // Passes mListCost, which stays empty until result 10081 has been handled.
                OrderFeeDialog orderFeeDialog = new OrderFeeDialog(mContext, mListCost, 0);
                orderFeeDialog.show();
                break;
            case R.id.btn_add_measure:
                //查看测量细则
                Intent intent = new Intent(mContext, MeasureRecordActivity.class);
                intent.putExtra("id", mOrderId);
                intent.putExtra("data2", mOrderBean.getServiceChildType());
                startActivity(intent);
                break;
            case R.id.btn_down_measure:
                // 获取 excel 下载链接
                Map<String, String> param = new HashMap<>();
                param.put("orderDetailsId", mOrderId);
                getMvpPresenter().exportExcel(param);
                break;
            default:
                break;
        }
    }


    /**
     * Runs on first show and again on return from screens such as AddPriceActivity, so the order
     * is always re-fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sections are hidden before the request so that only sections confirmed by the fresh
        // results become visible again.
        mLayoutShopList.setVisibility(View.GONE);
        mLayoutRemark.setVisibility(View.GONE);
        mLayoutPhoto.setVisibility(View.GONE);
        mLayoutWorker.setVisibility(View.GONE);
        mLayoutMeasure.setVisibility(View.GONE);
        mLayoutApply.setVisibility(View.GONE);

        // 获取订单详情
        getMvpPresenter().getTask(mOrderId);
    }

    /**
     * Called by the presenter before a request; both result callbacks hide the dialog again.
     */
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object obj, int type) {
        // The dialog is hidden before any early return below, so an empty result never leaves it
        // showing.
        hideLoadingDialog();
        switch (type) {
            // Zero-cost lines are dropped and the rest sorted in descending order; for example
            // costs 500, 0 and 1200 become [1200, 500].
            case 10081:// 订单费用明细
                OrderServiceCostModel orderServiceCost = (OrderServiceCostModel) obj;
                if (orderServiceCost.getContext() == null) {
                    return;
                }
                mListCost.clear();
                for (int i = 0; i < orderServiceCost.getContext().size(); i++) {
                    if (orderServiceCost.getContext().get(i).getCost() != 0) {
                        mListCost.add(orderServiceCost.getContext().get(i));
                    }
                }
                // 排序
                Collections.sort(mListCost, new Comparator<OrderServiceCostModel.OrderServiceCost>() {
                    @Override
                    public int compare(OrderServiceCostModel.OrderServiceCost o1, OrderServiceCostModel.OrderServiceCost o2) {
                        // Subtracting o1 from o2 puts the larger cost first.
                        return o2.getCost() - o1.getCost();
                    }
                });
                break;
            // Binding the order must come first, because the cost request and the other follow-up
            // requests depend on the loaded order.
            case 1002:// 订单详情
                OrderModel orderModel = (OrderModel) obj;
                if (orderModel == null) {
                    return;
                }
                if (orderModel.getContext() == null) {
                    return;
                }
                bindDataToView(orderModel.getContext());
                // 获取订单细分项目
                getMvpPresenter().getOrderCosts(mOrderId);
                break;
            case 1003:// 订单商品
                OrderGoodsModel orderShopModel = (OrderGoodsModel) obj;
                if (orderShopModel == null) {
                    return;
                }
                // A null goods list leaves the section hidden, as onResume set it; any list, even
                // an empty one, makes it visible.
                if (orderShopModel.getContext() != null) {
                    mLayoutShopList.setVisibility(View.VISIBLE);
                    mShopList = orderShopModel.getContext();
                    mShopItemAdapter = new ShopItemAdapter(mContext, mShopList);
                    mShopListView.setAdapter(mShopItemAdapter);
                }
                break;
            // Each successful order action shows a toast and closes the screen, so the list behind
            // it can show the new state.
            case 1004:// 订单发布
                ToastUtils.toast(mContext, "发布成功!");
                finish();
                break;
            case 1007:// 结算
                ToastUtils.toast(mContext, "结算成功!");
                finish();
                break;
            case 1008:// 验收
                ToastUtils.toast(mContext, "验收成功!");
                finish();
                break;
            case 1009:// 验收驳回
                ToastUtils.toast(mContext, "验收驳回成功!");
                finish();
                break;
            case 1006:// 订单取消
                ToastUtils.toast(mContext, "成功!");
                finish();
                break;
            case 1010:// 追加费用
                ToastUtils.toast(mContext, "追加费用成功!");
                finish();
                break;
            case 1011:// 更换师傅
                ToastUtils.toast(mContext, "更换成功!");
                finish();
                break;
            // Builds the user info and a product card for the Udesk chat SDK, then enters the chat
            // using the application context.
            case 1243:// 生成udesk 会话token
                CodeMsgModel codeMsgModel = (CodeMsgModel) obj;
                if (StringUtils.isStringEmpty(codeMsgModel.getContent())) {
                    return;
                }
                mUdeskToken = codeMsgModel.getContent();
                // 生成唯一标识
                String sdkToken = AppPreference.getUserId(mContext) + "";
                if (TextUtils.isEmpty(sdkToken)) {
                    //若无客户ID自主生成
                    sdkToken = UUID.randomUUID().toString();
                }
                // 用户参数
                Map<String, String> temp = new HashMap<>();
                //用户唯一标识 必填
                temp.put("sdk_token", sdkToken);
                //用户昵称 必填
                temp.put("nick_name", AppPreference.getUserName(mContext));
                //用户手机号码 非必填
                temp.put("cellphone", AppPreference.getLoginPhone(mContext));

                // 自定义字段
                // 用户 token
                temp.put("TextField_32162", sdkToken);
                // 自定义.
                temp.put("TextField_32262", Config.AppId);

                // The same map is passed both as the default user info and as the user-defined
                // field list.
                UdeskConfig.Builder builder = new UdeskConfig.Builder();

                builder.setDefaultUserInfo(temp);
                //设置自定义输入用户信息(非必填)
                builder.setDefinedUserRoplist(temp);
                //开启用户资料的强制填充
                builder.setUserForm(true);
                //开启用户资料的推送(非必填)
                builder.setUserSDkPush(true);

                // The card links to Config.cardFundOrder plus the new token and shows the order's
                // address.
                builder.setProduct(createProduct(mUdeskToken));
                UdeskSDKManager.getInstance().entryChat(getApplicationContext(), builder.build(), sdkToken);
                break;
            // Shows the after-sales section only when a record exists and has a non-empty image
            // string.
            case 1046:// 售后记录
                OrderReviewModel2 orderReviewModel = (OrderReviewModel2) obj;
                if (orderReviewModel == null) {
                    return;
                }
                if (orderReviewModel.getContext() == null) {
                    return;
                }
                String imgApply = orderReviewModel.getContext().getImg();
                if (StringUtils.isStringEmpty(imgApply)) {
                    return;
                }
                //表示有售后,如果返回结果是空,不展示售后内容
                mLayoutApply.setVisibility(View.VISIBLE);
                // Splits on commas and skips empty pieces; for example "a.jpg,,b.jpg" gives
                // [a.jpg, b.jpg].
                mImgApplyList = new ArrayList<>();
                String[] ip = imgApply.split(",");
                for (int i = 0; i < ip.length; i++) {
                    if (!StringUtils.isStringEmpty(ip[i])) {
                        mImgApplyList.add(ip[i]);
                    }
                }
                // mImgagesAdapter now refers to the after-sales grid's adapter, no longer to the
                // order photo grid's.
                mImgagesAdapter = new GridPictureAdapter(mContext, mImgApplyList);

                mGridApplyImgs.setAdapter(mImgagesAdapter);
                break;
            // Only the first reservation record is read; an empty or null list leaves the time
            // text set by bindDataToView.
            case 10101:// 预约记录
                OrderReservationModel orderReservationModel = (OrderReservationModel) obj;
                if (orderReservationModel.getContext() == null) {
                    return;
                }
                if (orderReservationModel.getContext().size() <= 0) {
                    return;
                }
                // Status 2 replaces the time with "预约失败" and shows the failure name joined to the
                // message.
                if (orderReservationModel.getContext().get(0).getStatus() == 2) {
                    // 预约失败
                    mTvOrderTime.setText("预约失败");
                    mTvOrderYuyueRemark.setVisibility(View.VISIBLE);
                    mTvOrderYuyueRemark.setText(orderReservationModel.getContext().get(0).getFailCodeName() + orderReservationModel.getContext().get(0).getMessage());
                    return;
                }
                long reservationTime = orderReservationModel.getContext().get(0).getServiceDate();
                // Otherwise the reserved service date replaces the "未预约" text or the order date
                // set earlier.
                mTvOrderTime.setText(TimeUtils.millis2String(reservationTime));
                break;
            // Requested only for orders with isCarryGoods; it reveals the pickup address, name and
            // phone.
            case 10031:// 取货信息
                TakeInfoModel takeInfoModel = (TakeInfoModel) obj;
                if (takeInfoModel == null) {
                    return;
                }
                if (takeInfoModel.getContext() == null) {
                    return;
                }
                mLayoutTake.setVisibility(View.VISIBLE);
                mTvOrderAddressTake.setText(takeInfoModel.getContext().getFullAddress());
                mTvUserNameTake.setText(takeInfoModel.getContext().getUserName());
                mTvUserPhoneTake.setText(takeInfoModel.getContext().getUserPhone());
                break;
            // A missing context or an empty URL only shows a toast; otherwise the URL is handed to
            // any app that can view it.
            case 1020:// 导出 excel
                FileModel fileModel = (FileModel) obj;
                if (fileModel.getContext() == null || StringUtils.isStringEmpty(fileModel.getContext().getExcelUrl())) {
                    // 下载失败
                    ToastUtils.toast(mContext, "下载失败，请重试,或联系客服!");
                    return;
                }
                Uri excelUrl = Uri.parse(fileModel.getContext().getExcelUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, excelUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hides the loading dialog first, like resultSuccess does.
     */
    @Override
    public void resultFailure(String msg, String status, int type) {
        hideLoadingDialog();
        // Statuses containing "02694" get their own toast and skip ErrorUtils; all other failures
        // show message plus status and go to ErrorUtils.errorCode.
        if (status.contains("02694")) {
            // 优惠券失效
            ToastUtils.toast(mContext, "优惠券已失效，请重新下单");
        } else {
            ToastUtils.toast(mContext, msg + status);
            ErrorUtils.errorCode(this, status);
        }
    }

    /**
     * Rebuilt on every bind, so photos from an earlier fetch are dropped.
     */
    private ArrayList<String> mImgList;
    // 售后图片
    private ArrayList<String> mImgApplyList;

    /**
     * Besides filling views, it decides which follow-up requests go out: take info when goods are
     * carried, goods for install orders, reservation times while in service, and after-sales
     * records once completed.
     */
    private void bindDataToView(OrderBean orderBean) {
        mOrderBean = orderBean;
        // 根据 是否有快递物流 显示 下方 取货相关信息
        if (mOrderBean.isCarryGoods()) {
            getMvpPresenter().getOrderTakeInfo(mOrderBean.getOrderDetailsId());
        }

        // 安装订单
        if (mOrderBean.getServiceChildType() == MeasureTypeEnum.INSTALL.getValue()) {
            // For install orders the industry gets the suffix "(安装)" and the goods list is
            // requested; every other child type shows "(测量)".
            mTvIndustry.setText(mOrderBean.getServiceIndustryName() + "(安装)");
            getMvpPresenter().orderGoodsReq(mOrderBean.getOrderDetailsId());
        } else {
            mTvIndustry.setText(mOrderBean.getServiceIndustryName() + "(测量)");
        }
        if (StringUtils.isStringEmpty(mOrderBean.getOrderNum())) {
            mTvOrderId.setText(mOrderBean.getOrderDetailsId());
        } else {
            mTvOrderId.setText(mOrderBean.getOrderNum());
        }
        if (mOrderBean.getPricingManner() == 4) {
            //按根数计算
            mLayoutMeasureNum.setVisibility(View.VISIBLE);
            mTvOrderMeasureNum.setText(mOrderBean.getNumber() + "根");
        }
        // The paid fee is turned into display form by CommonUtils.countPrice and prefixed with
        // "￥".
        mTvOrderPrice.setText("￥" + CommonUtils.countPrice(mOrderBean.getOrderPayFee()));// 支付金额
        // Shows the order date here; later status branches and result 10101 may replace this text.
        mTvOrderTime.setText(TimeUtils.millis2String(mOrderBean.getDate()));// 上门时间
        mTvUserName.setText(mOrderBean.getContactName());
        mTvUserPhone.setText(mOrderBean.getContactPhone());
        mTvOrderAddress.setText(mOrderBean.getAddress());
        mTvOrderMeasureCount.setText("(共" + mOrderBean.getMeasureCount() + "个窗户)");

        // I级类型订单
        if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
            // I级订单显示,
            mLayoutWorker.setVisibility(View.VISIBLE);
            mTvOrderWorker.setText(mOrderBean.getWorkerName() + "  " + mOrderBean.getWorkerPhone());
            // A worker user id of 0 overrides the name and phone with "还未指派".
            if (mOrderBean.getWorkerUserId() == 0) {
                mTvOrderWorker.setText("还未指派");
            }
        } else {
            // I+级不显示
            mLayoutWorker.setVisibility(View.GONE);
        }

        mImgList = new ArrayList<>();
        // Same comma splitting as the after-sales images; an empty string hides the photo section.
        if (!StringUtils.isStringEmpty(orderBean.getOrderImgs())) {
            mLayoutPhoto.setVisibility(View.VISIBLE);
            String[] ip = orderBean.getOrderImgs().split(",");
            for (int i = 0; i < ip.length; i++) {
                if (!StringUtils.isStringEmpty(ip[i])) {
                    mImgList.add(ip[i]);

                }
            }
        } else {
            mLayoutPhoto.setVisibility(View.GONE);
        }
        // The adapter is set even when the list is empty.
        mImgagesAdapter = new GridPictureAdapter(mContext, mImgList);
        mGridImgs.setAdapter(mImgagesAdapter);

        if (!StringUtils.isStringEmpty(mOrderBean.getRemark())) {
            mLayoutRemark.setVisibility(View.VISIBLE);
            mTvOrderRemark.setText(mOrderBean.getRemark());
        } else {
            mLayoutRemark.setVisibility(View.GONE);
        }

        // Draft orders show all three buttons with "下单" on the left and "删除订单" on the right, which
        // onClick maps to publish and delete.
        if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            // 草稿箱订单
            mIvRight.setVisibility(View.VISIBLE);
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.VISIBLE);

            mBtn3.setText("删除订单");
            mBtn1.setText("下单");
            mTvOrderState.setText("待支付");
            mTvOrderTimeTitle.setText("创建时间:");
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_CHECKED.getValue() ||
                mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_ORDER.getValue() ||
                mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.PUBLISHED.getValue()) {
            // Orders awaiting checking, awaiting acceptance by a worker, or published show fee and
            // chat buttons and no right button.
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.GONE);

            mBtn1.setText("追加费用");
            mTvOrderState.setText("待派单");
            mTvOrderTimeTitle.setText("发布时间:");
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_CONFIRMED.getValue()) {
            // Awaiting confirmation shows the left "追加费用" button and hides the right one; the
            // center button keeps whatever visibility it already had.
            mBtn1.setVisibility(View.VISIBLE);
            if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
                //I级订单显示
                mBtn1.setVisibility(View.VISIBLE);
            }
            mBtn3.setVisibility(View.GONE);

            mBtn1.setText("追加费用");
            mTvOrderState.setText("待派单");
            mTvOrderTimeTitle.setText("发布时间:");
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.IN_SERVICE.getValue()) {
            //服务中,安装中
            // 获取订单预约时间
            getMvpPresenter().reservationTimeList(mOrderId);
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.VISIBLE);

            mBtn1.setText("追加费用");
            mBtn3.setText("申请客服帮助");
            mTvOrderState.setText("服务中");
            mTvOrderTimeTitle.setText("上门时间:");

            if (mOrderBean.getDate() == 0) {
                mTvOrderTime.setText("未预约");
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_ACCEPTANCE.getValue()) {
            // 待验收
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.VISIBLE);

            mBtn1.setText("追加费用");
            mBtn3.setText("申请客服帮助");
            mTvOrderState.setText("服务中");
            mTvOrderTimeTitle.setText("申请验收时间:");
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.COMPLETED.getValue()) {
            // 已完成
            // 服务细则
            if (mOrderBean.getServiceChildType() != MeasureTypeEnum.INSTALL.getValue()) {
                // 安装服务不显示完工报告
                mLayoutMeasure.setVisibility(View.VISIBLE);
            }
            mBtn1.setVisibility(View.VISIBLE);
            mBtn2.setVisibility(View.VISIBLE);
            mBtn3.setVisibility(View.VISIBLE);

            mBtn1.setText("追加费用");
            mBtn3.setText("申请客服帮助");
            mTvOrderState.setText("已完成");
            mTvOrderTimeTitle.setText("完成时间:");//已完成

            // The completion time is shown in a grey text color.
            mTvOrderTime.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));

            //添加售后
            getMvpPresenter().applyList(mOrderId);

        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.REVOKED.getValue()) {
            // 已撤销
            mLayoutButton.setVisibility(View.GONE);
            mTvOrderState.setText("已撤销");
            mTvOrderTimeTitle.setText("撤销时间:");
        }
    }

    /**
     * Maps a button position x (1, 2 or 3) to an action, based on flow status and order type.
     */
    private void btnTouch(int x) {
        // For drafts, 2 deletes and 3 publishes after confirmation.
        if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
            // 草稿箱,I+订单
            if (x == 2) {
                // 订单删除
                orderDelete();
            }
            if (x == 3) {
                // 发布订单
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            // 发布订单
                            getMvpPresenter().createOrder(mOrderId);
                        }
                    }
                };
                new CustomDialog(mContext, "温馨提示", "你确定要发布该订单吗?", "取消", "确定", mChangeListener).show();
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_CHECKED.getValue() ||
                mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_ORDER.getValue() ||
                mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.PUBLISHED.getValue()) {
            if (mOrderBean.getOrderType() != OrderTypeEnum.WORKER.getValue()) {
                // 追加费用
                addPrice();
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_CONFIRMED.getValue()) {
            // WORKER orders use 2 to cancel and 3 to change worker; other orders use 1 to add a
            // fee.
            if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
                // I级订单
                if (x == 2) {
                    // 取消订单
                    orderCancal();
                }
                if (x == 3) {
                    // 更换师傅
                    changeWorker();
                }
            } else {
                // 追加费用
                if (x == 1) {
                    addPrice();
                }
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.IN_SERVICE.getValue()) {
            if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
                // I级订单
                if (x == 2) {
                    // 取消订单
                    orderCancal();
                }
                if (x == 3) {
                    // 更换师傅
                    changeWorker();
                }
            } else {
                // 申请客服帮助
                if (x == 2) {
                    addSuggest();
                }
                // 追加费用
                if (x == 3) {
                    addPrice();
                }
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.WAIT_ACCEPTANCE.getValue()) {
            // WORKER orders use 2 to reject and 3 to pass acceptance, each with an empty remark;
            // other orders use 2 for help and 3 to add a fee.
            if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
                // I级订单
                if (x == 2) {
                    // 验收驳回
                    getMvpPresenter().acceptanceRejection(mOrderId, "");
                }
                if (x == 3) {
                    // 验收通过
                    getMvpPresenter().acceptancePass(mOrderId, "");
                }
            } else {
                // 申请客服帮助
                if (x == 2) {
                    addSuggest();
                }
                // 追加费用
                if (x == 3) {
                    addPrice();
                }
            }
        } else if (mOrderBean.getOrderFlowStatus() == OrderFlowStatusEnum.COMPLETED.getValue()) {
            // 已完成 ,可以结算
            if (mOrderBean.getOrderType() == OrderTypeEnum.WORKER.getValue()) {
                // I级订单
                // 结算,全部结束
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String content) {
                        if (!TextUtils.isEmpty(content)) {
                            // 结算
                            getMvpPresenter().settlementOrder(mOrderId);
                        }
                    }
                };
                new CustomDialog(mContext, "你确定要标记为已结算吗？", "请确认结算价格是和师傅商量好的。", "取消", "确定", mChangeListener).show();
            } else {
                // 申请客服帮助
                if (x == 2) {
                    addSuggest();
                }
                // 追加费用
                if (x == 3) {
                    addPrice();
                }
            }
        }
    }

    /**
     * Checks a permission string, asks for confirmation, then sends cancelOrder; result 1006
     * closes the screen.
     */
    private void orderCancal() {
        if (!AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:append:cost")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // 订单撤销
                    getMvpPresenter().cancelOrder(mOrderId);
                }
            }
        };
        new CustomDialog(mContext, "温馨提示", "你确定要撤销该订单吗?", "取消", "确定", mChangeListener).show();
    }

    private void orderDelete() {
        // Deletion needs the remove permission; without it only a toast appears.
        if (!AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:remove")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }
        mChangeListener = new ChangeListener() {
            @Override
            public void refreshString(String content) {
                if (!TextUtils.isEmpty(content)) {
                    // 订单删除
                    getMvpPresenter().deleteTask(mOrderId);
                }
            }
        };
        new CustomDialog(mContext, "温馨提示", "你确定要删除该订单吗?", "取消", "确定", mChangeListener).show();
    }


    // I级订单更换师傅
    private void changeWorker() {
        // 选择新的师傅
        Intent intent = new Intent(mContext, WorkerListActivity.class);
        // Passes the current worker's user id; the chosen worker comes back in onActivityResult
        // under REQUEST_WORKER.
        intent.putExtra("id", mOrderBean.getWorkerUserId());
        startActivityForResult(intent,REQUEST_WORKER);
    }

    /**
     * Request code shared by changeWorker and onActivityResult.
     */
    public final static int REQUEST_WORKER = 1022;

    /**
     * After the permission check it opens AddPriceActivity; onResume re-fetches the order when the
     * user comes back.
     */
    private void addPrice() {
        if (!AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:append:cost")) {
            ToastUtils.toast(mContext, "你没有访问权限");
            return;
        }
        Intent intent = new Intent(mContext, AddPriceActivity.class);
        intent.putExtra("id", mOrderId);
        startActivity(intent);
    }

    /**
     * Opens the help screen with the order id and the SERVICE order type; no permission is
     * checked.
     */
    private void addSuggest() {
        // 申请客服帮助
        Intent intent = new Intent(mContext, OrderHelpActivity.class);
        intent.putExtra("id", mOrderId);
        intent.putExtra("type", OrderTypeEnum.SERVICE.getValue());
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to REQUEST_WORKER sends the change-worker request; other results
        // are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_WORKER){
                // A missing id extra gives 0, which is then sent as the new worker id.
                long id = data.getLongExtra("id",0);
                Map<String, String> temp = new HashMap<>();
                // 询价单id
                temp.put("id", mOrderId);
                // 追(费用类别id英文逗号分隔)
                temp.put("types", "974156270749679618");
                // 追(费用类别名称英文逗号分隔)
                temp.put("typeNames", "服务费");
                // 追(费用金额英文逗号分隔,单位:分)
                temp.put("costs", mOrderBean.getOrderTotalFee() + "");
                // 新的师傅id
                temp.put("userIds", id + "");
                // Result 1011 confirms the change and closes the screen.
                getMvpPresenter().changeOrderWorker(temp);
            }
        }
    }

    /**
     * @param cardToken cardToken
     *                  创建商品
     */
    private Product createProduct(String cardToken) {
        // The card name is "订单编号" followed by getOrderNum.
        Product product = new Product();
        product.setName("订单编号" + mOrderBean.getOrderNum());
        product.setUrl(Config.cardFundOrder + cardToken);

        List<Product.ParamsBean> list = new ArrayList<>();
        // 服务地址
        Product.ParamsBean paramsBean1 = new Product.ParamsBean();
        // The first param is a fixed label that neither folds nor breaks.
        paramsBean1.setText("服务地址:");
        paramsBean1.setColor("#333333");
        paramsBean1.setFold(false);
        paramsBean1.setBreakX(false);
        paramsBean1.setSize(14);

        Product.ParamsBean paramsBean2 = new Product.ParamsBean();
        // The second param is the address, which may fold and break, in the same color and size as
        // the label.
        paramsBean2.setText(mOrderBean.getAddress());
        paramsBean2.setColor("#333333");
        paramsBean2.setFold(true);
        paramsBean2.setBreakX(true);
        paramsBean2.setSize(14);
        list.add(paramsBean1);
        list.add(paramsBean2);

        product.setParams(list);
        return product;
    }

    /**
     * 导航数据
     *
     * @return List<NavigationMode></>
     */
    private List<NavigationMode> getNavigations() {
        // Builds a list with one navigation entry labelled "发送订单".
        List<NavigationMode> nav = new ArrayList<>();
        nav.add(new NavigationMode("发送订单", 1));
        return nav;
    }

    /**
     * 添加扩展功能数据
     */
    private List<FunctionMode> getExtraFunctions() {
        // Builds one extra function entry labelled "发送订单" with the order item icon.
        List<FunctionMode> functionModes = new ArrayList<>();
        functionModes.add(new FunctionMode("发送订单", 21, R.drawable.ic_order_item));

        return functionModes;
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Toolbar up-navigation behaves like the back key before the default handling runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
