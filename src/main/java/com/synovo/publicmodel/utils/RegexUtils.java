/*
 * Percent-encodes only the non-ASCII runs of a link, and checks that a password mixes letters and
 * digits.
 */
package com.synovo.publicmodel.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则相关
 */
public class RegexUtils {

    private static final Pattern NON_ASCII = Pattern.compile("[^\\x00-\\x7F]+");

    /**
     * 只编码链接里的中文等非 ASCII 字符, 链接本身的 / : ? & = 保持不变
     */
    public static String encode(String str, String charset) throws UnsupportedEncodingException {
        Matcher matcher = NON_ASCII.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            // Each non-ASCII run is swapped for its URLEncoder form, quoted so it is inserted
            // literally. With UTF-8, "a/中.png" becomes "a/%E4%B8%AD.png".
            matcher.appendReplacement(sb, Matcher.quoteReplacement(URLEncoder.encode(matcher.group(), charset)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    //密码必须同时包含字母和数字
    public static boolean isPassWord2(String password) {
        // "abc123" passes, while "abcdef", "123456" and null fail.
        return password != null && password.matches("^(?=.*[0-9])(?=.*[a-zA-Z]).*$");
    }
}
