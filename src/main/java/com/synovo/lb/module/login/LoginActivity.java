/*
 * Login screen offering phone and password sign-in, WeChat and Alipay authorisation, and an
 * environment switcher shown only in test builds. Password and Alipay logins go through the
 * presenter, and its answers come back to resultSuccess or resultFailure keyed by a mode number.
 * Mode 1001 carries the password login result, and mode 1006 and the broadcast receiver both
 * report whether an external account is already bound. Every successful path ends in setUserInfo,
 * which saves session data and opens MainTableActivity. When an external account is not yet bound,
 * its open-client id is saved, and the next successful password login sends it with
 * bindOpenClient.
 */
package com.synovo.lb.module.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.MerchantApplication;
import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.PrivateDialog;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.utils.AbkUtils;
import com.synovo.publicmodel.alipay.AuthResult;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.dialog.SpaceEditDialog;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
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

/**
 * 用户登录
 */
@CreatePresenter(LoginPresenter.class)
public class LoginActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter> implements MainView, View.OnClickListener {
    /**
     * Checked in onActivityResult; a result with this code carries a phone and password and starts
     * a login at once.
     */
    private static final int REQUEST_CODE = 1005;
    private static final String TAG = LoginActivity.class.getSimpleName();

    @FieldView(R.id.btn_wechat)
    private ImageView mImgWechat;
    @FieldView(R.id.btn_alipay)
    private ImageView mImgAlipay;
    @FieldView(R.id.cb_vip)
    private CheckBox mCbVip;
    @FieldView(R.id.et_mobile)
    private EditText mEdPhone;
    @FieldView(R.id.et_password)
    private EditText mEdPwd;
    @FieldView(R.id.not_login)
    private TextView mTvRegister;
    @FieldView(R.id.btn_login)
    private Button mBtnLogin;

    @FieldView(R.id.rg_record_type)
    private RadioGroup mRgType;

    @FieldView(R.id.layout_event)
    private LinearLayout mLayoutEvent;
    @FieldView(R.id.tv_event)
    private TextView mTvEvent;

    @FieldView(R.id.tv_forget_pwd)
    private TextView mTvForgetPwd;

    private Intent mIntent;


    private IWXAPI mIwxapi;
    /**
     * Sets what the next tap on the password field does: true masks the text, false shows it.
     */
    private boolean isShow = true;

