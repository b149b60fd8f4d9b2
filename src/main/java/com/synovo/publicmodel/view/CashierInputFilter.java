/*
 * Checks each edit by building the text it would produce and matching it whole against a
 * digits-with-optional-decimal pattern. The constructor sets how many decimals the pattern allows.
 */
package com.synovo.publicmodel.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额、尺寸输入框的过滤: 只收数字和一个小数点, 小数点后最多两位。
 * 一次输入或粘贴会让内容越界时整段不收; 删除总是放行。
 */
public class CashierInputFilter implements InputFilter {

    private final Pattern mPattern;

    public CashierInputFilter() {
        this(2);
    }

    //decimals: 小数点后最多几位
    protected CashierInputFilter(int decimals) {
        mPattern = Pattern.compile("\\d*(\\.\\d{0," + decimals + "})?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // An empty source is a deletion, so it is always let through.
        if (start == end) {
            return null;
        }
        // The text before the edit, then the new characters, then the text after the replaced
        // range. Typing "5" after "12.34" gives "12.345", which fails and is dropped, while a lone
        // "." passes.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        return mPattern.matcher(result).matches() ? null : "";
    }
}
