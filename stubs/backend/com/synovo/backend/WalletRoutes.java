/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the wallet paths: the balances and bills of the two accounts, the recharge
 * minimums, online top-ups and the payment orders behind every WeChat / Alipay payment, and the
 * offline transfer to the collection account (代收).
 *
 * Balances: merchant fields serviceBalance (booksType 1) and goodsBalance (booksType 2), cents.
 * Tables: "bills" {id, merchantId, booksType, classifyName, orderNum, cost (cents, + in / - out),
 * gmtCreated}; "payOrders" {id = productId, merchantId, businessType (BUSINESS_*), booksType, cost,
 * subject, status unpaid|paid, gmtCreated, plus what the order is for, e.g. mealId};
 * "payments" {id = payId, productId, channel alipay|wechat, cost, status unpaid|paid};
 * "dsPays" {id, merchantId, booksType 2, account, accountName, bankName, payName, payCost, payType
 * (2 Alipay, 3 bank card), payTime, status pending|done}; "configurations" {configKey,
 * configValue}. Settings: "paymentVersion", "dsPayAccount" {aliPay, bankCard}.
 *
 * WeChat and Alipay payments are billing: the apps are absent, nothing confirms them, so a
 * payment order stays unpaid and no balance moves; a transfer stays pending until checked.
 */
