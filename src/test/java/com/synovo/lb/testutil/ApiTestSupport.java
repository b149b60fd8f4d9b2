package com.synovo.lb.testutil;

import com.synovo.lb.config.Config;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWork2;
import com.synovo.lb.http.NetWorkNew;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/**
 * What the network tests share: pointing the app's api and gateway clients at a local server, and
 * waiting for a Retrofit callback (delivered on the main looper) to arrive.
 */
public final class ApiTestSupport {

    public static final long TIMEOUT_MS = 20000;

    private ApiTestSupport() {
    }

    /**
     * Sets the api and gateway addresses in Config, as the login screen's environment switch does,
     * and drops the clients NetWork and NetWorkNew built earlier in this JVM (they read the address
     * only once, and the Robolectric sandbox keeps their statics from one test class to the next),
     * so the next request is built for this address.
     *
     * @param baseUrl e.g. "http://127.0.0.1:PORT/"
     */
    public static void pointApiAt(String baseUrl) {
        Config.setsBaseUrl(baseUrl);
        Config.setsBaseUrlNew(baseUrl);
        forgetClient(NetWork.class);
        forgetClient(NetWorkNew.class);
        forgetClient(NetWork2.class);
    }

    private static void forgetClient(Class<?> netWork) {
        try {
            Field urlPath = netWork.getDeclaredField("urlPath");
            urlPath.setAccessible(true);
            urlPath.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(netWork.getName() + " no longer caches its UrlPath in 'urlPath'", e);
        }
    }

    /**
     * Idles the main looper until {@code done} holds; fails after {@link #TIMEOUT_MS}.
     */
    public static void awaitMain(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("no callback on the main looper within " + TIMEOUT_MS + " ms");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted while waiting for a callback", e);
            }
        }
    }
}
