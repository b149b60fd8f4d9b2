/*
 * Maps blank values to display text: each format helper tests isStringEmpty and puts in its own
 * placeholder. getFormatNum drops a number's trailing zeros.
 */
package com.synovo.publicmodel.utils;

import java.text.DecimalFormat;

/**
 * Null-safe text helpers for what the screens show.
 */
public class StringUtils {

    public static boolean isStringEmpty(String str) {
        // Null, whitespace only, and the exact text "null" all count as empty, but " null" does
        // not.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }

    //空值显示为空串
    public static String formatString(String str) {
        return isStringEmpty(str) ? "" : str;
    }

    //空金额显示为0
    public static String formatString0(String str) {
        return isStringEmpty(str) ? "0" : str;
    }

    //空姓名显示为"无"
    public static String formatString2(String str) {
        return isStringEmpty(str) ? "无" : str;
    }

    //去掉多余的小数位: 120.0 -> 120, 120.50 -> 120.5
    public static String getFormatNum(double num) {
        // Rounds to at most two places, for example 3.14159 -> "3.14".
        return new DecimalFormat("0.##").format(num);
    }
}
