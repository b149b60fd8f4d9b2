package com.synovo.lb.testutil;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.http.NetWork;
import com.synovo.lb.http.NetWork2;
import com.synovo.lb.http.NetWorkNew;
import com.synovo.lb.module.newOrder.InstallProductActivity;
import com.synovo.lb.module.newOrder.SelectCurtainDialog;
import com.synovo.lb.module.personal.address.AddressListActivity;
import com.synovo.lb.module.personal.address.EditAddressActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Moving between screens as a user does: opening the screen another one started, answering a
 * screen opened for a result, picking photos in the picker, filling the owner form, a tap on a
 * button that drops a second tap within a second, and waiting for the answers still on their way.
 */
public final class ScreenFlow {

    private ScreenFlow() {
    }

    /** Opens (create, start, resume) a screen with the intent the previous one started. */
    public static <A extends Activity> A open(Class<A> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen {@code from} started; fails when it started none or another one. */
    public static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Opens the screen {@code caller} started for a result, lets {@code pick} work in it, and hands
     * the result it set back to {@code caller}.
     */
    public static <A extends Activity> void answer(Activity caller, Class<A> screen, Consumer<A> pick) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result from " + caller.getClass().getSimpleName(), request);
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        // through a parcel, as on a device: the screen shares no object with its caller
        Parcel parcel = Parcel.obtain();
        request.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        A opened = open(screen, Intent.CREATOR.createFromParcel(parcel));
        parcel.recycle();
        pick.accept(opened);
        assertTrue(screen.getSimpleName() + " did not close", opened.isFinishing());
        ShadowActivity shadow = shadowOf(opened);
        shadowOf(caller).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** A tap on row {@code position} of a list. */
    public static void tapRow(AdapterView<?> list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /**
     * A tap on a button guarded by checkClick, which drops a tap within a second of the last one:
     * the user waits a second first.
     */
    public static void tapGuarded(View button) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(button.performClick());
    }

    /** The text of the last toast, or "" when none was shown. */
    public static String lastToast() {
        String text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text;
    }

    /** A small PNG put into the device's pictures folder, where the photo picker lists it. */
    public static File pictureInGallery(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        // a 1x1 white PNG
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1,
                8, 2, 0, 0, 0, (byte) 0x90, 'w', 'S', (byte) 0xde, 0, 0, 0, 12, 'I', 'D', 'A', 'T', 8, (byte) 0xd7, 99, (byte) 0xf8,
                (byte) 0xff, (byte) 0xff, 63, 0, 5, (byte) 0xfe, 2, (byte) 0xfe, (byte) 0xa7, 53, (byte) 0x81, (byte) 0x84, 0, 0,
                0, 0, 'I', 'E', 'N', 'D', (byte) 0xae, 'B', 0x60, (byte) 0x82};
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /**
     * In the photo picker the caller opened for a result: taps the listed file {@code path} and
     * 完成, which hands the choice back to the caller.
     */
    public static void pickPhoto(Activity caller, String path) {
        answer(caller, PhotoPickerActivity.class, picker -> {
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ListView list = (ListView) root.getChildAt(1);
            int row = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (path.equals(list.getAdapter().getItem(i))) {
                    row = i;
                }
            }
            assertTrue("the picker does not list " + path, row >= 0);
            tapRow(list, row);
            ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick();
        });
    }

    /** Fills the owner form the way a user does: name, phone, 广东省 / 广州市 / 天河区 and the street. */
    public static void fillOwner(EditAddressActivity edit, String name, String phone, String street) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the region table loads after a second
        ((EditText) edit.findViewById(R.id.et_contact_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_contact_mobile)).setText(phone);
        edit.findViewById(R.id.tv_address_province).performClick();
        answer(edit, AddressListActivity.class, list -> tapRow(list.findViewById(R.id.list), 3));
        edit.findViewById(R.id.tv_address_city).performClick();
        answer(edit, AddressListActivity.class, list -> tapRow(list.findViewById(R.id.list), 0));
        edit.findViewById(R.id.tv_address_area).performClick();
        answer(edit, AddressListActivity.class, list -> tapRow(list.findViewById(R.id.list), 2));
        ((EditText) edit.findViewById(R.id.et_owner_address_detail)).setText(street);
        edit.findViewById(R.id.btn_owner_info_confirm).performClick();
    }

    /** In the product list of an installation form: taps a category and returns its dialog once it has the attributes. */
    public static SelectCurtainDialog openCurtainDialog(InstallProductActivity products, int category) {
        RecyclerView list = products.findViewById(R.id.list).findViewById(R.id.recycler_view);
        ApiTestSupport.awaitMain(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(category).itemView.performClick();
        ApiTestSupport.awaitMain(() -> ShadowDialog.getLatestDialog() instanceof SelectCurtainDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_chaijiu).getVisibility() == View.VISIBLE);
        return (SelectCurtainDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Waits until the app's clients (NetWork, NetWorkNew, NetWork2) have no call in flight and
     * hands their answers to the screens, e.g. before a tab is switched, so that the first tab's
     * answer cannot replace the one asked for next.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + ApiTestSupport.TIMEOUT_MS;
        ShadowLooper.idleMainLooper();
        while (inFlight() > 0 && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper();
    }

    private static int inFlight() {
        int calls = 0;
        for (Class<?> client : new Class<?>[]{NetWork.class, NetWorkNew.class, NetWork2.class}) {
            try {
                Field field = client.getDeclaredField("okHttpClient");
                field.setAccessible(true);
                Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
                calls += dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(client.getName() + " no longer keeps its client in 'okHttpClient'", e);
            }
        }
        return calls;
    }

    /** Whether a shown view, or a shown view inside it, has this text in it. */
    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().contains(text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
