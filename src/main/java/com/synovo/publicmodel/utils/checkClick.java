/*
 * Throttles clicks across the whole app with one static timestamp. A click counts only when a full
 * second has passed since the last counted one.
 */
package com.synovo.publicmodel.utils;

import android.os.SystemClock;

/**
 * 防止重复点击
 */
public class checkClick {

    //两次有效点击的最小间隔
    private static final long MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Starting at -1000 lets the first call pass even within a second of boot.
     */
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * @return 距上次有效点击已超过 1 秒时为 true(并记为新的有效点击), 否则 false
     */
    public static boolean isClickEvent() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
