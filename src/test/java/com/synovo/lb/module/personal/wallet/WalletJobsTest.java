/*
 * Drives the wallet screens for the merchant and studio accounts: balances and bills, online
 * top-ups that end unpaid, and topping up the goods account by bank or Alipay transfer. wallet
 * opens the wallet through MyTab and waits until the service balance is no longer "0.00". topUp
 * taps 充值 and waits for the amount hint that names the minimum. recharge fills in the amount,
 * ticks the agreement, taps pay and confirms the dialog. Expected balances are built from the
 * server's merchants row by balance, so they follow whatever earlier payments left there.
 * Controllers are kept where a screen must be paused and resumed to reload.
 */
package com.synovo.lb.module.personal.wallet;

import static com.synovo.lb.module.personal.MyTab.MERCHANT;
import static com.synovo.lb.module.personal.MyTab.STUDIO;
import static com.synovo.lb.module.personal.MyTab.awaitDialog;
import static com.synovo.lb.module.personal.MyTab.awaitRow;
import static com.synovo.lb.module.personal.MyTab.awaitText;
import static com.synovo.lb.module.personal.MyTab.awaitToast;
import static com.synovo.lb.module.personal.MyTab.next;
import static com.synovo.lb.module.personal.MyTab.start;
import static com.synovo.lb.module.personal.MyTab.tap;
import static com.synovo.lb.module.personal.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.personal.MyTab;
import com.synovo.lb.module.personal.wallet.charge.ChargeConfirmActivity;
import com.synovo.lb.module.personal.wallet.charge.ChargeDsActivity;
import com.synovo.lb.module.personal.wallet.charge.ChargeRemindActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.CommonUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The wallet jobs of module personal (balances, bills, top-ups), driven through the screens
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** The merchant's wallet, opened from "我的" once its balances show. */
    /** A balance of merchant 1001 as the stand-in holds it, shown as the wallet shows it. */
    private static String balance(String field) {
        // Reads the value in cents from merchant 1001's row and formats it with
        // CommonUtils.countPrice so it can be compared with the label text. Casting to Number lets
        // an Integer or a Long field work alike.
        return CommonUtils.countPrice(((Number) StandIn.server().row("merchants", "id", 1001).get(field)).intValue());
    }

    private static ActivityController<WalletActivity> wallet(String phone) {
        MainTableActivity main = MyTab.open(phone);
        ActivityController<WalletActivity> wallet = MyTab.launch(tap(main, R.id.layout_balance));
        // Polls until the service balance leaves "0.00", which is taken as the sign that the
        // balances have loaded. The account must therefore hold a non-zero service balance, or
        // this wait never ends.
        ApiTestSupport.awaitMain(() -> !text(wallet.get(), R.id.tv_account_fee).equals("0.00"));
        return wallet;
    }

    /** The top-up screen the wallet's "充值" opens, once it knows the least amount. */
    private static ActivityController<ChargeActivity> topUp(WalletActivity wallet) {
        wallet.findViewById(R.id.tv_change).performClick();
        ActivityController<ChargeActivity> charge = MyTab.launch(next(wallet));
        // The hint naming the 100-yuan minimum marks the screen as ready. String.valueOf turns a
        // hint that is still null into "null", so the comparison never throws.
        ApiTestSupport.awaitMain(() -> String.valueOf(((EditText) charge.get().findViewById(R.id.et_order_price)).getHint())
                .equals("请输入充值金额,不得低于100元"));
        return charge;
    }

    /** Enters an amount, agrees to the rules, taps "立即充值" and confirms. */
    private static void recharge(ChargeActivity charge, String yuan) {
        ((EditText) charge.findViewById(R.id.et_order_price)).setText(yuan);
        ((CheckBox) charge.findViewById(R.id.cb_agree_protocol)).setChecked(true);
        charge.findViewById(R.id.btn_recharge).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void seeWalletBalancesAndBills() {
        WalletActivity wallet = wallet(MERCHANT).get();
        // the balances the stand-in holds (order payments of other tests lower the service account)
        assertEquals(balance("serviceBalance"), text(wallet, R.id.tv_account_fee));
        assertEquals(balance("goodsBalance"), text(wallet, R.id.tv_shop_fee));
        View bills = wallet.findViewById(R.id.plv_data);
        // Bills are found by order number or title. The first tab lists both spending and top-ups,
        // each with a signed amount.
        View bill = awaitRow(bills, "SO2405100001");
        assertEquals("-160.00", text(bill, R.id.tv_fee_num));
        assertEquals("+1500.00", text(awaitRow(bills, "账户充值"), R.id.tv_fee_num));

        ((RadioButton) wallet.findViewById(R.id.rb_recharge)).setChecked(true);
        assertEquals("-129.00", text(awaitRow(bills, "GO2405110001"), R.id.tv_fee_num));
    }

    @Test
    public void topUpOnlineStaysUnpaid() {
        ActivityController<WalletActivity> wallet = wallet(MERCHANT);
        String before = balance("serviceBalance");
        ActivityController<ChargeActivity> charge = topUp(wallet.get());
        // the promotion banner shows once the promotions are in (their own answer)
        ApiTestSupport.awaitMain(() -> charge.get().findViewById(R.id.img_activity).getVisibility() == View.VISIBLE);

        // WeChat: the payment goes to the mini-program, and on return it is not paid
        ((RadioButton) charge.get().findViewById(R.id.rb_recharge_type_weixin)).setChecked(true);
        recharge(charge.get(), "200");
        // Each poll pauses and resumes the screen, as returning from the mini-program would, until
        // the unpaid-result toast appears.
        ApiTestSupport.awaitMain(() -> {
            charge.pause().resume();
            return "支付失败!,请重新支付".equals(ShadowToast.getTextOfLatestToast());
        });

        // Alipay: the SDK answers that nothing was paid
        ((RadioButton) charge.get().findViewById(R.id.rb_recharge_type_zhifubao)).setChecked(true);
        recharge(charge.get(), "300");
        // R.string.pay_fail is the toast shown when Alipay answers that nothing was paid.
        awaitToast(charge.get().getString(R.string.pay_fail));

        // back in the wallet, the balance read again has not moved
        ((TextView) wallet.get().findViewById(R.id.tv_account_fee)).setText("");
        wallet.pause().resume();
        // Neither top-up was paid, so the reloaded balance equals before.
        awaitText(wallet.get(), R.id.tv_account_fee, before);
    }

    @Test
    public void topUpAsksForTheCentsTyped() {
        ActivityController<ChargeActivity> charge = topUp(wallet(MERCHANT).get());
        ((RadioButton) charge.get().findViewById(R.id.rb_recharge_type_weixin)).setChecked(true);
        // 128.20 × 100 is 12819.999… as a double
        recharge(charge.get(), "128.20");
        // The order row exists only if the app turned "128.20" into 12820 cents. Truncating
        // 12819.999… would give 12819, and no row would be found.
        ApiTestSupport.awaitMain(() -> StandIn.server().row("payOrders", "cost", 12820) != null);
    }

    @Test
    public void topUpTheGoodsAccountByTransfer() {
        ActivityController<WalletActivity> wallet = wallet(STUDIO);
        ChargeActivity charge = topUp(wallet.get()).get();
        charge.findViewById(R.id.layout_shop_account).performClick();
        // Which screen the goods-account tap starts is decided after an answer from the server, so
        // the test waits for a started Intent before taking it.
        ApiTestSupport.awaitMain(() -> shadowOf(charge).peekNextStartedActivity() != null);
        ChargeDsActivity amount = start(next(charge));
        ((EditText) amount.findViewById(R.id.edit)).setText("150");
        amount.findViewById(R.id.btn_commit).performClick();

        ChargeConfirmActivity confirm = start(next(amount));
        // Waits for the bank details to load before reading the amount: 150 typed on the previous
        // screen shows as 150.00.
        awaitText(confirm, R.id.tv_bank_name, "示例银行广州天河支行");
        assertEquals("150.00", text(confirm, R.id.tv_price));
        // the payer transfers to the Alipay account instead of the bank card
        MyTab.waitASecond();
        confirm.findViewById(R.id.layout_pay_type).performClick();
        // The dialog holding check2 is the payment-type chooser. Choosing layout_alipay switches
        // the account shown to the Alipay one.
        awaitDialog(R.id.check2).findViewById(R.id.layout_alipay).performClick();
        assertEquals("collect@pay.example", text(confirm, R.id.tv_account));
        MyTab.waitASecond();
        confirm.findViewById(R.id.btn_commit).performClick();
        // Committing opens a dialog that asks for the payer's name.
        Dialog payer = awaitDialog(R.id.edit_name);
        ((EditText) payer.findViewById(R.id.edit_name)).setText("陈晓");
        payer.findViewById(R.id.tv_confirm).performClick();
        // The transfer row appears once the request has reached the server. It is then read by the
        // payer's name.
        ApiTestSupport.awaitMain(() -> StandIn.server().row("dsPays", "payName", "陈晓") != null);
        Map<String, Object> transfer = StandIn.server().row("dsPays", "payName", "陈晓");
        assertEquals("pending", transfer.get("status"));
        assertEquals("collect@pay.example", transfer.get("account"));
        // 15000L is the 150 yuan in cents, stored as a long.
        assertEquals(15000L, transfer.get("payCost"));
        ApiTestSupport.awaitMain(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        ChargeRemindActivity remind = start(next(confirm));
        assertEquals("150.00", text(remind, R.id.tv_price));
        assertEquals("陈晓", text(remind, R.id.tv_name));

        // the transfer waits to be checked: the goods account now opens its reminder
        charge.findViewById(R.id.layout_shop_account).performClick();
        // With a transfer pending, the same tap now starts the reminder screen directly instead of
        // the amount screen.
        ApiTestSupport.awaitMain(() -> shadowOf(charge).peekNextStartedActivity() != null);
        Intent pending = next(charge);
        assertEquals(ChargeRemindActivity.class.getName(), pending.getComponent().getClassName());
        ChargeRemindActivity again = start(pending);
        // Both reminder screens show the same tv_num, so they describe the same pending transfer.
        assertEquals(text(remind, R.id.tv_num), text(again, R.id.tv_num));
    }
}
