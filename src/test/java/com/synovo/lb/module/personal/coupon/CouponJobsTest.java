/*
 * Exercises buying a coupon package and redeeming coupon codes by driving the real screens in
 * Robolectric, then checks both what the screens show and the rows the backend server from StandIn
 * holds. The promotions helper walks from the merchant's 我的 tab through the wallet and the top-up
 * screen to the promotions list. At each hop a control is tapped, next takes the Intent that was
 * started, and start turns it into a running activity. The redemption tests open the studio
 * merchant's coupon screen and read tab counts through count, comparing them before and after a
 * code is sent.
 */
package com.synovo.lb.module.personal.coupon;

import static com.synovo.lb.module.personal.MyTab.MERCHANT;
import static com.synovo.lb.module.personal.MyTab.STUDIO;
import static com.synovo.lb.module.personal.MyTab.awaitDialog;
import static com.synovo.lb.module.personal.MyTab.awaitRow;
import static com.synovo.lb.module.personal.MyTab.awaitToast;
import static com.synovo.lb.module.personal.MyTab.next;
import static com.synovo.lb.module.personal.MyTab.start;
import static com.synovo.lb.module.personal.MyTab.tap;
import static com.synovo.lb.module.personal.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.personal.MyTab;
import com.synovo.lb.module.personal.wallet.ChargeActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The coupon and promotion jobs of module personal, driven through the screens against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {

    /** The promotions list, reached as a user does: 我的 → 余额 → 充值 → the promotion picture. */
    private static ActivityListActivity promotions() {
        // Opens the main shell signed in as the merchant account. Every later hop starts from the
        // wallet, which the balance tile opens.
        MainTableActivity main = MyTab.open(MERCHANT);
        Activity wallet = start(tap(main, R.id.layout_balance));
        // tv_change in the wallet starts the top-up screen. next returns the Intent that was
        // started, and start builds a ChargeActivity from it.
        wallet.findViewById(R.id.tv_change).performClick();
        ChargeActivity charge = start(next(wallet));
        // Taps the promotion picture only after its visibility has turned VISIBLE, because the
        // visibility is set after the screen has loaded, not when the screen is created.
        ApiTestSupport.awaitMain(() -> charge.findViewById(R.id.img_activity).getVisibility() == android.view.View.VISIBLE);
        charge.findViewById(R.id.img_activity).performClick();
        return start(next(charge));
    }

    /** The number a tab label such as "全部(4)" shows. */
    private static int count(Activity screen, int tab) {
        String label = text(screen, tab);
        // Takes the digits between the first '(' and the first ')'. For "全部(4)" indexOf gives 2
        // and 4, so substring(3, 4) is "4". A label with no parentheses gives indexOf -1, and then
        // substring throws.
        return Integer.parseInt(label.substring(label.indexOf('(') + 1, label.indexOf(')')));
    }

    @Test
    public void browseCurrentPromotions() {
        ActivityListActivity list = promotions();
        assertEquals("活动列表", text(list, R.id.tv_title));
        // Row 0 is the first promotion the server lists. Its id and name travel as the string
        // extras "id" and "data" of the Intent that starts the buy screen.
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
        Intent buy = next(list);
        assertEquals(BuyCouponActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("801", buy.getStringExtra("id"));
        assertEquals("新客安装满减", buy.getStringExtra("data"));
    }

    @Test
    public void buyACouponPackageStaysUnpaid() {
        ActivityListActivity list = promotions();
        shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
        BuyCouponActivity buy = start(next(list));
        ListView meals = buy.findViewById(R.id.list);
        // awaitRow blocks until a row holding this meal text appears, so the package details have
        // loaded before the remark is checked.
        awaitRow(meals, "送260元服务券");
        assertEquals("活动期间购买套餐，赠送安装券。", text(buy, R.id.tv_remark).trim());

        // the rules checkbox of the bottom bar (meal rows have their own "check")
        ((CheckBox) buy.findViewById(R.id.layout_bottom).findViewById(R.id.check)).setChecked(true);
        // The commit button is checked as enabled only after the rules box in the bottom bar has
        // been ticked.
        assertTrue(buy.findViewById(R.id.btn_commit).isEnabled());
        // Item 1 is the second meal, and the payment order checked at the end is looked up by its
        // meal id, 812.
        shadowOf(meals).performItemClick(1);
        buy.findViewById(R.id.btn_commit).performClick();
        // awaitDialog waits for the payment-method dialog that holds layout_wechat, and the test
        // then picks that option.
        awaitDialog(R.id.layout_wechat).findViewById(R.id.layout_wechat).performClick();
        // the meal's payment order is made, and WeChat is not there to pay it
        awaitToast(buy.getString(R.string.err_wx_not));
        // The screen stays open: the order already exists, and a failed WeChat launch leaves the
        // buyer on the page with the order unpaid.
        assertFalse(buy.isFinishing());
        assertEquals("unpaid", StandIn.server().row("payOrders", "mealId", "812").get("status"));
    }

    @Test
    public void seeMyCouponsAndRedeemACode() {
        MainTableActivity main = MyTab.open(STUDIO);
        MyCouponActivity coupons = start(tap(main, R.id.layout_coupon));
        // Waits for both the "全部(" prefix and a positive count, so that all and service below come
        // from the loaded list rather than from an initial label.
        ApiTestSupport.awaitMain(() -> text(coupons, R.id.rb3).startsWith("全部(") && count(coupons, R.id.rb3) > 0);
        int all = count(coupons, R.id.rb3);
        int service = count(coupons, R.id.rb4);
        awaitRow(coupons.findViewById(R.id.list), "窗帘安装满 100 减 10");

        ((EditText) coupons.findViewById(R.id.edit)).setText("WELCOME30");
        coupons.findViewById(R.id.btn_commit).performClick();
        awaitToast("兑换成功!");
        // A redeemed code adds exactly one coupon to the 全部 tab and one to the rb4 tab. Polling
        // covers the list refresh that follows the success toast.
        ApiTestSupport.awaitMain(() -> count(coupons, R.id.rb3) == all + 1);
        assertEquals(service + 1, count(coupons, R.id.rb4));
        awaitRow(coupons.findViewById(R.id.list), "兑换礼·安装满 200 减 30");

        // tv_right opens the redemption records, where the redeemed code is listed as a row.
        coupons.findViewById(R.id.tv_right).performClick();
        CouponExchangeActivity records = start(next(coupons));
        awaitRow(records.findViewById(R.id.list), "兑换码: WELCOME30");
    }

    @Test
    public void aRedeemCodeIsUsedOnceAndMustExist() {
        MainTableActivity main = MyTab.open(STUDIO);
        MyCouponActivity coupons = start(tap(main, R.id.layout_coupon));
        // Only the prefix is awaited here, so a count of zero is accepted as a starting point.
        ApiTestSupport.awaitMain(() -> text(coupons, R.id.rb3).startsWith("全部("));
        int all = count(coupons, R.id.rb3);
        EditText code = coupons.findViewById(R.id.edit);

        code.setText("USED2024");
        coupons.findViewById(R.id.btn_commit).performClick();
        awaitToast("兑换码已被使用");
        code.setText("NOSUCHCODE");
        coupons.findViewById(R.id.btn_commit).performClick();
        awaitToast("兑换码不存在");
        // Neither rejected code may add a coupon, so the 全部 count still equals the value read
        // before.
        assertEquals(all, count(coupons, R.id.rb3));
    }
}
