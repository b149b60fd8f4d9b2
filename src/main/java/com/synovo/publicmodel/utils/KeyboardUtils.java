/*
 * Detects the soft keyboard by comparing the window's visible frame with the root view's height on
 * each global layout pass. It calls the listener only when that height changes.
 */
package com.synovo.publicmodel.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘
 */
public class KeyboardUtils {

    public interface OnSoftInputChangedListener {
        /**
         * @param height 软键盘高度, 收起时为 0
         */
        void onSoftInputChanged(int height);
    }

    /**
     * 软键盘弹出或收起(高度变化)时回调
     */
    public static void registerSoftInputChangedListener(final Activity activity, final OnSoftInputChangedListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        // A one-element array lets the anonymous listener update the last height. Starting from
        // the current height means the state at registration is never reported.
        final int[] lastHeight = {getSoftInputHeight(contentView)};
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = getSoftInputHeight(contentView);
                if (height != lastHeight[0]) {
                    lastHeight[0] = height;
                    listener.onSoftInputChanged(height);
                }
            }
        });
    }

    //内容区底部被遮住的高度
    private static int getSoftInputHeight(View contentView) {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int delta = Math.max(0, contentView.getRootView().getHeight() - rect.bottom);
        // Gaps no taller than the navigation bar count as no keyboard. With a 130 px bar, a 130 px
        // gap gives 0 and an 840 px gap gives 840.
        return delta > getNavBarHeight(contentView) ? delta : 0;
    }

    private static int getNavBarHeight(View view) {
        Resources res = view.getResources();
        // Looks the system dimen up by name. If the platform has none, the bar counts as 0 px and
        // any gap counts as keyboard.
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId != 0 ? res.getDimensionPixelSize(resId) : 0;
    }
}
