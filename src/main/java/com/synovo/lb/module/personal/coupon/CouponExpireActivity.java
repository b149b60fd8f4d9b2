/*
 * Lists the user's expired coupons for viewing only. onCreate builds a MyCouponAdapter over
 * couponBeanList with selection checking turned off, shows the loading dialog and asks the
 * presenter for the expired list. resultSuccess refills couponBeanList, marks each entry disabled
 * and refreshes the adapter. resultFailure toasts the message and passes the code to ErrorUtils.
 */
package com.synovo.lb.module.personal.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 已过期优惠券
 */
@CreatePresenter(CouponPresenter.class)
public class CouponExpireActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {

    @FieldView(R.id.list)
    private ListView mListView;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;

    private List<CouponModel.CouponBean> couponBeanList = new ArrayList<>();
    private MyCouponAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_select_list);
        ViewFind.bind(this);
        mTvTitle.setText("已过期优惠券");
        mAdapter = new MyCouponAdapter(mContext, couponBeanList);
        mAdapter.setIsSelectCheck(false);
        mListView.setAdapter(mAdapter);
        // The dialog is shown directly here, and both result callbacks hide it.
        showLoadingDialog("");
        getMvpPresenter().getMyExpireCouponsList();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object resultdata, int type) {
        hideLoadingDialog();
        if (type == 1001) {
            CouponModel cModel = (CouponModel) resultdata;
            // Here getContext() is the coupon list itself. Null or size 0 shows the empty-state
            // layout.
            if (cModel == null || cModel.getContext() == null || cModel.getContext().size() == 0) {
                mLayoutNotData.setVisibility(View.VISIBLE);
            } else {
                mLayoutNotData.setVisibility(View.GONE);
                // The list object handed to the adapter in onCreate is cleared and refilled, not
                // replaced.
                couponBeanList.clear();
                couponBeanList.addAll(cModel.getContext());
                // Every entry gets setDisable(true) before the adapter is notified, so the flag is
                // already set when rows are drawn.
                for (int i = 0; i < couponBeanList.size(); i++) {
                    couponBeanList.get(i).setDisable(true);
                }
                mAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void resultFailure(String resultParam, String code, int tag) {
        hideLoadingDialog();
        ToastUtils.toast(mContext, resultParam);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
