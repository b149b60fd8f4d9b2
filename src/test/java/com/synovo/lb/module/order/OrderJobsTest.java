/*
 * Robolectric tests that sign in as merchant 13800000091, drive the order screens the way a user
 * would, and then read the backend's tables through server.rows to check what was stored. Each
 * test opens its screens with ScreenFlow helpers: open builds a screen, started takes the intent a
 * screen launched, and answer runs a picker and returns its result. Money tests read a balance or
 * fee before the action and compare deltas afterwards. The tests under "rules" check that a
 * refused action shows its message and leaves the stored rows unchanged. The row helper finds
 * backend rows by one field, and order turns such a row into the bean a screen expects.
 */
package com.synovo.lb.module.order;

import static com.synovo.lb.testutil.ApiTestSupport.awaitMain;
import static com.synovo.lb.testutil.ScreenFlow.answer;
import static com.synovo.lb.testutil.ScreenFlow.fillOwner;
import static com.synovo.lb.testutil.ScreenFlow.lastToast;
import static com.synovo.lb.testutil.ScreenFlow.open;
import static com.synovo.lb.testutil.ScreenFlow.pickPhoto;
import static com.synovo.lb.testutil.ScreenFlow.pictureInGallery;
import static com.synovo.lb.testutil.ScreenFlow.started;
import static com.synovo.lb.testutil.ScreenFlow.tapGuarded;
import static com.synovo.lb.testutil.ScreenFlow.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synovo.backend.BackendServer;
import com.synovo.lb.R;
import com.synovo.lb.dialog.OrderRemindDialog;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.measure.SelectSubfaceActivity;
import com.synovo.lb.module.newOrder.OrderDetailNewActivity;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.lb.module.worker.WorkerListActivity;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.bean.IndustryModel;
import com.synovo.publicmodel.bean.OrderModel;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CustomProgressDialog;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.udesk.photoselect.PictureVideoPlayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The order jobs (help menu, second visit, extra cost, rating, record and picture lists, revoking
 * a mall order, the old order list and order form), driven through the screens against the backend
 * stand-in, as merchant 13800000091, whose orders are seeded for these jobs: 880004 (install, in
 * service), 880005 (install, completed), 880006 (install, completed days before the stand-in
 * started), 880007 (measure, completed), 880102 (mall, awaiting confirmation) and 880103 (mall,
 * delivered).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * The backend the app talks to in these tests. Its tables are read as lists of field maps.
     */
    private BackendServer server;
    private Context context;

    @Before
    public void signIn() {
        // Runs before every test, so each one starts signed in as 13800000091. A test that needs
        // another merchant signs in again.
        StandIn.signIn("13800000091");
        server = StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void applyForAClaimFromTheHelpMenu() {
        // 880006, an install order finished days before the stand-in started: within the 30 days for a claim
        OrderDetailNewActivity detail = open(OrderDetailNewActivity.class,
                new Intent(context, OrderDetailNewActivity.class).putExtra("id", "880006"));
        TextView askForHelp = detail.findViewById(R.id.btn_bottom_2);
        // The bottom button gets its text only once the order detail has loaded, so the test waits
        // for 申请帮助 before tapping.
        awaitMain(() -> "申请帮助".contentEquals(askForHelp.getText()));
        tapGuarded(askForHelp);
        OrderHelpActivity help = open(OrderHelpActivity.class, started(detail, OrderHelpActivity.class));
        tapGuarded(help.findViewById(R.id.tv_help_compasetion));
        // The claim form is started only after the help menu has heard back from the backend. peek
        // leaves the intent in place for started to take.
        awaitMain(() -> shadowOf(help).peekNextStartedActivity() != null);
        Intent form = started(help, OrderCompasenteActivity.class);
        assertEquals(1, form.getIntExtra("type", 0));

        OrderCompasenteActivity claim = open(OrderCompasenteActivity.class, form);
        ((EditText) claim.findViewById(R.id.et_remark)).setText("轨道安装后墙面开裂");
        tapGuarded(claim.findViewById(R.id.btn_commit));
        awaitMain(claim::isFinishing);
        assertEquals("提交成功!", lastToast());
        // A claim is stored as an orderApplies row of kind "claim", carrying the order id and the
        // typed remark.
        assertTrue(server.rows("orderApplies").stream().anyMatch(a -> "claim".equals(a.get("kind"))
                && "880006".equals(a.get("orderDetailsId")) && "轨道安装后墙面开裂".equals(a.get("remark"))));

        // while that claim waits, the menu opens no second claim
        tapGuarded(help.findViewById(R.id.tv_help_compasetion));
        // The first claim is still pending, so the second tap only shows a toast and starts no
        // screen.
        awaitMain(() -> "您当前有未处理完的申请理赔".equals(lastToast()));
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void applyForASecondVisit() {
        // The screen takes the order bean in "data" and 0 in "data2".
        Intent intent = new Intent(context, ApplyAgainDoorActivity.class)
                .putExtra("data", order("880007")).putExtra("data2", 0);
        ApplyAgainDoorActivity apply = open(ApplyAgainDoorActivity.class, intent);
        TextView price = apply.findViewById(R.id.tv_price);
        // The displayed price ￥50.0 matches the stored fee of 5000, because amounts are kept in
        // hundredths.
        awaitMain(() -> "￥50.0".equals(price.getText().toString()));

        apply.findViewById(R.id.layout_type).performClick();
        // answer opens the reason picker, taps its second row and delivers the result. That row is
        // the reason 安装未完成.
        answer(apply, SelectSubfaceActivity.class, reasons -> tapRow(reasons.findViewById(R.id.list), 1));
        assertEquals("安装未完成", ((TextView) apply.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) apply.findViewById(R.id.et_remark)).setText("窗帘盒还没做好");
        // The count is taken before submitting so the test can prove exactly one record was added.
        int visits = server.rows("againVisits").size();
        apply.findViewById(R.id.btn_commit).performClick();
        awaitMain(apply::isFinishing);
        assertEquals("申请成功", lastToast());

        List<Map<String, Object>> records = server.rows("againVisits");
        assertEquals(visits + 1, records.size());
        Map<String, Object> record = records.get(records.size() - 1);
        // The stored comment is the picked reason and the typed remark joined by a space.
        assertEquals("安装未完成 窗帘盒还没做好", record.get("comment"));
        // The new order's orderDetailsId equals the visit record's id. It is typed AGAIN and costs
        // 5000, which is ￥50.0 times 100.
        Map<String, Object> again = row("orders", "orderDetailsId", record.get("id"));
        assertEquals(AbkEnums.OrderBusinessTypeEnum.AGAIN.getValue(), ((Number) again.get("orderBusinessType")).intValue());
        assertEquals(5000L, ((Number) again.get("orderTotalFee")).longValue());
    }

    @Test
    public void addAnExtraCostPaidFromTheBalance() {
        // Merchant 1091 is the signed-in merchant. Its balance and the order fee are read first so
        // only the deltas are checked.
        long balance = ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue();
        long orderFee = ((Number) row("orders", "orderDetailsId", "880004").get("orderTotalFee")).longValue();
        AddPriceActivity add = open(AddPriceActivity.class, new Intent(context, AddPriceActivity.class).putExtra("id", "880004"));
        // The screen shows a CustomProgressDialog while the order loads, and waits until it closes
        // before tapping.
        awaitMain(() -> !loading());

        add.findViewById(R.id.tv_type).performClick();
        answer(add, PriceTagListActivity.class, types -> {
            ListView list = types.findViewById(R.id.list);
            // Three cost types are offered. Row 1 is 高空作业费.
            assertEquals(3, list.getAdapter().getCount());
            tapRow(list, 1);
        });
        assertEquals("高空作业费", ((TextView) add.findViewById(R.id.tv_type)).getText().toString());
        ((EditText) add.findViewById(R.id.edit_price)).setText("35.5");
        ((EditText) add.findViewById(R.id.edit)).setText("三楼外窗需要高空作业");
        add.findViewById(R.id.btn_save).performClick();
        awaitMain(add::isFinishing);
        assertEquals("追加成功", lastToast());

        // The typed 35.5 becomes 3550 in hundredths. It is taken from the balance, added to the
        // order's fee, stored as a cost of 3550, and billed as -3550 against order number
        // SO2405140002, which belongs to order 880004.
        assertEquals(balance - 3550, ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue());
        assertEquals(orderFee + 3550, ((Number) row("orders", "orderDetailsId", "880004").get("orderTotalFee")).longValue());
        assertTrue(server.rows("orderCosts").stream().anyMatch(c -> "880004".equals(c.get("orderDetailsId"))
                && "高空作业费".equals(c.get("typeName")) && Integer.valueOf(3550).equals(c.get("cost"))));
        assertTrue(server.rows("bills").stream().anyMatch(b -> "SO2405140002".equals(b.get("orderNum"))
                && "追加费用".equals(b.get("classifyName")) && Integer.valueOf(-3550).equals(b.get("cost"))));
    }

    @Test
    public void rateTheWorkerWithTagsAndAPhoto() throws Exception {
        // Puts an image where the picker can find it; its path is what pickPhoto selects.
        String photo = pictureInGallery("rating.png").getPath();
        OrderEvaluationActivity rate = open(OrderEvaluationActivity.class,
                new Intent(context, OrderEvaluationActivity.class).putExtra("id", "880005"));
        // The tag grid and upload credentials arrive asynchronously, so the test settles before
        // tapping anything.
        ScreenFlow.settle(); // the tags and the upload credentials are in
        GridView tags = rate.findViewById(R.id.grid_view_tag);

        rate.findViewById(R.id.img_star4).performClick();
        assertEquals("满意", ((TextView) rate.findViewById(R.id.tv_remark)).getText().toString());
        // The stored context becomes the picked tag's text, a comma, then the typed remark, as the
        // assertion on "准时上门,师傅很细心" shows.
        tapRow(tags, 0);
        tapRow(rate.findViewById(R.id.grid_view), 0);
        pickPhoto(rate, photo);
        ((EditText) rate.findViewById(R.id.edit)).setText("师傅很细心");
        rate.findViewById(R.id.btn_confirm).performClick();
        awaitMain(rate::isFinishing);
        assertEquals("评价成功!", lastToast());

        Map<String, Object> rating = row("appraisals", "orderDetailsId", "880005");
        assertEquals(4, rating.get("star"));
        assertEquals("准时上门,师傅很细心", rating.get("context"));
        String img = (String) rating.get("imgs");
        // The stored image URL points at the backend, and fetching it returns 200, so the photo
        // was uploaded, not just named.
        assertTrue(img, img.startsWith(server.getBaseUrl()));
        HttpURLConnection get = (HttpURLConnection) new URL(img).openConnection();
        assertEquals(200, get.getResponseCode());
        assertEquals(Boolean.TRUE, row("orders", "orderDetailsId", "880005").get("evaluation"));
    }

    @Test
    public void seeTheAfterSaleAndSecondVisitRecords() {
        // Signs in as another merchant whose seeded order has these records. The @Before sign-in
        // is replaced.
        StandIn.signIn("13800000001"); // its completed install 880402 has two after-sales and a second visit
        OrderDetailNewActivity detail = open(OrderDetailNewActivity.class, new Intent(context, OrderDetailNewActivity.class).putExtra("id", "880402"));
        // Both "look more" links show only once the records have loaded.
        awaitMain(() -> isShown(detail, R.id.tv_after_look_more) && isShown(detail, R.id.tv_again_look_more));
        tapGuarded(detail.findViewById(R.id.tv_after_look_more));
        OrderAfterSaleListActivity afterSale = open(OrderAfterSaleListActivity.class, started(detail, OrderAfterSaleListActivity.class));
        // firstRow lays the list out so that its first row view exists.
        View row = firstRow(afterSale);
        assertEquals("申请原因: 晾衣机升降时有异响", ((TextView) row.findViewById(R.id.tv_after_remark)).getText().toString());
        assertEquals("已生成售后单", ((TextView) row.findViewById(R.id.tv_after_state)).getText().toString());
        row.findViewById(R.id.tv_after_look_order).performClick();
        // Each record row links to the order it produced: 880403 for the after-sale, 880404 for
        // the second visit.
        assertEquals("880403", started(afterSale, OrderDetailNewActivity.class).getStringExtra("id"));

        tapGuarded(detail.findViewById(R.id.tv_again_look_more));
        OrderAgainDoorActivity again = open(OrderAgainDoorActivity.class, started(detail, OrderAgainDoorActivity.class));
        row = firstRow(again);
        assertEquals("申请原因: 晾衣杆需要调平", ((TextView) row.findViewById(R.id.tv_again_door_remark)).getText().toString());
        row.findViewById(R.id.tv_again_door_look_order).performClick();
        assertEquals("880404", started(again, OrderDetailNewActivity.class).getStringExtra("id"));
    }

    @Test
    public void seeAPictureListAndPlayItsVideo() {
        OrderDetailNewActivity detail = open(OrderDetailNewActivity.class, new Intent(context, OrderDetailNewActivity.class).putExtra("id", "880005"));
        // the worker's acceptance files: four shown, the fourth leads to all five
        GridView files = detail.findViewById(R.id.grid_view_img_apply);
        // The file grid gets its adapter only after the detail loads.
        awaitMain(() -> files.getAdapter() != null);
        assertEquals(4, files.getAdapter().getCount());
        // Of the five files, four cells are shown. The fourth cell's "more" text opens the full
        // list.
        tapGuarded(files.getAdapter().getView(3, null, files).findViewById(R.id.text_more));
        ShowPictureListActivity pictures = open(ShowPictureListActivity.class, started(detail, ShowPictureListActivity.class));
        assertEquals("查看图片", ((TextView) pictures.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = pictures.findViewById(R.id.grid_view);
        assertEquals(5, grid.getAdapter().getCount());
        tapRow(grid, 0);
        // Tapping a picture starts no screen, while the fifth entry is a video and opens the
        // player with its URL on the backend.
        assertNull(shadowOf(pictures).getNextStartedActivity());
        tapRow(grid, 4);
        assertEquals(server.getBaseUrl() + "review/880005-site.mp4", started(pictures, PictureVideoPlayActivity.class).getStringExtra("udeskkeyVideoPath"));
    }

    @Test
    public void revokeAMallOrderAwaitingConfirmation() {
        CancelOrderActivity cancel = open(CancelOrderActivity.class,
                new Intent(context, CancelOrderActivity.class).putExtra("id", "880102"));
        TagFlowLayout reasons = cancel.findViewById(R.id.id_tagFlowLayout);
        // Both reasons have arrived once the tag layout holds two children. The second one is
        // 客户取消安装.
        awaitMain(() -> reasons.getChildCount() == 2);
        reasons.getChildAt(1).performClick();
        cancel.findViewById(R.id.btn_save).performClick();
        awaitMain(cancel::isFinishing);
        assertEquals("撤销成功!", lastToast());
        Map<String, Object> order = row("orders", "orderDetailsId", "880102");
        assertEquals(AbkEnums.OrderFlowStatusEnum.REVOKED.getValue(), ((Number) order.get("orderFlowStatus")).intValue());
        assertEquals("客户取消安装", order.get("revokeReason"));
    }

    @Test
    public void browseTheOldServiceOrderListFromTheDrawer() {
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        main.findViewById(R.id.layout_order_abk).performClick();
        OrderListActivity list = open(OrderListActivity.class, started(main, OrderListActivity.class));
        PullLoadMoreRecyclerView rows = list.findViewById(R.id.list);
        // The first tab's load finishes before the tab is switched, so its answer cannot refill
        // the list later.
        ScreenFlow.settle(); // the first tab has loaded
        ((RadioButton) list.findViewById(R.id.rb_tab_progress)).setChecked(true);
        // rowWithOrderNum returns null until the in-progress page has arrived and the row is laid
        // out.
        awaitMain(() -> rowWithOrderNum(rows, "SO2405140002") != null);
        rowWithOrderNum(rows, "SO2405140002").performClick();
        assertEquals("880004", started(list, OrderDetailNewActivity.class).getStringExtra("id"));
    }

    @Test
    public void giveAMeasureOrderToMyOwnWorkerFromTheOldForm() {
        MainActivity main = oldHomeWithCurtainsPicked();
        // 我的师傅: the second form, for the merchant's own workers
        ((RadioButton) main.findViewById(R.id.rb_tab_worker)).setChecked(true);
        // Moves the main looper's clock 200 ms forward, so delayed work from the tab switch runs
        // before the form is looked up.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        View form = shownOrderForm(main);
        // The worker picker shows only on the form for the merchant's own workers.
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_worker_select).getVisibility());

        ((RadioButton) form.findViewById(R.id.rb_type_measure)).setChecked(true);
        // Choosing measure first pops an OrderRemindDialog, which must be dismissed before the
        // form can be used.
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind instanceof OrderRemindDialog);
        remind.dismiss();
        form.findViewById(R.id.tv_owner_info_hint).performClick();
        answer(main, EditAddressActivity.class, edit -> fillOwner(edit, "韩女士", "13900001010", "珠江东路 6 号 1701"));
        form.findViewById(R.id.tv_worker_select).performClick();
        answer(main, WorkerListActivity.class, workers -> {
            RecyclerView list = workers.findViewById(R.id.rv_worker_list);
            awaitMain(() -> list.getAdapter().getItemCount() > 0);
            // A RecyclerView creates no child views until it is measured and laid out, so without
            // this getChildAt(0) would be null.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(0).performClick();
        });
        assertEquals("周师傅 13700002222", ((TextView) form.findViewById(R.id.tv_worker_select)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_worker_price)).setText("150");
        ((EditText) form.findViewById(R.id.et_remark)).setText("周末上门");
        form.findViewById(R.id.btn_order_publish).performClick();
        // Publishing opens a confirm dialog. Its right button places the order.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick(); // 确认下单
        awaitMain(() -> "下单成功!".equals(lastToast()));
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The new order has no known id, so it is found by the owner's name entered above.
        Map<String, Object> order = server.rows("orders").stream()
                .filter(o -> "韩女士".equals(o.get("contactName"))).findFirst().get();
        assertEquals(AbkEnums.OrderTypeEnum.WORKER.getValue(), ((Number) order.get("orderType")).intValue());
        assertEquals(AbkEnums.MeasureTypeEnum.NORMEL.getValue(), ((Number) order.get("serviceChildType")).intValue());
        assertEquals("窗帘测量", order.get("projectSimple"));
        assertEquals("周师傅", order.get("workerName"));
        // The typed 150 is stored as 15000, in hundredths.
        assertEquals(15000L, ((Number) order.get("orderTotalFee")).longValue());
        assertEquals("周末上门", order.get("remark"));
    }

    @Test
    public void askThePlatformForAMeasurementAfterPickingCurtainsAgain() {
        MainActivity main = oldHomeWithCurtainsPicked();
        View form = shownOrderForm(main);
        ((RadioButton) form.findViewById(R.id.rb_type_measure)).setChecked(true);
        ShadowDialog.getLatestDialog().dismiss(); // the first-time reminder
        form.findViewById(R.id.tv_owner_info_hint).performClick();
        answer(main, EditAddressActivity.class, edit -> fillOwner(edit, "蒋女士", "13900001313", "体育西路 3 号 902"));
        // The balance is read just before publishing, so the check below covers only this order's
        // payment.
        long balance = ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue();
        form.findViewById(R.id.btn_order_publish).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick(); // 确认下单
        // This path reports success in a dialog, not a toast, so the test waits for the text
        // inside the latest dialog.
        awaitMain(() -> ScreenFlow.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下单成功!"));

        Map<String, Object> order = row("orders", "contactName", "蒋女士");
        assertEquals(AbkEnums.OrderTypeEnum.SERVICE.getValue(), ((Number) order.get("orderType")).intValue());
        assertEquals("1", order.get("serviceChildIndustry")); // 窗帘 as the list has it, and its 窗帘测量
        assertEquals("1902", order.get("serviceType"));
        assertEquals("窗帘普通测量", order.get("projectSimple"));
        assertEquals(9900L, ((Number) order.get("orderTotalFee")).longValue());
        // The platform measurement fee of 9900 is taken from the merchant's balance.
        assertEquals(balance - 9900, ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue()); // paid
    }

    /** The old home (MainActivity) with 窗帘 picked again from the title's industry list: its service types (install, measure). */
    private MainActivity oldHomeWithCurtainsPicked() {
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ListView industries = main.findViewById(R.id.lv_industry_select);
        awaitMain(() -> industries.getAdapter().getCount() > 0);
        // Settling here lets the default industry's types load first, so they cannot overwrite the
        // ones loaded for 窗帘.
        ScreenFlow.settle(); // the default industry's service types come first
        main.findViewById(R.id.tv_title).performClick();
        // Every row named 窗帘 is tapped, not just the first one found.
        for (int i = 0; i < industries.getAdapter().getCount(); i++) {
            if ("窗帘".equals(((IndustryModel.IndustryBean) industries.getAdapter().getItem(i)).getName())) {
                tapRow(industries, i);
            }
        }
        // Lets the service types of the picked industry arrive before the form is used.
        ScreenFlow.settle();
        return main;
    }

    /** The order form (CreateOrderFragment) the old home shows. */
    private static View shownOrderForm(MainActivity main) {
        // Takes the first visible CreateOrderFragment. get() throws if none is visible, which
        // fails the test.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CreateOrderFragment && f.isVisible()).findFirst().get().getView();
    }

    // ---- rules

    @Test
    public void rules_aClaimOnlyWithinThirtyDaysOfTheOrder() {
        OrderModel.OrderBean old = order("880004");
        // 31 × 24 × 3600 × 1000 is 2,678,400,000 ms, more than an int can hold. The 31L makes the
        // product a long, so it does not overflow.
        old.setDate(System.currentTimeMillis() - 31L * 24 * 3600 * 1000);
        // This "data" extra replaces the bean helpIntent put in, so the screen sees the order as
        // 31 days old.
        OrderHelpActivity help = open(OrderHelpActivity.class, helpIntent("880004").putExtra("data", old));
        tapGuarded(help.findViewById(R.id.tv_help_compasetion));
        // The age check happens without a network call, so one idle pass is enough before the
        // toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("抱歉，您已错过理赔申请时效，如果您有相关疑问，可联系在线客服！", lastToast());
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void rules_anExtraCostBeyondTheBalanceIsRefused() {
        long balance = ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue();
        AddPriceActivity add = open(AddPriceActivity.class, new Intent(context, AddPriceActivity.class).putExtra("id", "880004"));
        awaitMain(() -> !loading());
        add.findViewById(R.id.tv_type).performClick();
        answer(add, PriceTagListActivity.class, types -> tapRow(types.findViewById(R.id.list), 0));
        ((EditText) add.findViewById(R.id.edit_price)).setText(String.valueOf(balance / 100 + 1));
        ((EditText) add.findViewById(R.id.edit)).setText("远程上门");
        add.findViewById(R.id.btn_save).performClick();
        awaitMain(() -> "账户余额不足，请充值后再追加".equals(lastToast()));
        // After the refusal, the screen stays open and the balance is untouched.
        assertFalse(add.isFinishing());
        assertEquals(balance, ((Number) row("merchants", "id", 1091L).get("serviceBalance")).longValue());
    }

    @Test
    public void rules_onlyAMallOrderAwaitingConfirmationIsRevoked() {
        CancelOrderActivity cancel = open(CancelOrderActivity.class,
                new Intent(context, CancelOrderActivity.class).putExtra("id", "880103"));
        TagFlowLayout reasons = cancel.findViewById(R.id.id_tagFlowLayout);
        awaitMain(() -> reasons.getChildCount() == 2);
        // Order 880103 has already been delivered, so revoking it is refused whichever reason is
        // picked, and its status stays DELIVERED.
        reasons.getChildAt(0).performClick();
        cancel.findViewById(R.id.btn_save).performClick();
        awaitMain(() -> "该订单不能撤销".equals(lastToast()));
        assertFalse(cancel.isFinishing());
        assertEquals(AbkEnums.OrderFlowStatusEnum.DELIVERED.getValue(),
                ((Number) row("orders", "orderDetailsId", "880103").get("orderFlowStatus")).intValue());
    }

    @Test
    public void rules_anAirerTypeTappedBeforeTheTypesArriveIsUndone() {
        // Only create() runs, so the screen is not yet resumed and the category and its types have
        // not arrived when the button is tapped.
        ActivityController<AddAirerActivity> screen = Robolectric.buildActivity(AddAirerActivity.class,
                new Intent(context, AddAirerActivity.class).putExtra("id", 983569186007654402L)
                        .putExtra("data", 440300).putExtra("data2", 9830201L)).create();
        AddAirerActivity add = screen.get();
        RadioButton upDown = add.findViewById(R.id.rb_type_up_down);
        upDown.setChecked(true); // the category and its types are still on their way
        assertFalse(upDown.isChecked());
        // Finishes the lifecycle so the pending loads can complete. After that, the same tap stays
        // checked.
        screen.start().postCreate(null).resume().visible();
        ScreenFlow.settle();
        upDown.setChecked(true);
        ScreenFlow.settle();
        add.findViewById(R.id.btn_right).performClick();
        assertEquals("请选择驱动方式！", lastToast()); // the type is taken
    }

    // ---- helpers

    /** The help menu as the order detail screen opens it for one of the merchant's service orders. */
    private Intent helpIntent(String orderId) {
        // The intent carries the order id, the SERVICE order type, the order bean and 0 in
        // "data2".
        return new Intent(context, OrderHelpActivity.class).putExtra("id", orderId)
                .putExtra("type", AbkEnums.OrderTypeEnum.SERVICE.getValue()).putExtra("data", order(orderId)).putExtra("data2", 0);
    }

    /** The order as the detail screen holds it: the stand-in's row, dated now (the detail shows the latest state). */
    private OrderModel.OrderBean order(String orderId) {
        // Round-tripping the row map through JSON fills the bean's fields from the row's
        // same-named keys.
        Gson gson = new Gson();
        OrderModel.OrderBean bean = gson.fromJson(gson.toJson(row("orders", "orderDetailsId", orderId)), OrderModel.OrderBean.class);
        // Dating the order now keeps it inside the thirty-day claim window. The rule test
        // overrides this date.
        bean.setDate(System.currentTimeMillis());
        return bean;
    }

    /**
     * Both sides are compared as strings, so a long 1091 matches the field however its number was
     * stored. A missing field reads as "null". Only the first match is returned, and no match
     * fails the test.
     */
    private Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> r : server.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        throw new AssertionError("no " + table + " row with " + field + " " + value);
    }

    /**
     * Reports true while any CustomProgressDialog that has been shown is still showing.
     */
    private static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isShown(Activity screen, int id) {
        View view = screen.findViewById(id);
        // isShown is true only if the view and all its ancestors are visible. A missing view
        // counts as not shown.
        return view != null && view.isShown();
    }

    /** The first row of a screen's record list, laid out. */
    private static View firstRow(android.app.Activity screen) {
        // R.id.list is a pull-to-load wrapper; the rows live in its inner recycler_view.
        RecyclerView list = screen.findViewById(R.id.list).findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }

    private static View rowWithOrderNum(PullLoadMoreRecyclerView rows, String orderNum) {
        RecyclerView list = rows.findViewById(R.id.recycler_view);
        // A 4000-pixel height lays out more rows than a screen-sized one would. Rows beyond it are
        // not created and cannot be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without an order-number field are skipped instead of failing.
            TextView id = list.getChildAt(i).findViewById(R.id.tv_task_id);
            if (id != null && orderNum.equals(id.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
