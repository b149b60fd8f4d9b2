/*
 * Parses the map returned by the sign-in call into fields that the login code reads. resultStatus
 * is taken as it is. The result string is split on "&", and each part is split at its first "=".
 * Only four known keys are stored, so other keys are dropped and a repeated key keeps its last
 * value.
 */
package com.synovo.publicmodel.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝 AuthTask.authV2 返回的结果: resultStatus, result, memo 三项;
 * result 为 a=b&c=d 的串, 其中有 result_code, auth_code, alipay_open_id, user_id。
 * resultStatus 为 "9000" 且 result_code 为 "200" 表示授权成功。
 */
public class AuthResult {

    private String resultStatus;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;
    private String userId;

    /**
     * @param removeBrackets 为 true 时去掉 result 各项值两端的引号(有的版本返回 auth_code="xxx")
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // With no result string, only resultStatus is set.
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int index = pair.indexOf('=');
            // An index of 0 or -1 skips parts with an empty key or no "=". Values may contain "=",
            // because only the first one splits.
            if (index <= 0) {
                continue;
            }
            String key = pair.substring(0, index);
            String value = pair.substring(index + 1);
            // auth_code="A1" gives A1. A value that is a single quote mark is kept, because
            // stripping needs at least two characters.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            switch (key) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                case "alipay_open_id":
                    alipayOpenId = value;
                    break;
                case "user_id":
                    userId = value;
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }

    public String getUserId() {
        return userId;
    }
}
