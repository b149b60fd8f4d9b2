package com.synovo.lb.module.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.main.WebViewOnLineActivity;
import com.synovo.lb.module.newOrder.CreatOrderInstallActivity;
import com.synovo.lb.module.personal.address.AddressListActivity;
import com.synovo.lb.module.personal.address.EditAddressActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.lb.testutil.WeChat;
import com.synovo.publicmodel.utils.AppPreference;
import com.synovo.publicmodel.utils.checkClick;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.OkHttpClient;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The login jobs, driven through the screens against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void logInWithPhoneAndPassword() {
        // StandIn.signIn logs the phone in and answers the intent of the screen the login screen
        // starts next, here the main screen.
        Intent next = StandIn.signIn("13800000001");
        assertEquals(MainTableActivity.class.getName(), next.getComponent().getClassName());

        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, next).setup().get();
        // Four children of the bottom radio group are the four tabs of the main screen.
        assertEquals(4, ((RadioGroup) main.findViewById(R.id.group_bottom)).getChildCount());
        // the home fragment asks the stand-in for the merchant and then for the banners
        ApiTestSupport.awaitMain(() -> {
            ViewPager banner = main.findViewById(R.id.viewPager_banner);
            return banner != null && banner.getAdapter() != null;
        });
        ViewPager banner = main.findViewById(R.id.viewPager_banner);
        assertEquals(2, banner.getAdapter().getCount());
        assertTrue(AppPreference.getUserName(main).length() > 0);
    }

    @Test
    public void logInWithWeChat() {
        // an identity bound to 13800000001: WeChat's answer logs the merchant in
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class);
        StandIn.server();
        LoginActivity login = first.setup().get();
        WeChat.returns(WeChat.authorised("wx-code-wangli"));
        // An identity already bound to a merchant logs in at once: the main screen starts and a
        // token is stored.
        assertEquals(MainTableActivity.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertTrue(AppPreference.getToken(login).length() > 0);
        first.destroy();

        // a new identity: the merchant is asked for the password, and that login binds it
        LoginActivity again = openLogin();
        WeChat.returns(WeChat.authorised("wx-code-newcomer"));
        // For an unbound identity the app keeps the new identity's id in preferences and stays on
        // the login screen. The wait ends once that id is above zero.
        ApiTestSupport.awaitMain(() -> AppPreference.getOpenClientId(again) > 0);
        assertEquals("请输入账号密码登录绑定！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).peekNextStartedActivity());
        long openClientId = AppPreference.getOpenClientId(again);
        logIn(again, "13800000001", "abc12345");
        ApiTestSupport.awaitMain(() -> StandIn.server().row("openClients", "id", openClientId).get("merchantId") != null);
        Map<String, Object> identity = StandIn.server().row("openClients", "id", openClientId);
        assertEquals("wx-open-9001", identity.get("openId"));
        assertEquals(1001L, ((Number) identity.get("merchantId")).longValue());
    }

    @Test
    public void logInWithAlipay() {
        // the stand-in gives the authorisation string; without the Alipay app the SDK does not
        // authorise, so nobody is logged in
        LoginActivity login = openLogin();
        login.findViewById(R.id.btn_alipay).performClick();
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing before any toast appears.
        ApiTestSupport.awaitMain(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("授权失败"));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void registerANewMerchantAccount() {
        Intent form = registerUntilForm("13900000041", "钱多多", "pass1234");
        assertEquals(DataCompanyActivityNew.class.getName(), form.getComponent().getClassName());
        // The register screen passes the name, phone and password to the company form as the
        // extras data, data2 and data3.
        assertEquals("钱多多", form.getStringExtra("data"));
        assertEquals("13900000041", form.getStringExtra("data2"));
        assertEquals("pass1234", form.getStringExtra("data3"));
    }

    @Test
    public void completeTheCompanyProfile() throws Exception {
        String phone = "13900000051";
        Intent next = registerUntilForm(phone, "郑和", "pass5678");
        DataCompanyActivityNew form = Robolectric.buildActivity(DataCompanyActivityNew.class, next).setup().get();
        // The form loads its data when it opens, and those calls must be answered before the
        // fields are filled.
        awaitNetwork();
        ((EditText) form.findViewById(R.id.edit_company_name)).setText("郑和窗饰有限公司");
        File photo = pictureInGallery("licence.png");
        fillProfile(form, photo);
        // an online shop: name, address (Chinese characters are dropped) and platform
        ((RadioButton) form.findViewById(R.id.rb_type1)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_shop_name)).setText("郑和旗舰店");
        ((EditText) form.findViewById(R.id.edit_shop_address)).setText("shop.example.com/郑和");
        // click is used rather than performClick because the field is guarded against quick
        // repeated taps.
        click(form.findViewById(R.id.tv_shop_from));
        pick(form, ShopFromActivity.class, shops -> clickRow(shops.findViewById(R.id.list), "京东"));
        assertEquals("京东", ((TextView) form.findViewById(R.id.tv_shop_from)).getText().toString());

        ((CheckBox) form.findViewById(R.id.cb_show_pwd)).setChecked(true);
        click(form.findViewById(R.id.btn_commit));
        // Committing with the password box checked registers the merchant and opens the main
        // screen.
        assertEquals(MainTableActivity.class.getName(), awaitStarted(form).getComponent().getClassName());

        Map<String, Object> m = StandIn.server().row("merchants", "phone", phone);
        assertEquals("郑和窗饰有限公司", m.get("companyName"));
        assertEquals("郑和窗饰", m.get("companyNameShort"));
        assertEquals("1", m.get("industryId"));
        assertEquals("12", m.get("project"));
        assertEquals("121", m.get("hotIndustryId"));
        assertEquals("440106", m.get("addressCounty"));
        assertEquals("体育东路 9 号", m.get("address"));
        assertEquals("1", m.get("storeType"));
        assertEquals("shop.example.com/", m.get("shopUrl"));
        assertEquals("京东", m.get("storeFrom"));
        // The licence address stored for the merchant serves the same bytes as the photo that was
        // picked.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download((String) m.get("businessLicence")));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_forget_pwd).performClick();
        // The forgotten-password link opens the same RegisterActivity that registration uses, and
        // it finishes once the new password is accepted.
        RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        submitWithSmsCode(reset, "13800000011", "reset123");
        ApiTestSupport.awaitMain(reset::isFinishing);
        assertEquals("修改密码成功!请登录", ShadowToast.getTextOfLatestToast());

        LoginActivity again = openLogin();
        logIn(again, "13800000011", "reset123");
        assertEquals(MainTableActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    @Test
    public void waitForAccountReview() {
        Intent next = StandIn.signIn("13800000003");
        // An account still under review is sent to the review screen instead of the main screen.
        assertEquals(AccountReviewActivity.class.getName(), next.getComponent().getClassName());
        AccountReviewActivity review = Robolectric.buildActivity(AccountReviewActivity.class, next).setup().get();
        TextView remark = review.findViewById(R.id.tv_remark);
        ApiTestSupport.awaitMain(() -> remark.getText().toString().equals("如有问题请与客服联系：400-800-0000"));

        review.findViewById(R.id.tv_call).performClick();
        // The dial intent is dequeued straight away because a tap on the call button starts it
        // without a network round trip.
        Intent dial = shadowOf(review).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-0000", dial.getDataString());

        review.findViewById(R.id.tv_online).performClick();
        Intent chat = awaitStarted(review);
        assertEquals(WebViewOnLineActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getStringExtra("data"), chat.getStringExtra("data")
                .startsWith("http://pre-h5.vendor.example/html/chat?accessId=standin-service-entry&visitorName=%E8%AE%BF%E5%AE%A2"));
    }

    @Test
    public void uploadTheBusinessLicence() throws Exception {
        // a merchant without a licence taps "install" on the home page
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, StandIn.signIn("13800000012")).setup().get();
        // The home page's calls are answered before the tap, so the install item acts on the
        // loaded merchant.
        awaitNetwork();
        main.findViewById(R.id.layout_item1).performClick();
        Intent order = shadowOf(main).getNextStartedActivity();
        assertEquals(CreatOrderInstallActivity.class.getName(), order.getComponent().getClassName());
        CreatOrderInstallActivity install = Robolectric.buildActivity(CreatOrderInstallActivity.class, order).setup().get();
        Dialog ask = null;
        // Every dialog shown so far is searched, because other dialogs may have opened since. The
        // last showing one with the licence prompt is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView message = shown.findViewById(R.id.tv_message);
            if (shown.isShowing() && message != null && message.getText().toString().contains("请上传营业执照后再下单")) {
                ask = shown;
            }
        }
        assertNotNull("no prompt for the licence", ask);
        ask.findViewById(R.id.tv_right).performClick();
        // Confirming the prompt starts the upload screen, which is built from the intent the order
        // screen started.
        UploadIdCardActivity upload = Robolectric.buildActivity(UploadIdCardActivity.class, shadowOf(install).getNextStartedActivity()).setup().get();
        awaitNetwork();

        File photo = pictureInGallery("licence-1012.png");
        ((GridView) upload.findViewById(R.id.grid_img)).performItemClick(null, 0, 0);
        pick(upload, PhotoPickerActivity.class, picker -> choosePhoto(picker, photo));
        View commit = upload.findViewById(R.id.btn_commit);
        // The commit button turns on only once the photo's upload has been answered.
        ApiTestSupport.awaitMain(commit::isEnabled);
        commit.performClick();
        ApiTestSupport.awaitMain(upload::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

        String licence = Config.getBusinessLicence();
        assertEquals(licence, StandIn.server().row("merchants", "phone", "13800000012").get("businessLicence"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), download(licence));
    }

    @Test
    public void switchTheServerEnvironment() {
        LoginActivity login = openLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout_event).getVisibility());
        assertEquals("当前环境:" + StandIn.server().getBaseUrl(), ((TextView) login.findViewById(R.id.tv_event)).getText().toString());
        try {
            login.findViewById(R.id.rb5).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            ((EditText) ask.findViewById(R.id.edit)).setText("127.0.0.1");
            // the app stores the addresses and ends its process, to start anew with them
            assertEquals(0, exitStatusOf(() -> ask.findViewById(R.id.tv_confirm).performClick()));
            // From the host typed in, the app builds both addresses on fixed ports, 17005 for the
            // API and 18400 for the gateway.
            assertEquals("http://127.0.0.1:17005/", AppPreference.getAppUrl(login));
            assertEquals("http://127.0.0.1:18400/", AppPreference.getAppUrl2(login));
            assertEquals("http://127.0.0.1:18400/", Config.getsBaseUrlNew());
        } finally {
            StandIn.server(); // the app's addresses back on the stand-in
        }
    }

    // ---- rules the jobs rest on

    @Test
    public void aWrongPasswordIsRefused() {
        LoginActivity login = openLogin();
        logIn(login, "13800000001", "abc12346");
        ApiTestSupport.awaitMain(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
        // A refused login stores no token, so it stays the empty string.
        assertEquals("", AppPreference.getToken(login));
    }

    @Test
    public void aWrongSmsCodeStopsTheRegistration() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.not_login).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.et_name)).setText("冯静");
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText("13900000061");
        View getCode = register.findViewById(R.id.tv_get_sms_code);
        getCode.performClick();
        ApiTestSupport.awaitMain(() -> !getCode.isEnabled());
        String sent = StandIn.server().smsCode("13900000061");
        ((EditText) register.findViewById(R.id.et_verify_code)).setText(sent.equals("000000") ? "111111" : "000000");
        ((EditText) register.findViewById(R.id.et_password_new)).setText("pass1234");
        ((EditText) register.findViewById(R.id.et_password_confirm)).setText("pass1234");
        register.findViewById(R.id.btn_register).performClick();
        ApiTestSupport.awaitMain(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code starts no next screen.
        assertNull(shadowOf(register).peekNextStartedActivity());
    }

    @Test
    public void anIncompleteAccountCompletesItsProfileBeforeItLogsIn() {
        Intent next = StandIn.signIn("13800000013");
        // An account whose profile is incomplete is sent to the company form instead of the main
        // screen.
        assertEquals(DataCompanyActivityNew.class.getName(), next.getComponent().getClassName());
        DataCompanyActivityNew form = Robolectric.buildActivity(DataCompanyActivityNew.class, next).setup().get();
        awaitNetwork();
        EditText company = form.findViewById(R.id.edit_company_name);
        assertEquals("资料待补窗帘店", company.getText().toString());
        assertFalse(company.isEnabled());
        fillProfile(form, null);
        ((RadioButton) form.findViewById(R.id.rb_type2)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_show_pwd)).setChecked(true);
        click(form.findViewById(R.id.btn_commit));
        assertEquals(MainTableActivity.class.getName(), awaitStarted(form).getComponent().getClassName());
        Map<String, Object> m = StandIn.server().row("merchants", "phone", "13800000013");
        assertEquals("normal", m.get("status"));
        assertEquals("郑和窗饰", m.get("companyNameShort"));
        assertEquals("2", m.get("storeType"));
    }

    @Test
    public void aLicenceTakenOffWhileUploadingCannotBeCommitted() throws Exception {
        StandIn.signIn("13800000012");
        // No intent is given: the upload screen works from the login just made.
        UploadIdCardActivity upload = Robolectric.buildActivity(UploadIdCardActivity.class).setup().get();
        awaitNetwork();
        GridView grid = upload.findViewById(R.id.grid_img);
        chooseWhileTheUploadIsUnanswered(upload, grid, pictureInGallery("licence-late.png"));
        // Grid position 1 is tapped for the delete button on the photo's tile before the upload's
        // answer has been let through.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_img_delete).performClick();
        // Only now does the pending upload answer reach the screen, after the photo is gone.
        ShadowLooper.idleMainLooper();
        assertFalse(upload.findViewById(R.id.btn_commit).isEnabled());
    }

    @Test
    public void aLicenceTakenOffWhileUploadingIsNotSent() throws Exception {
        DataCompanyActivityNew form = Robolectric.buildActivity(DataCompanyActivityNew.class,
                registerUntilForm("13900000052", "韩梅", "pass5678")).setup().get();
        awaitNetwork();
        ((EditText) form.findViewById(R.id.edit_company_name)).setText("韩梅窗饰有限公司");
        fillProfile(form, null);
        GridView grid = form.findViewById(R.id.grid_img);
        chooseWhileTheUploadIsUnanswered(form, grid, pictureInGallery("licence-late.png"));
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_img_delete).performClick();
        ShadowLooper.idleMainLooper();
        ((RadioButton) form.findViewById(R.id.rb_type2)).setChecked(true);
        ((CheckBox) form.findViewById(R.id.cb_show_pwd)).setChecked(true);
        click(form.findViewById(R.id.btn_commit));
        assertEquals(MainTableActivity.class.getName(), awaitStarted(form).getComponent().getClassName());
        // The photo was removed before its upload answered, so the registered merchant has no
        // licence.
        assertNull(StandIn.server().row("merchants", "phone", "13900000052").get("businessLicence"));
    }

    // ---- shared steps

    private static LoginActivity openLogin() {
        StandIn.server();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void logIn(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_mobile)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** The login screen's register link up to the company form it opens next. */
    private static Intent registerUntilForm(String phone, String name, String password) {
        LoginActivity login = openLogin();
        login.findViewById(R.id.not_login).performClick();
        // The register link starts RegisterActivity, built here from the intent the login screen
        // started.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) register.findViewById(R.id.et_name)).setText(name);
        submitWithSmsCode(register, phone, password);
        return awaitStarted(register);
    }

    /** Asks for the SMS code, types the one the stand-in sent, the password twice, and submits. */
    private static void submitWithSmsCode(RegisterActivity register, String phone, String password) {
        ((EditText) register.findViewById(R.id.et_register_mobile)).setText(phone);
        View getCode = register.findViewById(R.id.tv_get_sms_code);
        getCode.performClick();
        // the countdown starts once the code is sent
        ApiTestSupport.awaitMain(() -> !getCode.isEnabled());
        ((EditText) register.findViewById(R.id.et_verify_code)).setText(StandIn.server().smsCode(phone));
        ((EditText) register.findViewById(R.id.et_password_new)).setText(password);
        ((EditText) register.findViewById(R.id.et_password_confirm)).setText(password);
        register.findViewById(R.id.btn_register).performClick();
    }

    /** The form's short name, address, industry, products and, when one is given, the licence photo. */
    private static void fillProfile(DataCompanyActivityNew form, File photo) {
        ((EditText) form.findViewById(R.id.edit_company_short)).setText("郑和窗饰");
        // The address is picked in an EditAddressActivity, which itself picks province, city and
        // area in turn from AddressListActivity.
        click(form.findViewById(R.id.tv_company_address));
        pick(form, EditAddressActivity.class, address -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the region list loads a second later
            address.findViewById(R.id.tv_address_province).performClick();
            // Each level is chosen by its displayed name, and the next level's list depends on the
            // one picked before.
            pick(address, AddressListActivity.class, list -> clickRow(list.findViewById(R.id.list), "广东省"));
            address.findViewById(R.id.tv_address_city).performClick();
            pick(address, AddressListActivity.class, list -> clickRow(list.findViewById(R.id.list), "广州市"));
            address.findViewById(R.id.tv_address_area).performClick();
            pick(address, AddressListActivity.class, list -> clickRow(list.findViewById(R.id.list), "天河区"));
            ((EditText) address.findViewById(R.id.et_owner_address_detail)).setText("体育东路 9 号");
            address.findViewById(R.id.btn_owner_info_confirm).performClick();
        });
        // The form shows province, city, area and detail joined with no separator.
        assertEquals("广东省广州市天河区体育东路 9 号", ((TextView) form.findViewById(R.id.tv_company_address)).getText().toString());

        click(form.findViewById(R.id.tv_industry_name));
        pick(form, IndustryActivity.class, industries -> clickRow(industries.findViewById(R.id.list), "窗帘"));
        click(form.findViewById(R.id.tv_product_name));
        pick(form, ProductActivity.class, products -> {
            clickRow(products.findViewById(R.id.list), "电动窗帘");
            // The product list takes several choices and is confirmed with its right button, which
            // finishes it with the result.
            products.findViewById(R.id.tv_right).performClick();
        });
        awaitNetwork(); // the hot products of the chosen product
        click(form.findViewById(R.id.tv_product_hot));
        pick(form, IndustryActivity.class, hot -> clickRow(hot.findViewById(R.id.list), "开合帘电机"));
        assertEquals("开合帘电机", ((TextView) form.findViewById(R.id.tv_product_hot)).getText().toString());

        if (photo == null) {
            return;
        }
        // Permissions are granted first because the image grid checks storage and camera access
        // before it opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ((GridView) form.findViewById(R.id.grid_img)).performItemClick(null, 0, 0);
        pick(form, PhotoPickerActivity.class, picker -> choosePhoto(picker, photo));
        // The latest dialog after the pick is the upload progress. It closes when the upload is
        // answered.
        Dialog uploading = ShadowDialog.getLatestDialog();
        ApiTestSupport.awaitMain(() -> !uploading.isShowing());
    }

    /**
     * Hands the photo to the screen as the picker's choice. Its upload is done at once, but the
     * answer waits on the main looper until the test lets it through.
     */
    private static void chooseWhileTheUploadIsUnanswered(Activity screen, GridView grid, File photo) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        grid.performItemClick(null, 0, 0);
        // The picker was started for a result, so it sits in both of the shadow's queues. Taking
        // it off the plain one keeps it out of later awaitStarted calls.
        shadowOf(screen).getNextStartedActivity(); // the picker, answered here
        // The picker's result is built by hand: the chosen paths go in the SELECTED_PHOTOS string
        // list extra, here holding only the one photo.
        Intent choice = new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(List.of(photo.getPath())));
        // With the IO scheduler made immediate, the upload work scheduled on it runs inside
        // receiveResult, so its answer is already queued before the method returns.
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        try {
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, choice);
        } finally {
            // The hook is cleared even when receiveResult throws, so later code gets the normal IO
            // scheduler again.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    /** In the picker: taps the photo's row, then 完成. */
    private static void choosePhoto(PhotoPickerActivity picker, File photo) {
        View root = picker.getWindow().getDecorView();
        // The row is found by the photo's file name, so the name must be unique in the pictures
        // folder.
        clickRow(find(root, ListView.class), photo.getName());
        find(root, TextView.class, "完成").performClick();
    }

    /** A click on a button that checkClick guards: a while after the last one. */
    private static void click(View view) {
        // Moving the main looper's clock on two seconds first lets a click guard timed on the last
        // click accept this one, and runs anything due in that time.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        view.performClick();
    }

    /**
     * The screen the caller started for a result: opens it, lets the user choose, and hands its
     * result back to the caller.
     */
    private static <T extends Activity> void pick(Activity caller, Class<T> type, Consumer<T> choose) {
        // The started intent must be for the expected type, or the test fails here instead of
        // building the wrong screen.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // An activity started for a result appears in both queues. Dequeuing the plain entry keeps
        // it from being seen again by awaitStarted.
        assertSame(started.intent, shadowOf(caller).getNextStartedActivity()); // off the list of started screens too
        T picker = Robolectric.buildActivity(type, started.intent).setup().get();
        choose.accept(picker);
        // The picker must have finished itself, since its result code and intent are read from it
        // and handed back to the caller.
        assertTrue(picker.isFinishing());
        shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the row of a list that shows the text. */
    private static void clickRow(AdapterView<?> list, String text) {
        // Each row is built fresh from the adapter, with no view to recycle, and searched for a
        // TextView whose text equals the one given.
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (find(row, TextView.class, text) != null) {
                // The click goes through the list with the row's position and id, as a tap on the
                // row would.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static <V extends View> V find(View view, Class<V> type) {
        return find(view, type, null);
    }

    /** The first view of the type (showing the text, when one is given) in the view's tree. */
    private static <V extends View> V find(View view, Class<V> type, String text) {
        // The text is compared only when one is given, and it must equal the view's whole text.
        // The first match in depth-first order wins.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Intent awaitStarted(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Polls the main looper until the activity has started something, then dequeues that
        // intent.
        ApiTestSupport.awaitMain(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** Idles the main looper until the app's api and gateway clients have no call left. */
    private static void awaitNetwork() {
        // Both clients must have no running and no queued call. The idle after the wait delivers
        // answers already posted to the main looper.
        ApiTestSupport.awaitMain(() -> runningCalls("com.synovo.lb.http.NetWork") + runningCalls("com.synovo.lb.http.NetWorkNew") == 0);
        ShadowLooper.idleMainLooper();
    }

    private static int runningCalls(String netWork) {
        try {
            // The client is read by reflection from the static field okHttpClient on each network
            // class.
            Field client = Class.forName(netWork).getDeclaredField("okHttpClient");
            client.setAccessible(true);
            OkHttpClient http = (OkHttpClient) client.get(null);
            // Queued calls are counted with running ones, so a call waiting for a free connection
            // still counts as pending.
            return http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(netWork + " no longer keeps its client in 'okHttpClient'", e);
        }
    }

    /** Runs the action, which must end the process, and answers the status it ended with. */
    private static int exitStatusOf(Runnable action) {
        // The trap lets every permission through except exit. Without that, restoring the previous
        // manager in the finally block would be refused.
        class ExitTrap extends SecurityManager {
            Integer status;

            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkPermission(Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                this.status = status;
                // Throwing stops System.exit from ending the test JVM. The status is kept before
                // the throw.
                throw new SecurityException("System.exit(" + status + ")");
            }
        }
        ExitTrap trap = new ExitTrap();
        SecurityManager before = System.getSecurityManager();
        try {
            System.setSecurityManager(trap);
        } catch (UnsupportedOperationException e) {
            // JVMs that refuse setSecurityManager throw UnsupportedOperationException, and the
            // test is then skipped instead of failed.
            Assume.assumeNoException("this JVM lets no test stop System.exit", e);
        }
        try {
            action.run();
        } catch (SecurityException e) {
            // A SecurityException thrown by anything other than the trap leaves no status, so the
            // assertion fails with that exception's message.
            assertNotNull(e.getMessage(), trap.status);
        } finally {
            System.setSecurityManager(before);
        }
        // An action that returns without calling System.exit leaves the status null and fails
        // here.
        assertNotNull("the process was not ended", trap.status);
        return trap.status;
    }

    /** A photo in the pictures folder, where the photo picker looks. */
    private static File pictureInGallery(String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        // A plain 120 by 80 image in one colour is enough for the picker to list it and for the
        // upload to be compared byte for byte.
        BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x3C8CE8));
        g.fillRect(0, 0, 120, 80);
        g.dispose();
        File file = new File(dir, name);
        // ImageIO.write answers false when no writer handles the format, so this assertion catches
        // a file that was never written.
        assertTrue(ImageIO.write(image, "png", file));
        return file;
    }

    /** What the stand-in serves at an uploaded file's address. */
    private static byte[] download(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        // The URL is the assertion's message, so a failure names the address that did not answer
        // 200.
        assertEquals(url, 200, http.getResponseCode());
        try (InputStream in = http.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
