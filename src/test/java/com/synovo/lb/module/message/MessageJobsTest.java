/*
 * Robolectric tests that sign in seeded merchant 13800000001, open the 消息 tab of MainTableActivity
 * (or the older MessageListActivity reached from a push), tap rows and check which screen each tap
 * starts and with which extras. After a row is read, the tests wait for the server's answer to
 * clear the row's unread mark. Each test first calls openMessages, which waits for the city code
 * and a non-empty message list. Rows are found through rowOrNull, which scrolls and lays out the
 * RecyclerView one position at a time, because a position only has a view holder once it has been
 * laid out.
 */
package com.synovo.lb.module.message;

import static com.synovo.lb.testutil.ScreenFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.module.personal.SuggestReplyActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.push.MipushActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message jobs, driven through the screens against the backend stand-in (merchant
 * 13800000001 and its seeded messages, announcements, supplier invitation and feedback reply).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    @Test
    public void readAMessageAndOpenWhatItConcerns() {
        MainTableActivity main = openMessages();
        View row = row(main.findViewById(R.id.plv_message), "师傅已预约");
        // Before the tap the row still carries its unread mark, so the later wait for GONE shows a
        // real change.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark).getVisibility());
        row.performClick();

        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // is read once.
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), order.getComponent().getClassName());
        // The order detail is opened for the order id that the seeded message points at.
        assertEquals("880002", order.getStringExtra("id"));
        // the stand-in took the read: the row loses its unread mark
        ApiTestSupport.awaitMain(() -> row(main.findViewById(R.id.plv_message), "师傅已预约")
                .findViewById(R.id.mark).getVisibility() == View.GONE);
    }

    @Test
    public void readAnnouncements() {
        MainTableActivity main = openMessages();
        // Switching the radio group to its second button shows the announcement list in place of
        // the message list.
        main.findViewById(R.id.rg_type).findViewById(R.id.rb_2).performClick(); // 公告
        View list = main.findViewById(R.id.plv_advice);
        assertEquals(View.VISIBLE, list.getVisibility());
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        // Announcements load after the tab switch, so the rows are only searched once the adapter
        // has items.
        ApiTestSupport.awaitMain(() -> rv.getAdapter().getItemCount() > 0);
        // the merchant's city and industry: the 上海 notice is not listed
        assertFalse(hasRow(list, "上海地区墙纸施工须知"));
        assertTrue(hasRow(list, "平台服务升级通知"));

        row(list, "广州地区窗帘安装时效调整").performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The tapped notice opens the web page screen, with the page address passed in the "data"
        // extra.
        assertEquals("http://pre-h5.vendor.example/html/userBook", page.getStringExtra("data"));
    }

    @Test
    public void answerAnAgentInvitation() {
        MainTableActivity main = openMessages();
        ShadowActivity shadow = shadowOf(main);
        row(main.findViewById(R.id.plv_message), "邀请您成为其代理商").performClick();
        // The invitation screen is started for a result, so the request is taken from the
        // for-result queue together with its request code.
        Intent invite = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SupplierMessageActivity.class.getName(), invite.getComponent().getClassName());

        // The answer screen is built separately from the captured intent; setup runs it through
        // create, start and resume.
        SupplierMessageActivity answer = Robolectric.buildActivity(SupplierMessageActivity.class, invite).setup().get();
        answer.findViewById(R.id.tv_btn2).performClick(); // 同意
        // The screen finishes only after the server has taken the agreement, so the test waits for
        // isFinishing.
        ApiTestSupport.awaitMain(answer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
        // receiveResult matches the request by its intent and runs the home screen's
        // onActivityResult, which is what clears the row's mark.
        shadow.receiveResult(invite, Activity.RESULT_OK, shadowOf(answer).getResultIntent());
        assertEquals(View.GONE, row(main.findViewById(R.id.plv_message), "邀请您成为其代理商")
                .findViewById(R.id.mark).getVisibility());

        // opened again, the invitation shows the answer the stand-in kept
        MainTableActivity again = openMessages();
        row(again.findViewById(R.id.plv_message), "邀请您成为其代理商").performClick();
        Intent answered = shadowOf(again).getNextStartedActivityForResult().intent;
        SupplierMessageActivity done = Robolectric.buildActivity(SupplierMessageActivity.class, answered).setup().get();
        assertEquals("亲，您已成为示例布艺供应商的代理商", ((TextView) done.findViewById(R.id.tv_title1)).getText().toString());
        // Once the invitation has been answered, the agree button is hidden.
        assertEquals(View.GONE, done.findViewById(R.id.tv_btn2).getVisibility());
    }

    @Test
    public void readTheReplyToMyFeedback() {
        MainTableActivity main = openMessages();
        row(main.findViewById(R.id.plv_message), "意见反馈已有回复").performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SuggestReplyActivity.class.getName(), open.getComponent().getClassName());

        SuggestReplyActivity reply = Robolectric.buildActivity(SuggestReplyActivity.class, open).setup().get();
        TextView answer = reply.findViewById(R.id.tv_remark2);
        // The reply text arrives after the screen opens, so the check waits until tv_remark2 is no
        // longer empty.
        ApiTestSupport.awaitMain(() -> answer.getText().length() > 0);
        assertEquals("感谢建议，师傅筛选已列入后续版本计划。", answer.getText().toString());
        assertEquals("希望订单列表可以按师傅筛选", ((TextView) reply.findViewById(R.id.tv_remark1)).getText().toString());
    }

    @Test
    public void oldMessageListFromThePushHome() {
        // The intent returned by signIn is not used here; this route starts from the push screen.
        StandIn.signIn("13800000001");
        Intent click = new Intent();
        // The "body" extra holds a push payload in JSON whose extra field carries messageType "1".
        click.putExtra("body", "{\"msg_id\":\"m2\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"系统消息\",\"text\":\"新消息\",\"after_open\":\"go_app\"},"
                + "\"extra\":{\"messageType\":\"1\"}}");
        MipushActivity push = Robolectric.buildActivity(MipushActivity.class, click).setup().get();
        // onMessage is called directly with the same intent, and the home screen it starts is
        // taken as the next started activity.
        push.onMessage(click);
        MainActivity old = Robolectric.buildActivity(MainActivity.class, shadowOf(push).getNextStartedActivity()).setup().get();
        old.findViewById(R.id.img_right).performClick();
        Intent open = shadowOf(old).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

        // The controller is kept so that the list's lifecycle can be driven again after the order
        // has been opened.
        ActivityController<MessageListActivity> controller = Robolectric.buildActivity(MessageListActivity.class, open).setup();
        MessageListActivity list = controller.get();
        View messages = list.findViewById(R.id.plv_message);
        ApiTestSupport.awaitMain(() -> hasRow(messages, "已创建，待支付后派单"));
        row(messages, "已创建，待支付后派单").performClick();
        Intent order = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailNewActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("880003", order.getStringExtra("id"));

        // back on the list, it reloads: the stand-in has the message read
        ApiTestSupport.awaitMain(() -> StandIn.server().rows("messages").stream()
                .anyMatch(m -> String.valueOf(m.get("content")).contains("已创建，待支付后派单") && Boolean.TRUE.equals(m.get("readFlag"))));
        // Pausing and resuming stands for coming back to the list, and the row's mark is checked
        // again afterwards.
        controller.pause().resume();
        ApiTestSupport.awaitMain(() -> row(messages, "已创建，待支付后派单").findViewById(R.id.mark).getVisibility() == View.GONE);
    }

    // ---- helpers

    /** Signs in, opens the home shell and its 消息 tab; returns once the messages are listed. */
    private static MainTableActivity openMessages() {
        // signIn returns the intent that opens the home shell for this merchant.
        Intent home = StandIn.signIn("13800000001");
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, home).setup().get();
        // the home tab stores the merchant's city, which the notices are asked for by
        ApiTestSupport.awaitMain(() -> !AppPreference.getCityCode(main).isEmpty());
        // type3 is the 消息 tab.
        main.findViewById(R.id.type3).performClick();
        // Idling lets the tab switch and its fragment transaction run before the list is looked
        // up.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = main.findViewById(R.id.plv_message).findViewById(R.id.recycler_view);
        // The adapter may still be null before the first load, so the check tests for null first.
        ApiTestSupport.awaitMain(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return main;
    }

    /** The row of a list that shows {@code text}, scrolled into view. */
    private static View row(View list, String text) {
        View row = rowOrNull(list, text);
        // A missing row fails the test with the text it looked for, instead of returning null to
        // the caller.
        assertTrue("no row shows " + text, row != null);
        return row;
    }

    private static boolean hasRow(View list, String text) {
        return rowOrNull(list, text) != null;
    }

    /**
     * Each position is scrolled to and then measured and laid out at 480×800, so its holder is
     * bound before it is asked for. The first row that shows the text is returned. The result is
     * null when no row matches or the adapter is empty.
     */
    private static View rowOrNull(View list, String text) {
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            rv.scrollToPosition(i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // A holder can still be null for a position that was not laid out, and such positions
            // are skipped.
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

}
