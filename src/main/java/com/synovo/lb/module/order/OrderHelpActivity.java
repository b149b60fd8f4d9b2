/*
 * Shows the help actions for one order (compensation claim, urging, complaint, another visit,
 * after-sale request, mall add-on) and decides in onCreate which of them are visible from the
 * order type, flow status, business type, service child type and order date read from the
 * launching intent. Clicks in onClick first pass a click guard, then a permission check that
 * applies only to accounts with a master user id above zero, and then either open another screen
 * or ask the presenter for data. Presenter results come back through resultSuccess keyed by
 * request type: the claim list decides whether a new claim screen may open, and a successful urge
 * closes this screen.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.mall.add.MallApplyAddActivity;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.TimeUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

//订单-帮助页面
@CreatePresenter(OrderDetailPresenter.class)
public class OrderHelpActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.tv_help_compasetion)
    private TextView tvCompasation;

    @FieldView(R.id.tv_help_reminder)
    private TextView tvReminder;

    @FieldView(R.id.tv_help_other)
    private TextView tvOther;

    @FieldView(R.id.layout_again)
    private LinearLayout mLayoutAgain;

    @FieldView(R.id.layout_after)
    private LinearLayout mLayoutAfter;

    @FieldView(R.id.layout_mall_add)
    private LinearLayout mLayoutMallAdd;

    /**
     * Reused for each outgoing navigation; every click branch that navigates creates a fresh
     * Intent.
     */
    private Intent mIntent;
    String mOrderId;
    int mOrderType;
    OrderModel.OrderBean mOrderBean;
    /**
     * Only forwarded unchanged to the another-visit screen.
     */
    int mOrderRemove;
    /**
     * Holds the claim list from the last claim-list response, sorted newest first.
     */
    List<AfterSaleBean> mPaymentBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_help);
        ViewFind.bind(this);
        mOrderId = getIntent().getStringExtra("id");
        mOrderType = getIntent().getIntExtra("type", 0);
        mOrderBean = (OrderModel.OrderBean) getIntent().getSerializableExtra("data");
        mOrderRemove = getIntent().getIntExtra("data2", 0);

        mTvTitle.setText(R.string.title_name_help);

        // Goods orders show the compensation entry only when delivered and not a replenishment
        // order, and leave the reminder at its layout default; every other order type hides the
        // reminder and decides compensation from the service child type and nexus type instead.
        if ((mOrderType == AbkEnums.OrderTypeEnum.GOODS.getValue())) {
            if (mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DELIVERED.getValue() && mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.REPLENISHMENT.getValue()) {
                tvCompasation.setVisibility(View.VISIBLE);
            }
        } else {
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()) {
                tvCompasation.setVisibility(View.VISIBLE);
            } else {
                tvCompasation.setVisibility(View.GONE);
                // Any occurrence of the character 1 in the nexus type string enables compensation,
                // so a list-like value such as "1,3" qualifies as well as "1".
                if (!StringUtils.isStringEmpty(mOrderBean.getNexusType()) && mOrderBean.getNexusType().contains("1")) {
                    tvCompasation.setVisibility(View.VISIBLE);
                }
            }
            tvReminder.setVisibility(View.GONE);
        }

        tvReminder.setOnClickListener(this);
        tvCompasation.setOnClickListener(this);
        tvOther.setOnClickListener(this);
        mLayoutAgain.setOnClickListener(this);
        mLayoutAfter.setOnClickListener(this);
        mLayoutMallAdd.setOnClickListener(this);

        if (mOrderBean != null) {
            // Another visit is offered for completed or in-service orders that are not themselves
            // another-visit or after-sale orders, which stops a follow-up order from spawning
            // further follow-ups.
            if ((mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.COMPLETED.getValue()
                    || mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue())
                    && mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()
                    && mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()) {
                mLayoutAgain.setVisibility(View.VISIBLE);
            }

            if (mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AFTER.getValue()
                    && mOrderBean.getOrderBusinessType() != AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue()
                    && mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.INSTALL.getValue()
                    && mOrderBean.getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.COMPLETED.getValue()) {
                mLayoutAfter.setVisibility(View.VISIBLE);
            }

            // 超过一年不显示售后申请
            if (TimeUtils.getTimeSpanByNow(mOrderBean.getDate(), 86400000) > 365) {
                mLayoutAfter.setVisibility(View.GONE);
            }
            // Elapsed time in hours, using 3600000 ms units, alongside the day-based check above.
            long timeSpanByNow = TimeUtils.getTimeSpanByNow(mOrderBean.getDate(), 3600000);
            // For the QX service child type this block decides after-sale visibility by itself and
            // overrides both rules above: 10 hours after the order date the entry is shown even if
            // the order is not completed, and 30 hours after it the entry is hidden.
            if (mOrderBean.getServiceChildType() == AbkEnums.MeasureTypeEnum.QX.getValue()) {
                if (timeSpanByNow > 24) {
                    mLayoutAfter.setVisibility(View.GONE);
                } else {
                    mLayoutAfter.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // When the guard returns false, the click is ignored.
        if (!checkClick.isClickEvent()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_help_reminder://催单
                // The permission list is checked only when the master user id is above zero;
                // accounts whose id is zero or less skip every permission check in this method.
                if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:goods:order:urge")) {
                    ToastUtils.toast(mContext, "你没有访问权限");
                    return;
                }
                getMvpPresenter().hurryOrder(mOrderId);
                break;
            case R.id.tv_help_other://投诉
                // Complaints use a goods or a service permission string depending on the order
                // type, and both paths open the same screen with type 2 and the order type as
                // extra data.
                if (mOrderType == AbkEnums.OrderTypeEnum.GOODS.getValue()) {
                    if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:goods:order:apply:complain")) {
                        ToastUtils.toast(mContext, "你没有访问权限");
                        return;
                    }
                } else {
                    if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:apply:complain")) {
                        ToastUtils.toast(mContext, "你没有访问权限");
                        return;
                    }
                }
                mIntent = new Intent(mContext, OrderCompasenteActivity.class);
                mIntent.putExtra("id", mOrderId);
                mIntent.putExtra("type", 2);
                mIntent.putExtra("data", mOrderType);
                startActivity(mIntent);
                break;
            case R.id.tv_help_compasetion://理赔
                if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:apply:payment")) {
                    ToastUtils.toast(mContext, "你没有访问权限");
                    return;
                }
                // Claims are refused more than 30 days after the order date; for example, an order
                // dated 31 days ago gets the expiry toast and no request is sent. Otherwise the
                // claim list is fetched and resultSuccess decides whether to open the claim
                // screen.
                if (TimeUtils.getTimeSpanByNow(mOrderBean.getDate(), 86400000) > 30) {
                    ToastUtils.toast(mContext, "抱歉，您已错过理赔申请时效，如果您有相关疑问，可联系在线客服！");
                    return;
                }
                getMvpPresenter().getPaymentList(mOrderId);
                break;
            case R.id.layout_again://再上门
                if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:apply:again:service")) {
                    ToastUtils.toast(mContext, "你没有访问权限");
                    return;
                }
                mIntent = new Intent(mContext, ApplyAgainDoorActivity.class);
                mIntent.putExtra("data", mOrderBean);
                mIntent.putExtra("data2", mOrderRemove);
                startActivity(mIntent);
                break;
            case R.id.layout_after://售后申请
                if (AppPreference.getMasterUserId(mContext) > 0 && !AppPreference.getPermission(mContext).contains("v1:subAccount:service:order:apply:service")) {
                    ToastUtils.toast(mContext, "你没有访问权限");
                    return;
                }
                // Opens the same screen as complaints and claims, with type 3 selecting the
                // after-sale request.
                mIntent = new Intent(mContext, OrderCompasenteActivity.class);
                mIntent.putExtra("id", mOrderId);
                mIntent.putExtra("type", 3);
                startActivity(mIntent);
                break;
            case R.id.layout_mall_add://商城增购申请
                mIntent = new Intent(mContext, MallApplyAddActivity.class);
                mIntent.putExtra("id", mOrderId);
                // Contact name and phone are joined with no separator, and the address follows on
                // a new line.
                mIntent.putExtra("data", mOrderBean.getContactName() + mOrderBean.getContactPhone() + "\n" + mOrderBean.getAddress());
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object baseModel, int requestType) {
        hideLoadingDialog();
        switch (requestType) {
            case 1048: //申请理赔列表
                // Response to the claim-list request from the compensation click; a null or empty
                // list means no earlier claim exists, so the claim screen (type 1) opens at once.
                CommentBean<List<AfterSaleBean>> beanList = (CommentBean) baseModel;
                if (beanList.getContext() == null || beanList.getContext().size() == 0) {
                    mIntent = new Intent(mContext, OrderCompasenteActivity.class);
                    mIntent.putExtra("id", mOrderId);
                    mIntent.putExtra("type", 1);
                    mIntent.putExtra("data", mOrderType);
                    startActivity(mIntent);
                } else {
                    mPaymentBeanList.clear();
                    // The field now refers to the response's own list, which the sort below
                    // reorders in place.
                    mPaymentBeanList = beanList.getContext();
                    // 按创建时间倒序
                    Collections.sort(mPaymentBeanList, new Comparator<AfterSaleBean>() {
                        @Override
                        public int compare(AfterSaleBean o1, AfterSaleBean o2) {
                            // Arguments are swapped so larger creation times come first, putting
                            // the newest claim at index 0.
                            return Long.compare(o2.getGmtCreated(), o1.getGmtCreated());
                        }
                    });
                    // Only the newest claim is checked: a handle status of 0 blocks a new claim
                    // with a toast, while any other status opens the claim screen just as the
                    // empty-list case does.
                    if (mPaymentBeanList.get(0).getHandleStatus() == 0) {
                        ToastUtils.toast(mContext, "您当前有未处理完的申请理赔");
                    } else {
                        mIntent = new Intent(mContext, OrderCompasenteActivity.class);
                        mIntent.putExtra("id", mOrderId);
                        mIntent.putExtra("type", 1);
                        mIntent.putExtra("data", mOrderType);
                        startActivity(mIntent);
                    }
                }
                break;
            case 1019: //催单
                ToastUtils.toast(mContext, "催单成功!");
                // After a successful urge the help screen closes itself.
                finish();
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int requestType) {
        hideLoadingDialog();
        // Every failure only shows the server message; no state here is rolled back.
        ToastUtils.toast(mContext, message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
