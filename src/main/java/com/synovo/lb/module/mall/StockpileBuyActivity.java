/*
 * Runs a stockpile purchase screen: it loads an activity and its goods through the presenter, lets
 * the user pick one goods item and a quantity, and shows the total less the first available
 * coupon. Each item click or quantity edit sets price to quantity times the item's pricePoint and
 * asks the presenter for coupons, and the coupon result then sets payPrice and couponsId. Commit
 * checks the input, then a pay-type dialog either opens the bank-transfer screen or places an
 * online order whose later results start Alipay or WeChat payment. A countdown keeps commit
 * disabled until the activity's begin time, and presenter results are dispatched by request code
 * in resultSuccess.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.bean.GoodsParam;
import com.synovo.lb.bean.TunhuoModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.SelectPayTypeDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.personal.coupon.CouponPresenter;
import com.synovo.publicmodel.alipay.PayResult;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 囤货购买
 */
@CreatePresenter(CouponPresenter.class)
public class StockpileBuyActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter>
        implements MainView, View.OnClickListener {
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.tv_unit_title)
    private TextView mTvUnitTitle;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    @FieldView(R.id.tv_model)
    private TextView mTvModel;
    @FieldView(R.id.tv_rule)
    private TextView mTvRule;
    @FieldView(R.id.check)
    private CheckBox mCheck;
    @FieldView(R.id.layout_bottom)
    private LinearLayout mLayoutBottom;
    @FieldView(R.id.layout_top)
    private LinearLayout mLayoutTop;
    @FieldView(R.id.tv_minute)
    private TextView mTvMinute;
    @FieldView(R.id.tv_hour)
    private TextView mTvHour;
    @FieldView(R.id.tv_second)
    private TextView mTvSecond;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.et_num)
    private EditText mEdNum;
    @FieldView(R.id.tv_order_price)
    private TextView mTvPrice;
    @FieldView(R.id.tv_goods_price)
    TextView tvGoodsPrice;
    @FieldView(R.id.tv_price_detail)
    private TextView tvFeeDetail;
    @FieldView(R.id.layout_detail)
    LinearLayout llFeeDetail;
    @FieldView(R.id.ll_coupon)
    LinearLayout llCoupon;
    @FieldView(R.id.tv_coupon_price)
    TextView tvCouponFee;
    /**
     * Activity id from the launching intent, used only for the initial fetch; purchases use
     * activityId, which comes from the fetched data.
     */
    private String mActivityId;
    private ChangeListener mChangeListener;
    private StockpileBuyAdapter mAdapter;
    /**
     * Online pay type sent with the order; it is set only when the dialog returns a WeChat or
     * Alipay label, so any other label keeps the previous value, initially 0.
     */
    private int payType;
    /**
     * Amount after the coupon, never below 0; it is passed to the bank-transfer screen.
     */
    private int payPrice;
    /**
     * Id of the first coupon in the latest coupon result, or null when none applies; it is added
     * to the order only when non-empty.
     */
    private String couponsId;
    private IWXAPI msgApi;
    public static final int ALI_PAY = 1;

    long timeLong;
    long startLong;
    private MyCountDownTimer mc;
    /**
     * Undiscounted total, quantity times the selected item's pricePoint; for example 3 times 1500
     * gives 4500.
     */
    private int price;
    /**
     * Shared with the adapter; it is cleared and refilled in place, so the adapter sees new data
     * after notifyDataSetChanged.
     */
    private List<TunhuoModel> mBeanList = new ArrayList<>();
    private String mTitleString;
    /**
     * Index of the selected goods item, starting at 0 so the first item's price is used before any
     * click.
     */
    int pos = 0;
    String goodsId;
    String activityId;
    /**
     * A non-zero value, including any id passed as data2, blocks purchase on commit; 0 is the
     * default when the extra is missing.
     */
    long masterUserId;//囤货活动主账户id
    /**
     * Fixed value passed to payInfoReq with each payment-info request.
     */
    int booksType = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockpile);
        // Binds the @FieldView fields; it must run after setContentView and before any field is
        // used below.
        ViewFind.bind(this);
        mActivityId = getIntent().getStringExtra("id");
        masterUserId = getIntent().getLongExtra("data2", 0);
        // The loading dialog is hidden by resultSuccess or resultFailure once the presenter
        // reports back.
        showLoadingDialog("");
        getMvpPresenter().getActivityByList(mActivityId);
        mAdapter = new StockpileBuyAdapter(mContext, mBeanList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Records the selection, then recomputes the price for the current quantity and
                // asks for coupons valid for that goods item and total.
                pos = position;
                goodsId = mBeanList.get(position).getGoodsId();
                mAdapter.setPos(position);
                String numText = mEdNum.getText().toString();
                // An empty field counts as 0, so the price and coupon query use a total of 0.
                int numm = numText.length() > 0 ? Integer.parseInt(numText) : 0;
                price = numm * mBeanList.get(pos).getPricePoint();
                mTvPrice.setText("¥" + CommonUtils.countPrice(price));
                tvGoodsPrice.setText("¥" + CommonUtils.countPrice(price));
                Map<String, String> map1 = new HashMap<>();
                // The coupon query sends a one-element JSON list with the goods id and total, plus
                // fixed orderType and city values.
                List<GoodsParam> list = new ArrayList<GoodsParam>();
                GoodsParam goodsParam = new GoodsParam();
                goodsParam.setGoodsId(goodsId);
                goodsParam.setTotalCost(price);
                list.add(goodsParam);
                map1.put("goods", new Gson().toJson(list));
                map1.put("orderType", "9");
                map1.put("city", "0");
                getMvpPresenter().myGoodsAvailableCoupons(map1);
                // Units containing "套" are counted in sets, all others in meters, which changes
                // the hint and both labels.
                if (mBeanList.get(position).getUnit().contains("套")) {
                    mEdNum.setHint("请输入囤货套数");
                    mTvModel.setText(mBeanList.get(position).getModel() + "囤货套数");
                    mTvUnitTitle.setText("囤货套数");
                } else {
                    mEdNum.setHint("请输入囤货米数");
                    mTvModel.setText(mBeanList.get(position).getModel() + "囤货米数");
                    mTvUnitTitle.setText("囤货米数");
                }
            }
        });
        mTvRule.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        tvFeeDetail.setOnClickListener(this);
        mEdNum.addTextChangedListener(mTextWatcher);
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rule:
                Intent intentWeb = new Intent(mContext, WebViewActivity.class);
                intentWeb.putExtra("data", Config.storeGoodsRules);
                startActivity(intentWeb);
                break;
            case R.id.btn_commit:
                // Captured at click time and final, so edits made while the pay dialog is open do
                // not change the quantity sent.
                final String meters = mEdNum.getText().toString();
                // Checks run in order: sub-account, empty quantity, unchecked rules box, then
                // missing activity or goods id, which also closes the screen.
                if (masterUserId != 0) {
                    ToastUtils.toast(mContext, "请登录主账户购买活动!");
                    return;
                }
                if (StringUtils.isStringEmpty(meters)) {
                    ToastUtils.toast(mContext, "请输入囤货数");
                    return;
                }
                if (!mCheck.isChecked()) {
                    ToastUtils.toast(mContext, "请勾选同意优居囤货规则!");
                    return;
                }
                if (StringUtils.isStringEmpty(activityId) || StringUtils.isStringEmpty(goodsId)) {
                    ToastUtils.toast(mContext, "活动获取失败，请重试!");
                    finish();
                    return;
                }
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String data) {
                        // "4" selects offline bank transfer, which hands the discounted amount,
                        // ids, quantity and coupon to StockpileBankActivity instead of ordering
                        // online.
                        if (data.equals("4")) {
                            //线下打款
                            Intent intent = new Intent(mContext, StockpileBankActivity.class);
                            intent.putExtra("data", payPrice);
                            intent.putExtra("data2", activityId);
                            intent.putExtra("data3", goodsId);
                            intent.putExtra("data4", meters);
                            intent.putExtra("data5", couponsId);
                            startActivity(intent);
                        } else {
                            if (data.equals("微信")) {
                                payType = AbkEnums.PayTypeEnum.WECHAT_PAY.getValue();
                            } else if (data.equals("支付宝")) {
                                payType = 2;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("activityId", activityId);
                            map.put("goodsId", goodsId);
                            map.put("meters", meters);
                            if (!StringUtils.isStringEmpty(couponsId)) {
                                map.put("couponsId", couponsId);
                            }
                            map.put("payType", payType + "");
                            // The order result returns through resultSuccess.
                            getMvpPresenter().buyStoreGoodsOnline(map);
                        }
                    }
                };
                new SelectPayTypeDialog(mContext, true, mChangeListener).show();
                break;
            case R.id.tv_price_detail:
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int requestModel) {
        hideLoadingDialog();
        switch (requestModel) {
            // Handles the activity response: it needs a non-empty goods list, or it shows an error
            // and closes the screen.
            case 1003:
                CommentBean<TunhuoModel> entity = (CommentBean<TunhuoModel>) data;
                if (entity == null || entity.getContext().getStoreGoodsList() == null || entity.getContext().getStoreGoodsList().size() == 0) {
                    ToastUtils.toast(mContext, "获取活动失败!");
                    finish();
                    return;
                }
                String desc = entity.getContext().getActivity().getDesc();
                try {
                    // The description is URL-decoded and then rendered as HTML; if decoding
                    // throws, the raw text is shown instead.
                    mTvRemark.setText(Html.fromHtml(URLDecoder.decode(desc, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mTvRemark.setText(desc);
                }
                mTvTitle.setText(entity.getContext().getActivity().getTitle());
                mBeanList.clear();
                mBeanList.addAll(entity.getContext().getStoreGoodsList());
                mAdapter.notifyDataSetChanged();
                // The first item is the default selection, matching pos 0, so its unit sets the
                // labels.
                if (mBeanList.get(0).getUnit().contains("套")) {
                    mEdNum.setHint("请输入囤货套数");
                    mTvModel.setText(mBeanList.get(0).getModel() + "囤货套数");
                    mTvUnitTitle.setText("囤货套数");
                } else {
                    mEdNum.setHint("请输入囤货米数");
                    mTvModel.setText(mBeanList.get(0).getModel() + "囤货米数");
                    mTvUnitTitle.setText("囤货米数");
                }
                goodsId = mBeanList.get(0).getGoodsId();
                activityId = entity.getContext().getActivity().getId();
                // Setting the minimum quantity fires mTextWatcher, which computes the first item's
                // price and requests its coupons.
                mEdNum.setText("" + mBeanList.get(0).getMinBuyTotal());
                timeLong = System.currentTimeMillis();
                startLong = entity.getContext().getActivity().getBeginDate();
                // Before the begin time the countdown bar is shown and commit is disabled until
                // MyCountDownTimer.onFinish enables it.
                if (timeLong > startLong) {
                    mLayoutTop.setVisibility(View.GONE);
                } else {
                    mLayoutTop.setVisibility(View.VISIBLE);
                    mBtnCommit.setEnabled(false);
                    mBtnCommit.setBackgroundResource(R.drawable.shape_btn_disable20);
                    // Counts down the gap from now to the begin time in one-second ticks.
                    mc = new MyCountDownTimer(startLong - timeLong, 1000);
                    mc.start();
                }
                break;
            // A payment-info result is handed to getPay, which chooses Alipay or WeChat.
            case 1006:
                PayInfoModel payInfoModel = (PayInfoModel) data;
                if (payInfoModel.getContext() != null) {
                    getPay(payInfoModel.getContext());
                }
                break;
            // An order result is turned into a payment-info request using the order's product id,
            // cost and business type with the chosen payType and booksType.
            case 1005:
                CommentBean<PayInfoModel.PayInfoBean> entity1 = (CommentBean<PayInfoModel.PayInfoBean>) data;
                if (entity1.getContext() != null) {
                    getMvpPresenter().payInfoReq(
                            entity1.getContext().getProductId(),
                            entity1.getContext().getCost(),
                            entity1.getContext().getBusinessType(), payType, booksType);
                }
                break;
            // A coupon result; only its first entry is used, and its minNum is taken as the
            // discount amount.
            case 1004:
                CommentBean<List<CouponExChangeModel.CouponExChangeBean>> entity2 = (CommentBean<List<CouponExChangeModel.CouponExChangeBean>>) data;
                // With no coupons the full price is payable, the coupon id is cleared and the
                // fee-detail toggle and coupon row are hidden, closing the panel if open.
                if (entity2 == null || entity2.getContext().size() == 0) {
                    mTvPrice.setText("¥" + CommonUtils.countPrice(price));
                    payPrice = price;
                    couponsId = null;
                    tvFeeDetail.setVisibility(View.GONE);
                    llCoupon.setVisibility(View.GONE);
                    if (isShow) {
                        hideFeeDetailWindow();
                    }
                } else {
                    tvFeeDetail.setVisibility(View.VISIBLE);
                    int tempPrice = entity2.getContext().get(0).getMinNum();
                    couponsId = entity2.getContext().get(0).getId();
                    tvCouponFee.setText("-¥" + CommonUtils.countPrice(tempPrice));
                    llCoupon.setVisibility(View.VISIBLE);
                    // A discount above the total makes the payable amount 0: with price 4500 a
                    // discount of 5000 gives 0, while 1000 gives 3500.
                    if (tempPrice > price) {
                        mTvPrice.setText("¥0");
                        payPrice = 0;
                    } else {
                        mTvPrice.setText("¥" + CommonUtils.countPrice(price - tempPrice));
                        payPrice = price - tempPrice;
                    }
                }
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int requestMode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    /**
     * Created during construction on the main thread, so the Alipay result posted from the worker
     * thread is handled where views can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        ToastUtils.toast(mContext, R.string.pay_success);
                        finish();
                    } else {
                        // Any status other than 9000 keeps the screen open so the user can try
                        // again.
                        ToastUtils.toast(mContext, R.string.pay_fail);
                    }
                    break;
                }
            }
        }
    };


    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Both user typing and the setText in the activity result reach here, and each
            // non-empty value triggers a new coupon query.
            if (mEdNum.getText().toString().length() > 0) {
                // Indexes mBeanList by pos, so it depends on the goods list having been loaded.
                int num = Integer.parseInt(mEdNum.getText().toString());
                mTvPrice.setText("¥" + CommonUtils.countPrice(num * mBeanList.get(pos).getPricePoint()));
                price = num * mBeanList.get(pos).getPricePoint();
                tvGoodsPrice.setText("¥" + CommonUtils.countPrice(price));
                Map<String, String> map1 = new HashMap<>();
                List<GoodsParam> list = new ArrayList<GoodsParam>();
                GoodsParam goodsParam = new GoodsParam();
                goodsParam.setGoodsId(goodsId);
                goodsParam.setTotalCost(price);
                list.add(goodsParam);
                map1.put("goods", new Gson().toJson(list));
                map1.put("orderType", "9");
                map1.put("city", "0");
                getMvpPresenter().myGoodsAvailableCoupons(map1);
            } else {
                // Clearing the field zeroes the price without a coupon query.
                mTvPrice.setText("¥0.00");
                price = 0;
            }
        }
    };

    private void getPay(PayInfoModel.PayInfoBean mBean) {
        if (mBean == null) {
            return;
        }
        // A non-empty data string is an Alipay order; otherwise the bean's WeChat fields build a
        // PayReq.
        if (!StringUtils.isStringEmpty(mBean.data)) {
            final String orderInfo = mBean.data;   // 订单信息
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the payment flow ends, so it runs on a new thread
                    // and posts the result to handler.
                    PayTask alipay = new PayTask(StockpileBuyActivity.this);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    // The value 1 equals ALI_PAY, so handleMessage reads the result as an Alipay
                    // status.
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            new Thread(payRunnable).start();
        } else {
            // The app is registered with the returned app id before the install check and the
            // request.
            msgApi.registerApp(mBean.appid);
            if (!msgApi.isWXAppInstalled()) {
                ToastUtils.toast(mContext, R.string.err_wx_not);
                return;
            }
            PayReq req = new PayReq();
            req.appId = mBean.appid;
            req.partnerId = mBean.partnerid;
            req.prepayId = mBean.prepayid;
            req.packageValue = mBean.packageValue;
            req.nonceStr = mBean.noncestr;
            req.timeStamp = mBean.timestamp;
            req.sign = mBean.sign;
            msgApi.sendReq(req);
        }
    }

    /**
     * Whether the fee-detail panel is open; it decides which of the two methods below the
     * fee-detail click calls.
     */
    private boolean isShow = false;

    private void hideFeeDetailWindow() {
        // The panel is hidden first and then the exit animation runs on it.
        llFeeDetail.setVisibility(View.GONE);
        isShow = false;
        llFeeDetail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_out));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        // setCompoundDrawables draws using the bounds already set, so the icon needs bounds or it
        // would not show at its size.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvFeeDetail.setCompoundDrawables(null, null, rightDrawable, null);
    }

    private void showFeeDetailWindow() {
        // The enter animation starts before the panel becomes visible; the arrow flips to point
        // up.
        llFeeDetail.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
        Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tvFeeDetail.setCompoundDrawables(null, null, rightDrawable, null);
        isShow = true;
        llFeeDetail.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it no longer updates views after the screen is destroyed.
        if (mc != null) {
            mc.cancel();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Shows the time left before the activity begins and re-enables commit when it reaches zero.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mLayoutTop.setVisibility(View.GONE);
            mBtnCommit.setEnabled(true);
            // Restores the enabled button background that the activity result replaced with the
            // disabled shape.
            mBtnCommit.setBackgroundResource(R.mipmap.btn_orange_short);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Splits the remaining time into days, hours, minutes and seconds: 90,061,000 ms gives
            // 1 day, 1 hour, 1 minute and 1 second.
            long day = millisUntilFinished / (24 * 60 * 60 * 1000);
            long hour = (millisUntilFinished - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
            long minute = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000)) / (60 * 1000);
            long second = (millisUntilFinished - day * (24 * 60 * 60 * 1000) - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;

            // Days are added back into hours, so that example shows 25:01:01, and values below 10
            // get a leading zero.
            String hourStr = (hour + day * 24) < 10 ? "0" + (hour + day * 24) : "" + (hour + day * 24);
            String minuteStr = minute < 10 ? "0" + minute : "" + minute;
            String secondStr = second < 10 ? "0" + second : "" + second;
            mTvHour.setText(hourStr);
            mTvMinute.setText(minuteStr);
            mTvSecond.setText(secondStr);
        }
    }
}
