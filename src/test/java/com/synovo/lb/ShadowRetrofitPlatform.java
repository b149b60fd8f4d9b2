package com.synovo.lb;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * On a device Retrofit hands its callbacks to the main thread; on the JVM it takes its plain
 * platform and calls them on OkHttp's threads. Under Robolectric the main looper is there, so the
 * callbacks go to it as on a device. An answer that arrives after its test has ended is dropped, as
 * the answer of a closed app is: it would reach screens of a finished test while the next one
 * sets up.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    private static volatile int sTestRun;

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        int run = sTestRun;
        return command -> handler.post(() -> {
            if (run == sTestRun) {
                command.run();
            }
        });
    }

    @Resetter
    public static void reset() {
        sTestRun++;
    }
}
