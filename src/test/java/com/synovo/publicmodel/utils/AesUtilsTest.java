package com.synovo.publicmodel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.synovo.lb.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The captcha text of encryptCaptcha arrives AES encrypted with Config.AppKey and the vector of
 * the reply (ProcessAddActivity, ProcessEditActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class AesUtilsTest {

    @Test
    public void decryptsTheCaptchaWithTheAppKeyAndTheVectorOfTheReply() {
        // encrypted outside the app: AES-256-CBC, PKCS padding, key Config.AppKey, iv "a1b2c3d4e5f6a7b8"
        assertEquals("8Kq3", AesUtils.decrypt("gOvSZX+0Ij4wDOOj1Iz7iQ==", Config.AppKey, "a1b2c3d4e5f6a7b8"));
        // another vector does not give the text back
        assertNull(AesUtils.decrypt("gOvSZX+0Ij4wDOOj1Iz7iQ==", Config.AppKey, "0000000000000000"));
    }
}
