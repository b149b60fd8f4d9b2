/*
 * Robolectric tests that sign in, open the home shell on its 订单 tab, and check that each order
 * list's rows open the right detail screen with the right order id. They also cover filtering the
 * service list by a sub-account and finding one order through the search screen. Each test starts
 * from openOrderTab, which returns only after the first list has stopped refreshing. List answers
 * arrive asynchronously, so awaitRow polls the main looper until the wanted row shows. The row,
 * next, recycler and find helpers come from OrderDetailJobsTest.
 */
package com.synovo.lb.module.newOrder;

import static com.synovo.lb.module.newOrder.OrderDetailJobsTest.find;
import static com.synovo.lb.module.newOrder.OrderDetailJobsTest.next;
import static com.synovo.lb.module.newOrder.OrderDetailJobsTest.recycler;
import static com.synovo.lb.module.newOrder.OrderDetailJobsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.bean.UserModel;
import com.synovo.lb.module.main.MainTableActivity;
import com.synovo.lb.module.mall.MallOrderDetailActivity;
import com.synovo.lb.module.order.OrderSearchActivity;
import com.synovo.lb.testutil.ApiTestSupport;
import com.synovo.lb.testutil.StandIn;
import com.synovo.lb.view.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * The order lists of the 订单 tab, driven from the home shell against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListJobsTest {

    @After
    public void letAnswersLand() {
        // Runs after every test, whether it passed or failed, so requests a test left pending get
        // to finish before the next test signs in.
        OrderDetailJobsTest.settle();
    }

    @Test
    public void browseMyOrders() {
        MainTableActivity main = openOrderTab();
        PullLoadMoreRecyclerView service = main.findViewById(R.id.list);
        // Switching the tab reloads the same list view. The new page arrives asynchronously, so
        // awaitRow waits for it before the row is tapped.
        main.findViewById(R.id.rb_tab_complete).performClick();
        awaitRow(service, "SO2405060402");
        row(service, "SO2405060402").performClick();
        // The row shows the order number SO2405060402, but the detail screen is opened with the
        // order id 880402. Both the target class and the "id" extra are checked.
        Intent detail = next(main);
        assertEquals(OrderDetailNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("880402", detail.getStringExtra("id"));

        main.findViewById(R.id.rb2).performClick(); // 加工订单
        // Heat-set orders live in their own list view, so it is looked up after its tab is chosen.
        PullLoadMoreRecyclerView heatSet = main.findViewById(R.id.list_jiagong);
        awaitRow(heatSet, "HS2405030402");
        row(heatSet, "HS2405030402").performClick();
        Intent heatSetDetail = next(main);
        assertEquals(OrderDetailJiagongActivity.class.getName(), heatSetDetail.getComponent().getClassName());
        assertEquals("890402", heatSetDetail.getStringExtra("id"));

        main.findViewById(R.id.rb3).performClick(); // 商城订单
        PullLoadMoreRecyclerView mall = main.findViewById(R.id.list_shop);
        awaitRow(mall, "GO2405110001");
        row(mall, "GO2405110001").performClick();
        assertEquals(MallOrderDetailActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void viewTheOrdersOfASubAccount() {
        MainTableActivity main = openOrderTab();
        main.findViewById(R.id.rb_tab_to_be_dispatch).performClick(); // 待派单: the merchant's own
        PullLoadMoreRecyclerView service = main.findViewById(R.id.list);
        awaitRow(service, "SO2405120403");
        main.findViewById(R.id.tv_account).performClick();
        // The account picker is started for a result. The pending intent is kept so its result can
        // be handed back to main below.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        UserListActivity accounts = Robolectric.buildActivity(UserListActivity.class, pick.intent).setup().get();
        ListView list = accounts.findViewById(R.id.list);
        // The first two entries are 全部 and 我的账户, so sub-accounts begin at index 2 and the search
        // below starts there.
        ApiTestSupport.awaitMain(() -> list.getAdapter().getCount() > 2); // 全部, 我的账户, the sub-accounts
        int clerk = 2;
        // The clerk is found by name rather than by a fixed position, so the order of the
        // sub-accounts does not matter.
        while (!"周宁".equals(((UserModel.UserBean) list.getAdapter().getItem(clerk)).getUserName())) {
            clerk++;
        }
        list.performItemClick(list.getAdapter().getView(clerk, null, list), clerk, clerk);
        ShadowActivity picked = shadowOf(accounts);
        assertEquals(Activity.RESULT_OK, picked.getResultCode());
        // Separately built activities do not pass results to each other here, so the picker's
        // result code and intent are fed into main's onActivityResult by hand.
        shadowOf(main).receiveResult(pick.intent, picked.getResultCode(), picked.getResultIntent());
        assertEquals("周宁", ((TextView) main.findViewById(R.id.tv_account)).getText().toString());

        awaitRow(service, "SO2405130421");
        // After the switch only the sub-account's order is listed, so the merchant's own row
        // SO2405120403 has gone.
        assertEquals(1, recycler(service).getAdapter().getItemCount());
    }

    @Test
    public void searchOrders() {
        MainTableActivity main = openOrderTab();
        main.findViewById(R.id.img_search).performClick();

        OrderSearchActivity search = Robolectric.buildActivity(OrderSearchActivity.class, next(main)).setup().get();
        EditText keyword = search.findViewById(R.id.edit_search);
        keyword.setText("TO2405110412");
        // Firing IME_ACTION_SEARCH on the field acts like pressing the keyboard's search key.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PullLoadMoreRecyclerView results = search.findViewById(R.id.list);
        awaitRow(results, "TO2405110412");
        assertEquals(1, recycler(results).getAdapter().getItemCount());
        row(results, "TO2405110412").performClick();
        Intent map = next(search); // a pickup / delivery order opens on the map
        assertEquals(OrderMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("880412", map.getStringExtra("id"));
    }

    // ---- helpers

    /** The home shell after signing in, on its 订单 tab once the first list has arrived. */
    private static MainTableActivity openOrderTab() {
        Intent home = StandIn.signIn("13800000001");
        MainTableActivity main = Robolectric.buildActivity(MainTableActivity.class, home).setup().get();
        main.findViewById(R.id.type2).performClick();
        // Runs the work posted by the tab click, including the first list request, before the
        // refresh indicator is checked.
        ShadowLooper.idleMainLooper();
        // The refresh indicator is a SwipeRefreshLayout inside the list view. Once it stops
        // refreshing, the first page has arrived.
        SwipeRefreshLayout first = find(main.findViewById(R.id.list), SwipeRefreshLayout.class);
        ApiTestSupport.awaitMain(() -> !first.isRefreshing());
        return main;
    }

    /**
     * row throws an AssertionError while no row shows the text. Catching it turns "not yet" into
     * false, so awaitMain keeps polling; any other exception still ends the test.
     */
    private static void awaitRow(PullLoadMoreRecyclerView list, String shows) {
        ApiTestSupport.awaitMain(() -> {
            try {
                row(list, shows);
                return true;
            } catch (AssertionError notYet) {
                return false;
            }
        });
    }
}
