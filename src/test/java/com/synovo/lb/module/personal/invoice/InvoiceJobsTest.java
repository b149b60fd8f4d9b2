/*
 * Covers the studio merchant's invoice centre: the amount that may be invoiced, applying for an
 * invoice, and fetching or tracking invoices already issued. centre launches InvoiceActivity
 * through an ActivityController, so a test can later pause and resume it to make it reload. It
 * returns only once the apply link is visible. amount parses tv_account_fee as a float, and the
 * apply tests compare it before and after an application. Effects on the backend are checked with
 * StandIn.server().row lookups on the invoices table.
 */
package com.synovo.lb.module.personal.invoice;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.synovo.lb.R;
import com.synovo.lb.module.mall.MallExpressLogActivity;
import com.synovo.lb.module.personal.MyTab;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The invoice jobs of module personal, driven through the screens against the backend stand-in
 * (the studio merchant: both accounts invoiced as they are spent).
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceJobsTest {

    /** The invoice centre from "我的", once it shows what may be invoiced. */
    private static ActivityController<InvoiceActivity> centre() {
        // MyTab.launch returns the ActivityController rather than only the activity, which the
        // pause/resume cycle in applyForAnInvoice needs.
        ActivityController<InvoiceActivity> centre = MyTab.launch(tap(MyTab.open(STUDIO), R.id.layout_invoice));
        // The apply link turning VISIBLE is taken as the sign that the invoiceable figures have
        // arrived.
        ApiTestSupport.awaitMain(() -> centre.get().findViewById(R.id.tv_change).getVisibility() == View.VISIBLE);
        return centre;
    }

    private static float amount(InvoiceActivity centre) {
        // Float.parseFloat accepts text such as "180.0". An empty label would throw
        // NumberFormatException.
        return Float.parseFloat(text(centre, R.id.tv_account_fee));
    }

    @Test
    public void openTheInvoiceCentre() {
        InvoiceActivity centre = centre().get();
        // services and goods are both invoiced: a tab for each
        assertEquals(View.VISIBLE, centre.findViewById(R.id.rg_mall_type).getVisibility());
        ((RadioButton) centre.findViewById(R.id.rg_mall_type).findViewById(R.id.rb_2)).setChecked(true);
        // With the rb_2 tab checked the amount reads 180.0. The apply Intent carries that value as
        // the float extra "data" and the tab number 2 as "data2".
        assertEquals("180.0", text(centre, R.id.tv_account_fee));
        assertEquals("1、开票税点为13%；", text(centre, R.id.tv_remark));

        centre.findViewById(R.id.tv_change).performClick();
        Intent apply = next(centre);
        assertEquals(InvoiceEditActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(180.0f, apply.getFloatExtra("data", 0), 0.001f);
        assertEquals(2, apply.getIntExtra("data2", 0));
    }

    @Test
    public void applyForAnInvoice() {
        ActivityController<InvoiceActivity> centre = centre();
        // before is read while the centre is still in front, so the reloaded amount can be
        // compared against it later.
        float before = amount(centre.get());
        centre.get().findViewById(R.id.tv_change).performClick();
        InvoiceEditActivity form = start(next(centre.get()));
        // the form fills in from the last application once the region list is read
        MyTab.waitASecond();
        // awaitText waits until the company name has been prefilled, which shows that the last
        // application was read.
        awaitText(form, R.id.edit_company_name, "示例软装工作室");
        assertEquals("增值税电子普通发票", text(form, R.id.tv_type));
        assertEquals("finance@softdeco.example", text(form, R.id.edit_email));

        ((EditText) form.findViewById(R.id.edit_price)).setText("40");
        form.findViewById(R.id.btn_commit).performClick();
        awaitToast("申请成功!");
        assertTrue(form.isFinishing());
        Map<String, Object> applied = StandIn.server().row("invoices", "price", 4000);
        // A new application is stored with status 1, and it carries the email that was prefilled
        // in the form.
        assertEquals(1, ((Number) applied.get("status")).intValue());
        assertEquals("finance@softdeco.example", applied.get("email"));

        // Pausing and resuming the centre makes it fetch again. awaitMain then polls until the
        // amount has dropped by the 40 just applied.
        centre.pause().resume();
        ApiTestSupport.awaitMain(() -> amount(centre.get()) == before - 40);
    }

    @Test
    public void anInvoiceCannotExceedWhatMayBeInvoiced() {
        InvoiceActivity centre = centre().get();
        float most = amount(centre);
        centre.findViewById(R.id.tv_change).performClick();
        InvoiceEditActivity form = start(next(centre));
        MyTab.waitASecond();
        awaitText(form, R.id.edit_company_name, "示例软装工作室");
        ((EditText) form.findViewById(R.id.edit_price)).setText(String.valueOf((int) most + 1));
        form.findViewById(R.id.btn_commit).performClick();
        awaitToast("开票金额超过可开票金额");
        // The form stays open after the rejection, so the amount can be corrected.
        assertFalse(form.isFinishing());
    }

    @Test
    public void getTheInvoiceFileAndTrackAPaperInvoice() {
        InvoiceActivity centre = centre().get();
        centre.findViewById(R.id.tv_right).performClick();
        InvoiceRecordActivity records = start(next(centre));
        ScreenFlow.settle(); // the first tab has loaded, so its answer cannot replace the one asked for next
        ((RadioButton) records.findViewById(R.id.rg_type).findViewById(R.id.rb_3)).setChecked(true);
        View list = records.findViewById(R.id.list);

        // Rows are found by their amount text: the 100.00 row is the electronic invoice and the
        // 50.00 row is the paper one.
        View electronic = awaitRow(list, "￥100.00");
        electronic.findViewById(R.id.btn_download).performClick();
        // Download asks how to open the file. Choosing lv_weixin leads to an ACTION_VIEW Intent on
        // the invoice's PDF under the server's base URL.
        awaitDialog(R.id.lv_weixin).findViewById(R.id.lv_weixin).performClick();
        Intent file = next(records);
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals(StandIn.server().getBaseUrl() + "invoice/1301.pdf", file.getDataString());

        View paper = awaitRow(list, "￥50.00");
        assertEquals("收件人地址: 广东省广州市越秀区中山五路 20 号", text(paper, R.id.tv_express_address));
        // tv_look_express opens the mall's express screen, which loads the courier name and the
        // tracking number for this paper invoice.
        paper.findViewById(R.id.tv_look_express).performClick();
        MallExpressLogActivity express = start(next(records));
        awaitText(express, R.id.text_express_name, "示例快递");
        assertEquals("SF0000001302", text(express, R.id.text_express_num));
    }
}
