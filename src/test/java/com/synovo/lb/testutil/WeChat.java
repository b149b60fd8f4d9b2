package com.synovo.lb.testutil;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.synovo.lb.config.Config;
import com.synovo.lb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat app is absent here, so its answers reach the app only as WeChat sends them: the
 * response's bundle (resp.toBundle) with WeChat's token key, sent through the SDK's own message
 * channel to the app's WXEntryActivity.
 */
public final class WeChat {

    private WeChat() {
    }

    /** Sends the response as WeChat does and opens the WXEntryActivity it reaches. */
    public static WXEntryActivity returns(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + Config.weChatId;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !WXEntryActivity.class.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("WeChat's answer did not reach WXEntryActivity: " + intent);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }
}
