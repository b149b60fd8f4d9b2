/*
 * Shows the account a charge is to be paid into and records the payment once the payer confirms.
 * onCreate reads the amount from the int extra "data", shows a loading dialog and asks
 * WalletPresenter for the receiving accounts. resultSuccess dispatches on a type code: 1001 fills
 * the bank card and Alipay details and defaults to bank card, 1002 carries an id that is used to
 * query the record, and 1004 opens ChargeRemindActivity with that record. Pressing commit opens a
 * dialog for the payer's name, and that name is posted through dsPaySuccess together with the
 * account shown on screen. payType, the two account beans and the displayed text views are the
 * state shared between the click handlers and the result callback.
 */
package com.synovo.lb.module.personal.wallet.charge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.ChargeConfirmDialog;
import com.synovo.lb.dialog.SelectPayTypeDialog2;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.personal.wallet.WalletPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import crossoverone.statuslib.StatusUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值页面
 */
@CreatePresenter(WalletPresenter.class)
public class ChargeConfirmActivity extends AbstractMvpAppCompatActivity<MainView, WalletPresenter> implements MainView,View.OnClickListener {
    @FieldView(R.id.layout_account)
    private LinearLayout mLayoutAccount;
    @FieldView(R.id.tv_account)
    private TextView             mTvAcount;
    @FieldView(R.id.layout_name)
    private LinearLayout mLayoutName;
    @FieldView(R.id.btn_commit)
    private Button               mBtnCommit;
    @FieldView(R.id.tv_name)
    private TextView             mTvName;
    @FieldView(R.id.tv_price)
    private TextView             mTvPrice;
    @FieldView(R.id.img_top)
    private ImageView            mImgTop;
    @FieldView(R.id.layout_pay_type)
    private LinearLayout mLayoutPayType;
    @FieldView(R.id.tv_pay_type)
    private TextView             mTvPayType;
    @FieldView(R.id.layout_bank_name)
    private LinearLayout mLayoutBankName;
    @FieldView(R.id.tv_account_title)
    private TextView             mTvAcountTitle;
    @FieldView(R.id.tv_bank_name)
    private TextView             mTvBankName;
    @FieldView(R.id.tv_rule)
    private TextView             mTvRule;
    /**
     * Rebuilt on each commit or pay-type click; the dialog it is handed calls it back with the
     * value the user picked or typed.
     */
    private ChangeListener mChangeListener;
    ClipboardManager  cm;
    ClipData          clipData;
    private UserMerchantDsPay mBankCard;
    private UserMerchantDsPay mAliPay;
    /**
     * 1 means Alipay and 2 means bank card; it starts at 1, but the 1001 result sets it to 2
     * before any account is shown.
     */
    int payType = 1;
    /**
     * Payer name used to prefill the confirm dialog; it is loaded from AppPreference and replaced
     * by whatever name is submitted.
     */
    private String            spaceName;
    /**
     * Amount received from the previous page, in cents as ChargeDsActivity computes it, e.g. 10000
     * for 100 yuan.
     */
    int mChargePrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_confirm);
        ViewFind.bind(this);
        // Defaults to 0 when the extra is missing.
        int data = getIntent().getIntExtra("data", 0);
        mChargePrice = data;
        mTvPrice.setText(CommonUtils.countPrice(data));
        // The top image is stretched to the status bar's height so that, with the status bar and
        // toolbar made transparent below, it fills the status bar area.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgTop.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusUtil.getStatusBarHeight(this);
        mImgTop.setLayoutParams(layoutParams);
        StatusUtil.setSystemStatus(this, true, false);
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"));
        mToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_back2);
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvTitle.setText("充值中心");
        mTvRule.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mLayoutName.setOnClickListener(this);
        mLayoutAccount.setOnClickListener(this);
        mLayoutPayType.setOnClickListener(this);
        // The loading dialog stays up until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().getDsPayAccount();
        spaceName = AppPreference.getPayName(mContext);
        // An empty stored name falls back to 未知, so the dialog always receives some text.
        if (StringUtils.isStringEmpty(spaceName)) {
            spaceName = "未知";
        }
        //获取剪贴板管理器：
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped whenever checkClick.isClickEvent() returns false.
        if (!checkClick.isClickEvent()) return;
        switch (v.getId()) {
            case R.id.btn_commit:
                //付款确认
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String typeTitle) {
                        // An empty name submits nothing and leaves the stored name unchanged.
                        if (!StringUtils.isStringEmpty(typeTitle)) {
                            spaceName = typeTitle;
                            AppPreference.setPayName(mContext, typeTitle);
                            Map<String, String> map = new HashMap<>();
                            // Account and name are read back from the text views, so the
                            // submission matches whichever account type is currently displayed.
                            map.put("account", mTvAcount.getText().toString());
                            map.put("accountName", mTvName.getText().toString());
                            // bankName is added only for bank card; for Alipay the bank row is
                            // hidden and its text is not sent.
                            if (payType == 2) {
                                map.put("bankName", mTvBankName.getText().toString());
                            }
                            map.put("payName", typeTitle);
                            map.put("payCost", mChargePrice + "");
                            // The submitted code is payType plus one: Alipay (1) is sent as "2"
                            // and bank card (2) as "3".
                            map.put("payType", (payType + 1) + "");
                            getMvpPresenter().dsPaySuccess(map);
                        }
                    }
                };
                new ChargeConfirmDialog(mContext, spaceName, mChangeListener).show();
                break;
            case R.id.layout_name:
                clipData = ClipData.newPlainText("copy", mTvName.getText().toString());
                cm.setPrimaryClip(clipData);
                ToastUtils.toast(mContext, "复制成功!");
                break;
            case R.id.layout_account:
                clipData = ClipData.newPlainText("copy", mTvAcount.getText().toString());
                cm.setPrimaryClip(clipData);
                ToastUtils.toast(mContext, "复制成功!");
                break;
            case R.id.layout_pay_type:
                //选择类型
                if (mAliPay != null && mBankCard != null && !StringUtils.isStringEmpty(mAliPay.getAccount()) && !StringUtils.isStringEmpty(mBankCard.getAccount())) {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String typeTitle) {
                            // Only "1" and "2" change the display; any other value leaves payType
                            // and the fields as they were.
                            if (typeTitle.equals("1")) {
                                //支付宝
                                payType = 1;
                                mTvPayType.setText("支付宝");
                                mLayoutBankName.setVisibility(View.GONE);
                                mTvAcountTitle.setText("支付宝账户");

                                mTvAcount.setText(mAliPay.getAccount());
                                mTvName.setText(mAliPay.getAccountName());
                            } else if (typeTitle.equals("2")) {
                                //银行卡
                                payType = 2;
                                mTvPayType.setText("银行卡");
                                mLayoutBankName.setVisibility(View.VISIBLE);
                                mTvAcountTitle.setText("银行卡号");
                                mTvAcount.setText(mBankCard.getAccount());
                                mTvName.setText(mBankCard.getAccountName());
                                mTvBankName.setText(mBankCard.getBankName());
                            }
                        }
                    };
                    new SelectPayTypeDialog2(mContext, payType, mChangeListener).show();
                }
                break;
            case R.id.tv_rule:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.chargeRuleH5);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int type) {
        hideLoadingDialog();
        switch (type) {
            case 1001:
                CommentBean commentBean = (CommentBean) data;
                // Both the Alipay and bank card parts must be present; if either is missing, the
                // page shows a toast and closes instead of showing an incomplete account.
                if (commentBean.getContext() == null || ((UserMerchantDsPay) commentBean.getContext()).getAliPay() == null || ((UserMerchantDsPay) commentBean.getContext()).getBankCard() == null) {
                    ToastUtils.toast(mContext, "数据获取失败请重试");
                    finish();
                    return;
                }
                mBankCard = ((UserMerchantDsPay) commentBean.getContext()).getBankCard();
                mAliPay = ((UserMerchantDsPay) commentBean.getContext()).getAliPay();
                // Bank card is the default choice, so the bank name row is shown and filled here.
                payType = 2;
                mTvPayType.setText("银行卡");
                mLayoutBankName.setVisibility(View.VISIBLE);
                mTvAcountTitle.setText("银行卡号");
                mTvAcount.setText(mBankCard.getAccount());
                mTvName.setText(mBankCard.getAccountName());
                mTvBankName.setText(mBankCard.getBankName());
                break;
            case 1002:
                CommentBean commentBean2 = (CommentBean) data;
                // Here the context is read as a String id; an empty id stops the flow without a
                // further request.
                if (!StringUtils.isStringEmpty((String) commentBean2.getContext())) {
                    getMvpPresenter().dsPayQueryById((String) commentBean2.getContext());
                }
                break;
            case 1004:
                CommentBean commentBean3 = (CommentBean) data;
                // A missing record keeps the user on this page with a toast, unlike the 1001 case,
                // which closes it.
                if (commentBean3.getContext() == null) {
                    ToastUtils.toast(mContext, "数据获取失败请重试");
                    return;
                }
                Intent intent = new Intent(mContext, ChargeRemindActivity.class);
                intent.putExtra("data", (Serializable) commentBean3.getContext());
                startActivity(intent);
                // Because this page finishes, going back from the reminder page skips the
                // confirmation page.
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        // Any failure, whatever its type code, shows the message, hides the loading dialog and
        // hands the code to ErrorUtils.errorCode.
        ToastUtils.toast(mContext, msg);
        hideLoadingDialog();
        ErrorUtils.errorCode(ChargeConfirmActivity.this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
