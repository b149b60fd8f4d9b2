/*
 * Runs the pickup-and-install order form: the user picks a pickup address, an optional goods
 * remark and an optional timed-delivery window, then submits an order that is paid right after it
 * is created. Choosing an address starts a chain of presenter calls whose results come back
 * through resultSuccess, each branch issuing the next request until the base price arrives.
 * mPrice, mPriceTiming, isSelect, cityCode and mTakeId are shared between the click handlers, the
 * result callbacks and the time dialog listener, and together they decide what the price label
 * shows and which cost entries go into the submitted order. Failures come back through
 * resultFailure, where one code opens a recharge prompt.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CodeMsgModel;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.dialog.SelectTimeDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.listener.SelectTimeListener;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ChangeListener;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单  取货安装
 */
@CreatePresenter(OrderPresenter.class)
public class CreateOrderTakeActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView, View.OnClickListener {
    @FieldView(R.id.layout_address)
    private LinearLayout mLayoutAddress;
    @FieldView(R.id.layout_remark)
    private LinearLayout mLayoutRemark;
    @FieldView(R.id.layout_check)
    private LinearLayout mLayoutCheck;
    @FieldView(R.id.btn_commit)
    private Button mBtn;
    @FieldView(R.id.img_service)
    private ImageView mImgService;
    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;
    @FieldView(R.id.layout_price_bottom)
    private LinearLayout mLayoutPriceDialog;
    @FieldView(R.id.tv_user_name)
    private TextView mTvUserName;
    @FieldView(R.id.tv_address)
    private TextView mTvAddress;
    @FieldView(R.id.tv_time)
    private TextView mTvTime;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;
    @FieldView(R.id.tv_order_price)
    private TextView mTvOrderPrice;
    @FieldView(R.id.tv_price_dialog)
    private TextView mTvPriceDialog;
    @FieldView(R.id.img_switch)
    private ImageView mImgSwitch;
    @FieldView(R.id.layout_price_timing_dialog)
    private LinearLayout mLayoutPriceTimingDialog;
    @FieldView(R.id.tv_price_timing_dialog)
    private TextView mTvPriceTimingDialog;
    /**
     * Filled from the stored user id in onCreate; the service icon click replaces it with a random
     * UUID only when it is empty.
     */
    String sdkToken;
    /**
     * Reused for every screen this activity launches, so it only ever holds the most recent
     * intent.
     */
    private Intent mIntent;

    /**
     * Request codes matched in onActivityResult to tell the address result from the remark result.
     */
    private static final int REQUEST_TAKE_ADDRESS = 1006;
    private static final int REQUEST_TAKE_REMARK = 1007;
    /**
     * Base pickup fee, set from the first product's price in the 1003 branch; the 1002 branch sets
     * it to -1 when no category is returned, and submit refuses while it is negative.
     */
    private int mPrice;
    /**
     * Timed-delivery surcharge read from the 10112 config result; it is added to mPrice only while
     * isSelect is true.
     */
    private int mPriceTiming;
    private long mServiceTypeId;
    /**
     * Set from the address result and required before the timed-delivery switch can be turned on.
     */
    private String cityCode;
    private String expectTimeBegin;
    private String expectTimeEnd;

    /**
     * The value 1 means no address has been chosen yet: submit refuses it, and onActivityResult
     * replaces it with the picked address id.
     */
    private long mTakeId = 1;
    private long mUserId = 0;
    /**
     * Defaults sent with the order; the service type id and name are overwritten by the 1009
     * branch once the skill list arrives.
     */
    private int mOrderServiceType = AbkEnums.MeasureTypeEnum.NORMEL.getValue();
    private long mServiceIndustry = 983568263730466817L;
    private long mIndustryId = 983569116092801026L;
    private String mIndustryName = "窗帘";
    private String mServiceTypeName = "窗帘";
    private List<IndustryModel.IndustryBean> mServiceTypeList = new ArrayList<>();
    private String mOrderId = "";
    /**
     * Remark preset code from the remark screen: 1 and 2 map to fixed phrases, any other value
     * adds no phrase.
     */
    private int otherRemark = 0;
    private String mRemarkString = "";
    /**
     * True while the fee detail panel is shown; cleared only when the hide animation ends.
     */
    private boolean isShow = false;
    /**
     * True while timed delivery is on; decides whether the surcharge is shown and whether the
     * timed cost entry and time window go into the order.
     */
    private boolean isSelect = false;
    private SelectTimeDialog mSelectTimeDialog;
    private SelectTimeListener mSelectTimeListener;

