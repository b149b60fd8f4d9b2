package com.synovo.lb;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * On a device Retrofit hands its callbacks to the main thread; on the JVM it takes its plain
 * platform and calls them on OkHttp's threads. Under Robolectric the main looper is there, so the
 * callbacks go to it as on a device. An answer that arrives after its test has ended is dropped, as
 * the answer of a closed app is: it would reach screens of a finished test while the next one
 * sets up. Each test has its own application, and the tests make their clients anew (ApiTestSupport
 * .pointApiAt), so a client's answers belong to the application it was made under.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        Application app = RuntimeEnvironment.getApplication();
        return command -> handler.post(() -> {
            if (app == RuntimeEnvironment.getApplication()) {
                command.run();
            }
        });
    }
}
