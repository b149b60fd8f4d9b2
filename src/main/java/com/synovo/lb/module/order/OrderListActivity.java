/*
 * Shows a paged list of orders filtered by one of five status tabs and opens an order's detail
 * screen on tap or asks the presenter to settle it on a button press. A single parameter map
 * carries pageSize, set once, plus pageNo and tab, which are rewritten before every list request
 * from onResume, tab changes, pull-to-refresh, load-more and settlement success. Responses arrive
 * in resultSuccess: page 1 replaces the shown list, later pages append, and an empty or failed
 * later page steps the page number back so the next load-more asks for it again.
 */
package com.synovo.lb.module.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.AbstractMvpAppCompatActivity;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.http.ErrorUtils;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.utils.ToastUtils;
import com.synovo.publicmodel.utils.findview.FieldView;
import com.synovo.publicmodel.utils.findview.ViewFind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//订单列表
@CreatePresenter(OrderDetailPresenter.class)
public class OrderListActivity extends AbstractMvpAppCompatActivity<MainView, OrderDetailPresenter> implements MainView, RadioGroup.OnCheckedChangeListener {
    //刷新加载控件
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListView;
    //订单合同列表数据集合
    private List<OrderModel.OrderBean> mList=new ArrayList<>();
    //订单合同Adapter
    private OrderAdapter mAdapter;

    @FieldView(R.id.rg_record_type)
    private RadioGroup mRgOrderType;
    //null数据布局
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    @FieldView(R.id.tv_not_data)
    private TextView mTvNotData;
    //页码
    private int mPageNo=1;
    /**
     * Shared request parameters; because the same map is reused, pageNo and tab must be put before
     * each getOrderList call or the previous values are sent.
     */
    private Map<String, String> map = new HashMap<>();
    /**
     * Index of the selected tab, 0 to 4; it stays 0 until a tab is checked, so the first load in
     * onResume asks for tab 0.
     */
    private int mOrderTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        ViewFind.bind(this);
        map.put("pageSize", Config.pageSize + "");
        // 进入时显示刷新状态
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        mAdapter = new OrderAdapter(mContext,mList);
        mListView.setAdapter(mAdapter);

        mRgOrderType.setOnCheckedChangeListener(this);

        mAdapter.setOnItemClickLitener(new OrderAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(mContext,OrderDetailNewActivity.class);
                // Positions are read from mList, which resultSuccess fills in place before
                // notifying the adapter.
                intent.putExtra("id",mList.get(position).getOrderDetailsId());
                startActivity(intent);
            }
        });
        mAdapter.setOnBtnClickLitener(new OrderAdapter.OnBtnClickLitener() {
            @Override
            public void onItemClick( int position) {
                getMvpPresenter().settlementOrder(mList.get(position).getOrderDetailsId());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns, page 1 of the current tab is requested again.
        mPageNo = 1;
        map.put("pageNo", mPageNo + "");
        map.put("tab", mOrderTab + "");
        getMvpPresenter().getOrderList(map);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        mPageNo = 1;
        map.put("pageNo", mPageNo + "");
        // Each known tab id maps to a fixed tab index and reloads page 1; an unmatched id sends no
        // request.
        switch (i) {
            case R.id.rb_tab_not_confirm: //待确认
                mOrderTab=0;
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_to_be_dispatch: //待派单
                mOrderTab=1;
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_progress://进行中
                mOrderTab=2;
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_progress2://服务中
                mOrderTab=3;
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
            case R.id.rb_tab_complete: //完成
                mOrderTab=4;
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object baseModel, int requestType) {
        hideLoadingDialog();
        // Ends the pull or load-more indicator for any response, before the request type is
        // inspected.
        mListView.setPullLoadMoreCompleted();
        switch (requestType) {
            case 1001://获取合同订单
                OrderModel model = (OrderModel) baseModel;
                // On page 1 the list is cleared and the no-data layout shown first; it is hidden
                // only when items arrive, so an empty page 1 leaves the empty layout on screen.
                if (mPageNo == 1) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mList.clear();
                }
                if(model.getContext() == null || model.getContext().getList() == null || model.getContext().getList().size() == 0){
                    // An empty later page undoes the increment from onLoadMore; for example, an
                    // empty page 3 sets mPageNo back to 2, so the next load-more asks for page 3
                    // again.
                    if (mPageNo > 1) {
                        mPageNo--;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                mLayoutNotData.setVisibility(View.GONE);
                mList.addAll(model.getContext().getList());
                mAdapter.notifyDataSetChanged();
                break;
            case 1007: //合同订单结算
                ToastUtils.toast(mContext,"结算成功！");
                // After a settlement succeeds, page 1 of the current tab is reloaded so the
                // settled order shows its new state.
                mPageNo=1;
                map.put("pageNo", mPageNo + "");
                map.put("tab", mOrderTab + "");
                getMvpPresenter().getOrderList(map);
                break;
        }
    }

    @Override
    public void resultFailure(String message, String errorCode, int requestType) {
        mListView.setPullLoadMoreCompleted();
        // Only a failed list request steps the page number back, mirroring the empty-page case in
        // resultSuccess; settlement failures leave paging unchanged.
        if (requestType == 1001 && mPageNo > 1) {
            mPageNo--;
        }
        hideLoadingDialog();
        ToastUtils.toast(mContext, message);
        ErrorUtils.errorCode(this,errorCode);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        //刷新
        @Override
        public void onRefresh() {
            mPageNo = 1;
            map.put("pageNo", mPageNo + "");
            map.put("tab", mOrderTab+ "");
            getMvpPresenter().getOrderList(map);
        }
        //加载更多
        @Override
        public void onLoadMore() {
            // The page number is advanced before the request; resultSuccess or resultFailure steps
            // it back when that page turns out empty or fails.
            mPageNo = mPageNo+1;
            map.put("pageNo", mPageNo + "");
            map.put("tab", mOrderTab+ "");
            getMvpPresenter().getOrderList(map);
        }
    }
}
