/*
 * Fragment form of the measurement order list, with the same data flow as MeasureActivity. It
 * loads orders from MeasurePresenter on each onResume and on pull-to-refresh, and fills orderList
 * in place from resultSuccess. Row taps go to MeasureTaskDetailActivity and add taps go to
 * MeasureAddTaskActivity. Unlike the activity, it looks up its views by hand inside the inflated
 * root and uses getActivity() as the Context.
 */
package com.synovo.lb.module.measure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MeasurePresenter.class)
public class MeasureFragment extends AbstractFragment<MainView, MeasurePresenter> implements
        MainView,View.OnClickListener {

    /**
     * Root view kept from onCreateView. onActivityCreated finds all child views inside it, so it
     * must be set before that callback.
     */
    private View mView;
    private ImageView mImgAdd;
    private PullLoadMoreRecyclerView mListView;
    private LinearLayout mLayoutBottom;
    private TextView mTvAdd;

    public Intent mIntent;
    private MeasureTaskListAdapter mAdapter;
    /**
     * Same list object the adapter holds; it is cleared and refilled, never reassigned.
     */
    private List<OrderModel.OrderBean> orderList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_measure_data, container, false);

        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up here rather than in onCreateView. onResume follows this callback in
        // the fragment lifecycle, so mListView and mAdapter exist before the first load is
        // requested.
        mLayoutBottom = (LinearLayout) mView.findViewById(R.id.ll_no_measure_data);
        mTvAdd = (TextView) mView.findViewById(R.id.tv_add_new_data);
        mImgAdd = (ImageView) mView.findViewById(R.id.iv_measure_data_add);
        mListView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.plv_measure_data_list);

        mListView.setRefreshing(false);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());

        mAdapter = new MeasureTaskListAdapter(getActivity(),orderList);
        mListView.setAdapter(mAdapter);

        mLayoutBottom.setVisibility(View.GONE);

        mImgAdd.setOnClickListener(this);
        mTvAdd.setOnClickListener(this);

        mAdapter.setOnItemButtonClickLitener(new MeasureTaskListAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {

                mIntent = new Intent(getActivity(),MeasureTaskDetailActivity.class);
                // position indexes orderList, so the tapped row maps to that order's detail id.
                mIntent.putExtra("id",orderList.get(position).getOrderDetailsId());
                startActivity(mIntent);
            }
        });
    }

    @Override
    public void onResume() {
        // Refreshes every time the fragment resumes, so orders created in MeasureAddTaskActivity
        // appear on return.
        getMvpPresenter().getMeasureOrderList();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_measure_data_add:     //添加新测量订单
            case R.id.tv_add_new_data:
                mIntent = new Intent(getActivity(),MeasureAddTaskActivity.class);
                startActivity(mIntent);
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int type) {

        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();

        // Cleared first, so a result with no orders or a null context shows no rows.
        orderList.clear();

        OrderModel model = (OrderModel) object;

        // Defaults to the empty state; only a non-empty list hides the no-data layout and shows
        // the add image.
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
        ToastUtils.toast(getActivity(), msg);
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
            // No paging: one request returns the whole list, so load-more is ended at once.
            mListView.setPullLoadMoreCompleted();
        }
    }
}
