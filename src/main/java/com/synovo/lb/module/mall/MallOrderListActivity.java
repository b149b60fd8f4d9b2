/*
 * Shows mall orders in a paged, pull-to-refresh list and opens an order's detail screen when a row
 * is tapped. Page requests go to the presenter from onResume, pull-to-refresh and load-more. The
 * replies arrive in resultSuccess and resultFailure, which adjust mPageNo; the pull listener
 * shares that field. The adapter holds mDataList by reference, so changing that list and then
 * calling notifyDataSetChanged redraws the rows.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.bean.MallOrderModel;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.List;

@CreatePresenter(MallOrderPresenter.class)
public class MallOrderListActivity extends AbstractMvpAppCompatActivity<MainView, MallOrderPresenter> implements MainView {

    private MallOrderListAdapter mAdapter;

    /**
     * One-based number of the last requested page. It is set to 1 on refresh or resume, raised on
     * load-more, and stepped back when a later page comes back empty or fails.
     */
    private int mPageNo = 1;

    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;

    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;

    /**
     * The adapter keeps this same list instance, so it must be changed in place with clear and
     * addAll, never replaced.
     */
    private List<MallOrderModel.MallOrderBean> mDataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mall_order_list);
        //强制绑定FieldView
        ViewFind.bind(this);

        mTvTitle.setText("商品订单");

        // The refresh indicator shows straight away; resultSuccess and resultFailure stop it
        // through setPullLoadMoreCompleted.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new MallOrderListActivity.PullLoadMoreListener());
        mAdapter = new MallOrderListAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);

        //点击事件
        mAdapter.setOnItemClickLitener(new MallOrderListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, MallOrderDetailActivity.class);
                // The position indexes mDataList, the list the adapter draws, so the id belongs to
                // the tapped row.
                intent.putExtra("id", mDataList.get(position).getOrderDetailsId());
                startActivity(intent);
            }
        });
    }

    //刷新
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Starting again at page 1 makes resultSuccess clear the old rows before adding the
            // new ones.
            mPageNo = 1;
            getMvpPresenter().getMallOrderList(mPageNo,"");
        }

        @Override
        public void onLoadMore() {
            // The page number is raised before the reply arrives; the result callbacks lower it
            // again if the page is empty or the request fails.
            mPageNo = mPageNo + 1;
            getMvpPresenter().getMallOrderList(mPageNo,"");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first start, so it is also the initial load. It
        // reloads the list from page 1.
        mPageNo = 1;
        getMvpPresenter().getMallOrderList(mPageNo,"");
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");

    }

    @Override
    public void resultSuccess(Object o, int tag) {
        // The indicator and dialog close before the reply is examined, so they close whatever the
        // data turns out to be.
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();

        MallOrderModel mallOrderModel = (MallOrderModel) o;
        // Page 1 replaces the list; later pages append to it.
        if (mPageNo == 1) {
            mDataList.clear();
        }

        // A null model, a null context, a null list and an empty list all count as no data.
        if (mallOrderModel != null && mallOrderModel.getContext() != null && mallOrderModel.getContext().getList() != null && mallOrderModel.getContext().getList().size() != 0) {
            mDataList.addAll(mallOrderModel.getContext().getList());
            mAdapter.notifyDataSetChanged();
            mLayoutNotData.setVisibility(View.GONE);

        } else {
            //无数据
            if (mPageNo > 1) {
                // Example: load-more asks for page 3 and it is empty, so mPageNo returns to 2 and
                // the next load-more asks for page 3 again.
                mPageNo--;
            }
            mAdapter.notifyDataSetChanged();
            // The empty-state view appears only when nothing is loaded at all, not when an extra
            // page is merely empty.
            mLayoutNotData.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void resultFailure(String s, String errorCode, int tag) {
        mListView.setPullLoadMoreCompleted();
        hideLoadingDialog();
        // This is the same rollback as for an empty page, so a failed load-more is retried with
        // the same page number.
        if (mPageNo > 1) {
            mPageNo--;
        }
        ToastUtils.toast(mContext, s);
        ErrorUtils.errorCode(MallOrderListActivity.this, errorCode);
    }



    @Override
    public boolean onSupportNavigateUp() {
        // Goes back through onBackPressed, then still returns the super result to the toolbar.
        onBackPressed(); // 按照自己的逻辑去处理返回
        return super.onSupportNavigateUp();
    }
}