    private ChangeListener mChangeListener;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, or
     * unregistering fails or the receiver leaks.
     */
    private MyBroadcastReciver mBroadcastReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_login);
        ViewFind.bind(this);
        mTvTitle.setText("登录");
        mToolbar.setNavigationIcon(null);
        // Empties the session token held in Config whenever the login screen is created.
        Config.setsToken("");
        // The WeChat API object is created and registered with the app id here, before onClick can
        // call sendReq on it.
        mIwxapi = WXAPIFactory.createWXAPI(this, Config.weChatId, true);
        mIwxapi.registerApp(Config.weChatId);
        mImgWechat.setOnClickListener(this);
        mImgAlipay.setOnClickListener(this);
        mEdPwd.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mImgWechat.setOnClickListener(this);
        mImgAlipay.setOnClickListener(this);
        // Fills in the fields from credentials saved by an earlier login; onClick saves them only
        // after they pass validation.
        String phone = AppPreference.getLoginPhone(mContext);
        String pwd = AppPreference.getLoginPwd(mContext);

        if (!StringUtils.isStringEmpty(phone)) {
            mEdPhone.setText(phone);
            mEdPwd.setText(pwd);
        }

        mBroadcastReciver = new MyBroadcastReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.broadcast.action");
        // From API 33 a receiver must state whether it is exported, and RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app. On older versions the sender must hold the
        // permission named after the package.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mBroadcastReciver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReciver, filter, getPackageName() + ".permission.USER_BROADCAST", null);
        }

        // Reads the ENV meta-data value; only "test", in any letter case, shows the environment
        // panel with the current second base URL.
        if ("test".equalsIgnoreCase(CommonUtils.readMetaData(LoginActivity.this, "ENV"))) {
            mLayoutEvent.setVisibility(View.VISIBLE);
            mTvEvent.setText("当前环境:" + Config.getsBaseUrlNew());
        } else {
            mLayoutEvent.setVisibility(View.GONE);
        }
        // Shown until accepted. "ok" records agreement and starts the push SDK, and any other
        // value closes the login screen.
        if (!AppPreference.hasAgreePrivacyAgreement(mContext)) {
            new PrivateDialog(mContext, new ChangeListener() {
                @Override
                public void refreshString(String value) {
                    if ("ok".equals(value)) {
                        AppPreference.setAgreePrivacyAgreement(mContext, true);
                        ((MerchantApplication) getApplication()).initPushSDK();
                    } else {
                        finish();
                    }
                }
            }).show();
        }

        // Each preset button writes both base URLs to preferences and to Config, then ends the
        // process; only the copy saved in preferences outlives the exit.
        mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb1:
                        AppPreference.setAppUrl(mContext, "https://api.service.example/");
                        AppPreference.setAppUrl2(mContext, "https://gw.service.example/");
                        Config.setsBaseUrl("https://api.service.example/");
                        Config.setsBaseUrlNew("https://gw.service.example/");
                        finish();
                        System.exit(0);
                        break;
                    case R.id.rb2:
                        AppPreference.setAppUrl(mContext, "https://pre-api.service.example/");
                        AppPreference.setAppUrl2(mContext, "https://pre-gw.service.example/");
                        Config.setsBaseUrl("https://pre-api.service.example/");
                        Config.setsBaseUrlNew("https://pre-gw.service.example/");
                        finish();
                        System.exit(0);
                        break;
                    case R.id.rb3:
                        AppPreference.setAppUrl(mContext, "http://api.uat.service.example/");
                        AppPreference.setAppUrl2(mContext, "http://gw.uat.service.example/");
                        Config.setsBaseUrl("http://api.uat.service.example/");
                        Config.setsBaseUrlNew("http://gw.uat.service.example/");
                        finish();
                        System.exit(0);
                        break;
                    case R.id.rb5:
                        // For a custom host, the first base uses port 17005 and the second uses
                        // port 18400, both over plain http. Empty input changes nothing and leaves
                        // the app running. Unlike the presets, this branch does not call finish.
                        mChangeListener = new ChangeListener() {
                            @Override
                            public void refreshString(String data) {
                                if (!StringUtils.isStringEmpty(data)) {
                                    AppPreference.setAppUrl(mContext, "http://" + data + ":17005/");
                                    AppPreference.setAppUrl2(mContext, "http://" + data + ":18400/");
                                    Config.setsBaseUrl("http://" + data + ":17005/");
                                    Config.setsBaseUrlNew("http://" + data + ":18400/");
                                    System.exit(0);
                                }
                            }
                        };
                        new SpaceEditDialog(mContext, "自定义IP", "请输入IP地址", "", null, mChangeListener).show();
                        break;
                    // Any other checked button ends the process without changing the URLs.
                    default:
                        finish();
                        System.exit(0);
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for RESULT_OK with REQUEST_CODE. It logs in straight away with the returned
        // values, without the checks or the preference saving that onClick does.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                String phone = data.getStringExtra("data");
                String pwd = data.getStringExtra("data2");
                mEdPhone.setText(phone);
                mEdPwd.setText(pwd);
                getMvpPresenter().loginReq(phone, pwd);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // Checks run in order: empty phone, bad phone format, empty password. The first
                // failure shows a toast and stops, and only when all pass are the credentials
                // saved and loginReq called.
                if (StringUtils.isStringEmpty(mEdPhone.getText().toString())) {
                    ToastUtils.toast(this, R.string.toast_mobile_is_null);
                } else if (!CommonUtils.isMobileNum(mEdPhone.getText().toString())) { // 判断手机号码是否合法
                    ToastUtils.toast(this, R.string.toast_mobile_is_not_valid);
                } else if (StringUtils.isStringEmpty(mEdPwd.getText().toString())) {
                    ToastUtils.toast(this, R.string.toast_password_is_null);
                } else {
                    AppPreference.setLoginPhone(mContext, mEdPhone.getText().toString());
                    AppPreference.setLoginPwd(mContext, mEdPwd.getText().toString());
                    getMvpPresenter().loginReq(mEdPhone.getText().toString(), mEdPwd.getText().toString());
                }
                break;
            case R.id.btn_wechat:
                // Without WeChat installed, no request is sent and the toast is the only feedback.
                if (!mIwxapi.isWXAppInstalled()) {
                    ToastUtils.toast(mContext, R.string.wechat_not_install);
                    return;
                }
                final SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for the user's profile authorisation, not
                // only a silent login.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                mIwxapi.sendReq(req);
                break;

            case R.id.btn_alipay:
                // The server first supplies the string that authV2 needs. authV2 blocks, so it
                // runs on a new thread, and its result map goes to the main-thread handler as a
                // message.
                showLoadingDialog("");
                AbkUtils.alipayLoginRequest(new Callback<PayInfoModel>() {
                    @Override
                    public void onResponse(Call<PayInfoModel> call, Response<PayInfoModel> response) {
                        hideLoadingDialog();
                        // A missing body or payload is reported as a network failure; a body whose
                        // code is not the success code only hides the dialog.
                        if (response.body() == null || response.body().getContext() == null) {
                            ToastUtils.toast(mContext, R.string.network_disable);
                            return;
                        }
                        Log.d(TAG, response.toString() + "\n" + String.valueOf(response.body()));
                        if (response.body().getCode().equals(Config.SuccessCode)) {
                            final String orderInfo = response.body().getContext().data;
                            Runnable authRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // 构造AuthTask 对象
                                    AuthTask authTask = new AuthTask(LoginActivity.this);
                                    // 调用授权接口，获取授权结果
                                    Map<String, String> result = authTask.authV2(orderInfo, true);

                                    Message msg = new Message();
                                    // what = 1 is the only case the handler acts on; any other
                                    // value would be dropped.
                                    msg.what = 1;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            Thread authThread = new Thread(authRunnable);
                            authThread.start();
                        }
                    }

                    @Override
                    public void onFailure(Call<PayInfoModel> call, Throwable t) {
                        hideLoadingDialog();
                        ToastUtils.toast(mContext, R.string.network_disable);
                    }
                });
                break;
            case R.id.not_login:
                // RegisterActivity serves both registration and password reset; "type" 1 selects
                // registration here and 2 selects reset below.
                mIntent = new Intent(mContext, RegisterActivity.class);
                mIntent.putExtra("type", 1);
                startActivity(mIntent);
                break;

            case R.id.tv_forget_pwd:
                mIntent = new Intent(mContext, RegisterActivity.class);
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
                break;

            // Tapping the password field toggles masking and swaps the right-hand eye icon. The
            // left icon is the same in both states, and setBounds is needed because
            // setCompoundDrawables draws nothing without bounds.
            case R.id.et_password:
                if (isShow) {
                    //密文
                    mEdPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    isShow = false;

                    Drawable drawableCancel = getResources().getDrawable(R.mipmap.ic_pwd_hide);
                    drawableCancel.setBounds(0, 0, drawableCancel.getMinimumWidth(), drawableCancel.getMinimumHeight());
                    Drawable drawableBefore = getResources().getDrawable(R.mipmap.icon_password);
                    drawableBefore.setBounds(0, 0, drawableBefore.getMinimumWidth(), drawableBefore.getMinimumHeight());
                    mEdPwd.setCompoundDrawables(drawableBefore, null, drawableCancel, null);

                } else {
                    //明文
                    mEdPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    isShow = true;

                    Drawable drawableCancel = getResources().getDrawable(R.mipmap.ic_pwd_show);
                    drawableCancel.setBounds(0, 0, drawableCancel.getMinimumWidth(), drawableCancel.getMinimumHeight());
                    Drawable drawableBefore = getResources().getDrawable(R.mipmap.icon_password);
                    drawableBefore.setBounds(0, 0, drawableBefore.getMinimumWidth(), drawableBefore.getMinimumHeight());
                    mEdPwd.setCompoundDrawables(drawableBefore, null, drawableCancel, null);
                }

                // Puts the cursor back at the end of the text after the transformation change.
                mEdPwd.setSelection(mEdPwd.length());

                break;
        }
    }


    @Override
    public void resultSuccess(Object object, int mode) {
        // Closes the dialog opened by requestLoading or by the Alipay click before handling any
        // mode.
        hideLoadingDialog();
        switch (mode) {
            case 1001:
                UserModel model = (UserModel) object;
                // A null token means failure unless the payload says the profile is incomplete. In
                // that case the user goes to DataCompanyActivityNew with the id, user name,
                // company name and the typed phone and password, and this screen closes.
                if (model == null || model.getContext() == null || model.getContext().getToken() == null) {
                    if (model != null && model.getContext() != null && model.getContext().isIncompleteInfo()) {
                        mIntent = new Intent(mContext, DataCompanyActivityNew.class);
                        mIntent.putExtra("id", model.getContext().getId());
                        mIntent.putExtra("data", model.getContext().getUserName());
                        mIntent.putExtra("data2", mEdPhone.getText().toString());
                        mIntent.putExtra("data3", mEdPwd.getText().toString());
                        mIntent.putExtra("data4", model.getContext().getCompanyName());
                        startActivity(mIntent);
                        finish();
                    }else{
                        ToastUtils.toast(mContext, "请求失败！");
                    }

                } else {
                    // The token is stored in Config before any further request. A positive
                    // open-client id saved by an earlier unbound result is then bound to this
                    // account.
                    Config.setsToken(model.getContext().getToken());
                    if (AppPreference.getOpenClientId(mContext) > 0) {
                        getMvpPresenter().bindOpenClient(AppPreference.getOpenClientId(mContext));
                    }
                    setUserInfo(model.getContext());
                }
                break;

            // When bound, this logs in like a password login. When not, it saves the open-client
            // id so that the next successful password login binds it.
            case 1006:
                UserModel u = (UserModel) object;
                if (u.getContext() == null) {
                    ToastUtils.toast(mContext, "绑定失败!");
                } else {
                    if (u.getContext().isBindAccount()) {
                        Config.setsToken(u.getContext().getToken());
                        setUserInfo(u.getContext());
                    } else {
                        AppPreference.setOpenClientId(mContext, u.getContext().getOpenClientId());
                        ToastUtils.toast(mContext, "请输入账号密码登录绑定！");
                    }
                }
                break;

            case 1007:
                // Resetting the id to 0 fails the "> 0" check in mode 1001, so the bind request is
                // not sent again.
                AppPreference.setOpenClientId(mContext, 0L);
                break;
        }
    }

    /**
     * Shared end of every successful login. It binds the push client id if one is known, saves
     * token, login time, display flags and settle types, then opens the main screen.
     */
    private void setUserInfo(UserModel.UserBean context) {

        if (!TextUtils.isEmpty(Config.getsClientId())) {
            getMvpPresenter().bindPushReq(Config.getsClientId());
        }
        ToastUtils.toast(mContext, "登录成功");
        AppPreference.setToken(mContext, context.getToken());
        AppPreference.setLoginTime(mContext, System.currentTimeMillis());
        AppPreference.setShowTake(mContext, context.isShowButton());
        AppPreference.setMasterUserId(mContext, context.getUser().getMasterUserId());
        AppPreference.setHideSubButton(mContext, context.getUser().isHideSubButton());
        AppPreference.setCreatOrderStyle(mContext, context.getCreateOrderStyle());
        AppPreference.setServiceSettleType(mContext, context.getSettleTypeMap().getServiceSettleType());
        AppPreference.setGoodsSettleType(mContext, context.getSettleTypeMap().getGoodsSettleType());
        // Starts from a fixed prefix and adds each permission type followed by a comma; types A
        // and B give "permissionStringA,B,", and no permissions leave only the prefix.
        String permission = "permissionString";
        if (context.getUserPermission() != null && context.getUserPermission().size() > 0) {
            for (int m = 0; m < context.getUserPermission().size(); m++) {
                permission = permission + context.getUserPermission().get(m).getType() + ",";
            }
        }
        AppPreference.setPermission(mContext, permission);
        mIntent = new Intent(mContext, MainTableActivity.class);
        // CLEAR_TOP together with finish means the login screen does not stay under the main
        // screen on the back stack.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mIntent);
        finish();
    }

    @Override
    public void resultFailure(String message, String code, int mode) {
        hideLoadingDialog();
        // A failure code containing "0022266" opens AccountReviewActivity instead of showing the
        // message.
        if (code.contains("0022266")) {
            mIntent = new Intent(mContext, AccountReviewActivity.class);
            startActivity(mIntent);
            return;
        }
        ToastUtils.toast(mContext, message);
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReciver);
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there and
     * may touch views and call the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {

                        // Even when authorisation succeeds, an empty auth code stops the flow
                        // before any server request.
                        if (StringUtils.isStringEmpty(authResult.getAuthCode())) {
                            ToastUtils.toast(mContext, "获取code失败,请检查支付宝是否为最新版本!");
                            return;
                        }
                        ToastUtils.toast(mContext, "授权成功");
                        getMvpPresenter().alipayLoginReq(authResult.getUserId(), authResult.getAlipayOpenId(), authResult.getAuthCode());

                    } else {
                        // 其他状态值则为授权失败
                        ToastUtils.toast(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()));

                    }
                    break;
                }
            }
        }
    };


    /**
     * Receives a UserBean in "data" on "com.broadcast.action" and branches like mode 1006: bound
     * accounts log in, and unbound ones save their open-client id.
     */
    private class MyBroadcastReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            UserModel.UserBean u = (UserModel.UserBean) intent.getSerializableExtra("data");
            if (u.isBindAccount()) {
                Config.setsToken(u.getToken());
                setUserInfo(u);
            } else {
                AppPreference.setOpenClientId(mContext, u.getOpenClientId());
                ToastUtils.toast(mContext, "请输入账号密码登录绑定！");
            }
        }
    }

}
