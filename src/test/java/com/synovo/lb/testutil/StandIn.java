package com.synovo.lb.testutil;

import android.content.Context;

import com.synovo.backend.BackendServer;
import com.synovo.publicmodel.utils.AppPreference;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * The backend stand-in, started once for the test JVM, and the app pointed at it through its own
 * settings: the stored api and gateway addresses that the login screen's environment switch writes,
 * and the JVM's http proxy for the H5 host.
 */
public final class StandIn {

    private static BackendServer server;

    private StandIn() {
    }

    public static synchronized BackendServer server() {
        if (server == null) {
            try {
                server = BackendServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException("the backend stand-in did not start", e);
            }
            server.useAsHttpProxy();
        }
        Context context = RuntimeEnvironment.getApplication();
        AppPreference.setAppUrl(context, server.getBaseUrl());
        AppPreference.setAppUrl2(context, server.getBaseUrl());
        ApiTestSupport.pointApiAt(server.getBaseUrl());
        return server;
    }
}
