/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the order lists of the "订单" tab: service orders, heat-set (加工) orders, mall orders
 * and pickup / delivery orders, one page at a time, filtered by the tab the screen sends.
 * Table "orders" holds the service (orderType 1), mall (3) and pickup / delivery (4) orders in
 * the fields of OrderModel.OrderBean / MallOrderModel.MallOrderBean, plus merchantId and userId
 * of the account that placed them; "heatSetOrders" holds IqcOrderBean rows plus userId.
 * Status values are AbkEnums.OrderFlowStatusEnum's; a heat-set order's orderStatus is
 * 20 待取件, 30 加工中, 35 配送中, 40 已完成, 50 已撤销 (OrderJiagongAdapter and
 * OrderDetailJiagongActivity read 20, 40 and 50).
 */
package com.synovo.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.intParam;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.page;

final class OrderRoutes {

    static final int SERVICE = 1;   // AbkEnums.OrderTypeEnum
    static final int GOODS = 3;
    static final int TAKE = 4;

    /** The flow statuses behind each tab (OrderFragment's sub-tabs 0-4). */
    private static final Map<Integer, List<Integer>> SERVICE_TABS = new HashMap<>();
    private static final Map<Integer, List<Integer>> MALL_TABS = new HashMap<>();
    private static final Map<Integer, List<Integer>> TAKE_TABS = new HashMap<>();
    private static final Map<Integer, List<Integer>> HEAT_SET_TABS = new HashMap<>();

    static {
        SERVICE_TABS.put(0, Arrays.asList(1));                  // 待支付: DRAFT_BOX
        SERVICE_TABS.put(1, Arrays.asList(2, 3, 4, 5, 6));      // 待派单: not yet in service
        SERVICE_TABS.put(2, Arrays.asList(7, 8));               // 服务中
        SERVICE_TABS.put(3, Arrays.asList(9));                  // 待验收
        SERVICE_TABS.put(4, Arrays.asList(10, 11));             // 已完成 (and revoked)
        MALL_TABS.put(1, Arrays.asList(1));                     // 待付款 (0: all)
        MALL_TABS.put(2, Arrays.asList(3, 4, 5, 6, 12, 13, 14)); // 待发货
        MALL_TABS.put(3, Arrays.asList(15));                    // 待收货: DELIVERED
        MALL_TABS.put(4, Arrays.asList(10));                    // 已完成
        TAKE_TABS.put(0, Arrays.asList(16));                    // 等待接单
        TAKE_TABS.put(1, Arrays.asList(17));                    // 待取货
        TAKE_TABS.put(2, Arrays.asList(18, 19));                // 配送中
        TAKE_TABS.put(3, Arrays.asList(20));                    // 已送达
        TAKE_TABS.put(4, Arrays.asList(11));                    // 已取消
        HEAT_SET_TABS.put(1, Arrays.asList(20));                // 待取件 (0: all, 7: after-sale)
        HEAT_SET_TABS.put(2, Arrays.asList(30));                // 加工中
        HEAT_SET_TABS.put(3, Arrays.asList(35));                // 配送中
        HEAT_SET_TABS.put(4, Arrays.asList(40));                // 已完成
    }

    private final BackendServer server;
    private final Store store;

    OrderRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        OrderRoutes o = new OrderRoutes(s);
        s.route("GET v1/order/service/queryMerchantByWorkerOrder", req -> o.orders(req, SERVICE, SERVICE_TABS));
        s.route("GET v1/mall/goods/myBuyGoodsPaging", req -> o.orders(req, GOODS, MALL_TABS));
        s.route("GET v1/order/take/takeOrderList", req -> o.orders(req, TAKE, TAKE_TABS));
        s.route("GET order/merchant/heat/set/merchantPaging", o::heatSetOrders);
    }

    /**
     * query pageNo, pageSize, tab (mall orders: type), userIdKid (the accounts' user ids); OrderModel /
     * MallOrderModel: context {list, total, pageNo, pageSize}, newest first.
     */
    private Object orders(Req req, int orderType, Map<Integer, List<Integer>> tabs) {
        Map<String, Object> m = server.merchant(req);
        int tab = intParam(req, orderType == GOODS ? "type" : "tab", 0);
        List<Integer> statuses = tabs.get(tab);
        List<Long> accounts = accounts(m, req.param("userIdKid"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.table("orders")) {
            if (num(o.get("orderType")) == orderType && accounts.contains(num(o.get("userId")))
                    && !Boolean.TRUE.equals(o.get("selfMeasure")) // the merchant's own measurement tasks (MeasureRoutes)
                    && (statuses == null || statuses.contains((int) num(o.get("orderFlowStatus"))))) {
                rows.add(orderType == GOODS ? new LinkedHashMap<>(o) : listed(o));
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    /** query pageNo, pageSize, tab (0 all, 7 after-sale), userId; CommentBean<IqcOrderBean>: context {list, ...}. */
    private Object heatSetOrders(Req req) {
        Map<String, Object> m = server.merchant(req);
        int tab = intParam(req, "tab", 0);
        List<Integer> statuses = HEAT_SET_TABS.get(tab);
        List<Long> accounts = accounts(m, req.param("userId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.table("heatSetOrders")) {
            boolean inTab = tab == 7 ? Boolean.TRUE.equals(o.get("afterSale"))
                    : statuses == null || statuses.contains((int) num(o.get("orderStatus")));
            if (inTab && accounts.contains(num(o.get("userId")))) {
                rows.add(new LinkedHashMap<>(o));
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    /**
     * The user ids whose orders are listed: the merchant's own when none are asked for, else those
     * asked for (a comma list) that are the merchant or its sub-accounts (masterUserId = its userId).
     */
    List<Long> accounts(Map<String, Object> m, String asked) {
        long own = num(m.get("userId"));
        List<Long> ids = new ArrayList<>();
        if (asked == null || asked.trim().isEmpty()) {
            ids.add(own);
            return ids;
        }
        for (String id : asked.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            long userId = Long.parseLong(id.trim());
            Map<String, Object> account = store.find("merchants", "userId", userId);
            if (userId == own || (account != null && num(account.get("masterUserId")) == own)) {
                ids.add(userId);
            }
        }
        return ids;
    }

    /** An order as the lists show it: the contact's region by name before the street, and the time of its status. */
    Map<String, Object> listed(Map<String, Object> o) {
        Map<String, Object> bean = new LinkedHashMap<>(o);
        String full = regionName(o.get("contactAddressProvince")) + regionName(o.get("contactAddressCity"))
                + regionName(o.get("contactAddressCounty")) + text(o.get("contactAddress"));
        bean.put("address", full);
        bean.put("fullAddress", full);
        int status = (int) num(o.get("orderFlowStatus"));
        long date = num(o.get("statusTime")) > 0 ? num(o.get("statusTime")) : num(o.get("gmtCreated"));
        if ((status == 7 || status == 8) && num(o.get("expectTimeBegin")) > 0) {
            date = num(o.get("expectTimeBegin")); // 服务中: the visit time
        }
        bean.put("date", date);
        return bean;
    }

    String regionName(Object code) {
        Map<String, Object> city = text(code).isEmpty() ? null : store.find("cities", "code", text(code));
        return city == null ? "" : text(city.get("name"));
    }
}
