/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * stockpile goods (囤货). A stockpile activity is a promotion of type 3
 * ("activities", CouponRoutes answers queryMealByActivity with its storeGoodsList from here) that
 * sells goods ("storeGoods": pricePoint in cents per unit, minBuyTotal, total on offer) ahead of
 * use. A purchase ("storeGoodsBuys") is made unpaid (status 0) with a payment order of the goods
 * account (WalletRoutes.payOrder, businessType 3) that WeChat or Alipay would pay: billing, it
 * stays unpaid here. A bank transfer is recorded for the back office to check (status 2 待核对;
 * 1 paid). Paid stock ("storeGoodsStocks": total, usedTotal) is what "我的囤货" lists and what
 * mall orders deduct (MallRoutes).
 */
package com.synovo.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;
import static com.synovo.backend.MallRoutes.dbl;

final class StockpileRoutes {

    static final int UNPAID = 0;
    static final int PAID = 1;
    static final int CHECKING = 2;
    static final int STOCK_BUSINESS = 3;   // payOrders.businessType of a stockpile purchase
    static final int STOCK_ACTIVITY = 3;   // activities.type
    static final int COUPON_STOCK = 9;     // coupon orderType of stockpile goods
    static final int BANK_TRANSFER = 3;    // payType

    private final BackendServer server;
    private final Store store;

