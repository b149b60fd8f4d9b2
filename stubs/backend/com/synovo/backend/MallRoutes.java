/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the materials mall: goods with their attribute groups, the cart,
 * the stockpile (囤货) deduction, delivery prices, coupons and platform offers for goods,
 * placing a mall order and paying it from the goods balance, the order's goods, and
 * replenishment (补货) of a delivered order. The order's detail, cost lines, parcels and sharing
 * are OrderDetailRoutes' (for every order), which asks draftOffers here for a mall draft.
 *
 * Tables (seed.json): "goods" (title = name, singleCost = price, cents; priceUnits 1 per metre,
 * 2 per m², 3 per piece; goodsStatus 1 on sale), "goodsAttrs" (groups have parentGoodsAttrId 0),
 * "goodsParts", "mallCart" (type 1 cart, 2 buy now), "orders" (orderType 3), "orderCosts" (its
 * cost lines: goods 974156270749679618, express, stockpile deduction (negative), coupon or
 * platform offer), "mallOrderGoods", "orderExpress", "replenishments",
 * "deliveryPrices" (per supplier and expressType), "discountOffers", "coupons" (amount and
 * minCost in cents, orderType 2 for goods, optional goodsIds, status 0 unused / 1 used) and the
 * merchant's stockpile "storeGoodsStocks". A mall order is paid from the merchant's
 * "goodsBalance" (cents); not enough balance answers BALANCE_TOO_LOW and the order stays 待支付.
 */
