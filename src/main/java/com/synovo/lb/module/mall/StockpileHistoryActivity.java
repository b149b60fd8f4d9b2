/*
 * Shows the user's stockpile purchase records in a pull-to-refresh list, with an empty-state
 * layout when there are none. onCreate connects an adapter to this activity's own mList and sends
 * appStoreGoodsRecords to the presenter. The presenter answers through resultSuccess or
 * resultFailure, and both close the loading dialog and the pull indicator. A pull-down refresh
 * repeats the same request, and its result replaces the list contents.
 */
package com.synovo.lb.module.mall;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.TunhuoModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.personal.coupon.CouponPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@CreatePresenter(CouponPresenter.class)
public class StockpileHistoryActivity extends AbstractMvpAppCompatActivity<MainView, CouponPresenter> implements MainView, View.OnClickListener {

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;


    private StockpileHistoryAdapter mAdapter;

    /**
     * The adapter keeps this same instance, so the screen is updated by clearing and refilling it
     * here and then calling notifyDataSetChanged.
     */
    private List<TunhuoModel> mList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);

        // Fills the @FieldView fields, which are null until this call, so it must come before any
        // use of mListView or mLayoutNotData.
        ViewFind.bind(this);

        mTvTitle.setText("囤货记录");
        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();


        mAdapter = new StockpileHistoryAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();

        showLoadingDialog("");
        getMvpPresenter().appStoreGoodsRecords();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int code) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // Only the records response (code 1005) changes the list; any other code just ends the
        // loading state.
        if (code == 1005) {
            CommentBean bean = (CommentBean) object;

            // The empty view is shown first and hidden only when the payload is a non-empty list.
            // The list is cleared in both cases, so a refresh that returns nothing removes the old
            // rows.
            mLayoutNotData.setVisibility(View.VISIBLE);
            mList.clear();
            if (bean.getContext() != null && ((List<TunhuoModel>) bean.getContext()).size() != 0) {
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll((Collection<? extends TunhuoModel>) bean.getContext());
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void resultFailure(String message, String code, int requestCode) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, code);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClick(View v) {
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Refresh sends the full records request again; its result goes through resultSuccess,
            // which clears and refills the list.
            getMvpPresenter().appStoreGoodsRecords();
        }

        @Override
        public void onLoadMore() {
            // Load-more sends no request; it only stops its indicator.
            mListView.setPullLoadMoreCompleted();
        }
    }
}
