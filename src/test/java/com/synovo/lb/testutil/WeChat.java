package com.synovo.lb.testutil;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.synovo.lb.config.Config;
import com.synovo.lb.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat app is absent here, so its answers reach the app only as WeChat sends them: the
 * response's bundle (resp.toBundle) with WeChat's token key, sent through the SDK's own message
 * channel to the app's WXEntryActivity. A test that shares or binds puts WeChat on the device (its
 * package, signed with the certificate the SDK checks), so that the SDK hands WeChat what the app
 * sends, and reads it as WeChat receives it.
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

    /** Puts the WeChat app on the device, for this test. */
    public static void installed() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = MMessageActV2.MM_ENTRY_PACKAGE_NAME;
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        try {
            Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            wechat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** Waits for the request the app sends WeChat through the SDK, and reads it into {@code req} as WeChat does. */
    public static <T extends BaseReq> T sent(T req) {
        Intent[] toWeChat = new Intent[1];
        ApiTestSupport.awaitMain(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && MMessageActV2.MM_ENTRY_PACKAGE_NAME.equals(next.getComponent().getPackageName())) {
                    toWeChat[0] = next;
                }
            }
            return toWeChat[0] != null;
        });
        req.fromBundle(toWeChat[0].getExtras());
        return req;
    }

    /** WeChat's answer to a SendAuth request once the user agreed: the authorisation code. */
    public static SendAuth.Resp authorised(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        return resp;
    }
}
