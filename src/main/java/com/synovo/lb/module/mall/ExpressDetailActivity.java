/*
 * Shows the shipment records for one mall order, whose id comes from the "id" extra.
 * getMallExpressList is called on every onResume and on pull-to-refresh, and the reply in
 * resultSuccess replaces the whole list. An empty or missing reply keeps the entries already
 * shown. Load-more only stops the indicator, since there is no paging. Tapping a record opens
 * MallExpressLogActivity with that record's tracking info, carrier name and number.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.ExpressModel;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MallOrderPresenter.class)
public class ExpressDetailActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView {
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    private ExpressDetailAdapter mAdapter;
    private List<ExpressModel.ExpressBean> mList = new ArrayList<>();
    /**
     * Starts as an empty string and takes whatever the "id" extra holds. It is sent unchanged with
     * each list request.
     */
    private String mOrderId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);
        mTvTitle.setText("物流详情");
        mOrderId = getIntent().getStringExtra("id");
        // The refresh indicator shows at once, because the first request is only sent in onResume.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mAdapter = new ExpressDetailAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter.setOnItemClickLitener(new ExpressDetailAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext,MallExpressLogActivity.class);
                intent.putExtra("data", (Serializable) mList.get(position).getInfo());
                intent.putExtra("data2",mList.get(position).getExpressName());
                intent.putExtra("data3",mList.get(position).getExpressNum());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here also refreshes the list each time the user comes back from
        // MallExpressLogActivity.
        getMvpPresenter().getMallExpressList(mOrderId);
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            getMvpPresenter().getMallExpressList(mOrderId);
        }

        @Override
        public void onLoadMore() {
            // Only one page exists, so load-more just ends the indicator it started.
            mListView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object object, int requestCode) {
        hideLoadingDialog();
        // Both the success and failure paths stop the pull indicator, or it would keep spinning.
        mListView.setPullLoadMoreCompleted();
        ExpressModel model = (ExpressModel) object;
        // An empty reply returns before clearing, so the entries from the last good load stay on
        // screen.
        if (model.getContext() == null || model.getContext().size() == 0)
            return;
        mList.clear();
        mList.addAll(model.getContext());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void resultFailure(String msg, String errorCode, int requestCode) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        ToastUtils.toast(mContext, msg);
        ErrorUtils.errorCode(this, errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
