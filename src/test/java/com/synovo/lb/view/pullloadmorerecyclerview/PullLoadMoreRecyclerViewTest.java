/*
 * Tests for PullLoadMoreRecyclerView paging, run inside a 480x800 activity with a listener that
 * only counts onRefresh and onLoadMore calls. setUp gives the list 30 rows of 100 px, so the 3000
 * px of content is much taller than the 800 px view and can scroll to an end. Each helper scrolls
 * or pulls and then idles the main looper, so that work the view posts runs before the next
 * assert. The tests check that a refresh or a load-more still in progress blocks new requests
 * until setPullLoadMoreCompleted is called.
 */
package com.synovo.lb.view.pullloadmorerecyclerview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synovo.lb.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The 26 list screens page through the server: a pull asks for page 1, reaching the end of the
 * list asks for the next page, and each answer ends the state with setPullLoadMoreCompleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PullLoadMoreRecyclerViewTest {

    private PullLoadMoreRecyclerView mList;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    /**
     * getItemCount reads this on every call, so changing it and then calling notifyDataSetChanged
     * and layout() makes the list longer: 60 rows give 6000 px of content.
     */
    private int mItems = 30;
    /**
     * The listener increments these counters; JUnit creates a new test instance for each test, so
     * every test starts at zero.
     */
    private int mRefreshes, mLoads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new PullLoadMoreRecyclerView(activity);
        FrameLayout root = new FrameLayout(activity);
        // This size matches the exact measure specs used in layout(), so the view and the measure
        // pass agree on 480x800.
        root.addView(mList, new FrameLayout.LayoutParams(480, 800));
        activity.setContentView(root);
        mList.setHasFixedSize(true);
        mList.setLinearLayout();
        mAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // Each row has a fixed height of 100 px, so the scroll range depends only on the
                // item count: 30 rows minus the 800 px view leave 2200 px to scroll.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return mItems;
            }
        };
        mList.setAdapter(mAdapter);
        mList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                mRefreshes++;
            }

            @Override
            public void onLoadMore() {
                mLoads++;
            }
        });
        // The first layout creates the rows; without it, scrollBy would have nothing to scroll.
        layout();
    }

    private void layout() {
        mList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mList.layout(0, 0, 480, 800);
        // Runs everything posted to the main looper, including the list's own scroll and layout
        // callbacks, before control returns to the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView recycler() {
        return mList.findViewById(R.id.recycler_view);
    }

    private void scrollToEnd() {
        // 100000 px is more than any content height in these tests (at most 6000 px), and
        // RecyclerView clamps the scroll at the last row.
        recycler().scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToTop() {
        recycler().scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 手指从列表顶部往下拉 400 像素再松开。转圈移到位后 SwipeRefreshLayout 才报刷新, 那段视图动画
     * 要真的绘制才会走完, 这里在松手后直接调它登记的监听, 与动画结束时一样。
     */
    private void pull() throws Exception {
        SwipeRefreshLayout swipe = mList.findViewById(R.id.swipe_refresh);
        long t = SystemClock.uptimeMillis();
        float x = 240;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        // The drag starts from the ACTION_DOWN at y=10 and moves from y=30 to y=410 in steps of 20
        // px, which makes 20 move events; the event time moves forward with y, and the release
        // comes at t+500.
        for (int y = 30; y <= 410; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 410, 0));
        // The listener is called only when the release left the layout refreshing, so a pull that
        // the view refused adds nothing to mRefreshes.
        if (swipe.isRefreshing()) {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pullRefreshesOnceAndBlocksLoadMoreUntilCompleted() throws Exception {
        pull();
        assertEquals(1, mRefreshes);

        // 刷新还没有结果时滑到底不加载更多
        scrollToEnd();
        // A refresh is still in progress, so reaching the end must not ask for a page.
        assertEquals(0, mLoads);

        // This ends the refresh state; scrollToTop is needed next because the swipe only starts a
        // refresh when the list is at its top.
        mList.setPullLoadMoreCompleted();
        scrollToTop();
        pull();
        assertEquals(2, mRefreshes);
    }

    @Test
    public void reachingTheEndLoadsTheNextPageOnceUntilCompleted() throws Exception {
        scrollToEnd();
        // The first time the list reaches its end it asks for one page and shows the load-more
        // footer.
        assertEquals(1, mLoads);
        assertEquals(View.VISIBLE, mList.findViewById(R.id.tv_load_more).getVisibility());

        // 这一页还没有结果: 再滑到底、回到顶下拉都不发请求
        recycler().scrollBy(0, -300);
        scrollToEnd();
        scrollToTop();
        pull();
        assertEquals(1, mLoads);
        assertEquals(0, mRefreshes);

        // 这一页来了: 列表变长, 再滑到底加载下一页
        mList.setPullLoadMoreCompleted();
        // Completing the page hides the footer again.
        assertEquals(View.GONE, mList.findViewById(R.id.tv_load_more).getVisibility());
        mItems = 60;
        mAdapter.notifyDataSetChanged();
        // The new rows must be laid out before the end of the list moves down to row 59; only then
        // does scrolling reach a new end and ask for page two.
        layout();
        scrollToEnd();
        assertEquals(2, mLoads);
    }
}
