/*
 * Shows a read-only list of after-sale records received in the launching intent, and opens an
 * order's detail screen from a record's button. onCreate binds the views, wraps the intent list in
 * OrderAfterSaleAdapter, and registers a pull listener that ends refresh and load-more straight
 * away, so the list never changes here. The MainView callbacks do nothing.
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderAfterSaleListActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter>
        implements MainView {

    private List<AfterSaleBean> mList = new ArrayList<>();
    private OrderAfterSaleAdapter mAdapter;

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);

        mTvTitle.setText("售后记录");

        // The sender must put a Serializable List of AfterSaleBean under "data". If the extra is
        // absent, mList becomes null and the adapter shows no rows.
        mList = (List<AfterSaleBean>) getIntent().getSerializableExtra("data");

        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mAdapter = new OrderAfterSaleAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        // Both gestures are ended at once in the listener below, because all the data comes from
        // the intent.
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();

        mAdapter.setOnItemButtonClickLitener(new OrderAfterSaleAdapter.OnItemButtonClickListener() {
            @Override
            public void onClick(int position) {
                // A record can be opened only when its apply details id is non-empty and not "0".
                // Otherwise a failure toast is shown.
                if (!StringUtils.isStringEmpty(mList.get(position).getApplyDetailsId())
                        && !mList.get(position).getApplyDetailsId().equals("0")) {
                    Intent intent = new Intent(mContext, OrderDetailNewActivity.class);
                    intent.putExtra("id", mList.get(position).getApplyDetailsId());
                    // The bean is cast to Serializable so it can travel as an extra, together with
                    // its id and the "data2" flag set to true.
                    intent.putExtra("data", (Serializable) mList.get(position));
                    intent.putExtra("data2", true);
                    startActivity(intent);
                } else {
                    ToastUtils.toast(mContext, "查看失败");
                }
            }
        });
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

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
        // Up navigation behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * These MainView callbacks are left empty, so presenter results cause no change on this
     * screen.
     */
    @Override
    public void requestLoading() {
    }

    @Override
    public void resultFailure(String msg, String code, int requestCode) {
    }

    @Override
    public void resultSuccess(Object object, int requestCode) {
    }
}
