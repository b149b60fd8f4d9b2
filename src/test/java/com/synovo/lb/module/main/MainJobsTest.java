/*
 * Exercises the home screens of module main on Robolectric. Each test signs a merchant in with
 * StandIn.signIn and builds MainTableActivity from the returned intent, or reaches the older
 * MainActivity through a push click, then clicks views and checks fragments, dialogs, toasts and
 * started intents. Checks that depend on a server answer poll with ApiTestSupport.awaitMain, while
 * purely local UI work is flushed with ShadowLooper.idleMainLooper. openHome keeps the sign-in
 * intent so a test can build the home a second time for the same merchant and see what the server
 * kept, after ShadowDialog.reset has cleared the first home's dialogs.
 */
package com.synovo.lb.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.AdviceDialog;
import com.synovo.lb.dialog.CompleteInfoDialog;
import com.synovo.lb.module.mall.MallActivity;
import com.synovo.lb.module.message.MessageListFragment;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.CreatOrderMeasureActivity;
import com.synovo.lb.module.newOrder.OrderFragment;
import com.synovo.lb.module.newOrder.OrderFreezeActivity;
import com.synovo.lb.module.personal.PersonFragment;
import com.synovo.lb.module.personal.ServiceSearchNewActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.push.MipushActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/**
 * The home jobs (module main), driven through the screens against the backend stand-in.
 * Merchants: 13800000001 (complete), 13811000001 (no contact name yet, some service balance),
 * 13811000002 (ordering frozen), 13811000003 (sub-account without the order permission).
 */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Set by openHome; the pop-up and contact-name tests reuse it to build a second
     * MainTableActivity for the same signed-in merchant.
     */
    private Intent mHomeIntent;

    @Test
    public void useTheHomeShell() {
        MainTableActivity main = openHome("13800000001");
        // the merchant has unread messages: the 消息 tab carries the red dot
        View dot = main.findViewById(R.id.img_message);
        // The dot depends on the unread-message answer, so the test polls rather than asserting
        // straight after setup.
        ApiTestSupport.awaitMain(() -> dot.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.type2).performClick();
        // The tab click posts its fragment transaction; idling the main looper commits it before
        // shown() inspects the fragment manager.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, OrderFragment.class));
        assertFalse(shown(main, HomeFragmentNew.class));
        main.findViewById(R.id.type3).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, MessageListFragment.class));
        assertFalse(shown(main, OrderFragment.class));
        main.findViewById(R.id.type4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(main, PersonFragment.class));

        // one back press warns, the second within 2.5 s leaves
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeBannersAndThePopUpShownOnce() {
        MainTableActivity main = openHome("13800000001");
        ViewPager banner = main.findViewById(R.id.viewPager_banner);
        // The banner adapter is set only once the banner answer arrives; the test then expects
        // exactly two banner pages for this merchant.
        ApiTestSupport.awaitMain(() -> banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());

        // shownDialog fails at once if no AdviceDialog is showing, so the pop-up must already be
        // up by the time the banners are.
        AdviceDialog popUp = shownDialog(AdviceDialog.class);
        assertEquals("五一假期服务安排", ((TextView) popUp.findViewById(R.id.tv_title)).getText().toString());
        popUp.findViewById(R.id.tv_close).performClick();

        // the first banner (highest sort) opens its page with the session token filled in
        ShadowLooper.idleMainLooper();
        // Idling first runs work posted by the close click, so the banner tap is not mixed up with
        // the dialog closing.
        banner.getChildAt(0).findViewById(R.id.image).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The expected URL is built from Config.getsToken(), so it follows whatever token this
        // sign-in produced rather than a fixed value.
        assertEquals("http://pre-h5.vendor.example/html/activeRules?token=" + Config.getsToken(), page.getStringExtra("data"));

        // the home opened again does not show the pop-up a second time
        ShadowDialog.reset();
        // Built from the same sign-in intent as the first home, so the merchant and the
        // server-side state carry over.
        MainTableActivity again = Robolectric.buildActivity(MainTableActivity.class, mHomeIntent).setup().get();
        ViewPager banner2 = again.findViewById(R.id.viewPager_banner);
        ApiTestSupport.awaitMain(() -> banner2.getAdapter() != null);
        // Waiting for the banners first brings the second home to the point at which the first one
        // had already shown its pop-up; only then does a null lookup mean no pop-up.
        assertNull(shownDialogOrNull(AdviceDialog.class));
    }

    @Test
    public void completeTheMissingContactName() {
        openHome("13811000001");
        CompleteInfoDialog prompt = shownDialog(CompleteInfoDialog.class);
        assertEquals("新开窗饰", ((TextView) prompt.findViewById(R.id.tv_shop_name)).getText().toString());
        ((EditText) prompt.findViewById(R.id.edit_name)).setText("张华");
        prompt.findViewById(R.id.tv_confirm).performClick();
        // The toast is the only sign that the save call has returned, so the test waits on its
        // text before rebuilding the home.
        ApiTestSupport.awaitMain(() -> "成功！".equals(ShadowToast.getTextOfLatestToast()));

        // the stand-in keeps the name: the next home asks no more
        ShadowDialog.reset();
        // A fresh home re-reads the profile from the server, so no prompt here means the name was
        // stored.
        MainTableActivity again = Robolectric.buildActivity(MainTableActivity.class, mHomeIntent).setup().get();
        ViewPager banner = again.findViewById(R.id.viewPager_banner);
        ApiTestSupport.awaitMain(() -> banner.getAdapter() != null);
        assertNull(shownDialogOrNull(CompleteInfoDialog.class));
    }

    @Test
    public void startAnOrderFromTheHomeGrid() {
        MainTableActivity main = openHome("13800000001");
        ViewPager pages = main.findViewById(R.id.viewPager);

        // tap switches the pager page, clicks the tile and consumes the started intent, so each
        // later tap sees only its own intent.
        Intent install = tap(main, pages, 0, R.id.layout_item1);
        assertEquals(CreatOrderInstallActivity.class.getName(), install.getComponent().getClassName());
        assertEquals(AbkEnums.IndustryEnum.CURTAIN.getValue(), install.getIntExtra("type", -1));
        // Both order forms get the same long under the data extra; the measure form also gets the
        // industry's id under id.
        assertEquals(1001L, install.getLongExtra("data", -1));
        Intent measure = tap(main, pages, 0, R.id.layout_item2);
        assertEquals(CreatOrderMeasureActivity.class.getName(), measure.getComponent().getClassName());
        assertEquals(983569116092801026L, measure.getLongExtra("id", -1));
        assertEquals(1001L, measure.getLongExtra("data", -1));
        assertEquals(MallActivity.class.getName(), tap(main, pages, 0, R.id.layout_item3).getComponent().getClassName());
        assertEquals(ServiceSearchNewActivity.class.getName(), tap(main, pages, 0, R.id.layout_item4).getComponent().getClassName());

        // Pages 1 to 4 each hold further industry tiles, so the page index passed to tap must
        // match the tile's page.
        assertEquals(AbkEnums.IndustryEnum.AIRER.getValue(), tap(main, pages, 1, R.id.layout_item5).getIntExtra("type", -1));
        assertEquals(AbkEnums.IndustryEnum.WALLPAPER.getValue(), tap(main, pages, 2, R.id.layout_item6).getIntExtra("type", -1));
        Intent wallMeasure = tap(main, pages, 2, R.id.layout_item7);
        assertEquals(CreatOrderMeasureActivity.class.getName(), wallMeasure.getComponent().getClassName());
        assertEquals(1130688484762484738L, wallMeasure.getLongExtra("id", -1));
        assertEquals(AbkEnums.IndustryEnum.ZNS.getValue(), tap(main, pages, 3, R.id.layout_item8).getIntExtra("type", -1));
        Intent panel = tap(main, pages, 4, R.id.layout_item10);
        assertEquals(CreatOrderInstallActivity.class.getName(), panel.getComponent().getClassName());
        assertEquals(AbkEnums.IndustryEnum.ZNMB.getValue(), panel.getIntExtra("type", -1));
    }

    @Test
    public void talkToOnlineServiceFromTheFloatingButton() {
        MainTableActivity main = openHome("13800000001");
        TextView unread = main.findViewById(R.id.btn_message_num);
        // The unread count comes from the server; the badge is polled until visible before
        // parseInt reads it, because parseInt throws on text that is not a number.
        ApiTestSupport.awaitMain(() -> unread.getVisibility() == View.VISIBLE);
        assertTrue(Integer.parseInt(unread.getText().toString()) > 0);

        main.findViewById(R.id.layout_service).performClick();
        ShadowActivity shadow = shadowOf(main);
        // The chat intent is started only after a server round trip, so the queue is peeked
        // without consuming it, and getNextStartedActivity then takes the intent.
        ApiTestSupport.awaitMain(() -> shadow.peekNextStartedActivity() != null);
        Intent chat = shadow.getNextStartedActivity();
        assertEquals(WebViewOnLineActivity.class.getName(), chat.getComponent().getClassName());
        String url = chat.getStringExtra("data");
        assertTrue(url, url.startsWith("http://pre-h5.vendor.example/html/chat?accessId="));
        assertTrue(url, url.contains("visitorId=merchant-1001"));

        // Building the chat screen from the very same intent checks that the web view loads the
        // URL it was handed, unchanged.
        WebViewOnLineActivity page = Robolectric.buildActivity(WebViewOnLineActivity.class, chat).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void orderingFrozenShowsTheNotice() {
        MainTableActivity main = openHome("13811000002");
        ViewPager pages = main.findViewById(R.id.viewPager);
        // the home learns the freeze from the stand-in; until then the tile opens the form
        Intent[] opened = new Intent[1];
        // Each poll taps the tile again and consumes one started intent, so the order forms opened
        // before the freeze is known do not pile up. Polling stops at the first
        // OrderFreezeActivity intent.
        ApiTestSupport.awaitMain(() -> {
            opened[0] = tap(main, pages, 0, R.id.layout_item1);
            return OrderFreezeActivity.class.getName().equals(opened[0].getComponent().getClassName());
        });
        Intent freeze = opened[0];
        OrderFreezeActivity notice = Robolectric.buildActivity(OrderFreezeActivity.class, freeze).setup().get();
        assertEquals("我要下单", ((TextView) notice.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void oldDrawerHomeFromAPushNotification() {
        // openOldHome goes through the push screen, which needs a signed-in session first;
        // mHomeIntent is left unset in this test.
        StandIn.signIn("13811000001");
        MainActivity old = openOldHome();

        TextView balance = old.findViewById(R.id.tv_company_balance);
        ApiTestSupport.awaitMain(() -> !"0.00元".equals(balance.getText().toString())); // the layout's own text until the answer
        assertEquals("123.45元", balance.getText().toString());

        // the title opens the industries; picking 晾衣架 brings its minimum price and service types
        ListView industries = old.findViewById(R.id.lv_industry_select);
        ApiTestSupport.awaitMain(() -> industries.getAdapter().getCount() > 0);
        // the service types of the first industry (curtains), asked for with the list, are in before another is picked
        ApiTestSupport.awaitMain(() -> (long) ReflectionHelpers.getField(ReflectionHelpers.getField(old, "mCreateOrderFragment"), "mServiceTypeId") != 0);
        old.findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, old.findViewById(R.id.layout_industry).getVisibility());
        // Scans every row and keeps the last one whose name matches; it stays -1 when no industry
        // of that name was listed.
        int airer = -1;
        for (int i = 0; i < industries.getAdapter().getCount(); i++) {
            if ("晾衣架".equals(((IndustryModel.IndustryBean) industries.getAdapter().getItem(i)).getName())) {
                airer = i;
            }
        }
        // performItemClick needs a row view, so one is made from the adapter rather than taken
        // from the list's children, which may not be laid out.
        industries.performItemClick(industries.getAdapter().getView(airer, null, industries), airer, airer);
        assertEquals("晾衣架", ((TextView) old.findViewById(R.id.tv_title)).getText().toString());
        TextView price = old.findViewById(R.id.tv_order_price);
        // The minimum price is shown as the hint of the price field, not its text; String.valueOf
        // also turns a null hint into a string while polling.
        ApiTestSupport.awaitMain(() -> "订单80元起步".equals(String.valueOf(price.getHint())));
        // one service type (install only): the measure choice goes away
        RadioButton measure = old.findViewById(R.id.rb_type_measure);
        ApiTestSupport.awaitMain(() -> measure.getVisibility() == View.GONE);
    }

    @Test
    public void rules_noOrderPermissionNoOrderForm() {
        MainTableActivity main = openHome("13811000003");
        ViewPager pages = main.findViewById(R.id.viewPager);
        // Nothing is awaited after the click: openHome has already waited for the profile, and the
        // refusal is expected at once as a toast, with no activity started.
        pages.setCurrentItem(0);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.layout_item1).performClick();
        assertEquals("你没有访问权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // ---- helpers

    /** Signs in and opens the home shell; returns once the home has the merchant's profile. */
    private MainTableActivity openHome(String phone) {
        mHomeIntent = StandIn.signIn(phone);
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, mHomeIntent).setup().get();
        // The stored user name is filled once the profile answer is in; while it is empty the home
        // is still loading.
        ApiTestSupport.awaitMain(() -> !AppPreference.getUserName(main).isEmpty());
        return main;
    }

    /** Shows page {@code page} of the order grid, taps a tile and returns what it started. */
    private static Intent tap(MainTableActivity main, ViewPager pages, int page, int tile) {
        pages.setCurrentItem(page);
        // Changing the page posts work, so the looper is idled before the tile on that page is
        // clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(tile).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Fails with the tile's resource id when the click started nothing, for example when a
        // tile is not on the page chosen.
        assertTrue("tile " + tile + " started nothing", next != null);
        return next;
    }

    /**
     * Looks only at the first fragment of the given type; it is reported shown when it is added
     * and not hidden, and false is returned when none is in the manager.
     */
    private static boolean shown(MainTableActivity main, Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.isAdded() && !f.isHidden();
            }
        }
        return false;
    }

    /**
     * The same lookup as shownDialogOrNull, except that a missing dialog fails the test and names
     * the dialog class.
     */
    private static <T extends Dialog> T shownDialog(Class<T> type) {
        T d = shownDialogOrNull(type);
        assertTrue("no " + type.getSimpleName() + " shown", d != null);
        return d;
    }

    /**
     * Scans every dialog Robolectric recorded since the last ShadowDialog.reset and returns the
     * first one of the type that is still showing, or null.
     */
    private static <T extends Dialog> T shownDialogOrNull(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** A notification that is not about an order, clicked: MipushActivity opens the old home. */
    private static MainActivity openOldHome() {
        // The push payload is JSON in the body extra; with this after_open and messageType the
        // test expects MipushActivity to open MainActivity rather than an order screen.
        Intent click = new Intent();
        click.putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"系统消息\",\"text\":\"五一假期服务安排\",\"after_open\":\"go_app\"},"
                + "\"extra\":{\"messageType\":\"1\"}}");
        MipushActivity push = Robolectric.buildActivity(MipushActivity.class, click).setup().get();
        // onMessage is fed the click intent after setup, and the started intent is read right away
        // with no looper idle, so routing must happen synchronously inside onMessage.
        push.onMessage(click);
        Intent next = shadowOf(push).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
