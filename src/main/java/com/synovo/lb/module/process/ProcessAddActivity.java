/*
 * Drives a registration form that collects a factory name, contact, phone, region plus detail
 * address and an SMS code, then submits them through the presenter. Getting an SMS code takes two
 * requests: the presenter first returns an encrypted image captcha, which resultSuccess decrypts
 * and sends with the phone to request the SMS. Once the SMS is sent, a worker thread counts down
 * 60 seconds on the code button. Region data is read from a bundled JSON file one second after
 * creation and is passed to, and received back from, SelectAddressDialog. Every presenter result
 * arrives in resultSuccess or resultFailure, told apart by an integer code.
 */
package com.synovo.lb.module.process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.PwdBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.SelectAddressDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.SelectAddressListener;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AesUtils;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.FileIOUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入驻
 */
@CreatePresenter(LoginPresenter.class)
public class ProcessAddActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter> implements MainView, View.OnClickListener {
    @FieldView(R.id.et_name)
    private EditText mEdName;
    @FieldView(R.id.et_username)
    private EditText mEdUserName;
    @FieldView(R.id.et_phone)
    private EditText mEdPhone;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    @FieldView(R.id.et_address_detail)
    private EditText mEdAddressDetail;
    @FieldView(R.id.et_verify_code)
    private EditText mEdCode;
    @FieldView(R.id.tv_get_sms_code)
    private TextView mTvCode;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    /**
     * 获取验证码 定时器
     */
    private int mTimerCount = 60;
    /**
     * 是否在计时状态
     */
    private boolean isInTiming = false;
    /**
     * 验证码倒计时
     */
    private Handler handler = new Handler();

    /**
     * Each list starts empty. mListAll and mListProvince are filled by the delayed load, and the
     * dialog's callback may replace all four lists.
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();

    private SelectAddressListener addressListener;


    /**
     * Positions of the current selection in the province, city and area lists. They stay -1 until
     * the dialog reports a choice, and they are passed back in so the dialog can reopen on that
     * choice.
     */
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;

