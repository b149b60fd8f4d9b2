/*
 * Shows the signed-in user's coupon exchange history in a pull-to-refresh list. onCreate binds the
 * views, hands mListAll to a CouponExchangeAdapter and asks the presenter for the records. The
 * answer comes back through the MainView callbacks: resultSuccess refills that same list in place,
 * and resultFailure reports the error. Both callbacks end the refresh indicator that onCreate
 * starts before the request goes out.
 */
package com.synovo.lb.module.personal.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.CouponExChangeModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换记录
 */
@CreatePresenter(CouponPresenter.class)
public class CouponExchangeActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView {


    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;

    /**
     * Page counter that starts at 1. The pull listener sets it back to 1 on refresh and increments
     * it on load more.
     */
    private int mPageNo = 1;
    private List<CouponExChangeModel.CouponExChangeBean> mListAll = new ArrayList<>();
    private CouponExchangeAdapter mCouponExchangeAdapter;
    public Intent mIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_exchange);
        // Runs after setContentView and before the first use of the @FieldView fields mListView
        // and mLayoutNotData just below.
        ViewFind.bind(this);
        mTvTitle.setText("兑换记录");

        // Starts the refresh indicator for the first load. resultSuccess or resultFailure stops
        // it.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());

        // The adapter keeps a reference to mListAll itself, not a copy. Changes made to mListAll
        // and followed by notifyDataSetChanged are what the list shows.
        mCouponExchangeAdapter = new CouponExchangeAdapter(mContext, mListAll);
        mListView.setAdapter(mCouponExchangeAdapter);
        // The user id is turned into a string by concatenation. The reply is handled in
        // resultSuccess, which acts only on type 1001.
        getMvpPresenter().getExchangeCouponsList("" + AppPreference.getUserId(mContext));
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            // Refresh goes back to the first page and stops the pull indicator.
            mPageNo = 1;
            mListView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore() {
            mPageNo++;
            mListView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object resultdata, int type) {
        // Stops the spinner for every reply, whatever its type, before the type is checked.
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        if (type == 1001) {
            CouponExChangeModel cModel = (CouponExChangeModel) resultdata;
            // A null model, a null context, a null list and a list of size 0 all count as no data
            // and show the empty-state layout.
            if (cModel == null || cModel.getContext() == null || cModel.getContext().getList() == null || cModel.getContext().getList().size() == 0) {
                mLayoutNotData.setVisibility(View.VISIBLE);
            } else {
                mLayoutNotData.setVisibility(View.GONE);
                // Cleared and refilled instead of reassigned, because the adapter reads this exact
                // list object.
                mListAll.clear();
                mListAll.addAll(cModel.getContext().getList());
                mCouponExchangeAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void resultFailure(String resultParam, String code, int tag) {
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        // The server's message is toasted first, then the code goes to ErrorUtils.errorCode.
        ToastUtils.toast(mContext, resultParam);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation acts like the back button before the superclass result is returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
