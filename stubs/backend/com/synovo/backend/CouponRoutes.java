/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the coupon and promotion paths: the merchant's coupons, redeem codes and
 * their records, the current promotions, their meals (套餐) and buying one.
 *
 * Table "coupons": one coupon of a merchant {id, merchantId, name, type (1 抵扣券, 2 套餐包),
 * orderType ("1" service, "2" goods, "9" stockpile), amount (face value, cents) and minCost (the
 * least order price it needs, cents) of a 抵扣券, orders and used (order counts) of a 套餐包,
 * status (0 unused, 1 used), beginTime / endTime ("yyyy-MM-dd HH:mm:ss", China time),
 * couponsNum (its code), appId, industryIds (the ids the order forms send, e.g. 983569116092801026
 * 窗帘, and the seed's own industries), serviceChildType, city ("0" every city), goodsIds,
 * desc ("丨"-separated)}. "couponTemplates" holds the same fields (no merchant, status or times,
 * plus days of validity) for coupons given by redeem codes and meals; "exchangeCodes" {code,
 * templateId, usedBy, exchangeTime}; "couponExchanges" the redemptions; "activities"
 * (ActivityListBean, images = a file key); "meals" (ActivityListBean2 plus activityId);
 * "mealCoupons" {mealId, couponsId = template id, couponsNum}.
 */
package com.synovo.backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class CouponRoutes {

    static final String NO_CODE = "0x00020801";
    static final String CODE_USED = "0x00020802";
    static final String NOT_STARTED = "0x00020803";

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final BackendServer server;
    private final Store store;

    private CouponRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        CouponRoutes c = new CouponRoutes(s);
        s.route("GET v1/coupons/myAllCoupons", c::myCoupons);
        s.route("GET v1/coupons/myCoupons", c::myCoupons);
        s.route("POST v1/coupons/exchange/exchange", c::redeem);
        s.route("GET v1/coupons/exchange/paging", c::redemptions);
        s.route("GET v1/activity/existActivity", c::activities);
        s.route("GET v1/activity/meal/queryMealByActivity", c::meals);
        s.route("POST v1/activity/buy/meal/buy", c::buyMeal);
    }

    // ---- coupons

    private static SimpleDateFormat chinaTime() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f;
    }

    static long time(Object text) {
        if (text == null || text.toString().isEmpty()) {
            return 0;
        }
        try {
            return chinaTime().parse(text.toString()).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("coupon time " + text, e);
        }
    }

    /** CouponModel.CouponBean of a coupon row (or of a template, which has no times or code). */
    static Map<String, Object> couponBean(Map<String, Object> c) {
        Map<String, Object> b = new LinkedHashMap<>();
        boolean pack = num(c.get("type")) == 2;
        long end = time(c.get("endTime"));
        b.put("id", text(c.get("id")));
        b.put("name", c.get("name"));
        b.put("desc", text(c.get("desc")));
        b.put("type", num(c.get("type")));
        b.put("orderType", text(c.get("orderType")));
        // 抵扣券: minNum the face value, maxNum the least order price; 套餐包: maxNum orders, minNum used
        b.put("minNum", pack ? num(c.get("used")) : num(c.get("amount")));
        b.put("maxNum", pack ? num(c.get("orders")) : num(c.get("minCost")));
        b.put("couponsNum", text(c.get("couponsNum")));
        b.put("beginDate", time(c.get("beginTime")));
        b.put("endDate", end);
        b.put("comingSoonExpired", end > 0 && end - System.currentTimeMillis() < 7 * DAY);
        b.put("city", text(c.get("city")));
        b.put("appId", text(c.get("appId")));
        b.put("industryIds", text(c.get("industryIds")));
        b.put("serviceChildType", text(c.get("serviceChildType")));
        b.put("goodsIds", text(c.get("goodsIds")));
        return b;
    }

    /** CouponModel: the merchant's unused coupons that have not expired. */
    private Object myCoupons(Req req) {
        Map<String, Object> m = server.merchant(req);
        long now = System.currentTimeMillis();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table("coupons")) {
            if (Store.same(c.get("merchantId"), m.get("id")) && num(c.get("status")) == 0 && time(c.get("endTime")) > now) {
                out.add(couponBean(c));
            }
        }
        return ok(out);
    }

    /** A coupon for the merchant from a template, valid from now for the template's days. */
    private Map<String, Object> give(Map<String, Object> m, Map<String, Object> template) {
        Map<String, Object> c = Store.row();
        c.putAll(template);
        c.remove("days");
        long id = store.nextId();
        c.put("id", id);
        c.put("merchantId", m.get("id"));
        c.put("status", 0);
        if (num(template.get("type")) == 2) {
            c.put("used", 0);
        }
        long now = System.currentTimeMillis();
        c.put("beginTime", chinaTime().format(now));
        c.put("endTime", chinaTime().format(now + num(template.get("days")) * DAY));
        c.put("couponsNum", (num(template.get("type")) == 2 ? "P" : "C") + id);
        return store.insert("coupons", c);
    }

    /** query exchangeCode; CodeMsgModel. An unused code gives its template's coupon and is used up. */
    private Object redeem(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> code = store.find("exchangeCodes", "code", require(req, "exchangeCode").trim().toUpperCase(Locale.ROOT));
        Map<String, Object> template = code == null ? null : store.find("couponTemplates", "id", code.get("templateId"));
        if (template == null) {
            throw new Fail(NO_CODE, "兑换码不存在");
        }
        if (code.get("usedBy") != null) {
            throw new Fail(CODE_USED, "兑换码已被使用");
        }
        Map<String, Object> coupon = give(m, template);
        code.put("usedBy", m.get("id"));
        code.put("exchangeTime", System.currentTimeMillis());
        Map<String, Object> record = Store.row();
        record.put("merchantId", m.get("id"));
        record.put("userId", m.get("userId"));
        record.put("couponId", coupon.get("id"));
        record.put("exchangeCode", code.get("code"));
        record.put("gmtCreated", code.get("exchangeTime"));
        store.insert("couponExchanges", record);
        return ok(null);
    }

    /**
     * query exchangeAppId, exchangeUpdater (the user id); CouponExChangeModel: context {list, ...}
     * of the merchant's redemptions, newest first (an updater other than the merchant's user sees none).
     */
    private Object redemptions(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        if (Store.same(m.get("userId"), require(req, "exchangeUpdater"))) {
            for (Map<String, Object> r : store.table("couponExchanges")) {
                Map<String, Object> c = Store.same(r.get("merchantId"), m.get("id")) ? store.find("coupons", "id", r.get("couponId")) : null;
                if (c == null) {
                    continue;
                }
                boolean pack = num(c.get("type")) == 2;
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("id", text(r.get("id")));
                bean.put("name", c.get("name"));
                bean.put("type", num(c.get("type")));
                bean.put("minNum", pack ? 0 : num(c.get("amount")));
                bean.put("maxNum", pack ? 0 : num(c.get("minCost")));
                // a coupon's value in cents, a package's number of orders
                bean.put("totalValue", pack ? num(c.get("orders")) : num(c.get("amount")));
                bean.put("goodsIds", text(c.get("goodsIds")));
                bean.put("exchangeCode", r.get("exchangeCode"));
                bean.put("exchangeTime", r.get("gmtCreated"));
                bean.put("gmtCreated", r.get("gmtCreated"));
                rows.add(bean);
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    // ---- promotions

    private Map<String, Object> activityBean(Map<String, Object> a) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", text(a.get("id")));
        b.put("title", a.get("title"));
        b.put("images", server.getBaseUrl() + text(a.get("images")));
        b.put("type", num(a.get("type")));
        b.put("desc", text(a.get("desc")));
        b.put("beginDate", num(a.get("beginDate")));
        return b;
    }

    /** ActivityListModel: the promotions not yet over. */
    private Object activities(Req req) {
        server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.table("activities")) {
            if (num(a.get("endDate")) > System.currentTimeMillis()) {
                out.add(activityBean(a));
            }
        }
        return ok(out);
    }

    private Map<String, Object> activity(String id) {
        Map<String, Object> a = store.find("activities", "id", id);
        if (a == null || num(a.get("endDate")) <= System.currentTimeMillis()) {
            throw new Fail(NOT_FOUND, "活动不存在或已结束");
        }
        return a;
    }

    /** query activityId; ActivityDetailModel: the activity, its meals, which coupons each meal gives, and those coupons. */
    private Object meals(Req req) {
        server.merchant(req);
        Map<String, Object> a = activity(require(req, "activityId"));
        List<Map<String, Object>> meals = new ArrayList<>();
        List<Map<String, Object>> mealCoupons = new ArrayList<>();
        List<Map<String, Object>> coupons = new ArrayList<>();
        for (Map<String, Object> meal : store.table("meals")) {
            if (!Store.same(meal.get("activityId"), a.get("id"))) {
                continue;
            }
            meals.add(new LinkedHashMap<>(meal));
            for (Map<String, Object> mc : store.table("mealCoupons")) {
                if (Store.same(mc.get("mealId"), meal.get("id"))) {
                    mealCoupons.add(mc);
                    Map<String, Object> t = store.find("couponTemplates", "id", mc.get("couponsId"));
                    if (t != null && coupons.stream().noneMatch(c -> Store.same(c.get("id"), t.get("id")))) {
                        coupons.add(couponBean(t));
                    }
                }
            }
        }
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("activity", activityBean(a));
        detail.put("meal", meals);
        detail.put("mealCoupons", mealCoupons);
        detail.put("coupons", coupons);
        detail.put("storeGoodsList", StockpileRoutes.storeGoodsList(server, a));
        return ok(detail);
    }

    /**
     * query activityId, mealId, payType (1 WeChat, 2 Alipay); PayInfoModel: the payment order of
     * the meal (its price, into the meal's account); main accounts only.
     */
    private Object buyMeal(Req req) {
        Map<String, Object> m = server.merchant(req);
        if (num(m.get("masterUserId")) != 0) {
            throw new Fail(WalletRoutes.NO_RIGHT, "请登录主账户购买活动!");
        }
        Map<String, Object> a = activity(require(req, "activityId"));
        if (num(a.get("beginDate")) > System.currentTimeMillis()) {
            throw new Fail(NOT_STARTED, "活动尚未开始");
        }
        Map<String, Object> meal = store.find("meals", "id", require(req, "mealId"));
        if (meal == null || !Store.same(meal.get("activityId"), a.get("id"))) {
            throw new Fail(NOT_FOUND, "套餐不存在");
        }
        Map<String, Object> order = WalletRoutes.payOrder(store, m, WalletRoutes.BUSINESS_MEAL,
                (int) num(meal.get("booksType")), num(meal.get("price")), text(meal.get("title")));
        order.put("mealId", meal.get("id"));
        order.put("payType", num(require(req, "payType")));
        return ok(WalletRoutes.payInfo(order));
    }
}
