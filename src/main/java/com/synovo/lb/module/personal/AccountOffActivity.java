/*
 * Lets the user delete their account after confirming a text-message code sent to the stored login
 * phone. The flow runs through presenter tags: sending the code (1003) records the send time and
 * starts a 60-second countdown thread, verifying it (1004) triggers accountOffByWorker, and
 * completion (10111) opens LoginActivity and closes this screen. The countdown thread and the UI
 * share mTimerCount and isInTiming, with UI changes posted through handler. onDestroy interrupts
 * the thread and clears pending posts.
 */
package com.synovo.lb.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.login.LoginPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.LoggerUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

@CreatePresenter(LoginPresenter.class)
public class AccountOffActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter>
        implements MainView, View.OnClickListener {
    private static final String TAG = AccountOffActivity.class.getSimpleName();
    @FieldView(R.id.tv_get_sms_code)
    private TextView mBtnCode;
    @FieldView(R.id.btn_register)
    private Button mBtnCommit;
    @FieldView(R.id.et_verify_code)
    private EditText mEtCode;
    @FieldView(R.id.tv_phone)
    private TextView mTvPhone;
    /**
     * Seconds left in the resend countdown; the worker decrements it and resets it to 60 when the
     * countdown runs to the end.
     */
    private int mTimerCount = 60;  //定时器计数器
    private boolean isInTiming = false; //是否正在计时
    private Handler handler = new Handler();    //刷新ui
    private Thread mCutThread;
    private String phoneStr;
    private ChangeListener mChangeListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_off);
        ViewFind.bind(this);
        mTvTitle.setText("注销账号");
        mEtCode.addTextChangedListener(twCode);
        phoneStr = AppPreference.getLoginPhone(mContext);
        phoneStr = phoneStr.replace(" ", "");
        // Spaces were stripped first; the regex keeps the first three and last four digits of a
        // run of at least seven, so "138 1234 5678" becomes "138****5678". Shorter numbers are
        // shown unchanged.
        String maskedPhone = phoneStr.replaceAll("(\\d{3})\\d*(\\d{4})", "$1****$2");
        mTvPhone.setText("将发送短信验证码至" + maskedPhone);
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last send time is kept in AppPreference, so the 60-second limit still
                // applies after the screen is reopened.
                long l = AppPreference.getCodeTime(mContext);
                if ((System.currentTimeMillis() - l) < 60 * 1000) {
                    ToastUtils.toast(mContext, "验证码发送过于频繁,请60秒后重试!");
                    return;
                }
                getMvpPresenter().sendSmsCodeReq(phoneStr);
            }
        });
        mBtnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument 1 is passed as-is to the presenter; the button is enabled
                // only while the code has exactly four characters.
                getMvpPresenter().verificationSmsCodeReq(1, phoneStr, mEtCode.getText().toString());
            }
        });
    }

    @Override
    public void requestLoading() {
        showLoadingDialog(getString(R.string.loading));
    }

    @Override
    public void resultSuccess(Object object, int tag) {
        hideLoadingDialog();
        switch (tag) {
            case 1003://发送短信
                // Stored only after the server confirms the send, so a failed send does not start
                // the throttle.
                AppPreference.setCodeTime(mContext, System.currentTimeMillis());
                mCutThread = new Thread(new ClassCut());
                mCutThread.start();
                break;
            case 1004://短信验证
                getMvpPresenter().accountOffByWorker(phoneStr);
                break;
            case 10111://注销账号
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
        }
        // Logged for every tag, including ones the switch does not handle.
        LoggerUtils.i(TAG, object.toString());
    }

    @Override
    public void resultFailure(String errorInfo, String errorCode, int tag) {
        // A failed code check shows the server message in a dialog with a single acknowledge
        // button; other failures only show a toast.
        if (tag == 1004) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String data) {
                    StringUtils.isStringEmpty(data);
                }
            };
            new CustomDialog(mContext, "注销失败", errorInfo, "", "我知道了", mChangeListener).show();
        } else ToastUtils.toast(mContext, errorInfo);
        ErrorUtils.errorCode(this, errorCode);
        hideLoadingDialog();
    }


    @Override
    public void onClick(View v) {

    }

    TextWatcher twCode = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any length other than four, including an empty field, disables submission.
            if (mEtCode.getText().toString().length() == 4) {
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setEnabled(false);
            }
        }
    };

    /**
     * A count of 0 restores the normal button label; otherwise the count is formatted into the
     * timer string.
     */
    private void setVerifyCodeTime(int time) {
        if (time == 0) {
            mBtnCode.setText(getString(R.string.get_verify_code));
            return;
        }
        String btnTxt = String.format(getString(R.string.vefity_code_timer), time);
        mBtnCode.setText(btnTxt);
    }

    class ClassCut implements Runnable {
        @Override
        public void run() {
            // Each pass decrements the count, posts a UI update and sleeps one second, so from 60
            // the button shows 59 down to 1 and then the default label at 0.
            while (mTimerCount > 0) {
                mTimerCount--;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //刷新ui必须在handler中，等于说在handler中更新ui
                        isInTiming = true;
                        mBtnCode.setEnabled(!isInTiming);
                        setVerifyCodeTime(mTimerCount);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the thread without re-enabling the button or restoring
                    // mTimerCount; onDestroy causes this.
                    return;
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //刷新ui必须在handler中，等于说在handler中更新ui
                    isInTiming = false;
                    mBtnCode.setEnabled(!isInTiming);
                }
            });
            // Restored so the next successful send counts down a full 60 seconds again.
            mTimerCount = 60;//还原倒计时时间
        }
    }

    @Override
    protected void onDestroy() {
        if (mCutThread != null) {
            mCutThread.interrupt();
        }
        // Drops queued countdown updates so none run against the destroyed views.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
