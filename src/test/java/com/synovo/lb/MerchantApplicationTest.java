/*
 * Checks which server hosts the application class selects: the defaults from the manifest's test
 * environment, and the ones the addresses stored in preferences select after onCreate runs again.
 */
package com.synovo.lb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.synovo.lb.config.Config;
import com.synovo.publicmodel.utils.AppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MerchantApplicationTest {

    @Test
    public void startsWithTheTestEnvironmentOfTheManifest() {
        // Robolectric creates the manifest's application class and runs its onCreate before the
        // test, so Fresco is already set up and the hosts are chosen.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MerchantApplication);
        assertTrue(Fresco.hasBeenInitialized());
        assertEquals("https://pre-api.vendor.example/", Config.getsBaseUrl());
        assertEquals("https://pre-gw.vendor.example/", Config.getsBaseUrlNew());
        assertEquals("http://pre-h5.vendor.example/", Config.getsBaseH5Url());
    }

    @Test
    public void storedAddressesSelectTheHosts() {
        MerchantApplication app = (MerchantApplication) RuntimeEnvironment.getApplication();
        AppPreference.setAppUrl(app, "http://127.0.0.1:8123/");
        AppPreference.setAppUrl2(app, "http://127.0.0.1:8124/");
        // onCreate is called again by hand because the hosts are read from preferences only when
        // it runs.
        app.onCreate();
        assertEquals("http://127.0.0.1:8123/", Config.getsBaseUrl());
        assertEquals("http://127.0.0.1:8124/", Config.getsBaseUrlNew());
        // A local stored address leaves the H5 host on its default.
        assertEquals("http://pre-h5.vendor.example/", Config.getsBaseH5Url());

        AppPreference.setAppUrl(app, "https://api.uat.vendor.example/");
        // An API address of the uat environment moves the H5 host to the matching uat one.
        app.onCreate();
        assertEquals("http://h5.uat.vendor.example/", Config.getsBaseH5Url());
    }
}
