package com.synovo.lb.module.personal;

import static com.synovo.lb.testutil.ScreenFlow.shows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.publicmodel.bean.CityModel;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.synovo.lb.testutil.StandIn;
import com.synovo.publicmodel.utils.AppPreference;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * What the personal job tests share: a seeded merchant signed in through the login screen with
 * the "我的" tab of the home shell open, and stepping from screen to screen as a user does.
 */
public final class MyTab {

    /** Complete merchant with two accounts, bills, coupons and a pickup address (storeType 2, settle type 1). */
    public static final String MERCHANT = "13800000001";
    /** Complete merchant with settle type 2 (invoices), a goods account paid by transfer and bound WeChat / Alipay. */
    public static final String STUDIO = "13800000061";

    private MyTab() {
    }

    /** Signs the merchant in, opens the home shell on "我的" and waits for the account summary. */
    public static MainTableActivity open(String phone) {
        Intent next = StandIn.signIn(phone);
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, next).setup().get();
        main.findViewById(R.id.type4).performClick();
        ApiTestSupport.awaitMain(() -> tab(main) != null && text(tab(main), R.id.tv_user_name).length() > 0
                && AppPreference.getUserId(main) > 0);
        return main;
    }

    /** The view of the "我的" tab (the home tab holds views of the same ids). */
    public static View tab(MainTableActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Taps a row of the tab and returns the intent of the screen it starts. */
    public static Intent tap(MainTableActivity main, int row) {
        tab(main).findViewById(row).performClick();
        return next(main);
    }

    /** The intent the activity started last (fails when it started none). */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " started no screen");
        }
        return intent;
    }

    /** Opens the screen of an intent another screen started, as Android would. */
    public static <T extends Activity> T start(Intent intent) {
        return MyTab.<T>launch(intent).get();
    }

    /** Like start, but hands back the controller, to take the screen through pause and resume. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The row of a list on the screen (a ListView, a RecyclerView, or the RecyclerView of a
     * PullLoadMoreRecyclerView) that shows a text containing this one, once it shows.
     */
    public static View awaitRow(View list, String text) {
        View[] found = new View[1];
        ApiTestSupport.awaitMain(() -> (found[0] = row(list, text)) != null);
        return found[0];
    }

    /** The row of the list that shows a text containing this one, or null. */
    public static View row(View list, String text) {
        ViewGroup rows = list instanceof PullLoadMoreRecyclerView ? list.findViewById(R.id.recycler_view) : (ViewGroup) list;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }


    /** Waits until the view of the activity shows this text. */
    public static void awaitText(Activity activity, int id, String text) {
        ApiTestSupport.awaitMain(() -> text.equals(text(activity, id)));
    }

    /** Waits until a toast with this text shows. */
    public static void awaitToast(String toast) {
        ApiTestSupport.awaitMain(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog shown last, once one with this view shows. */
    public static Dialog awaitDialog(int viewId) {
        ApiTestSupport.awaitMain(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(viewId) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Opens the screen the activity started for a result, lets the user act on it and hands its
     * result back to the activity, as Android does when the screen finishes.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T answer(Activity caller, Consumer<T> user) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError(caller.getClass().getSimpleName() + " started no screen for a result");
        }
        T screen = start(started.intent);
        user.accept(screen);
        ShadowActivity shown = shadowOf(screen);
        shadowOf(caller).receiveResult(started.intent, shown.getResultCode(), shown.getResultIntent());
        return screen;
    }

    /** Taps the row of a region list (a list of CityModel.CityBean) that has this name. */
    public static void pickRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof CityModel.CityBean && name.equals(((CityModel.CityBean) row).getName())) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Picks province, city and district in the region dialog (SelectAddressDialog) and confirms. */
    public static void pickRegion(String... names) {
        Dialog dialog = awaitDialog(R.id.cb_province);
        for (String name : names) {
            pickRow(dialog.findViewById(R.id.list), name);
        }
        dialog.findViewById(R.id.tv_commit).performClick();
    }

    /** Lets a second second pass, so that a guarded button takes the next click. */
    public static void waitASecond() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }
}
