/*
 * Lets a user top up either the service account or the goods account with Alipay or WeChat, and
 * carries the payment from amount entry to its result. onCreate reads the account and deduction
 * type from the intent, then asks the presenter for the activity list, the minimum amount and the
 * payment version. Replies come back to resultSuccess keyed by an integer code, and failures go to
 * resultFailure. A confirmed amount goes to the presenter in hundredths of a yuan, and getPay
 * turns the reply into an Alipay task on a worker thread, a native WeChat request or a WeChat
 * mini-program launch. Alipay outcomes return through handler, and a mini-program payment is
 * checked again by payId in onResume.
 */
package com.synovo.lb.module.personal.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ActivityListModel;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.personal.coupon.ActivityListActivity;
import com.synovo.lb.module.personal.wallet.charge.ChargeDsActivity;
import com.synovo.lb.module.personal.wallet.charge.ChargeRemindActivity;
import com.synovo.publicmodel.alipay.PayResult;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The annotation names WalletPresenter as the presenter type behind getMvpPresenter(), and this
 * activity acts as its MainView.
 */
@CreatePresenter(WalletPresenter.class)
public class ChargeActivity extends AbstractMvpAppCompatActivity<MainView, WalletPresenter> implements MainView, RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * These fields are filled by ViewFind.bind in onCreate from the layout ids in their
     * annotations, so none can be used before that call.
     */
    @FieldView(R.id.rg_recharge_type)
    private RadioGroup mRgButton;
    @FieldView(R.id.et_order_price)
    private EditText mEtPrice;
    @FieldView(R.id.cb_agree_protocol)
    private CheckBox mCheckRule;
    @FieldView(R.id.btn_recharge)
    private Button mBtn;
    @FieldView(R.id.tv_rule)
    private TextView mTvRule;
    @FieldView(R.id.img_activity)
    private ImageView mImgActivity;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;

    /**
     * Holds the two account tiles. onCreate hides it when the stored permissions lack the
     * goods-mall entry, and booksType then stays as the intent gave it.
     */
    @FieldView(R.id.layout_account_type)
    private LinearLayout mLayoutAccountType;

    @FieldView(R.id.layout_service_account)
    private RelativeLayout mLayoutServiceAccount;  //服务账户
    @FieldView(R.id.layout_shop_account)
    private RelativeLayout mLayoutShopAccount;     //商品账户

    @FieldView(R.id.tv_service_account)
    private TextView mTvServiceAccount;
    @FieldView(R.id.tv_service_account_remark)
    private TextView mTvServiceAccountRemark;
    @FieldView(R.id.tv_shop_account)
    private TextView mTvShopAccount;
    @FieldView(R.id.tv_shop_account_remark)
    private TextView mTvShopAccountRemark;

    @FieldView(R.id.img_service_select)
    private ImageView mImgServiceSelect;
    @FieldView(R.id.img_shop_select)
    private ImageView mImgShopSelect;

    /**
     * WeChat API handle created with Config.weChatId. getPay registers it again with the appid
     * from each payment reply before sending.
     */
    private IWXAPI msgApi;
    /**
     * Pay method code from AbkEnums.PayTypeEnum. It starts as Alipay, the radio group changes it,
     * and the confirm dialog sends it with the charge.
     */
    private int payType;
    private Intent mIntent;
    /**
     * Replaced in place by each non-empty activity-list reply (code 1005) and passed to
     * ActivityListActivity when the activity image is tapped.
     */
    private List<ActivityListModel.ActivityListBean> mListBeans = new ArrayList<>();
    /**
     * Minimum top-up in hundredths of a yuan, so 10000 means 100 yuan until the configuration
     * reply (code 10112) replaces it.
     */
    private int minPrice = 10000;
    public final static int ALI_PAY = 1;
    /**
     * Selected account, 1 for service and 2 for goods. Set from the intent and by the account
     * tiles, it decides the dialog text, the presenter call and the WeChat path in getPay.
     */
    int booksType = 1;
    /**
     * Deduction type from the intent. A value of 1 chooses the big_merchant_recharge_min_price key
     * for the minimum amount and any other value chooses charge_min_lb; it is also forwarded to
     * ChargeDsActivity.
     */
    int storeType = 2;
    /**
     * When true, tapping the goods tile does not select it. Instead the presenter is asked whether
     * a withheld order is still pending (reply code 1009).
     */
    private boolean goodsAccountDs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);
        ViewFind.bind(this);
        mTvTitle.setText("充值");


        msgApi = WXAPIFactory.createWXAPI(this, Config.weChatId);

        payType = AbkEnums.PayTypeEnum.ALI_PAY.getValue();

        //充值类型 1：服务(plus)账户、2：商品账户
        booksType = getIntent().getIntExtra("data", 1);
        //扣款类型, 1：客户款扣款，2：权益款扣款
        storeType = getIntent().getIntExtra("data2", 2);
        //权益款账户是否有上笔单子正在查询中
        goodsAccountDs = getIntent().getBooleanExtra("data3", false);

        // This text is set once here from the intent's account type; the tile handler in onClick
        // does not change it.
        if (booksType == 1) {
            mTvRemark.setText("1.充值金额仅用于购买安装测量服务");
        } else {
            mTvRemark.setText("1.充值金额仅用于购买商品");
        }

        if (!AppPreference.getPermission(mContext).contains("v1:account:see:goods:mall")){
            mLayoutAccountType.setVisibility(View.GONE);
        }

        mRgButton.setOnCheckedChangeListener(this);

        // Checks run in order (text present, agreement ticked, numeric value, at least minPrice)
        // and the first failure shows a toast and stops before any dialog opens.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String et = mEtPrice.getText().toString();
                if (StringUtils.isStringEmpty(et)) {
                    ToastUtils.toast(mContext, "请输入充值金额！");
                    return;
                }
                if (!mCheckRule.isChecked()) {
                    ToastUtils.toast(mContext, "请同意示例充值服务协议！");
                    return;
                }

                // Converts the typed yuan amount to hundredths of a yuan: "123.45" becomes 12345
                // and "100" becomes 10000, the default minimum. A non-numeric entry is refused.
                try {
                    bailPrice = (int) Math.round(Double.parseDouble(et) * 100);
                } catch (NumberFormatException e) {
                    ToastUtils.toast(mContext, "请输入充值金额！");
                    return;
                }
                // Example: with a configured value of 50, minPrice is 5000. Typing 30 gives 3000,
                // so the toast names 50 and nothing is sent.
                if (bailPrice < minPrice) {
                    ToastUtils.toast(mContext, String.format("充值金额不能低于%d!", minPrice / 100));
                    return;
                }

                // The HTML warning names the account being charged, read from booksType at click
                // time, so switching tiles beforehand changes it.
                String messgae = "";
                if (booksType == 2) {
                    messgae = "您充值的账户<font color= '#FF8800'>只能购买轨道商品</font>\n确定要充值吗？";
                } else {
                    messgae = "您充值的账户<font color= '#FF8800'>只能购买测量安装服务</font>确定要充值吗？";
                }
                // Nothing is charged until the positive button is pressed; the negative button
                // only closes the dialog.
                new AlertDialog.Builder(mContext)
                        .setMessage(Html.fromHtml(messgae))
                        .setPositiveButton("确定充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The service account with Alipay uses chargeMoneyPay2 with the
                                // amount alone, and every other pairing passes pay type and
                                // account to chargeMoneyPay. Both answer through resultSuccess.
                                if (booksType == 1 && payType == AbkEnums.PayTypeEnum.ALI_PAY.getValue()) {
                                    //服务账户支付宝支付
                                    getMvpPresenter().chargeMoneyPay2(bailPrice);
                                } else {
                                    getMvpPresenter().chargeMoneyPay(bailPrice, payType, booksType);
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).show();
            }
        });
        // Opens the recharge agreement page at Config.chargeRuleH5 in WebViewActivity, passed
        // under the data extra.
        mTvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("data", Config.chargeRuleH5);
                startActivity(mIntent);
            }
        });
        mImgActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIntent = new Intent(mContext, ActivityListActivity.class);
                mIntent.putExtra("data", (Serializable) mListBeans);
                startActivity(mIntent);
            }
        });
        // Both tiles route to this activity's onClick(View), which switches on the view id.
        mLayoutServiceAccount.setOnClickListener(this);
        mLayoutShopAccount.setOnClickListener(this);

        // Each request opens the loading dialog, and resultSuccess or resultFailure hides it when
        // a reply arrives.
        showLoadingDialog("");
        getMvpPresenter().getActivityList();

        // The minimum-amount key depends on storeType. Its reply (10112) updates minPrice and the
        // hint, and the version reply (10113) sets paymentVersion.
        showLoadingDialog("");
        //storeType 扣款类型, 1：客户款扣款，2：权益款扣款
        if(storeType == 1){
            //连邦充值
            getMvpPresenter().configuration("big_merchant_recharge_min_price");
        }else {
            //商城充值
            getMvpPresenter().configuration("charge_min_lb");
        }

        //获取支付版本
        getMvpPresenter().getPaymentVersion();
    }

    /**
     * Runs when the user comes back from WeChat. A payId is set only by the mini-program path in
     * getPay, which V1 does not take, so only that path is checked here; reply 10114 finishes on
     * success or clears payId on failure.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //重新请求支付结果
        if (!StringUtils.isStringEmpty(payId) && !paymentVersion.equals("V1")) {
            getMvpPresenter().queryPaymentStatusByPayId(payId);
        }
    }

    /**
     * A tile tap restyles both tiles so that only the chosen one shows orange and its check mark,
     * then records the choice in booksType.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_service_account://服务账户
                mLayoutServiceAccount.setBackgroundResource(R.drawable.shape_orange_1a);
                mLayoutShopAccount.setBackgroundResource(R.drawable.shape_gary_f7);

                mTvServiceAccount.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                mTvServiceAccountRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange_99));
                mTvShopAccount.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_33));
                mTvShopAccountRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));

                mImgServiceSelect.setVisibility(View.VISIBLE);
                mImgShopSelect.setVisibility(View.GONE);
                booksType = 1;
                break;
            case R.id.layout_shop_account://商品账户
                // While the pending flag is set, the tile stays unselected. The 1009 reply then
                // opens ChargeDsActivity or ChargeRemindActivity instead.
                if(goodsAccountDs){
                    //正在查询中
                    getMvpPresenter().existNoDealWithDsPay();
                }else {
                    mLayoutServiceAccount.setBackgroundResource(R.drawable.shape_gary_f7);
                    mLayoutShopAccount.setBackgroundResource(R.drawable.shape_orange_1a);

                    mTvServiceAccount.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_33));
                    mTvServiceAccountRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_text_99));
                    mTvShopAccount.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange));
                    mTvShopAccountRemark.setTextColor(ContextCompat.getColor(mContext, R.color.cl_orange_99));

                    mImgServiceSelect.setVisibility(View.GONE);
                    mImgShopSelect.setVisibility(View.VISIBLE);
                    booksType = 2;
                }
                break;
        }
    }

    /**
     * Only the two pay buttons change payType; any other id keeps the previous choice.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_recharge_type_weixin://微信充值
                payType = AbkEnums.PayTypeEnum.WECHAT_PAY.getValue();
                break;

            case R.id.rb_recharge_type_zhifubao://支付宝充值
                payType = AbkEnums.PayTypeEnum.ALI_PAY.getValue();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Dispatches on the request code. The loading dialog is hidden first, whatever the code.
     */
    @Override
    public void resultSuccess(Object result, int code) {
        hideLoadingDialog();
        switch (code) {
            case 1005://查询活动列表
                ActivityListModel activityListModel = (ActivityListModel) result;

                // A missing or empty list leaves the activity image and the stored list as they
                // were.
                if (activityListModel == null || activityListModel.getContext() == null || activityListModel.getContext().size() == 0) {
                    return;
                }
                mImgActivity.setVisibility(View.VISIBLE);
                mListBeans.clear();
                mListBeans.addAll(activityListModel.getContext());
                break;

            // The 1002 reply carries order data for getPay, which picks Alipay when data is
            // present and WeChat otherwise.
            case 1002://充值
                PayInfoModel infoModel = (PayInfoModel) result;
                if (infoModel.getContext() != null) {
                    getPay(infoModel.getContext());
                }
                break;
            // The 1001 reply holds only the product id and business type. A second request sends
            // them with the amount, pay type, account and version to get the payment data.
            case 1001://充值，单接口
                PayInfoModel infoModel1 = (PayInfoModel) result;
                if (infoModel1.getContext() != null) {
                    getMvpPresenter().payInfoReq(infoModel1.getContext().getProductId(), bailPrice, infoModel1.getContext().getBusinessType(), payType, booksType, paymentVersion);
                }
                break;

            case 1009://查询是否有正在代扣中的权益订单
                CommentBean commentPay = (CommentBean) result;
                if (commentPay == null || commentPay.getContext() == null) return;
                // The isExist flag decides between starting a new withheld charge and showing the
                // order still in progress.
                if (!((UserMerchantDsPay) commentPay.getContext()).isExist()) {
                    //无正在代扣中的权益订单
                    mIntent = new Intent(mContext, ChargeDsActivity.class);
                    mIntent.putExtra("data", booksType);
                    mIntent.putExtra("data2", storeType);
                    startActivity(mIntent);
                } else {
                    //有正在代扣中的权益订单
                    mIntent = new Intent(mContext, ChargeRemindActivity.class);
                    mIntent.putExtra("data", ((UserMerchantDsPay) commentPay.getContext()).getDsPayVO());
                    startActivity(mIntent);
                }
                break;
            // An order string in appPayInfo is paid through Alipay as in getPay. The blocking
            // PayTask runs on a new thread and posts its result to handler as message 1.
            case 10021:
                CommentBean commentBean = (CommentBean) result;
                if (!StringUtils.isStringEmpty(((PayInfoModel.PayInfoBean) commentBean.getContext()).getAppPayInfo())) {
                    final String orderInfo = ((PayInfoModel.PayInfoBean) commentBean.getContext()).getAppPayInfo();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ChargeActivity.this);
                            String result = alipay.pay(orderInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    new Thread(payRunnable).start();
                }
                break;
            case 10112: //获取充值金额阈值
                CommentBean commentBean1 = (CommentBean) result;
                if (commentBean1 != null && commentBean1.getContext() != null) {
                    if (commentBean1.getContext() != null && ((List<ConfigKeyBean>) commentBean1.getContext()).size() != 0) {
                        // The configured value is in yuan: 50 becomes 5000, in the same unit as
                        // bailPrice, while the hint shows the plain value.
                        minPrice = Integer.parseInt(((List<ConfigKeyBean>) commentBean1.getContext()).get(0).getConfigValue()) * 100;
                        mEtPrice.setHint("请输入充值金额,不得低于" + ((List<ConfigKeyBean>) commentBean1.getContext()).get(0).getConfigValue() + "元");
                    }
                }
                break;
            case 10113: //获取支付版本
                CommentBean commentVesion = (CommentBean) result;
                // An empty version leaves paymentVersion at V1, which keeps WeChat payments on the
                // native request path.
                if (StringUtils.isStringEmpty((String) commentVesion.getContext())) {
                    return;
                }
                paymentVersion = (String) commentVesion.getContext();
                break;
            case 10114: //检查支付状态
                CommentBean commentPay3 = (CommentBean) result;
                // A null context leaves payId set, so the next onResume queries again. A false
                // result clears it and stops further queries.
                if (commentPay3.getContext() != null) {
                    if ((Boolean) commentPay3.getContext()) {
                        ToastUtils.show(mContext, "支付成功!");
                        finish();
                    } else {
                        ToastUtils.toast(mContext, "支付失败!,请重新支付");
                        payId = "";
                    }
                }
                break;
        }

    }

    /**
     * Any failure hides the dialog, shows the message and passes the error code to ErrorUtils.
     */
    @Override
    public void resultFailure(String info, String code, int result) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, info);
        ErrorUtils.errorCode(this, code);
    }

    /**
     * Last confirmed amount in hundredths of a yuan. The 1001 reply and the mini-program path both
     * reuse it.
     */
    private int bailPrice;
    /**
     * Id of the payment sent to the mini program. A non-empty value makes onResume ask for its
     * status.
     */
    String payId;
    /**
     * Stays V1 until a non-empty version reply (10113) replaces it.
     */
    private String paymentVersion = "V1";

    /**
     * Picks the channel from the reply. Non-empty data means Alipay; otherwise WeChat is used
     * natively when the version is V1 or the goods account is charged, and through the mini
     * program in every other case.
     */
    private void getPay(PayInfoModel.PayInfoBean n) {
        if (n == null) {
            return;
        }
        if (!StringUtils.isStringEmpty(n.data)) {
            final String orderInfo = n.data;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(ChargeActivity.this);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            new Thread(payRunnable).start();
        } else {
            if (paymentVersion.equals("V1") || booksType == 2) {
                msgApi.registerApp(n.appid);
                // Without the WeChat app installed, only a toast is shown and no request is sent.
                if (!msgApi.isWXAppInstalled()) {
                    ToastUtils.toast(mContext, R.string.err_wx_not);
                } else {
                    PayReq req = new PayReq();
                    req.appId = n.appid;
                    req.partnerId = n.partnerid;
                    req.prepayId = n.prepayid;
                    req.packageValue = n.packageValue;
                    req.nonceStr = n.noncestr;
                    req.timeStamp = n.timestamp;
                    req.sign = n.sign;
                    msgApi.sendReq(req);
                }
            } else {
                //需要调起小程序支付(第三方)
                WXLaunchMiniProgram.Req miniProgramReq = new WXLaunchMiniProgram.Req();
                miniProgramReq.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序源始id
                // Stored before the launch so that onResume can query this payment when WeChat
                // returns the user.
                payId = n.getId() + "";
                try {
                    // Example: version V2, payId 88, amount 12345 and business type 3 give
                    // pages/tripartitePay/index?version=V2&payId=88&totalAmt=12345&businessType=3.
                    miniProgramReq.path = "pages/tripartitePay/index" + String.format("?version=%s&payId=%s&totalAmt=%d&businessType=%d", paymentVersion, payId, bailPrice, n.getBusinessType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                miniProgramReq.miniprogramType = 0;// 正式版: 0,测试版：1,体验版：2
                msgApi.sendReq(miniProgramReq);
            }
        }

    }

    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * show toasts and finish. The Alipay worker threads post message 1 carrying PayTask's result
     * string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils.toast(mContext, R.string.pay_success);
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        ToastUtils.toast(mContext, R.string.pay_fail);
                    }
                    break;
            }
        }

    };

    /**
     * Treats the toolbar up arrow as back, then still returns the superclass result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
