/*
 * Drives the measurement screens end to end under Robolectric against an in-process BackendServer,
 * then checks both what the screens show and the rows the server stored. Each test opens a screen
 * with an Intent, fills it through views and dialogs, and follows the activities it starts through
 * the ScreenFlow helpers and awaitOpened. A submission is checked by counting a task's rows in the
 * measures table before the tap and reading the new row at the old count's index. The server and
 * application context are shared state, set in signIn before each test. Two tests point the API at
 * an address that does not answer, and entered sizes come back stored at ten times their value,
 * e.g. 240.5 as "2405".
 */
package com.synovo.lb.module.measure;

import static com.synovo.lb.testutil.ApiTestSupport.awaitMain;
import static com.synovo.lb.testutil.ScreenFlow.answer;
import static com.synovo.lb.testutil.ScreenFlow.fillOwner;
import static com.synovo.lb.testutil.ScreenFlow.lastToast;
import static com.synovo.lb.testutil.ScreenFlow.open;
import static com.synovo.lb.testutil.ScreenFlow.pickPhoto;
import static com.synovo.lb.testutil.ScreenFlow.pictureInGallery;
import static com.synovo.lb.testutil.ScreenFlow.started;
import static com.synovo.lb.testutil.ScreenFlow.tapRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synovo.backend.BackendServer;
import com.synovo.lb.R;
import com.synovo.lb.module.main.MainActivity;
import com.synovo.lb.module.measure.difficult.MeasureDifficultCommitActivity;
import com.synovo.lb.module.measure.difficult.MeasureFTSActivity;
import com.synovo.lb.module.measure.simple.MeasureBayInsideActivity;
import com.synovo.lb.module.measure.simple.MeasureBayOutsideActivity;
import com.synovo.lb.module.measure.simple.MeasureSimpleCommitActivity;
import com.synovo.lb.module.measure.simple.MeasureSimpleEditActivity;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.ScreenFlow;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.enums.AbkEnums;
import com.synovo.publicmodel.utils.CustomProgressDialog;
import com.synovo.publicmodel.view.tag.TagFlowLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The self-measurement jobs (push-only: the old home's 测量 tab and what it opens), driven through
 * the screens against the backend stand-in, as merchant 13800000091, whose tasks are seeded for
 * these jobs: 880201 (two records), 880202 (one record), 880203 (fine, no record), and 880204 (normal)
 * and 880205 (fine), which the recording jobs add records to.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureJobsTest {

    /**
     * Read directly by the assertions (tables "orders" and "measures"), so checks do not depend on
     * the API the screens use.
     */
    private BackendServer server;
    private Context context;

    @Before
    public void signIn() {
        // Sign-in comes first so every screen opened later acts for the merchant whose seeded
        // tasks the tests name.
        StandIn.signIn("13800000091");
        server = StandIn.server();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void listMyMeasurementTasksInTheMeasureTab() {
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        ((RadioButton) main.findViewById(R.id.rb_tab_measure)).setChecked(true);
        // row returns null until the list has loaded and holds a matching row; it is fetched again
        // afterwards to get the view itself.
        awaitMain(() -> row(main, R.id.plv_measure_data_list, R.id.tv_measure_address, "广东省深圳市南山区后海大道 18 号 3001") != null);
        View task = row(main, R.id.plv_measure_data_list, R.id.tv_measure_address, "广东省深圳市南山区后海大道 18 号 3001");
        assertEquals("精细测量", text(task, R.id.tv_measure_type));
        assertEquals("测量记录（0）", text(task, R.id.tv_measure_record));
        task.performClick();
        // The clicked row starts the task detail with the task's id; 880203 is the seeded fine
        // task without records, matching the zero count above.
        assertEquals("880203", started(main, MeasureTaskDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void createAFineMeasurementTaskAndOpenIt() {
        MeasureAddTaskActivity add = open(MeasureAddTaskActivity.class, new Intent(context, MeasureAddTaskActivity.class));
        // The hint opens EditAddressActivity; answer fills it and hands its result back, after
        // which the hint shows name and phone, then the full address on a second line.
        add.findViewById(R.id.tv_owner_info_hint).performClick();
        answer(add, EditAddressActivity.class, edit -> fillOwner(edit, "冯先生", "13900009999", "沿江中路 1 号 101"));
        assertEquals("冯先生 13900009999\n广东省广州市天河区沿江中路 1 号 101", text(add, R.id.tv_owner_info_hint));
        ((RadioButton) add.findViewById(R.id.rb_measure_type_all)).setChecked(true);
        ((RadioButton) add.findViewById(R.id.rb_measure_part)).setChecked(true);
        ((EditText) add.findViewById(R.id.et_remark)).setText("只量客厅");
        add.findViewById(R.id.btn_measure_task_add_record).performClick();
        awaitMain(add::isFinishing);

        // The new task's id is known only from the intent the add screen started when it finished.
        String id = started(add, MeasureTaskDetailActivity.class).getStringExtra("id");
        Map<String, Object> task = row("orders", "orderDetailsId", id);
        // The fine-measurement choice is stored as the TMALL value, although the detail screen
        // labels it 精细测量.
        assertEquals(AbkEnums.MeasureTypeEnum.TMALL.getValue(), ((Number) task.get("serviceChildType")).intValue());
        assertEquals("440106", task.get("contactAddressCounty"));
        MeasureTaskDetailActivity detail = open(MeasureTaskDetailActivity.class,
                new Intent(context, MeasureTaskDetailActivity.class).putExtra("id", id));
        // The owner name appearing is the sign that the detail has loaded.
        awaitMain(() -> "冯先生".equals(text(detail, R.id.tv_owner_name)));
        assertEquals("精细测量", text(detail, R.id.tv_measure_type));
        assertEquals("广东省广州市天河区沿江中路 1 号 101", text(detail, R.id.tv_measure_address));
        assertEquals("只量客厅", text(detail, R.id.tv_owner_remark));
    }

    @Test
    public void downloadTheSheetThenDeleteTheTask() throws Exception {
        MeasureTaskDetailActivity detail = open(MeasureTaskDetailActivity.class,
                new Intent(context, MeasureTaskDetailActivity.class).putExtra("id", "880202"));
        // 880202 is seeded with one record, so this count text marks the loaded detail.
        awaitMain(() -> "测量记录（1）".equals(text(detail, R.id.tv_task_record)));

        detail.findViewById(R.id.btn_measure_data_download).performClick();
        awaitMain(() -> showing() != null);
        showing().findViewById(R.id.tv_left).performClick(); // 复制下载链接
        // Runs the work posted to the main looper so the toast and clipboard write exist before
        // they are read.
        ShadowLooper.idleMainLooper();
        assertEquals("复制下载链接成功!请粘贴到浏览器打开", lastToast());
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Fetched over real HTTP; the sheet is text with one comma-separated line per record,
        // checked for the seeded record's line.
        String sheet = fetch(link);
        assertTrue(sheet, sheet.contains("书房,1,弯轨,1800,1500,轨道左端到右端,窗框上沿到窗台"));

        // The title bar's right image opens a confirm dialog for deleting the whole task.
        detail.findViewById(R.id.img_right).performClick();
        showing().findViewById(R.id.tv_right).performClick(); // 删除
        awaitMain(detail::isFinishing);
        assertEquals("删除成功!", lastToast());
        // Deleting the task removes its records from the measures table as well, as the next
        // assertion checks.
        assertFalse(server.rows("orders").stream().anyMatch(o -> "880202".equals(o.get("orderDetailsId"))));
        assertFalse(server.rows("measures").stream().anyMatch(r -> "880202".equals(r.get("orderDetailsId"))));
    }

    @Test
    public void viewARecordOfTheTaskAndDeleteIt() {
        MeasureRecordActivity records = open(MeasureRecordActivity.class, new Intent(context, MeasureRecordActivity.class)
                .putExtra("id", "880201").putExtra("data", AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue())
                .putExtra("data2", AbkEnums.MeasureTypeEnum.NORMEL.getValue()));
        // With status IN_SERVICE the list's title bar offers 添加.
        assertEquals("添加", text(records, R.id.tv_right));
        awaitMain(() -> row(records, R.id.list, R.id.tv_space_name, "主卧") != null);
        row(records, R.id.list, R.id.tv_space_name, "主卧").performClick();

        // The detail is opened from the intent the list started for the tapped row.
        MeasureRecordDetailActivity detail = open(MeasureRecordDetailActivity.class, started(records, MeasureRecordDetailActivity.class));
        awaitMain(() -> "主卧".equals(text(detail, R.id.tv_space_name)));
        assertEquals("落地窗", text(detail, R.id.tv_window_type));
        detail.findViewById(R.id.img_right).performClick();
        showing().findViewById(R.id.tv_right).performClick(); // 确定
        awaitMain(detail::isFinishing);
        assertEquals("删除成功!", lastToast());
        // Record 880302 is gone and the task's count drops from its two seeded records to 1.
        assertFalse(server.rows("measures").stream().anyMatch(r -> "880302".equals(r.get("id"))));
        assertEquals(1L, ((Number) row("orders", "orderDetailsId", "880201").get("measureCount")).longValue());
    }

    @Test
    public void uploadARecordSavedWhileTheStandInDidNotAnswer() throws Exception {
        // The same path is used to pick the photo and later to compare the uploaded bytes.
        String photo = pictureInGallery("saved.png").getPath();
        MeasureSimpleCommitActivity commit = fillNormalWindow("880204", photo);
        ApiTestSupport.pointApiAt("http://127.0.0.1:9/"); // the api stops answering; the photo still goes up
        commit.findViewById(R.id.btn_next).performClick();
        // This dialog title, not the success one, shows the record was kept on the phone.
        awaitMain(() -> showing() != null && "数据已保存到手机！".equals(text(showing(), R.id.tv_title)));
        // Counted straight from the server's rows, so the later upload must add exactly one.
        int before = records("880204").size();

        StandIn.server(); // back online
        MeasureRecordActivity list = open(MeasureRecordActivity.class, new Intent(context, MeasureRecordActivity.class)
                .putExtra("id", "880204").putExtra("data", AbkEnums.OrderFlowStatusEnum.IN_SERVICE.getValue())
                .putExtra("data2", AbkEnums.MeasureTypeEnum.NORMEL.getValue()));
        awaitMain(() -> row(list, R.id.list, R.id.tv_space_name, "客厅") != null);
        View saved = row(list, R.id.list, R.id.tv_space_name, "客厅");
        // The row saved on the phone carries a visible upload button.
        assertEquals(View.VISIBLE, saved.findViewById(R.id.tv_upload).getVisibility());
        saved.findViewById(R.id.tv_upload).performClick();
        awaitMain(() -> "上传成功".equals(lastToast()));
        List<Map<String, Object>> records = records("880204");
        assertEquals(before + 1, records.size());
        // The uploaded record sits at the old count's index, like a directly submitted one.
        assertNormalWindow(records.get(before), photo);
    }

    @Test
    public void recordANormalWindow() throws Exception {
        String photo = pictureInGallery("window.png").getPath();
        MeasureSimpleCommitActivity commit = fillNormalWindow("880204", photo);
        // The 下一步 button of the filled form submits it.
        assertNormalWindow(submitRecord("880204", commit.findViewById(R.id.btn_next)), photo);
    }

    @Test
    public void recordABayWindowInsideAndOutside() throws Exception {
        String photo = pictureInGallery("bay.png").getPath();
        MeasureSimpleEditActivity edit = openEditor("880204");
        // Room tag index 1 and selector row 2.
        chooseRoomWindowAndSurface(edit, 1, 2); // 主卧, 飘窗
        // For a bay window the editor hides its product row; products are chosen on the inside and
        // outside pages instead.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_product).getVisibility());
        edit.findViewById(R.id.btn_next).performClick();

        MeasureBayInsideActivity inside = open(MeasureBayInsideActivity.class, started(edit, MeasureBayInsideActivity.class));
        assertEquals("飘窗内测量", text(inside, R.id.tv_title));
        // Waiting out the loading dialog lets the product list be ready before it is opened.
        awaitMain(() -> !loading());
        inside.findViewById(R.id.layout_product).performClick();
        // the products the editor kept in its cache
        answer(inside, SelectProductActivity.class, products -> {
            // The selector lists four products.
            assertEquals(4, ((android.widget.ListView) products.findViewById(R.id.list)).getAdapter().getCount());
            tapRow(products.findViewById(R.id.list), 2); // 罗马杆
        });
        check(inside, R.id.rb_action_type1);
        check(inside, R.id.rb_layer_type1);
        check(inside, R.id.rb_install_type3);
        // Each side opens a number dialog; 60 for each of the three is stored in "detail" as 600
        // under keys 1, 2 and 3.
        for (int side : new int[]{R.id.tv1, R.id.tv2, R.id.tv3}) {
            inside.findViewById(side).performClick();
            enterInDialog("60");
        }
        openRemarks(inside, R.id.layout_width_remark);
        // The bay's inside width offers a single remark.
        assertEquals(Arrays.asList("飘窗内左墙到右墙"), dialogTags());
        chooseInDialog("飘窗内左墙到右墙");
        ((EditText) inside.findViewById(R.id.edit_height)).setText("150");
        inside.findViewById(R.id.layout_height_remark).performClick();
        chooseInDialog("飘窗顶到窗台");
        ((EditText) inside.findViewById(R.id.edit_curtain)).setText("50");
        check(inside, R.id.rb_window_inside_type2);
        check(inside, R.id.rb_window_bay_type2);
        inside.findViewById(R.id.btn_next).performClick();
        // the marked sketch is uploaded, then the outside page opens
        MeasureBayOutsideActivity outside = awaitOpened(inside, MeasureBayOutsideActivity.class);
        // The outside page loads its own lists behind a loading dialog.
        awaitMain(() -> !loading());
        outside.findViewById(R.id.layout_product).performClick();
        answer(outside, SelectProductActivity.class, products -> tapRow(products.findViewById(R.id.list), 0)); // 直轨
        check(outside, R.id.rb_action_type1);
        check(outside, R.id.rb_layer_type1);
        check(outside, R.id.rb_install_type1);
        check(outside, R.id.rb_man_type2);
        ((EditText) outside.findViewById(R.id.edit_width)).setText("320");
        openRemarks(outside, R.id.layout_width_remark);
        chooseInDialog("飘窗外沿左到右");
        ((EditText) outside.findViewById(R.id.edit_height)).setText("260");
        openRemarks(outside, R.id.layout_height_remark);
        chooseInDialog("飘窗口顶到地面");
        ((CheckBox) outside.findViewById(R.id.check_curtain)).setChecked(true);
        tapRow(outside.findViewById(R.id.grid_img), 0);
        pickPhoto(outside, photo);

        // One record holds both pages: inside values at top level, outside values in its
        // "measureSon" map.
        Map<String, Object> record = submitRecord("880204", outside.findViewById(R.id.btn_next));
        assertEquals("主卧", record.get("measureName"));
        assertEquals("罗马杆", record.get("categoryName"));
        assertEquals("{\"1\":600,\"2\":600,\"3\":600}", record.get("detail"));
        // 150 entered is stored as "1500".
        assertEquals("1500", record.get("height"));
        assertUploaded(photo, (String) record.get("img"));
        // Only non-emptiness is checked, since no source file exists to compare the sketch with.
        assertTrue(fetchBytes((String) record.get("measureImg")).length > 0); // the marked sketch
        @SuppressWarnings("unchecked")
        Map<String, Object> outer = (Map<String, Object>) record.get("measureSon");
        assertEquals("直轨", outer.get("categoryName"));
        // 320 entered is stored as "3200".
        assertEquals("3200", outer.get("width"));
        assertEquals("飘窗外沿左到右", outer.get("widthTag"));
        assertEquals("飘窗口顶到地面", outer.get("heightTag"));
    }

    @Test
    public void recordAnArcWindowThenACeilingCurtainThroughTheWindowSelector() throws Exception {
        String photo = pictureInGallery("arc.png").getPath();
        String sketch = pictureInGallery("sketch.png").getPath();
        String site = pictureInGallery("site.png").getPath();
        MeasureTaskDetailActivity detail = open(MeasureTaskDetailActivity.class,
                new Intent(context, MeasureTaskDetailActivity.class).putExtra("id", "880205"));
        awaitMain(() -> "精细测量".equals(text(detail, R.id.tv_measure_type)));
        detail.findViewById(R.id.btn_measure_data_add).performClick();

        MeasureWindowsSelectActivity windows = open(MeasureWindowsSelectActivity.class, started(detail, MeasureWindowsSelectActivity.class));
        android.widget.ListView list = windows.findViewById(R.id.list);
        // Ten window types; a type's row is its enum value minus one, so rows follow the enum
        // values from 1.
        assertEquals(10, list.getAdapter().getCount());
        tapRow(list, AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE.getValue() - 1);

        MeasureDifficultCommitActivity arc = open(MeasureDifficultCommitActivity.class, started(windows, MeasureDifficultCommitActivity.class));
        ScreenFlow.settle(); // room names, the Qiniu token, products and surfaces
        arc.findViewById(R.id.et_space_name).performClick();
        chooseInDialog("客厅");
        arc.findViewById(R.id.btn_product_select).performClick();
        answer(arc, SelectProductActivity.class, products -> tapRow(products.findViewById(R.id.list), 1)); // 弯轨
        check(arc, R.id.rb_size_top);
        check(arc, R.id.rb_install_top);
        arc.findViewById(R.id.btn_install_surface_select).performClick();
        answer(arc, SelectSubfaceActivity.class, surfaces -> tapRow(surfaces.findViewById(R.id.list), 0));
        ((EditText) arc.findViewById(R.id.et_distance_floor)).setText("12.5");
        tapRow(arc.findViewById(R.id.grid_view), 0);
        pickPhoto(arc, photo);
        Map<String, Object> record = submitRecord("880205", arc.findViewById(R.id.btn_submit));
        assertEquals("客厅", record.get("measureName"));
        assertEquals(String.valueOf(AbkEnums.WindowsTypeEnum.WINDOW_CIRCLE.getValue()), record.get("windowType"));
        assertEquals("弯轨", record.get("categoryName"));
        // The rb_size_top choice is stored as the label 满墙.
        assertEquals("满墙", record.get("windowSize"));
        assertEquals("125", record.get("groundHeight"));
        assertUploaded(photo, (String) record.get("img"));

        // The success dialog that submitRecord waited for is still on top; its right button
        // continues.
        showing().findViewById(R.id.tv_right).performClick(); // 继续添加: the window selector again
        // awaitOpened passes over any other screens arc started earlier, such as the pickers,
        // until the selector appears.
        windows = awaitOpened(arc, MeasureWindowsSelectActivity.class);
        tapRow(windows.findViewById(R.id.list), AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue() - 1);
        MeasureFTSActivity ceiling = open(MeasureFTSActivity.class, started(windows, MeasureFTSActivity.class));
        awaitMain(() -> !loading());
        ceiling.findViewById(R.id.btn_next).performClick();
        // Submitting before a hand-drawn sketch is given is refused with this toast; grid_img
        // takes the sketch, grid_img_now the site photo.
        assertEquals("请上传手绘图", lastToast());
        tapRow(ceiling.findViewById(R.id.grid_img), 0);
        pickPhoto(ceiling, sketch);
        tapRow(ceiling.findViewById(R.id.grid_img_now), 0);
        pickPhoto(ceiling, site);
        ((EditText) ceiling.findViewById(R.id.edit_remark)).setText("阳台三扇天棚帘");
        // The remark counter shows the seven characters typed against a limit of 100.
        assertEquals("7/100", text(ceiling, R.id.tv_remark_num));
        record = submitRecord("880205", ceiling.findViewById(R.id.btn_next));
        assertEquals(String.valueOf(AbkEnums.WindowsTypeEnum.WINDOW_FTS.getValue()), record.get("windowType"));
        assertEquals("阳台三扇天棚帘", record.get("remark"));
        assertUploaded(sketch, (String) record.get("handPaintedImg"));
        assertUploaded(site, (String) record.get("img"));
        // The two records added in this test make the task's count 2.
        assertEquals(2L, ((Number) row("orders", "orderDetailsId", "880205").get("measureCount")).longValue());
    }

    // ---- rules

    @Test
    public void rules_measuringOfflineUsesTheKeptLists() {
        // The first, online visit is made only so the editor keeps its lists; its screen is not
        // used further.
        openEditor("880201"); // online: the editor keeps room names, surfaces and products
        ApiTestSupport.pointApiAt("http://127.0.0.1:9/"); // then the network is gone

        // This second editor, opened offline, can only fill its lists from what the first one
        // kept.
        MeasureSimpleEditActivity edit = openEditor("880201");
        edit.findViewById(R.id.tv_room_name).performClick();
        assertEquals(Arrays.asList("客厅", "主卧", "次卧", "书房"), dialogTags());
        chooseInDialog("书房");
        edit.findViewById(R.id.layout_window_type).performClick();
        answer(edit, MeasureWindowsSelectActivity.class, windows -> tapRow(windows.findViewById(R.id.list), 1)); // 落地窗
        edit.findViewById(R.id.layout_product).performClick();
        answer(edit, SelectProductActivity.class, products -> tapRow(products.findViewById(R.id.list), 2)); // 罗马杆
        edit.findViewById(R.id.layout_subface).performClick();
        answer(edit, SelectSubfaceActivity.class, surfaces -> tapRow(surfaces.findViewById(R.id.list), 1));
        check(edit, R.id.rb_box_type2);
        check(edit, R.id.rb_line_type2);
        check(edit, R.id.rb_action_type1);
        check(edit, R.id.rb_layer_type2);
        check(edit, R.id.rb_install_type3);
        edit.findViewById(R.id.btn_next).performClick();

        // without the stand-in's remarks the form offers the app's own for a 落地窗 with a 罗马杆
        MeasureSimpleCommitActivity commit = open(MeasureSimpleCommitActivity.class, started(edit, MeasureSimpleCommitActivity.class));
        awaitMain(() -> !loading());
        openRemarks(commit, R.id.layout_width_remark);
        assertEquals(Arrays.asList("窗框外沿左到右", "墙到墙", "框内尺寸", "支架左端到右端"), dialogTags());
        // Dismissed so that showing() next finds the height dialog rather than this one.
        showing().dismiss();
        openRemarks(commit, R.id.layout_height_remark);
        assertEquals(Arrays.asList("窗框上沿到地面", "顶到地面"), dialogTags());
    }

    // ---- helpers

    /** The stored records of a task, oldest first. */
    private List<Map<String, Object>> records(String taskId) {
        // Rows are taken in the order the server returns them, which callers treat as oldest
        // first.
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : server.rows("measures")) {
            if (taskId.equals(r.get("orderDetailsId"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** Waits until {@code from} starts {@code screen} (past the screens it started before), and opens it. */
    private static <A extends Activity> A awaitOpened(Activity from, Class<A> screen) {
        Intent[] next = new Intent[1];
        awaitMain(() -> {
            // Each check drains the activities started so far: a non-matching intent sets next[0]
            // back to null and is dropped, and the loop stops at the first match, leaving later
            // starts queued.
            for (Intent i; next[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                next[0] = screen.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        });
        return open(screen, next[0]);
    }

    /** Taps {@code submit}, waits for "数据提交成功！" and returns the one record it added to the task. */
    private Map<String, Object> submitRecord(String taskId, View submit) {
        // Counted before the tap so the new record is at index before; the assertion below
        // requires exactly one added.
        int before = records(taskId).size();
        submit.performClick();
        awaitMain(() -> showing() != null && "数据提交成功！".equals(text(showing(), R.id.tv_title)));
        List<Map<String, Object>> records = records(taskId);
        assertEquals(before + 1, records.size());
        return records.get(before);
    }

    /**
     * The normal-window form of a task filled in: 客厅, 普通窗, 直轨, 墙面, hand drive, one layer, width
     * 240.5 (轨道左端到右端, a remark the stand-in offers for tracks), height 180 (窗框上沿到窗台), 10 from
     * the floor, no valance and one photo; 下一步 not yet tapped.
     */
    private MeasureSimpleCommitActivity fillNormalWindow(String taskId, String photo) {
        // Room 0 and window row 0 of the selector.
        MeasureSimpleEditActivity edit = openEditor(taskId);
        chooseRoomWindowAndSurface(edit, 0, 0);
        edit.findViewById(R.id.layout_product).performClick();
        answer(edit, SelectProductActivity.class, products -> tapRow(products.findViewById(R.id.list), 0)); // 直轨
        check(edit, R.id.rb_action_type1);
        check(edit, R.id.rb_layer_type1);
        check(edit, R.id.rb_install_type1);
        edit.findViewById(R.id.btn_next).performClick();

        MeasureSimpleCommitActivity commit = open(MeasureSimpleCommitActivity.class, started(edit, MeasureSimpleCommitActivity.class));
        // The commit page's title names the chosen product.
        assertEquals("直轨测量", text(commit, R.id.tv_title));
        awaitMain(() -> !loading());
        ((EditText) commit.findViewById(R.id.edit_width)).setText("240.5");
        // openRemarks waits for the remarks to arrive; the height remark below is tapped directly
        // since they have arrived by then.
        openRemarks(commit, R.id.layout_width_remark);
        chooseInDialog("轨道左端到右端");
        ((EditText) commit.findViewById(R.id.edit_height)).setText("180");
        commit.findViewById(R.id.layout_height_remark).performClick();
        chooseInDialog("窗框上沿到窗台");
        ((EditText) commit.findViewById(R.id.edit_curtain)).setText("10");
        check(commit, R.id.rb_man_type2);
        tapRow(commit.findViewById(R.id.grid_img), 0);
        pickPhoto(commit, photo);
        return commit;
    }

    /** The record of {@link #fillNormalWindow}, its photo on the stand-in. */
    private void assertNormalWindow(Map<String, Object> record, String photo) throws Exception {
        // Expected values trace the fill: 240.5 becomes "2405", 180 becomes "1800", 10 from the
        // floor becomes "100".
        assertEquals("客厅", record.get("measureName"));
        assertEquals("直轨", record.get("categoryName"));
        assertEquals("2405", record.get("width"));
        assertEquals("轨道左端到右端", record.get("widthTag"));
        assertEquals("1800", record.get("height"));
        assertEquals("窗框上沿到窗台", record.get("heightTag"));
        assertEquals("100", record.get("groundHeight"));
        assertUploaded(photo, (String) record.get("img"));
    }

    /** The stand-in serves the picture at {@code path} under the uploaded address {@code url}. */
    private void assertUploaded(String path, String url) throws Exception {
        // The address must point at this server, and its bytes must equal the source file's
        // exactly.
        assertTrue(url, url.startsWith(server.getBaseUrl()));
        assertArrayEquals(Files.readAllBytes(Paths.get(path)), fetchBytes(url));
    }

    /** The measurement editor as the task detail or the record list opens it for a normal task. */
    private MeasureSimpleEditActivity openEditor(String taskId) {
        MeasureSimpleEditActivity edit = open(MeasureSimpleEditActivity.class, new Intent(context, MeasureSimpleEditActivity.class)
                .putExtra("id", taskId).putExtra("type", AbkEnums.MeasureTypeEnum.NORMEL.getValue()));
        awaitMain(() -> !loading()); // room names, surfaces, then products
        return edit;
    }

    /** Room name (a tag), window type (a row of the selector), 墙面, no curtain box, no plaster line. */
    private static void chooseRoomWindowAndSurface(MeasureSimpleEditActivity edit, int room, int window) {
        edit.findViewById(R.id.tv_room_name).performClick();
        // The tag is picked by position in the offered order, e.g. 0 is 客厅 and 1 is 主卧 in the list
        // the offline test expects.
        chooseInDialog(dialogTags().get(room));
        edit.findViewById(R.id.layout_window_type).performClick();
        answer(edit, MeasureWindowsSelectActivity.class, windows -> tapRow(windows.findViewById(R.id.list), window));
        edit.findViewById(R.id.layout_subface).performClick();
        answer(edit, SelectSubfaceActivity.class, surfaces -> tapRow(surfaces.findViewById(R.id.list), 0));
        check(edit, R.id.rb_box_type2);
        check(edit, R.id.rb_line_type2);
    }

    private static void check(Activity screen, int radioId) {
        ((RadioButton) screen.findViewById(radioId)).setChecked(true);
    }

    /** The tags the text dialog on top offers. */
    private static List<String> dialogTags() {
        // Each child of the tag layout is cast to TextView; any other child type fails the cast.
        TagFlowLayout tags = showing().findViewById(R.id.id_tagFlowLayout);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            names.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /** Taps a tag of the text dialog on top, then 确定. */
    private static void chooseInDialog(String tag) {
        Dialog dialog = showing();
        // A tag's position in dialogTags equals its child index in the layout, so it can be
        // clicked by that index.
        int at = dialogTags().indexOf(tag);
        assertTrue(tag + " not offered", at >= 0);
        ((TagFlowLayout) dialog.findViewById(R.id.id_tagFlowLayout)).getChildAt(at).performClick();
        // The choice takes effect only after 确定.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Types into the number dialog on top, then 确定. */
    private static void enterInDialog(String value) {
        Dialog dialog = showing();
        ((EditText) dialog.findViewById(R.id.edit)).setText(value);
        // As with tags, the typed value applies on 确定.
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static boolean loading() {
        // Any progress dialog still showing counts as loading; callers wait for this to turn
        // false.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CustomProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> row(String table, String field, Object value) {
        for (Map<String, Object> r : server.rows(table)) {
            // Both sides are compared as strings, so a stored number 880201 matches the id
            // "880201".
            if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
                return r;
            }
        }
        // Fails the test rather than returning null when no row matches.
        throw new AssertionError("no " + table + " row with " + field + " " + value);
    }

    /** The row of a pull-to-refresh list whose text view {@code textId} reads {@code text}, laid out; null when none. */
    private static View row(Activity screen, int listId, int textId, String text) {
        // The list id names a pull-to-refresh container; its RecyclerView is found inside by
        // recycler_view.
        RecyclerView list = screen.findViewById(listId).findViewById(R.id.recycler_view);
        // Measuring and laying out by hand at 1080 by 4000 makes the RecyclerView bind its rows as
        // children; only rows fitting that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(Activity screen, int id) {
        // The view must be a TextView or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The last dialog shown that is still showing, loading dialogs aside; null when none. */
    private static Dialog showing() {
        // Walks from the newest dialog back, skipping progress dialogs, so a loading overlay never
        // hides the dialog under test.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (!(shown.get(i) instanceof CustomProgressDialog) && shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * Opens the remark dialog of {@code layoutId} once the screen holds the stand-in's remarks (they
     * arrive without a loading dialog), as a user opens it again when it came up empty.
     */
    private static void openRemarks(Activity screen, int layoutId) {
        // Each try opens the dialog; an empty one is dismissed so the next try opens a fresh
        // dialog with the remarks that have since arrived.
        awaitMain(() -> {
            screen.findViewById(layoutId).performClick();
            if (!dialogTags().isEmpty()) {
                return true;
            }
            showing().dismiss();
            return false;
        });
    }

    private static String fetch(String url) throws Exception {
        // Decoded as UTF-8 so the Chinese text of the sheet compares correctly.
        return new String(fetchBytes(url), StandardCharsets.UTF_8);
    }

    private static byte[] fetchBytes(String url) throws Exception {
        // try-with-resources closes the stream even when the read fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
