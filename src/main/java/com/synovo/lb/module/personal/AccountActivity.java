/*
 * Shows the signed-in user's company and contact profile, and links or unlinks WeChat and Alipay
 * accounts for that user. onResume asks the presenter for user info. That result (tag 1010) fills
 * the fields and triggers a query of linked accounts (tag 1008), which stores each provider's
 * openId and shows its nickname. Tapping an unlinked provider starts its authorization: WeChat
 * replies arrive through the registered broadcast receiver, Alipay replies through handler, and
 * both end in bindOpenClient. Tapping a linked provider asks for confirmation and calls
 * removeBind, after which both rows are reset and the list is queried again.
 */
package com.synovo.lb.module.personal;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.utils.AbkUtils;
import com.synovo.publicmodel.alipay.AuthResult;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OpenClientModel;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@CreatePresenter(LoginPresenter.class)
public class AccountActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter>
        implements MainView, View.OnClickListener {

    public static final String TAG = AccountActivity.class.getSimpleName();
    @FieldView(R.id.tv_company_name)
    private TextView mTvCompanyName;
    @FieldView(R.id.tv_company_short_name)
    private TextView mTvCompanyNameShort;
    @FieldView(R.id.tv_company_industry)
    private TextView mTvIndustry;
    @FieldView(R.id.tv_company_address)
    private TextView mTvCompanyAddress;
    @FieldView(R.id.tv_master_name)
    private TextView mTvMasterName;
    @FieldView(R.id.tv_master_mobile)
    private TextView mTvMasterPhone;
    @FieldView(R.id.tv_product)
    private TextView mTvProductName;
    @FieldView(R.id.tv_wechat)
    private TextView mTvWeChat;
    @FieldView(R.id.tv_alipay)
    private TextView mTvAlipay;
    /**
     * Despite their names these hold the openId of the WeChat and Alipay bindings from the last
     * bind-list query; onClick treats an empty or null value as not bound.
     */
    private String wechatNick, alipayNick;
    private Intent mIntent;

    private MyBroadcastReciver mBroadcastReciver;

    /**
     * 微信
     */
    private IWXAPI mIwxapi;

    /**
     * Reassigned on each unbind tap; the confirmation dialog calls it back, and only a non-empty
     * string leads to removeBind.
     */
    private ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        ViewFind.bind(this);

        mTvTitle.setText("个人信息");

        mTvCompanyName.setOnClickListener(this);
        mTvCompanyNameShort.setOnClickListener(this);
        mTvCompanyAddress.setOnClickListener(this);
        mTvIndustry.setOnClickListener(this);
        mTvMasterName.setOnClickListener(this);
        mTvWeChat.setOnClickListener(this);
        mTvAlipay.setOnClickListener(this);

        // Registers the app with the WeChat SDK under Config.weChatId so that sendReq in onClick
        // can launch WeChat authorization.
        mIwxapi = WXAPIFactory.createWXAPI(this, Config.weChatId, true);
        mIwxapi.registerApp(Config.weChatId);

        // Receives the WeChat authorization outcome as a UserBean extra named "data" and binds it;
        // it is unregistered in onDestroy.
        mBroadcastReciver = new MyBroadcastReciver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.broadcast.action");
        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it; on older versions senders must hold the app's own USER_BROADCAST permission
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReciver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReciver, mFilter, getPackageName() + ".permission.USER_BROADCAST", null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the profile and linked-account rows are refreshed
        // after coming back from WeChat or Alipay.
        getMvpPresenter().getUserInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wechat:
                // With no WeChat openId recorded the tap starts binding; otherwise it offers
                // unbinding.
                if (StringUtils.isStringEmpty(wechatNick)) {
                    if (!mIwxapi.isWXAppInstalled()) {
                        ToastUtils.toast(mContext, R.string.wechat_not_install);
                        return;
                    }
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The response is not handled here; the activity learns the outcome only
                    // through the "com.broadcast.action" broadcast handled by MyBroadcastReciver.
                    mIwxapi.sendReq(req);
                } else {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String data) {
                            if (!StringUtils.isStringEmpty(data)) {
                                getMvpPresenter().removeBind(AbkEnums.PayTypeEnum.WECHAT_PAY.getValue());
                            }
                        }
                    };
                    new CustomDialog(mContext, "你确定对微信进行解绑？", "解绑后可重新绑定",
                            "取消","确定",mChangeListener).show();
                }
                break;
            case R.id.tv_alipay:
                // First the server is asked for the Alipay authorization info string, then that
                // string is handed to the Alipay SDK.
                if (StringUtils.isStringEmpty(alipayNick)) {
                    showLoadingDialog("");
                    AbkUtils.alipayLoginRequest(new Callback<PayInfoModel>() {
                        @Override
                        public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                            hideLoadingDialog();
                            // A missing body or missing context is reported as a network problem;
                            // a body whose code differs from Config.SuccessCode only hides the
                            // loading dialog.
                            if (response.body() != null && response.body().getContext() != null) {
                                Log.d(TAG, response.toString() + "\n" + response.body());
                                if (response.body().getCode().equals(Config.SuccessCode)) {
                                    final String orderInfo = response.body().getContext().data;
                                    // authV2 blocks until the user finishes in Alipay, so it runs
                                    // on a new thread and posts its result map to handler with
                                    // what = 1.
                                    Runnable authRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            AuthTask authTask = new AuthTask(AccountActivity.this);
                                            Map<String, String> result = authTask.authV2(orderInfo, true);
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            handler.sendMessage(msg);
                                        }
                                    };
                                    Thread authThread = new Thread(authRunnable);
                                    authThread.start();
                                }
                            } else {
                                ToastUtils.toast(mContext, R.string.network_disable);
                            }
                        }

                        @Override
                        public void onFailure(Call<PayInfoModel> call, Throwable t) {
                            hideLoadingDialog();
                            ToastUtils.toast(mContext, R.string.network_disable);
                        }
                    });
                } else {
                    mChangeListener = new ChangeListener() {
                        @Override
                        public void refreshString(String data) {
                            if (!StringUtils.isStringEmpty(data)) {
                                getMvpPresenter().removeBind(AbkEnums.PayTypeEnum.ALI_PAY.getValue());
                            }
                        }
                    };
                    new CustomDialog(mContext, "你确定对支付宝进行解绑？", "解绑后可重新绑定",
                            "取消","确定",mChangeListener).show();
                }
                break;
        }
    }

    /**
     * Handles the Alipay result on the main thread; only what = 1 is acted on.
     */
    public Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        ToastUtils.toast(mContext, "授权成功");
                        getMvpPresenter().alipayLoginReq(authResult.getUserId(), authResult.getAlipayOpenId(), authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.toast(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int tag) {
        hideLoadingDialog();
        switch (tag) {
            case 1006:
                UserModel model0 = (UserModel) object;
                // A response without an open-client id closes the screen with a failure toast;
                // otherwise that id is bound.
                if (model0.getContext() == null || model0.getContext().getOpenClientId() == null) {
                    ToastUtils.toast(mContext, "绑定失败!");
                    finish();
                    return;
                } else {
                    getMvpPresenter().bindOpenClient(model0.getContext().getOpenClientId());
                }
                break;
            case 1007://绑定
                ToastUtils.toast(mContext, R.string.success);
                // After a successful bind the linked list is queried again so the new nickname
                // shows.
                getMvpPresenter().queryOpenClientAll();
                break;
            case 1008://查询绑定列表
                OpenClientModel model1 = (OpenClientModel) object;
                // An empty list returns without touching the rows, so they keep their current
                // text, such as the "未绑定" set by tag 1009.
                if (model1.getContext() == null || model1.getContext().size() == 0) {
                    return;
                }
                // Entries of other open types are skipped; if two entries share a type, the later
                // one overwrites the earlier.
                for (int i = 0; i < model1.getContext().size(); i++) {
                    if (model1.getContext().get(i).getOpenType() == AbkEnums.PayTypeEnum.WECHAT_PAY.getValue()) {
                        wechatNick = model1.getContext().get(i).getOpenId();
                        mTvWeChat.setText(model1.getContext().get(i).getNick());
                    } else if (model1.getContext().get(i).getOpenType() == AbkEnums.PayTypeEnum.ALI_PAY.getValue()) {
                        alipayNick = model1.getContext().get(i).getOpenId();
                        mTvAlipay.setText(model1.getContext().get(i).getNick());
                    }
                }
                break;
            case 1009:
                ToastUtils.toast(mContext, R.string.success);
                // Both rows are reset even though only one was unbound; the following query
                // restores whichever binding still exists.
                wechatNick = "";
                alipayNick = "";
                mTvWeChat.setText("未绑定");
                mTvAlipay.setText("未绑定");
                getMvpPresenter().queryOpenClientAll();
                break;
            case 1010:
                UserModel model = (UserModel) object;
                if (model == null || model.getContext() == null)
                    return;
                mTvCompanyName.setText(model.getContext().getCompanyName());
                mTvCompanyNameShort.setText(model.getContext().getCompanyNameShort());
                mTvCompanyAddress.setText(model.getContext().getFullAddress());
                mTvMasterName.setText(model.getContext().getUserName());
                mTvMasterPhone.setText(model.getContext().getUserPhone());
                mTvIndustry.setText(model.getContext().getIndustryName());
                mTvProductName.setText(model.getContext().getIndustryIdNames());
                // Chains into the bind-list query so the linked-account rows follow every profile
                // load.
                getMvpPresenter().queryOpenClientAll();
                break;
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String errorInfo, String errorCode, int tag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, errorInfo);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mBroadcastReciver);
    }

    private class MyBroadcastReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            UserModel.UserBean userBean =
                    (UserModel.UserBean) intent.getSerializableExtra("data");
            // A missing bean or open-client id only shows a failure toast; unlike tag 1006, the
            // screen stays open.
            if (userBean == null || userBean.getOpenClientId() == null) {
                ToastUtils.toast(mContext, "绑定失败!");
                return;
            }
            getMvpPresenter().bindOpenClient(userBean.getOpenClientId());
        }
    }
}
