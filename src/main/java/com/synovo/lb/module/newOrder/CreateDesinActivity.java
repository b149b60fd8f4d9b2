/*
 * An order-creation screen that gathers a pickup address, a piece count, a remark and a
 * pickup/delivery choice, then sends the order through the presenter. Each change that can affect
 * the fee (restored or newly picked address, radio change, keyboard closing) sends a fee quote
 * request. Results come back asynchronously through resultSuccess and resultFailure, keyed by an
 * int type. A successful quote (type 1010) sets createType to 2, and only then does the commit
 * button call createProcess. The chosen address is saved in AppPreference, so the next visit
 * restores it in onCreate.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.GoodsParam;
import com.synovo.lb.bean.PriceBean;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.login.LoginPresenter;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.KeyboardUtils;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.HashMap;
import java.util.Map;

/**
 * The presenter created for this view supplies getHeatSetOrderTotalFee and createProcess; both
 * answer through this class's MainView callbacks.
 */
@CreatePresenter(LoginPresenter.class)
public class CreateDesinActivity extends AbstractMvpAppCompatActivity<MainView, LoginPresenter> implements MainView, View.OnClickListener {
    /**
     * These annotated fields are filled by ViewFind.bind in onCreate and stay null before that
     * call.
     */
    @FieldView(R.id.layout_address)
    private LinearLayout mLayoutAddress;
    @FieldView(R.id.tv_user_name)
    private TextView mTvUserName;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    @FieldView(R.id.tv_order_price)
    private TextView mTvPrice;
    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;
    @FieldView(R.id.edit_num)
    private EditText mEtNum;
    @FieldView(R.id.edit_remark)
    private EditText mEtRemark;
    @FieldView(R.id.btn_commit)
    private Button mBtn;
    @FieldView(R.id.rg_take)
    private RadioGroup mRgTake;
    /**
     * One Intent field is reused for both the address picker and the charge screen.
     */
    private Intent mIntent;
    /**
     * The value is matched again in onActivityResult to recognise the address picker's answer.
     */
    private static final int REQUEST_TAKE_ADDRESS = 1006;
    /**
     * An empty string means no pickup address is chosen yet; commit refuses to proceed while it is
     * empty.
     */
    private String mTakeId = "";
    private ChangeListener mChangeListener;
    /**
     * Starts at 1. It becomes 2 only after a type 1010 quote succeeds, and drops back to 1 when a
     * type 1010 request fails.
     */
    private int createType = 1;//1 不能下单 2 能下单
    /**
     * Taken from the "id" extra, defaulting to 0. It is sent as the string userId in every
     * request.
     */
    private long masterUserId;
    /**
     * Null until an address is restored or picked; the keyboard and radio listeners skip quoting
     * while it is empty.
     */
    private String cityCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_desin);
        // Must follow setContentView so the annotated views exist before the listeners and text
        // below touch them.
        ViewFind.bind(this);
        mTvTitle.setText("高温定型");
        mLayoutAddress.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        masterUserId = getIntent().getLongExtra("id", 0);
        mEtNum.addTextChangedListener(mTextWatcher);

        // Restores the last saved address, then quotes at once so createType can become 2 without
        // the user touching anything.
        mTakeId = AppPreference.getAddressId(mContext);
        if (!StringUtils.isStringEmpty(mTakeId)) {
            String cityCode_info = AppPreference.getAddressInfo(mContext);
            String name = AppPreference.getAddressUser(mContext);
            mTvAddress.setText(StringUtils.formatString(cityCode_info));
            mTvUserName.setText(StringUtils.formatString(name));
            cityCode = AppPreference.getCityTakeCode(mContext);
            requoteFee();
        }else{
            // Normalises mTakeId to an empty string, so the "id" extra and later checks see ""
            // rather than whatever the preference returned.
            mTakeId = "";
        }
        // A reported height under 100 is treated as the keyboard having closed, so the fee is
        // requoted once the user stops editing the count.
        KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
            @Override
            public void onSoftInputChanged(int height) {
                String num = mEtNum.getText().toString();
                if (height < 100) {
                    Log.d("111", "height222 = " + height);
                    if (!StringUtils.isStringEmpty(cityCode)){
                        num = StringUtils.isStringEmpty(num) ? "0" : num;
                        Map<String, String> map = new HashMap<>();
                        map.put("city", cityCode);
                        map.put("createPieceNumber", num);
                        map.put("userId", masterUserId + "");
                        // The branch below overwrites this entry, because Map.put replaces it, so
                        // the sent value always follows the radio group.
                        map.put("isPickUpAndDeliver", "true");
                        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                            map.put("isPickUpAndDeliver", "true");
                        } else {
                            map.put("isPickUpAndDeliver", "false");
                        }
                        getMvpPresenter().getHeatSetOrderTotalFee(map);
                    }
                }
            }
        });
        // Uses checkedId from the callback, since it is the new selection, and requotes with it.
        mRgTake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                String num = mEtNum.getText().toString();
                if (StringUtils.isStringEmpty(cityCode)){
                    return;
                }
                num = StringUtils.isStringEmpty(num) ? "0" : num;
                Map<String, String> map = new HashMap<>();
                map.put("city", cityCode);
                map.put("createPieceNumber", num);
                map.put("userId", masterUserId + "");
                if (checkedId == R.id.rb_take1) {
                    map.put("isPickUpAndDeliver", "true");
                } else {
                    map.put("isPickUpAndDeliver", "false");
                }
                getMvpPresenter().getHeatSetOrderTotalFee(map);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Clicks for which checkClick.isClickEvent() returns false are dropped before any
        // navigation or request.
        if (!checkClick.isClickEvent()) {
            return;
        }
        switch (v.getId()) {
            case R.id.layout_address:
                mIntent = new Intent(mContext, TakeAddressListActivity.class);
                mIntent.putExtra("id", mTakeId);
                mIntent.putExtra("type", 2);
                startActivityForResult(mIntent, REQUEST_TAKE_ADDRESS);
                break;
            case R.id.btn_commit:
                // Commit needs two things in order: an address id, and then createType 2 from a
                // successful quote.
                if (StringUtils.isStringEmpty(mTakeId)) {
                    ToastUtils.toast(mContext, "请填写取货信息");
                    return;
                }
                String num = mEtNum.getText().toString();
                String remark = mEtRemark.getText().toString();
                if (StringUtils.isStringEmpty(num)) {
                    num = "0";
                }
                if (createType == 1) {
                    ToastUtils.toast(mContext, "当前城市不支持");
                } else {
                    Map<String, String> map = new HashMap<>();
                    // A fixed constant is sent as the service type for every order from this
                    // screen.
                    map.put("serviceChildIndustry", "983569116092801026");
                    map.put("createPieceNumber", num);
                    map.put("remark", remark);
                    map.put("userId", masterUserId + "");
                    map.put("addressId", mTakeId);
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        map.put("isPickUpAndDeliver", "true");
                    } else {
                        map.put("isPickUpAndDeliver", "false");
                    }
                    getMvpPresenter().createProcess(map);
                }
                break;
        }
    }

    /**
     * Limits the count field to at most two decimals and a single dot. Editing s inside
     * afterTextChanged fires the watcher again on the new text.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            int j = s.toString().length();
            // A lone "." is cleared. Because str still holds ".", its dot index is 0 and the
            // method returns below.
            if (j == 1 && str.equals(".")) {
                s.clear();
            }
            int index = str.indexOf(".");
            // Returns when there is no dot (-1) or when the dot leads (0).
            if (index <= 0) {
                return;
            }
            // Example: "1.234" has its dot at 1, and 5-1-1=3 > 2, so delete(4,5) drops the '4',
            // leaving "1.23".
            if (str.length() - index - 1 > 2) {
                s.delete(index + 3, index + 4);
            }
            // Example: "1.." has its dot at 1 with one char after it, so only this step runs;
            // delete(2,3) leaves "1.".
            if (str.contains("..")) {
                s.delete(j - 1, j);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Hides any loading dialog still showing when returning from the address or charge
        // screens.
        hideLoadingDialog();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object user, int type) {
        hideLoadingDialog();
        switch (type) {
            // Closes the screen only if the returned GoodsParam carries a non-empty heatSetId;
            // otherwise the screen stays open with no message.
            case 1008:
                CommentBean bean1 = (CommentBean) user;
                if (bean1.getContext() != null && !StringUtils.isStringEmpty(((GoodsParam) bean1.getContext()).getHeatSetId())) {
                    ToastUtils.toast(mContext, "下单成功");
                    finish();
                }
                break;
            case 1010:
                CommentBean bean = (CommentBean) user;
                PriceBean priceBean = (PriceBean) bean.getContext();
                priceBean.getOrderTotalFee();
                // Both fee views show the same sum of delivery and pick cost. Example: 5.0 plus
                // 3.5 displays "8.50" in each.
                float price = priceBean.getDeliveryCost()+priceBean.getPickCost();
                mTvPrice.setText(String.format("%.2f", price));
                mTvPriceDetail.setText(String.format("(取送费%.2f)", price));
                // A successful quote is what unlocks commit in onClick.
                createType = 2;
                break;
            case 1003:
                ToastUtils.toast(mContext, "下单成功");
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String error, String code, int type) {
        hideLoadingDialog();
        // code must be non-null, or contains throws. A match opens a dialog whose listener opens
        // ChargeActivity when it receives a non-empty string.
        if (code.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String name) {
                    if (!StringUtils.isStringEmpty(name)) {
                        mIntent = new Intent(mContext, ChargeActivity.class);
                        startActivity(mIntent);
                    }
                }
            };
            CustomDialog customDialog = new CustomDialog(mContext, "账户余额不足", "请充值后再来下单", "取消", "去充值", mChangeListener);
            customDialog.show();
        } else {
            ToastUtils.toast(mContext, error);
            // Other failures show the message and pass the code to ErrorUtils with this activity.
            ErrorUtils.errorCode(this, code);
        }
        // A failed quote locks commit again and resets the shown price to "0".
        if (type == 1010) {
            createType = 1;
            mTvPrice.setText("0");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. data is then read without a null check, so the picker must
        // return an Intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_ADDRESS:
                    String id = data.getStringExtra("id");
                    mTakeId = id;
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    String address_info = data.getStringExtra("data_address");
                    // The "data" extra holds the city code used for quoting, while "data_address"
                    // holds the display text.
                    String cityCode_info = data.getStringExtra("data");
                    cityCode = cityCode_info;
                    mTvAddress.setText(address_info);
                    mTvUserName.setText(name + " " + phone);
                    // Saved with the same preference keys that onCreate reads, so the address and
                    // city survive to the next visit. The user line is stored as "name phone".
                    AppPreference.setAddressUser(mContext, name + " " + phone);
                    AppPreference.setAddressInfo(mContext, address_info);
                    AppPreference.setCityTakeCode(mContext, cityCode_info);
                    AppPreference.setAddressId(mContext, id);

                    // The new address may be in another city, so the fee and createType are
                    // refreshed.
                    requoteFee();
                    break;
            }
        }
    }

    /**
     * Asks for the fee of the typed count (an empty one as "0") in cityCode, with the chosen
     * pickup mode. The answer sets createType.
     */
    private void requoteFee() {
        String num = mEtNum.getText().toString();
        num = StringUtils.isStringEmpty(num) ? "0" : num;
        Map<String, String> map = new HashMap<>();
        map.put("city", cityCode);
        map.put("createPieceNumber", num);
        map.put("userId", masterUserId + "");
        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
            map.put("isPickUpAndDeliver", "true");
        } else {
            map.put("isPickUpAndDeliver", "false");
        }
        getMvpPresenter().getHeatSetOrderTotalFee(map);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the normal back handling first, then returns the superclass result for the up
        // action.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
