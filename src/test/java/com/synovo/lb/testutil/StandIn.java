package com.synovo.lb.testutil;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.synovo.backend.BackendServer;
import com.synovo.lb.R;
import com.synovo.lb.ShadowAutoZone;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.checkClick;

import java.io.IOException;
import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The backend stand-in, started once for the test JVM, and the app pointed at it through its own
 * settings: the stored api and gateway addresses that the login screen's environment switch writes,
 * the JVM's http proxy for the H5 host, and the Qiniu zone (ShadowAutoZone) for Qiniu uploads.
 */
public final class StandIn {

    private static BackendServer server;

    private StandIn() {
    }

    public static synchronized BackendServer server() {
        forgetLastClick();
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("the backend stand-in did not start", e);
            }
            server.useAsHttpProxy();
        }
        ShadowAutoZone.setUpHost(server.getBaseUrl());
        Context context = RuntimeEnvironment.getApplication();
        AppPreference.setAppUrl(context, server.getBaseUrl());
        AppPreference.setAppUrl2(context, server.getBaseUrl());
        ApiTestSupport.pointApiAt(server.getBaseUrl());
        return server;
    }

    /**
     * Signs a seeded merchant in through the login screen, as a user does (password abc12345), so
     * that the session is in Config and AppPreference as the app keeps it.
     *
     * @return the intent the login screen starts next (the home shell)
     */
    public static Intent signIn(String phone) {
        server();
        // the privacy terms were agreed on an earlier start (PushJobsTest follows a first start)
        AppPreference.setAgreePrivacyAgreement(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
        login.findViewById(R.id.btn_login).performClick();
        ShadowActivity shadow = shadowOf(login);
        ApiTestSupport.awaitMain(() -> shadow.peekNextStartedActivity() != null);
        // the login screen has finished itself: its window goes, so that nothing lays it out later
        login.getWindowManager().removeViewImmediate(login.getWindow().getDecorView());
        return shadow.getNextStartedActivity();
    }

    /**
     * checkClick keeps the time of the last accepted click in a static that outlives a test, while
     * each test's clock starts again: forget it, as a fresh process would.
     */
    private static void forgetLastClick() {
        try {
            Field last = checkClick.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("checkClick no longer keeps 'lastClickTime'", e);
        }
    }
}
