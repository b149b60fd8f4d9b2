/*
 * Drives the mall order confirmation screen: it loads the chosen cart rows through MallPresenter,
 * works out the goods total, the bundle deduction, the delivery fee and either coupons or the
 * platform full-reduction rebate, and then submits the order. Every presenter reply comes back
 * through resultSuccess or resultFailure, keyed by a numeric request code, and most cases fire the
 * next request: the 1003 case asks for cart rows, the 1008 case asks for available coupons, and
 * the 1007 case asks for the best offer. Amounts live in shared int fields in hundredths that each
 * step reads, and isNotDiscount picks which discount is shown and sent. Submitting needs a chosen
 * address and loaded cart ids.
 */
package com.synovo.lb.module.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.CouponMallGoodsBean;
import com.synovo.lb.bean.CouponPayBean;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.MallGoodsParam;
import com.synovo.lb.bean.MallTuanhuoBean;
import com.synovo.lb.bean.ManjianBean;
import com.synovo.lb.bean.PriceBean;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.SelectYouhuiDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.OrderAddressActivity;
import com.synovo.lb.module.newOrder.OrderSuccessActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
*
* 商品订单确认
*
*/

@CreatePresenter(MallPresenter.class)
public class MallOrderConfirmActivity extends AbstractMvpAppCompatActivity<MainView, MallPresenter>
        implements MainView, View.OnClickListener {

    @FieldView(R.id.lv_goods_list)
    private ListView mListView;
    @FieldView(R.id.layout_coupon)
    private LinearLayout mLayoutCoupon;
    @FieldView(R.id.layout_manjian)
    private LinearLayout mLayoutManJian;
    @FieldView(value = R.id.tv_receive_address)
    private TextView tvAddress;
    @FieldView(R.id.btn_order_confirm)
    private Button btnConfirmOrder;
    @FieldView(R.id.tv_price_detail)
    private TextView tvFeeDetail;
    @FieldView(R.id.et_remark)
    private EditText etRemark;
    @FieldView(R.id.tv_order_price)
    private TextView tvOrderPrice;
    @FieldView(R.id.tv_coupon_name)
    private TextView mTvCouponName;
    @FieldView(R.id.tv_manjian)
    private TextView mTvManJian;

    /**
     * Wraps mList itself, so refilling mList in place and calling notifyDataSetChanged redraws the
     * rows.
     */
    private CartListAdapter mAdapter;
    private Intent mIntent;

    /**
     * Cart rows shown in the list and summed into orderPrice; the 1005 case clears and refills
     * this same list object rather than replacing it.
     */
    private List<MallGoodsModel.MallGoodsBean> mList = new ArrayList<>();
    /**
     * Working copy for coupon queries: the cart rows not covered by the bundle, merged so that
     * each goodsId appears once with its summed totalCost.
     */
    private List<MallGoodsModel.MallGoodsBean> mListCoupon = new ArrayList<>();
    /**
     * Payload sent as JSON under "goods" to the coupon and best-offer requests, with one goodsId
     * and totalCost per merged row of mListCoupon.
     */
    private List<CouponMallGoodsBean> mListYouHui = new ArrayList<>();
    /**
     * Params from the cart response, replaced each time the 1005 case loads rows.
     */
    private List<MallGoodsParam> mListParam = new ArrayList<>();

    // 开通取送的城市code
    private String mCityCode = "开通取送的城市code";

    public static final int RESULT_CODE_ADDRESS = 100;
    /**
     * Chosen delivery address, null until OrderAddressActivity returns one; submission stops while
     * it is null, and the fee and coupon requests read its province, city, area and site.
     */
    private AddressResolution mAddressResolution;
    /**
     * Listener for the low-balance dialog in resultFailure; it finishes the screen when the dialog
     * hands back a non-empty string.
     */
    private ChangeListener mChangeListener;

    @FieldView(R.id.rg_type)
    private RadioGroup mRgType;
    @FieldView(R.id.rb_type1)
    private RadioButton mRbType1;
    @FieldView(R.id.rb_type3)
    private RadioButton mRbType3;
    /**
     * Holds the delivery-type radio group; the address result shows it only with the deliver
     * permission and a matching city, and hides it otherwise.
     */
    @FieldView(R.id.layout_express_type)
    private LinearLayout mLayoutExpreeType;

    /**
     * Delivery type sent as expressType: 4 for rb_type1, 2 for rb_type2 (the default), 3 for
     * rb_type3. It is set by the radio listener and by the address result.
     */
    private int expressId = 2;

    /**
     * 到店自提
     */
    private boolean abkFetch = false;


    /**
     * 平台代付
     */
    private boolean consigneePay = false;


    /**
     * Coupons sent as couponsCost, one entry per coupon with goods ids, coupon id and cost; the
     * 1007 case builds it, and the REQUEST_ADD_COUPON result replaces the whole list.
     */
    private List<CouponPayBean> mListCouponPay = new ArrayList<>();


    /**
     * Fee-detail row text for whichever discount applies, either couponPayPrice or rebate
     * depending on isNotDiscount.
     */
    @FieldView(R.id.tv_coupon_price)
    TextView tvCouponFee;

    //每个订单的商品IDs
    private String goodsIds = "";

    //购物车IDs
    String mGoodsCartIds;

    //商品价格
    int orderPrice = 0;
    //快递费
    int orderDeliveryPrice = 0;
    //套货
    int orderTunhuoPrice = 0;

    /**
     * Comma-joined cart row ids and goods ids, each with a trailing comma. Rows 5 and 7 give
     * "5,7,", and the last character is cut off before sending. Submission and the address result
     * check that they are non-empty before cutting.
     */
    String cartIds = "", cartGoodsIds = "";


    //途货 ---> 布局
    @FieldView(R.id.ll_tunhuo)
    LinearLayout llTunhuoFee;


    /**
     * Shows the bundle deduction as a negative amount, filled by the 1003 case.
     */
    @FieldView(R.id.tv_tunhuo_price)
    TextView tvTunhuoFee;

    /**
     * Fee-detail panel toggled by tv_price_detail through the show and hide methods below.
     */
    @FieldView(R.id.layout_detail)
    LinearLayout llFeeDetail;//费用明细布局

    /**
     * True while the fee-detail panel is open; only showFeeDetailWindow and hideFeeDetailWindow
     * change it, and onClick reads it to choose between them.
     */
    private boolean isShow = false;

    @FieldView(R.id.tv_delivery_price)
    TextView tvDeliveryFee;//运费

    /**
     * The delivery row is shown only when the summed delivery fee is above zero.
     */
    @FieldView(R.id.ll_delivery_fee)
    LinearLayout llDeliveryFee;//运费布局

    /**
     * countPrice switches this title between the coupon label and the platform-rebate label,
     * depending on isNotDiscount.
     */
    @FieldView(R.id.tv_coupon_title)
    TextView tvCouponTitle;

    /**
     * Discount row, hidden by countPrice when coupons are chosen but none exist, and by the coupon
     * picker result when its total is zero.
     */
    @FieldView(R.id.ll_coupon)
    LinearLayout llCoupon;//优惠布局

    @FieldView(R.id.tv_goods_price)
    TextView tvGoodsPrice;//商品总价


    //选择优惠券
    private int couponPayPrice = 0;
    //平台优惠
    private int rebate = 0;
    /**
     * Threshold of the last ManjianBean in the 10116 list; each pass of the loop overwrites it
     * instead of adding to it.
     */
    private int full = 0;
    /**
     * True means coupons are applied and sent; false means the platform rebate is. It is set by
     * the 10116 case and by mManJianListener, and read by countPrice and by the submit request.
     */
    private boolean isNotDiscount = true;
    /**
     * Assigned only in the 10116 case, with the rebate and flag as they stood then; a
     * layout_manjian click shows it, so that case must have run first.
     */
    private SelectYouhuiDialog mSelectYouhuiDialog;
    /**
     * Passed into SelectYouhuiDialog to receive the user's discount choice.
     */
    private ChangeListener mManJianListener;
    /**
     * Request code whose result replaces mListCouponPay and redraws the coupon total in
     * onActivityResult.
     */
    private static final int REQUEST_ADD_COUPON = 1006;//商品

    /**
     * Reused delivery-fee request body; each call puts the same six keys, so earlier values are
     * overwritten rather than merged.
     */
    Map<String, String> mapYunFee = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_comfirm);
        ViewFind.bind(this);

        mTvTitle.setText("订单确认");

        // Cart ids from the caller under "id"; sent to hasStoreGoods now and to getCarIdsList from
        // the 1003 case.
        mGoodsCartIds = getIntent().getStringExtra("id");

        mAdapter = new CartListAdapter(mContext, mList, false);
        mListView.setAdapter(mAdapter);

        // This loading dialog is hidden by whichever resultSuccess or resultFailure call comes
        // first.
        showLoadingDialog("");
        // Starts the chain. The 1003 case requests the cart rows, so bundle data is in place
        // before the 1005 case checks orderTunhuoPrice against the bundle starting price.
        getMvpPresenter().hasStoreGoods(mGoodsCartIds);

        mLayoutCoupon.setOnClickListener(this);
        mLayoutManJian.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        tvFeeDetail.setOnClickListener(this);
        btnConfirmOrder.setOnClickListener(this);

        // The 10112 case stores the returned value in mCityCode and then asks for the store-pickup
        // and consignee-pay flags.
        getMvpPresenter().configuration("take_and_send_city_code");//取送城市
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup.check() 也会为取消选中的按钮回调一次, 只按选中的那个算运费
                if (!((RadioButton) group.findViewById(checkedId)).isChecked()) {
                    return;
                }
                // Maps the checked button to the expressType code; other ids leave expressId
                // unchanged.
                switch (checkedId) {
                    case R.id.rb_type1://到店自提
                        expressId = 4;
                        break;
                    case R.id.rb_type2://仓库邮寄
                        expressId = 2;
                        break;
                    case R.id.rb_type3://平台代发
                        expressId = 3;
                        break;
                }
                // The delivery fee is requested again for the new type unless the saved special
                // price type contains this fixed id, the same test the address result uses.
                if (!AppPreference.getSpecialPriceType(mContext).contains("974158909247913985")) {
                    // Reads mAddressResolution and cuts the trailing comma from cartGoodsIds, so
                    // it expects both an address and loaded cart rows.
                    mapYunFee.put("goodsIds", cartGoodsIds.substring(0, cartGoodsIds.length() - 1));
                    mapYunFee.put("addressProvince", mAddressResolution.getProvince());//省份
                    mapYunFee.put("addressCityString", mAddressResolution.getCity());
                    mapYunFee.put("addressCounty", mAddressResolution.getArea());
                    mapYunFee.put("address", mAddressResolution.getSite());
                    mapYunFee.put("expressType", expressId + "");
                    getMvpPresenter().getDeliveryPrice(mapYunFee);
                }
            }
        });
        // SelectYouhuiDialog reports the user's choice here: "1" switches to the platform rebate
        // and anything else to coupons. countPrice then redraws the totals without a new request.
        mManJianListener = new ChangeListener() {
            @Override
            public void refreshString(String fileName) {
                if (fileName.equals("1")) {
                    isNotDiscount = false;
                } else {
                    isNotDiscount = true;
                }
                countPrice();
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_receive_address://收货地址
                // Passes the current address, which is null on the first pick, and type 2; the
                // reply arrives in onActivityResult under RESULT_CODE_ADDRESS.
                mIntent = new Intent(mContext, OrderAddressActivity.class);
                mIntent.putExtra("data", mAddressResolution);
                mIntent.putExtra("type", 2);
                startActivityForResult(mIntent, RESULT_CODE_ADDRESS);
                break;
            case R.id.btn_order_confirm://提交订单
                if (mAddressResolution == null) {//收货地址
                    ToastUtils.toast(mContext, R.string.hint_add_receive_address);
                    return;
                }

                // cartIds stays empty until the 1005 case loads rows, so a tap before then sends
                // nothing.
                if (StringUtils.isStringEmpty(cartIds)) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("cartIds", cartIds.substring(0, cartIds.length() - 1));
                map.put("contactName", mAddressResolution.getPersonalName());//名字
                map.put("contactPhone", mAddressResolution.getTelephone());
                // The extension number is added only when present; the other contact fields are
                // always sent.
                if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                    map.put("extensionNumber", mAddressResolution.getExtensionNumber());//号码
                }
                map.put("expressType", expressId + "");
                map.put("contactAddressProvince", mAddressResolution.getProvince());//省
                map.put("contactAddressCity", mAddressResolution.getCity());//市
                map.put("contactAddressCounty", mAddressResolution.getArea());//区
                map.put("contactAddress", mAddressResolution.getSite());//详细
                map.put("mallRemark", etRemark.getText().toString());//备注

                // Fixed sale-type ids and names go with every order for the delivery and service
                // charges.
                map.put("expressSaleType", "974158909247913985");//取、送、代发字段
                map.put("expressSaleName", "快递费");

                map.put("serviceSaleType", "974156270749679618");//取、送、代发字段
                map.put("serviceSaleName", "服务费");

                // The bundle amount is sent only when the 1003 case found a positive bundle total.
                if (orderTunhuoPrice > 0) {
                    //套货金额
                    map.put("storeGoodsSubCost", orderTunhuoPrice + "");//套货金额
                }

                // Coupons are sent only when they are the chosen discount and at least one exists;
                // the isNotDiscount flag itself goes with every submission.
                if (isNotDiscount && mListCouponPay.size() != 0) {
                    map.put("couponsCost", new Gson().toJson(mListCouponPay));//优惠券
                }
                map.put("isNotDiscount", isNotDiscount + "");
                // The reply is handled as case 1009, which publishes the created order.
                getMvpPresenter().createMallOrder(map);
                break;
            case R.id.tv_price_detail://  费用明细
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }
                break;
            case R.id.layout_manjian://满减
                // Needs the dialog built by the 10116 case.
                mSelectYouhuiDialog.show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Hides the loading dialog and then dispatches on the request code. Each case casts the result
     * to the bean type that request returns, CommentBean or CodeMsgModel, and then to its context
     * type.
     */
    @Override
    public void resultSuccess(Object result, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1005://购物车商品
                CommentBean reData = (CommentBean) result;
                // An empty cart clears the list and returns before the totals and id strings are
                // rebuilt, so they keep their earlier values.
                if (reData == null || reData.getContext() == null
                        || ((MallGoodsModel.MallGoodsBean) reData.getContext()).getMallGoodsCart() == null
                        || ((MallGoodsModel.MallGoodsBean) reData.getContext()).getMallGoodsCart().size() == 0) {
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                mList.clear();
                mList.addAll(((MallGoodsModel.MallGoodsBean) reData.getContext()).getMallGoodsCart());

                mListParam.clear();
                mListParam.addAll(((MallGoodsModel.MallGoodsBean) reData.getContext()).getParams());

                mAdapter.notifyDataSetChanged();
                // Totals are rebuilt from scratch. Rows costing 1200 and 800 give orderPrice 2000,
                // and their ids give cartIds such as "5,7,".
                orderPrice = 0;
                cartIds = "";
                cartGoodsIds = "";
                for (int i = 0; i < mList.size(); i++) {
                    orderPrice += mList.get(i).getTotalCost();
                    cartIds += mList.get(i).getId() + ",";
                    cartGoodsIds += mList.get(i).getGoodsId() + ",";
                }

                // Raises orderPrice to the bundle starting price when the bundle service type is
                // 1, the total is below that price, there is no bundle deduction and free-install
                // goods exist. For example, a total of 3000 with a starting price of 5000 becomes
                // 5000. The free-install lookup runs only if the first three tests pass.
                if (((MallGoodsModel.MallGoodsBean) reData.getContext()).getBundleServiceType() == 1 &&
                        ((MallGoodsModel.MallGoodsBean) reData.getContext()).getBundleStartingPrice() > orderPrice &&
                        orderTunhuoPrice == 0 &&
                        ((MallGoodsModel.MallGoodsBean) reData.getContext()).getMallFreeInstallResponse().isExistFreeInstallGoods()) {
                    //订单价格小于单品最低套餐价格
                    orderPrice = ((MallGoodsModel.MallGoodsBean) reData.getContext()).getBundleStartingPrice();
                }

                // Delivery and coupons are not known yet, so the payable here is goods minus
                // bundle: 5000 - 1000 gives 4000 hundredths.
                tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice - orderTunhuoPrice));
                tvGoodsPrice.setText("￥" + CommonUtils.countPrice(orderPrice));
                break;
            case 1003://套货
                CommentBean reData2 = (CommentBean) result;
                // The cart rows are requested before the bundle check returns, so they load even
                // when there are no bundle details.
                getMvpPresenter().getCarIdsList(mGoodsCartIds);

                // With no bundle details, orderTunhuoPrice and goodsIds keep their values, which
                // start as 0 and empty.
                if (reData2.getContext() == null || ((MallTuanhuoBean) reData2.getContext()).getSubDetails().size() == 0) {
                    return;
                }
                orderTunhuoPrice = ((MallTuanhuoBean) reData2.getContext()).getSubTotalCost();//套货金额
                llTunhuoFee.setVisibility(View.VISIBLE);//显示套货金额
                tvTunhuoFee.setText("-￥" + CommonUtils.countPrice(orderTunhuoPrice));
                // Comma-separated bundled goods ids, used later to leave those goods out of coupon
                // queries.
                goodsIds = ((MallTuanhuoBean) reData2.getContext()).getGoodsIds();

                break;
            case 1009://提交商品订单
                CodeMsgModel data = (CodeMsgModel) result;
                // A non-empty content from order creation is published together with the discount
                // flag; case 10010 then handles success, and an empty content only shows a toast.
                if (!StringUtils.isStringEmpty(data.getContent())) {
                    getMvpPresenter().orderPublishingByGoodsOrder(data.getContent(), isNotDiscount);
                    break;
                }
                ToastUtils.toast(mContext, "下单失败,请重试!");
                break;
            case 10010://下单成功
                ToastUtils.toast(mContext, "下单成功!");
                Intent intent = new Intent(mContext, OrderSuccessActivity.class);
                intent.putExtra("data", "您可在我的订单中查看该订单");
                startActivity(intent);
                // Closes this screen so that Back from the success page does not return to the
                // order that was just submitted.
                finish();
                break;
            case 1007://可用优惠券
                CommentBean commentBean = (CommentBean) result;

                // The best-offer request is sent before the coupon list is checked, so the 10116
                // case runs even when no coupon applies. It reuses mListYouHui as last built.
                Map<String, String> map = new HashMap<>();
                map.put("province", mAddressResolution.getProvince());
                map.put("city", mAddressResolution.getCity());
                map.put("goods", new Gson().toJson(mListYouHui));
                map.put("orderType", "2");
                getMvpPresenter().matchBestOffer(map);

                // With no usable coupons, the coupon total and list are reset, and the payable
                // line is left to the next countPrice.
                if (commentBean == null || commentBean.getContext() == null || ((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).size() == 0) {
                    mTvCouponName.setHint("暂无可用优惠");
                    mTvCouponName.setText("");
                    couponPayPrice = 0;
                    mListCouponPay.clear();
                    return;
                }

                // Each coupon adds its getMinNum as cost: coupons of 300 and 200 give
                // couponPayPrice 500 and two CouponPayBean entries.
                couponPayPrice = 0;//可抵用金额
                mListCouponPay.clear();
                for (int i = 0; i < ((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).size(); i++) {
                    couponPayPrice += ((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).get(i).getMinNum();
                    CouponPayBean couponPay = new CouponPayBean();
                    couponPay.setGoodsId(((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).get(i).getGoodsIds());
                    couponPay.setCouponsId(((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).get(i).getId());
                    couponPay.setCost(((List<CouponExChangeModel.CouponExChangeBean>) commentBean.getContext()).get(i).getMinNum());
                    mListCouponPay.add(couponPay);
                }

                mTvCouponName.setText("-￥" + CommonUtils.countPrice(couponPayPrice));
                tvCouponFee.setText("-￥" + CommonUtils.countPrice(couponPayPrice));
                llCoupon.setVisibility(View.VISIBLE);

                // Payable with coupons, e.g. 5000 + 800 delivery - 1000 bundle - 500 coupons =
                // 4300 hundredths.
                tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice - couponPayPrice));
                if (couponPayPrice == 0) {
                    mTvCouponName.setText("");
                }
                break;
            case 10116://满减
                CommentBean commentBean2 = (CommentBean) result;

                // With no full-reduction offer, the rebate is 0, the row is hidden and coupons
                // become the discount.
                if (commentBean2.getContext() == null || ((List<ManjianBean>) commentBean2.getContext()).size() == 0) {
                    mLayoutManJian.setVisibility(View.GONE);//优惠布局
                    rebate = 0;
                    isNotDiscount = true;
                } else {
                    // Sums the rebate of every offer and starts with the rebate chosen.
                    isNotDiscount = false;
                    rebate = 0;
                    full = 0;
                    for (int i = 0; i < ((List<ManjianBean>) commentBean2.getContext()).size(); i++) {
                        rebate += ((List<ManjianBean>) commentBean2.getContext()).get(i).getRebate();
                        full = ((List<ManjianBean>) commentBean2.getContext()).get(i).getFull();
                    }
                    // Rebate is in hundredths, so 1550 is shown as 15.50 through rebate * 0.01 and
                    // %.2f.
                    mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
                    mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));
                    mLayoutManJian.setVisibility(View.VISIBLE);//优惠布局
                    // Keeps the larger discount: coupons of 500 against a rebate of 300 switch
                    // back to coupons, while a tie keeps the rebate.
                    if (couponPayPrice > rebate) {
                        isNotDiscount = true;
                    }
                }
                countPrice();//重新计算价格
                // A new dialog is built each time, carrying the rebate and flag as just decided.
                mSelectYouhuiDialog = new SelectYouhuiDialog(mContext, rebate, isNotDiscount, mManJianListener);
                break;
            case 10112://取送城市
                CommentBean commentBean3 = (CommentBean) result;

                if (commentBean3 == null || commentBean3.getContext() == null ||
                        ((List<ConfigKeyBean>) commentBean3.getContext()).size() == 0) {
                    return;
                }
                // Only the first config entry is used; the address result later tests its value
                // with contains() against the address city.
                mCityCode = ((List<ConfigKeyBean>) commentBean3.getContext()).get(0).getConfigValue();
                // The 10113 case that follows sets abkFetch and consigneePay.
                getMvpPresenter().queryAbkFetch();
                break;
            case 10113://到店自提、平台代付
                CommentBean commentBean5 = (CommentBean) result;
                // Both flags are read only in the address result, so an address picked before this
                // reply sees their false defaults.
                abkFetch = ((PriceBean) commentBean5.getContext()).isAbkFetch();
                consigneePay = ((PriceBean) commentBean5.getContext()).isConsigneePay();
                break;
            //快递费
            case 1008://获取快递费
                CommentBean commentBean4 = (CommentBean) result;
                // The delivery fee is the sum of expressCost over every returned entry, rebuilt
                // from 0 on each reply.
                orderDeliveryPrice = 0;
                for (int i = 0; i < ((List<ManjianBean>) commentBean4.getContext()).size(); i++) {
                    orderDeliveryPrice += ((List<ManjianBean>) commentBean4.getContext()).get(i).getExpressCost();
                }
                // Payable without coupons, e.g. 5000 + 800 - 1000 = 4800; the 1007 case redraws it
                // once coupons are known.
                tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice));//本单优惠用户付 金额
                tvDeliveryFee.setText("￥" + CommonUtils.countPrice(orderDeliveryPrice));//运费

                if (orderDeliveryPrice > 0) {
                    llDeliveryFee.setVisibility(View.VISIBLE);
                } else {
                    llDeliveryFee.setVisibility(View.GONE);
                }


                map = new HashMap<>();

                // Rebuilds the coupon payload from the current cart rows.
                mListCoupon.clear();
                mListYouHui.clear();
                for (int i = 0; i < mList.size(); i++) {
                    if (StringUtils.isStringEmpty(goodsIds)) {
                        mListCoupon.add(mList.get(i));
                    } else {
                        //判断订单里有没有套货的商品ID
                        if (!("," + goodsIds + ",").contains("," + mList.get(i).getGoodsId() + ",")) {
                            mListCoupon.add(mList.get(i));
                        }
                    }
                }
                //mListCoupon 为没被套货的对象集合
                List<MallGoodsModel.MallGoodsBean> mListTemp = CommonUtils.deepCopy(mListCoupon);
                mListCoupon.clear();
                mListCoupon.addAll(CommonUtils.deepCopy(mListTemp));
                // Drops later rows whose goodsId equals an earlier row's, scanning j downward so a
                // removal does not shift rows not yet checked: [A, B, A] becomes [A, B].
                for (int i = 0; i < mListCoupon.size() - 1; i++) {    //外循环是循环的次数
                    for (int j = mListCoupon.size() - 1; j > i; j--) {  //内循环是 外循环一次比较的次数

                        if (mListCoupon.get(j).getGoodsId() == mListCoupon.get(i).getGoodsId()) {
                            //有重复的 ,则删掉自已
                            mListCoupon.remove(j);
                        }
                    }
                }

                //计算出单个商品的价格
                for (int c = 0; c < mListCoupon.size(); c++) {
                    // Adds up the totalCost of every original row with this goodsId: two A rows of
                    // 300 and 500 give A 800.
                    int price = 0;
                    for (int m = 0; m < mListTemp.size(); m++) {
                        if (mListCoupon.get(c).getGoodsId() == mListTemp.get(m).getGoodsId()) {
                            price += mListTemp.get(m).getTotalCost();
                        }
                    }
                    mListCoupon.get(c).setTotalCost(price);
                }

                for (int i = 0; i < mListCoupon.size(); i++) {
                    CouponMallGoodsBean bean = new CouponMallGoodsBean();
                    bean.setGoodsId(mListCoupon.get(i).getGoodsId());
                    bean.setTotalCost(mListCoupon.get(i).getTotalCost());

                    mListYouHui.add(bean);
                }

                // One entry per remaining goodsId, sent as JSON.
                map.put("goods", new Gson().toJson(mListYouHui));//商品
                map.put("orderType", "2");//type : 2 商城；   3  店铺商品
                map.put("city", mAddressResolution.getCity());
                // The reply is handled as case 1007.
                getMvpPresenter().myGoodsAvailableCoupons(map);
                break;
        }
    }

    /**
     * Redraws the discount rows and payable from the shared fields without any request. When
     * isNotDiscount is true it shows coupons, or no discount if none exist; when false it shows
     * the rebate, e.g. 5000 + 800 - 1000 - 300 = 4500, and only mentions the coupons in a hint.
     */
    private void countPrice() {
        if (isNotDiscount) {
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText("");

            if (mListCouponPay.size() == 0) {
                llCoupon.setVisibility(View.GONE);
                mTvCouponName.setText("");
                mTvCouponName.setHint("暂无可用优惠");
                tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice));
            } else {
                tvCouponTitle.setText("优惠券");

                mTvCouponName.setText(String.format("-%.2f元", couponPayPrice * 0.01));
                tvCouponFee.setText("-￥" + CommonUtils.countPrice(couponPayPrice));
                llCoupon.setVisibility(View.VISIBLE);

                tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice - couponPayPrice));
            }
        } else {
            //平台 满减
            mTvManJian.setHint(String.format("可优惠%.2f元", rebate * 0.01));
            mTvManJian.setText(String.format("-%.2f元", rebate * 0.01));

            tvCouponTitle.setText("平台优惠");

            tvCouponFee.setText("-￥" + CommonUtils.countPrice(rebate));
            llCoupon.setVisibility(View.VISIBLE);

            //加优惠
            tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice - rebate));

            //购物券  不需要显示
            if (mListCouponPay.size() == 0) {
                mTvCouponName.setText("");
                mTvCouponName.setHint("暂无可用优惠");
            } else {
                mTvCouponName.setText("");
                // The hint states the coupon count and total so the user can compare them with the
                // rebate.
                mTvCouponName.setHint(String.format("使用%d张优惠券，可抵用-%s元", mListCouponPay.size(), CommonUtils.countPrice(couponPayPrice)));
            }
        }
    }

    /**
     * Handles the address picker and coupon picker replies; any result other than RESULT_OK is
     * ignored, so the previous address and coupons stay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_CODE_ADDRESS:
                    // Replaces the address; everything below reads this new value.
                    mAddressResolution = (AddressResolution) data.getSerializableExtra("data");
                    String info = mAddressResolution.getPersonalName() + " " + mAddressResolution.getTelephone();
                    if (!StringUtils.isStringEmpty(mAddressResolution.getExtensionNumber())) {
                        info += "-" + mAddressResolution.getExtensionNumber();
                    }
                    // Uses the display names for the label, while the requests send the code
                    // fields.
                    info = info + "\n" + mAddressResolution.getProvinceName() + mAddressResolution.getCityName() + mAddressResolution.getAreaName() + mAddressResolution.getSite();
                    tvAddress.setText(info);

                    //开通取送
                    if (AppPreference.getPermission(mContext).contains("v1:account:create:deliver:order") && mCityCode.contains(mAddressResolution.getCity())) {
                        mLayoutExpreeType.setVisibility(View.VISIBLE);
                        // When store pickup is not allowed, rb_type1 is hidden and rb_type2 is
                        // checked; check() fires the radio listener, whose guard skips the
                        // callback for the button being unchecked.
                        if (abkFetch) {
                            //到店自提
                            expressId = 4;
                        } else {
                            mRbType1.setVisibility(View.INVISIBLE);//到店自提
                            mRgType.check(R.id.rb_type2);
                            expressId = 2;
                        }
                    } else {
                        mLayoutExpreeType.setVisibility(View.GONE);
                        expressId = 2;
                    }
                    // The rb_type3 option appears only when the 10113 reply allowed consignee pay.
                    if (consigneePay) {
                        mRbType3.setVisibility(View.VISIBLE);
                    } else {
                        mRbType3.setVisibility(View.GONE);
                    }

                    // An empty cartGoodsIds means the cart rows have not loaded yet, so no fee or
                    // coupon request is sent.
                    if (StringUtils.isStringEmpty(cartGoodsIds)) {
                        break;
                    }
                    // Without the fixed special price id, the fee request goes first and its 1008
                    // case builds the coupon query; otherwise the coupon query is built here
                    // directly.
                    if (!AppPreference.getSpecialPriceType(mContext).contains("974158909247913985")) {
                        mapYunFee.put("goodsIds", cartGoodsIds.substring(0, cartGoodsIds.length() - 1));
                        mapYunFee.put("addressProvince", mAddressResolution.getProvince());//省份
                        mapYunFee.put("addressCityString", mAddressResolution.getCity());
                        mapYunFee.put("addressCounty", mAddressResolution.getArea());
                        mapYunFee.put("address", mAddressResolution.getSite());
                        mapYunFee.put("expressType", expressId + "");
                        getMvpPresenter().getDeliveryPrice(mapYunFee);
                    } else {

                        // Same payload build as the 1008 case, needed here because no delivery-fee
                        // reply will arrive to build it.
                        Map<String, String> map = new HashMap<>();
                        mListCoupon.clear();
                        mListYouHui.clear();
                        for (int i = 0; i < mList.size(); i++) {
                            if (StringUtils.isStringEmpty(goodsIds)) {
                                mListCoupon.add(mList.get(i));
                            } else {
                                //判断订单里有没有套货的商品ID
                                if (!("," + goodsIds + ",").contains("," + mList.get(i).getGoodsId() + ",")) {
                                    mListCoupon.add(mList.get(i));
                                }
                            }
                        }
                        //mListCoupon 为没被套货的对象集合
                        List<MallGoodsModel.MallGoodsBean> mListTemp = CommonUtils.deepCopy(mListCoupon);
                        mListCoupon.clear();
                        mListCoupon.addAll(CommonUtils.deepCopy(mListTemp));
                        for (int i = 0; i < mListCoupon.size() - 1; i++) {    //外循环是循环的次数
                            for (int j = mListCoupon.size() - 1; j > i; j--) {  //内循环是 外循环一次比较的次数

                                if (mListCoupon.get(j).getGoodsId() == mListCoupon.get(i).getGoodsId()) {
                                    //有重复的 ,则删掉自已
                                    mListCoupon.remove(j);
                                }
                            }
                        }

                        //计算出单个商品的价格
                        for (int c = 0; c < mListCoupon.size(); c++) {
                            int price = 0;
                            for (int m = 0; m < mListTemp.size(); m++) {
                                if (mListCoupon.get(c).getGoodsId() == mListTemp.get(m).getGoodsId()) {
                                    price += mListTemp.get(m).getTotalCost();
                                }
                            }
                            mListCoupon.get(c).setTotalCost(price);
                        }

                        for (int i = 0; i < mListCoupon.size(); i++) {
                            CouponMallGoodsBean bean = new CouponMallGoodsBean();
                            bean.setGoodsId(mListCoupon.get(i).getGoodsId());
                            bean.setTotalCost(mListCoupon.get(i).getTotalCost());

                            mListYouHui.add(bean);
                        }
                        map.put("goods", new Gson().toJson(mListYouHui));//商品
                        map.put("orderType", "2");//type : 2 商城；   3  店铺商品
                        map.put("city", mAddressResolution.getCity());
                        getMvpPresenter().myGoodsAvailableCoupons(map);
                    }
                    break;
                case REQUEST_ADD_COUPON:
                    // Replaces the coupon list with the picker's selection.
                    mListCouponPay = (List<CouponPayBean>) data.getSerializableExtra("data");
                    int payPrice = 0;
                    // Sums the selected costs: picks of 300 and 200 give 500.
                    for (int i = 0; i < mListCouponPay.size(); i++) {
                        payPrice += mListCouponPay.get(i).getCost();
                    }
                    mTvCouponName.setText("-￥" + CommonUtils.countPrice(payPrice));
                    tvCouponFee.setText("-￥" + CommonUtils.countPrice(payPrice));
                    llCoupon.setVisibility(View.VISIBLE);
                    // The payable here uses the local payPrice rather than couponPayPrice.
                    tvOrderPrice.setText("￥" + CommonUtils.countPrice(orderPrice + orderDeliveryPrice - orderTunhuoPrice - payPrice));
                    // A zero total clears the coupon text and hides the discount row.
                    if (payPrice == 0) {
                        mTvCouponName.setText("");
                        mTvCouponName.setHint("暂无可用优惠");
                        llCoupon.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Hides the loading dialog. An error code containing 20703 shows the low-balance dialog and
     * returns before the toast and ErrorUtils handling.
     */
    @Override
    public void resultFailure(String message, String errorCode, int requestCode) {
        hideLoadingDialog();
        if (errorCode.contains("20703")) {
            //弹出框
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String str) {
                    // Only a non-empty string from the dialog finishes the screen.
                    if (!StringUtils.isStringEmpty(str)) {
                        finish();
                    }
                }
            };
            CustomDialog customDialog = new CustomDialog(mContext, "账户余额不足", "请充值后再来支付,订单已保存到嘉禾通订单「待支付」中", "", "确定", mChangeListener);
            customDialog.show();
            return;
        }
        // Other failures show the message and then go to ErrorUtils with the code.
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, errorCode);
    }

    /**
     * 隐藏费用详情窗口
     */
    private void hideFeeDetailWindow() {
        // Clearing isShow here makes the next tv_price_detail click open the panel again.
        llFeeDetail.setVisibility(View.GONE);
        isShow = false;
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out);
        llFeeDetail.startAnimation(animation);

        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its minimum
        // size first; the icon then points down.
        Drawable img = getResources().getDrawable(R.drawable.ic_arrow_down);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvFeeDetail.setCompoundDrawables(null, null, img, null);
    }

    /**
     * 显示费用详情窗口
     */
    private void showFeeDetailWindow() {
        // The enter animation starts, the arrow flips up, and the panel is made visible last.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in);
        llFeeDetail.startAnimation(animation);

        Drawable img = getResources().getDrawable(R.drawable.ic_arrow_up);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tvFeeDetail.setCompoundDrawables(null, null, img, null);

        isShow = true;
        llFeeDetail.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up behaves like Back, closing this screen before the superclass handles the
        // event.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