    private ChangeListener mChangeListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order_take);
        ViewFind.bind(this);
        mTvTitle.setText("取货安装");
        // Forwarded unchanged to the self-service order screen opened from the title bar button.
        mUserId = getIntent().getLongExtra("data", 0);
        mLayoutAddress.setOnClickListener(this);
        mLayoutRemark.setOnClickListener(this);
        mBtn.setOnClickListener(this);
        mImgService.setOnClickListener(this);
        mImgSwitch.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mTvPriceDetail.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        mLayoutPriceDialog.setOnClickListener(this);
        // Stays hidden until a price arrives, so the detail panel can't be opened with no figures
        // in it.
        mTvPriceDetail.setVisibility(View.GONE);

        // With mTakeId at its initial 1 this block is skipped; when it runs it restores the saved
        // address and city and starts the pricing chain with the skill request.
        if (mTakeId > 1) {
            String address = AppPreference.getAddressInfo(mContext);
            String userName = AppPreference.getAddressUser(mContext);
            mTvAddress.setText(StringUtils.formatString(address));
            mTvUserName.setText(StringUtils.formatString(userName));
            cityCode = AppPreference.getCityTakeCode(mContext);
            if (!StringUtils.isStringEmpty(cityCode)) {
                Map<String, String> map = new HashMap<>();
                map.put("industryId", mIndustryId + "");
                getMvpPresenter().getIndustrySkill(map);
            }
        }
        sdkToken = AppPreference.getUserId(mContext) + "";
        mTvRight.setText("自助下单");

        // Called by the time dialog with the chosen window: turns timed delivery on and shows base
        // plus surcharge, e.g. mPrice 30 and mPriceTiming 10 show ￥40.
        mSelectTimeListener = new SelectTimeListener() {
            @Override
            public void refreshTime(String start, String end, String times) {
                mTvTime.setVisibility(View.VISIBLE);
                mTvTime.setText(times + "上门");
                mImgSwitch.setImageResource(R.mipmap.ic_timing_on);
                isSelect = true;
                expectTimeBegin = start;
                expectTimeEnd = end;
                mTvOrderPrice.setText("￥" + (mPrice + mPriceTiming));
                mTvPriceTimingDialog.setText("￥" + mPriceTiming);
                mLayoutPriceTimingDialog.setVisibility(View.VISIBLE);
            }
        };
        mSelectTimeDialog = new SelectTimeDialog(mContext, mSelectTimeListener);

        // The config result handled in the 10112 branch supplies mPriceTiming; until it arrives
        // the surcharge stays 0.
        getMvpPresenter().configuration("order_pick_up_urgent_cost");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_address:
                //选择取货地址
                mIntent = new Intent(mContext, TakeAddressListActivity.class);
                // The current address id goes along as a string, so with no choice yet it is "1".
                mIntent.putExtra("id", mTakeId + "");
                mIntent.putExtra("type", 2);
                startActivityForResult(mIntent, REQUEST_TAKE_ADDRESS);
                break;
            case R.id.layout_remark:
                //货品备注
                mIntent = new Intent(mContext, ActivityOrderRemark.class);
                // Passes the current remark state back in so the remark screen opens with the
                // previous choice.
                mIntent.putExtra("data", otherRemark);
                mIntent.putExtra("data2", mRemarkString);
                startActivityForResult(mIntent, REQUEST_TAKE_REMARK);
                break;
            case R.id.btn_commit:
                //下单
                if (mTakeId == 1) {
                    ToastUtils.toast(mContext, "请填写取货信息");
                    return;
                }
                if (mPrice < 0) {
                    ToastUtils.toast(mContext, "取货地址暂未开通城市取送服务。");
                    return;
                }
                // All values are sent as strings; the ids come from the defaults or from the 1009
                // branch.
                Map<String, String> map = new HashMap<>();
                map.put("serviceIndustry", mServiceIndustry + "");
                map.put("serviceType", mServiceTypeId + "");
                map.put("serviceTypeName", mServiceTypeName + "");
                map.put("serviceIndustryName", mIndustryName);
                map.put("serviceChildIndustry", mIndustryId + "");
                map.put("userAddressId", mTakeId + "");
                // The free-text remark is sent only when non-empty, while otherRemark is always
                // sent, as "0" when nothing was chosen.
                if (!StringUtils.isStringEmpty(mRemarkString)) {
                    map.put("remark", mRemarkString);
                }
                map.put("otherRemark", otherRemark + "");
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("type", "1073056777893208065");
                    object.put("typeName", "取货费");
                    // The cost field carries the price times 100, e.g. mPrice 30 is sent as 3000.
                    object.put("cost", mPrice * 100);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);
                // Only with timed delivery on is a second cost entry added, with the surcharge
                // times 100 and the chosen time window; otherwise the array holds the pickup fee
                // alone.
                if (isSelect) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("type", "974158208006422530");
                        obj.put("typeName", "定时达");
                        obj.put("cost", mPriceTiming * 100);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(obj);
                    map.put("orderUrgent", "1");
                    map.put("expectTimeBegin", expectTimeBegin);
                    map.put("expectTimeEnd", expectTimeEnd);
                }
                // The cost list travels as one JSON text value inside the string map.
                map.put("costs", array.toString());
                getMvpPresenter().addTakeOrder(map);
                break;
            case R.id.tv_right:
                //下单
                showLoadingDialog("");
                mIntent = new Intent(mContext, CreatOrderInstallActivity.class);
                mIntent.putExtra("type", AbkEnums.IndustryEnum.CURTAIN.getValue());
                mIntent.putExtra("data", mUserId);
                startActivity(mIntent);
                break;
            case R.id.img_service:
                // Keeps any existing token and only generates a random one when none is set.
                if (TextUtils.isEmpty(sdkToken)) {
                    sdkToken = UUID.randomUUID().toString();
                }
                break;
            case R.id.img_switch:
                // Turning timed delivery off hides the time, removes the surcharge row and shows
                // the base price alone; the stored time window is left as it was.
                if (isSelect) {
                    mTvTime.setVisibility(View.GONE);
                    mImgSwitch.setImageResource(R.mipmap.ic_timing_off);
                    isSelect = false;
                    mLayoutPriceTimingDialog.setVisibility(View.GONE);
                    mTvOrderPrice.setText("￥" + mPrice);
                } else {
                    // Turning it on needs a city from the chosen address; the dialog's listener
                    // finishes the switch once a time is picked.
                    if (StringUtils.isStringEmpty(cityCode)) {
                        ToastUtils.toast(mContext, "请先填写取货信息");
                        return;
                    }
                    mSelectTimeDialog.show();
                }
                break;
            case R.id.tv_time:
                // Lets the user change an already chosen time; the listener updates the price
                // display again.
                mSelectTimeDialog.show();
                break;
            case R.id.tv_price_detail:
                // Toggles the fee detail panel, with isShow telling which animation to run.
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }
                break;
            case R.id.layout_price_bottom:
                hideFeeDetailWindow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dismisses any loading dialog left from before another screen was opened.
        hideLoadingDialog();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object data, int type) {
        hideLoadingDialog();
        switch (type) {
            case 1009:
                IndustryModel skillModel = (IndustryModel) data;
                if (skillModel == null) {
                    return;
                }
                if (skillModel.getContext() == null) {
                    return;
                }
                if (skillModel.getContext().size() == 0) {
                    return;
                }
                mServiceTypeList = skillModel.getContext();
                // The service type is read from the fourth entry, so a list with fewer than four
                // entries is treated as a failure and the screen closes.
                if (mServiceTypeList.size() < 4) {
                    ToastUtils.toast(mContext, "获取技能失败，请重试！");
                    finish();
                    return;
                }
                // For example, with five skills returned, the one at index 3 becomes the order's
                // service type and name.
                mServiceTypeId = mServiceTypeList.get(3).getId();
                mServiceTypeName = mServiceTypeList.get(3).getSkillName();
                Map<String, String> timingMap = new HashMap<>();
                timingMap.put("twoLevelIndustry", mIndustryId + "");
                timingMap.put("skillId", mServiceTypeId + "");
                timingMap.put("city", cityCode + "");
                // The category lookup is keyed by sub-industry, the chosen skill and the city from
                // the address.
                getMvpPresenter().getOrderCategory(timingMap);
                break;
            case 1003:
                ShopItemModel itemModel = (ShopItemModel) data;
                if (itemModel == null) {
                    return;
                }
                if (itemModel.getContext() == null) {
                    return;
                }
                if (itemModel.getContext().size() == 0) {
                    return;
                }
                // Only the first product counts; the total shown includes the surcharge when timed
                // delivery is already on.
                mPrice = ((ShopItemModel.ShopItemBean) itemModel.getContext().get(0)).getPrice();
                if (isSelect) {
                    mTvOrderPrice.setText("￥" + (mPrice + mPriceTiming));
                } else {
                    mTvOrderPrice.setText("￥" + mPrice);
                }
                mTvPriceDialog.setText("￥" + mPrice);
                mTvPriceDetail.setVisibility(View.VISIBLE);
                break;
            case 1002:
                ShopItemModel categoryModel = (ShopItemModel) data;
                if (categoryModel == null) {
                    // Any empty category result marks the city as unserved with -1, which the
                    // submit check rejects.
                    mPrice = -1;
                    mTvOrderPrice.setText("城市取送服务未开通");
                    return;
                }
                if (categoryModel.getContext() == null) {
                    mPrice = -1;
                    mTvOrderPrice.setText("城市取送服务未开通");
                    return;
                }
                if (categoryModel.getContext().size() == 0) {
                    mPrice = -1;
                    mTvOrderPrice.setText("城市取送服务未开通");
                    return;
                }
                // Requests the product for the first category's id; its price comes back in the
                // 1003 branch.
                Map<String, String> map = new HashMap<>();
                map.put("id", ((ShopItemModel.ShopItemBean) categoryModel.getContext().get(0)).getId() + "");
                getMvpPresenter().getServerProductId(map);
                break;
            case 1006:
                CodeMsgModel orderModel = (CodeMsgModel) data;
                // A non-empty content value is taken as the new order id and payment is requested
                // at once; an empty one only shows a failure toast.
                if (!StringUtils.isStringEmpty(orderModel.getContent())) {
                    mOrderId = orderModel.getContent();
                    getMvpPresenter().orderPay(mOrderId);
                } else {
                    ToastUtils.toast(mContext, "下单失败!");
                }
                break;
            case 1008:
                // Opens the success screen and closes this one so the finished form can't be
                // submitted again.
                mIntent = new Intent(mContext, OrderSuccessActivity.class);
                startActivity(mIntent);
                finish();
                break;
            case 10112:
                CommentBean bean = (CommentBean) data;
                if (bean == null) {
                    return;
                }
                if (bean.getContext() == null) {
                    return;
                }
                if (((List) bean.getContext()).size() == 0) {
                    return;
                }
                // The first config entry's value is parsed as a whole number and becomes the
                // timed-delivery surcharge.
                mPriceTiming = Integer.parseInt(((ConfigKeyBean) ((List) bean.getContext()).get(0)).getConfigValue());
                break;
            default:
                break;
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        hideLoadingDialog();
        // A code containing 20703 shows the low-balance dialog instead of a toast; its listener
        // opens the recharge screen only when handed a non-empty string.
        if (code.contains("20703")) {
            mChangeListener = new ChangeListener() {
                @Override
                public void refreshString(String msg) {
                    if (StringUtils.isStringEmpty(msg)) {
                        return;
                    }
                    mIntent = new Intent(mContext, ChargeActivity.class);
                    startActivity(mIntent);
                }

            };
            new CustomDialog(mContext, "账户余额不足", "订单已保存到示例平台订单待支付中,请充值后再来下单", "取消", "去充值", mChangeListener).show();
        } else {
            ToastUtils.toast(mContext, msg);
            ErrorUtils.errorCode(this, code);
        }
        // Runs after the message handling, so a 1009 failure shows both the server message and the
        // retry toast before closing.
        switch (type) {
            case 1009:
                ToastUtils.toast(mContext, "获取技能失败，请重试！");
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String remark = "";
            String otherRemarkString = "";
            switch (requestCode) {
                case REQUEST_TAKE_ADDRESS:
                    // The id comes back as a string and is parsed to a long, replacing the
                    // sentinel 1.
                    mTakeId = Long.parseLong(data.getStringExtra("id"));
                    String name = data.getStringExtra("name");
                    String phone = data.getStringExtra("phone");
                    String area = data.getStringExtra("data_address");
                    cityCode = data.getStringExtra("data");
                    mTvAddress.setText(area);
                    mTvUserName.setText(name + " " + phone);

                    // Saved to preferences so the same address, contact and city can be restored
                    // later.
                    AppPreference.setAddressUser(mContext, name + " " + phone);
                    AppPreference.setAddressInfo(mContext, area);
                    AppPreference.setCityTakeCode(mContext, cityCode);

                    // A new address restarts the pricing chain, since the price depends on the
                    // city.
                    Map<String, String> map = new HashMap<>();
                    map.put("industryId", mIndustryId + "");
                    getMvpPresenter().getIndustrySkill(map);
                    break;
                case REQUEST_TAKE_REMARK:
                    otherRemark = data.getIntExtra("data", 0);
                    mRemarkString = data.getStringExtra("data2");
                    // Builds the label from the preset phrase and free text: preset 1 with text
                    // "abc" gives the ready-goods phrase, a comma and "abc", while preset 0 with
                    // "abc" gives just "abc".
                    if (otherRemark == 1) {
                        otherRemarkString = "货已备好,可随时来取";
                    } else if (otherRemark == 2) {
                        otherRemarkString = "货未备好,取货前请确认";
                    }
                    if (!StringUtils.isStringEmpty(mRemarkString)) {
                        remark = StringUtils.isStringEmpty(otherRemarkString) ? mRemarkString : otherRemarkString + "," + mRemarkString;
                    } else {
                        remark = otherRemarkString;
                    }
                    // An empty result leaves the previous label text in place.
                    if (!StringUtils.isStringEmpty(remark)) {
                        mTvRemark.setText(remark);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts the slide-out, swaps the arrow to point down, and defers hiding the panel and
     * clearing isShow to the end of the animation so it stays visible while sliding.
     */
    private void hideFeeDetailWindow() {
        //动画结束后,将布局设置为GONE
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPriceDialog.startAnimation(animation);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_down);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mLayoutPriceDialog.setVisibility(View.GONE);
                isShow = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Makes the panel visible and marks it shown at once, while the slide-in animation plays and
     * the arrow points up.
     */
    private void showFeeDetailWindow() {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
        mLayoutPriceDialog.startAnimation(animation);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_up);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, drawable, null);

        isShow = true;
        mLayoutPriceDialog.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
