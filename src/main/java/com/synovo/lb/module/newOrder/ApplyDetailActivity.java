/*
 * Shows a fixed list of acceptance records passed in as a serialized list under the "data" extra.
 * Nothing is fetched: the pull listener ends each refresh or load-more at once, and the MainView
 * callbacks are left empty.
 */
package com.synovo.lb.module.newOrder;

import android.os.Bundle;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderReviewModel;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

/**
 * 验收记录
 */
@CreatePresenter(OrderPresenter.class)
public class ApplyDetailActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView
{

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    /**
     * This initial empty list is replaced in onCreate by whatever the Intent carries.
     */
    private List<OrderReviewModel.OrderReviewBean> mList = new ArrayList<>();
    private ApplyDetailAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);
        mTvTitle.setText("验收记录");

        // This is an unchecked cast, so the caller must put a serializable list of
        // OrderReviewModel.OrderReviewBean under "data".
        mList = (List<OrderReviewModel.OrderReviewBean>) getIntent().getSerializableExtra("data");

        // The refresh indicator is turned off and loading is marked complete up front, because the
        // whole list is already in hand.
        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mAdapter = new ApplyDetailAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mListView.setPullLoadMoreCompleted();
    }

    /**
     * Both callbacks only end the pull gesture, so pulling never changes mList or the adapter.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener
    {
        @Override
        public void onRefresh()
        {
            mListView.setPullLoadMoreCompleted();
        }

        @Override
        public void onLoadMore()
        {
            mListView.setPullLoadMoreCompleted();

        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading()
    {

    }

    @Override
    public void resultSuccess(Object result, int resultCode)
    {

    }

    @Override
    public void resultFailure(String message, String errorCode, int resultCode)
    {

    }
}
