/*
 * Tests push messages from device registration to what the user sees. Agreeing to the terms in
 * PrivateDialog records consent and lets push registration start; the test answers the register
 * callback with a device token, checks that the token is in Config, and checks that the next
 * sign-in stores it as the merchant's pushId on the server. The other tests check that declining
 * the terms closes the launcher, that MipushActivity restores the saved token and opens a screen
 * based on messageType, and that a chat message becomes a notification which opens
 * MainTableActivity.
 */
package com.synovo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.PrivateDialog;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.AppPreference;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.udesk.UdeskSDKManager;
import cn.udesk.callback.IUdeskNewMessage;
import cn.udesk.model.MsgNotice;

/**
 * Push: the device's registration, opening a notification, and chat messages shown as
 * notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Test
    public void receivePushNotifications() {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.server();
        // the first start asks for the privacy terms; agreeing starts push
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms instanceof PrivateDialog);
        // btn_commit is the button that agrees to the terms, as the consent check on the next line
        // shows.
        terms.findViewById(R.id.btn_commit).performClick();
        assertTrue(AppPreference.hasAgreePrivacyAgreement(app));
        // Registration starts only after consent and not at once, so the test polls until
        // PushAgent has a register callback.
        ApiTestSupport.awaitMain(() -> PushAgent.getInstance(app).getRegisterCallback() != null);
        // Umeng answers the registration with the device token, as its SDK does
        PushAgent.getInstance(app).getRegisterCallback().onSuccess("umeng-device-u1");
        assertEquals("umeng-device-u1", Config.getsClientId());

        // the next login binds the device to the merchant
        StandIn.signIn("13800000001");
        // Binding the device happens after login and not at once, so the test polls the merchant
        // row until its pushId holds the token given above.
        ApiTestSupport.awaitMain(() -> "umeng-device-u1".equals(StandIn.server().row("merchants", "phone", "13800000001").get("pushId")));
    }

    @Test
    public void declinedTermsCloseTheLauncherWithoutPush() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // btn_cancel declines the terms: the activity finishes and no consent is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(login.isFinishing());
        assertFalse(AppPreference.hasAgreePrivacyAgreement(login));
    }

    @Test
    public void openANotification() {
        StandIn.signIn("13800000001");
        String token = AppPreference.getToken(RuntimeEnvironment.getApplication());
        // Config's token is cleared, so the assert that follows proves MipushActivity loads the
        // token again from AppPreference.
        Config.setsToken(""); // the app process was gone when the notification is tapped

        MipushActivity click = Robolectric.buildActivity(MipushActivity.class).setup().get();
        assertEquals(token, Config.getsToken());
        // messageType "2" opens OrderDetailNewActivity and passes orderDetailsId "880002" as the
        // "id" extra.
        click.onMessage(notification("{\"messageType\":\"2\",\"orderDetailsId\":\"880002\"}"));
        Intent order = shadowOf(click).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("880002", order.getStringExtra("id"));

        // any other message opens the home screen
        click = Robolectric.buildActivity(MipushActivity.class).setup().get();
        // messageType "6" is not handled on its own, so it falls through to MainActivity.
        click.onMessage(notification("{\"messageType\":\"6\"}"));
        assertEquals(MainActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatMessageNotifications() throws Exception {
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, StandIn.signIn("13800000001")).setup().get();
        // the chat SDK hands a new message to the listener the home page registered
        Field listener = UdeskSDKManager.class.getDeclaredField("mNewMessage");
        listener.setAccessible(true);
        MsgNotice notice = new MsgNotice();
        Field content = MsgNotice.class.getDeclaredField("content");
        content.setAccessible(true);
        content.set(notice, "您好，订单已安排师傅上门");
        ((IUdeskNewMessage) listener.get(UdeskSDKManager.getInstance())).onNewMessage(notice);

        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted for the one message, and its text is the message
        // content.
        assertEquals(1, shadowOf(manager).size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您好，订单已安排师傅上门", shadowOf(shown).getContentText().toString());
        // The notification's contentIntent is inspected to find the activity that opens when it is
        // tapped.
        Intent back = shadowOf(shown.contentIntent).getSavedIntent();
        assertNotNull(back);
        assertEquals(MainTableActivity.class.getName(), back.getComponent().getClassName());
    }

    /** What the vendor channel hands MipushActivity: the Umeng message JSON under "body". */
    private static Intent notification(String extra) {
        // The extra text is placed into the JSON as it is, without quotes, so callers must pass a
        // JSON object string.
        String body = "{\"msg_id\":\"standin-msg\",\"display_type\":\"notification\","
                + "\"body\":{\"ticker\":\"订单消息\",\"title\":\"订单消息\",\"text\":\"师傅已预约上门\",\"after_open\":\"go_app\"},"
                + "\"extra\":" + extra + "}";
        return new Intent().putExtra("body", body);
    }
}
