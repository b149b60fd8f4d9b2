/*
 * Shows the list of measurement orders and lets the user open one or start a new one. Each
 * onResume and each pull-to-refresh asks MeasurePresenter for the order list. The presenter
 * answers through the MainView callbacks requestLoading, resultSuccess and resultFailure.
 * resultSuccess refills orderList, the same list object the adapter was built with, so
 * notifyDataSetChanged is enough to redraw it. Tapping a row opens MeasureTaskDetailActivity with
 * that order's detail id, and the add image and add text both open MeasureAddTaskActivity.
 */
package com.synovo.lb.module.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MeasurePresenter.class)
public class MeasureActivity extends AbstractMvpAppCompatActivity<MainView, MeasurePresenter> implements MainView,
        View.OnClickListener {

    @FieldView(R.id.iv_measure_data_add)
    private ImageView mImgAdd;
    @FieldView(R.id.tv_add_new_data)
    private TextView mTvAdd;
    @FieldView(R.id.ll_no_measure_data)
    private LinearLayout mLayoutBottom;
    @FieldView(R.id.plv_measure_data_list)
    private PullLoadMoreRecyclerView mListView;

    public Intent mIntent;
    private MeasureTaskListAdapter mAdapter;
    /**
     * Shared with mAdapter by reference: it is cleared and refilled in place and never reassigned,
     * so the adapter always sees the current rows.
     */
    private List<OrderModel.OrderBean> orderList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_measure_data);

        // Fills the @FieldView fields from the layout set just above. They are null until this
        // runs, so it must come after setContentView and before any use of them.
        ViewFind.bind(this);

        mTvTitle.setText("测量数据");

        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());

        mAdapter = new MeasureTaskListAdapter(mContext, orderList);
        mListView.setAdapter(mAdapter);

        // The empty-state layout stays hidden until the first response decides whether there are
        // any orders.
        mLayoutBottom.setVisibility(View.GONE);

        mImgAdd.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);

        mAdapter.setOnItemButtonClickLitener(new MeasureTaskListAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {

                mIntent = new Intent(mContext, MeasureTaskDetailActivity.class);
                // position indexes orderList, which holds exactly the rows the adapter shows, so
                // the tapped row maps to that order's detail id.
                mIntent.putExtra("id", orderList.get(position).getOrderDetailsId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on every return to the screen, so an order added in MeasureAddTaskActivity shows
        // up when the user comes back.
        getMvpPresenter().getMeasureOrderList();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_measure_data_add:     //添加新测量订单
            case R.id.tv_add_new_data:
                mIntent = new Intent(mContext, MeasureAddTaskActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {

        // The toolbar Up arrow acts like the back key and closes this screen.
        onBackPressed();

        return super.onSupportNavigateUp();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int type) {

        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();

        // Old rows are dropped before the model is checked, so an empty or missing result leaves
        // an empty list.
        orderList.clear();

        OrderModel model = (OrderModel) object;

        // Empty state by default: show the no-data layout and hide the add image. Both flip back
        // only when the response holds at least one order; for example, a list of 3 orders hides
        // the empty layout, shows the add image and draws 3 rows.
        mLayoutBottom.setVisibility(View.VISIBLE);
        mImgAdd.setVisibility(View.GONE);

        if (model.getContext() != null && model.getContext().getList().size() != 0) {

            mLayoutBottom.setVisibility(View.GONE);
            mImgAdd.setVisibility(View.VISIBLE);

            orderList.addAll(model.getContext().getList());

            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resultFailure(String msg, String code, int type) {
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        ToastUtils.toast(this, msg);
    }

    /**
     * 刷新和加载更多
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            getMvpPresenter().getMeasureOrderList();
        }

        @Override
        public void onLoadMore() {
            // There is no paging: one request returns the whole list, so a load-more gesture is
            // ended at once.
            mListView.setPullLoadMoreCompleted();
        }
    }
}
