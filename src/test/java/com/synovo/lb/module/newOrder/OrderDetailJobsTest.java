/*
 * Drives the order screens under Robolectric: the service order detail, the map screen of pickup
 * and delivery orders, and the heat-set order detail. Each test opens a screen with an intent
 * carrying only the "id" extra and waits through ApiTestSupport.awaitMain until the loaded data
 * shows. It then clicks through and checks the next started intent, a follow-up screen built from
 * that intent, the latest toast, or backend rows read through StandInState. The click helper idles
 * the main looper around each press. settle runs after every test so that replies still queued are
 * handled before the next test starts.
 */
package com.synovo.lb.module.newOrder;

import static com.synovo.lb.testutil.ScreenFlow.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.MeasureDownloadDialog;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.WebView2Activity;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.mall.MallExpressLogActivity;
import com.synovo.lb.module.order.AddPriceActivity;
import com.synovo.lb.module.order.OrderAfterSaleListActivity;
import com.synovo.lb.module.order.OrderEvaluationActivity;
import com.synovo.lb.module.order.OrderHelpActivity;
import com.synovo.lb.module.order.ShowPictureListActivity;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.lb.testutil.WeChat;
import com.synovo.backend.StandInState;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.dialog.OrderFeeDialog;
import com.synovo.publicmodel.dialog.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs on one order, driven through the order screens against the backend stand-in.
 * Each test opens the order's screen with the intent its order list starts
 * and uses seeded orders: 880002 in service with a pickup (880411) and a delivery (880412),
 * 880401 waiting for acceptance, 880402 completed install with after-sales, a second visit and a
 * parcel, 880405 / 880406 / 880408 drafts, 880407 completed measure, heat-set 890401 waiting for
 * pickup and 890402 completed.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailJobsTest {

    /**
     * Intent returned by signing in; only cancelAPickupOrder uses it, to start the home shell.
     */
    private Intent home;

    @Before
    public void signIn() {
        // Runs before every test, so each test starts signed in as the same merchant account.
        home = StandIn.signIn("13800000001");
    }

    @After
    public void letAnswersLand() {
        // Drains queued replies into this test's screens before the next test builds its own.
        settle();
    }

    @Test
    public void viewAServiceOrder() {
        // openDetail returns only once tv_order_id has text, so these fields are read without a
        // further wait.
        OrderDetailNewActivity detail = openDetail("880002");
        assertEquals("服务中", text(detail, R.id.tv_order_state));
        assertEquals("SO2405100001", text(detail, R.id.tv_order_id));
        assertEquals("陈女士", text(detail, R.id.tv_order_username));
        assertEquals("广东省广州市天河区体育西路 8 号 1203", text(detail, R.id.tv_order_address));
        assertEquals("周师傅 13700002222", text(detail, R.id.tv_worker_name));
        assertEquals("追加费用", text(detail, R.id.btn_bottom_1));
    }

    @Test
    public void payADraft() {
        // The balance is read before paying so the deduction can be checked as a difference rather
        // than as a fixed amount.
        long balance = StandInState.number(StandIn.server(), "merchants", "id", 1001, "serviceBalance");
        OrderDetailNewActivity detail = openDetail("880405");
        assertEquals("待支付", text(detail, R.id.tv_order_state));
        // btn_bottom_1 becomes enabled only after a later reply, so the test waits before pressing
        // it.
        ApiTestSupport.awaitMain(() -> detail.findViewById(R.id.btn_bottom_1).isEnabled());
        click(detail.findViewById(R.id.btn_bottom_1));
        // The price in the pay panel arrives asynchronously after the first press.
        ApiTestSupport.awaitMain(() -> "60.00".equals(text(detail, R.id.tv_pay_price)));

        click(detail.findViewById(R.id.btn_pay));
        ApiTestSupport.awaitMain(() -> "待派单".equals(text(detail, R.id.tv_order_state)));
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
        // The shown price of 60.00 appears in the stored balance as 6000, so the balance is kept
        // in hundredths.
        assertEquals(balance - 6000, StandInState.number(StandIn.server(), "merchants", "id", 1001, "serviceBalance"));
    }

    @Test
    public void cancelAnUnpaidOrder() {
        OrderDetailNewActivity detail = openDetail("880406");
        assertEquals("删除订单", text(detail, R.id.btn_bottom_2));
        click(detail.findViewById(R.id.btn_bottom_2));
        // shown returns null when no CustomDialog is showing, which would fail here with a
        // NullPointerException; tv_right is the confirming button.
        shown(CustomDialog.class).findViewById(R.id.tv_right).performClick();
        // The detail screen finishing is the sign that the cancel request was answered.
        ApiTestSupport.awaitMain(detail::isFinishing);
        assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());

        // A fresh screen reads the state again from the backend instead of relying on the finished
        // one.
        assertEquals("已撤销", text(openDetail("880406"), R.id.tv_order_state));
    }

    @Test
    public void addAnExtraCost() {
        OrderDetailNewActivity detail = openDetail("880402");
        click(detail.findViewById(R.id.btn_bottom_1));
        // next consumes the started intent, and its extras are what AddPriceActivity would
        // receive.
        Intent next = next(detail);
        assertEquals(AddPriceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880402", next.getStringExtra("id"));
    }

    @Test
    public void askForHelp() {
        OrderDetailNewActivity detail = openDetail("880402");
        // The help intent's data2 is taken from the fee lines, so they must be loaded before the
        // press.
        awaitFeeLines(detail);
        click(detail.findViewById(R.id.btn_bottom_2));
        Intent next = next(detail);
        assertEquals(OrderHelpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880402", next.getStringExtra("id"));
        // getIntExtra defaults to 0, so a missing "type" extra fails against 1.
        assertEquals(1, next.getIntExtra("type", 0));
        assertEquals("SO2405060402", ((OrderModel.OrderBean) next.getSerializableExtra("data")).getOrderNum());
        assertEquals(2000, next.getIntExtra("data2", 0)); // the remote fee of the order's fee lines
    }

    @Test
    public void acceptTheFinishedWork() {
        OrderDetailNewActivity detail = openDetail("880401");
        assertEquals("验收", text(detail, R.id.btn_bottom_3));
        // The acceptance block appears only after a later reply, and the press depends on it.
        ApiTestSupport.awaitMain(() -> detail.findViewById(R.id.layout_order_apply).isShown());
        click(detail.findViewById(R.id.btn_bottom_3));

        // The next screen is built from the started intent, as the platform would start it.
        ApplyOrderActivity apply = Robolectric.buildActivity(ApplyOrderActivity.class, next(detail)).setup().get();
        assertTrue(text(apply, R.id.tv_time).startsWith("周师傅 "));
        ((EditText) apply.findViewById(R.id.et_remark)).setText("轨道安装牢固，验收通过");
        // On ApplyOrderActivity, btn_bottom_1 submits the acceptance with the typed remark.
        apply.findViewById(R.id.btn_bottom_1).performClick();
        ApiTestSupport.awaitMain(apply::isFinishing);
        assertEquals("操作成功!", ShadowToast.getTextOfLatestToast());

        OrderDetailNewActivity after = openDetail("880401");
        assertEquals("已完成", text(after, R.id.tv_order_state));
        // Once the order is completed, the third button turns into the tipping action.
        assertEquals("打赏师傅", text(after, R.id.btn_bottom_3));
    }

    @Test
    public void tipTheWorker() {
        OrderDetailNewActivity detail = openDetail("880402");
        assertEquals("打赏师傅", text(detail, R.id.btn_bottom_3));
        click(detail.findViewById(R.id.btn_bottom_3));

        // The reward screen gets the detail's started intent, which carries the order being
        // tipped.
        WorkerRewardActivity reward = Robolectric.buildActivity(WorkerRewardActivity.class, next(detail)).setup().get();
        clickItem(reward.findViewById(R.id.grid_view_tag), 1); // 10 元
        ((EditText) reward.findViewById(R.id.et_remark)).setText("辛苦了");
        reward.findViewById(R.id.btn_commit).performClick();
        ApiTestSupport.awaitMain(reward::isFinishing);
        assertEquals("打赏成功!", ShadowToast.getTextOfLatestToast());

        // the tip is one more line of the order's fees
        OrderDetailNewActivity after = openDetail("880402");
        awaitFeeLines(after);
        // tv_order_detail opens the OrderFeeDialog, whose labels and values dialogText joins
        // without separators.
        click(after.findViewById(R.id.tv_order_detail));
        assertTrue(dialogText(shown(OrderFeeDialog.class)).contains("打赏师傅￥10.00"));
    }

    @Test
    public void rateTheWorker() {
        OrderDetailNewActivity detail = openDetail("880402");
        assertEquals("评价", text(detail, R.id.btn_bottom_4));
        click(detail.findViewById(R.id.btn_bottom_4));
        Intent next = next(detail);
        assertEquals(OrderEvaluationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("880402", next.getStringExtra("id"));
    }

    @Test
    public void shareAServiceOrder() {
        WeChat.installed();
        OrderDetailNewActivity detail = openDetail("880002");
        // img_right opens the ShareDialog, and lv_circle picks the timeline scene checked below.
        click(detail.findViewById(R.id.img_right));
        awaitShown(ShareDialog.class).findViewById(R.id.lv_circle).performClick();

        SendMessageToWX.Req sent = WeChat.sent(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        // The share code is created by the backend during sharing, so it is read from the
        // orderShares row to build the expected address.
        Object code = StandInState.row(StandIn.server(), "orderShares", "orderDetailsId", "880002").get("code");
        // The expected address is the H5 base URL, then the share path, then the stored code.
        assertEquals(Config.getsBaseH5Url() + "shareOrder/serviceOrder?code=" + code, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertTrue(sent.message.title, sent.message.title.endsWith("商户端APP订单分享"));
        assertEquals("订单编号：SO2405100001", sent.message.description);
    }

    @Test
    public void downloadTheMeasurementSheet() throws IOException {
        OrderDetailNewActivity detail = openDetail("880407");
        click(detail.findViewById(R.id.btn_down_measure));
        // The download choice shows in its own dialog, which appears asynchronously.
        MeasureDownloadDialog choice = awaitShown(MeasureDownloadDialog.class);
        choice.findViewById(R.id.lv_weixin).performClick(); // 下载
        Intent view = next(detail);
        // Choosing the download starts an ACTION_VIEW intent whose data is the sheet's address.
        assertEquals(Intent.ACTION_VIEW, view.getAction());

        String sheet = download(view.getDataString());
        // Sheet rows are comma-separated, starting with the order number; the trailing comma means
        // more columns follow.
        assertTrue(sheet, sheet.contains("SO2405020407,客厅,直轨,3600,2700,"));
        assertTrue(sheet, sheet.contains("SO2405020407,主卧,罗马杆,2400,2600,"));
    }

    @Test
    public void viewTheMeasurementManuscripts() {
        OrderDetailNewActivity detail = openDetail("880407");
        click(detail.findViewById(R.id.layout_measure_hand));

        ShowPictureListActivity pictures = Robolectric.buildActivity(ShowPictureListActivity.class, next(detail)).setup().get();
        GridView grid = pictures.findViewById(R.id.grid_view);
        // The grid's adapter is set only once the picture list arrives.
        ApiTestSupport.awaitMain(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(0)).endsWith("manuscript/880407-1.png"));
    }

    @Test
    public void exchangeMessagesAboutAnOrder() {
        OrderDetailNewActivity detail = openDetail("880402");
        click(detail.findViewById(R.id.btn_leave_message));

        LeaveMessageActivity messages = Robolectric.buildActivity(LeaveMessageActivity.class, next(detail)).setup().get();
        ListView list = messages.findViewById(R.id.list);
        // Waiting for the existing messages first makes before count them, not an empty list.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() > 0);
        int before = list.getAdapter().getCount();
        ((EditText) messages.findViewById(R.id.edit)).setText("请师傅带上加长螺丝");
        messages.findViewById(R.id.btn_commit).performClick();
        // The sent message is expected as exactly one more row after the reply.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() == before + 1);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Index before is the new last row, built fresh from the adapter.
        View last = list.getAdapter().getView(before, null, list);
        assertEquals("请师傅带上加长螺丝", ((TextView) last.findViewById(R.id.tv_message1)).getText().toString());
    }

    @Test
    public void seeThePickupAndDeliveryOrders() {
        OrderDetailNewActivity detail = openDetail("880002");
        // The send link shows only after the pickup and delivery list arrives.
        ApiTestSupport.awaitMain(() -> detail.findViewById(R.id.tv_order_send).isShown());
        click(detail.findViewById(R.id.tv_order_send));

        OrderSendListActivity list = Robolectric.buildActivity(OrderSendListActivity.class, next(detail)).setup().get();
        PullLoadMoreRecyclerView rows = list.findViewById(R.id.list);
        // Two rows: the pickup 880411 and the delivery 880412.
        ApiTestSupport.awaitMain(() -> recycler(rows).getAdapter().getItemCount() == 2);
        // row lays the list out first and throws if no row shows the number.
        row(rows, "TO2405110412").performClick();
        Intent map = next(list);
        assertEquals(OrderMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("880412", map.getStringExtra("id"));
    }

    @Test
    public void seeAfterSaleAndSecondVisitHistory() {
        OrderDetailNewActivity detail = openDetail("880402");
        // both blocks are added to the screen when their lists arrive
        ApiTestSupport.awaitMain(() -> isShown(detail, R.id.tv_after_look_more) && isShown(detail, R.id.tv_again_door_look_order));
        click(detail.findViewById(R.id.tv_after_look_more));
        OrderAfterSaleListActivity afterSales = Robolectric.buildActivity(OrderAfterSaleListActivity.class, next(detail)).setup().get();
        // The after-sales screen lists the order's two after-sale records.
        assertEquals(2, recycler(afterSales.findViewById(R.id.list)).getAdapter().getItemCount());

        click(detail.findViewById(R.id.tv_again_door_look_order));
        Intent again = next(detail);
        assertEquals(OrderDetailNewActivity.class.getName(), again.getComponent().getClassName());
        // The second visit is its own service order, opened with the same detail screen class.
        assertEquals("880404", again.getStringExtra("id"));
    }

    @Test
    public void trackTheLogisticsOfTheGoods() {
        OrderDetailNewActivity detail = openDetail("880402");
        ApiTestSupport.awaitMain(() -> detail.findViewById(R.id.layout_express).isShown());
        // The express line joins the carrier's name and the waybill number without a gap.
        assertEquals("顺丰速运SF1403920561", text(detail, R.id.text_express_name));
        click(detail.findViewById(R.id.layout_express));

        MallExpressLogActivity log = Robolectric.buildActivity(MallExpressLogActivity.class, next(detail)).setup().get();
        assertEquals("SF1403920561", text(log, R.id.text_express_num));
        // The logistics screen lists three tracking entries for this waybill.
        assertEquals(3, ((ListView) log.findViewById(R.id.lv_goods_list)).getAdapter().getCount());
    }

    @Test
    public void chatWithServiceAboutThisOrder() throws IOException {
        OrderDetailNewActivity detail = openDetail("880402");
        // The chat screen is started only after a later reply, so peekNextStartedActivity, which
        // does not consume, is polled before next takes the intent.
        detail.findViewById(R.id.layout_service).performClick();
        ApiTestSupport.awaitMain(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent chat = next(detail);
        assertEquals(WebViewOnLineActivity.class.getName(), chat.getComponent().getClassName());
        // The "data" extra is URL-encoded, so it is decoded before looking for the JSON field with
        // the order number.
        String url = URLDecoder.decode(chat.getStringExtra("data"), "UTF-8");
        assertTrue(url, url.contains("html/chat?"));
        assertTrue(url, url.contains("\"orderNum\":\"SO2405060402\""));
    }

    @Test
    public void followADeliveryOrderOnTheMap() {
        // openMap waits on tv_order_num, which stays empty until the delivery order arrives.
        OrderMapActivity map = openMap("880412");
        assertEquals("送货单号: TO2405110412", text(map, R.id.tv_order_num));
        assertEquals("吴司机", text(map, R.id.tv_order_state));
        assertEquals("粤A·D12345", text(map, R.id.tv_place));
        assertEquals("联系司机", text(map, R.id.tv_btn1));
        // For a delivery in progress, tv_btn1 contacts the driver.
        map.findViewById(R.id.tv_btn1).performClick();
        Intent dial = next(map);
        // The button starts the dialer with a tel: address rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600003333", dial.getDataString());
    }

    @Test
    public void cancelAPickupOrder() {
        // the home shell learns the merchant's id, which a new pickup order is placed for
        Robolectric.buildActivity(MainTableActivity.class, home).setup();
        // Config.getId must hold the merchant id before the map opens, because the reorder intent
        // at the end carries it as the long "data" extra.
        ApiTestSupport.awaitMain(() -> Config.getId() == 1001L);
        OrderMapActivity map = openMap("880411");
        assertEquals("等待接单", text(map, R.id.tv_order_state));
        assertEquals("取消订单", text(map, R.id.tv_btn1));
        map.findViewById(R.id.tv_btn1).performClick();

        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class, next(map)).setup().get();
        ((EditText) cancel.findViewById(R.id.edit)).setText("客户改期");
        // click is used here because btn_confirm is a guarded button.
        click(cancel.findViewById(R.id.btn_confirm));
        ApiTestSupport.awaitMain(cancel::isFinishing);
        assertEquals("取消成功!", ShadowToast.getTextOfLatestToast());

        OrderMapActivity after = openMap("880411");
        assertEquals("已取消", text(after, R.id.tv_order_state));
        // The revocation reason is shown with its label, exactly as typed on the cancel screen.
        assertEquals("撤销原因: 客户改期", text(after, R.id.tv_time_remark));
        assertEquals("重新下单", text(after, R.id.tv_btn1));
        after.findViewById(R.id.tv_btn1).performClick();
        Intent again = next(after);
        assertEquals(CreateOrderTakeActivity.class.getName(), again.getComponent().getClassName());
        // getLongExtra defaults to 0, so a missing merchant id fails against 1001.
        assertEquals(1001L, again.getLongExtra("data", 0));
    }

    @Test
    public void viewAndRevokeAHeatSetOrder() {
        // openHeatSet waits on tv_order_num before returning.
        OrderDetailJiagongActivity order = openHeatSet("890401");
        assertEquals("待取件", text(order, R.id.tv_order_state));
        assertEquals("撤销订单", text(order, R.id.btn_bottom_left));
        order.findViewById(R.id.btn_bottom_left).performClick();

        CancelOrderNewActivity revoke = Robolectric.buildActivity(CancelOrderNewActivity.class, next(order)).setup().get();
        ((EditText) revoke.findViewById(R.id.edit)).setText("窗帘暂不加工");
        // btn_save submits the revocation with the typed reason.
        revoke.findViewById(R.id.btn_save).performClick();
        ApiTestSupport.awaitMain(revoke::isFinishing);
        assertEquals("撤销成功!", ShadowToast.getTextOfLatestToast());
        OrderDetailJiagongActivity revoked = openHeatSet("890401");
        assertEquals("已撤销", text(revoked, R.id.tv_order_state));
        // isShown is false once the revoked order hides its left button.
        assertFalse(revoked.findViewById(R.id.btn_bottom_left).isShown());

        // a completed one: its pieces, and the after-sale page of the H5 host
        OrderDetailJiagongActivity done = openHeatSet("890402");
        // tv_input_num joins the piece count and the total length in one text.
        assertEquals("4片12.40米", text(done, R.id.tv_input_num));
        assertEquals(2, ((ListView) done.findViewById(R.id.lv_list)).getAdapter().getCount());
        // btn_bottom_rigth opens the after-sale page in WebView2Activity.
        done.findViewById(R.id.btn_bottom_rigth).performClick();
        Intent page = next(done);
        assertEquals(WebView2Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("data").startsWith(Config.applyAfterSales));
        // The page address starts with Config.applyAfterSales, and the order id sits among its
        // query parameters.
        assertTrue(page.getStringExtra("data").contains("&orderDetailsId=890402&"));
    }

    // ---- rules the jobs rest on

    /** A draft costing more than the service balance is not paid: the screen offers a top-up and the draft stays. */
    @Test
    public void aDraftBeyondTheBalanceStaysUnpaid() {
        // Draft 880408 costs more than the merchant's service balance.
        OrderDetailNewActivity detail = openDetail("880408");
        ApiTestSupport.awaitMain(() -> detail.findViewById(R.id.btn_bottom_1).isEnabled());
        click(detail.findViewById(R.id.btn_bottom_1));
        click(detail.findViewById(R.id.btn_pay));
        // A low balance shows a CustomDialog instead of paying, so the test waits for it rather
        // than for a toast.
        CustomDialog lowBalance = awaitShown(CustomDialog.class);
        assertEquals("账户余额不足", ((TextView) lowBalance.findViewById(R.id.tv_title)).getText().toString());
        // A freshly opened screen confirms that the draft is still unpaid.
        assertEquals("待支付", text(openDetail("880408"), R.id.tv_order_state));
    }

    /** A draft install with a delivery draft beside it is paid together with it; the delivery is then listed. */
    @Test
    public void aDraftIsPaidTogetherWithItsDeliveryDraft() {
        // Draft 880409 has a delivery draft beside it.
        OrderDetailNewActivity detail = openDetail("880409");
        // The send link must show first, since it is pressed after paying.
        ApiTestSupport.awaitMain(() -> isShown(detail, R.id.tv_order_send));
        click(detail.findViewById(R.id.btn_bottom_1));
        // The pay panel adds the delivery draft's price to the service price.
        assertEquals("70.00", text(detail, R.id.tv_pay_price)); // service 50.00 + delivery 20.00
        click(detail.findViewById(R.id.btn_pay));
        ApiTestSupport.awaitMain(() -> "待派单".equals(text(detail, R.id.tv_order_state)));

        click(detail.findViewById(R.id.tv_order_send));
        OrderSendListActivity list = Robolectric.buildActivity(OrderSendListActivity.class, next(detail)).setup().get();
        PullLoadMoreRecyclerView rows = list.findViewById(R.id.list);
        // Before payment the delivery draft is not listed, so one row here shows that payment made
        // it listable.
        ApiTestSupport.awaitMain(() -> recycler(rows).getAdapter().getItemCount() == 1); // drafts are not listed
        // row throws if the new delivery is missing, so the call works as an assertion.
        row(rows, "TO2405150413");
    }

    // ---- helpers

    /**
     * Lets the answers still on their way (a screen asks again as answers arrive) reach this
     * test's screens, until the main looper stays quiet for a moment; else they would land in the
     * next test, on screens that are gone.
     */
    static void settle() {
        // quietSince is reset whenever the looper has work, so the loop ends only after 300 ms in
        // which every check, 20 ms apart, found the looper idle. A task posted at 250 ms restarts
        // the count, so the loop runs at least 550 ms in all.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 300) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                // Running the queued work can post more, such as a screen asking again, which the
                // next check catches.
                ShadowLooper.idleMainLooper();
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and waiting stops early, so a later wait can
                // still see the interrupt.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The detail screen of a service order, as the order list opens it, once the order has arrived. */
    static OrderDetailNewActivity openDetail(String orderId) {
        // The intent mirrors the order list's, with only the "id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailNewActivity.class)
                .putExtra("id", orderId);
        OrderDetailNewActivity detail = Robolectric.buildActivity(OrderDetailNewActivity.class, intent).setup().get();
        // tv_order_id stays empty until the order arrives, so non-empty text marks the screen as
        // loaded.
        ApiTestSupport.awaitMain(() -> text(detail, R.id.tv_order_id).length() > 0);
        return detail;
    }

    private static OrderMapActivity openMap(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderMapActivity.class).putExtra("id", orderId);
        OrderMapActivity map = Robolectric.buildActivity(OrderMapActivity.class, intent).setup().get();
        // Map screens have no tv_order_id, so tv_order_num marks the delivery order as loaded.
        ApiTestSupport.awaitMain(() -> text(map, R.id.tv_order_num).length() > 0);
        return map;
    }

    private static OrderDetailJiagongActivity openHeatSet(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailJiagongActivity.class).putExtra("id", orderId);
        OrderDetailJiagongActivity order = Robolectric.buildActivity(OrderDetailJiagongActivity.class, intent).setup().get();
        ApiTestSupport.awaitMain(() -> text(order, R.id.tv_order_num).length() > 0);
        return order;
    }

    /** Waits until the fee lines (a second request beside the order) have arrived. */
    private static void awaitFeeLines(OrderDetailNewActivity detail) {
        ApiTestSupport.awaitMain(() -> {
            try {
                // mListCost is private, so it is read by reflection; if the field is renamed, the
                // wait fails at once with IllegalStateException instead of timing out.
                Field costs = OrderDetailNewActivity.class.getDeclaredField("mListCost");
                costs.setAccessible(true);
                // The list is expected to exist from the start; a null field would throw
                // NullPointerException inside the wait.
                return !((List<?>) costs.get(detail)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static boolean isShown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view missing from this layout counts as not shown, so waits can poll blocks that are
        // added later.
        return view != null && view.isShown();
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView and NullPointerException if it is
        // absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A click on a guarded button, a moment after the last one. */
    static void click(View view) {
        // Advancing the looper by two seconds first runs delayed tasks, such as a guard letting
        // the button accept presses again, before this press.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A hidden view fails here with its description instead of the click being silently
        // ignored.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        // Runs what the click posted, so started intents and dialogs are in place when the helper
        // returns.
        ShadowLooper.idleMainLooper();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // The item view is built fresh from the adapter, since the grid may not be laid out.
        View item = list.getAdapter().getView(position, null, list);
        // performItemClick calls the item listener with the adapter's id for that position.
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity consumes the intent, so successive calls return successive
        // starts.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", next);
        return next;
    }

    /** The last dialog of this kind that is showing. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shown(Class<T> kind) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scanning from the newest dialog backwards returns the most recently shown match, and
        // null if none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return (T) dialogs.get(i);
            }
        }
        return null;
    }

    static <T extends Dialog> T awaitShown(Class<T> kind) {
        ApiTestSupport.awaitMain(() -> shown(kind) != null);
        // After the wait, shown is called again to return the dialog it found.
        return shown(kind);
    }

    /** Every text of a dialog, each label followed by its value, e.g. "打赏师傅￥10.00". */
    private static String dialogText(Dialog dialog) {
        StringBuilder out = new StringBuilder();
        // Walks the window's decor view, so every text inside the dialog is collected.
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            // TextView texts are appended with no separator, so a label is directly followed by
            // its value, as in "打赏师傅￥10.00".
            out.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
            // A newline after each group keeps one row's texts apart from the next row's.
            out.append('\n');
        }
    }

    static RecyclerView recycler(PullLoadMoreRecyclerView list) {
        return find(list, RecyclerView.class);
    }

    /**
     * Depth-first search, checking the view itself before its children, and returning the first
     * match or null.
     */
    static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) {
            return kind.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row of a list that shows this text, laid out as on screen. */
    static View row(PullLoadMoreRecyclerView list, String shows) {
        RecyclerView recycler = recycler(list);
        // The exact 480 by 4000 size makes the RecyclerView attach its rows; rows below 4000 px
        // are not attached and cannot be found.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        // Only attached child views are searched, not every item the adapter holds.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (shows(recycler.getChildAt(i), shows)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + shows);
    }


    /** A file the app was given the address of, fetched as the viewer would. */
    private static String download(String address) throws IOException {
        // Proxy.NO_PROXY makes the request ignore any proxy settings of the JVM.
        HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection(Proxy.NO_PROXY);
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The whole body is buffered, then decoded as UTF-8.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
