/*
 * Walks the mall flows screen by screen on Robolectric as a single merchant and checks both what
 * the screens show and what the backend stored, reading its rows directly through StandInState.
 * signIn opens the home before every test and waits for its banner. open() builds each screen
 * through an ActivityController and records it, so closeScreensAndSettle can tear the screens down
 * newest first and drain the main looper before the next test. Balance and count checks read the
 * value before acting and assert a delta, so they hold whatever earlier tests left. The helpers
 * cover recurring steps: opening a goods or order detail and waiting for its data, clicking and
 * popping the started intent, laying lists out so rows exist, and reading text.
 */
package com.synovo.lb.module.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synovo.backend.BackendServer;
import com.synovo.backend.StandInState;
import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.bean.AddressResolution;
import com.synovo.lb.bean.MallGoodsAttrModel;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.OrderSuccessDialog;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.mall.add.MallAddListActivity;
import com.synovo.lb.module.mall.add.MallAddRecordActivity;
import com.synovo.lb.module.mall.add.MallApplyAddActivity;
import com.synovo.lb.module.mall.add.MallPeiJianListActivity;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.InstallProductActivity;
import com.synovo.lb.module.newOrder.LeaveMessageActivity;
import com.synovo.lb.module.newOrder.OrderSuccessActivity;
import com.synovo.lb.module.order.AddPriceActivity;
import com.synovo.lb.module.order.CancelOrderActivity;
import com.synovo.lb.module.order.OrderCompasenteActivity;
import com.synovo.lb.module.order.OrderHelpActivity;
import com.synovo.lb.module.order.PriceTagListActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;
import com.synovo.lb.testutil.WeChat;
import com.synovo.publicmodel.dialog.ShareDialog;
import com.synovo.publicmodel.utils.checkClick;
import com.synovo.publicmodel.view.tag.TagFlowLayout;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mall jobs, driven through the screens against the backend stand-in, as the mall's own
 * merchant 13800000081 (its goods balance starts at 3000 yuan; its orders, coupons and stockpile
 * are its own, so other jobs' balances stay as seeded). Seeded goods: 501 a rail sold per metre
 * (80 m of it stockpiled), 502 a motor and 503 a drying rack sold per piece.
 */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

    /**
     * The home built in signIn; confirmAndPlaceMallOrder reuses it to switch to the order tab
     * after placing an order.
     */
    private MainTableActivity mMain;
    /**
     * Every controller open() built, in creation order; closeScreensAndSettle walks it backwards
     * to destroy them.
     */
    private final List<ActivityController<? extends Activity>> mOpened = new ArrayList<>();

    /** Signs in; the home screen then reads the merchant (with its business licence). */
    @Before
    public void signIn() {
        mMain = open(MainTableActivity.class, StandIn.signIn("13800000081"));
        // The banner pager is looked up anew on each poll because it may not be inflated yet, and
        // its adapter appears only once the banner answer arrives.
        ApiTestSupport.awaitMain(() -> {
            ViewPager banner = mMain.findViewById(R.id.viewPager_banner);
            return banner != null && banner.getAdapter() != null;
        });
    }

    @Test
    public void browseMallGoods() {
        // No pager page is selected first, so the tile must be on the grid page the home shows on
        // opening.
        mMain.findViewById(R.id.layout_item3).performClick();
        Intent mall = shadowOf(mMain).getNextStartedActivity();
        assertEquals(MallActivity.class.getName(), mall.getComponent().getClassName());

        MallActivity activity = open(MallActivity.class, mall);
        RecyclerView list = recycler(activity, R.id.plv_goods_list);
        // Goods arrive asynchronously; the exact row count is asserted only after the adapter
        // holds any at all.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() > 0);
        // the goods on sale (the off-shelf one is not listed), each with its price and unit
        assertEquals(3, list.getAdapter().getItemCount());
        // row() lays the list out at a fixed size, so that view holders exist for the positions
        // asked for.
        View first = row(list, 0);
        assertEquals("静音窗帘轨道 2 米", text(first, R.id.tv_goods_title));
        assertEquals("￥129.00", text(first, R.id.tv_goods_price));
        assertEquals("/米", text(first, R.id.tv_goods_unit));

        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is keyed by the goods id as a long in the id extra, which is what openDetail
        // puts in too.
        assertEquals(501L, detail.getLongExtra("id", 0));
    }

    @Test
    public void viewGoodsDetailAndChooseConfiguration() {
        MallDetailActivity detail = openDetail(501);
        assertEquals("静音窗帘轨道 2 米", text(detail, R.id.text_title));
        // The unit is appended to the price here, whereas the list shows it in a separate view.
        assertEquals("￥129.00/米", text(detail, R.id.text_price));
        // the first option of each group is the default configuration, surcharged groups first
        assertEquals("顶装、白色", text(detail, R.id.tv_attr));

        // The attribute dialog opens synchronously, so getLatestDialog can be read straight after
        // the click.
        detail.findViewById(R.id.layout_attr).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.layout_width).findViewById(R.id.et_with_input)).setText("2.5");
        assertEquals("￥322.50", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        // side mounting costs 10 yuan more per metre
        ListView groups = dialog.findViewById(R.id.lv_goods_list);
        // layOut forces the ListView to build its row views; without it getChildAt(0) would return
        // null.
        ViewGroup mounting = (ViewGroup) layOut(groups).getChildAt(0).findViewById(R.id.id_tagFlowLayout);
        assertEquals("侧装", ((TextView) mounting.getChildAt(1)).getText().toString());
        mounting.getChildAt(1).performClick();
        // With side mounting at 10 yuan more per metre, the total is 2.5 × (129 + 10) = 347.50.
        assertEquals("￥347.50", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void addGoodsToCart() {
        // Counts this merchant's cart rows of type 1 before adding, so the badge check below is a
        // delta rather than a fixed number.
        int before = StandInState.count(StandIn.server(), "mallCart", "merchantId", 1081, "type", 1);
        MallDetailActivity detail = openDetail(502);
        detail.findViewById(R.id.btn_order_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One extra quantity tap makes two motors: 2 × 459.00 = 918.00, where 459.00 is the single
        // price seen in buyGoodsImmediately.
        dialog.findViewById(R.id.btn_add).performClick();
        assertEquals("￥918.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        dialog.findViewById(R.id.btn_center).performClick();

        ApiTestSupport.awaitMain(() -> "加入成功！".equals(ShadowToast.getTextOfLatestToast()));
        // cartBadge reads 0 while the badge is hidden or empty, so polling does not throw before
        // the new count arrives.
        ApiTestSupport.awaitMain(() -> cartBadge(detail) == before + 1);
    }

    @Test
    public void buyGoodsImmediately() {
        MallDetailActivity detail = openDetail(502);
        // moreTaps 0 keeps the quantity at one; for buy-now the helper returns the intent the
        // detail screen started.
        Intent confirm = chooseAndSubmit(detail, R.id.btn_order_publish, 0);
        assertEquals(MallOrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());

        MallOrderConfirmActivity activity = open(MallOrderConfirmActivity.class, confirm);
        ListView lines = activity.findViewById(R.id.lv_goods_list);
        ApiTestSupport.awaitMain(() -> lines.getAdapter().getCount() == 1);
        assertEquals("开合帘电机", text(layOut(lines).getChildAt(0), R.id.tv_goods_title));
        assertEquals("￥459.00", text(activity, R.id.tv_order_price));
        // bought at once: the line is not one of the cart's
        assertEquals(2, StandInState.number(StandIn.server(), "mallCart", "id", confirm.getStringExtra("id"), "type"));
    }

    @Test
    public void manageTheCart() {
        MallDetailActivity detail = openDetail(501);
        detail.findViewById(R.id.btn_order_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.layout_width).findViewById(R.id.et_with_input)).setText("2.5");
        dialog.findViewById(R.id.btn_center).performClick();
        ApiTestSupport.awaitMain(() -> "加入成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Opened with no intent, so the cart lists every line the merchant has, including lines
        // left by other tests; the count is therefore taken at run time.
        MallCartActivity cart = open(MallCartActivity.class, null);
        ListView lines = cart.findViewById(R.id.lv_goods_list);
        ApiTestSupport.awaitMain(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        int count = lines.getAdapter().getCount();
        View line = layOut(lines).getChildAt(0);
        assertEquals("静音窗帘轨道 2 米", text(line, R.id.tv_goods_title));
        // The line total repeats the 2.5 m × 129.00 = 322.50 worked out in the detail dialog.
        assertEquals("￥322.50", text(line, R.id.tv_goods_price_total));

        // ticking it: 2.5 m of the rail come out of the merchant's stockpile
        lines.performItemClick(line, 0, 0);
        ApiTestSupport.awaitMain(() -> cart.findViewById(R.id.tv_tunhuo_price).getVisibility() == View.VISIBLE);
        assertEquals("囤货减:-￥322.50", text(cart, R.id.tv_tunhuo_price));
        // The stockpile covers the whole 322.50, so the amount left to pay drops to 0.00.
        assertEquals("￥0.00", text(cart, R.id.tv_order_price));

        // img_right deletes the ticked line, and the list is expected to shrink by one from the
        // count taken above.
        cart.findViewById(R.id.img_right).performClick();
        ApiTestSupport.awaitMain(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        ApiTestSupport.awaitMain(() -> lines.getAdapter().getCount() == count - 1);
    }

    @Test
    public void confirmAndPlaceMallOrder() {
        BackendServer server = StandIn.server();
        // Balances are stored in hundredths of a yuan: the 454.00 paid below shows up as 45400
        // taken from goodsBalance.
        long balance = StandInState.number(server, "merchants", "id", 1081, "goodsBalance");
        MallDetailActivity detail = openDetail(502);
        // Adds one motor to the cart; for this button the helper returns null, which is ignored.
        chooseAndSubmit(detail, R.id.btn_order_add, 0);
        ApiTestSupport.awaitMain(() -> "加入成功！".equals(ShadowToast.getTextOfLatestToast()));

        MallCartActivity cart = open(MallCartActivity.class, null);
        ListView lines = cart.findViewById(R.id.lv_goods_list);
        ApiTestSupport.awaitMain(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 0);
        // Ticks row 0 for checkout; the 459.00 total awaited on the confirm screen shows that row
        // 0 was the motor.
        lines.performItemClick(layOut(lines).getChildAt(0), 0, 0);
        cart.findViewById(R.id.btn_order_commit).performClick();
        // The confirm screen opens only after a server answer, so the queue is peeked until an
        // intent is waiting.
        ApiTestSupport.awaitMain(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();

        MallOrderConfirmActivity activity = open(MallOrderConfirmActivity.class, confirm);
        ApiTestSupport.awaitMain(() -> "￥459.00".equals(text(activity, R.id.tv_order_price)));
        activity.findViewById(R.id.tv_receive_address).performClick();
        Intent address = shadowOf(activity).getNextStartedActivity();
        // The address screen is never built: the test checks the type it would be started with and
        // then answers it itself.
        assertEquals(2, address.getIntExtra("type", 0));
        // receiveResult delivers receiver() as if the address picker had returned RESULT_OK with
        // it.
        shadowOf(activity).receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("data", receiver()));
        // express 15 yuan, the platform offer (20 off over 400) beats having no coupon; the screen
        // asks once per express option change, so the answers settle on the last
        ApiTestSupport.awaitMain(() -> "-20.00元".equals(text(activity, R.id.tv_manjian))
                && "￥454.00".equals(text(activity, R.id.tv_order_price)));

        // 459.00 goods + 15.00 express − 20.00 offer = 454.00, the total that is later taken from
        // the goods balance.
        activity.findViewById(R.id.btn_order_confirm).performClick();
        ApiTestSupport.awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(OrderSuccessActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 45400 is the 454.00 total expressed in hundredths.
        assertEquals(balance - 45400, StandInState.number(server, "merchants", "id", 1081, "goodsBalance"));

        // the order heads the mall orders of the 订单 tab and opens as paid, awaiting the supplier
        MainTableActivity main = mMain;
        ((RadioButton) main.findViewById(R.id.type2)).setChecked(true);
        // The order tab's rb3 exists only after the tab has built its fragment, so the lookup is
        // polled.
        ApiTestSupport.awaitMain(() -> main.findViewById(R.id.rb3) != null);
        ((RadioButton) main.findViewById(R.id.rb3)).setChecked(true);
        RecyclerView shop = main.findViewById(R.id.list_shop).findViewById(R.id.recycler_view);
        // Polls until the newest mall order row is the motor, since the list may show older orders
        // first while it reloads.
        ApiTestSupport.awaitMain(() -> shop.getAdapter().getItemCount() > 0
                && "开合帘电机".equals(text(row(shop, 0), R.id.tv_goods_title)));
        assertEquals("￥454.00", text(row(shop, 0), R.id.tv_order_price));
        row(shop, 0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        MallOrderDetailActivity order = open(MallOrderDetailActivity.class, opened);
        ApiTestSupport.awaitMain(() -> "待确认".equals(text(order, R.id.text_state)));
        // Both the detail's state text and the stored orderFlowStatus are checked, for the order
        // id the detail was opened with.
        assertEquals(5, StandInState.number(server, "orders", "orderDetailsId", opened.getStringExtra("id"), "orderFlowStatus"));
    }

    @Test
    public void viewMallOrder() {
        // openOrder waits only for the state text; goods, prices and the express log load
        // separately, so each gets its own wait below.
        MallOrderDetailActivity order = openOrder("880111");
        assertEquals("已发货", text(order, R.id.text_state));
        assertEquals("订单编号: GO2405110011", text(order, R.id.text_order_num));
        assertEquals("广东省广州市越秀区东风中路 18 号", text(order, R.id.text_address));
        // The price views fill in after the state, so they are polled until they hold any text.
        ApiTestSupport.awaitMain(() -> text(order, R.id.text_mall_price).length() > 0);
        assertEquals("￥258.00", text(order, R.id.text_mall_price));
        assertEquals("￥15.00", text(order, R.id.text_express_price));
        ListView goods = order.findViewById(R.id.lv_goods_list);
        ApiTestSupport.awaitMain(() -> goods.getAdapter().getCount() == 1);
        assertEquals("静音窗帘轨道 2 米", text(layOut(goods).getChildAt(0), R.id.tv_goods_title));
        // The express section turns visible only once the shipment answer is in, and its latest
        // log line is shown there.
        ApiTestSupport.awaitMain(() -> order.findViewById(R.id.layout_express).getVisibility() == View.VISIBLE);
        assertEquals("快件已由天河区网点派送中", text(order, R.id.text_express_log));
    }

    @Test
    public void payDraftMallOrder() {
        BackendServer server = StandIn.server();
        // The pay price shown below, 253.00, is expected to come off goodsBalance as 25300.
        long balance = StandInState.number(server, "merchants", "id", 1081, "goodsBalance");
        MallOrderDetailActivity order = openOrder("880112");
        assertEquals("待支付", text(order, R.id.text_state));
        ApiTestSupport.awaitMain(() -> text(order, R.id.text_mall_price).length() > 0);
        // On an unpaid order btn_right opens the pay panel on the same screen rather than starting
        // another one.
        order.findViewById(R.id.btn_right).performClick();
        // the rail coupon (20 off over 200) applies, the platform offer is out of reach
        ApiTestSupport.awaitMain(() -> order.findViewById(R.id.layout_pay).getVisibility() == View.VISIBLE);
        assertEquals("-20.00元", text(order, R.id.tv_coupon_name));
        assertEquals("253.00", text(order, R.id.tv_pay_price));

        order.findViewById(R.id.btn_pay).performClick();
        ApiTestSupport.awaitMain(() -> "待确认".equals(text(order, R.id.text_state)));
        assertEquals("下单成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(balance - 25300, StandInState.number(server, "merchants", "id", 1081, "goodsBalance"));
        // The coupon's stored status changes once payment succeeds; the beyond-balance rule test
        // checks that a failed payment leaves its coupon at 0.
        assertEquals(1, StandInState.number(server, "coupons", "id", 732, "status"));
    }

    @Test
    public void addExtraCostToMallOrder() {
        BackendServer server = StandIn.server();
        long balance = StandInState.number(server, "merchants", "id", 1081, "serviceBalance");
        // The order total is read before the cost is added, so 12.5 yuan shows up as a delta of
        // 1250 on both the balance and the order.
        long fee = StandInState.number(server, "orders", "orderDetailsId", "880114", "orderTotalFee");
        MallOrderDetailActivity order = openOrder("880114");
        assertEquals("追加费用", text(order, R.id.btn_right));
        AddPriceActivity add = open(AddPriceActivity.class, click(order, R.id.btn_right));
        ScreenFlow.settle(); // the cost types are in
        add.findViewById(R.id.tv_type).performClick();
        // The cost-type picker started by tv_type is answered by tapping its second row, index 1.
        ScreenFlow.answer(add, PriceTagListActivity.class, types -> ScreenFlow.tapRow(types.findViewById(R.id.list), 1));
        ((EditText) add.findViewById(R.id.edit_price)).setText("12.5");
        ((EditText) add.findViewById(R.id.edit)).setText("电机需加装遥控接收器");
        add.findViewById(R.id.btn_save).performClick();
        // The screen finishes itself once the save call returns, so isFinishing serves as the wait
        // condition.
        ApiTestSupport.awaitMain(add::isFinishing);
        assertEquals("追加成功", ShadowToast.getTextOfLatestToast());
        // paid from the service account, added to the order
        assertEquals(balance - 1250, StandInState.number(server, "merchants", "id", 1081, "serviceBalance"));
        assertEquals(fee + 1250, StandInState.number(server, "orders", "orderDetailsId", "880114", "orderTotalFee"));
        // The typed remark is what finds the new cost row among those of the order.
        assertEquals(1, StandInState.count(server, "orderCosts", "orderDetailsId", "880114", "remark", "电机需加装遥控接收器"));
    }

    @Test
    public void cancelMallOrder() {
        // the seeded replenishment order still awaits the supplier's confirmation
        MallOrderDetailActivity order = openOrder("880113");
        assertEquals(View.VISIBLE, order.findViewById(R.id.btn_cancel).getVisibility());
        CancelOrderActivity cancel = open(CancelOrderActivity.class, click(order, R.id.btn_cancel));
        TagFlowLayout reasons = cancel.findViewById(R.id.id_tagFlowLayout);
        // The cancel reasons come from the server; exactly two tags are expected before one is
        // picked.
        ApiTestSupport.awaitMain(() -> reasons.getChildCount() == 2);
        // The first tag is picked, and its text is what revokeReason is expected to hold
        // afterwards.
        reasons.getChildAt(0).performClick();
        cancel.findViewById(R.id.btn_save).performClick();
        ApiTestSupport.awaitMain(cancel::isFinishing);
        assertEquals("撤销成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(11, StandInState.number(StandIn.server(), "orders", "orderDetailsId", "880113", "orderFlowStatus"));
        assertEquals("信息填写错误", StandInState.row(StandIn.server(), "orders", "orderDetailsId", "880113").get("revokeReason"));
    }

    @Test
    public void getHelpOnMallOrder() {
        BackendServer server = StandIn.server();
        OrderHelpActivity help = openHelp("880114");
        ScreenFlow.tapGuarded(help.findViewById(R.id.tv_help_other));
        // The complaint screen is built from the OrderCompasenteActivity intent that
        // ScreenFlow.started returns for the help screen.
        OrderCompasenteActivity complaint = open(OrderCompasenteActivity.class, ScreenFlow.started(help, OrderCompasenteActivity.class));
        ((EditText) complaint.findViewById(R.id.et_remark)).setText("电机发货一直未确认");
        ScreenFlow.tapGuarded(complaint.findViewById(R.id.btn_commit));
        ApiTestSupport.awaitMain(complaint::isFinishing);
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        // orderType 3 is the same value the beyond-balance rule test counts mall orders by; the
        // remark picks out the new row.
        assertEquals(1, StandInState.count(server, "complaints", "orderDetailsId", "880114", "orderType", 3,
                "remark", "电机发货一直未确认"));

        // The help menu stays open after the complaint screen finishes, takes the reminder tap and
        // finishes itself once the reminder is stored.
        ScreenFlow.tapGuarded(help.findViewById(R.id.tv_help_reminder));
        ApiTestSupport.awaitMain(help::isFinishing);
        assertEquals("催单成功!", ShadowToast.getTextOfLatestToast());
        // The reminder flag is read from the order row itself, not from a separate table.
        assertEquals(Boolean.TRUE, StandInState.row(server, "orders", "orderDetailsId", "880114").get("reminder"));
    }

    @Test
    public void bookInstallationForPurchasedMaterials() {
        BackendServer server = StandIn.server();
        // Counts the orders already linked to this mall order, so the check after placing is a
        // delta.
        int linked = StandInState.count(server, "orders", "orderMallId", "880114");
        // Waits until Config reports the signed-in merchant's id before the install form is built.
        ApiTestSupport.awaitMain(() -> Config.getId() == 1081L);
        MallOrderDetailActivity order = openOrder("880114");
        CreatOrderInstallActivity install = open(CreatOrderInstallActivity.class, click(order, R.id.btn_order_add));
        // the form has the owner and address of the goods; a curtain is added
        assertEquals("陈女士 13900001111\n广东省广州市天河区体育西路 8 号 1203", text(install, R.id.tv_user_info));
        install.findViewById(R.id.btn_add_new_goods).performClick();
        // The product picker is answered in place: its first curtain dialog is committed, then the
        // picker's own commit button is tapped.
        ScreenFlow.answer(install, InstallProductActivity.class, products -> {
            ScreenFlow.openCurtainDialog(products, 0).findViewById(R.id.btn_commit).performClick();
            products.findViewById(R.id.btn_commit).performClick();
        });
        // The form's commit follows a click made less than a second earlier, so the clock is first
        // moved past checkClick's guard.
        pastClickGuard();
        install.findViewById(R.id.btn_commit).performClick();
        ApiTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // Committing the form first asks for confirmation in a CustomDialog, and its right button
        // goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();

        // the order is placed for the mall order and paid from the service account
        ApiTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof OrderSuccessDialog);
        // The contact name on the form picks out rows for this owner among those linked to the
        // mall order.
        assertEquals(linked + 1, StandInState.count(server, "orders", "orderMallId", "880114", "contactName", "陈女士"));
    }

    @Test
    public void trackTheShipment() {
        MallOrderDetailActivity order = openOrder("880111");
        ApiTestSupport.awaitMain(() -> order.findViewById(R.id.layout_express).getVisibility() == View.VISIBLE);
        // The express section is clickable only once it is visible, which the wait above ensures.
        Intent parcels = click(order, R.id.layout_express);
        assertEquals(ExpressDetailActivity.class.getName(), parcels.getComponent().getClassName());

        ExpressDetailActivity list = open(ExpressDetailActivity.class, parcels);
        RecyclerView rows = recycler(list, R.id.list);
        // Two parcels are expected, and the second row, index 1, is the one opened.
        ApiTestSupport.awaitMain(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("中通快递  ZT7800012345", text(row(rows, 1), R.id.text_express_name));
        row(rows, 1).performClick();
        Intent log = shadowOf(list).getNextStartedActivity();
        MallExpressLogActivity activity = open(MallExpressLogActivity.class, log);
        assertEquals("中通快递", text(activity, R.id.text_express_name));
        ListView lines = activity.findViewById(R.id.lv_goods_list);
        // The log screen's rows exist as children only after layOut, since nothing has laid the
        // list out yet.
        assertEquals("商家已发货，等待揽收", text(layOut(lines).getChildAt(0), R.id.tv_context));
    }

    @Test
    public void leaveMessageOnMallOrder() {
        // Counts messages with this text stored before, so the backend check is a delta.
        int stored = StandInState.count(StandIn.server(), "orderReminds", "orderDetailsId", "880114", "remark", "改用顺丰发货");
        MallOrderDetailActivity order = openOrder("880114");
        assertEquals("请尽快发货", text(order, R.id.tv_leave_message));
        LeaveMessageActivity messages = open(LeaveMessageActivity.class, click(order, R.id.btn_leave_message));
        ListView list = messages.findViewById(R.id.list);
        ApiTestSupport.awaitMain(() -> list.getAdapter() != null);
        // The count before sending; the new message is expected to be appended at this index, the
        // end of the list.
        int shown = list.getAdapter().getCount();
        ((EditText) messages.findViewById(R.id.edit)).setText("改用顺丰发货");
        // The clock is moved past the one-second click guard so the send tap is not dropped.
        pastClickGuard();
        messages.findViewById(R.id.btn_commit).performClick();
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() == shown + 1);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals("改用顺丰发货", text(layOut(list).getChildAt(shown), R.id.tv_message1));
        assertEquals(stored + 1, StandInState.count(StandIn.server(), "orderReminds", "orderDetailsId", "880114", "remark", "改用顺丰发货"));
    }

    @Test
    public void shareMallOrder() {
        WeChat.installed();
        MallOrderDetailActivity order = openOrder("880114");
        order.findViewById(R.id.img_right).performClick();
        ApiTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // Picking WeChat in the share dialog sends to a chat, whose scene is checked below.
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_weixin).performClick();

        SendMessageToWX.Req sent = WeChat.sent(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneSession, sent.scene);
        // The share code is created by the backend while sharing, so the expected URL is built
        // from the stored row.
        Object code = StandInState.row(StandIn.server(), "orderShares", "orderDetailsId", "880114").get("code");
        assertEquals(Config.getsBaseH5Url() + "shareOrder/serviceOrder?code=" + code, ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("示例商户端APP订单分享", sent.message.title);
        assertEquals("订单编号：GO2405160014", sent.message.description);
    }

    @Test
    public void chatWithServiceAboutMallOrder() {
        MallOrderDetailActivity order = openOrder("880114");
        order.findViewById(R.id.layout_service).performClick();
        ApiTestSupport.awaitMain(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent chat = shadowOf(order).getNextStartedActivity();
        assertEquals(WebViewOnLineActivity.class.getName(), chat.getComponent().getClassName());
        String url = chat.getStringExtra("data");
        assertTrue(url, url.contains("html/chat?accessId="));
        // The link card in the chat URL carries the order number, so service sees which order is
        // meant.
        assertTrue(url, url.contains("linkCard=") && url.contains("GO2405160014"));
    }

    @Test
    public void viewReplenishmentRecords() {
        // Makes a fresh record first, so the newest record, at position 0, is one whose remark the
        // test knows.
        applyForTwoParts("滑轮和端盖都摔坏了");
        MallOrderDetailActivity order = openOrder("880111");
        MallAddRecordActivity activity = open(MallAddRecordActivity.class, click(order, R.id.layout_mall_add_look));
        ListView list = activity.findViewById(R.id.list);
        // More than one record means both the new record and the older one for this order are
        // listed.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() > 1);
        // layOut makes the outer list build its record rows, and with them each record's inner
        // part list.
        layOut(list);
        // the newest record, its two parts each in a row of the record as the list lays it out
        View record = list.getChildAt(0);
        assertEquals("滑轮和端盖都摔坏了", text(record, R.id.tv_remark_mall_add));
        ListView parts = record.findViewById(R.id.lv_list_mall_add);
        assertEquals(2, parts.getChildCount());
        assertEquals("轨道端盖", text(parts.getChildAt(1), R.id.tv_goods_title));
        // the seeded record: a rail re-supplied, its parts can be looked up
        View seeded = list.getChildAt(list.getAdapter().getCount() - 1);
        assertEquals("到货一根轨道弯折，请补发", text(seeded, R.id.tv_remark_mall_add));
        View goods = ((ListView) seeded.findViewById(R.id.lv_list_mall_add)).getChildAt(0);
        assertEquals("静音窗帘轨道 2 米", text(goods, R.id.tv_goods_title));
        goods.findViewById(R.id.tv_mall_add_look_pj).performClick();
        // The parts screen is built from the intent the look-up click started on the records
        // screen.
        MallPeiJianListActivity partList = open(MallPeiJianListActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView partRows = partList.findViewById(R.id.list);
        ApiTestSupport.awaitMain(() -> partRows.getAdapter().getCount() == 2);

        // the replenishment order shows both parts too
        record.findViewById(R.id.tv_mall_add_look_order).performClick();
        MallOrderDetailActivity replenishment = open(MallOrderDetailActivity.class, shadowOf(activity).getNextStartedActivity());
        ListView ordered = replenishment.findViewById(R.id.lv_list_mall_add);
        ApiTestSupport.awaitMain(() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 2);
        // The whole window is laid out so the nested part list in the order detail builds its
        // child rows.
        layOut(replenishment.getWindow().getDecorView());
        assertEquals(2, ordered.getChildCount());
    }

    @Test
    public void buyStockpileGoodsOnline() {
        BackendServer server = StandIn.server();
        // Three before-values make the checks deltas: unpaid purchases, used stock, and unpaid pay
        // orders of business type 3.
        int unpaid = StandInState.count(server, "storeGoodsBuys", "merchantId", 1081, "status", 0);
        long used = StandInState.number(server, "storeGoodsStocks", "merchantId", 1081, "usedTotal");
        int payOrders = StandInState.count(server, "payOrders", "merchantId", 1081, "businessType", 3, "status", "unpaid");
        StockpileBuyActivity buy = openStockpileActivity();
        buy.findViewById(R.id.btn_commit).performClick();
        Dialog payTypes = ShadowDialog.getLatestDialog();
        payTypes.findViewById(R.id.layout_wechat).performClick();
        // the purchase is made and waits for payment; WeChat is not installed, so it stays unpaid
        ApiTestSupport.awaitMain(() -> "未安装微信，无法使用微信支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unpaid + 1, StandInState.count(server, "storeGoodsBuys", "merchantId", 1081, "status", 0));
        // usedTotal is unchanged: a purchase still awaiting payment does not touch the stock.
        assertEquals(used, StandInState.number(server, "storeGoodsStocks", "merchantId", 1081, "usedTotal"));
        assertEquals(payOrders + 1, StandInState.count(server, "payOrders", "merchantId", 1081, "businessType", 3, "status", "unpaid"));
    }

    @Test
    public void buyStockpileGoodsByBankTransfer() {
        BackendServer server = StandIn.server();
        StockpileBuyActivity buy = openStockpileActivity();
        buy.findViewById(R.id.btn_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_bank).performClick();
        Intent bank = shadowOf(buy).getNextStartedActivity();
        // Choosing bank transfer starts the bank screen instead of a payment call.
        assertEquals(StockpileBankActivity.class.getName(), bank.getComponent().getClassName());

        StockpileBankActivity activity = open(StockpileBankActivity.class, bank);
        ApiTestSupport.awaitMain(() -> text(activity, R.id.tv_account).length() > 0);
        assertEquals("6222 0000 1234 5678 901", text(activity, R.id.tv_account));
        // 4950.00 is 50 m × 99.00, the opening amount openStockpileActivity waited for.
        assertEquals("4950.00", text(activity, R.id.tv_price));
        // nanoTime makes the remitter name unique, so the new purchase row can be found by it.
        String remitter = "汇款人" + System.nanoTime();
        ((EditText) activity.findViewById(R.id.et_name)).setText(remitter);
        pastClickGuard();
        activity.findViewById(R.id.btn_commit).performClick();
        ApiTestSupport.awaitMain(() -> "待核对成功后, 购买成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.isFinishing());
        assertEquals(2, StandInState.number(server, "storeGoodsBuys", "bankCompanyName", remitter, "status"));
        // The cost is stored in hundredths: 4950.00 yuan is 495000.
        assertEquals(495000, StandInState.number(server, "storeGoodsBuys", "bankCompanyName", remitter, "cost"));
    }

    @Test
    public void viewMyStockpileAndShare() {
        WeChat.installed();
        BackendServer server = StandIn.server();
        // Stock left = total − usedTotal, read from the backend so that use by earlier tests is
        // taken into account.
        long left = StandInState.number(server, "storeGoodsStocks", "merchantId", 1081, "total")
                - StandInState.number(server, "storeGoodsStocks", "merchantId", 1081, "usedTotal");
        StockpileMyActivity mine = open(StockpileMyActivity.class, null);
        RecyclerView list = recycler(mine, R.id.list);
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() == 1);
        View stock = row(list, 0);
        assertEquals("静音窗帘轨道 2 米", text(stock, R.id.tv_goods_title));
        // Only the start is compared, as the text goes on after the metres; the full text is the
        // failure message.
        assertTrue(text(stock, R.id.tv_mi1), text(stock, R.id.tv_mi1).startsWith(left + ".00米"));
        stock.findViewById(R.id.btn_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.lv_circle).performClick();
        // the page of the goods, to moments, once its picture has arrived
        SendMessageToWX.Req sent = WeChat.sent(new SendMessageToWX.Req());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.scene);
        assertEquals(Config.storeGoodInfo + "501", ((WXWebpageObject) sent.message.mediaObject).webpageUrl);
        assertEquals("静音窗帘轨道 2 米", sent.message.title);
        assertEquals("型号: JR-200 \n品牌: 静然", sent.message.description);
        assertTrue(sent.message.thumbData.length > 0);

        // tv_right opens the stockpile purchase history.
        mine.findViewById(R.id.tv_right).performClick();
        Intent history = shadowOf(mine).getNextStartedActivity();
        StockpileHistoryActivity records = open(StockpileHistoryActivity.class, history);
        RecyclerView rows = recycler(records, R.id.list);
        ApiTestSupport.awaitMain(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals("轨道囤货季", text(row(rows, 0), R.id.tv_goods_title));
    }

    @Test
    public void mallTabOfTheOldHome() {
        // Opened with no intent; the old home uses the session signIn made.
        MainActivity old = open(MainActivity.class, null);
        ((RadioButton) old.findViewById(R.id.rb_tab_merchant)).setChecked(true);
        // Checking the tab's radio posts the fragment switch, which idling then runs.
        ShadowLooper.idleMainLooper();
        MallFragment mall = null;
        // Keeps the last MallFragment found in the fragment manager.
        for (Fragment f : old.getSupportFragmentManager().getFragments()) {
            if (f instanceof MallFragment) {
                mall = (MallFragment) f;
            }
        }
        View tab = mall.getView();
        // The RecyclerView is nested inside plv_goods_list, as recycler() finds it on the other
        // screens.
        RecyclerView list = tab.findViewById(R.id.plv_goods_list).findViewById(R.id.recycler_view);
        // the goods on sale, as the mall screen lists them
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("静音窗帘轨道 2 米", text(row(list, 0), R.id.tv_goods_title));
        row(list, 0).performClick();
        assertEquals(501L, shadowOf(old).getNextStartedActivity().getLongExtra("id", 0));
        tab.findViewById(R.id.layout_car_count).performClick();
        assertEquals(MallCartActivity.class.getName(), shadowOf(old).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodsOrderListOfTheOldHome() {
        MainActivity old = open(MainActivity.class, null);
        old.findViewById(R.id.layout_order_merchant).performClick();
        Intent orders = shadowOf(old).getNextStartedActivity();
        MallOrderListActivity activity = open(MallOrderListActivity.class, orders);
        RecyclerView list = recycler(activity, R.id.list);
        // At least four orders, since other tests add mall orders; the oldest sits at the end of
        // the list.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() >= 4);
        int last = list.getAdapter().getItemCount() - 1;
        // the oldest is the seeded delivered order
        assertEquals("订单编号: GO2405110011", text(row(list, last), R.id.tv_order_num));
        row(list, last).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The list passes the order id as a String extra, the same form openOrder uses.
        assertEquals("880111", detail.getStringExtra("id"));
    }

    @Test
    public void applyForReplenishment() {
        BackendServer server = StandIn.server();
        // Counts replenishment records for 880111 before applying, so the check is a delta.
        int records = StandInState.count(server, "replenishments", "oldOrderDetailsId", "880111");
        applyForTwoParts("端盖和滑轮各缺一个");
        assertEquals(records + 1, StandInState.count(server, "replenishments", "oldOrderDetailsId", "880111"));
        // The new order is found by its remark, then checked to point back to 880111 and to carry
        // both parts.
        Object id = StandInState.row(server, "orders", "replenishmentRemark", "端盖和滑轮各缺一个").get("orderDetailsId");
        assertEquals("880111", StandInState.row(server, "orders", "orderDetailsId", id).get("masterInitiaId"));
        assertEquals(2, ((List<?>) StandInState.row(server, "replenishments", "orderDetailsId", id).get("parts")).size());
    }

    /**
     * The screens opened are closed (the goods details and the home run picture slideshows until
     * then), and answers still on their way are let in before the next test sets up.
     */
    @After
    public void closeScreensAndSettle() {
        // Newest first, so each screen is destroyed before the screen that opened it.
        for (int i = mOpened.size() - 1; i >= 0; i--) {
            mOpened.get(i).pause().stop().destroy();
        }
        // Loops until the main looper has stayed idle for 200 ms, or until TIMEOUT_MS has passed
        // in all; each busy check restarts the quiet window.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + ApiTestSupport.TIMEOUT_MS;
        while (System.currentTimeMillis() - quietSince < 200 && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                quietSince = System.currentTimeMillis();
            }
            // Runs tasks due within the next 50 ms of looper time, then sleeps 10 ms so background
            // answers can post more.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up settling.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    // ---- rules

    /** Not enough goods balance: the order is kept unpaid (待支付), nothing is taken, the coupon stays. */
    @Test
    public void mallOrderBeyondTheGoodsBalanceStaysUnpaid() {
        BackendServer server = StandIn.server();
        long balance = StandInState.number(server, "merchants", "id", 1081, "goodsBalance");
        // Counts mall orders in flow status 1 before ordering; the rule expects exactly one more.
        int drafts = StandInState.count(server, "orders", "orderType", 3, "orderFlowStatus", 1);
        // Three extra taps make four racks: 3996.00 / 4 = 999.00 each.
        Intent confirm = chooseAndSubmit(openDetail(503), R.id.btn_order_publish, 3);
        MallOrderConfirmActivity activity = open(MallOrderConfirmActivity.class, confirm);
        ApiTestSupport.awaitMain(() -> "￥3996.00".equals(text(activity, R.id.tv_order_price)));
        activity.findViewById(R.id.tv_receive_address).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", receiver()));
        // the 50 yuan coupon beats the 20 yuan offer: 3996 + 30 express - 50
        ApiTestSupport.awaitMain(() -> activity.findViewById(R.id.layout_manjian).getVisibility() == View.VISIBLE);
        assertEquals("￥3976.00", text(activity, R.id.tv_order_price));
        activity.findViewById(R.id.btn_order_confirm).performClick();

        ApiTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        // The dialog's title carries the balance message, and no money moves.
        assertEquals("账户余额不足", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(balance, StandInState.number(server, "merchants", "id", 1081, "goodsBalance"));
        assertEquals(drafts + 1, StandInState.count(server, "orders", "orderType", 3, "orderFlowStatus", 1));
        // The coupon picked on the confirm screen keeps status 0 because the payment did not go
        // through.
        assertEquals(0, StandInState.number(server, "coupons", "id", 731, "status"));
    }

    /** A row the attribute list hands on to another group and back shows the lengths typed for it. */
    @Test
    public void aRecycledAttributeRowShowsItsOwnLengths() {
        MallDetailActivity detail = openDetail(501);
        detail.findViewById(R.id.layout_attr).performClick();
        ListView groups = ShadowDialog.getLatestDialog().findViewById(R.id.lv_goods_list);
        // a curved T rail: its color group asks for the straight and the curved length
        ((MallGoodsAttrModel.MallGoodsAttrBean) groups.getAdapter().getItem(1)).getList().get(1).setAttrEnName("t_has_curved");
        ((ViewGroup) layOut(groups).getChildAt(1).findViewById(R.id.id_tagFlowLayout)).getChildAt(1).performClick();
        // getView with a null convert view builds a fresh row for position 1, as the list would.
        View row = groups.getAdapter().getView(1, null, groups);
        ((EditText) row.findViewById(R.id.et_with_input1)).setText("1.8");
        // Hands the same row back as the convert view for position 0, as the list does when it
        // recycles rows.
        groups.getAdapter().getView(0, row, groups); // scrolled off: the row now shows the mounting group
        // A fresh row for position 1 must show the 1.8 typed earlier, which holds only if the
        // lengths are kept per group and not in the row view.
        assertEquals("1.8", text(groups.getAdapter().getView(1, null, groups), R.id.et_with_input1));
    }

    // ---- helpers

    private MallDetailActivity openDetail(long goodsId) {
        // The goods id goes in as a long under id, as the mall list passes it.
        Intent intent = new Intent().putExtra("id", goodsId);
        MallDetailActivity detail = open(MallDetailActivity.class, intent);
        // the attribute dialog exists once the goods' attribute groups have arrived
        ApiTestSupport.awaitMain(() -> text(detail, R.id.tv_attr).length() > 0);
        return detail;
    }

    /** Starts a screen with the intent it was opened with; it is closed after the test. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start, resume and visible; the controller is kept
        // so the screen can be stopped after the test.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        mOpened.add(screen);
        return screen.get();
    }

    /** The mall order detail, loaded (status, goods and costs asked for). */
    private MallOrderDetailActivity openOrder(String orderId) {
        Intent intent = new Intent().putExtra("id", orderId);
        MallOrderDetailActivity order = open(MallOrderDetailActivity.class, intent);
        // The state text is the field the test treats as the sign that the order has loaded.
        ApiTestSupport.awaitMain(() -> text(order, R.id.text_state).length() > 0);
        return order;
    }

    /** Clicks a view and returns the screen it starts. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the queue, so a later click sees only its
        // own.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The stockpile activity as the home banner opens it (main account), rules agreed. */
    private StockpileBuyActivity openStockpileActivity() {
        // The id extra is a String and data2 a long 0.
        Intent intent = new Intent().putExtra("id", "802").putExtra("data2", 0L);
        StockpileBuyActivity buy = open(StockpileBuyActivity.class, intent);
        // the first goods at its minimum quantity: 50 m of rail at 99 yuan; no coupon applies
        // (the loading dialog closes when the coupon answer is in)
        ApiTestSupport.awaitMain(() -> "¥4950.00".equals(text(buy, R.id.tv_order_price))
                && !ShadowDialog.getLatestDialog().isShowing());
        // the rules' box (the goods rows have check boxes of the same id)
        ((CheckBox) ((View) buy.findViewById(R.id.tv_rule).getParent()).findViewById(R.id.check)).setChecked(true);
        return buy;
    }

    /**
     * Opens the goods' option dialog with the given button (add to cart / buy now), adds
     * quantity taps and submits it; returns what the detail screen started next (buy now), or null.
     */
    private static Intent chooseAndSubmit(MallDetailActivity detail, int button, int moreTaps) {
        detail.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < moreTaps; i++) {
            dialog.findViewById(R.id.btn_add).performClick();
        }
        dialog.findViewById(R.id.btn_center).performClick();
        // Only buy-now starts a screen; add to cart answers with a toast, so null is returned for
        // it.
        if (button == R.id.btn_order_publish) {
            ApiTestSupport.awaitMain(() -> shadowOf(detail).peekNextStartedActivity() != null);
            return shadowOf(detail).getNextStartedActivity();
        }
        return null;
    }

    /** The receiver the 填写收货信息 form hands back. */
    private static AddressResolution receiver() {
        AddressResolution a = new AddressResolution();
        a.setPersonalName("陈女士");
        a.setTelephone("13900001111");
        // Province, city and area each carry a region code alongside the name.
        a.setProvince("440000");
        a.setProvinceName("广东省");
        a.setCity("440100");
        a.setCityName("广州市");
        a.setArea("440106");
        a.setAreaName("天河区");
        a.setSite("体育西路 8 号 1203");
        return a;
    }

    private static int cartBadge(Activity activity) {
        TextView badge = activity.findViewById(R.id.tv_car_count);
        // Treats a hidden or empty badge as 0, so polling does not throw; parseInt would throw on
        // any other non-digit text.
        return badge.getVisibility() == View.VISIBLE && badge.getText().length() > 0
                ? Integer.parseInt(badge.getText().toString()) : 0;
    }

    private static RecyclerView recycler(Activity activity, int listId) {
        return activity.findViewById(listId).findViewById(R.id.recycler_view);
    }

    /** The row view of an adapter position, laid out as it would be on screen. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out at exactly 1080 × 4000 so RecyclerView binds its view holders; a
        // position beyond that height has no holder and fails the assertNotNull.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    private static <T extends View> T layOut(T view) {
        // An AT_MOST height lets a ListView measure its rows and lay out at the height it wants,
        // up to 4000, creating child views for the rows that fit.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
        return view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** checkClick drops a second click within a second. */
    private static void pastClickGuard() {
        // Moves the main looper's clock on by two seconds, more than the one-second window.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The help menu, opened with 申请帮助 on the mall order's detail. */
    private OrderHelpActivity openHelp(String orderId) {
        // Opens and loads the order detail, clicks btn_left and builds the help screen from the
        // intent it started.
        return open(OrderHelpActivity.class, click(openOrder(orderId), R.id.btn_left));
    }

    /** From the delivered order 880111's help menu, 申请补货 of both parts of its rail, with this remark. */
    private void applyForTwoParts(String remark) {
        OrderHelpActivity help = openHelp("880111");
        ScreenFlow.tapGuarded(help.findViewById(R.id.layout_mall_add));
        MallApplyAddActivity apply = open(MallApplyAddActivity.class, ScreenFlow.started(help, MallApplyAddActivity.class));
        apply.findViewById(R.id.tv_shop_name).performClick();
        ScreenFlow.answer(apply, MallAddListActivity.class, choose -> {
            ListView rows = choose.findViewById(R.id.list);
            // One row is expected at first; after rb_2 is checked, rows 0 and 1 are tapped,
            // choosing both parts.
            ApiTestSupport.awaitMain(() -> rows.getAdapter().getCount() == 1);
            ((RadioButton) choose.findViewById(R.id.rb_2)).setChecked(true);
            ScreenFlow.tapRow(rows, 0);
            ScreenFlow.tapRow(rows, 1);
            choose.findViewById(R.id.btn_commit).performClick();
        });
        // The chosen parts come back joined with a Chinese comma in tv_shop_name.
        assertEquals("轨道滑轮、轨道端盖", text(apply, R.id.tv_shop_name));
        ((EditText) apply.findViewById(R.id.et_remark)).setText(remark);
        apply.findViewById(R.id.btn_commit).performClick();
        // The toast marks the end of the submit call, so the backend rows can be checked as soon
        // as this returns.
        ApiTestSupport.awaitMain(() -> "提交成功，等待供货商处理".equals(ShadowToast.getTextOfLatestToast()));
    }
}
