/*
 * Android screen for editing a factory record: factory name, region, street address, contact name
 * and phone, with an optional SMS verification code. onCreate fills the fields from the
 * ProcessBean passed in the intent and schedules the region list to load from a bundled JSON file.
 * The code request runs in two presenter steps: the captcha result (tag 1010) is decrypted and
 * passed to sendSmsCode, whose success (tag 1003) stores the send time and starts a background
 * countdown that posts UI updates through handler. Submitting calls updateProcess, and its success
 * (tag 1008) opens the completion screen and closes this one.
 */
package com.synovo.lb.module.process;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ProcessBean;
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
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter's encryptCaptcha, sendSmsCode and updateProcess results come back through the
 * MainView callbacks below, told apart by the tag argument.
 */
@CreatePresenter(LoginPresenter.class)
public class ProcessEditActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter> implements MainView, View.OnClickListener {


    //==========================组件==========================
    @FieldView(R.id.tv_get_sms_code)
    private TextView mTvCode;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.et_phone)
    private EditText mEdPhone;
    @FieldView(R.id.layout_code)
    private LinearLayout mLayoutCode;
    @FieldView(R.id.et_username)
    private EditText mEdUserName;
    @FieldView(R.id.et_name)
    private EditText mEdName;
    @FieldView(R.id.et_address_detail)
    private EditText mEdAddressDetail;
    @FieldView(R.id.et_verify_code)
    private EditText mEdCode;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    //==========================变量==========================
    private int mTimerCount = 60;
    /**
     * mTimerCount is decremented on the countdown thread and read on the main thread, while
     * isInTiming only drives whether the code button is enabled.
     */
    private boolean isInTiming = false;
    /**
     * This handler is created with the activity, so runnables posted to it from the countdown
     * thread run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * These four lists and the three positions are the address picker's state. They are handed to
     * SelectAddressDialog and replaced by its callback, so reopening the picker starts from the
     * previous choice; -1 means nothing has been chosen yet.
     */
    private List<CityModel.CityBean> mListAll = new ArrayList<>();
    private List<CityModel.CityBean> mListProvince = new ArrayList<>();
    private List<CityModel.CityBean> mListCity = new ArrayList<>();
    private List<CityModel.CityBean> mListArea = new ArrayList<>();
    private int provincePos = -1;
    private int cityPos = -1;
    private int areaPos = -1;
    private int countInt = 0;
    private SelectAddressListener addressListener;
    private Handler handlerAddress;
    //------------------------------------------
    private ProcessBean mProcessBean;
    /**
     * While this is zero, a tap on the code text only reveals the code input; later taps actually
     * request a code.
     */
    private int onClickCount;
    private Thread mCountdownThread;

    /**
     * Posted on the main thread one second after onCreate, so the JSON parse runs on the UI thread
     * while the loading dialog is showing.
     */
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // 这里的json文件是省市区数据源
            String json = FileIOUtils.getJson("addressJson.txt", mContext);
            Gson gson = new Gson();
            //把json转为list集合
            mListAll = gson.fromJson(json, new TypeToken<List<CityModel.CityBean>>() {
            }.getType());
            // Only entries whose type is 1 are copied into the province list; cities and areas
            // stay in mListAll for the dialog to filter.
            for (int i = 0; i < mListAll.size(); i++) {
                if (mListAll.get(i).getType() == 1) {
                    // 把每个省的数据筛选出来放到一个list集合，作为省级选择器的data
                    mListProvince.add(mListAll.get(i));
                }
            }
            // Closes the loading dialog opened in onCreate, so the address picker is usable only
            // after this has run.
            hideLoadingDialog();
        }

    };
    //=====================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_edit);
        ViewFind.bind(this);
        mTvTitle.setText("编辑资料");
        // The "data" extra must be present, because its getters are called at once and its id is
        // sent on submit and to the completion screen.
        mProcessBean = (ProcessBean) getIntent().getSerializableExtra("data");
        mTvCode.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);
        mTvAddress.setOnClickListener(this);
        mTvAddress.setText(mProcessBean.getAddressCity());
        mEdName.setText(mProcessBean.getFactoryName());
        mEdAddressDetail.setText(mProcessBean.getFactoryAddress());
        mEdUserName.setText(mProcessBean.getContactName());
        mEdPhone.setText(mProcessBean.getContactPhone());
        // The dialog stays up until the update runnable hides it after the 1000 ms delay.
        showLoadingDialog("");
        handlerAddress = new Handler();
        handlerAddress.postDelayed(update, 1000);
    }

    @Override
    public void onClick(View v) {
        // Debounces rapid repeated taps via checkClick before any branch runs.
        if (!checkClick.isClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_get_sms_code:
                // The first tap only switches the label and shows the code layout, which also
                // makes the code field required on submit.
                if (onClickCount == 0) {
                    mTvCode.setText("获取验证码");
                    onClickCount++;
                    mLayoutCode.setVisibility(View.VISIBLE);
                    return;
                }
                // The last send time is kept in preferences, so the 60000 ms limit also holds
                // across screens. For example, a code sent 30 s ago gives a difference of 30000,
                // which is rejected.
                long time = AppPreference.getCodeTime(mContext);
                if (System.currentTimeMillis() - time<60000){
                    ToastUtils.toast(mContext,"获取验证码过于频繁,请"+"60s"+"后重试!");
                    return;
                }
                String phone = mEdPhone.getText().toString();
                if (StringUtils.isStringEmpty(phone)) {
                    ToastUtils.toast(mContext,"请输入手机号");
                    return;
                }
                if (!CommonUtils.isMobileNum(phone)) {
                    ToastUtils.toast(mContext,"请输入正确的手机号");
                    return;
                }
                // Only starts the captcha step; the SMS itself is requested in resultSuccess under
                // tag 1010.
                getMvpPresenter().encryptCaptcha();
                break;
            case R.id.btn_commit:
                String factoryName = mEdName.getText().toString();
                String contactName = mEdUserName.getText().toString();
                String contactPhone = mEdPhone.getText().toString();

                // The region comes from the picker's text view, not from an edit field, so it may
                // still hold the bean's original city.
                String factoryAddress = mTvAddress.getText().toString();
                String details = mEdAddressDetail.getText().toString();

                String smg = mEdCode.getText().toString();

                if (StringUtils.isStringEmpty(factoryName)) {
                    ToastUtils.toast(mContext,"请输入工厂名称");
                    return;
                } else if (StringUtils.isStringEmpty(factoryAddress)) {
                    ToastUtils.toast(mContext,"请输入工厂地址");
                    return;
                } else if (StringUtils.isStringEmpty(details)) {
                    ToastUtils.toast(mContext,"请输入详细地址");
                    return;
                }else if (StringUtils.isStringEmpty(contactName)){
                    ToastUtils.toast(mContext,"请输入负责人");
                    return;
                }else if (StringUtils.isStringEmpty(contactPhone)){
                    ToastUtils.toast(mContext,"请输入手机号");
                    return;
                }else if (!CommonUtils.isMobileNum(contactPhone)){
                    ToastUtils.toast(mContext,"请输入正确的手机号");
                    return;
                }else if (mLayoutCode.getVisibility() == View.VISIBLE && StringUtils.isStringEmpty(smg)){
                    ToastUtils.toast(mContext,"请输入验证码");
                    return;
                }
                Map<String, Object> params = new HashMap<>();
                params.put("factoryName", factoryName);
                // Region and detail are joined with one space, e.g. "P C A" and "No. 5" give "P C
                // A No. 5".
                params.put("address", factoryAddress + " " + details);
                params.put("contactName", contactName);
                params.put("contactPhone", contactPhone);
                // smsCode is left out entirely when empty rather than sent blank.
                if (!StringUtils.isStringEmpty(smg)) {
                    params.put("smsCode", smg);
                }
                params.put("id", mProcessBean.getId());
                getMvpPresenter().updateProcess(params);
                break;
            case R.id.tv_address:
                // The callback indexes the returned lists with the returned positions, so the
                // dialog must give positions valid for those lists.
                addressListener = new SelectAddressListener() {
                    @Override
                    public void selectAddress(List<CityModel.CityBean> list, List<CityModel.CityBean> listProvince, List<CityModel.CityBean> listCity, List<CityModel.CityBean> listArea, int provincePos, int cityPos, int areaPos, int countInt) {
                        mListAll = list;
                        mListProvince = listProvince;
                        mListCity = listCity;
                        mListArea = listArea;
                        ProcessEditActivity.this.provincePos = provincePos;
                        ProcessEditActivity.this.cityPos = cityPos;
                        ProcessEditActivity.this.areaPos = areaPos;
                        ProcessEditActivity.this.countInt = countInt;
                        String province = mListProvince.get(ProcessEditActivity.this.provincePos).getName();
                        String city = mListCity.get(ProcessEditActivity.this.cityPos).getName();
                        String area = mListArea.get(ProcessEditActivity.this.areaPos).getName();
                        mTvAddress.setText(province + " " + city + " " + area);
                    }
                };
                new SelectAddressDialog(mContext, mListAll, mListProvince, mListCity, mListArea, provincePos, cityPos, areaPos, countInt, addressListener).show();
                break;
        }
    }

    /**
     * 设置验证码倒计时文字
     */
    private void setVerifyCodeTime(int count) {
        // A count of zero restores the default label instead of showing "0秒".
        if (count == 0) {
            mTvCode.setText(getString(R.string.get_verify_code));
        } else {
            mTvCode.setText(String.format("%d秒", count));
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int tag) {
        hideLoadingDialog();
        switch (tag) {
            // Update succeeded: hand the id and the original bean to the completion screen and
            // close this one.
            case 1008:
                Intent intent = new Intent(mContext, ProcessAddCompleteActivity.class);
                intent.putExtra("id", mProcessBean.getId());
                intent.putExtra("data",mProcessBean);
                startActivity(intent);
                finish();
                break;
            case 1003:
                // Records the send time that the 60-second check in onClick reads.
                AppPreference.setCodeTime(mContext,System.currentTimeMillis());
                // The countdown runs on its own thread and only sleeps there; UI changes go
                // through handler.
                mCountdownThread = new Thread(new CountdownRunnable());
                mCountdownThread.start();
                break;
            case 1010:
                CommentBean bean = (CommentBean) data;
                // Without a captcha payload there is nothing to decrypt, so the user is asked to
                // retry.
                if (bean.getContext() == null) {
                    ToastUtils.toast(mContext,"请重试!");
                    return;
                }
                String phone = mEdPhone.getText().toString();
                // The captcha text is AES-decrypted with Config.AppKey and the vector from the
                // same response; the plain code goes out with the captcha id and the typed phone
                // as the SMS request.
                String encode = AesUtils.decrypt(((PwdBean) bean.getContext()).getEncryptText(), Config.AppKey, ((PwdBean) bean.getContext()).getVector());
                Map<String, Object> param = new HashMap<>();
                param.put("mobile", phone);
                param.put("captchaId", ((PwdBean) bean.getContext()).getId());
                param.put("captchaCode", encode);
                getMvpPresenter().sendSmsCode(param);
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int tag) {
        // Every failure hides the loader and shows the server message; ErrorUtils then reacts to
        // the error code.
        hideLoadingDialog();
        ToastUtils.toast(mContext,msg);
        ErrorUtils.errorCode(this,code);
    }

    @Override
    protected void onDestroy() {
        // Stops a still-pending JSON load from running after the activity is gone.
        if (handlerAddress != null) {
            handlerAddress.removeCallbacks(update);
        }
        if (mCountdownThread != null) {
            // Interrupting wakes the sleeping countdown, whose run then returns.
            mCountdownThread.interrupt();
        }
        // Drops countdown UI updates already queued, so none touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back navigation is done through onBackPressed before the default handling.
        this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Counts mTimerCount down once per second from its current value, refreshing the code label,
     * then re-enables the button and resets the count to 60.
     */
    class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // Each pass decrements before posting, so starting from 60 the first label shows 59 s.
            // The posted runnable reads mTimerCount when it runs, not when it was posted.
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
                    // An interrupt leaves the loop early, skipping the re-enable and the reset to
                    // 60.
                    return;
                }
            }
            // After reaching zero, the button is enabled again; the label already shows the
            // default text from setVerifyCodeTime(0).
            handler.post(new Runnable() {
                @Override
                public void run() {
                    isInTiming = false;
                    mTvCode.setEnabled(!isInTiming);
                }
            });
            // 倒计时结束，重置计时时间
            mTimerCount = 60;
        }
    }
}
