/*
 * Drives both the registration screen and the forgot-password screen, chosen by the "type" extra
 * (1 means registration). Button taps are checked here and handed to LoginPresenter: the code
 * button asks for an SMS code, the main button verifies the code, and resultSuccess continues the
 * flow by the presenter's action number. In registration a passed code opens
 * DataCompanyActivityNew with name, phone and password; otherwise a forget-password request
 * follows. A background Runnable counts the resend button down from 60 seconds and posts UI
 * updates through a main-thread Handler.
 */
package com.synovo.lb.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.RegexUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

@CreatePresenter(LoginPresenter.class)
public class RegisterActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter> implements MainView, View.OnClickListener {
    private static final int REQUEST_CODE = 1005;
    @FieldView(R.id.et_name)
    private EditText mEdName;
    @FieldView(R.id.et_register_mobile)
    private EditText mEdPhone;
    @FieldView(R.id.et_verify_code)
    private EditText mEdCode;
    @FieldView(R.id.et_password_new)
    private EditText mEdPwd;
    @FieldView(R.id.et_password_confirm)
    private EditText mEdAgain;
    @FieldView(R.id.tv_get_sms_code)
    private TextView mTvCode;
    @FieldView(R.id.btn_register)
    private Button mBtn;
    @FieldView(R.id.cb_show_pwd)
    private CheckBox mCheck;
    @FieldView(R.id.layout_check)
    private LinearLayout mLayoutCheck;
    @FieldView(R.id.tv_rule)
    private TextView mTvRule;

    /**
     * Read once in onCreate with a default of 1, so a missing extra opens the registration
     * variant.
     */
    private int mType;// 1注册，其他为忘记密码

