/*
 * Shows the invoiceable service and goods totals and sends the user on to invoice editing, invoice
 * records or a rules web page. On each resume the presenter is asked for the totals, and it
 * answers through requestLoading, resultSuccess or resultFailure. resultSuccess stores both costs
 * and the recharge-goods count in fields. Those fields and the settle types read from preferences
 * decide which amount is shown, whether service/goods radio tabs replace the title, and whether
 * the commit button appears. The commit click listener then reads the same fields to pick the
 * amount and kind it passes on.
 */
package com.synovo.lb.module.personal.invoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.InvoiceBean;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.personal.address.AddressPresenter;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

@CreatePresenter(AddressPresenter.class)
public class InvoiceActivity extends AbstractMvpAppCompatActivity<MainView, AddressPresenter>
        implements MainView {


    @FieldView(R.id.tv_account_fee)
    private TextView mTvPrice;
    @FieldView(R.id.layout_rule)
    private LinearLayout mLayoutRule;
    @FieldView(R.id.tv_change)
    private TextView mTvCommit;
    @FieldView(R.id.tv_remark)
    private TextView mTvRemark;


    /**
     * Both settle types default to 2 but are overwritten from preferences in onCreate. The code
     * only branches on the values 2 and 3.
     */
    int serviceSettleType = 2;
    int goodsSettleType = 2;

    /**
     * 总的可开发票服务费
     */
    private float serviceCost;
    /**
     * 总的可开发票商品费
     */
    private float goodsCost;
    /**
     * Filled from the query result. The radio tabs can appear only when it is zero, and so can the
     * commit button when the service settle type is not 2.
     */
    private int rechargeGoodsAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        ViewFind.bind(this);
        mTvRight.setText("开票记录");
        serviceSettleType = AppPreference.getServiceSettleType(mContext);
        goodsSettleType = AppPreference.getGoodsSettleType(mContext);
        mTvTitle.setText("发票中心");
        mRgTitle.setVisibility(View.GONE);
        // Stays hidden until resultSuccess finds from the settle types and totals that invoicing
        // is allowed.
        mTvCommit.setVisibility(View.GONE);
        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceRecordActivity.class);
                startActivity(intent);
            }
        });
        mLayoutRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("data", Config.abkRuleH5);
                startActivity(intent);
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, InvoiceEditActivity.class);
                // When either settle type is 3, the type decides instead of the tab. Service type
                // 3 sends goodsCost with kind 2, while service type 2 with goods type 3 sends
                // serviceCost with kind 1.
                if (serviceSettleType == 3 || goodsSettleType == 3) {
                    if (serviceSettleType == 3 || goodsSettleType != 3) {
                        intent.putExtra("data", goodsCost);
                        intent.putExtra("data2", 2);
                    } else {
                        intent.putExtra("data", serviceCost);
                        intent.putExtra("data2", 1);
                    }
                } else {
                    // Otherwise the checked tab decides: rb_1 maps to service (kind 1) and
                    // anything else to goods (kind 2).
                    if (mRgTitle.getCheckedRadioButtonId() == R.id.rb_1) {
                        intent.putExtra("data", serviceCost);
                        intent.putExtra("data2", 1);
                    } else {
                        intent.putExtra("data", goodsCost);
                        intent.putExtra("data2", 2);
                    }
                }
                startActivity(intent);
            }
        });
        // Switching tabs swaps the tax remark and shows the cost stored by the last resultSuccess,
        // so before the first result it shows 0.0.
        mRgTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_1:
                        mTvRemark.setText("1、开票税点为6%；");
                        mTvPrice.setText("" + serviceCost);
                        break;
                    case R.id.rb_2:
                        mTvRemark.setText("1、开票税点为13%；");
                        mTvPrice.setText("" + goodsCost);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the totals are refreshed after returning from invoice editing
        // or the records screen.
        getMvpPresenter().queryAbleInvoiceTotal();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int position) {
        hideLoadingDialog();
        // The cast expects a CommentBean whose context is an InvoiceBean. A null bean or context
        // leaves all fields and views unchanged.
        CommentBean bean = (CommentBean) o;
        if (bean != null) {
            if (bean.getContext() != null) {
                serviceCost = ((InvoiceBean) bean.getContext()).getServiceCost();
                goodsCost = ((InvoiceBean) bean.getContext()).getGoodsCost();
                rechargeGoodsAccount = ((InvoiceBean) bean.getContext()).getRechargeGoodsAccount();
                // Example: service type 2 with the tabs hidden shows serviceCost. Service type 2
                // with visible tabs and rb_2 checked, or service type 3, falls through and shows
                // goodsCost only if the goods type is 2; otherwise the price text is left as it
                // was.
                if (serviceSettleType == 2 && !(mRgTitle.getVisibility() == View.VISIBLE
                        && mRgTitle.getCheckedRadioButtonId() == R.id.rb_2)) {
                    mTvPrice.setText("" + serviceCost);
                } else {
                    if (goodsSettleType == 2) {
                        mTvPrice.setText("" + goodsCost);
                    }
                }
                // Tabs replace the title only when both types are 2 and rechargeGoodsAccount is 0,
                // and service type 2 enables commit either way. Otherwise, goods type 2 sets the
                // 13% remark and enables commit only for a zero recharge count.
                if (serviceSettleType == 2) {
                    if (goodsSettleType == 2 && rechargeGoodsAccount == 0) {
                        mRgTitle.setVisibility(View.VISIBLE);
                        mTvTitle.setVisibility(View.GONE);
                        mRbTitleLeft.setText("服务");
                        mRbTitleRight.setText("商品");
                    }
                    mTvCommit.setVisibility(View.VISIBLE);
                } else {
                    if (goodsSettleType == 2) {
                        mTvRemark.setText("1、开票税点为13%；");
                        if (rechargeGoodsAccount == 0) {
                            mTvCommit.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void resultFailure(String msg, String code, int position) {
        // Closes the dialog opened in requestLoading before showing the message and handing the
        // code to ErrorUtils.
        hideLoadingDialog();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Navigates back first, then still returns the superclass result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
