/*
 * Screen for paying for stockpile goods by offline bank transfer. onCreate reads the amount and
 * order ids from intent extras, makes the status bar transparent and asks the presenter for the
 * receiving bank account. resultSuccess then fills in the account number, bank name and company
 * name. Tapping the name or account row copies its text to the clipboard. Commit requires a
 * remitter name, submits the purchase with payType "3", and a successful submit closes the screen.
 * Every success or failure callback hides the loading dialog shown before the request.
 */
package com.synovo.lb.module.mall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserMerchantDsPay;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.personal.coupon.CouponPresenter;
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
import com.google.gson.Gson;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Declares CouponPresenter as the presenter type. Its results come back through the MainView
 * callbacks below, keyed by method code.
 */
@CreatePresenter(CouponPresenter.class)
public class StockpileBankActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView, View.OnClickListener{

    /**
     * The annotated fields are used only after ViewFind.bind(this) has run in onCreate.
     */
    @FieldView(R.id.img_top)
    private ImageView mImgTop;
    @FieldView(R.id.layout_bank_name)
    private LinearLayout mLayoutBankName;
    @FieldView(R.id.layout_account)
    private LinearLayout mLayoutAccount;
    @FieldView(R.id.layout_name)
    private LinearLayout mLayoutName;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;

    private String spaceName;

    @FieldView(R.id.et_name)
    private EditText mEdName;
    @FieldView(R.id.tv_bank_name)
    private TextView mTvBankName;
    @FieldView(R.id.tv_account)
    private TextView mTvAccount;
    @FieldView(R.id.tv_name)
    private TextView mTvName;
    @FieldView(R.id.tv_price)
    private TextView mTvPrice;

    private UserMerchantDsPay mAliPay;
    private UserMerchantDsPay mBankCard;

    private ChangeListener mChangeListener;
    ClipboardManager cm;
    ClipData clipData;
    int payType = 1;
    /**
     * Read from the int extra "data", defaulting to 0, and shown through CommonUtils.countPrice.
     */
    int mChargePrice;
    /**
     * These come from the string extras "data2" to "data5" and go unchanged into the purchase
     * request map.
     */
    String activityId;
    String goodsId;
    String meters;
    String couponsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stockpile_bank);
        // Must come after setContentView and before any annotated view is touched below.
        ViewFind.bind(this);
        mChargePrice = getIntent().getIntExtra("data",0);
        activityId = getIntent().getStringExtra("data2");
        goodsId = getIntent().getStringExtra("data3");
        meters = getIntent().getStringExtra("data4");
        couponsId = getIntent().getStringExtra("data5");
        mTvPrice.setText(CommonUtils.countPrice(mChargePrice));
        // The top image is stretched to full width and given the status bar's height, so the
        // content below starts under the status bar. The cast requires the image's parent to be a
        // LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImgTop.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = StatusUtil.getStatusBarHeight(this);
        mImgTop.setLayoutParams(layoutParams);
        StatusUtil.setSystemStatus(this, true, false);
        // "#00000000" is a fully transparent ARGB colour, so the status bar and toolbar show the
        // background beneath them. The title is set to white to stay readable on it.
        StatusUtil.setUseStatusBarColor(this, Color.parseColor("#00000000"));
        mToolbar.setBackgroundColor(Color.parseColor("#00000000"));
        mToolbar.setNavigationIcon(R.mipmap.icon_arrow_back2);
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        mTvTitle.setText("银行转账");

        mBtnCommit.setOnClickListener(this);
        mLayoutName.setOnClickListener(this);
        mLayoutAccount.setOnClickListener(this);

        // The dialog stays up until resultSuccess or resultFailure hides it.
        showLoadingDialog("");
        getMvpPresenter().queryBankAccountConfig();
        spaceName = AppPreference.getPayName(mContext);
        // An empty stored pay name is replaced with 未知.
        if (StringUtils.isStringEmpty(spaceName))spaceName = "未知";
        //获取剪贴板管理器：
        cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

    }

    @Override
    public void onClick(View v) {
        // When checkClick.isClickEvent returns false, the click is dropped before any branch runs.
        if (!checkClick.isClickEvent()){
            return;
        }

        Intent intent;
        switch (v.getId()){
            case R.id.tv_rule:
                intent = new Intent(mContext,WebViewActivity.class);
                intent.putExtra("data", Config.chargeRuleH5);
                startActivity(intent);
                break;

            case R.id.layout_name:
                // Copies whatever the row shows at that moment. Before the bank query returns,
                // that is the layout's initial text.
                clipData = ClipData.newPlainText("copy", mTvName.getText().toString());
                //将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
                ToastUtils.toast(mContext, "复制成功!");
                break;

            case R.id.layout_account:
                clipData = ClipData.newPlainText("copy", mTvAccount.getText().toString());
                //将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(clipData);
                ToastUtils.toast(mContext, "复制成功!");
                break;

            case R.id.btn_commit:
                // The remitter name is the only field checked. An empty name shows a toast and
                // returns before any request is made.
                String name = mEdName.getText().toString();
                if (StringUtils.isStringEmpty(name)){
                    ToastUtils.toast(mContext, "请输入汇款户名");
                    return;
                }
                Map <String, String> map = new HashMap<>();
                map.put("activityId",activityId);
                map.put("goodsId",goodsId);
                map.put("meters",meters);
                // Always sent as "3", regardless of the payType field.
                map.put("payType","3");
                map.put("bankCompanyName",name);
                // The coupon id is added only when it is non-empty, so the key is absent rather
                // than blank.
                if (!StringUtils.isStringEmpty(couponsId)) {
                    map.put("couponsId",couponsId);
                }

                // Success for this submit is handled by case 1005 in resultSuccess.
                getMvpPresenter().buyStoreGoodsOffline(map);

                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int method) {
        // Hidden before the switch, so every method code, including unknown ones, ends with the
        // dialog closed.
        hideLoadingDialog();
        switch (method){

            // 查询收款银行账户
            case 1001:
                CommentBean bean = (CommentBean) object;
                // With an empty payload there is no account to show, so the user is asked to retry
                // and the screen closes.
                if (StringUtils.isStringEmpty((String) bean.getContext())){
                    ToastUtils.toast(mContext, "数据获取失败请重试");
                    finish();
                    return;
                }

                // The payload is a JSON string parsed by Gson. Only the bank number, bank name and
                // company name are read from it.
                UserMerchantDsPay pay = new Gson().fromJson((String) bean.getContext(),UserMerchantDsPay.class);
                mTvAccount.setText(pay.getBankNum());
                mTvBankName.setText(pay.getBankCompanyName());
                mTvName.setText(pay.getCompanyName());
                break;

            // 线下购买提交
            case 1005:
                // The toast says the purchase counts only after it has been checked, and the
                // activity then closes.
                ToastUtils.toast(mContext, "待核对成功后, 购买成功");
                finish();
                break;

        }
    }

    @Override
    public void resultFailure(String reason, String code, int method) {
        // The reason is toasted, and the code goes to ErrorUtils.errorCode.
        ToastUtils.toast(mContext, reason);
        // Unlike the empty-payload case, a failure leaves the screen open with the account fields
        // unchanged.
        hideLoadingDialog();
        ErrorUtils.errorCode(this,code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigating up behaves like pressing back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
