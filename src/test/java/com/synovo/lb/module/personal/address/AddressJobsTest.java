/*
 * Checks the pickup address book and the order owner form from end to end. Each test signs in the
 * seeded merchant and reaches a list or form screen. It then uses MyTab.answer to run a form
 * started for a result and hand that result back before checking the caller. Rows are found by
 * their visible text through awaitRow and row, which lay the list out before searching it.
 * ScreenFlow.settle is called after every test.
 */
package com.synovo.lb.module.personal.address;

import static com.synovo.lb.module.personal.MyTab.MERCHANT;
import static com.synovo.lb.module.personal.MyTab.awaitDialog;
import static com.synovo.lb.module.personal.MyTab.awaitRow;
import static com.synovo.lb.module.personal.MyTab.awaitToast;
import static com.synovo.lb.module.personal.MyTab.row;
import static com.synovo.lb.module.personal.MyTab.start;
import static com.synovo.lb.module.personal.MyTab.tap;
import static com.synovo.lb.module.personal.MyTab.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.newOrder.OrderAddressActivity;
import com.synovo.lb.module.personal.MyTab;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The address jobs of module personal (pickup address book, order addresses), driven through the
 * screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    @After
    public void letAnswersLand() {
        ScreenFlow.settle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void manageThePickupAddressBook() {
        MainTableActivity main = MyTab.open(MERCHANT);
        TakeAddressListActivity book = start(tap(main, R.id.layout_address));
        View list = book.findViewById(R.id.plv_address_list);
        // Waiting for the seeded warehouse row shows that the book has loaded before its add
        // button is used.
        awaitRow(list, "广东省广州市天河区黄埔大道西 100 号仓库");

        // add: the first district of the list counts as picked too
        book.findViewById(R.id.btn_address_add).performClick();
        // answer opens the form the book started for a result, runs these steps and passes the
        // form's result back to the book. The new row is then awaited in the list.
        MyTab.<AddAddressActivity>answer(book, add -> {
            // Lets the form's click guard lapse so the tap on tv_address takes effect.
            MyTab.waitASecond();
            type(add, R.id.et_name, "刘仓管");
            type(add, R.id.et_phone, "13900005555");
            add.findViewById(R.id.tv_address).performClick();
            MyTab.pickRegion("广东省", "广州市", "越秀区");
            type(add, R.id.et_address1, "解放北路 1 号");
            add.findViewById(R.id.btn2).performClick();
        });
        View added = awaitRow(list, "广东省广州市越秀区解放北路 1 号");
        assertEquals("13900005555", text(added, R.id.tv_contact_phone));

        // edit it: the form opens with the address, the street changes
        added.findViewById(R.id.iv_address_edit).performClick();
        MyTab.<AddAddressActivity>answer(book, edit -> {
            assertEquals("修改地址", text(edit, R.id.tv_title));
            MyTab.waitASecond();
            // The edit form fills in the region from the saved row, so only the street is typed
            // again.
            assertEquals("广东省广州市越秀区", text(edit, R.id.tv_address));
            type(edit, R.id.et_address1, "解放北路 9 号");
            edit.findViewById(R.id.btn2).performClick();
        });
        View edited = awaitRow(list, "广东省广州市越秀区解放北路 9 号");

        // delete it
        edited.findViewById(R.id.iv_address_delete).performClick();
        awaitDialog(R.id.tv_right).findViewById(R.id.tv_right).performClick();
        awaitToast("删除成功！");
        // The delete is confirmed by the row disappearing, while the seeded warehouse row must
        // stay.
        ApiTestSupport.awaitMain(() -> row(list, "解放北路") == null);
        assertNotNull(row(list, "黄埔大道西 100 号仓库"));
    }

    @Test
    public void enterTheHomeOwnerOfAnOrderFromPastedText() {
        // The shell is opened without MyTab.open, so it stays on the home tab. The banner adapter
        // is awaited as the sign that the tab has loaded before its first tile is tapped.
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, StandIn.signIn(MERCHANT)).setup().get();
        ApiTestSupport.awaitMain(() -> ((ViewPager) main.findViewById(R.id.viewPager_banner)).getAdapter() != null);
        main.findViewById(R.id.layout_item1).performClick();
        CreatOrderInstallActivity form = start(MyTab.next(main));
        form.findViewById(R.id.layout_user_info).performClick();
        MyTab.<OrderAddressActivity>answer(form, owner -> {
            assertEquals("填写业主信息", text(owner, R.id.tv_title));
            MyTab.waitASecond();
            // The pasted text holds a name, a phone, an extension after 转 and a full address, and
            // btn1 splits it into the form fields.
            type(owner, R.id.et_address2, "林先生 13900002222 转 806 广东省广州市天河区体育西路 8 号 1203");
            owner.findViewById(R.id.btn1).performClick();
            // The region appears only after the parse, so it is awaited. The extension 806 ends up
            // in its own field.
            MyTab.awaitText(owner, R.id.tv_address, "广东省广州市天河区");
            assertEquals("806", text(owner, R.id.et_extension));
            owner.findViewById(R.id.btn2).performClick();
        });
        // The calling form shows the name and the phone joined to its extension by a hyphen, then
        // the address on a second line.
        assertEquals("林先生 13900002222-806\n广东省广州市天河区体育西路 8 号 1203", text(form, R.id.tv_user_info));
    }
}
