/*
 * Shows one coupon sale activity, lets the user pick a meal from it and pays for that meal through
 * Alipay or WeChat. On create, the presenter loads the activity. resultSuccess then dispatches on
 * request code: 1003 fills the shared list and the start-time state, 1005 turns a bought order
 * into a payInfoReq call, and 1006 hands the returned payment parameters to getPay. activityId,
 * mealId, booksType and payType are written by earlier steps and read by later ones, so the 1003
 * reply must arrive before the buy button can pass its checks. The buy button is enabled only when
 * the activity has begun and the agreement checkbox is ticked; before the start, a countdown timer
 * shows the remaining time.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ActivityDetailModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.SelectPayTypeDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.publicmodel.alipay.PayResult;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.PayInfoModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.CommonUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 限时购买
 */
@CreatePresenter(CouponPresenter.class)
public class BuyCouponActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView, View.OnClickListener {

    /**
     * Log tag for the begin-date and countdown-finished log lines.
     */
    private static final String TAG = BuyCouponActivity.class.getSimpleName();

    //规则
    @FieldView(R.id.tv_rule)
    private TextView mTvRule;
    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    @FieldView(R.id.check)
    private CheckBox mCheck;
    @FieldView(R.id.btn_commit)
    private Button mBtnCommit;
    @FieldView(R.id.tv_hour)
    private TextView mTvHour;
    @FieldView(R.id.tv_minute)
    private TextView mTvMinute;
    @FieldView(R.id.tv_second)
    private TextView mTvSecond;
    @FieldView(R.id.layout_bottom)
    private LinearLayout mLayoutBottom;

    @FieldView(value = R.id.layout_top)
    private LinearLayout mLayoutTop;