package com.synovo.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.intParam;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class WalletRoutes {

    static final String NO_RIGHT = "0x00020710";
    static final String TOO_LITTLE = "0x00020711";
    static final String PENDING = "0x00020712";

    /** payOrders.businessType */
    static final int BUSINESS_RECHARGE = 1;
    static final int BUSINESS_MEAL = 2;

    static final int SERVICE_ACCOUNT = 1;
    static final int GOODS_ACCOUNT = 2;

    private final BackendServer server;
    private final Store store;

    private WalletRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        WalletRoutes w = new WalletRoutes(s);
        s.route("GET v1/user/money/bill/queryBalances", w::balances);
        s.route("GET v1/user/money/bill/queryMerchantBill", w::bills);
        s.route("GET v1/global/configuration/queryByKeys", w::configurations);
        s.route("GET v1/pay/channel/getWorkerPaymentVersion", req -> ok(text(w.store.setting("paymentVersion"))));
        s.route("PUT v1/user/money/bill/recharge", w::recharge);
        s.route("POST v5/merchant/account/money/bill/app/online/recharge", w::onlineRecharge);
        s.route("POST v1/pay/preparePayByAliPay", req -> w.preparePay(req, "alipay"));
        s.route("POST v1/pay/preparePayByWeChat", req -> w.preparePay(req, "wechat"));
        s.route("GET v1/pay/channel/queryPaymentStatusByPayId", w::paymentStatus);
        s.route("GET v1/user/merchant/ds/pay/existNoDealWithDsPay", w::pendingTransfer);
        s.route("GET v1/user/merchant/ds/pay/getDsPayAccount", w::collectionAccount);
        s.route("POST v1/user/merchant/ds/pay/dsPaySuccess", w::transferMade);
        s.route("GET v1/user/merchant/ds/pay/queryById", w::transfer);
    }

    // ---- accounts, for every route that moves money

    /** The merchant whose wallet a merchant uses: a sub-account (masterUserId set) uses its master's. */
    static Map<String, Object> walletOwner(Store store, Map<String, Object> m) {
        long master = num(m.get("masterUserId"));
        Map<String, Object> owner = master == 0 ? null : store.find("merchants", "userId", master);
        return owner != null ? owner : m;
    }

    /**
     * The balance (cents) of a book of the merchant's wallet: 1 the service account (merchant
     * field serviceBalance), 2 the goods account (goodsBalance).
     */
    static long balance(Store store, Map<String, Object> m, int booksType) {
        return num(walletOwner(store, m).get(booksType == GOODS_ACCOUNT ? "goodsBalance" : "serviceBalance"));
    }

    /**
     * A payment order for something paid through WeChat or Alipay (preparePayBy… pays it). It
     * stays unpaid: no channel confirms it here.
     */
    static Map<String, Object> payOrder(Store store, Map<String, Object> m, int businessType, int booksType, long cost, String subject) {
        Map<String, Object> o = Store.row();
        o.put("id", String.valueOf(store.nextId()));
        o.put("merchantId", m.get("id"));
        o.put("businessType", businessType);
        o.put("booksType", booksType);
        o.put("cost", cost);
        o.put("subject", subject);
        o.put("status", "unpaid");
        o.put("gmtCreated", System.currentTimeMillis());
        return store.insert("payOrders", o);
    }

    /** PayInfoModel.PayInfoBean of a payment order (productId, cost, businessType). */
    static Map<String, Object> payInfo(Map<String, Object> order) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("productId", order.get("id"));
        bean.put("cost", num(order.get("cost")));
        bean.put("businessType", num(order.get("businessType")));
        return bean;
    }

    // ---- balances and bills

    /** CommentBean<List<WalleteBean>>: the service account (booksType 1) and the goods account (2). */
    private Object balances(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int booksType : new int[]{SERVICE_ACCOUNT, GOODS_ACCOUNT}) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("booksType", booksType);
            bean.put("money", balance(store, m, booksType));
            out.add(bean);
        }
        return ok(out);
    }

    /** query pageNo, pageSize, booksType; WalletDetailModel: one page of that account's bills, newest first. */
    private Object bills(Req req) {
        Object owner = walletOwner(store, server.merchant(req)).get("id");
        int booksType = intParam(req, "booksType", SERVICE_ACCOUNT);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> b : store.table("bills")) {
            if (Store.same(b.get("merchantId"), owner) && num(b.get("booksType")) == booksType) {
                rows.add(new LinkedHashMap<>(b));
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    /** query keys (a comma list); CommentBean<List<ConfigKeyBean>>. */
    private Object configurations(Req req) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String key : require(req, "keys").split(",")) {
            Map<String, Object> c = store.find("configurations", "configKey", key.trim());
            if (c != null) {
                out.add(c);
            }
        }
        return ok(out);
    }

    /** The least top-up (cents) for the merchant's store type, from the configuration the screens show. */
    private long minimumTopUp(Map<String, Object> m) {
        String key = num(m.get("storeType")) == 1 ? "big_merchant_recharge_min_price" : "charge_min_lb";
        Map<String, Object> c = store.find("configurations", "configKey", key);
        return c == null ? 0 : Long.parseLong(text(c.get("configValue")).trim()) * 100;
    }

    private Map<String, Object> topUpOrder(Map<String, Object> m, long cost, int booksType) {
        if (num(m.get("masterUserId")) != 0) {
            throw new Fail(NO_RIGHT, "子账户不支持充值，请用主账户充值");
        }
        if (booksType != SERVICE_ACCOUNT && booksType != GOODS_ACCOUNT) {
            throw new Fail(BAD_REQUEST, "充值账户不正确");
        }
        long min = minimumTopUp(m);
        if (cost < min || cost <= 0) {
            throw new Fail(TOO_LITTLE, "充值金额不能低于" + min / 100 + "元");
        }
        return payOrder(store, m, BUSINESS_RECHARGE, booksType, cost, booksType == GOODS_ACCOUNT ? "商品账户充值" : "服务账户充值");
    }

    /** query costPoint, payType, booksType; PayInfoModel: the payment order of the top-up. */
    private Object recharge(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> order = topUpOrder(m, num(require(req, "costPoint")), intParam(req, "booksType", SERVICE_ACCOUNT));
        order.put("payType", intParam(req, "payType", 0));
        return ok(payInfo(order));
    }

    /** Gateway, JSON body {price, onlinePayType 2 (Alipay), booksType}; CommentBean<PayInfoBean> with the Alipay order string. */
    @SuppressWarnings("unchecked")
    private Object onlineRecharge(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> body = (Map<String, Object>) Json.parse(new String(req.body, StandardCharsets.UTF_8));
        Map<String, Object> order = topUpOrder(m, num(body.get("price")), (int) num(body.get("booksType")));
        Map<String, Object> payment = payment(order, "alipay", null);
        Map<String, Object> bean = payInfo(order);
        bean.put("id", payment.get("id"));
        bean.put("appPayInfo", alipayOrderString(order, payment));
        return ok(bean);
    }

    // ---- paying a payment order

    private Map<String, Object> payment(Map<String, Object> order, String channel, String version) {
        Map<String, Object> p = Store.row();
        p.put("id", String.valueOf(store.nextId()));
        p.put("productId", order.get("id"));
        p.put("channel", channel);
        p.put("version", version);
        p.put("cost", num(order.get("cost")));
        p.put("status", "unpaid");
        return store.insert("payments", p);
    }

    private static String alipayOrderString(Map<String, Object> order, Map<String, Object> payment) {
        return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + payment.get("id")
                + "&total_amount=" + String.format("%.2f", num(order.get("cost")) / 100.0)
                + "&subject=" + order.get("subject") + "&sign_type=RSA2&sign=standin";
    }

    /**
     * query productId, cost, businessType, booksType (WeChat: version); PayInfoModel: Alipay's
     * order string in data, or WeChat's pay request fields; id = the payment's id (payId).
     */
    private Object preparePay(Req req, String channel) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> order = store.find("payOrders", "id", require(req, "productId"));
        if (order == null || !Store.same(order.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "支付订单不存在");
        }
        if (!"unpaid".equals(order.get("status"))) {
            throw new Fail(BAD_REQUEST, "订单已支付");
        }
        if (num(require(req, "cost")) != num(order.get("cost"))) {
            throw new Fail(BAD_REQUEST, "支付金额不正确");
        }
        Map<String, Object> payment = payment(order, channel, req.param("version"));
        Map<String, Object> bean = payInfo(order);
        bean.put("id", payment.get("id"));
        if ("alipay".equals(channel)) {
            bean.put("data", alipayOrderString(order, payment));
        } else {
            bean.put("appid", "wx0000standin0000");
            bean.put("partnerid", "1900000001");
            bean.put("prepayid", "wx-prepay-" + payment.get("id"));
            bean.put("package", "Sign=WXPay");
            bean.put("noncestr", BackendServer.md5Hex(String.valueOf(payment.get("id"))).substring(0, 16));
            bean.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            bean.put("sign", "standin");
        }
        return ok(bean);
    }

    /** query payId; CommentBean<Boolean>: whether that payment was made. */
    private Object paymentStatus(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> p = store.find("payments", "id", require(req, "payId"));
        Map<String, Object> order = p == null ? null : store.find("payOrders", "id", p.get("productId"));
        if (order == null || !Store.same(order.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "支付记录不存在");
        }
        return ok("paid".equals(p.get("status")));
    }

    // ---- offline transfer to the collection account

    private Map<String, Object> pendingOf(Map<String, Object> m) {
        for (Map<String, Object> d : store.table("dsPays")) {
            if (Store.same(d.get("merchantId"), m.get("id")) && "pending".equals(d.get("status"))) {
                return d;
            }
        }
        return null;
    }

    /** UserMerchantDsPay of a transfer record. */
    private static Map<String, Object> dsPayBean(Map<String, Object> d) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("moneyBillId", d.get("moneyBillId"));
        bean.put("payName", d.get("payName"));
        bean.put("payCost", num(d.get("payCost")));
        bean.put("payTime", num(d.get("payTime")));
        bean.put("account", d.get("account"));
        bean.put("accountName", d.get("accountName"));
        bean.put("bankName", text(d.get("bankName")));
        return bean;
    }

    /** CommentBean<UserMerchantDsPay>: exist = a transfer still waiting to be checked, dsPayVO = that transfer. */
    private Object pendingTransfer(Req req) {
        Map<String, Object> d = pendingOf(server.merchant(req));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("exist", d != null);
        bean.put("dsPayVO", d == null ? null : dsPayBean(d));
        return ok(bean);
    }

    /** CommentBean<UserMerchantDsPay>: the collection account's Alipay account and bank card. */
    private Object collectionAccount(Req req) {
        server.merchant(req);
        return ok(store.setting("dsPayAccount"));
    }

    /**
     * query account, accountName, bankName (bank card), payName, payCost, payType (2 Alipay, 3
     * bank card); CommentBean<String>: the id of the transfer record, pending until checked.
     */
    private Object transferMade(Req req) {
        Map<String, Object> m = server.merchant(req);
        if (pendingOf(m) != null) {
            throw new Fail(PENDING, "已有转账待核对，请等待处理");
        }
        long cost = num(require(req, "payCost"));
        long min = minimumTopUp(m);
        if (cost < min || cost <= 0) {
            throw new Fail(TOO_LITTLE, "充值金额不能低于" + min / 100 + "元");
        }
        Map<String, Object> d = Store.row();
        d.put("id", String.valueOf(store.nextId()));
        d.put("moneyBillId", "DS" + d.get("id"));
        d.put("merchantId", m.get("id"));
        d.put("booksType", GOODS_ACCOUNT);
        d.put("account", require(req, "account"));
        d.put("accountName", require(req, "accountName"));
        d.put("bankName", text(req.param("bankName")));
        d.put("payName", require(req, "payName"));
        d.put("payCost", cost);
        d.put("payType", intParam(req, "payType", 3));
        d.put("payTime", System.currentTimeMillis());
        d.put("status", "pending");
        store.insert("dsPays", d);
        return ok(d.get("id"));
    }

    /** query id; CommentBean<UserMerchantDsPay>: one of the merchant's transfers. */
    private Object transfer(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> d = store.find("dsPays", "id", require(req, "id"));
        if (d == null || !Store.same(d.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "转账记录不存在");
        }
        return ok(dsPayBean(d));
    }
}
