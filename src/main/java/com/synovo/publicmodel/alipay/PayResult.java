/*
 * Pulls the status code out of a raw pay result string and ignores the other parts.
 */
package com.synovo.publicmodel.alipay;

/**
 * 支付宝 PayTask.pay 返回的结果串: resultStatus={9000};memo={...};result={...}
 * resultStatus 为 "9000" 表示支付成功(最终以服务端通知为准)。
 */
public class PayResult {

    private String resultStatus;

    public PayResult(String rawResult) {
        String prefix = "resultStatus={";
        // "resultStatus={9000};memo={}" gives "9000". Null input, a missing prefix or no closing
        // "}" leave the status null.
        int start = rawResult == null ? -1 : rawResult.indexOf(prefix);
        if (start < 0) {
            return;
        }
        start += prefix.length();
        int end = rawResult.indexOf('}', start);
        if (end >= 0) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
