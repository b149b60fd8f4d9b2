/*
 * Base activity that ties an MVP presenter to the activity lifecycle and binds a shared toolbar. A
 * BaseMvpProxy built from the runtime subclass does the presenter work: it restores presenter
 * state in onCreate, receives this activity as the view in onResume, saves state in
 * onSaveInstanceState and is destroyed in onDestroy. Calling setContentView(int) binds the toolbar
 * views, so subclasses must use that overload, with a layout that contains app_toolbar, before
 * they touch the toolbar fields. getTextFromClip reads a JSON clip holding a code and sends it
 * through loginRequest. On a success reply it offers to switch the stored token, and onDestroy
 * cancels any pending request.
 */
package com.synovo.lb;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.UrlPath;
import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactory;
import com.synovo.publicmodel.basemvp.factory.PresenterMvpFactoryImpl;
import com.synovo.publicmodel.basemvp.presenter.BaseMvpPresenter;
import com.synovo.publicmodel.basemvp.proxy.BaseMvpProxy;
import com.synovo.publicmodel.basemvp.proxy.PresenterProxyInterface;
import com.synovo.publicmodel.basemvp.view.BaseMvpView;
import com.synovo.publicmodel.bean.TokenModel;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.CustomProgressDialog;
import com.synovo.publicmodel.utils.LoggerUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;

