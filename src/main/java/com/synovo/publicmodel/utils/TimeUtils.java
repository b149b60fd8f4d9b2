/*
 * Formats millisecond timestamps as text in the device's time zone, and counts the whole units
 * between a timestamp and now.
 */
package com.synovo.publicmodel.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化, 时间都是毫秒时间戳
 */
public class TimeUtils {

    //日期
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    //时分
    public static final String TIME_FORMAT2 = "HH:mm";
    //默认: 日期加时分
    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";
    //日期、星期、时分
    private static final String WEEK_FORMAT = "yyyy-MM-dd EEEE HH:mm";

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_FORMAT);
    }

    public static String millis2String(long millis, String pattern) {
        // A new formatter on each call means no SimpleDateFormat is shared between threads.
        // Locale.CHINA makes EEEE print Chinese weekday names.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    //例: 2024-05-08 星期三 09:30
    public static String millisWeek(long millis) {
        return millis2String(millis, WEEK_FORMAT);
    }

    public static long getNowMills() {
        return System.currentTimeMillis();
    }

    /**
     * @param unit 单位的毫秒数, 如一天 86400000
     * @return 与现在相隔多少个单位(不足一个单位的部分舍去)
     */
    public static long getTimeSpanByNow(long millis, int unit) {
        // abs treats past and future alike. A timestamp 36 hours away with unit 86400000 gives 1,
        // and a unit of 0 throws ArithmeticException.
        return Math.abs(System.currentTimeMillis() - millis) / unit;
    }
}