    private int countInt = 0;
    private String fullAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_add);
        ViewFind.bind(this);
        mTvTitle.setText("免费入驻");

        // An address passed in under "data" pre-fills the region field, so the form can be
        // submitted without opening the dialog.
        fullAddress = getIntent().getStringExtra("data");
        mTvCode.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);

        if (!StringUtils.isStringEmpty(fullAddress)) {
            mTvAddress.setText(fullAddress);
        }
        showLoadingDialog("");
        handlerAddress = new Handler();
        // The JSON parse runs as a posted task rather than directly here. The loading dialog shown
        // just before stays up until that task hides it.
        handlerAddress.postDelayed(update, 1000);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_sms_code:
                long codeTime = AppPreference.getCodeTime(mContext);
                // The time is saved only when an SMS is actually sent. For example, a send at t
                // followed by a tap at t+30000 ms gives 30000 < 60000, so the tap is refused.
                if (System.currentTimeMillis() - codeTime < 60000 * 1) {
                    ToastUtils.toast(mContext, "获取验证码过于频繁,请60s后重试!");
                    return;
                }
                String phone = mEdPhone.getText().toString();
                if (StringUtils.isStringEmpty(phone)) {
                    ToastUtils.toast(mContext, "请输入手机号");
                    return;
                }
                if (!CommonUtils.isMobileNum(phone)) {
                    ToastUtils.toast(mContext, "请输入正确的手机号");
                    return;
                }
                // This only asks for the captcha. The SMS request itself is made in resultSuccess
                // under 1010, which rereads the phone field at that moment.
                getMvpPresenter().encryptCaptcha();
                break;

            case R.id.tv_address:
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean> mListAll, List<CityModel.CityBean> mListProvince, List<CityModel.CityBean> mListCity, List<CityModel.CityBean> mListArea, int provincePos, int cityPos, int areaPos, int countInt) {
                        ProcessAddActivity.this.mListAll = mListAll;
                        ProcessAddActivity.this.mListProvince = mListProvince;
                        ProcessAddActivity.this.mListCity = mListCity;
                        ProcessAddActivity.this.mListArea = mListArea;

                        ProcessAddActivity.this.provincePos = provincePos;
                        ProcessAddActivity.this.cityPos = cityPos;
                        ProcessAddActivity.this.areaPos = areaPos;

                        ProcessAddActivity.this.countInt = countInt;

                        // The label is rebuilt from the three selected names joined by spaces. It
                        // becomes the address value checked and sent on commit.
                        mTvAddress.setText(mListProvince.get(provincePos).getName() + " "
                                + mListCity.get(cityPos).getName() + " "
                                + mListArea.get(areaPos).getName());
                    }
                };
                // Until the delayed load has run, the dialog receives empty lists.
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos, countInt, addressListener).show();
                break;

            case R.id.btn_commit:
                String name = mEdName.getText().toString();
                String contactName = mEdUserName.getText().toString();
                String contactPhone = mEdPhone.getText().toString();
                String address = mTvAddress.getText().toString();
                String addressDetail = mEdAddressDetail.getText().toString();
                String smsCode = mEdCode.getText().toString();
                // The checks run in a fixed order and stop at the first failure with a toast, so
                // only one problem is reported per tap.
                if (StringUtils.isStringEmpty(name)) {
                    ToastUtils.toast(mContext, "请输入工厂名称");
                    return;
                }
                if (StringUtils.isStringEmpty(address)) {
                    ToastUtils.toast(mContext, "请输入工厂地址");
                    return;
                }
                if (StringUtils.isStringEmpty(addressDetail)) {
                    ToastUtils.toast(mContext, "请输入详细地址");
                    return;
                }
                if (StringUtils.isStringEmpty(contactName)) {
                    ToastUtils.toast(mContext, "请输入负责人");
                    return;
                }
                if (StringUtils.isStringEmpty(contactPhone)) {
                    ToastUtils.toast(mContext, "请输入手机号");
                    return;
                }
                if (!CommonUtils.isMobileNum(contactPhone)) {
                    ToastUtils.toast(mContext, "请输入正确的手机号");
                    return;
                }
                if (StringUtils.isStringEmpty(smsCode)) {
                    ToastUtils.toast(mContext, "请输入验证码");
                    return;
                }
                Map map = new HashMap<>();
                map.put("factoryName", name);
                map.put("contactName", contactName);
                map.put("contactPhone", contactPhone);
                // The region label and the typed detail are sent as one string. For example, "A B
                // C" and "No. 5" become "A B C No. 5".
                map.put("address", address + " " + addressDetail);
                map.put("smsCode", smsCode);
                getMvpPresenter().addProcess(map);
                break;
        }
    }

    /**
     * 倒计时
     */
    class ClassCut implements Runnable {
        @Override
        public void run() {
            // Runs on a worker thread and sleeps one second per tick. Each UI change is posted
            // through the handler, which was created with the activity.
            while (mTimerCount > 0) {
                mTimerCount--;
                // The posted task reads mTimerCount when it runs, so the first tick shows 59秒. The
                // tick that reaches 0 restores the normal button text through setVerifyCodeTime.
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
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInTiming = false;
                    mTvCode.setEnabled(!isInTiming);
                }
            });
            // Resetting to 60 lets the next successful send start a full countdown again.
            mTimerCount = 60;
        }
    }


    /**
     * 显示验证码定时
     */
    private void setVerifyCodeTime(int time) {
        // Zero means the countdown has ended, so the normal label is shown instead of a seconds
        // count.
        if (time == 0) {
            mTvCode.setText(getString(R.string.get_verify_code));
            return;
        }
        String txt = String.format("%d秒", time);
        mTvCode.setText(txt);
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int enable) {
        hideLoadingDialog();
        switch (enable) {
            // 提交入驻
            case 1008:
                // The returned context is cast to a String and handed to the success screen. This
                // screen finishes, so back does not return to the submitted form.
                CommentBean bean1 = (CommentBean) data;
                Intent intent = new Intent(mContext, ProcessSuccessActivity.class);
                intent.putExtra("data", (String) bean1.getContext());
                startActivity(intent);
                finish();
                break;

            // 短信验证码已发送
            case 1003:
                AppPreference.setCodeTime(mContext, System.currentTimeMillis());
                // Each successful send starts a new countdown thread.
                new Thread(new ClassCut()).start();
                break;

            // 图形验证码
            case 1010:
                CommentBean bean2 = (CommentBean) data;
                // A null context means no captcha was returned, so no SMS is requested and the
                // user is asked to retry.
                if (bean2.getContext() == null) {
                    ToastUtils.toast(mContext, "请重试!");
                    return;
                }
                String mobile = mEdPhone.getText().toString();
                // The captcha answer is recovered by decrypting the returned encrypted text with
                // Config.AppKey and the returned vector. It is then sent with the captcha id so
                // the server can match it.
                String captchaCode = AesUtils.decrypt(((PwdBean) bean2.getContext()).getEncryptText(), Config.AppKey, ((PwdBean) bean2.getContext()).getVector());
                Map<String, Object> map = new HashMap<>();
                map.put("mobile", mobile);
                map.put("captchaId", ((PwdBean) bean2.getContext()).getId());
                map.put("captchaCode", captchaCode);
                getMvpPresenter().sendSmsCode(map);
                break;
        }
    }


    @Override
    public void resultFailure(String text, String errorCode, int enable) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, text);
        // Every failure hides the loading dialog and shows the message, whatever the request was.
        // The error code is then passed to ErrorUtils for any further handling.
        ErrorUtils.errorCode(this, errorCode);
    }

    /**
     * 加载省市区数据
     */
    private Handler handlerAddress;
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Reads addressJson.txt and parses it into one flat list of all regions.
            String json = FileIOUtils.getJson("addressJson.txt", mContext);
            Gson gson = new Gson();
            mListAll = gson.fromJson(json, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());
            // Only entries of type 1 are copied into the province list; cities and areas stay in
            // mListAll for the dialog to use.
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    mListProvince.add(mListAll.get(i));
                }
            }
            hideLoadingDialog();
        }
    };

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
