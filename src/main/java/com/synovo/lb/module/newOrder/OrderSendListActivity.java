/*
 * Shows pickup and delivery orders related to an order id passed in the launching Intent, using
 * OrderSendAdapter over a list this activity owns. onCreate reads the "id" extra as a type code,
 * which picks the title and is sent to the presenter along with the "data" order id. The presenter
 * answers through resultSuccess or resultFailure. A success with request code 1019 or 1244
 * rebuilds the list without draft-box orders and then notifies the adapter. Pull-to-refresh
 * repeats the same request, while load-more only stops its spinner.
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
public class OrderSendListActivity extends AbstractMvpAppCompatActivity<MainView, OrderPresenter> implements MainView {
    @FieldView(R.id.list)
    private PullLoadMoreRecyclerView mListViewSend;
    @FieldView(R.id.layout_not_data)
    private LinearLayout mLayoutNotData;
    /**
     * Shared with the adapter by reference. Any change here must be followed by
     * notifyDataSetChanged.
     */
    private List<OrderModel.OrderBean> mListSend = new ArrayList<>();
    private OrderSendAdapter mAdapterSend;
    /**
     * In the shown code this is reset to 1 on refresh and never incremented, so every success
     * clears the list first.
     */
    private int mPageNoSend = 1;
    int type;
    String mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler);
        ViewFind.bind(this);
        // The type code defaults to 0 when absent. Codes 9, 10, 11, 2, 3 and 4 set a title; any
        // other code leaves the title unchanged.
        type = getIntent().getIntExtra("id", 0);
        mOrderId = getIntent().getStringExtra("data");
        if (type == 9) {
            mTvTitle.setText("待接单");
        } else if (type == 10) {
            mTvTitle.setText("待取货");
        } else if (type == 11) {
            mTvTitle.setText("待送货");
        } else if (type == 2) {
            mTvTitle.setText("取货订单");
        } else if (type == 3) {
            mTvTitle.setText("送货订单");
        } else if (type == 4) {
            mTvTitle.setText("取送订单");
        }
        // Shows the refresh indicator at once. Both result callbacks end it through
        // setPullLoadMoreCompleted.
        mListViewSend.setRefreshing(true);
        mListViewSend.setHasFixedSize(true);
        mListViewSend.setLinearLayout();
        mListViewSend.setOnPullLoadMoreListener(new PullLoadMoreSendListener());
        mAdapterSend = new OrderSendAdapter(mContext, mListSend);
        mListViewSend.setAdapter(mAdapterSend);

        mAdapterSend.setOnItemClickLitener(new OrderSendAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(mContext, OrderMapActivity.class);
                // The position indexes mListSend because the adapter holds this same list.
                intent.putExtra("id", mListSend.get(position).getOrderDetailsId());
                startActivity(intent);//地图
            }
        });

        // Both result callbacks hide this dialog.
        showLoadingDialog("");
        //请求相关订单
        getMvpPresenter().showRelatedOrdersInstall(mOrderId, type);
    }


    class PullLoadMoreSendListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {
        @Override
        public void onRefresh() {
            mPageNoSend = 1;
            getMvpPresenter().showRelatedOrdersInstall(mOrderId, type);
        }

        @Override
        public void onLoadMore() {
            // Completes at once, because no further page is requested.
            mListViewSend.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object o, int requestCode) {
        hideLoadingDialog();
        mListViewSend.setPullLoadMoreCompleted();
        if (requestCode == 1019 || requestCode == 1244) {
            CommentBean t = (CommentBean) o;
            // On page 1 the empty layout is shown and the list is cleared before the response is
            // examined. The empty layout is hidden again only if items arrive.
            if (mPageNoSend == 1) {
                mLayoutNotData.setVisibility(View.VISIBLE);
                mListSend.clear();
            }
            // A null context, a null list or an empty list all count as no data. The adapter is
            // still notified so that the cleared rows disappear.
            if (t.getContext() == null || ((OrderModel.OrderBean) t.getContext()).getList() == null || ((OrderModel.OrderBean) t.getContext()).getList().size() == 0) {
                mAdapterSend.notifyDataSetChanged();
            } else {
                mLayoutNotData.setVisibility(View.GONE);
                for (int i = 0; i < ((OrderModel.OrderBean) t.getContext()).getList().size(); i++) {
                    // Skips draft-box orders; for example, 3 returned orders with one draft add 2
                    // rows.
                    if (((OrderModel.OrderBean) ((OrderModel.OrderBean) t.getContext()).getList().get(i)).getOrderFlowStatus() != AbkEnums.OrderFlowStatusEnum.DRAFT_BOX.getValue()) {
                        mListSend.add((OrderModel.OrderBean) ((OrderModel.OrderBean) t.getContext()).getList().get(i));
                    }
                }
                // If every returned order was a draft, the list is still empty, so the empty
                // layout is shown again.
                if (mListSend.isEmpty()) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                }
                mAdapterSend.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void resultFailure(String message, String error, int requestCode) {
        hideLoadingDialog();
        mListViewSend.setPullLoadMoreCompleted();
        ToastUtils.toast(mContext, message);
        // The toast shows the readable message, and the error code is passed separately to
        // ErrorUtils.
        ErrorUtils.errorCode(this, error);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
