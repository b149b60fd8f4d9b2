/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and turns two gestures into listener calls. A
 * pull-down calls onRefresh, and scrolling down until the last item is visible calls onLoadMore.
 * The flags isRefresh and isLoadMore decide which gesture may fire. Whichever request starts sets
 * its flag, and both flags block the other gesture until setPullLoadMoreCompleted clears them.
 */
package com.synovo.lb.view.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.synovo.lb.R;

/**
 * 列表: 下拉刷新(onRefresh), 往上滑到最后一项时加载更多(onLoadMore, 底部显示"正在加载更多")。
 * 刷新或加载更多进行中不再发起另一次; 请求有了结果(成功或失败)后由调用方
 * setPullLoadMoreCompleted() 结束, 才能再次刷新或加载。
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mLoadMoreView;
    private PullLoadMoreListener mPullLoadMoreListener;
    /**
     * True from a pull-down or setRefreshing(true) until the request ends; it blocks load-more.
     */
    private boolean isRefresh = false;
    /**
     * True from the moment load-more fires until setPullLoadMoreCompleted; it blocks refresh and
     * any further load-more.
     */
    private boolean isLoadMore = false;

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public PullLoadMoreRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end here, so the child views exist before any setter is called.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pull_load_more_recycler, this, true);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLoadMoreView = findViewById(R.id.tv_load_more);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 正在加载更多时不刷新
                if (isLoadMore || mPullLoadMoreListener == null) {
                    // The spinner is hidden at once, because SwipeRefreshLayout shows it by itself
                    // when the user pulls.
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                isRefresh = true;
                mPullLoadMoreListener.onRefresh();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 只看往上滑(dy > 0), 摆放列表时的 onScrolled(0, 0) 不算
                if (dy <= 0 || isRefresh || isLoadMore || mPullLoadMoreListener == null
                        || !isLastItemVisible()) {
                    return;
                }
                // The flag is set before the listener is called, so the scroll events that keep
                // arriving can't start a second load.
                isLoadMore = true;
                mLoadMoreView.setVisibility(VISIBLE);
                mPullLoadMoreListener.onLoadMore();
            }
        });
    }

    private boolean isLastItemVisible() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        // Only a LinearLayoutManager or a subclass can answer. Without setLinearLayout or another
        // such manager, load-more never fires, and an empty list also gives false.
        if (!(layoutManager instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // With 20 items, position 19 on screen gives true and position 18 gives false.
        return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == adapter.getItemCount() - 1;
    }

    //竖向列表
    public void setLinearLayout() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    //显示或收起下拉刷新的转圈; 显示期间视作正在刷新
    public void setRefreshing(boolean refreshing) {
        // Setting the flag together with the spinner keeps load-more off while a refresh started
        // from code is running.
        isRefresh = refreshing;
        mSwipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        mPullLoadMoreListener = listener;
    }

    //这次刷新或加载更多结束
    public void setPullLoadMoreCompleted() {
        // Clears both flags whichever request was running, then hides both the spinner and the
        // footer.
        isRefresh = false;
        isLoadMore = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mLoadMoreView.setVisibility(GONE);
    }
}
