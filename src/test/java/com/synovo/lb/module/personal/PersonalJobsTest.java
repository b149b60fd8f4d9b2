/*
 * Drives the "我的" jobs end to end under Robolectric. Each test signs in a seeded account through
 * MyTab.open, reaches a screen by tapping a row of the tab or starting an intent another screen
 * started, and checks texts, toasts, dialogs and started intents against rows read from
 * StandIn.server(). The private helpers pageOf, mapSearch, search, showsWorker and noWorkerNearby
 * chain the steps the tests repeat. Waits go through ApiTestSupport.awaitMain so that answers
 * still on their way reach the main thread before a check runs. cancelTheAccount signs in a third
 * number, whose account the test then deletes.
 */
package com.synovo.lb.module.personal;

import static com.synovo.lb.module.personal.MyTab.MERCHANT;
import static com.synovo.lb.module.personal.MyTab.STUDIO;
import static com.synovo.lb.module.personal.MyTab.awaitDialog;
import static com.synovo.lb.module.personal.MyTab.awaitToast;
import static com.synovo.lb.module.personal.MyTab.next;
import static com.synovo.lb.module.personal.MyTab.start;
import static com.synovo.lb.module.personal.MyTab.tap;
import static com.synovo.lb.module.personal.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.login.LoginActivity;
import com.synovo.lb.module.main.WebViewActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.lb.testutil.WeChat;
import com.synovo.backend.StandInState;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.CommonUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "我的" jobs of module personal, driven through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest {

    /**
     * Opens the page a row of the tab leads to (tapping again while the tab still waits for the
     * address) and returns the address the web page loaded.
     */
    private static String pageOf(MainTableActivity main, int row) {
        // The click is repeated inside the wait because the row starts WebViewActivity only once
        // the tab holds the page address, so a single early tap would start nothing and the wait
        // would run out.
        ApiTestSupport.awaitMain(() -> {
            MyTab.tab(main).findViewById(row).performClick();
            // peekNextStartedActivity leaves the intent queued, so next(main) below can still take
            // it.
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        Intent web = next(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = start(web);
        // The URL comes from the WebView's shadow, so the result is the address the page actually
        // loaded.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void seeMyAccountSummary() {
        MainTableActivity main = MyTab.open(MERCHANT);
        View tab = MyTab.tab(main);
        // The expected balance is read from the merchants row of the server rather than fixed in
        // the test, and CommonUtils.countPrice formats it before the yuan suffix is added.
        int balance = ((Number) StandIn.server().row("merchants", "phone", MERCHANT).get("serviceBalance")).intValue();
        // The balance is waited for on its own because MyTab.open waits only for the user name.
        ApiTestSupport.awaitMain(() -> text(tab, R.id.tv_balance).equals(CommonUtils.countPrice(balance) + "元"));
        assertEquals("王立", text(tab, R.id.tv_user_name));
        assertEquals(MERCHANT, text(tab, R.id.tv_user_phone));
        // a main account sees its coupons; no member badge without membership
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_coupon).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.img_vip_tag).getVisibility());

        // The wallet screen is not opened: the test pins the extras the row hands it, the balance
        // in "id", 2 in "data" and 0 in "data2".
        Intent wallet = tap(main, R.id.layout_balance);
        assertEquals(balance, wallet.getIntExtra("id", -1));
        assertEquals(2, wallet.getIntExtra("data", 0));
        assertEquals(0L, wallet.getLongExtra("data2", -1));
    }

    @Test
    public void viewAccountDetailsAndBindOrUnbindWeChatAndAlipay() {
        MainTableActivity main = MyTab.open(STUDIO);
        // The account screen fetches its details after it starts, so the WeChat label is awaited
        // before the other fields are read at once.
        AccountActivity account = start(tap(main, R.id.layout_account));
        ApiTestSupport.awaitMain(() -> text(account, R.id.tv_wechat).equals("陈晓的微信"));
        assertEquals("示例软装工作室", text(account, R.id.tv_company_name));
        assertEquals("广东省广州市越秀区中山五路 20 号", text(account, R.id.tv_company_address));
        assertEquals("陈晓的支付宝", text(account, R.id.tv_alipay));

        account.findViewById(R.id.tv_wechat).performClick();
        // The dialog's tv_right button carries out the unbinding, after which the WeChat label
        // reads 未绑定.
        awaitDialog(R.id.tv_right).findViewById(R.id.tv_right).performClick();
        // Both labels are checked together, to show that unbinding WeChat leaves Alipay bound.
        ApiTestSupport.awaitMain(() -> text(account, R.id.tv_alipay).equals("陈晓的支付宝")
                && text(account, R.id.tv_wechat).equals("未绑定"));
        account.findViewById(R.id.tv_alipay).performClick();
        awaitDialog(R.id.tv_right).findViewById(R.id.tv_right).performClick();
        ApiTestSupport.awaitMain(() -> text(account, R.id.tv_alipay).equals("未绑定"));

        // binding WeChat again: the app asks WeChat, the user agrees there, the identity is bound
        WeChat.installed();
        // With WeChat reported installed, tapping the unbound entry sends an authorisation
        // request, and WeChat.sent hands that request back so its scope can be checked.
        account.findViewById(R.id.tv_wechat).performClick();
        assertEquals("snsapi_userinfo", WeChat.sent(new SendAuth.Req()).scope);
        // WeChat.returns delivers the authorisation code as the app's callback would get it, and
        // the app then binds the identity through the server.
        WeChat.returns(WeChat.authorised("wx-code-chenxiao"));
        ApiTestSupport.awaitMain(() -> text(account, R.id.tv_wechat).equals("陈晓的微信"));
        // The new openClients row, looked up by id 8161, must carry merchantId 1061, which shows
        // that the bind reached the server and did not only change the label.
        assertEquals(1061L, StandInState.number(StandIn.server(), "openClients", "id", 8161, "merchantId"));
        // Alipay does not authorise here
        account.findViewById(R.id.tv_alipay).performClick();
        // Alipay returns no auth code here, and the app puts the null code into its failure toast.
        awaitToast("授权失败authCode:null");
    }

    @Test
    public void seeTheNationalServicePriceList() {
        MainTableActivity main = MyTab.open(MERCHANT);
        // pageOf gives the loaded address, which is Config.priceListH5 followed by a fixed suffix.
        assertEquals(Config.priceListH5 + "59365060", pageOf(main, R.id.layout_service_price));
    }

    @Test
    public void readMyServiceAgreement() {
        MainTableActivity main = MyTab.open(MERCHANT);
        String url = pageOf(main, R.id.layout_service_agreement);
        // The agreement opens inside a PDF viewer page whose file parameter holds the H5 base URL,
        // the agreement path and merchantId 1001.
        assertEquals("https://pdf.viewer.example/?file=" + Config.getsBaseH5Url() + "html/serviceAgreement?merchantId=1001", url);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the marker's label is drawn into its picture
    public void checkWhetherMyAddressIsInTheServiceArea() {
        MainTableActivity main = MyTab.open(MERCHANT);
        ServiceSearchNewActivity search = start(tap(main, R.id.layout_service));
        // Lets the screen's click guard lapse before search taps tv_address.
        MyTab.waitASecond();
        search(search, "科技园南路 12 号", "广东省", "深圳市", "南山区");
        assertEquals("定位地址:广东省深圳市南山区科技园南路 12 号", text(search, R.id.tv_address_full));
        // Here the label reads 14.02 km with a remote fee of 15.00. Comparing drawn marker bitmaps
        // is why this test sets the native graphics mode.
        assertTrue(showsWorker(search, "最近师傅距离：14.02km，远程费 （不包含高速过路费、过桥费）：15.00元"));
    }

    /** The map search, opened from the home tile, with the region list read. */
    private static ServiceSearchNewActivity mapSearch() {
        MainTableActivity main = MyTab.open(MERCHANT);
        // type1 switches the shell to the home tab, and layout_item4 is the tile that starts the
        // map search taken by next(main).
        main.findViewById(R.id.type1).performClick();
        main.findViewById(R.id.layout_item4).performClick();
        ServiceSearchNewActivity search = start(next(main));
        MyTab.waitASecond();
        return search;
    }

    /** Types the street, picks the region and waits for the map with the answer. */
    private static void search(ServiceSearchNewActivity search, String street, String... regions) {
        ((EditText) search.findViewById(R.id.edit_address)).setText(street);
        // tv_address opens the region dialog, and pickRegion taps one name per level and confirms.
        search.findViewById(R.id.tv_address).performClick();
        MyTab.pickRegion(regions);
        // The map becoming visible is taken as the sign that the search answer has arrived.
        ApiTestSupport.awaitMain(() -> search.findViewById(R.id.map).getVisibility() == View.VISIBLE);
    }

    /** Whether the map, once it has framed the answer, has the nearest worker's marker: a picture of this label. */
    private static boolean showsWorker(ServiceSearchNewActivity search, String label) {
        // Idling the looper lets the map finish framing the answer and add its markers before they
        // are listed.
        ShadowLooper.idleMainLooper();
        // The expected marker is built with the same getBitmapView call and worker icon the screen
        // uses, so a match means the same label text was drawn.
        Bitmap marker = BitmapDescriptorFactory.fromView(
                ServiceSearchNewActivity.getBitmapView(search, R.mipmap.ic_map_worker, label)).getBitmap();
        for (Marker shown : ((MapView) search.findViewById(R.id.map)).getMap().getMapScreenMarkers()) {
            // sameAs compares size, config and pixels, so a different distance or fee in the label
            // makes the bitmaps unequal. Only the first icon of each marker is compared.
            if (shown.getIcons().get(0).getBitmap().sameAs(marker)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the "no worker nearby" answer shows. */
    private static boolean noWorkerNearby() {
        // Only the latest dialog is checked, and its title is read through the window's decor
        // view.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_title) != null
                && "最近25公里内没有定位到合适的师傅".equals(text(d.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void findTheNearestWorkerOnAMap() {
        ServiceSearchNewActivity search = mapSearch();
        search(search, "体育西路 8 号", "广东省", "广州市", "天河区");
        assertEquals("定位地址:广东省广州市天河区体育西路 8 号", text(search, R.id.tv_address_full));
        // At 2.46 km the label shows a 0.00 fee, and the no-worker dialog must stay away.
        assertTrue(showsWorker(search, "最近师傅距离：2.46km，远程费 （不包含高速过路费、过桥费）：0.00元"));
        assertFalse(noWorkerNearby());
    }

    @Test
    public void aPlaceWithoutAWorkerNearbyIsToldToAskTheService() {
        ServiceSearchNewActivity search = mapSearch();
        search(search, "漕溪北路 1 号", "上海市", "上海市", "徐汇区");
        // No marker is checked here: the test succeeds once the latest dialog carries the
        // no-worker-within-25-km title.
        ApiTestSupport.awaitMain(PersonalJobsTest::noWorkerNearby);
    }

    @Test
    public void giveFeedbackAndLogOut() {
        MainTableActivity main = MyTab.open(MERCHANT);
        SettingActivity settings = start(tap(main, R.id.layout_set));
        settings.findViewById(R.id.tv_private).performClick();
        // The privacy policy screen is not started. Its intent carries the policy address in the
        // "data" extra.
        assertEquals("https://h5.company.example/html/merchantPrivacyPolicy", next(settings).getStringExtra("data"));

        settings.findViewById(R.id.tv_feedback).performClick();
        SuggestActivity suggest = start(next(settings));
        ((EditText) suggest.findViewById(R.id.et_remark_msg)).setText("希望能按小区筛选订单");
        // The counter shows the typed length out of 300, so the ten-character feedback gives
        // 10/300.
        assertEquals("10/300", text(suggest, R.id.tv_remark_num));
        suggest.findViewById(R.id.btn_commit).performClick();
        awaitToast("反馈成功!");
        // A successful submit finishes the feedback screen, and the feedbacks row found by its
        // content must belong to merchant 1001.
        assertTrue(suggest.isFinishing());
        assertEquals(1001L, ((Number) StandIn.server().row("feedbacks", "content", "希望能按小区筛选订单").get("merchantId")).longValue());

        settings.findViewById(R.id.btn_exit).performClick();
        // Confirming the logout dialog starts the login screen, empties the stored token and
        // finishes both settings and the home shell.
        awaitDialog(R.id.tv_right).findViewById(R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), next(settings).getComponent().getClassName());
        assertEquals("", AppPreference.getToken(settings));
        assertTrue(settings.isFinishing() && main.isFinishing());
    }

    @Test
    public void cancelTheAccount() {
        String phone = "13800000062";
        MainTableActivity main = MyTab.open(phone);
        SettingActivity settings = start(tap(main, R.id.layout_set));
        settings.findViewById(R.id.tv_account_off).performClick();
        AccountOffRemindActivity remind = start(next(settings));
        remind.findViewById(R.id.btn_commit).performClick();
        AccountOffActivity off = start(next(remind));
        // The hint masks the middle four digits, so 13800000062 shows as 138****0062.
        assertEquals("将发送短信验证码至138****0062", text(off, R.id.tv_phone));

        off.findViewById(R.id.tv_get_sms_code).performClick();
        // The server records the code it sent, so the test waits until one exists for this phone
        // and reads it back.
        ApiTestSupport.awaitMain(() -> StandIn.server().smsCode(phone) != null);
        // a wrong code is told in the cancel dialog
        ((EditText) off.findViewById(R.id.et_verify_code)).setText(StandIn.server().smsCode(phone).equals("0000") ? "1111" : "0000");
        off.findViewById(R.id.btn_register).performClick();
        Dialog failed = awaitDialog(R.id.tv_title);
        assertEquals("注销失败", ((TextView) failed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("验证码错误", ((TextView) failed.findViewById(R.id.tv_message)).getText().toString());
        failed.findViewById(R.id.tv_right).performClick();

        ((EditText) off.findViewById(R.id.et_verify_code)).setText(StandIn.server().smsCode(phone));
        off.findViewById(R.id.btn_register).performClick();
        // A started screen is the sign of success, and peek leaves the intent for next(off) to
        // check that it is the login screen.
        ApiTestSupport.awaitMain(() -> shadowOf(off).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(off).getComponent().getClassName());

        // the account is gone: its password no longer signs in
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc12345");
        // A new login with the old password must fail with the wrong-credentials toast, which
        // shows the server removed the account and did not just sign it out.
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("账号或密码错误");
    }

    @Test
    public void readTheUserManual() {
        MainTableActivity main = MyTab.open(MERCHANT);
        String url = pageOf(main, R.id.layout_use);
        assertEquals(Config.userBookH5, url);
        // The manual's address must also lie under the H5 base URL.
        assertTrue(url.startsWith(Config.getsBaseH5Url()));
    }
}
