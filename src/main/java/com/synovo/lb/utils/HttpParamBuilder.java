/*
 * Accumulates key=value pairs into one query string.
 */
package com.synovo.lb.utils;

/**
 * 按添加顺序拼接查询串 k1=v1&k2=v2; 值原样拼接, 需要编码的由调用方先编码。
 */
public class HttpParamBuilder {

    private final StringBuilder mParams = new StringBuilder();

    public HttpParamBuilder add(String key, String value) {
        if (mParams.length() > 0) {
            mParams.append('&');
        }
        // A null value is added as an empty one: add("a","1").add("b",null) builds "a=1&b=".
        mParams.append(key).append('=').append(value == null ? "" : value);
        return this;
    }

    public String build() {
        return mParams.toString();
    }
}