    /**
     * Shared between the countdown thread, which decrements it, and the UI runnables it posts,
     * which read it; it is reset to 60 when a countdown ends.
     */
    private int mTimerCount = 60;
    private boolean isInTiming = false;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewFind.bind(this);
        Config.setsToken("");
        mType = getIntent().getIntExtra("type", 1);
        if(mType == 1){
            mTvTitle.setText("注册");
            // The agreement-check row is hidden in both variants; only the name field and the
            // texts differ.
            mLayoutCheck.setVisibility(View.GONE);
            mEdName.setVisibility(View.VISIBLE);
        }else{
            mTvTitle.setText("忘记密码");
            mBtn.setText("确认");
            mLayoutCheck.setVisibility(View.GONE);
            mEdName.setVisibility(View.GONE);
        }
        mTvCode.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        //查看协议
        mTvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.abkRuleH5);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
        // Every click, the code button included, reads all fields and checks the phone first, so
        // an SMS code can only be requested for a valid mobile number.
        String phone = mEdPhone.getText().toString();
        String name = mEdName.getText().toString();
        String sms = mEdCode.getText().toString();
        String pwd = mEdPwd.getText().toString();
        String again = mEdAgain.getText().toString();

        // The name is required only when registering; the forgot-password variant hides that
        // field.
        if(mType == 1){
            if (StringUtils.isStringEmpty(name)) {
                ToastUtils.toast(this, "请输入负责人姓名");
                return;
            }
        }
        if (StringUtils.isStringEmpty(phone)) {
            ToastUtils.toast(this, R.string.toast_mobile_is_null);
            return;
        }
        if (!CommonUtils.isMobileNum(phone)) {
            ToastUtils.toast(this, R.string.toast_mobile_is_not_valid);
            return;
        }
        // The phone is remembered as the login phone as soon as it passes the checks, before
        // either button's action runs.
        AppPreference.setLoginPhone(mContext, mEdPhone.getText().toString());
        switch (v.getId()) {
            case R.id.tv_get_sms_code:
                // The stored time is written only when the presenter reports the code as sent
                // (action 1003). If it was stored at t and the tap comes at t + 45000 ms, then
                // 45000 < 60000 and the request is refused.
                long time=AppPreference.getCodeTime(mContext);
                if(System.currentTimeMillis()-time<60000){
                    ToastUtils.toast(mContext,"获取验证码过于频繁,请60s后重试!");
                    return;
                }
                getMvpPresenter().sendSmsCodeReq(phone);
                break;
            case R.id.btn_register:
                if (StringUtils.isStringEmpty(sms)) {
                    ToastUtils.toast(this, R.string.toast_sms_code_is_null);
                    return;
                }
                if (StringUtils.isStringEmpty(pwd)) {
                    ToastUtils.toast(this, R.string.toast_password_is_null);
                    return;
                }
                // Length is checked before the two entries are compared, so, for example, "abc12"
                // (5 characters) is rejected here.
                if (pwd.length() < 6) {
                    ToastUtils.toast(mContext,"密码必须6-20位");
                    return;
                }
                if (StringUtils.isStringEmpty(again)) {
                    ToastUtils.toast(this, R.string.toast_password_is_null);
                    return;
                }
                if (!pwd.equals(again)) {
                    ToastUtils.toast(this, R.string.toast_password_twice_is_not_same);
                    return;
                }
                // The letter-and-digit rule runs last, after both entries are known to match.
                if(!RegexUtils.isPassWord2(pwd)){
                    ToastUtils.toast(mContext,"密码必须同时包含字母和数字");
                    return;
                }
                // Registration and password reset both verify the code first; resultSuccess action
                // 1004 chooses the next step.
                getMvpPresenter().verificationSmsCodeReq(mType ,phone, sms);
                break;
        }
    }

    /**
     * 显示sms验证码请求时间
     */
    private void setVerifyCodeTime(int second) {
        // Zero restores the default label; any other value is shown through the timer format
        // string.
        if (second == 0) {
            mTvCode.setText(getString(R.string.get_verify_code));
            return;
        }
        String string = String.format(getString(R.string.vefity_code_timer), second);
        mTvCode.setText(string);
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int action) {
        hideLoadingDialog();
        switch (action) {
            case 1004:
                // 验证码校验通过
                Intent intent = null;
                CodeMsgModel model = (CodeMsgModel) data;
                if (mType == 1) {
                    intent = new Intent(mContext, DataCompanyActivityNew.class);
                    intent.putExtra("data", mEdName.getText().toString());
                    intent.putExtra("data2", mEdPhone.getText().toString());
                    intent.putExtra("data3", mEdPwd.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    getMvpPresenter().forgetPwdReq(mEdPhone.getText().toString(), mEdPwd.getText().toString());
                }
                break;
            case 1002:
                // 注册成功
                ToastUtils.toast(mContext, "注册成功!");
                // Hands the phone and password back to the calling activity as data and data2,
                // with RESULT_OK.
                Intent intent2 = new Intent();
                intent2.putExtra("data", mEdPhone.getText().toString());
                intent2.putExtra("data2", mEdPwd.getText().toString());
                setResult(RESULT_OK, intent2);
                finish();
                break;
            case 1003:
                // 验证码已发送
                AppPreference.setCodeTime(mContext,System.currentTimeMillis());
                new Thread(new ClassCut()).start();
                break;
            case 10021:
                // 修改密码成功
                ToastUtils.toast(mContext, "修改密码成功!请登录");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int action) {
        ToastUtils.toast(mContext, msg);
        hideLoadingDialog();
    }

    /**
     * Runs off the main thread: each pass decrements mTimerCount, posts a UI update and sleeps one
     * second. Starting at 60, the label shows 59, 58 and so on down to 0, when setVerifyCodeTime
     * restores the default text. Each posted runnable reads mTimerCount when it runs, not when it
     * was posted.
     */
    class ClassCut implements Runnable {
        @Override
        public void run() {
            while (mTimerCount > 0) {
                mTimerCount--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isInTiming = true;
                        mTvCode.setEnabled(!isInTiming);

                        setVerifyCodeTime(mTimerCount);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // After the loop, the button is enabled again on the UI thread, and the counter is
            // reset for the next send.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInTiming = false;
                    mTvCode.setEnabled(!isInTiming);
                }
            });
            mTimerCount = 60;
        }
    }
}
