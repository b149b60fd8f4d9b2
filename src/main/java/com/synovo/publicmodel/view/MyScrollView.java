/*
 * Adds two switches to ScrollView. A listener receives the new vertical offset on every scroll
 * change, and a flag, when false, makes it take no part in touch handling.
 */
package com.synovo.publicmodel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView: 滚动时把纵向偏移报给 OnScrollListener; setIsScroll(false) 时不响应手指滑动
 * (让里面的地图等自己处理手势)。
 */
public class MyScrollView extends ScrollView {

    private OnScrollListener mOnScrollListener;
    private boolean isScroll = true;

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    public void setIsScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            // t is the new scrollY. This fires for scrolls set in code as well as for drags.
            mOnScrollListener.onScroll(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets touches pass on to the children instead of being taken for
        // scrolling.
        return isScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled it consumes no touches, so drags don't move it, but scrolls set in code
        // still do.
        return isScroll && super.onTouchEvent(ev);
    }
}
