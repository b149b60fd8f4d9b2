/*
 * Drives the processing-factory screens end to end in Robolectric. It covers browsing and
 * filtering the factory list, searching, viewing a factory, registering one, completing its
 * profile with an uploaded photo and editing it. It also checks rules on changing the phone and on
 * photo uploads. Screens are chained by hand: a tap records a started Intent on the shadow
 * activity, and Robolectric.buildActivity(...).setup() turns that Intent into the next activity.
 * openList signs a merchant in and reaches the list, and openMyFactory and openEdit build on it.
 * rows and clickRow reach RecyclerView rows by creating and binding view holders directly. Results
 * are checked on screen and, where the server stores them, through StandIn.server() rows.
 */
package com.synovo.lb.module.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.backend.BackendServer;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.bean.CityModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The processing-factory jobs, driven through the screens against the backend stand-in.
 * Merchants: 13800000001 has no factory, 13800000071 owns 南山窗帘加工厂 (profile complete),
 * 13800000072 has none and registers one, 13800000073 owns one whose profile is still to fill in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessJobsTest {

    /** A 1x1 PNG, the photo the picker offers. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    @Test
    public void findAProcessingFactory() {
        // The merchant without a factory: the list shows other factories and the join prompts.
        ProcessListActivity list = openList("13800000001");
        List<String> all = rows(list, R.id.tv_company_name);
        // containsAll requires only these three names, so extra factories in the list do not fail
        // the check. The list's text serves as the failure message.
        assertTrue(all.toString(), all.containsAll(Arrays.asList("天河布艺加工坊", "徐汇卷帘工厂", "福田窗饰加工中心")));
        // no factory of my own: the join prompts show
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_right).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.layout_top).getVisibility());

        // Opening the city panel and picking a province and then a city in its two columns filters
        // the list.
        list.findViewById(R.id.tv_city).performClick();
        pick(list.findViewById(R.id.list_city), "广东省");
        pick(list.findViewById(R.id.list_city2), "深圳市");
        // A factory from another city leaving the list marks the filtered reload as done.
        ApiTestSupport.awaitMain(() -> !rows(list, R.id.tv_company_name).contains("天河布艺加工坊"));
        assertEquals("深圳市", text(list, R.id.tv_city));
        assertTrue(rows(list, R.id.tv_company_name).contains("福田窗饰加工中心"));
        // Every remaining row's tv_address must be one of the three districts listed.
        for (String district : rows(list, R.id.tv_address)) {
            assertTrue(district, Arrays.asList("罗湖区", "福田区", "南山区").contains(district));
        }
    }

    @Test
    public void searchFactories() {
        ProcessListActivity list = openList("13800000001");
        list.findViewById(R.id.layout_search).performClick();
        // getNextStartedActivity consumes the Intent, so the same object is kept to build the
        // search screen twice.
        Intent intent = shadowOf(list).getNextStartedActivity();
        ProcessSearchActivity search = Robolectric.buildActivity(ProcessSearchActivity.class, intent).setup().get();
        EditText box = search.findViewById(R.id.edit_search);
        box.setText("布艺");
        // onEditorAction with IME_ACTION_SEARCH starts the search as the keyboard's search key
        // would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ApiTestSupport.awaitMain(() -> !rows(search, R.id.tv_company_name).isEmpty());
        assertEquals(Arrays.asList("天河布艺加工坊"), rows(search, R.id.tv_company_name));

        // the keyword is kept in the search history
        ProcessSearchActivity again = Robolectric.buildActivity(ProcessSearchActivity.class, intent).setup().get();
        // A second search screen built from the same Intent reads the stored history, so the
        // keyword appears as its first tag.
        assertEquals(View.VISIBLE, again.findViewById(R.id.layout_history).getVisibility());
        ViewGroup tags = again.findViewById(R.id.id_tagFlowLayout);
        assertEquals("布艺", ((TextView) tags.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void viewAFactory() {
        ProcessListActivity list = openList("13800000001");
        // The row is found by name rather than by position, so the order of the list does not
        // matter.
        clickRow(list, rows(list, R.id.tv_company_name).indexOf("天河布艺加工坊"));
        ProcessDetailActivity detail = Robolectric.buildActivity(ProcessDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // The company name stays empty until the detail answer arrives, so its length marks the
        // load.
        ApiTestSupport.awaitMain(() -> text(detail, R.id.tv_company_name).length() > 0);
        assertEquals("天河布艺加工坊", text(detail, R.id.tv_company_name));
        // tv_price shows the lowest and highest price joined by ~.
        assertEquals("12~25", text(detail, R.id.tv_price));
        assertEquals("广东省 广州市 天河区 黄埔大道 120 号", text(detail, R.id.tv_address));
        assertEquals("15人", text(detail, R.id.tv_person_num));
        // someone else's factory: call it, no editing
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_call).getVisibility());
        // Tapping call starts ACTION_DIAL with the factory's contact number as a tel: URI.
        detail.findViewById(R.id.btn_call).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900005555", dial.getDataString());
    }

    @Test
    public void registerMyFactory() {
        BackendServer server = StandIn.server();
        ProcessListActivity list = openList("13800000072");
        list.findViewById(R.id.tv_right).performClick();   // 免费入驻
        ProcessAddActivity add = Robolectric.buildActivity(ProcessAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);  // the region list
        // the region of my store is filled in
        assertEquals("广东省深圳市福田区", text(add, R.id.tv_address));
        ((EditText) add.findViewById(R.id.et_name)).setText("福田新兴窗帘厂");
        ((EditText) add.findViewById(R.id.et_address_detail)).setText("深南大道 88 号");
        ((EditText) add.findViewById(R.id.et_username)).setText("刘洋");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800000072");
        // the text captcha, decrypted by the app, unlocks the SMS code
        add.findViewById(R.id.tv_get_sms_code).performClick();
        // The SMS button disables itself once the code has been requested, after which the server
        // can hand out the code for that phone.
        ApiTestSupport.awaitMain(() -> !add.findViewById(R.id.tv_get_sms_code).isEnabled());
        ((EditText) add.findViewById(R.id.et_verify_code)).setText(server.smsCode("13800000072"));
        add.findViewById(R.id.btn_commit).performClick();
        // awaitNext polls until the register request answers and a screen has been started.
        Intent success = awaitNext(add);
        assertEquals(ProcessSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success screen receives a string extra "data". Only its presence is checked.
        assertNotNull(success.getStringExtra("data"));

        // the list now offers my factory instead of the join prompts, and lists it in 福田区
        ProcessListActivity after = loaded(Robolectric.buildActivity(ProcessListActivity.class, list.getIntent()));
        // A fresh list built from the original Intent now knows the merchant's factory: img_right
        // shows and tv_right is gone.
        assertEquals(View.VISIBLE, after.findViewById(R.id.img_right).getVisibility());
        assertEquals(View.GONE, after.findViewById(R.id.tv_right).getVisibility());
        int row = rows(after, R.id.tv_company_name).indexOf("福田新兴窗帘厂");
        // The new factory is listed under its district, taken from the region filled in at
        // registration.
        assertEquals("福田区", rows(after, R.id.tv_address).get(row));
    }

    @Test
    public void completeTheFactoryProfile() throws IOException {
        ProcessListActivity list = openList("13800000073");
        list.findViewById(R.id.img_right).performClick();   // my factory, profile still empty
        ProcessSuccessActivity success = Robolectric.buildActivity(ProcessSuccessActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // tv_complete on the success screen opens the profile form.
        success.findViewById(R.id.tv_complete).performClick();
        ProcessAddCompleteActivity form = Robolectric.buildActivity(ProcessAddCompleteActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        awaitLoadingClosed();   // the upload token

        // one product photo from the picker, uploaded to OSS
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The PNG is written into the public Pictures directory so the photo picker can list it.
        // mkdirs covers a directory that does not exist yet.
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "curtain.png"))) {
            out.write(PNG);
        }
        ((AdapterView<?>) form.findViewById(R.id.grid_img)).performItemClick(null, 0, 0);
        // Tapping the grid's first cell starts the picker for a result, and pick holds that
        // request Intent.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick.intent).setup().get();
        // The picker's views are reached by position inside its content root: child 1 is the photo
        // list, and child 0 is the bar whose second child is 完成.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) pickerRoot.getChildAt(1)).performItemClick(null, 0, 0);
        ((ViewGroup) pickerRoot.getChildAt(0)).getChildAt(1).performClick();   // 完成
        // Delivering the picker's result back to the form starts the upload, whose loading dialog
        // is then awaited.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        awaitLoadingClosed();

        ((EditText) form.findViewById(R.id.et_price_min)).setText("10");
        ((EditText) form.findViewById(R.id.et_price_max)).setText("22");
        // tv_product opens a dialog where a product name is typed, added and confirmed.
        form.findViewById(R.id.tv_product).performClick();
        Dialog products = ShadowDialog.getLatestDialog();
        ((EditText) products.findViewById(R.id.edit)).setText("遮光布帘");
        products.findViewById(R.id.btn_add).performClick();
        products.findViewById(R.id.tv_confirm).performClick();
        ((EditText) form.findViewById(R.id.tv_month_price)).setText("6000");
        ((EditText) form.findViewById(R.id.et_area)).setText("300");
        ((EditText) form.findViewById(R.id.tv_person_num)).setText("8");
        ((EditText) form.findViewById(R.id.et_product_name)).setText("缝纫机");
        ((EditText) form.findViewById(R.id.et_produce_num)).setText("5");
        form.findViewById(R.id.btn_commit).performClick();
        // Waits until the form finishes, which happens after a successful submit.
        ApiTestSupport.awaitMain(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // my factory now opens on its page, with the profile and the uploaded photo
        ProcessListActivity after = loaded(Robolectric.buildActivity(ProcessListActivity.class, list.getIntent()));
        // img_right now starts ProcessDetailActivity, because the profile is complete.
        after.findViewById(R.id.img_right).performClick();
        Intent mine = shadowOf(after).getNextStartedActivity();
        assertEquals(ProcessDetailActivity.class.getName(), mine.getComponent().getClassName());
        ProcessDetailActivity detail = Robolectric.buildActivity(ProcessDetailActivity.class, mine).setup().get();
        ApiTestSupport.awaitMain(() -> text(detail, R.id.tv_person_num).length() > 0);
        assertEquals("8人", text(detail, R.id.tv_person_num));
        assertEquals("主营   遮光布帘", text(detail, R.id.tv_product_name));
        AdapterView<?> photos = detail.findViewById(R.id.grid_view_img);
        assertEquals(1, photos.getAdapter().getCount());
        // fetch downloads the stored photo URL, and its bytes must equal the PNG written earlier,
        // so the upload arrived unchanged.
        assertTrue(Arrays.equals(PNG, fetch((String) photos.getAdapter().getItem(0))));
    }

    @Test
    public void editTheFactoryBasicData() {
        // The merchant whose factory profile is complete.
        ActivityController<ProcessDetailActivity> page = openMyFactory("13800000071");
        ProcessDetailActivity detail = page.get();
        ProcessEditActivity edit = openEdit(detail);
        // The form opens showing the factory's current region.
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.tv_address));
        ((EditText) edit.findViewById(R.id.et_name)).setText("南山定制窗帘厂");
        ((EditText) edit.findViewById(R.id.et_address_detail)).setText("科技园路 10 号");
        edit.findViewById(R.id.btn_commit).performClick();
        // Saving the basic data moves on to the profile-completion form.
        assertEquals(ProcessAddCompleteActivity.class.getName(), awaitNext(edit).getComponent().getClassName());

        // back on the factory's page, which reloads
        page.pause().resume();
        // Polls until the reload shows the new name. The address then joins the region and the new
        // detail with spaces.
        ApiTestSupport.awaitMain(() -> "南山定制窗帘厂".equals(text(detail, R.id.tv_company_name)));
        assertEquals("广东省 深圳市 南山区 科技园路 10 号", text(detail, R.id.tv_address));
    }

    // ---- rules

    @Test
    public void changingTheContactPhoneNeedsTheNewPhonesSmsCode() {
        BackendServer server = StandIn.server();
        ProcessEditActivity edit = openEdit(openMyFactory("13800000071").get());
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13800000099");
        edit.findViewById(R.id.btn_commit).performClick();
        // Changing the phone without an SMS code is rejected with a toast, and no next screen is
        // started.
        ApiTestSupport.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(edit).getNextStartedActivity());

        TextView getCode = edit.findViewById(R.id.tv_get_sms_code);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // a second tap within 1 s is dropped
        getCode.performClick();   // the first tap shows the code row
        assertEquals(View.VISIBLE, edit.findViewById(R.id.layout_code).getVisibility());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        getCode.performClick();   // text captcha, then the SMS code to the new phone
        // The button disables once the code for the new phone has been sent, so smsCode can then
        // read it from the server.
        ApiTestSupport.awaitMain(() -> !getCode.isEnabled());
        ((EditText) edit.findViewById(R.id.et_verify_code)).setText(server.smsCode("13800000099"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        edit.findViewById(R.id.btn_commit).performClick();
        // With the new phone's code entered, saving moves on to the profile form.
        assertEquals(ProcessAddCompleteActivity.class.getName(), awaitNext(edit).getComponent().getClassName());
    }

    /** A photo taken off while the photos are still uploading is not sent with the profile. */
    @Test
    public void aPhotoTakenOffWhileUploadingIsNotSent() {
        ProcessEditActivity edit = openEdit(openMyFactory("13800000071").get());
        // Committing the basic data unchanged leads to the profile form for this factory.
        edit.findViewById(R.id.btn_commit).performClick();
        ProcessAddCompleteActivity form = Robolectric.buildActivity(ProcessAddCompleteActivity.class, awaitNext(edit)).setup().get();
        awaitLoadingClosed();   // the upload token
        AdapterView<?> grid = form.findViewById(R.id.grid_img);
        grid.performItemClick(null, 0, 0);
        // Two images are placed in the gallery and returned as if they had been chosen in the
        // picker.
        ArrayList<String> photos = new ArrayList<>(Arrays.asList(ScreenFlow.pictureInGallery("front.png").getPath(),
                ScreenFlow.pictureInGallery("side.png").getPath()));
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, photos));
        // getView builds a fresh cell for position 2 and taps its delete icon while the uploads
        // are still running.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_img_delete).performClick();   // side.png, still uploading
        // Waits for the uploads to end before submitting.
        awaitLoadingClosed();
        form.findViewById(R.id.btn_commit).performClick();
        ApiTestSupport.awaitMain(form::isFinishing);
        // productImg is stored as one comma-separated string, so a single entry means the removed
        // photo was left out.
        String sent = String.valueOf(StandIn.server().row("factories", "id", 9101).get("productImg"));
        assertEquals(1, sent.split(",").length);
    }

    // ---- helpers

    /**
     * Signs the merchant in, opens the home shell and taps the processing-factory tile once the
     * merchant is loaded; returns the list screen after its first load.
     */
    private static ProcessListActivity openList(String phone) {
        // StandIn.signIn returns the Intent that opens the home shell for that merchant.
        Intent next = StandIn.signIn(phone);
        MainTableActivity home = Robolectric.buildActivity(MainTableActivity.class, next).setup().get();
        // The banner pager gets an adapter once the home data is in. That is taken as the merchant
        // being loaded before the tile is tapped.
        ApiTestSupport.awaitMain(() -> {
            ViewPager banner = home.findViewById(R.id.viewPager_banner);
            return banner != null && banner.getAdapter() != null;
        });
        home.findViewById(R.id.layout_item_process).performClick();
        return loaded(Robolectric.buildActivity(ProcessListActivity.class, shadowOf(home).getNextStartedActivity()));
    }

    /** The merchant's own factory page, opened from the list's my-factory icon and loaded. */
    private static ActivityController<ProcessDetailActivity> openMyFactory(String phone) {
        ProcessListActivity list = openList(phone);
        list.findViewById(R.id.img_right).performClick();
        ActivityController<ProcessDetailActivity> page = Robolectric.buildActivity(ProcessDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The page counts as loaded once the company name has text.
        ApiTestSupport.awaitMain(() -> text(page.get(), R.id.tv_company_name).length() > 0);
        return page;
    }

    /** "编辑" on my factory's page: the basic-data form, its region list loaded. */
    private static ProcessEditActivity openEdit(ProcessDetailActivity detail) {
        // Checks that the right-hand action reads 编辑 before tapping it.
        assertEquals("编辑", text(detail, R.id.tv_right));
        detail.findViewById(R.id.tv_right).performClick();
        ProcessEditActivity edit = Robolectric.buildActivity(ProcessEditActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // One second of main-looper time lets the region list load before the form is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return edit;
    }

    private static Intent awaitNext(Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // peekNextStartedActivity leaves the Intent in place, so polling does not consume it, and
        // getNextStartedActivity then takes it.
        ApiTestSupport.awaitMain(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The list screen after the one-second start: my factory known and the first page in. */
    private static ProcessListActivity loaded(ActivityController<ProcessListActivity> controller) {
        ProcessListActivity list = controller.setup().get();
        // Advancing the main looper by one second lets the list's delayed start run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Ready means rows are present and one of the two header actions is visible, so whether
        // the merchant owns a factory is already known.
        ApiTestSupport.awaitMain(() -> !rows(list, R.id.tv_company_name).isEmpty()
                && (list.findViewById(R.id.tv_right).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.img_right).getVisibility() == View.VISIBLE));
        return list;
    }

    /** One text of every row of the screen's factory list, bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(Activity screen, int textId) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh view holder bound to position i, so rows that would be off
            // screen are read as well.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            out.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static void clickRow(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        // The click handler sits on the row's R.id.layout view, not on itemView itself.
        row.itemView.findViewById(R.id.layout).performClick();
    }

    /** Taps the region of that name in a column of the region panel. */
    private static void pick(ListView column, String name) {
        for (int i = 0; i < column.getAdapter().getCount(); i++) {
            if (name.equals(((CityModel.CityBean) column.getAdapter().getItem(i)).getName())) {
                // The adapter position is passed as both position and id.
                column.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no row's name matches, so a missing region fails with its name in the
        // message.
        throw new AssertionError("no " + name + " in the region panel");
    }

    private static String text(Activity screen, int id) {
        // Any view with this id must be a TextView, or the cast throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void awaitLoadingClosed() {
        // getLatestDialog is the dialog shown last, taken to be the loading dialog, and the wait
        // ends once it is dismissed. A dialog must have been shown in this test already.
        ApiTestSupport.awaitMain(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // A status other than 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            // transferTo copies the whole body into the buffer until the stream ends.
            in.transferTo(buf);
            return buf.toByteArray();
        }
    }
}