package com.synovo.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BALANCE_TOO_LOW;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class MallRoutes {

    static final String NOT_FOUND = "0x00030404";
    static final String REFUSED = "0x00030001";

    /** The cost types of orderPriceDetails (the ids the order screens read). */
    static final String GOODS_COST = "974156270749679618";
    static final String EXPRESS_COST = "974158909247913985";
    static final String STOCK_COST = "1278998467623485442";
    static final String COUPON_COST = "1052870506302566402";
    static final String OFFER_COST = "1481559543963553794";

    static final int GOODS_ORDER = 3;          // AbkEnums.OrderTypeEnum.GOODS
    static final int NO_SERVICE = 0;           // serviceChildType of a goods order: no service kind
    static final int DRAFT_BOX = 1;            // AbkEnums.OrderFlowStatusEnum
    static final int WAIT_CONFIRMED = 5;
    static final int COMPLETED = 10;
    static final int DELIVERED = 15;
    static final int REPLENISHMENT = 4;        // AbkEnums.OrderBusinessTypeEnum
    static final int COUPON_GOODS = 2;         // coupon / offer orderType of mall goods
    static final int STORE_PICKUP = 4;         // expressType 到店自提

    private final BackendServer server;
    private final Store store;

    MallRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        MallRoutes m = new MallRoutes(s);
        m.drawGoodsImages();
        for (Map<String, Object> o : m.store.table("orders")) {
            if (num(o.get("orderType")) == GOODS_ORDER) {
                o.put("img", s.url(o.get("img")));   // the order lists show it as it is
            }
        }
        // goods
        s.route("GET v1/mall/goods/pcPaging", m::goodsPage);
        s.route("GET v1/mall/goods/findDetails/*", m::goodsDetail);
        s.route("GET v1/mall/goods/merchantShowAttrList", m::goodsAttrs);
        s.route("GET v1/user/serviceStanding/queryStandingByMerchant", m::standing);
        // cart
        s.route("PUT v1/mall/goods/cart/add", m::addToCart);
        s.route("GET v1/mall/goods/cart/count", m::cartCount);
        s.route("GET v1/mall/goods/cart/list", m::cartList);
        s.route("DELETE v1/mall/goods/cart/removeMany", m::removeFromCart);
        s.route("GET v1/mall/goods/cart/find", m::cartFind);
        s.route("GET v1/mall/goods/hasStoreGoods", m::stockDeduction);
        s.route("GET v1/mall/goods/cart/checkBundleServiceGoods", m::checkBundle);
        // order confirmation
        s.route("GET v1/user/permissions/extend/queryAbkFetch", m::fetchFlags);
        s.route("POST v1/goods/auto/config/calOrderGoodsSupplier", m::deliveryPrice);
        s.route("POST v1/coupons/calGoodsAvailableCoupons", m::availableCoupons);
        s.route("PUT v1/order/mall/create", m::createOrder);
        s.route("POST v1/order/service/orderPublishingByGoodsOrder", m::payNewOrder);
        // the order
        s.route("GET v1/order/mall/goods/queryList", m::orderGoods);
        s.route("GET v1/order/goods/checkDraftBoxCoupons", m::draftCoupons);
        s.route("POST v1/order/service/publishingByGoodsOrder", m::payDraft);
        // replenishment
        s.route("GET v1/order/goods/replenishmentDetails/*", m::replenishmentChoices);
        s.route("POST v1/order/mall/applyReplenishment", m::applyReplenishment);
        s.route("GET v1/order/mall/replenishmentRecords", m::replenishmentRecords);
        s.route("GET v1/order/mall/goods/queryListForReplenishment", m::replenishmentOf);
        s.route("GET v1/order/mall/parts/showParts", m::parts);
    }

    // ---- goods

    /** query pageNo, pageSize; MallGoodsModel: context {list, total, ...} of the goods on sale. */
    private Object goodsPage(Req req) {
        server.merchant(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> g : store.table("goods")) {
            if (num(g.get("goodsStatus")) == 1) {
                rows.add(goodsBean(g));
            }
        }
        return ok(page(req, rows));
    }

    /** path: goods id; MallGoodsModel: context = the goods with its description and pictures. */
    private Object goodsDetail(Req req) {
        server.merchant(req);
        Map<String, Object> g = goods(req.rest);
        Map<String, Object> bean = goodsBean(g);
        bean.put("description", text(g.get("description")));
        bean.put("detailsImg", server.url(g.get("detailsImg")));
        bean.put("supplierName", g.get("supplierName"));
        return ok(bean);
    }

    /** query goodsId; MallGoodsAttrModel: the groups (parentGoodsAttrId 0) and their options, flat. */
    private Object goodsAttrs(Req req) {
        server.merchant(req);
        long goodsId = num(require(req, "goodsId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.table("goodsAttrs")) {
            if (num(a.get("goodsId")) == goodsId) {
                Map<String, Object> bean = new LinkedHashMap<>(a);
                bean.put("attrImg", server.url(a.get("attrImg")));
                out.add(bean);
            }
        }
        return ok(out);
    }

    /** UserModel: the merchant's service standing (the old mall tab reads only its id). */
    private Object standing(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", m.get("id"));
        bean.put("userId", m.get("userId"));
        bean.put("companyName", m.get("companyName"));
        return ok(bean);
    }

    /** MallGoodsBean of a goods row, as the list and the detail read it. */
    private Map<String, Object> goodsBean(Map<String, Object> g) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", g.get("id"));
        b.put("goodsId", g.get("id"));
        b.put("title", g.get("name"));
        b.put("brand", g.get("brand"));
        b.put("brandId", g.get("userSupplierId"));
        b.put("model", g.get("model"));
        b.put("shippingAddress", g.get("shippingAddress"));
        b.put("masterImg", server.urls(g.get("masterImg")));
        b.put("categoryId", text(g.get("categoryId")));
        b.put("categoryName", g.get("categoryName"));
        b.put("secondCategoryId", text(g.get("secondCategoryId")));
        b.put("priceUnits", num(g.get("priceUnits")));
        b.put("goodsStatus", num(g.get("goodsStatus")));
        b.put("userSupplierId", g.get("userSupplierId"));
        b.put("bundleServiceType", num(g.get("bundleServiceType")));
        Map<String, Object> cost = new LinkedHashMap<>();
        cost.put("singleCost", num(g.get("price")));
        cost.put("showSingleCost", num(g.get("price")));
        cost.put("minSales", dbl(g.get("minSales")));
        cost.put("doubleScale", dbl(g.get("doubleScale")));
        b.put("cost", cost);
        return b;
    }

    private Map<String, Object> goods(Object id) {
        Map<String, Object> g = store.find("goods", "id", text(id).isEmpty() ? "0" : text(id));
        if (g == null) {
            throw new Fail(NOT_FOUND, "商品不存在");
        }
        return g;
    }

    // ---- cart

    /**
     * form goodsId, type (1 cart, 2 buy now), width/height/oneWidth/... (mm), mantleWidth, number,
     * remark, attrList (JSON of the chosen options), totalCost, singleCost (cents), ...;
     * CodeMsgModel: content = the cart id.
     */
    private Object addToCart(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> g = goods(require(req, "goodsId"));
        if (num(g.get("goodsStatus")) != 1) {
            throw new Fail(REFUSED, "商品已下架");
        }
        long number = num(require(req, "number"));
        if (number < 1) {
            throw new Fail(BAD_REQUEST, "请选择购买数量");
        }
        Map<String, Object> c = Store.row();
        c.put("merchantId", m.get("id"));
        c.put("type", num(require(req, "type")) == 2 ? 2 : 1);
        c.put("goodsId", g.get("id"));
        for (String f : new String[]{"width", "height", "zeroWidth", "oneWidth", "twoWidth", "threeWidth",
                "curtainBoxWidth", "mantleWidth", "totalCost", "singleCost", "layer"}) {
            c.put(f, num(req.param(f)));
        }
        c.put("number", number);
        c.put("sheerCurtain", text(req.param("sheerCurtain")));
        c.put("remark", text(req.param("remark")));
        c.put("clientSingleNum", text(req.param("clientSingleNum")));
        c.put("attrName", attrNames(text(req.param("attrList"))));
        c.put("gmtCreated", System.currentTimeMillis());
        store.insert("mallCart", c);
        return okContent(c.get("id"));
    }

    /** The option names of an attrList JSON array, "白色|顶装". */
    @SuppressWarnings("unchecked")
    private static String attrNames(String attrList) {
        StringBuilder sb = new StringBuilder();
        if (!attrList.isEmpty()) {
            for (Object o : (List<Object>) Json.parse(attrList)) {
                String name = text(((Map<String, Object>) o).get("attrName"));
                if (!name.isEmpty()) {
                    sb.append(sb.length() == 0 ? "" : "|").append(name);
                }
            }
        }
        return sb.toString();
    }

    /** CodeMsgModel: content = the number of lines in the cart (buy-now lines are not in it). */
    private Object cartCount(Req req) {
        Map<String, Object> m = server.merchant(req);
        int n = 0;
        for (Map<String, Object> c : store.table("mallCart")) {
            if (Store.same(c.get("merchantId"), m.get("id")) && num(c.get("type")) == 1) {
                n++;
            }
        }
        return okContent(n);
    }

    /** CommentBean<List<MallGoodsBean>>: the cart lines, the newest first. */
    private Object cartList(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table("mallCart")) {
            if (Store.same(c.get("merchantId"), m.get("id")) && num(c.get("type")) == 1) {
                out.add(0, cartBean(c));
            }
        }
        return ok(out);
    }

    /** query ids "a,b"; CodeMsgModel. */
    private Object removeFromCart(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> lines = cartLines(m, require(req, "ids"));
        store.table("mallCart").removeAll(lines);
        return okContent(lines.size());
    }

    /**
     * query goodsCartIds "a,b[,]"; CommentBean<MallGoodsBean>: mallGoodsCart (the lines), params
     * (one per line: its supplier and express config), bundleServiceType of the order.
     */
    private Object cartFind(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> lines = cartLines(m, require(req, "goodsCartIds"));
        List<Map<String, Object>> beans = new ArrayList<>();
        List<Map<String, Object>> params = new ArrayList<>();
        for (Map<String, Object> c : lines) {
            beans.add(cartBean(c));
            Map<String, Object> g = goods(c.get("goodsId"));
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("cartId", text(c.get("id")));
            p.put("userSupplierId", text(g.get("userSupplierId")));
            p.put("number", c.get("number"));
            p.put("type", c.get("type"));
            params.add(p);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("mallGoodsCart", beans);
        bean.put("params", params);
        bean.put("bundleServiceType", 0);
        bean.put("bundleStartingPrice", 0);
        return ok(bean);
    }

    /** The merchant's cart lines of a comma list of ids; an id that is not the merchant's fails. */
    private List<Map<String, Object>> cartLines(Map<String, Object> m, String ids) {
        List<Map<String, Object>> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> c = store.find("mallCart", "id", id.trim());
            if (c == null || !Store.same(c.get("merchantId"), m.get("id"))) {
                throw new Fail(NOT_FOUND, "购物车商品不存在");
            }
            lines.add(c);
        }
        if (lines.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请选择商品");
        }
        return lines;
    }

    /** MallGoodsBean of a cart line: the goods as sold now, the line's sizes, quantity and price. */
    private Map<String, Object> cartBean(Map<String, Object> c) {
        Map<String, Object> g = goods(c.get("goodsId"));
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", c.get("id"));
        b.put("goodsId", g.get("id"));
        b.put("title", g.get("name"));
        b.put("model", g.get("model"));
        b.put("brand", g.get("brand"));
        b.put("masterImg", server.urls(g.get("masterImg")));
        b.put("categoryName", g.get("categoryName"));
        b.put("priceUnits", num(g.get("priceUnits")));
        b.put("goodsStatus", num(g.get("goodsStatus")));
        b.put("userSupplierId", g.get("userSupplierId"));
        for (String f : new String[]{"width", "height", "zeroWidth", "oneWidth", "twoWidth", "threeWidth",
                "mantleWidth", "number", "totalCost", "singleCost"}) {
            b.put(f, num(c.get(f)));
        }
        b.put("sheerCurtain", c.get("sheerCurtain"));
        b.put("remark", c.get("remark"));
        b.put("attrName", c.get("attrName"));
        return b;
    }

    // ---- stockpile deduction

    /**
     * query goodsCartIds; CommentBean<MallTuanhuoBean>: what the merchant's stockpile takes off
     * the chosen lines: metres of a stocked goods come from its stock first, their share of the
     * line's price is deducted (subTotalCost); subDetails per line, goodsIds of the stocked goods.
     */
    private Object stockDeduction(Req req) {
        Map<String, Object> m = server.merchant(req);
        String ids = text(req.param("goodsCartIds"));
        List<Map<String, Object>> lines = ids.replace(",", "").trim().isEmpty() ? new ArrayList<>() : cartLines(m, ids);
        return ok(deduction(m, lines));
    }

    /** The stockpile deduction of cart lines (or order lines: goodsId, width, number, totalCost). */
    private Map<String, Object> deduction(Map<String, Object> m, List<Map<String, Object>> lines) {
        Map<String, Double> left = new LinkedHashMap<>();
        for (Map<String, Object> s : store.table("storeGoodsStocks")) {
            if (Store.same(s.get("merchantId"), m.get("id"))) {
                left.merge(text(s.get("goodsId")), dbl(s.get("total")) - dbl(s.get("usedTotal")), Double::sum);
            }
        }
        List<Map<String, Object>> details = new ArrayList<>();
        StringBuilder goodsIds = new StringBuilder();
        long total = 0;
        for (Map<String, Object> c : lines) {
            String goodsId = text(c.get("goodsId"));
            double stock = left.getOrDefault(goodsId, 0.0);
            double meters = num(c.get("width")) / 1000.0 * num(c.get("number"));
            if (stock <= 0 || meters <= 0) {
                continue;
            }
            double sub = Math.min(stock, meters);
            long cost = Math.round(num(c.get("totalCost")) * sub / meters);
            left.put(goodsId, stock - sub);
            Map<String, Object> g = goods(goodsId);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("goodsId", g.get("id"));
            d.put("brandName", g.get("brand"));
            d.put("model", g.get("model"));
            d.put("unit", "米");
            d.put("subMeters", sub);
            d.put("subCost", cost);
            d.put("leftMeters", stock - sub);
            details.add(d);
            total += cost;
            goodsIds.append(goodsId).append(',');
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("subTotalCost", total);
        bean.put("goodsIds", goodsIds.toString());
        bean.put("subDetails", details);
        return bean;
    }

    /**
     * query goodsCartIds; CommentBean<String>: a goods sold with a service bundle
     * (bundleServiceType 1) is ordered on its own.
     */
    private Object checkBundle(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> lines = cartLines(m, require(req, "goodsCartIds"));
        int bundled = 0;
        for (Map<String, Object> c : lines) {
            if (num(goods(c.get("goodsId")).get("bundleServiceType")) == 1) {
                bundled++;
            }
        }
        if (bundled > 0 && bundled < lines.size()) {
            throw new Fail(REFUSED, "套餐服务商品请单独下单");
        }
        return ok("");
    }

    // ---- order confirmation: configuration, delivery, coupons, offers

    /** CommentBean<PriceBean>: whether the merchant may pick up at the store and let the platform pay the consignee. */
    private Object fetchFlags(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("abkFetch", Boolean.TRUE.equals(m.get("abkFetch")));
        bean.put("consigneePay", Boolean.TRUE.equals(m.get("consigneePay")));
        return ok(bean);
    }

    /**
     * form goodsIds, addressProvince, addressCityString, addressCounty, address, expressType;
     * CommentBean<List<ManjianBean>>: one expressCost per supplier of the goods.
     */
    private Object deliveryPrice(Req req) {
        server.merchant(req);
        List<Long> goodsIds = new ArrayList<>();
        for (String id : require(req, "goodsIds").split(",")) {
            if (!id.trim().isEmpty()) {
                goodsIds.add(num(goods(id.trim()).get("id")));
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<Long, Long> e : expressBySupplier(goodsIds, (int) num(require(req, "expressType"))).entrySet()) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("userSupplierId", e.getKey());
            bean.put("expressCost", e.getValue());
            out.add(bean);
        }
        return ok(out);
    }

    /** supplier id -> express cost of that supplier's parcel (store pickup costs nothing). */
    private Map<Long, Long> expressBySupplier(List<Long> goodsIds, int expressType) {
        Map<Long, Long> bySupplier = new LinkedHashMap<>();
        for (Long goodsId : goodsIds) {
            long supplier = num(goods(goodsId).get("userSupplierId"));
            if (bySupplier.containsKey(supplier)) {
                continue;
            }
            long cost = 0;
            if (expressType != STORE_PICKUP) {
                for (Map<String, Object> p : store.table("deliveryPrices")) {
                    if (num(p.get("userSupplierId")) == supplier && num(p.get("expressType")) == expressType) {
                        cost = num(p.get("cost"));
                    }
                }
            }
            bySupplier.put(supplier, cost);
        }
        return bySupplier;
    }

    private long expressCost(List<Long> goodsIds, int expressType) {
        long sum = 0;
        for (long c : expressBySupplier(goodsIds, expressType).values()) {
            sum += c;
        }
        return sum;
    }

    /**
     * query goods (JSON [{goodsId, totalCost}]), orderType (2 mall, 9 stockpile), city;
     * CommentBean<List<CouponExChangeBean>>: the best coupon the merchant can use on them
     * (id, name, minNum = its amount, maxNum = its threshold, goodsIds = the goods it covers).
     */
    private Object availableCoupons(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Long> goodsTotals = goodsTotals(require(req, "goods"));
        Map<String, Object> best = bestCoupon(m, (int) num(require(req, "orderType")), goodsTotals, null);
        List<Map<String, Object>> out = new ArrayList<>();
        if (best != null) {
            Map<String, Object> bean = couponBean(best);
            bean.put("goodsIds", String.join(",", covered(best, goodsTotals)));
            out.add(bean);
        }
        return ok(out);
    }

    /** goodsId -> summed totalCost of a goods JSON array ([{goodsId, totalCost}, ...]). */
    @SuppressWarnings("unchecked")
    private static Map<String, Long> goodsTotals(String json) {
        Map<String, Long> totals = new LinkedHashMap<>();
        for (Object o : (List<Object>) Json.parse(json)) {
            Map<String, Object> g = (Map<String, Object>) o;
            totals.merge(text(g.get("goodsId")), num(g.get("totalCost")), Long::sum);
        }
        return totals;
    }

    /** The goods of the order a coupon covers (all, or those in its goodsIds). */
    private static List<String> covered(Map<String, Object> coupon, Map<String, Long> goodsTotals) {
        List<String> ids = new ArrayList<>();
        String only = "," + text(coupon.get("goodsIds")) + ",";
        for (String goodsId : goodsTotals.keySet()) {
            if (text(coupon.get("goodsIds")).isEmpty() || only.contains("," + goodsId + ",")) {
                ids.add(goodsId);
            }
        }
        return ids;
    }

    /** Whether the merchant may use a coupon on these goods now. */
    private boolean usable(Map<String, Object> coupon, Map<String, Object> m, int orderType, Map<String, Long> goodsTotals) {
        if (!Store.same(coupon.get("merchantId"), m.get("id")) || num(coupon.get("status")) != 0
                || num(coupon.get("orderType")) != orderType) {
            return false;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if (!text(coupon.get("endTime")).isEmpty() && text(coupon.get("endTime")).compareTo(now) < 0) {
            return false;
        }
        long total = 0;
        for (String goodsId : covered(coupon, goodsTotals)) {
            total += goodsTotals.get(goodsId);
        }
        return total > 0 && total >= num(coupon.get("minCost"));
    }

    /** The usable coupon of the largest amount, or null; skip = a coupon id not to offer. */
    private Map<String, Object> bestCoupon(Map<String, Object> m, int orderType, Map<String, Long> goodsTotals, String skip) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : store.table("coupons")) {
            if (usable(c, m, orderType, goodsTotals) && !text(c.get("id")).equals(skip)
                    && (best == null || num(c.get("amount")) > num(best.get("amount")))) {
                best = c;
            }
        }
        return best;
    }

    /** CouponModel.CouponBean / CouponExChangeBean of a coupon. */
    private static Map<String, Object> couponBean(Map<String, Object> c) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", text(c.get("id")));
        b.put("name", c.get("name"));
        b.put("desc", "满" + num(c.get("minCost")) / 100 + "元可用");
        b.put("orderType", text(c.get("orderType")));
        b.put("minNum", num(c.get("amount")));
        b.put("maxNum", num(c.get("minCost")));
        b.put("goodsIds", text(c.get("goodsIds")));
        return b;
    }

    /**
     * form province, city, goods (JSON [{goodsId, totalCost}]), orderType;
     * CommentBean<List<ManjianBean>>: the platform offer the goods total reaches ({full, rebate}).
     * CreateOrderRoutes serves the path and hands the mall's requests here.
     */
    Object bestOffer(Req req) {
        server.merchant(req);
        long total = 0;
        for (long t : goodsTotals(require(req, "goods")).values()) {
            total += t;
        }
        return ok(offers((int) num(require(req, "orderType")), total));
    }

    /** The offer of the highest threshold the total reaches, as a one-row list (empty if none). */
    private List<Map<String, Object>> offers(int orderType, long total) {
        Map<String, Object> best = null;
        for (Map<String, Object> o : store.table("discountOffers")) {
            if (num(o.get("orderType")) == orderType && total >= num(o.get("full"))
                    && (best == null || num(o.get("full")) > num(best.get("full")))) {
                best = o;
            }
        }
        List<Map<String, Object>> out = new ArrayList<>();
        if (best != null) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("full", num(best.get("full")));
            bean.put("rebate", num(best.get("rebate")));
            out.add(bean);
        }
        return out;
    }

    private long rebate(long goodsTotal) {
        List<Map<String, Object>> o = offers(COUPON_GOODS, goodsTotal);
        return o.isEmpty() ? 0 : num(o.get(0).get("rebate"));
    }

    // ---- placing and paying a mall order

    /**
     * form cartIds, contactName, contactPhone, extensionNumber, expressType,
     * contactAddressProvince/City/County, contactAddress, mallRemark, storeGoodsSubCost,
     * couponsCost (JSON [{goodsId, couponsId, cost}]), isNotDiscount (true: coupons, false: the
     * platform offer); CodeMsgModel: content = the new order's id. The order is a draft (待支付)
     * with the stand-in's own prices; the cart lines move into it.
     */
    private Object createOrder(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> lines = cartLines(m, require(req, "cartIds"));
        int expressType = (int) num(require(req, "expressType"));
        String orderId = text(store.nextId());
        long goodsCost = 0;
        long pieces = 0;
        List<Long> goodsIds = new ArrayList<>();
        List<Map<String, Object>> orderLines = new ArrayList<>();
        for (Map<String, Object> c : lines) {
            Map<String, Object> g = goods(c.get("goodsId"));
            if (num(g.get("goodsStatus")) != 1) {
                throw new Fail(REFUSED, g.get("name") + " 已下架");
            }
            if (num(c.get("number")) > num(g.get("stock"))) {
                throw new Fail(REFUSED, g.get("name") + " 库存不足");
            }
            Map<String, Object> l = Store.row();
            l.put("id", store.nextId());
            l.put("orderDetailsId", orderId);
            l.put("goodsId", g.get("id"));
            l.put("goodsName", g.get("name"));
            l.put("goodsModel", g.get("model"));
            l.put("attrName", c.get("attrName"));
            l.put("img", text(g.get("masterImg")).split(",")[0]);
            l.put("cost", num(c.get("singleCost")));
            for (String f : new String[]{"totalCost", "width", "height", "oneWidth", "twoWidth", "threeWidth", "mantleWidth", "number"}) {
                l.put(f, num(c.get(f)));
            }
            l.put("priceUnits", num(g.get("priceUnits")));
            l.put("clientSingleNum", c.get("clientSingleNum"));
            l.put("remark", c.get("remark"));
            orderLines.add(l);
            goodsCost += num(c.get("totalCost"));
            pieces += num(c.get("number"));
            goodsIds.add(num(g.get("id")));
        }
        long express = expressCost(goodsIds, expressType);
        Map<String, Object> stock = deduction(m, orderLines);
        long stockCost = num(stock.get("subTotalCost"));

        Map<String, Object> o = Store.row();
        o.put("orderDetailsId", orderId);
        o.put("orderNum", "GO" + new SimpleDateFormat("yyMMdd").format(new Date()) + orderId);
        o.put("merchantId", m.get("id"));
        o.put("userId", m.get("userId"));
        o.put("orderType", GOODS_ORDER);
        o.put("serviceChildType", NO_SERVICE);
        o.put("orderBusinessType", 1);
        o.put("orderFlowStatus", DRAFT_BOX);
        Map<String, Object> first = orderLines.get(0);
        for (String f : new String[]{"goodsId", "goodsName", "attrName", "width", "height", "oneWidth", "twoWidth",
                "threeWidth", "mantleWidth", "priceUnits", "number"}) {
            o.put(f, first.get(f));
        }
        o.put("img", server.url(first.get("img")));
        o.put("goodsCount", pieces);
        o.put("contactName", require(req, "contactName"));
        o.put("contactPhone", require(req, "contactPhone"));
        o.put("extensionNumber", text(req.param("extensionNumber")));
        o.put("contactAddressProvince", require(req, "contactAddressProvince"));
        o.put("contactAddressCity", require(req, "contactAddressCity"));
        o.put("contactAddressCounty", text(req.param("contactAddressCounty")));
        o.put("contactAddress", require(req, "contactAddress"));
        o.put("remark", text(req.param("mallRemark")));
        o.put("expressType", expressType);
        o.put("goodsCost", goodsCost);
        o.put("expressCost", express);
        o.put("stockDetails", stock.get("subDetails"));
        o.put("orderTotalFee", goodsCost + express);
        o.put("gmtCreated", System.currentTimeMillis());
        price(o, m, Boolean.parseBoolean(text(req.param("isNotDiscount"))), couponIds(text(req.param("couponsCost"))), orderLines);
        store.insert("orders", o);
        store.table("mallOrderGoods").addAll(orderLines);
        store.table("mallCart").removeAll(lines);
        return okContent(orderId);
    }

    /** The coupon ids of a couponsCost / couponsData JSON array ([{goodsId, couponsId, ...}]). */
    @SuppressWarnings("unchecked")
    private static List<String> couponIds(String json) {
        List<String> ids = new ArrayList<>();
        if (!json.isEmpty()) {
            for (Object o : (List<Object>) Json.parse(json)) {
                String id = text(((Map<String, Object>) o).get("couponsId"));
                if (!id.isEmpty() && !"null".equals(id) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    /**
     * Prices an order for payment: the goods and express cost less the stockpile deduction, less
     * either the chosen coupons (each must be usable on the order's goods) or the platform offer;
     * sets costs, coupons, orderPayFee.
     */
    private void price(Map<String, Object> o, Map<String, Object> m, boolean useCoupons, List<String> couponIds,
                       List<Map<String, Object>> lines) {
        Map<String, Long> goodsTotals = new LinkedHashMap<>();
        for (Map<String, Object> l : lines) {
            goodsTotals.merge(text(l.get("goodsId")), num(l.get("totalCost")), Long::sum);
        }
        long goodsCost = num(o.get("goodsCost"));
        long stockCost = 0;
        for (Object d : (List<?>) o.get("stockDetails")) {
            stockCost += num(((Map<?, ?>) d).get("subCost"));
        }
        List<Map<String, Object>> costs = new ArrayList<>();
        costs.add(cost(GOODS_COST, "商品费", goodsCost));
        costs.add(cost(EXPRESS_COST, "快递费", num(o.get("expressCost"))));
        if (stockCost > 0) {
            costs.add(cost(STOCK_COST, "囤货扣减", -stockCost));
        }
        long discount = 0;
        List<String> used = new ArrayList<>();
        if (useCoupons) {
            for (String id : couponIds) {
                Map<String, Object> c = store.find("coupons", "id", id);
                if (c == null || !usable(c, m, COUPON_GOODS, goodsTotals)) {
                    throw new Fail(REFUSED, "优惠券不可用");
                }
                discount += num(c.get("amount"));
                used.add(id);
            }
            if (discount > 0) {
                costs.add(cost(COUPON_COST, "优惠券", discount));
            }
        } else {
            discount = rebate(goodsCost);
            if (discount > 0) {
                costs.add(cost(OFFER_COST, "平台优惠", discount));
            }
        }
        List<Map<String, Object>> costLines = store.table("orderCosts");
        costLines.removeIf(c -> Store.same(c.get("orderDetailsId"), o.get("orderDetailsId")));
        for (Map<String, Object> c : costs) {
            c.put("orderDetailsId", o.get("orderDetailsId"));
            costLines.add(c);
        }
        o.put("coupons", used);
        o.put("isNotDiscount", useCoupons);
        o.put("orderPayFee", Math.max(0, goodsCost + num(o.get("expressCost")) - stockCost - discount));
    }

    private static Map<String, Object> cost(String type, String name, long cost) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("type", type);
        c.put("typeName", name);
        c.put("cost", cost);
        return c;
    }

    /** query id, isNotDiscount; CodeMsgModel: pays the new order as priced when it was placed. */
    private Object payNewOrder(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = draft(m, require(req, "id"));
        return pay(m, o);
    }

    /**
     * query id, isNotDiscount, couponsData (JSON [{goodsId, couponsId}], with coupons);
     * CodeMsgModel: prices the draft again with the discount now chosen and pays it.
     */
    private Object payDraft(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = draft(m, require(req, "id"));
        boolean useCoupons = Boolean.parseBoolean(require(req, "isNotDiscount"));
        Map<String, Object> priced = new LinkedHashMap<>(o);
        if (!priced.containsKey("stockDetails")) {
            priced.put("stockDetails", new ArrayList<>());
        }
        if (!priced.containsKey("goodsCost")) {
            priced.put("goodsCost", costOf(o, GOODS_COST));
            priced.put("expressCost", costOf(o, EXPRESS_COST));
        }
        price(priced, m, useCoupons, couponIds(text(req.param("couponsData"))), orderLines(text(o.get("orderDetailsId"))));
        o.putAll(priced);
        return pay(m, o);
    }

    /** A draft mall order of the merchant. */
    private Map<String, Object> draft(Map<String, Object> m, String id) {
        Map<String, Object> o = order(m, id);
        if (num(o.get("orderType")) != GOODS_ORDER || num(o.get("orderFlowStatus")) != DRAFT_BOX) {
            throw new Fail(REFUSED, "订单不是待支付状态");
        }
        return o;
    }

    /**
     * Pays a priced draft from the goods balance: not enough balance leaves it unpaid; else the
     * balance, the coupons, the goods stock and the stockpile are used up and it waits for the
     * supplier to confirm.
     */
    @SuppressWarnings("unchecked")
    private Object pay(Map<String, Object> m, Map<String, Object> o) {
        long fee = num(o.get("orderPayFee"));
        long balance = num(m.get("goodsBalance"));
        if (balance < fee) {
            throw new Fail(BALANCE_TOO_LOW, "商品账户余额不足");
        }
        for (Map<String, Object> l : orderLines(text(o.get("orderDetailsId")))) {
            Map<String, Object> g = goods(l.get("goodsId"));
            if (num(l.get("number")) > num(g.get("stock"))) {
                throw new Fail(REFUSED, g.get("name") + " 库存不足");
            }
        }
        m.put("goodsBalance", balance - fee);
        for (Object id : (List<Object>) o.getOrDefault("coupons", new ArrayList<>())) {
            Map<String, Object> c = store.find("coupons", "id", id);
            c.put("status", 1);
            c.put("orderDetailsId", o.get("orderDetailsId"));
        }
        for (Map<String, Object> l : orderLines(text(o.get("orderDetailsId")))) {
            Map<String, Object> g = goods(l.get("goodsId"));
            g.put("stock", num(g.get("stock")) - num(l.get("number")));
        }
        for (Object d : (List<Object>) o.getOrDefault("stockDetails", new ArrayList<>())) {
            useStock(m, text(((Map<String, Object>) d).get("goodsId")), dbl(((Map<String, Object>) d).get("subMeters")));
        }
        o.put("orderFlowStatus", WAIT_CONFIRMED);
        o.put("statusTime", System.currentTimeMillis());
        return okContent(o.get("orderDetailsId"));
    }

    private void useStock(Map<String, Object> m, String goodsId, double meters) {
        for (Map<String, Object> s : store.table("storeGoodsStocks")) {
            if (meters > 0 && Store.same(s.get("merchantId"), m.get("id")) && text(s.get("goodsId")).equals(goodsId)) {
                double take = Math.min(meters, dbl(s.get("total")) - dbl(s.get("usedTotal")));
                s.put("usedTotal", dbl(s.get("usedTotal")) + take);
                meters -= take;
            }
        }
    }

    // ---- the order

    /** An order of the merchant (its own or placed by one of its accounts). */
    private Map<String, Object> order(Map<String, Object> m, String id) {
        Map<String, Object> o = store.find("orders", "orderDetailsId", id);
        if (o == null || !(Store.same(o.get("merchantId"), m.get("id")) || Store.same(o.get("userId"), m.get("userId")))) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private List<Map<String, Object>> orderLines(String orderId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : store.table("mallOrderGoods")) {
            if (text(l.get("orderDetailsId")).equals(orderId)) {
                out.add(l);
            }
        }
        return out;
    }

    /** The sum of an order's cost lines of one type ("orderCosts"). */
    private long costOf(Map<String, Object> o, String type) {
        long sum = 0;
        for (Map<String, Object> c : store.table("orderCosts")) {
            if (Store.same(c.get("orderDetailsId"), o.get("orderDetailsId")) && type.equals(text(c.get("type")))) {
                sum += num(c.get("cost"));
            }
        }
        return sum;
    }

    /** query orderDetailsId; MallOrderGoodsModel: the order's goods lines. */
    private Object orderGoods(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "orderDetailsId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : orderLines(text(o.get("orderDetailsId")))) {
            out.add(lineBean(l));
        }
        return ok(out);
    }

    private Map<String, Object> lineBean(Map<String, Object> l) {
        Map<String, Object> b = new LinkedHashMap<>(l);
        b.put("img", server.url(l.get("img")));
        b.put("attrName", text(l.get("attrName")));
        return b;
    }

    /**
     * query orderDetailsId (a draft); CommentBean<MallCouponBean>: the best coupon usable on the
     * draft's goods (couponsList) and the goods lines with the coupon each takes (goodsList).
     */
    private Object draftCoupons(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = draft(m, require(req, "orderDetailsId"));
        List<Map<String, Object>> lines = orderLines(text(o.get("orderDetailsId")));
        Map<String, Long> goodsTotals = new LinkedHashMap<>();
        for (Map<String, Object> l : lines) {
            goodsTotals.merge(text(l.get("goodsId")), num(l.get("totalCost")), Long::sum);
        }
        Map<String, Object> best = bestCoupon(m, COUPON_GOODS, goodsTotals, null);
        List<Map<String, Object>> coupons = new ArrayList<>();
        List<String> coveredIds = new ArrayList<>();
        if (best != null) {
            coveredIds = covered(best, goodsTotals);
            Map<String, Object> bean = couponBean(best);
            bean.put("goodsIds", String.join(",", coveredIds));
            coupons.add(bean);
        }
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> g = lineBean(l);
            g.put("couponsId", best != null && coveredIds.contains(text(l.get("goodsId"))) ? text(best.get("id")) : "");
            goodsList.add(g);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("couponsList", coupons);
        bean.put("goodsList", goodsList);
        bean.put("flag", best != null);
        return ok(bean);
    }

    /** OrderDetailRoutes' matchBestOfferForDraft of a mall draft: the platform offer its goods reach. */
    static List<Map<String, Object>> draftOffers(BackendServer server, Map<String, Object> draft) {
        MallRoutes m = new MallRoutes(server);
        long total = 0;
        for (Map<String, Object> l : m.orderLines(text(draft.get("orderDetailsId")))) {
            total += num(l.get("totalCost"));
        }
        return m.offers(COUPON_GOODS, total);
    }

    // ---- replenishment (补货)

    /**
     * path: a delivered mall order; CommentBean<MallGoodsAddBean>: goodsList (its lines: id,
     * goodsName, number bought, numberTemp 1) and modelsList (per line, goodsParts: the parts of
     * that goods, goodsId = the line).
     */
    private Object replenishmentChoices(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, req.rest);
        List<Map<String, Object>> goodsList = new ArrayList<>();
        List<Map<String, Object>> models = new ArrayList<>();
        for (Map<String, Object> l : orderLines(text(o.get("orderDetailsId")))) {
            Map<String, Object> g = lineBean(l);
            g.put("numberTemp", 1);
            goodsList.add(g);
            Map<String, Object> model = new LinkedHashMap<>();
            model.put("goodsId", l.get("goodsId"));
            model.put("goodsParts", partBeans(l));
            models.add(model);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("goodsList", goodsList);
        bean.put("modelsList", models);
        return ok(bean);
    }

    /** The parts of an order line's goods (id = part id, goodsId = the line). */
    private List<Map<String, Object>> partBeans(Map<String, Object> line) {
        List<Map<String, Object>> parts = new ArrayList<>();
        for (Map<String, Object> p : store.table("goodsParts")) {
            if (Store.same(p.get("goodsId"), line.get("goodsId"))) {
                Map<String, Object> b = new LinkedHashMap<>(p);
                b.put("goodsId", line.get("id"));
                b.put("imgs", server.urls(p.get("imgs")));
                b.put("numberTemp", 1);
                parts.add(b);
            }
        }
        return parts;
    }

    /**
     * form oldOrderDetailsId (a delivered or completed mall order), remark, goods (JSON
     * [{orderGoodsId, goodsNumber}]) or parts (JSON [{partId, partType, orderGoodsId,
     * partNumber}]), remarkImgs; CommentBean<String>: a replenishment order (待确认) is made for the
     * supplier, the old order shows its records.
     */
    @SuppressWarnings("unchecked")
    private Object applyReplenishment(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> old = order(m, require(req, "oldOrderDetailsId"));
        int status = (int) num(old.get("orderFlowStatus"));
        if (num(old.get("orderType")) != GOODS_ORDER || (status != DELIVERED && status != COMPLETED)) {
            throw new Fail(REFUSED, "订单发货后才能申请补货");
        }
        String remark = require(req, "remark");
        List<Map<String, Object>> goods = new ArrayList<>();
        List<Map<String, Object>> parts = new ArrayList<>();
        String goodsJson = text(req.param("goods"));
        String partsJson = text(req.param("parts"));
        for (Object e : (List<Object>) Json.parse(goodsJson.isEmpty() ? "[]" : goodsJson)) {
            Map<String, Object> g = (Map<String, Object>) e;
            Map<String, Object> line = ownLine(old, g.get("orderGoodsId"));
            long n = num(g.get("goodsNumber"));
            if (n < 1 || n > num(line.get("number"))) {
                throw new Fail(REFUSED, "补货不能超过商品购买数量");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("orderGoodsId", line.get("id"));
            r.put("number", n);
            goods.add(r);
        }
        for (Object e : (List<Object>) Json.parse(partsJson.isEmpty() ? "[]" : partsJson)) {
            Map<String, Object> p = (Map<String, Object>) e;
            Map<String, Object> line = ownLine(old, p.get("orderGoodsId"));
            Map<String, Object> part = store.find("goodsParts", "id", p.get("partId"));
            if (part == null || !Store.same(part.get("goodsId"), line.get("goodsId")) || num(p.get("partNumber")) < 1) {
                throw new Fail(REFUSED, "配件不属于该商品");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("partId", part.get("id"));
            r.put("orderGoodsId", line.get("id"));
            r.put("number", num(p.get("partNumber")));
            parts.add(r);
        }
        if (goods.isEmpty() && parts.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请选择补货商品");
        }
        String id = text(store.nextId());
        Map<String, Object> o = Store.row();
        for (String f : new String[]{"merchantId", "userId", "orderType", "serviceChildType", "goodsId", "goodsName",
                "attrName", "img", "priceUnits", "width", "contactName", "contactPhone", "extensionNumber",
                "contactAddressProvince", "contactAddressCity", "contactAddressCounty", "contactAddress", "expressType"}) {
            if (old.containsKey(f)) {
                o.put(f, old.get(f));
            }
        }
        o.put("orderDetailsId", id);
        o.put("orderNum", "BH" + new SimpleDateFormat("yyMMdd").format(new Date()) + id);
        o.put("orderBusinessType", REPLENISHMENT);
        o.put("orderFlowStatus", WAIT_CONFIRMED);
        o.put("masterInitiaId", old.get("orderDetailsId"));
        o.put("goodsCount", goods.size() + parts.size());
        o.put("number", goods.isEmpty() ? num(parts.get(0).get("number")) : num(goods.get(0).get("number")));
        o.put("orderTotalFee", 0);
        o.put("orderPayFee", 0);
        o.put("replenishmentRemark", remark);
        o.put("replenishmentImgs", text(req.param("remarkImgs")));
        o.put("gmtCreated", System.currentTimeMillis());
        store.insert("orders", o);
        Map<String, Object> r = Store.row();
        r.put("orderDetailsId", id);
        r.put("oldOrderDetailsId", old.get("orderDetailsId"));
        r.put("goods", goods);
        r.put("parts", parts);
        store.table("replenishments").add(r);
        old.put("existsReplenishment", true);
        return ok(id);
    }

    private Map<String, Object> ownLine(Map<String, Object> order, Object lineId) {
        Map<String, Object> line = store.find("mallOrderGoods", "id", text(lineId));
        if (line == null || !Store.same(line.get("orderDetailsId"), order.get("orderDetailsId"))) {
            throw new Fail(REFUSED, "商品不属于该订单");
        }
        return line;
    }

    /** query orderDetailsId (the original order); CommentBean<List<MallGoodsAddBean>>: its replenishments, the newest first. */
    private Object replenishmentRecords(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> old = order(m, require(req, "orderDetailsId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : store.table("replenishments")) {
            if (Store.same(r.get("oldOrderDetailsId"), old.get("orderDetailsId"))) {
                out.add(0, replenishmentBean(r));
            }
        }
        return ok(out);
    }

    /** query orderDetailsId (a replenishment order); CommentBean<MallGoodsAddBean>: what it re-supplies. */
    private Object replenishmentOf(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "orderDetailsId"));
        Map<String, Object> r = store.find("replenishments", "orderDetailsId", o.get("orderDetailsId"));
        return ok(r == null ? null : replenishmentBean(r));
    }

    /**
     * MallGoodsAddBean of a replenishment: id (its order), remark, pictures, goodsList (the lines
     * re-supplied, number = how many, parts = the goods' parts) or goodsParts (the parts).
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> replenishmentBean(Map<String, Object> r) {
        Map<String, Object> o = store.find("orders", "orderDetailsId", r.get("orderDetailsId"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", num(r.get("orderDetailsId")));
        bean.put("replenishmentRemark", o == null ? "" : text(o.get("replenishmentRemark")));
        bean.put("replenishmentImgs", o == null ? "" : text(o.get("replenishmentImgs")));
        List<Map<String, Object>> goodsList = new ArrayList<>();
        for (Object e : (List<Object>) r.get("goods")) {
            Map<String, Object> g = (Map<String, Object>) e;
            Map<String, Object> line = store.find("mallOrderGoods", "id", g.get("orderGoodsId"));
            Map<String, Object> b = lineBean(line);
            b.put("number", num(g.get("number")));
            b.put("parts", partBeans(line));
            goodsList.add(b);
        }
        List<Map<String, Object>> parts = new ArrayList<>();
        for (Object e : (List<Object>) r.get("parts")) {
            Map<String, Object> p = (Map<String, Object>) e;
            Map<String, Object> part = store.find("goodsParts", "id", p.get("partId"));
            Map<String, Object> b = new LinkedHashMap<>(part);
            b.put("imgs", server.urls(part.get("imgs")));
            b.put("number", num(p.get("number")));
            parts.add(b);
        }
        bean.put("goodsList", goodsList);
        bean.put("goodsParts", parts);
        return bean;
    }

    /** query goodsId (an order line); CommentBean<List<MallGoodsAddBean>>: the parts of its goods. */
    private Object parts(Req req) {
        server.merchant(req);
        Map<String, Object> line = store.find("mallOrderGoods", "id", require(req, "goodsId"));
        if (line == null) {
            throw new Fail(NOT_FOUND, "商品不存在");
        }
        return ok(partBeans(line));
    }

    // ---- pictures

    /** Each goods picture key gets a plain PNG of the goods' colour, served back by FileRoutes. */
    private void drawGoodsImages() {
        for (Map<String, Object> g : store.table("goods")) {
            Color color = new Color(Integer.parseInt(text(g.get("color")), 16));
            for (String key : (text(g.get("masterImg")) + "," + text(g.get("detailsImg"))).split(",")) {
                if (key.trim().isEmpty() || store.files.containsKey(key.trim())) {
                    continue;
                }
                BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D gr = img.createGraphics();
                gr.setColor(key.contains("-2") ? color.darker() : color);
                gr.fillRect(0, 0, img.getWidth(), img.getHeight());
                gr.dispose();
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                try {
                    ImageIO.write(img, "png", png);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                store.files.put(key.trim(), png.toByteArray());
                store.fileTypes.put(key.trim(), "image/png");
            }
        }
    }

    static double dbl(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        return v == null || v.toString().isEmpty() ? 0 : Double.parseDouble(v.toString().trim());
    }
}
