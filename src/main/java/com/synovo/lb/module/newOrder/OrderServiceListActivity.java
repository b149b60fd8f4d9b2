/*
 * Lists installation orders related to an order id from the launching Intent, using OrderAdapter
 * over a list this activity owns. Tapping a row opens the detail screen. The "id" extra and the
 * "data" order id go to the presenter in onCreate and again on pull-to-refresh, and results arrive
 * in resultSuccess or resultFailure. Only request code 1019 is handled: on page 1 the list is
 * cleared, draft-box orders are filtered out, and the empty layout is shown whenever the resulting
 * list is empty.
 */
package com.synovo.lb.module.newOrder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.order.OrderAdapter;
import com.synovo.lb.module.order.OrderPresenter;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.CommentBean;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(OrderPresenter.class)
public class OrderServiceListActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    /**
     * Held by the adapter by reference; item clicks index it directly.
     */
    private List<OrderModel.OrderBean> mList = new ArrayList<>();
    private OrderAdapter mAdapter;
    /**
     * Never advanced in the shown code, so every successful response rebuilds the list from
     * scratch.
     */
    private int mPageNo = 1;
    int type;
    String mOrderId ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);
        // The title is fixed regardless of the type extra, which is only forwarded to the
        // presenter.
        mTvTitle.setText("安装订单");
        type = getIntent().getIntExtra("id", 0);
        mOrderId = getIntent().getStringExtra("data");
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter = new OrderAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);

        mAdapter.setOnItemClickLitener(new OrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent detailIntent = new Intent(mContext, OrderDetailNewActivity.class);
                detailIntent.putExtra("id", mList.get(position).getOrderDetailsId());
                // With CLEAR_TOP, if the detail screen is already in the task, the activities
                // above it are finished and that instance is reused instead of stacking another.
                detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(detailIntent);
            }
        });

        showLoadingDialog("");
        getMvpPresenter().showRelatedOrdersInstall(mOrderId, type);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mPageNo = 1;
            getMvpPresenter().showRelatedOrdersInstall(mOrderId, type);
        }

        @Override
        public void onLoadMore() {
            // Ends the load-more spinner at once, since no further page is requested.
            mListView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int requestCode) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        if (requestCode == 1019) {
            CommentBean t = (CommentBean) o;
            // Shows the empty layout first; its final visibility is settled after filtering below.
            if (mPageNo == 1) {
                mLayoutNotData.setVisibility(View.VISIBLE);
                mList.clear();
            }
            // A null context, a null list or an empty list leaves the cleared rows gone and the
            // empty layout visible.
            if (t.getContext() == null || ((OrderModel.OrderBean) t.getContext()).getList() == null || ((OrderModel.OrderBean) t.getContext()).getList().size() == 0) {
                mAdapter.notifyDataSetChanged();
            } else {
                for (int i = 0; i < ((OrderModel.OrderBean) t.getContext()).getList().size(); i++) {
                    // Skips draft-box orders; for example, 4 returned orders that are all drafts
                    // leave the list empty, so the empty layout stays visible.
                    if (((OrderModel.OrderBean) ((OrderModel.OrderBean) t.getContext()).getList().get(i)).getOrderFlowStatus() == AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                        continue;
                    }
                    mList.add((OrderModel.OrderBean) ((OrderModel.OrderBean) t.getContext()).getList().get(i));
                }
                mLayoutNotData.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void resultFailure(String message, String error, int requestCode) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // The toast shows the readable message, and the error code goes to ErrorUtils.
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this, error);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
