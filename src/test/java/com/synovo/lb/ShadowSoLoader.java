package com.synovo.lb;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM has no Android native libraries for SoLoader to unpack: Fresco's SoLoader.init puts
 * SoLoader in test mode instead, before MerchantApplication goes on.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