    private StockpileRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        StockpileRoutes r = new StockpileRoutes(s);
        s.route("POST v1/activity/store/goods/buy/buyStoreGoodsOnline", req -> r.buy(req, false));
        s.route("POST v1/activity/store/goods/buy/buyStoreGoodsOffline", req -> r.buy(req, true));
        s.route("GET v1/activity/store/goods/buy/queryBankAccountConfig", r::bankAccount);
        s.route("GET v1/activity/store/goods/buy/overview/merchantPaging", r::myStock);
        s.route("GET v1/activity/store/goods/buy/appStoreGoodsRecords", r::records);
    }

    /**
     * TunhuoModel storeGoodsList of a stockpile activity (empty for other promotions): its goods
     * with what is left to buy.
     */
    static List<Map<String, Object>> storeGoodsList(BackendServer server, Map<String, Object> activity) {
        List<Map<String, Object>> goods = new ArrayList<>();
        if (num(activity.get("type")) != STOCK_ACTIVITY) {
            return goods;
        }
        StockpileRoutes r = new StockpileRoutes(server);
        for (Map<String, Object> g : server.store.table("storeGoods")) {
            if (text(g.get("activityId")).equals(text(activity.get("id")))) {
                Map<String, Object> bean = new LinkedHashMap<>(g);
                bean.put("masterImg", server.getBaseUrl() + text(g.get("masterImg")));
                bean.put("leftBuyTotal", r.left(g));
                bean.put("activityTitle", activity.get("title"));
                goods.add(bean);
            }
        }
        return goods;
    }

    private Map<String, Object> activity(String id) {
        Map<String, Object> a = store.find("activities", "id", id);
        if (a == null || num(a.get("type")) != STOCK_ACTIVITY) {
            throw new Fail(MallRoutes.NOT_FOUND, "活动不存在");
        }
        return a;
    }

    /** What is still on offer of an activity's goods: its total less what was bought or awaits checking. */
    private double left(Map<String, Object> storeGoods) {
        double sold = 0;
        for (Map<String, Object> b : store.table("storeGoodsBuys")) {
            if (text(b.get("activityId")).equals(text(storeGoods.get("activityId")))
                    && text(b.get("goodsId")).equals(text(storeGoods.get("goodsId"))) && num(b.get("status")) != UNPAID) {
                sold += dbl(b.get("meters"));
            }
        }
        return dbl(storeGoods.get("total")) - sold;
    }

    /**
     * query activityId, goodsId, meters, couponsId, payType (1 WeChat, 2 Alipay; 3 bank transfer
     * with bankCompanyName, the remitter); CommentBean<PayInfoBean>: productId (the purchase),
     * cost (cents, after the coupon), businessType.
     */
    private Object buy(Req req, boolean offline) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> a = activity(require(req, "activityId"));
        long now = System.currentTimeMillis();
        if (now < num(a.get("beginDate")) || now > num(a.get("endDate"))) {
            throw new Fail(MallRoutes.REFUSED, "活动未开始或已结束");
        }
        Map<String, Object> g = null;
        for (Map<String, Object> s : store.table("storeGoods")) {
            if (text(s.get("activityId")).equals(text(a.get("id"))) && text(s.get("goodsId")).equals(require(req, "goodsId"))) {
                g = s;
            }
        }
        if (g == null) {
            throw new Fail(MallRoutes.NOT_FOUND, "活动商品不存在");
        }
        long meters = num(require(req, "meters"));
        if (meters < num(g.get("minBuyTotal"))) {
            throw new Fail(MallRoutes.REFUSED, "最少囤货" + num(g.get("minBuyTotal")) + text(g.get("unit")));
        }
        if (meters > left(g)) {
            throw new Fail(MallRoutes.REFUSED, "剩余囤货数不足");
        }
        long cost = meters * num(g.get("pricePoint"));
        String couponsId = text(req.param("couponsId"));
        if (!couponsId.isEmpty()) {
            Map<String, Object> c = store.find("coupons", "id", couponsId);
            if (c == null || !Store.same(c.get("merchantId"), m.get("id")) || num(c.get("status")) != 0
                    || num(c.get("orderType")) != COUPON_STOCK || cost < num(c.get("minCost"))) {
                throw new Fail(MallRoutes.REFUSED, "优惠券不可用");
            }
            cost = Math.max(0, cost - num(c.get("amount")));
        }
        String bank = text(req.param("bankCompanyName"));
        if (offline && bank.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请输入汇款户名");
        }
        Map<String, Object> b = Store.row();
        if (!offline) {
            Map<String, Object> order = WalletRoutes.payOrder(store, m, STOCK_BUSINESS, WalletRoutes.GOODS_ACCOUNT, cost,
                    "囤货 " + text(g.get("title")));
            b.put("payOrderId", order.get("id"));
        }
        b.put("id", text(store.nextId()));
        b.put("merchantId", m.get("id"));
        b.put("activityId", a.get("id"));
        b.put("goodsId", g.get("goodsId"));
        b.put("meters", meters);
        b.put("cost", cost);
        b.put("couponsId", couponsId);
        b.put("payType", offline ? BANK_TRANSFER : num(require(req, "payType")));
        b.put("bankCompanyName", bank);
        b.put("status", offline ? CHECKING : UNPAID);
        b.put("gmtCreated", now);
        store.insert("storeGoodsBuys", b);
        Map<String, Object> pay = new LinkedHashMap<>();
        pay.put("id", b.get("id"));
        pay.put("productId", offline ? b.get("id") : b.get("payOrderId"));
        pay.put("cost", cost);
        pay.put("businessType", STOCK_BUSINESS);
        return ok(pay);
    }

    /** CommentBean<String>: the receiving account as JSON (UserMerchantDsPay: companyName, bankCompanyName, bankNum). */
    private Object bankAccount(Req req) {
        server.merchant(req);
        return ok(Json.write(store.setting("bankAccount")));
    }

    /** CommentBean<TunhuoModel>: list = the merchant's stock per goods (total, usedTotal, leftTotal). */
    private Object myStock(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> s : store.table("storeGoodsStocks")) {
            if (!Store.same(s.get("merchantId"), m.get("id"))) {
                continue;
            }
            Map<String, Object> g = storeGoods(s.get("activityId"), s.get("goodsId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("goodsId", text(s.get("goodsId")));
            bean.put("title", g.get("title"));
            bean.put("model", g.get("model"));
            bean.put("brand", g.get("brand"));
            bean.put("unit", g.get("unit"));
            bean.put("masterImg", server.getBaseUrl() + text(g.get("masterImg")));
            bean.put("total", dbl(s.get("total")));
            bean.put("usedTotal", dbl(s.get("usedTotal")));
            bean.put("leftTotal", dbl(s.get("total")) - dbl(s.get("usedTotal")));
            list.add(bean);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("list", list);
        return ok(bean);
    }

    private Map<String, Object> storeGoods(Object activityId, Object goodsId) {
        for (Map<String, Object> g : store.table("storeGoods")) {
            if (text(g.get("activityId")).equals(text(activityId)) && text(g.get("goodsId")).equals(text(goodsId))) {
                return g;
            }
        }
        throw new Fail(MallRoutes.NOT_FOUND, "活动商品不存在");
    }

    /**
     * CommentBean<List<TunhuoModel>>: the merchant's purchases that were paid or await checking,
     * the newest first (buyTotal, price per unit in yuan, gmtCreated).
     */
    private Object records(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.table("storeGoodsBuys")) {
            if (!Store.same(b.get("merchantId"), m.get("id")) || num(b.get("status")) == UNPAID) {
                continue;
            }
            Map<String, Object> g = storeGoods(b.get("activityId"), b.get("goodsId"));
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", b.get("id"));
            bean.put("activityId", b.get("activityId"));
            bean.put("activityTitle", activity(text(b.get("activityId"))).get("title"));
            bean.put("goodsId", text(b.get("goodsId")));
            bean.put("title", g.get("title"));
            bean.put("model", g.get("model"));
            bean.put("unit", g.get("unit"));
            bean.put("buyTotal", dbl(b.get("meters")));
            bean.put("price", num(g.get("pricePoint")) / 100.0);
            bean.put("gmtCreated", num(b.get("gmtCreated")));
            rows.add(bean);
        }
        return ok(newestFirst(rows));
    }
}
