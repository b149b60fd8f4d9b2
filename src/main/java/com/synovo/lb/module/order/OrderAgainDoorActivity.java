/*
 * Shows a read-only list of second-visit records that arrive whole in the launching intent under
 * the "data" extra, in a pull-to-load list. Each row's button leads to the order detail screen via
 * the adapter's item-button listener, which is passed the row position. Rows whose id is empty or
 * "0" get a toast instead. Pull gestures fetch nothing and only end the loading state. The
 * presenter callbacks are empty because this screen issues no requests itself.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.AfterSaleBean;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.utils.StringUtils;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

public class OrderAgainDoorActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    private OrderAgainDoorAdapter mAdapter;

    /**
     * Replaced in onCreate by the intent extra; that same list object is handed to the adapter, so
     * click positions index the rows shown.
     */
    private List<AfterSaleBean> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);

        mTvTitle.setText("二次上门记录");
        // If the extra is absent this becomes null; the adapter then reports zero rows.
        mList = (List<AfterSaleBean>) getIntent().getSerializableExtra("data");

        // Starts idle, because the data is already complete when the screen opens.
        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();

        mAdapter = new OrderAgainDoorAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();

        mAdapter.setOnItemButtonClickLitener(new OrderAgainDoorAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(int position) {
                // An empty id or "0" cannot open a detail page, so the tap is rejected with a
                // toast.
                if (StringUtils.isStringEmpty(mList.get(position).getId()) || mList.get(position).getId().equals("0")) {
                    ToastUtils.toast(mContext, "查看失败");
                    return;
                }
                Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * 自定义上拉加载更多监听
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        /**
         * Both callbacks only stop the spinner, because there is no more data to load.
         */
        @Override
        public void onRefresh() {
            mListView.setPullLoadMoreCompleted();
        }


        @Override
        public void onLoadMore() {
            mListView.setPullLoadMoreCompleted();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Closes the screen first, then lets the superclass handle the up event.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {

    }

    @Override
    public void resultSuccess(Object result, int url) {

    }

    @Override
    public void resultFailure(String exception, String errorCode, int requestCode) {

    }
}
