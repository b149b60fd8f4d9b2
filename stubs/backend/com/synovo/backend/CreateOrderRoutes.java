/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * placing orders: the service catalogue the order forms read (skills are
 * AccountRoutes', configuration values WalletRoutes'), minimum costs, the remote fee of an
 * address, the coupon and platform offer that fit an order, the express companies, the
 * frequent-order check, creating installation, measurement and pickup orders in table "orders"
 * (the fields OrderRoutes lists, status AbkEnums.OrderFlowStatusEnum: DRAFT_BOX until paid),
 * their goods in "orderGoods" and cost lines in "orderCosts" (rows of the bean plus
 * orderDetailsId, as the order detail reads them), and paying them from the service balance.
 *
 * Tables (seed.json):
 *  - serviceProducts: the categories of a skill (ShopItemBean: id, threeLevelIndustry(Name),
 *    priceRange, pricingManner) plus twoLevelIndustry, skillId and cities (comma list, empty
 *    for all);
 *  - serviceProductGoods: the types of a category (id, typeName, scale, price, type, remark,
 *    unit) plus serverProductId; an installation type's price is in cents, a measurement's
 *    (type "1" normal, "2" fine) and a pickup's in whole yuan, as the forms read them;
 *  - serviceProductAttrs: the attributes of every type of a category (id, attrName, attrEnName,
 *    parentAttr, price in cents) plus serverProductId;
 *  - minCosts: industryId, serviceChildType, minCost (yuan); serviceAreas: city or county code,
 *    remoteCost (cents), workers;
 *  - discountOffers (platform offers; rows come with the order-detail paths): orderType,
 *    optional industryIds (comma list), full, rebate (cents);
 *  - coupons (CouponRoutes'): id, merchantId, name, type (1 coupon, else package), amount
 *    (cents off), minCost (threshold), status (0 unused, 1 used), orderType / industryIds /
 *    serviceChildType / city limits (empty, or city "0", for all);
 *  - merchants: serviceBalance (cents) pays the orders; bills: a row per payment (merchantId,
 *    booksType 1, classifyName, orderNum, cost, gmtCreated);
 *  - expressCompanies: id, name; takeAddresses (PersonalRoutes'): the pickup addresses a
 *    pickup order names.
 * A merchant with orderFrozen true may not place orders (HomeRoutes answers the home screen).
 */
package com.synovo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BALANCE_TOO_LOW;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.intParam;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.require;

final class CreateOrderRoutes {

    /** OrderDetailNewActivity reads "02694" as a coupon that can no longer be used. */
    static final String COUPON_INVALID = "0x00002694";
    static final String ORDER_FROZEN = "0x00020730";

    // AbkEnums.OrderFlowStatusEnum
    static final int DRAFT_BOX = 1;
    static final int PUBLISHED = 3;
    static final int REVOKED = 11;
    static final int WAIT_ORDERS = 16;
    // AbkEnums.MeasureTypeEnum
    static final int INSTALL = 4;
    static final int TAKE = 9;
    static final int QX = 10;

    // cost types of the forms' "cost" lists
    static final String COST_SERVICE = "974156270749679618";
    static final String COST_COUPON = "1052870506302566402";
    static final String COST_PACKAGE = "1052870543652843522";
    static final String COST_OFFER = "1481559543963553794";
    static final String COST_REMOTE = "974158471899447298";

    /** The tag whose name lists the wallpaper and wall-cloth specs (CreatOrderMeasureActivity). */
    static final String WALL_SPECS = "1134379726369230849";

    /** The cleaning industries, whose install orders are cleaning (QX) orders. */
    private static final List<String> CLEANING = Arrays.asList("1551750056105041921", "1551749998525636610");
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final BackendServer server;
    private final Store store;

    private CreateOrderRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        CreateOrderRoutes r = new CreateOrderRoutes(s);
        s.route("GET v1/global/service/product/queryOrderCategory", r::categories);
        s.route("GET v1/global/service/product/goods/findByServerProductId", r::types);
        s.route("GET v1/global/service/product/goods/attr/findByGlobalServiceProductGoodsId", r::attributes);
        s.route("GET v1/global/tag/find/*", r::tag);
        s.route("GET v1/global/express/list", r::expressCompanies);
        s.route("GET v1/user/merchant/queryMinCost", r::minCost);
        s.route("PUT v1/order/service/addOrderByAroundWorker", r::remoteFee);
        s.route("GET v1/order/service/obtainingMeasurePrice", r::measurePrice);
        s.route("GET v1/coupons/myAvailableCoupons", r::firstCoupon);
        s.route("POST v1/activity/discount/matchBestOffer", r::bestOffer);
        s.route("POST v1/order/service/preCheckOrderFreezeRole", r::preCheck);
        s.route("PUT v1/order/service/addInstallServiceOrder", req -> r.createServiceOrder(req, true));
        s.route("PUT v1/order/service/addMeasureServiceOrder", req -> r.createServiceOrder(req, false));
        s.route("POST v1/order/service/orderPublishByServiceOrder/*", r::publish);
        s.route("POST v1/order/take/createPickUpOrder", r::createPickUpOrder);
        s.route("POST v1/order/take/orderPay", r::payPickUpOrder);
    }

    // ---- catalogue

    /** query twoLevelIndustry, skillId, city; ShopItemModel: the categories of that skill served in the city. */
    private Object categories(Req req) {
        server.merchant(req);
        String industry = require(req, "twoLevelIndustry");
        String skill = text(req.param("skillId"));
        String city = text(req.param("city"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table("serviceProducts")) {
            String cities = text(c.get("cities"));
            if (industry.equals(text(c.get("twoLevelIndustry"))) && skill.equals(text(c.get("skillId")))
                    && (cities.isEmpty() || Arrays.asList(cities.split(",")).contains(city))) {
                out.add(c);
            }
        }
        return ok(out);
    }

    /** query id (a category); ShopItemModel: its types. */
    private Object types(Req req) {
        server.merchant(req);
        return ok(rows("serviceProductGoods", "serverProductId", require(req, "id")));
    }

    /** query id (a type); ShopItemModel: the attributes of its category. */
    private Object attributes(Req req) {
        server.merchant(req);
        Map<String, Object> type = find("serviceProductGoods", "id", require(req, "id"));
        if (type == null) {
            throw new Fail(NOT_FOUND, "产品不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : rows("serviceProductAttrs", "serverProductId", text(type.get("serverProductId")))) {
            Map<String, Object> bean = new LinkedHashMap<>(a);
            bean.put("globalServiceProductGoodsId", type.get("id"));
            out.add(bean);
        }
        return ok(out);
    }

    /** path: a tag id; CommentBean<TagsBean>. */
    private Object tag(Req req) {
        server.merchant(req);
        Map<String, Object> tag = find("tags", "id", req.rest);
        if (tag == null) {
            throw new Fail(NOT_FOUND, "标签不存在");
        }
        return ok(tag);
    }

    /** CommentBean<List<TagsBean>>: id and name of each express company. */
    private Object expressCompanies(Req req) {
        server.merchant(req);
        return ok(store.table("expressCompanies"));
    }

    // ---- prices

    /** query twoLevelIndustry, serviceChildType, merchantId; ConfigModel: minCost in yuan (no context when none is set). */
    private Object minCost(Req req) {
        server.merchant(req);
        Map<String, Object> row = minCostRow(require(req, "twoLevelIndustry"), require(req, "serviceChildType"));
        if (row == null) {
            return ok(null);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("minCost", num(row.get("minCost")));
        return ok(c);
    }

    /**
     * form contactAddressProvince/City/County, contactAddress, serviceChildIndustry, merchantId;
     * ConfigModel: cost = the remote fee in cents, worker = the workers serving the address.
     */
    private Object remoteFee(Req req) {
        server.merchant(req);
        Map<String, Object> area = area(text(req.param("contactAddressCity")), text(req.param("contactAddressCounty")));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("cost", num(area.get("remoteCost")));
        c.put("worker", num(area.get("workers")));
        return ok(c);
    }

    /** query orderServiceChildType, number, price (cents each); CodeMsgModel: the total in cents. */
    private Object measurePrice(Req req) {
        server.merchant(req);
        int number = intParam(req, "number", 1);
        if (number < 1) {
            throw new Fail(BAD_REQUEST, "测量数量不正确");
        }
        return okContent(num(require(req, "price")) * number);
    }

    /**
     * query industryIds, orderType, serviceChildType, costType, city, totalFee (yuan);
     * CouponExChangeModel: the merchant's unused coupon with the largest discount whose threshold
     * the total reaches, or no context.
     */
    private Object firstCoupon(Req req) {
        Map<String, Object> m = server.merchant(req);
        long total = Math.round(Double.parseDouble(text(req.param("totalFee")).isEmpty() ? "0" : req.param("totalFee")) * 100);
        Map<String, Object> best = null;
        for (Map<String, Object> c : store.table("coupons")) {
            if (usable(m, c) && fits(c, req.param("orderType"), req.param("industryIds"), req.param("serviceChildType"), req.param("city"))
                    && threshold(c) <= total && (best == null || discount(c) > discount(best))) {
                best = c;
            }
        }
        if (best == null) {
            return ok(null);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", text(best.get("id")));
        bean.put("name", best.get("name"));
        bean.put("type", couponType(best));
        bean.put("minNum", discount(best));
        bean.put("maxNum", threshold(best));
        return ok(bean);
    }

    /**
     * form province, city, orderType, industryId, product (goods JSON); CommentBean<List<ManjianBean>>:
     * the best offer, if any. The mall confirm screen sends goods instead: MallRoutes answers it.
     */
    private Object bestOffer(Req req) {
        if (req.param("goods") != null) {
            return new MallRoutes(server).bestOffer(req);
        }
        server.merchant(req);
        long total = 0;
        for (Object goods : list(req.param("product"))) {
            total += num(((Map<?, ?>) goods).get("cost"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        Map<String, Object> offer = offer(text(req.param("orderType")), text(req.param("industryId")), total);
        if (offer != null) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("full", num(offer.get("full")));
            bean.put("rebate", num(offer.get("rebate")));
            out.add(bean);
        }
        return ok(out);
    }

    // ---- placing service orders

    /**
     * form: the order form (contactPhone …); CodeMsgModel content "true" when this would be the
     * third order for the same phone within a day (the freeze rule), else "false".
     */
    private Object preCheck(Req req) {
        Map<String, Object> m = server.merchant(req);
        return okContent(breaksFreezeRule(m, require(req, "contactPhone")));
    }

    /**
     * addInstallServiceOrder / addMeasureServiceOrder, form: contact and address, industryId,
     * serviceType(Name), serviceIndustryName, remark, cost (JSON), product (JSON), orderImgs, …;
     * an installation carries amountPayable (cents), expressId/expressNum, orderMallId, orderUrgent,
     * isNotDiscount; a measurement measureType, measureNumber, pricingManner, serviceChildType and is
     * priced here. The order is kept as DRAFT_BOX with its goods (orderGoods) and extra cost lines
     * (orderCosts: remote fee, high-window fee, deductions; the service fee is the rest of the
     * total); the coupon the form chose is remembered for the payment. CodeMsgModel content = its
     * orderDetailsId. A third order for one phone within a day freezes the merchant's ordering.
     */
    private Object createServiceOrder(Req req, boolean install) {
        Map<String, Object> m = server.merchant(req);
        if (Boolean.TRUE.equals(m.get("orderFrozen"))) {
            throw new Fail(ORDER_FROZEN, "您的下单权限已冻结");
        }
        String phone = require(req, "contactPhone");
        boolean freeze = Boolean.parseBoolean(breaksFreezeRule(m, phone));
        String industry = require(req, "industryId");
        Map<String, Object> o = newOrder(m, 1, "SO");
        o.put("orderBusinessType", 1);
        o.put("serviceChildIndustry", industry);
        o.put("serviceIndustryName", text(req.param("serviceIndustryName")));
        o.put("serviceType", text(req.param("serviceType")));
        o.put("serviceTypeName", text(req.param("serviceTypeName")));
        o.put("contactName", require(req, "contactName"));
        o.put("contactPhone", phone);
        o.put("extensionNumber", text(req.param("extensionNumber")));
        o.put("contactAddressProvince", require(req, "contactAddressProvince"));
        o.put("contactAddressCity", require(req, "contactAddressCity"));
        o.put("contactAddressCounty", text(req.param("contactAddressCounty")));
        o.put("contactAddress", require(req, "contactAddress"));
        o.put("remark", text(req.param("remark")));
        o.put("orderImgs", text(req.param("orderImgs")));
        o.put("isNotDiscount", !"false".equals(req.param("isNotDiscount")));
        List<Map<String, Object>> goods = new ArrayList<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        long total;
        if (install) {
            int count = 0;
            StringBuilder names = new StringBuilder();
            for (Object g : list(req.param("product"))) {
                @SuppressWarnings("unchecked")
                Map<String, Object> bean = new LinkedHashMap<>((Map<String, Object>) g);
                count += (int) num(bean.get("number"));
                String name = text(bean.get("categoryName")) + " " + text(bean.get("typeName")) + " ×" + text(bean.get("number"));
                names.append(names.length() > 0 ? "，" : "").append(name.trim());
                goods.add(bean);
            }
            if (goods.isEmpty()) {
                throw new Fail(BAD_REQUEST, "请添加安装产品");
            }
            o.put("serviceChildType", CLEANING.contains(industry) ? QX : INSTALL);
            o.put("projectSimple", names.toString());
            o.put("number", count);
            o.put("orderUrgent", (int) num(req.param("orderUrgent")));
            o.put("orderMallId", text(req.param("orderMallId")));
            o.put("bundleServiceGoodsFlag", text(req.param("orderMallId")).length() > 0);
            String expressId = text(req.param("expressId"));
            if (!expressId.isEmpty()) {
                Map<String, Object> express = find("expressCompanies", "id", expressId);
                if (express == null) {
                    throw new Fail(BAD_REQUEST, "物流公司不存在");
                }
                o.put("expressId", expressId);
                o.put("expressName", express.get("name"));
                o.put("expressNum", require(req, "expressNum"));
            }
            total = num(require(req, "amountPayable"));
            for (Object c : list(req.param("cost"))) {
                Map<?, ?> cost = (Map<?, ?>) c;
                String type = text(cost.get("type"));
                if (COST_COUPON.equals(type) || COST_PACKAGE.equals(type)) {
                    o.put("couponsId", text(cost.get("couponsId")));
                } else if (!COST_OFFER.equals(type) && !COST_SERVICE.equals(type) && num(cost.get("cost")) != 0) {
                    lines.add(costLine(o, type, text(cost.get("typeName")), num(cost.get("cost"))));
                }
            }
        } else {
            int measureType = (int) num(require(req, "measureType"));
            int number = Math.max(1, (int) num(req.param("measureNumber")));
            int pricing = (int) num(req.param("pricingManner"));
            o.put("serviceChildType", measureType);
            o.put("measureType", measureType);
            o.put("pricingManner", pricing);
            o.put("measureCount", number);
            o.put("number", number);
            o.put("projectSimple", measureProject(text(req.param("serviceIndustryName")), measureType) + (pricing == 4 ? " ×" + number : ""));
            for (Object w : list(req.param("product"))) {
                goods.add(wallGoods((Map<?, ?>) w));
            }
            for (Object c : list(req.param("cost"))) {
                Map<?, ?> cost = (Map<?, ?>) c;
                if (COST_COUPON.equals(text(cost.get("type"))) || COST_PACKAGE.equals(text(cost.get("type")))) {
                    o.put("couponsId", text(cost.get("couponsId")));
                }
            }
            String city = text(req.param("contactAddressCity"));
            String county = text(req.param("contactAddressCounty"));
            long remote = text(m.get("specialPriceType")).contains(COST_REMOTE) ? 0 : num(area(city, county).get("remoteCost"));
            total = measureFee(industry, text(req.param("serviceType")), measureType, pricing == 4 ? number : 1) + remote;
            if (remote > 0) {
                lines.add(costLine(o, COST_REMOTE, "远程费", remote));
            }
        }
        o.put("orderTotalFee", total);
        o.put("orderPayFee", total);
        store.insert("orders", o);
        for (Map<String, Object> g : goods) {
            g.put("orderDetailsId", o.get("orderDetailsId"));
            store.insert("orderGoods", g);
        }
        for (Map<String, Object> line : lines) {
            store.insert("orderCosts", line);
        }
        if (freeze) {
            m.put("orderFrozen", true);
        }
        return okContent(o.get("orderDetailsId"));
    }

    /**
     * path: the order id; form isNotDiscount and id (a new order), or serviceCouponsId / couponsId
     * (a draft paid with the coupon chosen on its detail); or query id. Pays the draft from the
     * service balance (a sub-account's from its main account's): the total less its deduction
     * lines and less the platform offer (isNotDiscount false) or the coupon (the one named, else the
     * one the form chose), which are booked as cost lines; the order is then published.
     * CodeMsgModel.
     */
    private Object publish(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = draft(m, req.rest, 1);
        long total = num(o.get("orderTotalFee"));
        long payable = total;
        long remote = 0;
        for (Map<String, Object> line : rows("orderCosts", "orderDetailsId", text(o.get("orderDetailsId")))) {
            payable += Math.min(0, num(line.get("cost")));
            remote += COST_REMOTE.equals(text(line.get("type"))) ? num(line.get("cost")) : 0;
        }
        boolean offer = req.param("isNotDiscount") == null ? !Boolean.TRUE.equals(o.get("isNotDiscount"))
                : "false".equals(req.param("isNotDiscount"));
        Map<String, Object> coupon = null;
        Map<String, Object> line = null;
        if (offer) {
            Map<String, Object> best = offer("1", text(o.get("serviceChildIndustry")), total);
            if (best != null) {
                line = costLine(o, COST_OFFER, "平台优惠", -num(best.get("rebate")));
            }
        } else {
            String named = text(req.param("serviceCouponsId")).isEmpty() ? text(req.param("couponsId")) : text(req.param("serviceCouponsId"));
            String couponId = named.isEmpty() ? text(o.get("couponsId")) : named;
            if (!couponId.isEmpty()) {
                coupon = coupon(m, couponId);
                if (threshold(coupon) > total) {
                    throw new Fail(COUPON_INVALID, "优惠券未达到使用条件");
                }
                boolean plain = couponType(coupon) == 1;
                line = costLine(o, plain ? COST_COUPON : COST_PACKAGE, plain ? "优惠券" : "套餐抵用",
                        -(plain ? discount(coupon) : total - remote));
                line.put("couponsId", text(coupon.get("id")));
            }
        }
        if (line != null) {
            payable += num(line.get("cost"));
        }
        payable = Math.max(0, payable);
        pay(m, o, payable, "服务订单支付");
        if (line != null) {
            store.insert("orderCosts", line);
        }
        if (coupon != null) {
            // a package (套餐包) covers "orders" orders; a coupon one
            long used = num(coupon.get("used")) + 1;
            coupon.put("used", used);
            coupon.put("status", couponType(coupon) == 1 || used >= Math.max(1, num(coupon.get("orders"))) ? 1 : 0);
        }
        o.put("orderPayFee", payable);
        o.put("orderSubFee", total - payable);
        setStatus(o, PUBLISHED);
        return ok(null);
    }

    // ---- pickup orders

    /**
     * form serviceIndustry, serviceType(Name), serviceIndustryName, serviceChildIndustry,
     * userAddressId (a pickup address of the merchant), remark, otherRemark (1 ready, 2 not yet),
     * costs (JSON, cents), orderUrgent, expectTimeBegin/End (ms); kept as DRAFT_BOX,
     * CodeMsgModel content = its orderDetailsId.
     */
    private Object createPickUpOrder(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> address = find("takeAddresses", "id", require(req, "userAddressId"));
        if (address == null || !Store.same(address.get("merchantId"), m.get("id"))) {
            throw new Fail(BAD_REQUEST, "请选择取货地址");
        }
        List<Object> costs = list(require(req, "costs"));
        long total = 0;
        for (Object c : costs) {
            total += num(((Map<?, ?>) c).get("cost"));
        }
        Map<String, Object> o = newOrder(m, 4, "TO");
        o.put("orderBusinessType", 1);
        o.put("serviceChildType", TAKE);
        o.put("serviceIndustry", text(req.param("serviceIndustry")));
        o.put("serviceChildIndustry", text(req.param("serviceChildIndustry")));
        o.put("serviceIndustryName", text(req.param("serviceIndustryName")));
        o.put("serviceType", text(req.param("serviceType")));
        o.put("serviceTypeName", text(req.param("serviceTypeName")));
        o.put("projectSimple", text(req.param("serviceIndustryName")) + "取货");
        o.put("number", 1);
        o.put("userAddressId", address.get("id"));
        o.put("contactName", address.get("userName"));
        o.put("contactPhone", address.get("userPhone"));
        o.put("contactAddressProvince", text(address.get("province")));
        o.put("contactAddressCity", text(address.get("city")));
        o.put("contactAddressCounty", text(address.get("county")));
        o.put("contactAddress", address.get("address"));
        int other = (int) num(req.param("otherRemark"));
        o.put("otherRemark", other);
        o.put("otherRemarkString", other == 1 ? "货已备好,可随时来取" : other == 2 ? "货未备好,取货前请确认" : "");
        o.put("remark", text(req.param("remark")));
        o.put("orderUrgent", (int) num(req.param("orderUrgent")));
        if (num(req.param("orderUrgent")) == 1) {
            o.put("expectTimeBegin", num(require(req, "expectTimeBegin")));
            o.put("expectTimeEnd", num(require(req, "expectTimeEnd")));
        }
        o.put("orderTotalFee", total);
        o.put("orderPayFee", total);
        store.insert("orders", o);
        for (Object c : costs) {
            Map<?, ?> cost = (Map<?, ?>) c;
            store.insert("orderCosts", costLine(o, text(cost.get("type")), text(cost.get("typeName")), num(cost.get("cost"))));
        }
        return okContent(o.get("orderDetailsId"));
    }

    /** query orderDetailsId; pays a pickup draft from the service balance. CodeMsgModel. */
    private Object payPickUpOrder(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = draft(m, require(req, "orderDetailsId"), 4);
        pay(m, o, num(o.get("orderTotalFee")), "取货订单支付");
        setStatus(o, WAIT_ORDERS);
        return ok(null);
    }

    // ---- helpers

    private Map<String, Object> newOrder(Map<String, Object> m, int orderType, String prefix) {
        long id = store.nextId();
        long now = System.currentTimeMillis();
        Map<String, Object> o = Store.row();
        o.put("orderDetailsId", String.valueOf(id));
        o.put("orderNum", prefix + new SimpleDateFormat("yyMMdd", Locale.US).format(new Date(now)) + id);
        o.put("merchantId", m.get("id"));
        o.put("userId", m.get("userId"));
        o.put("orderType", orderType);
        o.put("orderFlowStatus", DRAFT_BOX);
        o.put("orderExceptionStatus", 0);
        o.put("gmtCreated", now);
        o.put("statusTime", now);
        o.put("id", id);
        return o;
    }

    /** The merchant's (or its sub-accounts') unpaid order of this type; anything else fails. */
    private Map<String, Object> draft(Map<String, Object> m, String id, int orderType) {
        Map<String, Object> o = find("orders", "orderDetailsId", id);
        Map<String, Object> owner = o == null ? null : store.find("merchants", "userId", num(o.get("userId")));
        boolean owns = owner != null && (owner == m || num(owner.get("masterUserId")) == num(m.get("userId")));
        if (!owns || num(o.get("orderType")) != orderType) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        if (num(o.get("orderFlowStatus")) != DRAFT_BOX) {
            throw new Fail(BAD_REQUEST, "订单已支付");
        }
        return o;
    }

    /**
     * Takes payable cents from the service balance (a sub-account's main account pays) and books a
     * bill; too little fails with BALANCE_TOO_LOW.
     */
    private void pay(Map<String, Object> m, Map<String, Object> o, long payable, String what) {
        Map<String, Object> main = num(m.get("masterUserId")) > 0 ? store.find("merchants", "userId", num(m.get("masterUserId"))) : null;
        Map<String, Object> payer = main != null ? main : m;
        long money = num(payer.get("serviceBalance"));
        if (money < payable) {
            throw new Fail(BALANCE_TOO_LOW, "账户余额不足");
        }
        payer.put("serviceBalance", money - payable);
        Map<String, Object> bill = Store.row();
        bill.put("merchantId", payer.get("id"));
        bill.put("booksType", 1);
        bill.put("classifyName", what);
        bill.put("orderNum", o.get("orderNum"));
        bill.put("cost", -payable);
        bill.put("gmtCreated", System.currentTimeMillis());
        store.insert("bills", bill);
    }

    private static void setStatus(Map<String, Object> o, int status) {
        o.put("orderFlowStatus", status);
        o.put("statusTime", System.currentTimeMillis());
    }

    /** "true" when the merchant already placed two live service orders for this phone within a day. */
    private String breaksFreezeRule(Map<String, Object> m, String phone) {
        long since = System.currentTimeMillis() - DAY;
        int count = 0;
        for (Map<String, Object> o : store.table("orders")) {
            if (Store.same(o.get("merchantId"), m.get("id")) && num(o.get("orderType")) == 1 && phone.equals(o.get("contactPhone"))
                    && num(o.get("gmtCreated")) >= since && num(o.get("orderFlowStatus")) != REVOKED) {
                count++;
            }
        }
        return String.valueOf(count >= 2);
    }

    /** The measurement fee in cents: unit price × count, at least the minimum cost. */
    private long measureFee(String industry, String skill, int measureType, int count) {
        long unit = -1;
        for (Map<String, Object> c : store.table("serviceProducts")) {
            if (industry.equals(text(c.get("twoLevelIndustry"))) && skill.equals(text(c.get("skillId")))) {
                for (Map<String, Object> t : rows("serviceProductGoods", "serverProductId", text(c.get("id")))) {
                    if (text(t.get("type")).equals(measureType == 2 ? "2" : "1")) {
                        unit = num(t.get("price")) * 100;
                    }
                }
            }
        }
        if (unit < 0) {
            throw new Fail(BAD_REQUEST, "该测量服务暂未开通");
        }
        Map<String, Object> min = minCostRow(industry, "1");
        return Math.max(unit * count, min == null ? 0 : num(min.get("minCost")) * 100);
    }

    /** A wall to measure (MeasureWallBean) as the goods row of the order: its specs by name. */
    private Map<String, Object> wallGoods(Map<?, ?> wall) {
        List<String> codes = Arrays.asList(text(wall.get("wallSpecs")).split(","));
        StringBuilder names = new StringBuilder();
        Map<String, Object> tag = find("tags", "id", WALL_SPECS);
        for (Object category : tag == null ? new ArrayList<>() : list(text(tag.get("name")))) {
            for (Object spec : (List<?>) ((Map<?, ?>) category).get("wallSpecs")) {
                if (codes.contains(text(((Map<?, ?>) spec).get("code")))) {
                    names.append(names.length() > 0 ? "，" : "").append(text(((Map<?, ?>) spec).get("name")));
                }
            }
        }
        Map<String, Object> g = Store.row();
        g.put("category", num(wall.get("categoryId")));
        g.put("categoryName", text(wall.get("categoryName")));
        g.put("wallSpecsName", names.toString());
        g.put("flowerDistance", text(wall.get("flowerDistance")));
        g.put("number", 1);
        return g;
    }

    private static Map<String, Object> costLine(Map<String, Object> o, String type, String name, long cents) {
        Map<String, Object> line = Store.row();
        line.put("orderDetailsId", o.get("orderDetailsId"));
        line.put("type", type);
        line.put("typeName", name);
        line.put("cost", cents);
        return line;
    }

    private static String measureProject(String industryName, int measureType) {
        switch (measureType) {
            case 2: return industryName + "精细测量";
            case 5: return "墙纸测量";
            case 6: return "墙布测量";
            case 7: return "墙纸+墙布测量";
            default: return industryName + "普通测量";
        }
    }

    private Map<String, Object> minCostRow(String industry, String childType) {
        for (Map<String, Object> row : store.table("minCosts")) {
            if (industry.equals(text(row.get("industryId"))) && childType.equals(text(row.get("serviceChildType")))) {
                return row;
            }
        }
        return null;
    }

    /** The service area of a county, else of its city; an address outside every area has no workers and the default remote fee. */
    private Map<String, Object> area(String city, String county) {
        Map<String, Object> cityRow = null;
        for (Map<String, Object> a : store.table("serviceAreas")) {
            if (!county.isEmpty() && county.equals(text(a.get("county")))) {
                return a;
            }
            if (!city.isEmpty() && city.equals(text(a.get("city"))) && text(a.get("county")).isEmpty()) {
                cityRow = a;
            }
        }
        if (cityRow != null) {
            return cityRow;
        }
        Map<String, Object> outside = Store.row();
        outside.put("remoteCost", num(store.setting("outsideRemoteCost")));
        outside.put("workers", 0);
        return outside;
    }

    /** The best platform offer for a total in cents (largest rebate whose threshold it reaches), or null. */
    private Map<String, Object> offer(String orderType, String industry, long total) {
        Map<String, Object> best = null;
        for (Map<String, Object> d : store.table("discountOffers")) {
            String industries = text(d.get("industryIds"));
            if (orderType.equals(text(d.get("orderType"))) && num(d.get("full")) <= total
                    && (industries.isEmpty() || Arrays.asList(industries.split(",")).contains(industry))
                    && (best == null || num(d.get("rebate")) > num(best.get("rebate")))) {
                best = d;
            }
        }
        return best;
    }

    /** A coupon of the merchant that is still unused; anything else fails with COUPON_INVALID. */
    private Map<String, Object> coupon(Map<String, Object> m, String id) {
        Map<String, Object> c = find("coupons", "id", id);
        if (c == null || !usable(m, c)) {
            throw new Fail(COUPON_INVALID, "优惠券已失效，请重新下单");
        }
        return c;
    }

    private static boolean usable(Map<String, Object> m, Map<String, Object> c) {
        return Store.same(c.get("merchantId"), m.get("id")) && num(c.get("status")) == 0;
    }

    /** Whether a coupon's own limits (those it names) allow this order. */
    private static boolean fits(Map<String, Object> c, String orderType, String industries, String childType, String city) {
        return limit(c.get("orderType"), orderType) && limit(c.get("serviceChildType"), childType) && limit(c.get("city"), city)
                && limit(c.get("industryIds"), text(industries).split(",")[0]);
    }

    /** An empty limit, or a city limit "0", allows every value. */
    private static boolean limit(Object allowed, String value) {
        String list = text(allowed);
        return list.isEmpty() || "0".equals(list) || Arrays.asList(list.split(",")).contains(text(value));
    }

    private static int couponType(Map<String, Object> c) {
        return (int) num(c.get("type"));
    }

    private static long discount(Map<String, Object> c) {
        return num(c.get("amount"));
    }

    private static long threshold(Map<String, Object> c) {
        return num(c.get("minCost"));
    }

    /** A JSON array sent as a form value; empty when absent. */
    private static List<Object> list(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        Object v = Json.parse(json);
        if (!(v instanceof List)) {
            throw new Fail(BAD_REQUEST, "参数格式不正确");
        }
        @SuppressWarnings("unchecked")
        List<Object> l = (List<Object>) v;
        return l;
    }

    /** Rows whose field equals value as text (ids here exceed what a double holds exactly). */
    private List<Map<String, Object>> rows(String table, String field, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (value.equals(text(row.get(field)))) {
                out.add(row);
            }
        }
        return out;
    }

    private Map<String, Object> find(String table, String field, String value) {
        List<Map<String, Object>> r = rows(table, field, value);
        return r.isEmpty() ? null : r.get(0);
    }
}
