package com.synovo.lb;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.Zone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The Qiniu SDK's default zone (an UploadManager made without a Configuration) looks its upload
 * host up over HTTPS in the Qiniu cloud, which is not there: the zone answers with the stand-in's
 * upload address instead (StandIn sets it), where the stand-in takes the form upload.
 */
@Implements(value = AutoZone.class, isInAndroidSdk = false)
public class ShadowAutoZone {

    private static volatile String sUpHost;

    /** The address the form uploads go to, e.g. http://127.0.0.1:port/ */
    public static void setUpHost(String url) {
        sUpHost = url;
    }

    @Implementation
    protected String upHost(String token, boolean useHttps, String frozenDomain) {
        return sUpHost;
    }

    @Implementation
    protected boolean preQuery(String token) {
        return sUpHost != null;
    }

    @Implementation
    protected void preQuery(String token, Zone.QueryHandler complete) {
        if (sUpHost != null) {
            complete.onSuccess();
        } else {
            complete.onFailure(-1);
        }
    }

    @Implementation
    protected void frozenDomain(String host) {
    }
}
