/*
 * Robolectric tests that place orders through the order forms: sign in with home, open a home
 * tile, enter the owner, pick products in child screens, then commit and check prices, dialogs and
 * the lists in the 订单 tab. Child screens are built by hand from the intents that started captures.
 * started parcels each intent and stores its request code in an extra, so returnResult can run the
 * parent's onActivityResult with the child's result. Dialogs are read from ShadowDialog's shared
 * list, starting after the count recorded in startFresh. Taps first idle the main looper for one
 * or two seconds because checkClick drops a second tap within a second.
 */
package com.synovo.lb.module.newOrder;

import static com.synovo.lb.testutil.ScreenFlow.openCurtainDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.dialog.CustomDialog;
import com.synovo.lb.dialog.OrderSuccessDialog;
import com.synovo.lb.dialog.SelectAddressDialog;
import com.synovo.lb.module.login.UploadIdCardActivity;
import com.synovo.lb.module.main.HomeFragmentNew;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.personal.coupon.CouponSelectActivity;
import com.synovo.lb.module.personal.address.TakeAddressListActivity;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.dialog.SelectTimeDialog;
import com.synovo.publicmodel.utils.checkClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import cn.udesk.photoselect.PhotoSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The order-placing jobs, driven through the screens against the backend stand-in. Merchants:
 * 13800000001 (complete; these tests leave its balance alone), 13800000006 (pays for orders),
 * 13800000004 (pickup-and-install ordering, 50 元 balance), 13800000005 (no business licence
 * yet), 13800000007 (meets the freeze rule), 13800000061 (coupons; its order is not placed).
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderJobsTest {

    /**
     * The extra key that started writes and returnResult reads; when it is absent the request code
     * falls back to -1.
     */
    private static final String REQUEST_CODE = "test.requestCode";

    /** Dialogs shown before this test started (left by earlier tests) are not looked at. */
    private static int dialogsBefore;

    @Before
    public void startFresh() {
        // shown and pickOption begin scanning at this index, so dialogs left by earlier tests are
        // never matched.
        dialogsBefore = ShadowDialog.getShownDialogs().size();
    }

    @Test
    public void createAnInstallOrder() throws IOException {
        MainTableActivity main = home("13800000006");
        CreatOrderInstallActivity install = installForm(main);
        enterOwner(install, "林先生", "13911110001", "体育西路 8 号 1203");
        // The owner line joins name and phone, then, after a line break, the province, city and
        // district picked in enterOwner followed by the street.
        assertEquals("林先生 13911110001\n广东省广州市天河区体育西路 8 号 1203", text(install, R.id.tv_user_info));

        // products: 布帘 on a track, two layers, old curtains removed, four-hook set
        Intent pick = click(install, R.id.btn_add_new_goods);
        InstallProductActivity products = Robolectric.buildActivity(InstallProductActivity.class, pick).setup().get();
        SelectCurtainDialog curtain = openCurtainDialog(products, 0);
        curtain.findViewById(R.id.rb_layer2).performClick();
        curtain.findViewById(R.id.rb_chaijiu2).performClick();
        curtain.findViewById(R.id.rb_four_hook2).performClick();
        // The rule test below sees 60 元 for two layers with removal, so the four-hook set makes
        // the 65.
        assertEquals("￥65.00", ((TextView) curtain.findViewById(R.id.tv_price)).getText().toString());
        curtain.findViewById(R.id.btn_commit).performClick();
        products.findViewById(R.id.btn_commit).performClick();
        // The product screen's result goes to the form under the request code kept when the
        // product screen was started.
        returnResult(install, pick, products);
        // The form's price updates after the result is handed back, so the check waits for it.
        ApiTestSupport.awaitMain(() -> "￥65.00".equals(text(install, R.id.tv_order_price)));

        // a photo from the picture folder
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        writePicture("window.png");
        AdapterView<?> photos = install.findViewById(R.id.grid_img);
        // Tapping position 0 of the photo grid starts the photo selector.
        photos.performItemClick(null, 0, 0);
        Intent choose = started(install);
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, choose).setup().get();
        // Row 0 of the selector's first ListView is the picture written just above.
        find(selector, ListView.class).performItemClick(null, 0, 0);
        findButton(selector, "完成").performClick();
        returnResult(install, choose, selector);
        // After one photo has been picked, the grid holds two entries.
        assertEquals(2, photos.getAdapter().getCount());

        ((EditText) install.findViewById(R.id.et_remark)).setText("客厅落地窗");
        // commit idles two seconds, which keeps this tap clear of checkClick after the taps above.
        commit(install, R.id.btn_commit);
        confirm(CustomDialog.class, R.id.tv_right);
        // Tapping the success dialog's button closes the form, which the next line checks.
        await(() -> shown(OrderSuccessDialog.class)).findViewById(R.id.btn).performClick();
        assertTrue(install.isFinishing());

        // paid from the balance: the order waits for a worker, with what was entered
        assertTrue(listed(main, R.id.rb1, R.id.rb_tab_to_be_dispatch, R.id.list, "林先生", "布帘 轨道 ×1", "65.00"));
    }

    @Test
    public void pickProductsForAnInstallOrder() {
        MainTableActivity main = home("13800000001");
        CreatOrderInstallActivity install = installForm(main);
        enterOwner(install, "陈女士", "13911110002", "华夏路 30 号 1506");
        Intent pick = click(install, R.id.btn_add_new_goods);
        InstallProductActivity products = Robolectric.buildActivity(InstallProductActivity.class, pick).setup().get();

        SelectCurtainDialog first = openCurtainDialog(products, 0); // 布帘, one layer: 30 元 each
        // One more 布帘 makes two, at 2 × 30 = 60 元.
        first.findViewById(R.id.btn_add).performClick();
        first.findViewById(R.id.btn_commit).performClick();
        SelectCurtainDialog second = openCurtainDialog(products, 1); // 成品帘: 25 元
        second.findViewById(R.id.btn_commit).performClick();
        View bar = products.findViewById(R.id.layout_bottom);
        assertEquals("2", ((TextView) bar.findViewById(R.id.tv_count)).getText().toString());
        // 60 for the two 布帘 plus 25 for the 成品帘 gives 85.00.
        assertEquals("85.00", ((TextView) bar.findViewById(R.id.tv_price)).getText().toString());

        // the chosen products: drop the second one, then go on
        Intent review = click(products, R.id.layout_bottom);
        InstallProductConfirmActivity chosen = Robolectric.buildActivity(InstallProductConfirmActivity.class, review).setup().get();
        ListView rows = chosen.findViewById(R.id.list);
        assertEquals(2, rows.getAdapter().getCount());
        chosen.findViewById(R.id.tv_right).performClick();
        rows.performItemClick(null, 1, 0);
        chosen.findViewById(R.id.btn_delete).performClick();
        chosen.findViewById(R.id.btn_right).performClick();
        // The results go back inside out: the confirm screen's result goes to the product screen
        // first, then the product screen's result goes to the form.
        returnResult(products, review, chosen);
        returnResult(install, pick, products);

        ListView goods = install.findViewById(R.id.lv_goods_list);
        assertEquals(1, goods.getAdapter().getCount());
        // Only the two 布帘 are left, 2 × 30 = 60.
        assertEquals("￥60.00", text(install, R.id.tv_order_price));
    }

    @Test
    public void createAMeasurementOrder() {
        MainTableActivity main = home("13800000006");
        Intent open = tile(main, 2, R.id.layout_item7);
        CreatOrderMeasureActivity measure = Robolectric.buildActivity(CreatOrderMeasureActivity.class, open).setup().get();
        // The form is only used once the wallpaper types have loaded and bucketName has been set.
        ApiTestSupport.awaitMain(() -> "0.53米宽幅".equals(text(measure, R.id.rb_wallpaper_type1)) && field(measure, "bucketName") != null);
        enterOwner(measure, "黄先生", "13911110003", "天河北路 200 号 2801");
        // wallpaper is measured by the room: 80 元 a room
        ApiTestSupport.awaitMain(() -> "￥80".equals(text(measure, R.id.tv_order_price))
                && measure.findViewById(R.id.layout_measure_num).getVisibility() == View.VISIBLE);
        measure.findViewById(R.id.rb_measure_type1).performClick();
        measure.findViewById(R.id.rb_wallpaper_type2).performClick();
        ((EditText) measure.findViewById(R.id.edit_flower_paper)).setText("64");
        commit(measure, R.id.layout_measure_num);
        // Index 2 of the picker is 3 rooms, and 3 × 80 = 240.
        pickOption(2); // 3 rooms
        ApiTestSupport.awaitMain(() -> "￥240".equals(text(measure, R.id.tv_order_price)));

        commit(measure, R.id.btn_order_publish);
        confirm(CustomDialog.class, R.id.tv_right);
        await(() -> shown(OrderSuccessDialog.class)).findViewById(R.id.btn).performClick();
        assertTrue(measure.isFinishing());
        assertTrue(listed(main, R.id.rb1, R.id.rb_tab_to_be_dispatch, R.id.list, "黄先生", "墙纸测量", "240.00"));
    }

    @Test
    public void createAPickupAndInstallOrder() {
        MainTableActivity main = home("13800000004");
        Intent open = click(main, R.id.layout_item1);
        CreateOrderTakeActivity take = Robolectric.buildActivity(CreateOrderTakeActivity.class, open).setup().get();
        // mPriceTiming is 15 here, which is the step from ￥35 to ￥50 when timed arrival is
        // switched on below.
        ApiTestSupport.awaitMain(() -> (int) field(take, "mPriceTiming") == 15);

        // where the goods are picked up
        Intent where = click(take, R.id.layout_address);
        TakeAddressListActivity addresses = Robolectric.buildActivity(TakeAddressListActivity.class, where).setup().get();
        RecyclerView list = find(addresses, RecyclerView.class);
        // The merchant has exactly one seeded pickup address.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() == 1);
        // The list is laid out so that position 0 has a holder to tap.
        layOut(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        returnResult(take, where, addresses);
        ApiTestSupport.awaitMain(() -> "￥35".equals(text(take, R.id.tv_order_price)));

        Intent note = click(take, R.id.layout_remark);
        ActivityOrderRemark remark = Robolectric.buildActivity(ActivityOrderRemark.class, note).setup().get();
        remark.findViewById(R.id.rb_type_1).performClick();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("两箱轨道");
        remark.findViewById(R.id.btn_commit).performClick();
        returnResult(take, note, remark);
        // The note joins the text of remark type 1 and the typed text with a comma.
        assertEquals("货已备好,可随时来取,两箱轨道", text(take, R.id.tv_remark));

        // a timed arrival, the first slot offered
        take.findViewById(R.id.img_switch).performClick();
        await(() -> shown(SelectTimeDialog.class)).findViewById(R.id.tv_confirm).performClick();
        // 35 + 15 = 50 once the first time slot is confirmed.
        assertEquals("￥50", text(take, R.id.tv_order_price));

        take.findViewById(R.id.btn_commit).performClick();
        // The success screen is started only after the server's reply, so the test waits for a
        // started intent.
        ApiTestSupport.awaitMain(() -> shadowOf(take).peekNextStartedActivity() != null);
        Intent done = shadowOf(take).getNextStartedActivity();
        OrderSuccessActivity success = Robolectric.buildActivity(OrderSuccessActivity.class, done).setup().get();
        assertTrue(hasText(success.getWindow().getDecorView(), "下单成功"));
        // Pickup orders are listed under rb4, which has no sub-tab, in list_send.
        assertTrue(listed(main, R.id.rb4, 0, R.id.list_send, "等待接单", "东风中路 50 号 仓库 2 号门"));
    }

    @Test
    public void chooseACouponForAnInstallOrder() {
        MainTableActivity main = home("13800000061");
        CreatOrderInstallActivity install = installForm(main);
        enterOwner(install, "黄女士", "13911110003", "天河北路 28 号 702");
        Intent pick = click(install, R.id.btn_add_new_goods);
        InstallProductActivity products = Robolectric.buildActivity(InstallProductActivity.class, pick).setup().get();
        SelectCurtainDialog curtain = openCurtainDialog(products, 0); // 布帘, one layer: 30 元 each
        // Three more taps make four 布帘, 4 × 30 = 120 元.
        for (int i = 0; i < 3; i++) {
            curtain.findViewById(R.id.btn_add).performClick();
        }
        curtain.findViewById(R.id.btn_commit).performClick();
        products.findViewById(R.id.btn_commit).performClick();
        returnResult(install, pick, products);
        // the form takes the best coupon itself: 满 100 减 10 off 120 元
        ApiTestSupport.awaitMain(() -> "￥110.00".equals(text(install, R.id.tv_order_price)));

        Intent choose = click(install, R.id.layout_coupon);
        CouponSelectActivity coupons = Robolectric.buildActivity(CouponSelectActivity.class, choose).setup().get();
        ListView list = coupons.findViewById(R.id.list);
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() > 1);
        // greyed: the 300 元 threshold, another industry, a goods coupon
        for (String greyed : new String[]{"窗帘安装满 300 减 30", "晾衣架安装减 20", "商城满 500 减 50"}) {
            // Tapping a greyed coupon must leave the coupon screen open, which the next line
            // checks.
            list.performItemClick(null, position(list, greyed), 0);
        }
        assertFalse(coupons.isFinishing());
        list.performItemClick(null, position(list, "窗帘安装套餐包"), 0);
        returnResult(install, choose, coupons);
        // The 窗帘安装套餐包 coupon brings the price down to ￥0.00.
        assertEquals("￥0.00", text(install, R.id.tv_order_price));
    }

    @Test
    public void orderResultPages() {
        // a merchant who orders for the same phone a third time within a day is warned, then frozen
        MainTableActivity main = home("13800000007");
        Intent open = click(main, R.id.layout_item2);
        CreatOrderMeasureActivity measure = Robolectric.buildActivity(CreatOrderMeasureActivity.class, open).setup().get();
        ApiTestSupport.awaitMain(() -> field(measure, "bucketName") != null);
        enterOwner(measure, "吴女士", "13911110006", "天河北路 1 号 101");
        ApiTestSupport.awaitMain(() -> "￥99".equals(text(measure, R.id.tv_order_price)));
        // The first two commits ask without the word 频繁 and the third asks with it. Each success
        // dialog is dismissed, so the next shown call cannot return it.
        for (int order = 1; order <= 3; order++) {
            commit(measure, R.id.btn_order_publish);
            CustomDialog ask = await(() -> shown(CustomDialog.class));
            String message = ((TextView) ask.findViewById(R.id.tv_message)).getText().toString();
            assertEquals(order == 3, message.contains("频繁"));
            ask.findViewById(R.id.tv_right).performClick();
            OrderSuccessDialog success = await(() -> shown(OrderSuccessDialog.class));
            success.dismiss();
        }

        // A new home shell with the same intent reads the merchant's state again from the server.
        MainTableActivity again = Robolectric.buildActivity(MainTableActivity.class, main.getIntent()).setup().get();
        // The wait returns true once a HomeFragmentNew is among the fragments with isFreezeOrder
        // read as false, so the tile is only tapped after the home page has loaded.
        ApiTestSupport.awaitMain(() -> {
            for (Fragment f : again.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragmentNew && !(boolean) field(f, "isFreezeOrder")) {
                    return true;
                }
            }
            return false;
        });
        Intent notice = click(again, R.id.layout_item1);
        // For this merchant the curtain tile starts the freeze notice instead of an order form.
        assertEquals(OrderFreezeActivity.class.getName(), notice.getComponent().getClassName());
        OrderFreezeActivity frozen = Robolectric.buildActivity(OrderFreezeActivity.class, notice).setup().get();
        assertTrue(hasText(frozen.getWindow().getDecorView(), "我要下单"));
    }

    @Test
    public void enterLogisticsForCustomerGoods() {
        MainTableActivity main = home("13800000001");
        CreatOrderInstallActivity install = installForm(main);
        Intent express = click(install, R.id.tv_express);
        AddExpressActivity add = Robolectric.buildActivity(AddExpressActivity.class, express).setup().get();
        // The courier picker is built after a reply, so the tap waits until mSinglePicker exists.
        ApiTestSupport.awaitMain(() -> field(add, "mSinglePicker") != null);
        add.findViewById(R.id.tv_express_name).performClick();
        pickOption(1);
        assertEquals("示例物流", text(add, R.id.tv_express_name));
        ((EditText) add.findViewById(R.id.tv_express_no)).setText("EX202405180001");
        add.findViewById(R.id.btn_right).performClick();
        returnResult(install, express, add);
        // The form shows the courier name and the tracking number on two lines.
        assertEquals("示例物流\nEX202405180001", text(install, R.id.tv_express));
    }

    // ---- rules

    @Test
    public void rules_anOrderTheBalanceCannotPayStaysUnpaid() {
        // 13800000004 has 50 元; its curtain tile opens the pickup form, whose 自助下单 opens the install form
        MainTableActivity main = home("13800000004");
        CreateOrderTakeActivity take = Robolectric.buildActivity(CreateOrderTakeActivity.class, click(main, R.id.layout_item1)).setup().get();
        // The install form here is reached through the pickup form's tv_right.
        CreatOrderInstallActivity install = Robolectric.buildActivity(CreatOrderInstallActivity.class, click(take, R.id.tv_right)).setup().get();
        ApiTestSupport.awaitMain(() -> (long) field(install, "mServiceTypeId") != 0);
        enterOwner(install, "郑先生", "13911110004", "天河路 208 号 1101");
        Intent pick = click(install, R.id.btn_add_new_goods);
        InstallProductActivity products = Robolectric.buildActivity(InstallProductActivity.class, pick).setup().get();
        SelectCurtainDialog curtain = openCurtainDialog(products, 0);
        curtain.findViewById(R.id.rb_layer2).performClick();
        curtain.findViewById(R.id.rb_chaijiu2).performClick(); // 60 元
        curtain.findViewById(R.id.btn_commit).performClick();
        products.findViewById(R.id.btn_commit).performClick();
        returnResult(install, pick, products);

        commit(install, R.id.btn_commit);
        confirm(CustomDialog.class, R.id.tv_right);
        // This is the latest CustomDialog still showing, the balance warning that follows the
        // confirm.
        CustomDialog low = await(() -> shown(CustomDialog.class));
        assertEquals("账户余额不足", ((TextView) low.findViewById(R.id.tv_title)).getText().toString());
        low.findViewById(R.id.tv_right).performClick();
        assertEquals(ChargeActivity.class.getName(), started(install).getComponent().getClassName());
        // The unpaid order is listed under rb1 with no sub-tab, showing its 创建时间.
        assertTrue(listed(main, R.id.rb1, 0, R.id.list, "郑先生", "创建时间"));
    }

    @Test
    public void rules_noBusinessLicenceNoOrder() {
        MainTableActivity main = home("13800000005");
        CreatOrderInstallActivity install = Robolectric.buildActivity(CreatOrderInstallActivity.class, click(main, R.id.layout_item1)).setup().get();
        // The licence dialog is already showing after setup, so it is read without waiting.
        CustomDialog licence = shown(CustomDialog.class);
        assertEquals("为了更好的为您服务，请上传营业执照后再下单", ((TextView) licence.findViewById(R.id.tv_message)).getText().toString());
        licence.findViewById(R.id.tv_right).performClick();
        assertEquals(UploadIdCardActivity.class.getName(), started(install).getComponent().getClassName());
    }

    // ---- shared steps

    /** Signs a seeded merchant in and opens the home shell once the home page has the merchant. */
    private static MainTableActivity home(String phone) {
        Intent next = StandIn.signIn(phone);
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, next).setup().get();
        ApiTestSupport.awaitMain(() -> {
            ViewPager banner = main.findViewById(R.id.viewPager_banner);
            return banner != null && banner.getAdapter() != null;
        });
        return main;
    }

    /** Taps a tile on a page of the home grid. */
    private static Intent tile(MainTableActivity main, int page, int id) {
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(page);
        // Idling lets the page change settle before the tile on that page is tapped.
        ShadowLooper.idleMainLooper();
        return click(main, id);
    }

    /** The installation form from the curtain tile, once its minimum cost, skill and upload credentials are in. */
    private static CreatOrderInstallActivity installForm(MainTableActivity main) {
        Intent open = click(main, R.id.layout_item1);
        CreatOrderInstallActivity install = Robolectric.buildActivity(CreatOrderInstallActivity.class, open).setup().get();
        ApiTestSupport.awaitMain(() -> "订单59元起步".equals(install.<TextView>findViewById(R.id.tv_order_price).getHint().toString())
                && (long) field(install, "mServiceTypeId") != 0 && field(install, "bucketName") != null);
        return install;
    }

    /** Enters the home owner of an order form, in Guangzhou Tianhe (填写业主信息). */
    private static void enterOwner(Activity form, String name, String phone, String street) {
        Intent owner = click(form, R.id.layout_user_info);
        OrderAddressActivity address = Robolectric.buildActivity(OrderAddressActivity.class, owner).setup().get();
        // Idling one second before typing lets the region list load, since it loads after a
        // second.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the region list loads after a second
        ((EditText) address.findViewById(R.id.et_name)).setText(name);
        ((EditText) address.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) address.findViewById(R.id.et_address1)).setText(street);
        address.findViewById(R.id.tv_address).performClick();
        SelectAddressDialog regions = shown(SelectAddressDialog.class);
        ListView list = regions.findViewById(R.id.list);
        // Province, city and district are picked in this order, each one from the list that the
        // previous pick filled.
        for (String region : new String[]{"广东省", "广州市", "天河区"}) {
            list.performItemClick(null, position(list, region), 0);
        }
        regions.findViewById(R.id.tv_commit).performClick();
        // btn2 saves the owner and finishes the address screen, which returnResult requires.
        address.findViewById(R.id.btn2).performClick();
        returnResult(form, owner, address);
    }

    /** Whether an order list of the 订单 tab (kind, then sub-tab or 0) comes to show a row with all these texts. */
    private static boolean listed(MainTableActivity main, int kind, int subTab, int listId, String... texts) {
        // type2 is the 订单 tab. Each pass of the loop below idles the looper, lays the list out and
        // checks only its current child views. When TIMEOUT_MS runs out the method returns false
        // rather than failing.
        main.findViewById(R.id.type2).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(kind).performClick();
        if (subTab != 0) {
            main.findViewById(subTab).performClick();
        }
        RecyclerView list = find(main.findViewById(listId), RecyclerView.class);
        long deadline = System.currentTimeMillis() + ApiTestSupport.TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            layOut(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                boolean all = true;
                for (String t : texts) {
                    // A row counts only if it shows every one of the given texts.
                    all &= hasText(list.getChildAt(i), t);
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Picks an entry of the one-column picker dialog that is showing and confirms it. */
    private static void pickOption(int index) {
        Dialog picker = null;
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The last dialog, in shown order, that is showing and has np_options is the one used. The
        // scan starts after the dialogs of earlier tests.
        for (int i = Math.min(dialogsBefore, dialogs.size()); i < dialogs.size(); i++) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.np_options) != null) {
                picker = dialogs.get(i);
            }
        }
        ((NumberPicker) picker.findViewById(R.id.np_options)).setValue(index);
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    // ---- helpers

    /** A tap a moment after the last one (checkClick drops a second tap within a second) and what it started. */
    private static Intent click(Activity activity, int id) {
        // Idling one second first keeps the tap clear of checkClick after the previous one.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
        return started(activity);
    }

    /** The intent the screen started last (its request code is kept for {@link #returnResult}). */
    private static Intent started(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // A tap that starts nothing fails the test here.
        assertNotNull("nothing started", next);
        Intent intent = parceled(next.intent);
        intent.putExtra(REQUEST_CODE, next.requestCode);
        return intent;
    }

    /** The intent as the other screen receives it on a device: through a parcel, so no object is shared. */
    private static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            // The parcel is rewound to position 0 before reading, and it is recycled in finally
            // even when reading throws.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** A click on a button guarded by checkClick (a second click within a second is dropped). */
    private static void commit(Activity activity, int id) {
        // Two seconds gives room before a guarded submit.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.findViewById(id).performClick();
    }

    /** Hands what the child screen set as its result to the screen that started it for that result. */
    private static void returnResult(Activity parent, Intent request, Activity child) {
        // The child must already be finishing, so a result is only handed back after the child has
        // set it.
        assertTrue(child.isFinishing());
        shadowOf(parent).callOnActivityResult(request.getIntExtra(REQUEST_CODE, -1), shadowOf(child).getResultCode(),
                parceled(shadowOf(child).getResultIntent()));
        ShadowLooper.idleMainLooper();
    }

    private static <T extends Dialog> void confirm(Class<T> type, int button) {
        await(() -> shown(type)).findViewById(button).performClick();
    }

    /** The latest dialog of this type that this test showed and that is still showing, or null. */
    private static <T extends Dialog> T shown(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The scan goes from the newest dialog back to the first one shown in this test. Math.min
        // keeps the bound in range if the shared list has fewer entries than were recorded.
        for (int i = dialogs.size() - 1; i >= Math.min(dialogsBefore, dialogs.size()); i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    private static <T> T await(Supplier<T> value) {
        // The supplier is called again after the wait, so the value returned is a fresh read.
        ApiTestSupport.awaitMain(() -> value.get() != null);
        return value.get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The position of the row named so (a header row has no item). */
    private static int position(AdapterView<?> list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items are matched by their "name" field read through reflection. Null items, such as
            // a header row, are skipped, and a missing name throws an AssertionError.
            if (item != null && name.equals(field(item, "name"))) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    private static void layOut(View view) {
        // A 1080×4000 layout makes many rows children at once, so checks that look at children see
        // more of the list.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private static boolean hasText(View view, String text) {
        // Matching is by substring, and the tree is searched depth first through every child.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T extends View> T find(Activity activity, Class<T> type) {
        return find(activity.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first; the first view of the type is returned, or null when there is none.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button findButton(Activity activity, String label) {
        return findButton(activity.getWindow().getDecorView(), label);
    }

    private static Button findButton(View view, String label) {
        // Only a Button whose whole label equals the text matches.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A small picture in the device's pictures folder, where the photo selector looks. */
    private static void writePicture(String name) throws IOException {
        // mkdirs creates the public pictures folder if it is missing, and the file is a 40×30 PNG.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3C8CE8);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A private field of a screen, read only to wait for a reply that shows nothing on screen. */
    private static Object field(Object target, String name) {
        // The field is looked up from the object's class through its superclasses, and the first
        // class that declares the name wins. A name that no class declares throws.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name);
    }
}
