/*
 * Settings screen: four rows open the terms, privacy and about pages in WebViewActivity or the
 * feedback screen, and another row opens the account-off reminder screen. The exit button asks for
 * confirmation. On confirm it clears the stored token and address preferences, opens the login
 * screen, and finishes both this activity and MainTableActivity. The shown code never calls the
 * presenter. Of the view callbacks, only the failure callback acts, by toasting its message.
 */
package com.synovo.lb.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

@CreatePresenter(PersonPresenter.class)
public class SettingActivity extends AbstractMvpAppCompatActivity<MainView, PersonPresenter> implements MainView, View.OnClickListener {
    @FieldView(R.id.tv_service)
    private TextView tvLaw;
    @FieldView(R.id.tv_private)
    private TextView tvPrivate;
    @FieldView(R.id.tv_about_abk)
    private TextView tvAbout;
    @FieldView(R.id.tv_feedback)
    private TextView tvFeedback;
    @FieldView(R.id.tv_account_off)
    private TextView mTvAccountOff;
    @FieldView(R.id.btn_exit)
    private Button mBtnExit;
    /**
     * One Intent field is reused and overwritten by every click branch.
     */
    private Intent mIntent;

    ChangeListener mChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewFind.bind(this);
        mTvTitle.setText("设置");
        tvLaw.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvFeedback.setOnClickListener(this);
        mBtnExit.setOnClickListener(this);
        mTvAccountOff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_service:
                mIntent = new Intent(mContext, WebViewActivity.class);
                // WebViewActivity receives the page address in the "data" extra.
                mIntent.putExtra("data", "https://tm-node.company.example/user/userDeal");
                startActivity(mIntent);
                break;
            case R.id.tv_private:
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("data", "https://h5.company.example/html/merchantPrivacyPolicy");
                startActivity(mIntent);
                break;
            case R.id.tv_about_abk:
                mIntent = new Intent(mContext, WebViewActivity.class);
                mIntent.putExtra("data", "https://www.company.example/");
                startActivity(mIntent);
                break;
            case R.id.tv_feedback:
                mIntent = new Intent(mContext, SuggestActivity.class);
                startActivity(mIntent);
                break;
            case R.id.btn_exit:
                // Acts only when the dialog reports a non-empty string; an empty one leaves the
                // session and stored values untouched.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String strData) {
                        if (!StringUtils.isStringEmpty(strData)) {
                            // The token and three address values are set to empty strings before
                            // the login screen opens.
                            AppPreference.setToken(mContext, "");
                            AppPreference.setAddressInfo(mContext, "");
                            AppPreference.setAddressUser(mContext, "");
                            AppPreference.setAddressId(mContext, "");
                            mIntent = new Intent(mContext, LoginActivity.class);
                            startActivity(mIntent);
                            finish();
                            // Also finishes the main screen through its static reference, so no
                            // signed-in screen stays in the task behind the login screen.
                            MainTableActivity.mainTableActivity.finish();
                        }
                    }
                };

                CustomDialog customDialog = new CustomDialog(mContext, "是否确定退出登录？", "", getResources().getString(R.string.cancel), getResources().getString(R.string.affirm), mChangeListener);
                customDialog.show();
                break;
            case R.id.tv_account_off:
                mIntent = new Intent(mContext, AccountOffRemindActivity.class);
                startActivity(mIntent);
                break;
        }
    }


    /**
     * Left empty because this screen issues no presenter requests.
     */
    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object data, int code) {

    }

    @Override
    public void resultFailure(String str, String errorCode,int code) {
        ToastUtils.toast(mContext, str);
    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
