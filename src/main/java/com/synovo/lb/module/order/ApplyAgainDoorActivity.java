/*
 * Lets the user apply for a second visit on an existing order. It reads the order from the
 * launching intent and asks the presenter for reason tags, configured urgent costs and the minimum
 * again-visit cost. For install orders whose industry name contains 墙 or 窗帘 it also starts a
 * pick-up pricing chain: the handlers for codes 10092 and 1002 each issue a further request, and
 * the 1003 handler stores the take and send prices. The two radio groups decide which time and
 * address rows are shown and call countPrice, which totals the stored prices into the displayed
 * amount. On commit, onClick validates the form and sends one parameter map, with pick-up and
 * delivery costs encoded as JSON arrays, to againService.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.ConfigKeyBean;
import com.synovo.lb.bean.ShopItemModel;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.measure.SelectSubfaceActivity;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.bean.TagsModel;
import com.synovo.publicmodel.dialog.SelectTimeDialog;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.listener.SelectTimeListener;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;
import com.synovo.publicmodel.view.pickerview.MyOptionsPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@CreatePresenter(OrderPresenter.class)
public class ApplyAgainDoorActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView,
        View.OnClickListener {
    private static final String TAG = ApplyAgainDoorActivity.class.getSimpleName();
    @FieldView(R.id.btn_commit)
    Button mBtnCommit;
    @FieldView(R.id.et_remark)
    EditText mEdRemark;
    @FieldView(R.id.tv_price)
    TextView mTvPrice;
    /**
     * Shared by both child-activity launches in onClick; each click overwrites it before use.
     */
    Intent mIntent;
    private String mOrderId;
    private String cityTakeCode;

    @FieldView(R.id.tv_price_detail)
    private TextView mTvPriceDetail;
    @FieldView(R.id.layout_price_dialog)
    private LinearLayout mLayoutPriceDialog;
    @FieldView(R.id.layout_remote_fee)
    private LinearLayout mLayoutRemotePriceDialog;
    @FieldView(R.id.layout_send_price_dialog)
    private LinearLayout mLayoutSendPriceDialog;
    @FieldView(R.id.layout_take_price_dialog)
    private LinearLayout mLayoutTakePriceDialog;
    @FieldView(R.id.layout_timing_price_dialog)
    private LinearLayout mLayoutTimingDialog;
    @FieldView(R.id.layout_price_bottom)
    private LinearLayout mLayoutPriceDialogBottom;
    @FieldView(R.id.tv_install_fee)
    private TextView mTvPriceDialogFee;
    @FieldView(R.id.tv_remote_fee)
    private TextView mTvRemotePriceDialog;
    @FieldView(R.id.tv_send_price)
    private TextView mTvSendPriceDialog;
    @FieldView(R.id.tv_take_price)
    private TextView mTvTakePriceDialog;
    @FieldView(R.id.tv_timing_price_dialog)
    private TextView mTvTimingPriceDialog;
    @FieldView(R.id.tv_install_fee_info)
    private TextView mTvPriceDialogFeeRemark;

    @FieldView(R.id.rg_timing_arrive)
    private RadioGroup mRgTimingArrive;
    @FieldView(R.id.rg_take)
    private RadioGroup mRgTake;

    @FieldView(R.id.layout_timing_arrive)
    private LinearLayout mLayoutTimeArrive;
    @FieldView(R.id.layout_take_time)
    private LinearLayout mLayoutTakeTime;
    @FieldView(R.id.layout_send_time)
    private LinearLayout mLayoutSendTime;
    @FieldView(R.id.layout_take_info)
    private LinearLayout mLayoutTakeInfo;
    @FieldView(R.id.layout_take)
    private LinearLayout mLayoutTake;

    @FieldView(R.id.layout_take_name_info)
    private LinearLayout mLayoutTakeNameInfo;

    @FieldView(R.id.tv_take_info)
    private TextView mTvTakeInfo;
    @FieldView(R.id.tv_take_time)
    private TextView mTvTakeTime;
    @FieldView(R.id.tv_send_time)
    private TextView mTvSendTime;
    @FieldView(R.id.tv_take_num)
    private TextView mTvTakeNum;
    private SelectTimeDialog mStartTimeDialog;
    private SelectTimeDialog mEndTimeDialog;
    private SelectTimeListener mStartTimeListener;
    private SelectTimeListener mEndTimeListener;
    private String expectTimeBegin;
    private String expectTimeEnd;
    private String deliveryExpectTimeBegin;
    private String deliveryExpectTimeEnd;
    /**
     * True while the fee detail panel is open. It is set at once when the panel is shown but
     * cleared only when the slide-out animation ends, and tv_price_detail toggles on this flag.
     */
    private boolean isShow = false;
    /**
     * Pick-up address id returned by TakeAddressListActivity. It stays empty until one is chosen,
     * and commit with rb_take1 refuses an empty value. It is also sent back to the list as its id
     * extra.
     */
    private String mTakeId = "";
    /**
     * Headline total, recomputed by countPrice on every radio change.
     */
    private float orderPrice = 0.00f;
    /**
     * Set by the 10191 handler from the minimum cost, or 0 when that result carries no context.
     */
    private float orderDoorPrice = 0.00f;
    /**
     * Whole-unit prices stored by the 1003 handler. The 1002 handler sets both to -1 when its list
     * is empty, and countPrice and commit treat -1 as not available.
     */
    private int orderTakePrice = 0;
    private int orderSendPrice = 0;
    /**
     * Urgent costs parsed from config values in the 10112 handler; they stay 0 when their keys are
     * absent.
     */
    private int orderTimeTakePrice = 0;
    private int orderTimeSendPrice = 0;
    /**
     * Item count chosen in the picker, from 1 to 20. A value of 0 means nothing was picked yet and
     * blocks commit for rb_take1 and rb_take2.
     */
    int sendNum;
    OrderModel.OrderBean mOrderBean;

    private MyOptionsPickerView mSinglePicker;

    @FieldView(R.id.tv_type)
    private TextView mTvType;
    @FieldView(R.id.layout_type)
    private LinearLayout mLayoutType;
    private List<TagsModel.TagsBean> mTagList;
    private String tagNameId;
    private String tagName;

    /**
     * Remote fee taken from data2 after integer division by 100. It is added to the door price in
     * every total and gets its own detail row when above 0.
     */
    private int mOrderRemove = 0;
    /**
     * Mirrors whether layout_take was made visible in onCreate; the take and timing checks in
     * commit run only when this is true.
     */
    private boolean isShowTake = false;
    /**
     * Request codes matched against requestCode in onActivityResult.
     */
    private static final int REQUEST_TAKE_ADDRESS = 1007;
    public static final int RESULT_CODE_SUBFACE = 204;

    public ApplyAgainDoorActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_again_door);
        ViewFind.bind(this);
        mTvTitle.setText("申请二次上门");
        // The order must arrive as a Serializable under data. Without it the activity toasts and
        // finishes before any request or listener is set up.
        mOrderBean = (OrderModel.OrderBean) getIntent().getSerializableExtra("data");
        mOrderRemove = getIntent().getIntExtra("data2", 0);
        // Integer division drops the remainder: a data2 of 1550 yields 15, and a missing extra
        // yields 0.
        mOrderRemove = mOrderRemove / 100;
        if (mOrderBean == null) {
            ToastUtils.toast(mContext, "数据获取失败，请退出重试!");
            finish();
            return;
        }
        // Created before the tag request so the 1005 handler always has a list to clear and
        // refill.
        mTagList = new ArrayList<>();
        getMvpPresenter().getSplaceTags(AbkEnums.TagTypeEnum.APPLY_TWICE_VISIT_REASON.getValue());
        mTvPriceDialogFeeRemark.setVisibility(View.GONE);

        mOrderId = mOrderBean.getOrderDetailsId();
        cityTakeCode = mOrderBean.getContactAddressCity();
        // The loading dialog opened here is closed by whichever result or failure arrives first.
        // The configuration result then requests the minimum again-visit cost, and that handler
        // fills the door price.
        showLoadingDialog("");
        getMvpPresenter().configuration("again_service_cost,order_pick_up_urgent_cost,order_delivery_urgent_cost");

        mSinglePicker = new MyOptionsPickerView<>(this);
        // The picker offers counts 1 to 20, and cyclic scrolling wraps from 20 back to 1.
        int[] me = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20};
        final ArrayList<Object> arrayList = new ArrayList<>();
        for (int i = 0; i < me.length; i++) {
            arrayList.add(me[i]);
        }

        mSinglePicker.setPicker(arrayList);
        mSinglePicker.setCyclic(true);
        mSinglePicker.setSelectOptions(0);
        mSinglePicker.setOnoptionsSelectListener(new MyOptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 is an index into the list, so index 4 gives a count of 5.
                sendNum = (int) arrayList.get(options1);
                mTvTakeNum.setText("" + sendNum);
            }
        });


        // Pick-up and delivery are offered only for install orders whose industry name contains 墙
        // or 窗帘, and then only when the stored preference allows it. The skill request still goes
        // out when the preference hides the section.
        if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()
                && (mOrderBean.getServiceIndustryName().contains("墙") || mOrderBean.getServiceIndustryName().contains("窗帘"))) {
            Map<String, String> map = new HashMap<>();
            map.put("industryId", mOrderBean.getServiceChildIndustry());
            getMvpPresenter().getIndustrySkill2(map);
            if (AppPreference.isShowTake(mContext)) {
                mLayoutTake.setVisibility(View.VISIBLE);
                isShowTake = true;
            } else {
                mLayoutTake.setVisibility(View.GONE);
                isShowTake = false;
            }
        } else {
            mLayoutTake.setVisibility(View.GONE);
            isShowTake = false;
        }

        // Fills the pick-up window. The shown text gets a suffix, and commit checks that text to
        // know whether a time was chosen.
        mStartTimeListener = new SelectTimeListener() {
            @Override
            public void refreshTime(String startTime, String endTime, String mTime) {
                expectTimeBegin = startTime;
                expectTimeEnd = endTime;
                mTvTakeTime.setText(mTime + "上门");
            }
        };
        mStartTimeDialog = new SelectTimeDialog(mContext, mStartTimeListener);

        // Fills the delivery window the same way. Its text is what commit checks for a delivery
        // time.
        mEndTimeListener = new SelectTimeListener() {
            @Override
            public void refreshTime(String startTime, String endTime, String mTime) {
                deliveryExpectTimeBegin = startTime;
                deliveryExpectTimeEnd = endTime;
                mTvSendTime.setText(mTime + "送达");
            }
        };
        mEndTimeDialog = new SelectTimeDialog(mContext, mEndTimeListener);

        // The group's new checked id is already current when this runs, so countPrice totals the
        // selection being made. rb_take1 shows the layout_take_name_info row, rb_take2 hides it,
        // and rb_take3 hides both the info and timing sections. The time rows change only when
        // rb_timing_arrive1 is checked.
        mRgTake.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                countPrice();
                switch (checkedId) {
                    case R.id.rb_take1:
                        mLayoutTakeInfo.setVisibility(View.VISIBLE);
                        mLayoutTimeArrive.setVisibility(View.VISIBLE);
                        mLayoutTakeNameInfo.setVisibility(View.VISIBLE);
                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            mLayoutTakeTime.setVisibility(View.VISIBLE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_take2:
                        mLayoutTakeInfo.setVisibility(View.VISIBLE);
                        mLayoutTimeArrive.setVisibility(View.VISIBLE);
                        mLayoutTakeNameInfo.setVisibility(View.GONE);
                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            mLayoutTakeTime.setVisibility(View.GONE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_take3:
                        mLayoutTakeInfo.setVisibility(View.GONE);
                        mLayoutTimeArrive.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // rb_timing_arrive1 always shows the send-time row and shows the take-time row only with
        // rb_take1; rb_timing_arrive2 hides both rows.
        mRgTimingArrive.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                countPrice();
                switch (checkedId) {
                    case R.id.rb_timing_arrive1:
                        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                            mLayoutTakeTime.setVisibility(View.VISIBLE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutTakeTime.setVisibility(View.GONE);
                            mLayoutSendTime.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_timing_arrive2:
                        mLayoutTakeTime.setVisibility(View.GONE);
                        mLayoutSendTime.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // One handler serves every clickable view; onClick tells them apart by view id.
        mBtnCommit.setOnClickListener(this);
        mTvPriceDetail.setOnClickListener(this);
        mLayoutPriceDialog.setOnClickListener(this);
        mTvTakeInfo.setOnClickListener(this);
        mTvTakeNum.setOnClickListener(this);
        mTvTakeTime.setOnClickListener(this);
        mTvSendTime.setOnClickListener(this);
        mTvSendTime.setOnClickListener(this);
        mLayoutType.setOnClickListener(this);
    }

    /**
     * Routes clicks to the time dialogs, the count picker, the child activities and the fee panel.
     * On btn_commit it validates the form and then builds the againService request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_time:
                mEndTimeDialog.show();
                break;
            case R.id.tv_take_time:
                mStartTimeDialog.show();
                break;
            case R.id.tv_take_num:
                mSinglePicker.show();
                break;
            case R.id.tv_take_info:
                mIntent = new Intent(mContext, TakeAddressListActivity.class);
                mIntent.putExtra("id", mTakeId);
                mIntent.putExtra("type", 2);
                startActivityForResult(mIntent, REQUEST_TAKE_ADDRESS);
                break;
            // Tapping the dimmed panel area closes the fee detail.
            case R.id.layout_price_dialog:
                hideFeeDetailWindow();
                break;
            case R.id.layout_type:
                mIntent = new Intent(mContext, SelectSubfaceActivity.class);
                // Passes the current tag list so the chooser can mark selections. The returned
                // list replaces mTagList in onActivityResult.
                mIntent.putExtra("data", (Serializable) mTagList);
                startActivityForResult(mIntent, RESULT_CODE_SUBFACE);
                break;
            case R.id.tv_price_detail:
                if (isShow) {
                    hideFeeDetailWindow();
                } else {
                    showFeeDetailWindow();
                }
                break;
            case R.id.btn_commit:
                String remark = mEdRemark.getText().toString();
                // Checks run in order: a reason tag first, then a remark when the reason is 其他,
                // then the take options. Each failure toasts and stops the submit.
                if (StringUtils.isStringEmpty(tagNameId)) {
                    ToastUtils.toast(mContext, "请选择申请原因");
                    return;
                }
                if (tagName.equals("其他") && StringUtils.isStringEmpty(remark)) {
                    ToastUtils.toast(mContext, R.string.toast_input_apply_reason);
                    return;
                }
                if (isShowTake) {
                    if (mRgTake.getCheckedRadioButtonId() == -1) {
                        ToastUtils.toast(mContext, "请选择是否取送");
                        return;
                    }

                    // A timing choice is required only for rb_take1 and rb_take2; rb_take3 skips
                    // it.
                    if ((mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 || mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) && mRgTimingArrive.getCheckedRadioButtonId() == -1) {
                        ToastUtils.toast(mContext, "请选择是否需要定时达服务");
                        return;
                    }
                    // With timing on, rb_take1 needs both times and rb_take2 needs only the
                    // delivery time.
                    if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                            if (StringUtils.isStringEmpty(mTvTakeTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择取货时间");
                                return;
                            }
                            if (StringUtils.isStringEmpty(mTvSendTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择送货时间");
                                return;
                            }
                        } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                            if (StringUtils.isStringEmpty(mTvSendTime.getText().toString())) {
                                ToastUtils.toast(mContext, "请选择送货时间");
                                return;
                            }
                        }

                    }
                    // rb_take1 needs a pick-up address and a count, while rb_take2 needs only the
                    // count.
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        if (StringUtils.isStringEmpty(mTakeId)) {
                            ToastUtils.toast(mContext, "请输入取货信息");
                            return;
                        }
                        if (sendNum == 0) {
                            ToastUtils.toast(mContext, "请选择货物件数");
                            return;
                        }
                    }
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        if (sendNum == 0) {
                            ToastUtils.toast(mContext, "请选择货物件数");
                            return;
                        }
                    }
                }

                // The payload follows the groups' checked state. An unchecked timing group sends
                // orderUrgent 0, and an unchecked take group adds no pick-up fields.
                Map<String, String> params = new HashMap<>();
                params.put("id", mOrderId);
                params.put("remark", remark);
                params.put("type", "974156270749679618");
                params.put("typeName", "服务费");
                // Time windows are sent only with timing on. rb_take1 sends both windows and
                // rb_take2 sends only the delivery window.
                if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                    params.put("orderUrgent", "1");
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        params.put("expectTimeBegin", expectTimeBegin);
                        params.put("expectTimeEnd", expectTimeEnd);
                        params.put("deliveryExpectTimeBegin", deliveryExpectTimeBegin);
                        params.put("deliveryExpectTimeEnd", deliveryExpectTimeEnd);
                    } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                        params.put("deliveryExpectTimeBegin", deliveryExpectTimeBegin);
                        params.put("deliveryExpectTimeEnd", deliveryExpectTimeEnd);
                    }
                } else {
                    params.put("orderUrgent", "0");
                }

                if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 || mRgTake.getCheckedRadioButtonId() == R.id.rb_take2) {
                    // This -1 comes from the 1002 handler when no product was returned. Submitting
                    // stops here so no negative cost is sent.
                    if (orderSendPrice < 0) {
                        ToastUtils.toast(mContext, "取送费用获取失败，请重试！");
                        return;
                    }
                    // isPickUp is put as 1 first. For rb_take2 the later put in the else branch
                    // replaces it with 2, because HashMap keeps the last value per key.
                    params.put("isPickUp", "1");
                    params.put("pickUserAddressId", mTakeId);
                    if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                        // For rb_take1 the timing entry, when present, is placed before the take
                        // entry. Costs are multiplied by 100, so a take price of 30 is sent as
                        // 3000.
                        JSONArray takeArray = new JSONArray();
                        JSONObject takeObject = new JSONObject();
                        try {
                            takeObject.put("type", "1073056777893208065");
                            takeObject.put("typeName", "取货费");
                            takeObject.put("cost", (orderTakePrice * 100));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                            JSONObject takeTimeObject = new JSONObject();
                            try {
                                takeTimeObject.put("type", "974158208006422530");
                                takeTimeObject.put("typeName", "定时达");
                                takeTimeObject.put("cost", (orderTimeTakePrice * 100));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            takeArray.put(takeTimeObject);
                        }
                        takeArray.put(takeObject);
                        params.put("pickUpCost", takeArray.toString());
                    } else {
                        params.put("isPickUp", "2");
                    }

                    // The count is sent for both rb_take1 and rb_take2, and validation has already
                    // ruled out 0.
                    params.put("deliveryNumber", sendNum + "");
                    // The delivery array always holds the send entry and adds the timing entry
                    // after it when timing is on. For example, send 20 and timing 10 become costs
                    // 2000 and 1000.
                    JSONArray sendArray = new JSONArray();
                    JSONObject sendObject = new JSONObject();
                    try {
                        sendObject.put("type", "1073056800265625601");
                        sendObject.put("typeName", "送货费");
                        sendObject.put("cost", (orderSendPrice * 100));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendArray.put(sendObject);
                    if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                        JSONObject sendTimeObject = new JSONObject();
                        try {
                            sendTimeObject.put("type", "974158208006422530");
                            sendTimeObject.put("typeName", "定时达");
                            sendTimeObject.put("cost", (orderTimeSendPrice * 100));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        sendArray.put(sendTimeObject);
                    }
                    params.put("deliveryCost", sendArray.toString());

                }
                // reasonId is the tag picked in the chooser, which validation has already
                // required.
                params.put("reasonId", tagNameId);
                getMvpPresenter().againService(params);
                break;
        }
    }


    /**
     * Shows the loading dialog whenever the presenter reports that a request started.
     */
    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    /**
     * Every result first closes the loading dialog and is then dispatched on its typeCode. Codes
     * without a case are ignored.
     */
    @Override
    public void resultSuccess(Object object, int typeCode) {
        hideLoadingDialog();
        switch (typeCode) {
            case 1003:
                ShopItemModel shopItemModel = (ShopItemModel) object;
                // The list needs at least two entries: the first price becomes the take price and
                // the second the send price. A shorter list leaves both prices unchanged.
                if (shopItemModel == null || shopItemModel.getContext() == null || shopItemModel.getContext().size() < 2) {
                    return;
                }
                orderTakePrice = shopItemModel.getContext().get(0).getPrice();
                orderSendPrice = shopItemModel.getContext().get(1).getPrice();
                break;
            // A successful submission closes the screen.
            case 1015:
                ToastUtils.toast(mContext, "申请成功");
                finish();
                break;
            case 1002:
                shopItemModel = (ShopItemModel) object;
                // An empty product list marks both prices as -1. Otherwise the first product id
                // and the order's county are sent to getServerProductId.
                if (shopItemModel == null || shopItemModel.getContext() == null || shopItemModel.getContext().size() == 0) {
                    orderTakePrice = -1;
                    orderSendPrice = -1;
                    return;
                }
                Map<String, String> maps = new HashMap<>();
                maps.put("id", shopItemModel.getContext().get(0).getId() + "");
                maps.put("addressCounty", mOrderBean.getContactAddressCounty());
                getMvpPresenter().getServerProductId(maps);
                break;
            case 10092:
                IndustryModel industryModel = (IndustryModel) object;
                if (industryModel == null) {
                    return;
                }
                if (industryModel.getContext() == null || industryModel.getContext().size() == 0) {
                    return;
                }
                // The skill list must reach index 2 for 墙 orders and index 3 otherwise, because
                // the chosen skill id is read from that index. A shorter list toasts and closes
                // the screen.
                if (industryModel.getContext().size() < (mOrderBean.getServiceIndustryName().contains("墙") ? 3 : 4)) {
                    ToastUtils.toast(mContext, "获取技能失败，请重试！");
                    finish();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("twoLevelIndustry", mOrderBean.getServiceChildIndustry());
                if (mOrderBean.getServiceIndustryName().contains("墙")) {
                    map.put("skillId", industryModel.getContext().get(2).getId() + "");
                } else {
                    map.put("skillId", industryModel.getContext().get(3).getId() + "");
                }
                map.put("city", cityTakeCode + "");
                getMvpPresenter().getOrderCategory(map);
                break;
            case 10112:
                CommentBean<List<ConfigKeyBean>> commentBean10112 = (CommentBean<List<ConfigKeyBean>>) object;
                if (commentBean10112 == null || commentBean10112.getContext() == null || commentBean10112.getContext().size() == 0) {
                    return;
                }
                // Only the two urgent-cost keys are read, and each value must parse as an int. The
                // minimum again-visit cost is requested next, so the door price arrives after
                // these values.
                for (int i = 0; i < commentBean10112.getContext().size(); i++) {
                    if (commentBean10112.getContext().get(i).getConfigKey().equals("order_pick_up_urgent_cost")) {
                        orderTimeTakePrice = Integer.parseInt(commentBean10112.getContext().get(i).getConfigValue());
                    }
                    if (commentBean10112.getContext().get(i).getConfigKey().equals("order_delivery_urgent_cost")) {
                        orderTimeSendPrice = Integer.parseInt(commentBean10112.getContext().get(i).getConfigValue());
                    }
                }
                Map<String, String> maps1 = new HashMap<>();
                maps1.put("serviceChildIndustry", mOrderBean.getServiceChildIndustry());
                maps1.put("merchantId", Config.getId() + "");
                getMvpPresenter().queryMinAgainCost(maps1);

                break;
            case 10191:
                // A null context gives a door price of 0. When a remote fee exists it gets its own
                // row and is added to the headline: 50.0 plus 15 shows ￥65.0.
                CommentBean<ConfigKeyBean> commentBean = (CommentBean<ConfigKeyBean>) object;
                if (commentBean.getContext() == null) {
                    orderDoorPrice = 0.00f;
                } else {
                    orderDoorPrice = commentBean.getContext().getMinCost();
                }
                mTvPrice.setText("￥" + orderDoorPrice);
                mTvPriceDialogFee.setText("￥" + orderDoorPrice);
                if (mOrderRemove > 0) {
                    mLayoutRemotePriceDialog.setVisibility(View.VISIBLE);
                    mTvRemotePriceDialog.setText("￥" + mOrderRemove);
                    mTvPrice.setText("￥" + (orderDoorPrice + mOrderRemove));
                }

                break;

            case 1005:
                // Replaces the tag entries in place; a null context keeps the old entries.
                TagsModel tagsModel = (TagsModel) object;
                if (tagsModel.getContext() == null) {
                    return;
                }
                mTagList.clear();
                mTagList.addAll(tagsModel.getContext());
                break;
        }
    }

    /**
     * Closes the loading dialog, shows the server message and hands the code to ErrorUtils.
     */
    @Override
    public void resultFailure(String msg, String code, int typeCode) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    /**
     * Adds the door price, the remote fee and the pick-up parts for the current selections, then
     * refreshes the fee detail rows. With rb_take1 and timing on, door 50, remote 15, send 20,
     * take 20 and urgent costs 10 and 10 give 125.0. A -1 price skips its branch, so the total
     * falls back to door price plus remote fee.
     */
    private void countPrice() {
        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 && orderTakePrice > -1) {
            orderPrice = orderDoorPrice + mOrderRemove + orderSendPrice + orderTakePrice;
            if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                orderPrice = orderDoorPrice + mOrderRemove + orderSendPrice + orderTakePrice + orderTimeTakePrice + orderTimeSendPrice;
            }
        } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2 && orderSendPrice > -1) {
            orderPrice = orderDoorPrice + mOrderRemove + orderSendPrice;
            if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
                orderPrice = orderDoorPrice + mOrderRemove + orderSendPrice + orderTimeSendPrice;
            }
        } else {
            orderPrice = orderDoorPrice + mOrderRemove;
        }
        mTvPrice.setText("￥" + orderPrice);
        // Detail rows show integer prices with .00 appended. rb_take2 hides the take row but still
        // writes both texts.
        if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1 && orderTakePrice > -1) {
            mLayoutTakePriceDialog.setVisibility(View.VISIBLE);
            mLayoutSendPriceDialog.setVisibility(View.VISIBLE);
            mTvTakePriceDialog.setText("￥" + orderTakePrice + ".00");
            mTvSendPriceDialog.setText("￥" + orderSendPrice + ".00");
        } else if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take2 && orderSendPrice > -1) {
            mLayoutTakePriceDialog.setVisibility(View.GONE);
            mLayoutSendPriceDialog.setVisibility(View.VISIBLE);
            mTvTakePriceDialog.setText("￥" + orderTakePrice + ".00");
            mTvSendPriceDialog.setText("￥" + orderSendPrice + ".00");
        } else {
            mLayoutTakePriceDialog.setVisibility(View.GONE);
            mLayoutSendPriceDialog.setVisibility(View.GONE);
        }
        // The timing row shows the sum of both urgent costs with rb_take1 and only the delivery
        // urgent cost otherwise.
        if (mRgTimingArrive.getCheckedRadioButtonId() == R.id.rb_timing_arrive1) {
            mLayoutTimingDialog.setVisibility(View.VISIBLE);
            if (mRgTake.getCheckedRadioButtonId() == R.id.rb_take1) {
                mTvTimingPriceDialog.setText("￥" + (orderTimeTakePrice + orderTimeSendPrice) + ".00");
            } else {
                mTvTimingPriceDialog.setText("￥" + orderTimeSendPrice + ".00");
            }
        } else {
            mLayoutTimingDialog.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏费用详情窗口
     */
    private void hideFeeDetailWindow() {
        // isShow and the panel's visibility change only when the slide-out ends, so the panel
        // stays visible while the animation plays.
        Animation valueAnimator = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_out_bottom);
        mLayoutPriceDialogBottom.startAnimation(valueAnimator);
        // The arrow drawable needs explicit bounds, because setCompoundDrawables draws nothing
        // without them.
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow_down);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, nav_up, null);
        valueAnimator.setAnimationListener(new Animation.AnimationListener() {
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
     * 显示费用详情窗口
     */
    private void showFeeDetailWindow() {
        // Showing flips isShow and the visibility at once, while the slide-in plays on the bottom
        // part of the panel.
        Animation valueAnimator = AnimationUtils.loadAnimation(mContext, R.anim.abc_slide_in_bottom);
        mLayoutPriceDialogBottom.startAnimation(valueAnimator);
        Drawable nav_up = getResources().getDrawable(R.drawable.ic_arrow_up);
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        mTvPriceDetail.setCompoundDrawables(null, null, nav_up, null);
        isShow = true;
        mLayoutPriceDialog.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled child leaves the address and reason as they
        // were.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQUEST_TAKE_ADDRESS:
                        // Stores the returned address id; the label only marks that an address was
                        // chosen.
                        mTakeId = data.getStringExtra("id");
                        mTvTakeInfo.setText("已选择");
                        break;
                    case RESULT_CODE_SUBFACE:
                        // The returned list replaces mTagList, and the first entry marked selected
                        // becomes the reason id and name. A list with no selection keeps the
                        // earlier reason.
                        mTagList = (List<TagsModel.TagsBean>) data.getSerializableExtra("data");
                        for (int i = 0; i < mTagList.size(); i++) {
                            if (mTagList.get(i).isSelect()) {
                                tagNameId = mTagList.get(i).getId();
                                tagName = mTagList.get(i).getName();
                                mTvType.setText(tagName);
                                break;
                            }
                        }
                        break;
                }

                break;
        }
    }

    /**
     * toolbar返回键监听。
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves like the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
