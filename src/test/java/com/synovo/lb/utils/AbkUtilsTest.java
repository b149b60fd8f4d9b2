package com.synovo.lb.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The password travels as DataSign("password=…", timestamp, nonce); the backend reverses it.
 */
@RunWith(RobolectricTestRunner.class)
public class AbkUtilsTest {

    @Test
    public void encryptsThePasswordWithTheAppKeyAndAnIvFromTimestampAndNonce() {
        // worked out outside the app: AES-256-CBC, key Config.AppKey,
        // iv = first 16 hex chars of md5("1700000000000" + "1234567890123456") = "325dac723e54451b"
        assertEquals("8iATe4hC8JAYqcLTJNetpw==",
                AbkUtils.DataSign("password=abc123", "1700000000000", "1234567890123456"));
    }
}
