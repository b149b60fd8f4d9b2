package com.synovo.publicmodel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synovo.lb.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The sign every request carries in its headers; the backend computes the same over what it gets.
 * Expected values are MD5s worked out outside the app.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {

    private static final String TIMESTAMP = "1700000000000";
    private static final String NONCE = "1234567890123456";

    @Test
    public void signsSortedNonEmptyParamsThenKeyTimestampAndNonce() {
        // as verificationSmsCodeRequest builds it, plus an empty value that must be left out
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13800138000");
        params.put("code", "123456");
        params.put("remark", "");
        params.put("userAddressId", null);
        // "code=123456&phone=13800138000&key=…&timestamp=…&nonce=…"
        assertEquals("99D3A203B119FA820DEF2D23ACE8708D",
                CommonUtils.getSign(params, Config.AppKey, TIMESTAMP, NONCE));
        // no parameters (encryptCaptcha, qiNiuUpToken): "key=…&timestamp=…&nonce=…"
        assertEquals("CF1336FF7C66CF82446276AC85C90427",
                CommonUtils.getSign(null, Config.AppKey, TIMESTAMP, NONCE));
    }

    @Test
    public void signsObjectValuesOfJsonBodiesAsText() {
        // as updateProcessComplete sends it: a numeric id and Chinese text (UTF-8)
        Map<String, Object> params = new HashMap<>();
        params.put("infoId", 42L);
        params.put("product", "窗帘");
        params.put("factoryIntroduce", "");
        params.put("productImg", null);
        assertEquals("F5FB534041DB105F631905C922EA2D1D",
                CommonUtils.getSignObjJson(params, Config.AppKey, TIMESTAMP, NONCE));
    }

    @Test
    public void timestampIsNowInMillisAndNonceSixteenDigits() {
        long before = System.currentTimeMillis();
        long timestamp = Long.parseLong(CommonUtils.NumsTime());
        assertTrue(timestamp >= before && timestamp <= System.currentTimeMillis());
        assertTrue(CommonUtils.NumsRandom().matches("\\d{16}"));
    }
}
