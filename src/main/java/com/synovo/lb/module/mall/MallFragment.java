/*
 * Shows a paged list of mall goods. Once the activity is created, it sets up a pull-to-refresh
 * list backed by mList and asks the presenter for service info. The flag-1001 result supplies
 * mServiceId, and only then is the first page requested. Flag-1002 results either replace mList
 * (page 1) or append to it, and the adapter reads that list directly. mPageNo is the shared page
 * cursor: refresh sets it to 1, load-more increments it, and a failed later page moves it back.
 */
package com.synovo.lb.module.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.MallGoodsModel;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.module.main.MainView;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.basemvp.factory.CreatePresenter;
import com.synovo.publicmodel.basemvp.view.AbstractFragment;
import com.synovo.publicmodel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pairs this view with MallPresenter, whose getServiceInfo and getMallList are the only presenter
 * calls made here.
 */
@CreatePresenter(MallPresenter.class)
public class MallFragment extends AbstractFragment<MainView, MallPresenter> implements MainView {

    private View mView;

    public Intent mIntent;

    private PullLoadMoreRecyclerView mListView;
    private MallListAdapter mAdapter;
    private LinearLayout mLayoutNotData;
    private FrameLayout mLayoutList;
    private RelativeLayout mLayoutCar;
    private TextView mTvCarNum;
    /**
     * Backing list shared by reference with MallListAdapter, so clear() and addAll() here change
     * what the adapter shows; each change is followed by notifyDataSetChanged().
     */
    private List<MallGoodsModel.MallGoodsBean> mList = new ArrayList<>();
    /**
     * The page cursor starts at 1 and is sent with every list request; it is moved before the
     * request is made, not when the response arrives.
     */
    private int mPageNo = 1;
    private boolean isFirst = true;
    /**
     * Set from the flag-1001 result; until then it holds 0, which is what a refresh or load-more
     * made before that result sends.
     */
    private long mServiceId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in mView because the child views are looked up later, in onActivityCreated.
        mView = inflater.inflate(R.layout.fragment_mall, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLayoutList = (FrameLayout) mView.findViewById(R.id.fl_content);
        mLayoutNotData = (LinearLayout) mView.findViewById(R.id.ll_no_measure_data);
        mListView = (PullLoadMoreRecyclerView) mView.findViewById(R.id.plv_goods_list);
        // 购物车在本页布局所带的标题栏里
        mLayoutCar = (RelativeLayout) mView.findViewById(R.id.layout_car_count);
        // Shows the refresh indicator at once for the first load; every result and failure
        // callback ends it through setPullLoadMoreCompleted.
        mListView.setRefreshing(true);
        mListView.setHasFixedSize(true);
        mListView.setLinearLayout();
        mListView.setOnPullLoadMoreListener(new PullLoadMoreListener());
        // The adapter is given the same mList instance, so list changes made in resultSuccess
        // reach it without a new adapter.
        mAdapter = new MallListAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);

        mLayoutCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MallCartActivity.class);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemClickLitener(new MallListAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                // position is the index captured when the row was bound and is read against mList,
                // so it must still match the list at tap time.
                intent.putExtra("id", mList.get(position).getId());
                startActivity(intent);
            }
        });
        // Starts the chain: the goods list is requested only after this result comes back with
        // flag 1001.
        getMvpPresenter().getServiceInfo();
    }

    @Override
    public void requestLoading() {
        showLoadingDialog("");
    }

    @Override
    public void resultSuccess(Object mResult, int flag) {
        hideLoadingDialog();
        // Runs for every flag, so the pull or load-more spinner stops even when a result is
        // ignored.
        mListView.setPullLoadMoreCompleted();
        switch (flag) {
            case 1001: {
                UserModel mModel = (UserModel) mResult;
                // A null model or context leaves the layouts unchanged and requests no list.
                if (mModel != null && mModel.getContext() != null) {
                    mLayoutNotData.setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    mServiceId = mModel.getContext().getId();
                    getMvpPresenter().getMallList(mPageNo, mServiceId, "");
                }
                break;
            }
            case 1002: {
                MallGoodsModel model = (MallGoodsModel) mResult;
                // Page 1 is a replacement: the view switches to the no-data layout, hides the cart
                // and empties the list first. An empty or null first page therefore leaves the
                // no-data view showing.
                if (mPageNo == 1) {
                    mLayoutNotData.setVisibility(View.VISIBLE);
                    mLayoutList.setVisibility(View.GONE);
                    mLayoutCar.setVisibility(View.GONE);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                }
                if (model != null && model.getContext() != null && model.getContext().getList() != null) {
                    // An empty page returns before the layouts flip back; on page 1 that keeps the
                    // no-data view, and on a later page the list stays as it was.
                    if (model.getContext().getList().size() == 0) {
                        return;
                    }
                    mLayoutNotData.setVisibility(View.GONE);
                    mLayoutList.setVisibility(View.VISIBLE);
                    mLayoutCar.setVisibility(View.VISIBLE);
                    // Later pages append. For example, page 2 with 10 items added to 10 existing
                    // rows gives 20 rows.
                    mList.addAll(model.getContext().getList());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    public void resultFailure(String msg, String code, int flag) {
        hideLoadingDialog();
        mListView.setPullLoadMoreCompleted();
        // A failed later page is requested again by the next load-more.
        if (flag == 1002 && mPageNo > 1) {
            // Page 1 is never decremented, so a failed refresh simply retries page 1. A failed
            // load of page 3 sets mPageNo back to 2, and the next load-more asks for 3 again.
            mPageNo = mPageNo - 1;
        }
        ToastUtils.toast(getActivity(), msg);
    }

    /**
     * An inner class, so it can read and move the fragment's mPageNo and mServiceId.
     */
    class PullLoadMoreListener implements PullLoadMoreRecyclerView.PullLoadMoreListener {

        @Override
        public void onRefresh() {
            // Reset before the request so that the 1002 result takes the replace branch.
            mPageNo = 1;
            getMvpPresenter().getMallList(mPageNo, mServiceId, "");
        }


        @Override
        public void onLoadMore() {
            // Incremented before the request; resultFailure undoes it if that page fails.
            mPageNo = mPageNo + 1;
            getMvpPresenter().getMallList(mPageNo, mServiceId, "");
        }
    }

}