    /**
     * The adapter holds this same list object, so refilling it in place and then calling setPos is
     * what redraws the rows.
     */
    private List<ActivityDetailModel.ActivityListBean2> mBeanList = new ArrayList<ActivityDetailModel.ActivityListBean2>();
    private BuyCouponAdapter mAdapter;
    /**
     * Index of the selected meal; -1 means nothing is chosen yet. Loading sets it to 0, and the
     * buy click rejects any negative value.
     */
    int pos = -1;
    private ChangeListener mChangeListener;
    /**
     * Id from the launching intent, used only for the load request; the activityId field below
     * comes from the server reply and is the one sent when buying.
     */
    private String mActivityId;
    String mealId;
    String activityId;
    /**
     * timeLong is the clock time when the 1003 reply arrived and startLong is the activity begin
     * date, both in milliseconds; timeLong > startLong means the sale is open.
     */
    long timeLong;
    long startLong;
    /**
     * Account kind of the selected meal, forwarded to payInfoReq; it is overwritten from the first
     * meal once the list loads.
     */
    int booksType = 1;
    /**
     * Set in the pay-type dialog callback and read later, when the 1005 reply calls payInfoReq.
     */
    private int payType;
    /**
     * Any non-zero value blocks buying in onClick.
     */
    long masterUserId;//主账户Id
    private String mTitleString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_buy);
        ViewFind.bind(this);

        mActivityId = getIntent().getStringExtra("id");
        mTitleString = getIntent().getStringExtra("data");
        // A missing extra gives 0L, which lets the purchase go ahead.
        masterUserId = getIntent().getLongExtra("data2", 0L);

        // The title from the intent is shown only until the 1003 reply replaces it with the
        // activity's own title.
        mTvTitle.setText(StringUtils.formatString(mTitleString));

        mAdapter = new BuyCouponAdapter(mContext, mBeanList);
        mListView.setAdapter(mAdapter);

        mTvRule.setOnClickListener(this);
        mBtnCommit.setOnClickListener(this);

        // Both resultSuccess and resultFailure hide this dialog; the reply is handled under code
        // 1003.
        showLoadingDialog("");
        getMvpPresenter().getActivityMealByList(mActivityId);


        // A row tap records the index, the meal id and the books type together, so the buy step
        // sends values that match; setPos moves the check mark.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pos = position;
                mealId = mBeanList.get(position).getMealId();
                booksType = mBeanList.get(position).getBooksType();
                mAdapter.setPos(position);
            }
        });

        // Fired by the adapter only from the count text of type 1 rows; it opens the detail screen
        // with the desc text built during loading.
        mAdapter.setOnItemClickListener(new BuyCouponAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, CouponUseDetailActivity.class);
                intent.putExtra("data", "赠送详情");
                intent.putExtra("data2", mBeanList.get(position).getDesc());
                startActivity(intent);
            }
        });

        // Created with no app id; getPay registers the id that the server returns before sending a
        // request.
        msgApi = WXAPIFactory.createWXAPI(this, null);

        // Toggling has no effect until the sale is open, so the button stays disabled before the
        // start time. The cl_bg background marks the enabled state and white marks the disabled
        // one.
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (timeLong > startLong) {
                    if (isChecked) {
                        mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
                        mBtnCommit.setEnabled(true);
                    } else {
                        mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                        mBtnCommit.setEnabled(false);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_rule:
                intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.activeRules);
                startActivity(intent);
                break;
            case R.id.btn_commit:

                // Purchase is refused while a master account id was passed in.
                if (masterUserId != 0L) {
                    ToastUtils.toast(mContext, "请登录主账户购买活动!");
                    return;
                }

                // Still negative only if the meal list never loaded.
                if (pos < 0) {
                    ToastUtils.toast(mContext, "请选择!");
                    return;
                }

                // Either id being empty means the load reply was not usable, so the screen closes
                // instead of sending a bad order.
                if (StringUtils.isStringEmpty(activityId) || StringUtils.isStringEmpty(mealId)) {
                    ToastUtils.toast(mContext, "活动获取失败，请重试!");
                    finish();
                    return;
                }

                // The dialog reports its label. WeChat maps to pay mode 1 and Alipay to pay mode 2
                // in buyCoupon, and any other label does nothing; the reply to buyCoupon comes
                // back under code 1005.
                mChangeListener = new ChangeListener() {
                    @Override
                    public void refreshString(String data) {
                        if (data.equals("微信")) {
                            payType = AbkEnums.PayTypeEnum.WECHAT_PAY.getValue();
                            getMvpPresenter().buyCoupon(activityId, mealId, 1);
                        } else if (data.equals("支付宝")) {
                            payType = AbkEnums.PayTypeEnum.ALI_PAY.getValue();
                            getMvpPresenter().buyCoupon(activityId, mealId, 2);
                        }
                    }
                };
                SelectPayTypeDialog selectPayTypeDialog = new SelectPayTypeDialog(mContext, false, mChangeListener);
                selectPayTypeDialog.show();
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Every successful reply ends the loading dialog first and then branches on the request code.
     */
    @Override
    public void resultSuccess(Object result, int requestCode) {
        hideLoadingDialog();
        switch (requestCode) {
            case 1003:
                ActivityDetailModel activityDetailModel = (ActivityDetailModel) result;
                // Any missing list, or an empty meal list, aborts the screen; the non-empty check
                // also guarantees that index 0 exists further down.
                if (activityDetailModel == null || activityDetailModel.getContext().getCoupons() == null || activityDetailModel.getContext().getMealCoupons() == null
                        || activityDetailModel.getContext().getMeal() == null || activityDetailModel.getContext().getActivity() == null || activityDetailModel.getContext().getMeal().size() == 0) {
                    ToastUtils.toast(mContext, "获取活动失败!");
                    finish();
                    return;
                }
                activityId = activityDetailModel.getContext().getActivity().getId();
                String data = activityDetailModel.getContext().getActivity().getDesc();

                // The description arrives URL-encoded HTML, so it is decoded and then rendered; if
                // decoding throws, the raw text is shown.
                try {
                    mTvRemark.setText(Html.fromHtml(URLDecoder.decode(data, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    mTvRemark.setText(data);
                }

                mTvTitle.setText(activityDetailModel.getContext().getActivity().getTitle());

                //判断是否为限时活动
                timeLong = System.currentTimeMillis();
                startLong = activityDetailModel.getContext().getActivity().getBeginDate();
                Log.e(TAG, TimeUtils.millis2String(startLong));
                if (timeLong > startLong) {
                    mLayoutTop.setVisibility(View.GONE);
                    mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
                    if (mCheck.isChecked()) {
                        mBtnCommit.setEnabled(true);
                    } else {
                        mBtnCommit.setEnabled(false);
                        mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    }
                } else {
                    mLayoutTop.setVisibility(View.VISIBLE);
                    mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    mBtnCommit.setEnabled(false);
                    // Counts down from the remaining gap with a one-second tick; for example, a
                    // begin date 90 s away gives 90000 ms and about 90 ticks before onFinish.
                    mc = new MyCountDownTimer(startLong - timeLong, 1000);
                    mc.start();
                }

                // Joins three lists for each meal: mealCoupons rows whose meal id equals the
                // meal's id, then coupons whose id equals that row's couponsId. Every match
                // appends one line shaped like "<value>元面值<count>张|<coupon desc>" plus a blank
                // line, while count, max number and title take the last match.
                for (int i = 0; i < activityDetailModel.getContext().getMeal().size(); i++) {
                    String mealDesc = "";
                    for (int j = 0; j < activityDetailModel.getContext().getMealCoupons().size(); j++) {
                        if (activityDetailModel.getContext().getMeal().get(i).getId().equals(activityDetailModel.getContext().getMealCoupons().get(j).getMealId())) {
                            // A meal with no matching mealCoupons row keeps whatever mealId it
                            // already had and gets an empty desc.
                            activityDetailModel.getContext().getMeal().get(i).setMealId(activityDetailModel.getContext().getMealCoupons().get(j).getMealId());

                            for (int k = 0; k < activityDetailModel.getContext().getCoupons().size(); k++) {
                                if (activityDetailModel.getContext().getMealCoupons().get(j).getCouponsId().equals(activityDetailModel.getContext().getCoupons().get(k).getId())) {
                                    activityDetailModel.getContext().getMeal().get(i).setCouponsNum(activityDetailModel.getContext().getMealCoupons().get(j).getCouponsNum());
                                    activityDetailModel.getContext().getMeal().get(i).setMaxNum(activityDetailModel.getContext().getCoupons().get(k).getMaxNum());
                                    activityDetailModel.getContext().getMeal().get(i).setTitle(activityDetailModel.getContext().getCoupons().get(k).getName());

                                    mealDesc = mealDesc + CommonUtils.countPrice(activityDetailModel.getContext().getCoupons().get(k).getMinNum()) + "元面值"
                                            + activityDetailModel.getContext().getMealCoupons().get(j).getCouponsNum() + "张|"
                                            + activityDetailModel.getContext().getCoupons().get(k).getDesc() + "\n\n";
                                }
                            }
                        }
                    }
                    activityDetailModel.getContext().getMeal().get(i).setDesc(mealDesc);
                }
                // Cleared and refilled rather than reassigned, because the adapter keeps a
                // reference to this list.
                mBeanList.clear();
                mBeanList.addAll(activityDetailModel.getContext().getMeal());
                // Preselects the first meal so the buy button works without a tap; the guard above
                // makes index 0 valid.
                pos = 0;
                mealId = mBeanList.get(pos).getMealId();
                booksType = mBeanList.get(pos).getBooksType();
                mAdapter.setPos(0);

                break;

            case 1005:
                PayInfoModel payInfoModel = (PayInfoModel) result;
                // An empty context is silently dropped. Otherwise the order's product, cost and
                // business type are sent with the payType chosen in the dialog and the selected
                // meal's booksType.
                if (payInfoModel.getContext() != null) {
                    getMvpPresenter().payInfoReq(payInfoModel.getContext().getProductId(), payInfoModel.getContext().getCost(), payInfoModel.getContext().getBusinessType(), payType, booksType);
                }
                break;

            case 1006:
                PayInfoModel payModel = (PayInfoModel) result;
                // The pay parameters decide in getPay which SDK is used.
                if (payModel.getContext() != null) {
                    getPay(payModel.getContext());
                }
                break;
        }
    }

    /**
     * Shows the server message and lets ErrorUtils act on the error code; no purchase state is
     * reset here.
     */
    @Override
    public void resultFailure(String msg, String reqCode, int requestCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, reqCode);
    }

    //支付宝
    public static final int ALI_PAY = 0x01;

    /**
     * Created with the activity on the main thread, so results posted from the Alipay worker
     * thread are handled where views can be touched. Only status "9000" counts as success and
     * closes the screen; any other status shows a failure toast and stays on the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.toast(mContext, R.string.pay_success);
                        finish();
                    } else {
                        ToastUtils.toast(mContext, R.string.pay_fail);
                    }
                    break;
            }
        }
    };

    private IWXAPI msgApi;

    /**
     * A non-empty data string is treated as an Alipay order; otherwise the WeChat fields are used.
     * A null argument does nothing.
     */
    private void getPay(PayInfoModel.PayInfoBean payInfoModel) {
        if (payInfoModel != null) {
            if (!StringUtils.isStringEmpty(payInfoModel.data)) {//支付宝支付
                final String orderInfo = payInfoModel.data;
                // PayTask.pay blocks until the user finishes, so it runs on a new thread and
                // returns its result string through the handler.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(BuyCouponActivity.this);
                        String result = alipay.pay(orderInfo, true);

                        Message msg = new Message();
                        msg.what = ALI_PAY;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {//微信支付
                // Registration uses the appid from the server response; if WeChat is missing, the
                // user is told and no request is sent.
                msgApi.registerApp(payInfoModel.appid);
                if (!msgApi.isWXAppInstalled()) {
                    ToastUtils.toast(mContext, R.string.err_wx_not);
                    return;
                }
                // Every field is copied as the server returned it, including the signature. Only
                // the WeChat launch happens here; its result is not handled in this class.
                PayReq req = new PayReq();
                req.appId = payInfoModel.appid;
                req.partnerId = payInfoModel.partnerid;
                req.prepayId = payInfoModel.prepayid;
                req.packageValue = payInfoModel.packageValue;
                req.nonceStr = payInfoModel.noncestr;
                req.timeStamp = payInfoModel.timestamp;
                req.sign = payInfoModel.sign;
                msgApi.sendReq(req);
            }
        }
    }

    /**
     * Stays null unless the activity has not yet started when the reply arrives.
     */
    private MyCountDownTimer mc;

    /**
     * An inner class, so it updates the activity's countdown views and button directly.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Applies the same open-sale rules as the 1003 branch: it hides the countdown bar and
         * enables the button only if the checkbox is ticked.
         */
        @Override
        public void onFinish() {
            Log.i(TAG, "done");
            mLayoutTop.setVisibility(View.GONE);
            mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cl_bg));
            if (mCheck.isChecked()) {
                mBtnCommit.setEnabled(true);
            } else {
                mBtnCommit.setEnabled(false);
                mLayoutBottom.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            String hourStr;
            String minuteStr;
            String secondStr;

            // Splits the remaining time into days, hours, minutes and seconds, then folds the days
            // into hours so the display can exceed 24 h. For example, 90061000 ms gives 1 day, 1
            // h, 1 min and 1 s, shown as 25:01:01.
            long days = millisUntilFinished / (1000 * 60 * 60 * 24);
            long hours = (millisUntilFinished - days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long minutes = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            long seconds = (millisUntilFinished - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60) - minutes * (1000 * 60))
                    / 1000;

            long hour = days * 24 + hours;

            // Pads each part to two digits; hours of 100 or more are shown in full.
            if (hour < 10) {
                hourStr = "0" + hour;
            } else {
                hourStr = "" + hour;
            }

            if (minutes < 10) {
                minuteStr = "0" + minutes;
            } else {
                minuteStr = "" + minutes;
            }

            if (seconds < 10) {
                secondStr = "0" + seconds;
            } else {
                secondStr = "" + seconds;
            }

            mTvHour.setText(hourStr);
            mTvMinute.setText(minuteStr);
            mTvSecond.setText(secondStr);

        }
    }

    /**
     * Cancelling stops ticks from updating views after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mc != null) {
            mc.cancel();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves the same as the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