import crossoverone.statuslib.StatusUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AbstractMvpAppCompatActivity<V extends BaseMvpView, P extends BaseMvpPresenter<V>> extends AppCompatActivity implements PresenterProxyInterface<V, P> {

    private static final String TAG = "AbstractMvpAppCompatActivity";
    protected Context mContext;

    /**
     * Key under which onSaveInstanceState stores the presenter bundle and onCreate reads it back,
     * so both must keep using the same key.
     */
    private static final String PRESENTER_SAVE_KEY = "presenter_save_key";

    /**
     * Built from getClass(), so the factory sees the concrete subclass rather than this base
     * class; every presenter lifecycle call below goes through this proxy.
     */
    private BaseMvpProxy<V, P> mProxy = new BaseMvpProxy<V, P>(
            PresenterMvpFactoryImpl.<V, P>createFactory(getClass()));

    //app toolbar
    protected Toolbar mToolbar;
    protected TextView mTvTitle;
    protected ImageView mIvRight, mIvRight2;
    protected TextView mTvRight;
    protected ImageView mIvLeft;
    protected RadioGroup mRgTitle;
    protected RadioButton mRbTitleLeft;
    protected RadioButton mRbTitleRight;
    protected RelativeLayout mLayoutRight, mLayoutCar;
    protected TextView mTvCarNum;
    protected ImageView mImgFilter;
    /**
     * Created by showLoadingDialog on its first call and reused after that.
     */
    private CustomProgressDialog mDialog;
    private ClipboardManager clipboardManager;
    protected ImageView mIvRedCircle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has saved state, so on first launch the proxy starts with no
        // restored presenter bundle.
        if (null != savedInstanceState) {
            Bundle presenterSave = savedInstanceState.getBundle(PRESENTER_SAVE_KEY);
            mProxy.onRestoreInstanceState(presenterSave);
        }
        mContext = this;
        StatusUtil.setSystemStatus(this, false, true);
    }

    /**
     * 设置布局后初始化公共标题栏
     */
    @Override
    public void setContentView(int id) {
        super.setContentView(id);

        onToolBarCreated();

    }

    /**
     * Looks up children inside the toolbar; if the layout lacks R.id.app_toolbar, mToolbar is null
     * and the first lookup throws. Child views that a given toolbar layout lacks are left null.
     */
    private void onToolBarCreated() {
        mToolbar = (Toolbar) findViewById(R.id.app_toolbar);
        mTvTitle = mToolbar.findViewById(R.id.tv_title);
        mTvRight = mToolbar.findViewById(R.id.tv_right);
        mIvRight = mToolbar.findViewById(R.id.img_right);
        mIvRight2 = mToolbar.findViewById(R.id.img_right2);

        mIvLeft = mToolbar.findViewById(R.id.img_left_logo);
        mImgFilter = mToolbar.findViewById(R.id.img_filter);
        mIvRedCircle = mToolbar.findViewById(R.id.img_red_circle);
        mRgTitle = mToolbar.findViewById(R.id.rg_mall_type);

        mRbTitleLeft = mToolbar.findViewById(R.id.rb_1);
        mRbTitleRight = mToolbar.findViewById(R.id.rb_2);

        mLayoutRight = mToolbar.findViewById(R.id.layout_right);

        mLayoutCar = mToolbar.findViewById(R.id.layout_car_count);
        mTvCarNum = mToolbar.findViewById(R.id.tv_car_count);

        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called; with
        // the title and logo hidden, mTvTitle is the only title shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
    }

    public void showLoadingDialog(String msg) {
        // The message is applied only when the dialog is first built, so showLoadingDialog("A")
        // followed by showLoadingDialog("B") still shows "A"; an empty or null message falls back
        // to the loading string.
        if (mDialog == null) {
            if (TextUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.loading);
            }
            mDialog = new CustomProgressDialog(this, R.style.CustomDialog);
            mDialog.setMsg(msg);
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void hideLoadingDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Every call resets the resource configuration to defaults, a font scale of 1 among them,
     * before returning, so text here ignores the user's system font scaling; getString lookups
     * such as the one in showLoadingDialog also pass through this.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unchecked cast requires the concrete subclass to implement V, because the presenter
        // receives this activity as its view.
        mProxy.onResume((V) this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request that loginRequest started, so its callback does not run against
        // this destroyed activity; call stays null if no login request was made.
        if (call != null) {
            call.cancel();
        }
        mProxy.onDestroy();
    }

    /**
     * Proceeds only if the first clip item's text contains "code"; the JSON field "code" is then
     * sent to loginRequest. An HTTP 200 reply clears the clipboard, and a body code equal to
     * Config.SuccessCode then asks the user to confirm before the token is replaced.
     */
    public void getTextFromClip(Context context) {

        clipboardManager = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager.hasPrimaryClip()) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0 && clipData.getItemAt(0) != null) {
                // If the first item has no text, getText() returns null and toString throws, so
                // test keeps this value; it lacks "code", and the method returns at the check
                // below.
                String test = "123";
                try {
                    test = clipData.getItemAt(
                            0).getText().toString();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                LoggerUtils.d(TAG, "text = " + test);
                if (!test.contains("code")) {
                    return;
                }
                String code = "";
                // A clip that mentions "code" but is not valid JSON, or has no "code" key, leaves
                // code empty, and the request is still sent with it.
                try {
                    JSONObject jsonObject = new JSONObject(test);
                    if (jsonObject.has("code")) code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loginRequest(code, new Callback<TokenModel>() {
                    @Override
                    public void onResponse(Call<TokenModel> call, final Response<TokenModel> response) {
                        hideLoadingDialog();
                        Log.d(TAG, response.toString());
                        if (response.code() == 200) {
                            Log.d(TAG, response.body().toString());
                            // Cleared on any HTTP 200, whatever code the body carries, so the same
                            // clip is not read again.
                            ClipData mClipData = ClipData.newPlainText("Label", "");
                            clipboardManager.setPrimaryClip(mClipData);
                            if (response.body().getCode().equals(Config.SuccessCode)) {
                                ChangeListener changeListener = new ChangeListener() {

                                    @Override
                                    public void refreshString(String value) {
                                        if (!StringUtils.isStringEmpty(value)) {
                                            Config.setsToken(response.body().
                                                    getContext().
                                                    getTokenValue());
                                            ToastUtils.toast(mContext, "切换成功");
                                        }
                                    }
                                };
                                new CustomDialog(mContext, "切换账号", "是否切换账号:" + response.body().getContext().getPhone(), "取消", "确定", changeListener).show();
                            } else {
                                ToastUtils.toast(mContext, response.body().getMessage());
                            }
                        } else {
                            ToastUtils.toast(mContext, R.string.network_disable);
                        }
                    }

                    @Override
                    public void onFailure(Call<TokenModel> call, Throwable t) {
                        // Covers network failure and failure to read the response; the clipboard
                        // keeps its content.
                        ToastUtils.toast(mContext, Config.FailMessage);
                        hideLoadingDialog();
                    }
                });
            }
        } else {
            LoggerUtils.d(TAG, "剪贴板内容为空");
        }
    }


    /**
     * create request
     */
    private Call<TokenModel> call;

    /**
     * The signature covers only the code parameter, together with Config.AppKey, the timestamp and
     * the nonce. enqueue returns at once and the callback runs later. Each call overwrites the
     * stored call, so onDestroy can cancel only the most recent one.
     */
    public void loginRequest(String code, Callback<TokenModel> callback) {

        UrlPath userCenterApi = NetWork.getAbkApi();

        String timestamp = CommonUtils.NumsTime();
        String nonceStr = CommonUtils.NumsRandom();
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("code", code);
        String sign = CommonUtils.getSign(stringStringMap, Config.AppKey,
                timestamp, nonceStr);
        call = userCenterApi.useCodeLogin(code, sign, timestamp, nonceStr);
        call.enqueue(callback);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The proxy's bundle goes under PRESENTER_SAVE_KEY, matching the read in onCreate.
        Bundle presenterSave = mProxy.onSaveInstanceState();
        outState.putBundle(PRESENTER_SAVE_KEY, presenterSave);
    }

    @Override
    public void setPresenterFactory(PresenterMvpFactory<V, P> presenterFactory) {
        // Delegates to mProxy, the same object that drives the lifecycle calls, so getMvpPresenter
        // returns the presenter that receives this view in onResume.
        mProxy.setPresenterFactory(presenterFactory);
    }

    @Override
    public PresenterMvpFactory<V, P> getPresenterFactory() {
        return mProxy.getPresenterFactory();
    }

    @Override
    public P getMvpPresenter() {
        return mProxy.getMvpPresenter();
    }
}
