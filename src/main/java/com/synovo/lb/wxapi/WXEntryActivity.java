/*
 * Receives WeChat SDK callbacks for this app and turns a WeChat login into a server login. The SDK
 * object built in onCreate parses each launching intent, from onCreate or onNewIntent, and calls
 * back onReq or onResp on this activity. For an authorization response that succeeded, onResp
 * shows the loading dialog and passes the code to loginRequest, which sends a signed Retrofit
 * request. The Retrofit callback hides the dialog, broadcasts the returned login data inside this
 * app's package or shows a toast, and then closes the activity. Every other outcome closes the
 * activity at once, with a toast for some cases.
 */
package com.synovo.lb.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.CustomProgressDialog;
import com.synovo.publicmodel.utils.ToastUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/***
 * 微信启动接收类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();
    /**
     * Created lazily on the first showLoadingDialog call and reused after that; both Retrofit
     * callbacks hide it.
     */
    private CustomProgressDialog mDialog;
    private IWXAPI mIwxapi;
    private Context mContext;

    private Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent runs, and onNewIntent relies on it having
        // been set here.
        mIwxapi = WXAPIFactory.createWXAPI(this, Config.weChatId);
        mIwxapi.handleIntent(getIntent(), this);
        mContext = this;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest callback, not the
        // one that first launched the activity.
        setIntent(intent);
        mIwxapi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "");
    }

    /***
     * 处理微信回调（登录、启动、分享）
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        //如果是微信登录
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            String code = "";
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL://取消
                    ToastUtils.toast(this, R.string.weixin_login_cancel);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED://认证被否决
                    ToastUtils.toast(this, R.string.weixin_login_denied);
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_OK://正确返回
                    //获取微信用户数据
                    code = ((SendAuth.Resp) baseResp).code;
                    Log.d(TAG, "code = " + code);
                    showLoadingDialog("");
                    // The request is asynchronous, so the activity stays open behind the dialog
                    // until one of the callbacks below calls finish.
                    loginRequest(code, new Callback<UserModel>() {
                        @Override
                        public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                            hideLoadingDialog();
                            // Only HTTP 200 with a parsed body counts as a reply; any other status
                            // or an empty body gets the network toast.
                            if (response.code() == 200 && response.body() != null) {
                                Log.d(TAG, response.toString() + "\n" + response.body());
                                // A reply can still fail at the business level; only a code equal
                                // to Config.SuccessCode broadcasts the login data, and any other
                                // code shows the server's message.
                                if (response.body().getCode().equals(Config.SuccessCode)) {
                                    UserModel data = response.body();
                                    mIntent = new Intent();
                                    mIntent.putExtra("data", data.getContext());//获取登录成功信息
                                    mIntent.setAction("com.broadcast.action");
                                    // Setting the package limits delivery to receivers registered
                                    // by this app.
                                    mIntent.setPackage(getPackageName());
                                    sendBroadcast(mIntent);
                                } else {
                                    ToastUtils.toast(WXEntryActivity.this, response.body().getMessage());
                                }
                                finish();
                            } else {
                                ToastUtils.toast(mContext, R.string.network_disable);
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Call<UserModel> call, Throwable t) {
                            ToastUtils.toast(WXEntryActivity.this, Config.FailMessage);
                            hideLoadingDialog();
                            finish();
                        }
                    });
                    break;
                // Other error codes close the activity without a message.
                default:
                    finish();
                    break;
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_BY_WX) {
            finish();
        } else {
            // Any other response type is treated as a share result, with a toast only when it
            // succeeded.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.toast(this, R.string.share_success);
            }
            finish();
        }

    }

    /**
     * Holds the most recent login call; each loginRequest overwrites it.
     */
    private Call<UserModel> call;

    /***
     * 第三方登录请求
     */
    public void loginRequest(String code, Callback<UserModel> callback) {
        UrlPath userService = NetWork.getAbkApi();
        // The same timestamp and nonce must go into both the signature and the request, so each is
        // generated once and reused.
        String timestamp = CommonUtils.NumsTime();
        String nonce = CommonUtils.NumsRandom();
        // Only the code goes into the map that is signed; the app key, timestamp and nonce are
        // passed to getSign separately.
        Map<String, String> goodsMap = new HashMap<>();
        goodsMap.put("code", code);
        String sign = CommonUtils.getSign(goodsMap, Config.AppKey, timestamp, nonce);
        call = userService.wechatLogin(code, sign, timestamp, nonce);
        call.enqueue(callback);
    }


    /**
     * The text is read only when the dialog is first created, and an empty value falls back to the
     * loading string; later calls reuse the existing dialog and ignore the text.
     */
    public void showLoadingDialog(final String text) {
        if (mDialog == null) {
            String msg = text;
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.loading);
            }
            mDialog = new CustomProgressDialog(this,
                    R.style.CustomDialog);
            mDialog.setMsg(msg);
        }

        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    public void hideLoadingDialog() {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
