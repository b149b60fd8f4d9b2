/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * what the order screens ask about one order and do with it: a service order's
 * detail, fee lines, goods, visit time, acceptance applications, after-sale and second-visit
 * records, logistics, paying a draft from the service balance (with a coupon or a platform
 * offer), cancelling a draft, passing or rejecting the finished work, tipping the worker,
 * sharing, the measurement sheet, the measurement manuscripts, the messages with the platform,
 * a pickup / delivery order and its related orders, cancelling a pickup order, the search, the
 * sub-accounts, and a heat-set order (detail, revoke, and its pages on the wechat H5 host).
 *
 * Tables (besides "orders", "heatSetOrders", "merchants", "coupons" of seed.json), each row
 * holding the bean's fields plus orderDetailsId of its order:
 *  - orderCosts (OrderServiceCost: type, typeName, cost in cents, couponsId); when no row is the
 *    service fee, a service-fee line of orderTotalFee less the rows that were added to it;
 *  - orderGoods (OrderGoodsBean), orderExpress (ExpressBean with info), orderReviews
 *    (OrderReviewBean; status 0 waiting, 1 passed, 2 rejected), orderApplies (AfterSaleBean plus
 *    kind "afterSale" / "claim"; handleStatus 3 = the after-sale order applyDetailsId was made),
 *    againVisits (AfterSaleBean of a second visit: id = the new order), orderReminds
 *    (LeaveMessageBean; role 4 = the merchant), measureManuscripts (img: comma list of file keys),
 *    measures (MeasureBean: the rows of the measurement sheet, sizes in mm), discountOffers
 *    (ManjianBean full, rebate in cents, plus orderType 1 service), orderShares (code per shared
 *    order), workerRewards (tips).
 * A pickup (serviceChildType 9) or delivery (8) order is an "orders" row of orderType 4 whose
 * installOrderId names its install order; carPlateNum, driverLat, driverLng describe its driver.
 * The service balance is the merchant's serviceBalance (cents; a sub-account pays from its main
 * account's). Coupons are those of table "coupons" (type 1 抵扣券: amount off from minCost up,
 * orderType "1" for service orders, industryIds empty for every industry).
 */
package com.synovo.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BALANCE_TOO_LOW;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Reply;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class OrderDetailRoutes {

    static final String WRONG_STATE = "0x00020710";

    static final String SERVICE_FEE = "974156270749679618";     // the service-fee line (costType)
    static final String COUPON_LINE = "1052870506302566402";    // a coupon deduction line
    static final String REWARD_LINE = "worker_reward";

    // AbkEnums.OrderFlowStatusEnum
    static final int DRAFT_BOX = 1;
    static final int PUBLISHED = 3;
    static final int IN_SERVICE = 7;
    static final int WAIT_ACCEPTANCE = 9;
    static final int COMPLETED = 10;
    static final int REVOKED = 11;
    static final int WAIT_ORDERS = 16;
    // AbkEnums.MeasureTypeEnum of pickup / delivery orders
    static final int SEND = 8;
    static final int TAKE = 9;
    /** LeaveMessageBean.role of the merchant's own messages (LeaveMessageAdapter). */
    static final int ROLE_MERCHANT = 4;

    private final BackendServer server;
    private final Store store;
    private final OrderRoutes orders;

    private OrderDetailRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.orders = new OrderRoutes(server);
    }

    static void register(BackendServer s) {
        OrderDetailRoutes r = new OrderDetailRoutes(s);
        r.drawPictures();
        // the detail
        s.route("GET v1/order/details/query/*", req -> ok(r.detail(r.order(req, req.rest))));
        s.route("GET v1/order/cost/orderPriceDetails/*", r::costs);
        s.route("GET v1/order/service/goods/list", r::goods);
        s.route("GET v1/order/service/goods/measureList", r::goods);
        s.route("GET v1/order/reservation/listHire/*", r::reservations);
        s.route("GET v1/order/review/queryRecording", r::reviews);
        s.route("GET v1/order/apply/service/payment/applyServiceExplain/*", r::afterSales);
        s.route("GET v1/order/service/againServiceRecords", r::againVisits);
        s.route("GET v1/order/express/queryExpressDetails", r::express);
        // pay a draft (its coupon and orderPublishByServiceOrder are CreateOrderRoutes'), cancel it
        s.route("GET v1/activity/discount/matchBestOfferForDraft", r::bestOffer);
        s.route("POST v1/order/take/payInstallAndDelivery", r::payWithRelated);
        s.route("POST v1/order/service/payInstallAndPickUpAndDelivery", r::payWithRelated);
        s.route("POST v1/order/service/undo", r::undo);
        // acceptance, tip
        s.route("POST v1/order/acceptance/acceptancePass", req -> r.accept(req, true));
        s.route("POST v1/order/acceptance/acceptanceRejection", req -> r.accept(req, false));
        s.route("POST v1/order/acceptance/rewardWorker", r::reward);
        // share, sheet, manuscripts, messages
        s.route("POST v1/order/details/shareOrder", r::share);
        s.route("GET shareOrder/serviceOrder", r::sharedPage);
        s.route("GET v1/order/measure/excel/queryNewExcel", r::measureSheet);
        s.route("GET v1/order/measure/manuscript/list", r::manuscripts);
        s.route("GET v1/order/remind/findMerchantRemind/*", r::reminds);
        s.route("POST v1/order/remind/addMerchantAppRemind", r::addRemind);
        // pickup / delivery
        s.route("GET v1/order/take/showRelatedOrders", r::related);
        s.route("GET v1/order/details/queryTakeOrder/*", r::takeOrder);
        s.route("POST v1/order/acceptance/orderRevoked", r::revokeTake);
        // sub-accounts, search
        s.route("GET v1/order/service/queryUserSub/*", r::subAccounts);
        s.route("GET v1/order/service/queryMerchantOrderEs", r::search);
        // heat-set orders
        s.route("GET order/merchant/heat/set/getOrderById", r::heatSetOrder);
        s.route("POST order/merchant/heat/set/revoke", r::revokeHeatSet);
        for (String page : HEAT_SET_PAGES.keySet()) {
            s.route("GET " + page, req -> r.heatSetPage(req, page));
        }
    }

    // ---- orders of the merchant

    /** The merchant's (or its sub-accounts') order with this id; another's or none fails. */
    private Map<String, Object> order(Req req, String id) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = store.find("orders", "orderDetailsId", text(id));
        if (o == null || !owns(m, num(o.get("userId")))) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    /** Whether an account's records belong to the merchant: its own, or a sub-account's. */
    private boolean owns(Map<String, Object> m, long userId) {
        if (userId == num(m.get("userId"))) {
            return true;
        }
        Map<String, Object> account = store.find("merchants", "userId", userId);
        return account != null && num(account.get("masterUserId")) == num(m.get("userId"));
    }

    /** The account whose service balance pays: the main account of a sub-account. */
    private Map<String, Object> payer(Map<String, Object> m) {
        long master = num(m.get("masterUserId"));
        Map<String, Object> main = master > 0 ? store.find("merchants", "userId", master) : null;
        return main != null ? main : m;
    }

    private void pay(Map<String, Object> m, long cents) {
        Map<String, Object> payer = payer(m);
        long balance = num(payer.get("serviceBalance"));
        if (balance < cents) {
            throw new Fail(BALANCE_TOO_LOW, "账户余额不足");
        }
        payer.put("serviceBalance", balance - cents);
    }

    private void refund(Map<String, Object> m, long cents) {
        Map<String, Object> payer = payer(m);
        payer.put("serviceBalance", num(payer.get("serviceBalance")) + cents);
    }

    private static void setStatus(Map<String, Object> o, int status) {
        o.put("orderFlowStatus", status);
        o.put("statusTime", System.currentTimeMillis());
    }

    private static int status(Map<String, Object> o) {
        return (int) num(o.get("orderFlowStatus"));
    }

    /** OrderBean of the detail: the listed fields plus the contact city by name. */
    private Map<String, Object> detail(Map<String, Object> o) {
        Map<String, Object> bean = orders.listed(o);
        bean.put("addressCity", orders.regionName(o.get("contactAddressCity")));
        return bean;
    }

    /** The rows of a table that belong to one order, in table order. */
    private List<Map<String, Object>> rowsOf(String table, Object orderId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : store.table(table)) {
            if (Store.same(row.get("orderDetailsId"), orderId)) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static List<Map<String, Object>> copies(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    // ---- the detail

    /** path: order id; OrderServiceCostModel: the order's fee lines. */
    private Object costs(Req req) {
        Map<String, Object> o = order(req, req.rest);
        return ok(costLines(o));
    }

    private List<Map<String, Object>> costLines(Map<String, Object> o) {
        List<Map<String, Object>> lines = copies(rowsOf("orderCosts", o.get("orderDetailsId")));
        boolean hasServiceFee = false;
        long added = 0; // extra costs raise orderTotalFee; deductions and tips do not
        for (Map<String, Object> line : lines) {
            hasServiceFee |= SERVICE_FEE.equals(text(line.get("type")));
            if (num(line.get("cost")) > 0 && !REWARD_LINE.equals(text(line.get("type")))) {
                added += num(line.get("cost"));
            }
        }
        if (!hasServiceFee) {
            lines.add(0, costLine(o, SERVICE_FEE, "服务费", num(o.get("orderTotalFee")) - added));
        }
        return lines;
    }

    private static Map<String, Object> costLine(Map<String, Object> o, String type, String name, long cents) {
        Map<String, Object> line = Store.row();
        line.put("orderDetailsId", o.get("orderDetailsId"));
        line.put("type", type);
        line.put("typeName", name);
        line.put("cost", cents);
        return line;
    }

    /** query orderDetailsId; CommentBean<List<OrderGoodsBean>>: the goods (or measured items) of the order. */
    private Object goods(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        return ok(copies(rowsOf("orderGoods", o.get("orderDetailsId"))));
    }

    /**
     * path: order id; OrderReservationModel: the worker's latest visit booking, from the order's
     * lastReservationStatus (1 booked, 2 failed), expectTimeBegin and lastReservationFailCodeName.
     */
    private Object reservations(Req req) {
        Map<String, Object> o = order(req, req.rest);
        List<Map<String, Object>> out = new ArrayList<>();
        long booked = num(o.get("lastReservationStatus"));
        if (booked > 0) {
            Map<String, Object> r = Store.row();
            r.put("status", booked);
            r.put("serviceDate", num(o.get("expectTimeBegin")));
            r.put("failCodeName", text(o.get("lastReservationFailCodeName")));
            r.put("message", "");
            out.add(r);
        }
        return ok(out);
    }

    /** query orderDetailsId; OrderReviewModel: the worker's acceptance applications (img: the addresses of their files), the newest first. */
    private Object reviews(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        List<Map<String, Object>> out = copies(rowsOf("orderReviews", o.get("orderDetailsId")));
        out.forEach(r -> r.put("img", server.urls(r.get("img"))));
        return ok(newestFirst(out));
    }

    /** path: the original order's id; CommentBean<List<AfterSaleBean>>: its after-sale applications. */
    private Object afterSales(Req req) {
        Map<String, Object> o = order(req, req.rest);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : rowsOf("orderApplies", o.get("orderDetailsId"))) {
            if ("afterSale".equals(a.get("kind"))) {
                out.add(new LinkedHashMap<>(a));
            }
        }
        return ok(newestFirst(out));
    }

    /** query id; CommentBean<List<AfterSaleBean>>: the second visits asked for this order (id = the new order). */
    private Object againVisits(Req req) {
        Map<String, Object> o = order(req, require(req, "id"));
        return ok(newestFirst(copies(rowsOf("againVisits", o.get("orderDetailsId")))));
    }

    /**
     * query orderDetailsId; ExpressModel: the parcels of the order's goods with their tracking, or
     * for the id of one of the merchant's mailed invoices its company and number (no tracking).
     */
    private Object express(Req req) {
        Map<String, Object> invoice = store.find("invoices", "id", require(req, "orderDetailsId"));
        if (invoice != null && Store.same(invoice.get("merchantId"), server.merchant(req).get("id"))) {
            Map<String, Object> parcel = new LinkedHashMap<>();
            parcel.put("expressName", invoice.get("expressCompany"));
            parcel.put("expressNum", invoice.get("expressNo"));
            return ok(List.of(parcel));
        }
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        return ok(copies(rowsOf("orderExpress", o.get("orderDetailsId"))));
    }

    // ---- pay a draft, cancel it

    /** An unused 抵扣券 of the merchant (or its main account) for this kind of order and industry. */
    private boolean usable(Map<String, Object> m, Map<String, Object> c, String orderType, String industryIds) {
        String industries = text(c.get("industryIds"));
        boolean industry = industries.isEmpty() || industryIds == null
                || Arrays.asList(industries.split(",")).stream().anyMatch(Arrays.asList(industryIds.split(","))::contains);
        return Store.same(c.get("merchantId"), payer(m).get("id")) && num(c.get("status")) == 0 && num(c.get("type")) != 2
                && (text(c.get("orderType")).isEmpty() || text(c.get("orderType")).equals(text(orderType))) && industry;
    }

    /** Whether a platform offer is one for service orders that this total reaches. */
    private static boolean reaches(Map<String, Object> offer, long total) {
        return num(offer.get("orderType")) == OrderRoutes.SERVICE && num(offer.get("full")) <= total;
    }

    /** query orderDetailsId; CommentBean<List<ManjianBean>>: the platform offers the draft reaches, the best first. */
    private Object bestOffer(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        if (num(o.get("orderType")) == OrderRoutes.GOODS) {
            return ok(MallRoutes.draftOffers(server, o));   // a mall draft: the offers for goods
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> offer : store.table("discountOffers")) {
            if (reaches(offer, num(o.get("orderTotalFee")))) {
                out.add(new LinkedHashMap<>(offer));
            }
        }
        out.sort(Comparator.comparingLong((Map<String, Object> x) -> num(x.get("rebate"))).reversed());
        return ok(out);
    }

    /** form orderDetailsId, serviceCouponsId; CodeMsgModel. Pays the install draft with its pickup / delivery drafts. */
    private Object payWithRelated(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        List<Map<String, Object>> drafts = new ArrayList<>();
        drafts.add(o);
        for (Map<String, Object> take : store.table("orders")) {
            if (Store.same(take.get("installOrderId"), o.get("orderDetailsId")) && status(take) == DRAFT_BOX) {
                drafts.add(take);
            }
        }
        return publish(req, m, drafts);
    }

    private Object publish(Req req, Map<String, Object> m, List<Map<String, Object>> drafts) {
        Map<String, Object> main = drafts.get(0);
        if (status(main) != DRAFT_BOX) {
            throw new Fail(WRONG_STATE, "订单已支付");
        }
        long total = 0;
        for (Map<String, Object> d : drafts) {
            total += num(d.get("orderTotalFee"));
        }
        Map<String, Object> coupon = null;
        long discount = 0;
        if (!"false".equals(req.param("isNotDiscount"))) {
            String couponId = req.param("couponsId") != null ? req.param("couponsId") : req.param("serviceCouponsId");
            coupon = couponId == null || couponId.isEmpty() ? null : store.find("coupons", "id", couponId);
            if (coupon != null) {
                if (!usable(m, coupon, text(main.get("orderType")), text(main.get("serviceChildIndustry")))
                        || num(coupon.get("minCost")) > total) {
                    throw new Fail("0x00002694", "优惠券已失效");
                }
                discount = Math.min(total, num(coupon.get("amount")));
            }
        } else {
            for (Map<String, Object> offer : store.table("discountOffers")) {
                if (reaches(offer, num(main.get("orderTotalFee")))) {
                    discount = Math.max(discount, num(offer.get("rebate")));
                }
            }
        }
        pay(m, total - discount);
        if (coupon != null) {
            coupon.put("status", 1);
            Map<String, Object> line = costLine(main, COUPON_LINE, "优惠券抵扣", -discount);
            line.put("couponsId", text(coupon.get("id")));
            store.insert("orderCosts", line);
        } else if (discount > 0) {
            store.insert("orderCosts", costLine(main, "discount_offer", "平台满减", -discount));
        }
        for (Map<String, Object> d : drafts) {
            boolean first = d == main;
            d.put("orderPayFee", num(d.get("orderTotalFee")) - (first ? discount : 0));
            setStatus(d, num(d.get("orderType")) == OrderRoutes.TAKE ? WAIT_ORDERS : PUBLISHED);
        }
        return ok(null);
    }

    /** query orderDetailsId; CodeMsgModel. Revokes an unpaid draft. */
    private Object undo(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        if (status(o) != DRAFT_BOX) {
            throw new Fail(WRONG_STATE, "只能撤销待支付的订单");
        }
        setStatus(o, REVOKED);
        return ok(null);
    }

    // ---- acceptance, tip

    /** query id, remark; CodeMsgModel. Passes (completes the order) or rejects (back in service) the worker's application. */
    private Object accept(Req req, boolean pass) {
        Map<String, Object> o = order(req, require(req, "id"));
        String remark = require(req, "remark");
        if (status(o) != WAIT_ACCEPTANCE) {
            throw new Fail(WRONG_STATE, "订单不在待验收状态");
        }
        List<Map<String, Object>> applications = newestFirst(rowsOf("orderReviews", o.get("orderDetailsId")));
        if (!applications.isEmpty() && num(applications.get(0).get("status")) == 0) {
            applications.get(0).put("status", pass ? 1 : 2);
            applications.get(0).put("acceptanceRemark", remark);
        }
        setStatus(o, pass ? COMPLETED : IN_SERVICE);
        return ok(null);
    }

    /** query id, rewardPrice (yuan), remark; CodeMsgModel. Pays the tip from the service balance; it shows as a fee line. */
    private Object reward(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(req, require(req, "id"));
        long cents = Math.round(Double.parseDouble(require(req, "rewardPrice")) * 100);
        if (cents <= 0) {
            throw new Fail(BAD_REQUEST, "请选择打赏金额");
        }
        if (status(o) != COMPLETED) {
            throw new Fail(WRONG_STATE, "订单完成后才能打赏");
        }
        pay(m, cents);
        Map<String, Object> tip = Store.row();
        tip.put("orderDetailsId", o.get("orderDetailsId"));
        tip.put("workerName", o.get("workerName"));
        tip.put("amount", cents);
        tip.put("remark", text(req.param("remark")));
        tip.put("gmtCreated", System.currentTimeMillis());
        store.insert("workerRewards", tip);
        store.insert("orderCosts", costLine(o, REWARD_LINE, "打赏师傅", cents));
        return ok(null);
    }

    // ---- share, sheet, manuscripts, messages

    /** query orderDetailsId, type; CodeMsgModel: content = the code of the order's share page. */
    private Object share(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        Map<String, Object> shared = store.find("orderShares", "orderDetailsId", o.get("orderDetailsId"));
        if (shared == null) {
            shared = Store.row();
            shared.put("orderDetailsId", o.get("orderDetailsId"));
            shared.put("code", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
            shared.put("type", text(req.param("type")));
            store.insert("orderShares", shared);
        }
        return okContent(shared.get("code"));
    }

    /** H5 host, query code: the shared order's page (no phone numbers). */
    private Object sharedPage(Req req) {
        Map<String, Object> shared = store.find("orderShares", "code", text(req.param("code")));
        Map<String, Object> o = shared == null ? null : store.find("orders", "orderDetailsId", shared.get("orderDetailsId"));
        if (o == null) {
            return BackendServer.notFound(req);
        }
        Map<String, Object> bean = orders.listed(o);
        return html("订单分享", "<p>订单编号：" + escape(text(o.get("orderNum"))) + "</p><p>"
                + escape(text(o.get("serviceIndustryName"))) + " " + escape(text(o.get("projectSimple"))) + "</p><p>"
                + escape(text(bean.get("address"))) + "</p>");
    }

    /**
     * query orderDetailsId; FileModel: excelUrl = the measurement sheet of a completed measure
     * order (CSV of its measures), made now and served back at that address.
     */
    private Object measureSheet(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        if (status(o) != COMPLETED) {
            throw new Fail(WRONG_STATE, "测量完成后才能下载测量表格");
        }
        StringBuilder csv = new StringBuilder("\uFEFF订单编号,房间,产品,宽(mm),高(mm),备注\n");
        for (Map<String, Object> r : rowsOf("measures", o.get("orderDetailsId"))) {
            csv.append(text(o.get("orderNum"))).append(',').append(text(r.get("measureName"))).append(',')
                    .append(text(r.get("categoryName"))).append(',').append(text(r.get("width"))).append(',')
                    .append(text(r.get("height"))).append(',').append(text(r.get("remark")).replace(',', '，')).append('\n');
        }
        String key = "excel/" + text(o.get("orderNum")) + ".csv";
        store.files.put(key, csv.toString().getBytes(StandardCharsets.UTF_8));
        store.fileTypes.put(key, "text/csv;charset=UTF-8");
        Map<String, Object> bean = Store.row();
        bean.put("excelUrl", server.getBaseUrl() + key);
        return ok(bean);
    }

    /** query orderDetailsId; MeasureHandModel: the manuscripts, each img a comma list of picture addresses. */
    private Object manuscripts(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rowsOf("measureManuscripts", o.get("orderDetailsId"))) {
            Map<String, Object> bean = Store.row();
            bean.put("img", server.urls(row.get("img")));
            out.add(bean);
        }
        return ok(out);
    }

    /** Each picture key of the manuscripts and of the heat-set pieces' QC photos gets a plain PNG, served back by FileRoutes. */
    private void drawPictures() {
        List<String> keys = new ArrayList<>();
        for (Map<String, Object> row : store.table("measureManuscripts")) {
            keys.addAll(Arrays.asList(text(row.get("img")).split(",")));
        }
        for (Map<String, Object> o : store.table("heatSetOrders")) {
            if (o.get("pieceList") instanceof List) {
                for (Object piece : (List<?>) o.get("pieceList")) {
                    keys.addAll(Arrays.asList(text(((Map<?, ?>) piece).get("finishedQcImgs")).split(",")));
                }
            }
        }
        for (String key : keys) {
            if (key.trim().isEmpty()) {
                continue;
            }
            BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.DARK_GRAY);
            g.drawRect(40, 60, 220, 280);
            g.dispose();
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

    /** path: order id; CommentBean<List<LeaveMessageBean>>: the messages about the order. */
    private Object reminds(Req req) {
        Map<String, Object> o = order(req, req.rest);
        return ok(copies(rowsOf("orderReminds", o.get("orderDetailsId"))));
    }

    /** query id, remark; CodeMsgModel. The merchant's message to the platform about the order. */
    private Object addRemind(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(req, require(req, "id"));
        Map<String, Object> msg = Store.row();
        msg.put("orderDetailsId", o.get("orderDetailsId"));
        msg.put("realName", m.get("userName"));
        msg.put("role", ROLE_MERCHANT);
        msg.put("remark", require(req, "remark"));
        msg.put("gmtCreated", System.currentTimeMillis());
        store.insert("orderReminds", msg);
        return ok(null);
    }

    // ---- pickup / delivery

    /**
     * query orderDetailsId, type (AbkEnums.OrderListTypeEnum: 1 the pickup / delivery orders of an
     * install order, 2 / 3 the pickup / delivery orders beside a pickup / delivery order, 4 its
     * install order); CommentBean<OrderBean>: context {list}, drafts included.
     */
    private Object related(Req req) {
        Map<String, Object> o = order(req, require(req, "orderDetailsId"));
        int type = BackendServer.intParam(req, "type", 1);
        Object install = type == 1 ? o.get("orderDetailsId") : o.get("installOrderId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> other : store.table("orders")) {
            boolean take = Store.same(other.get("installOrderId"), install) && install != null && !text(install).isEmpty();
            boolean match = type == 1 ? take
                    : type == 2 ? take && num(other.get("serviceChildType")) == TAKE
                    : type == 3 ? take && num(other.get("serviceChildType")) == SEND
                    : type == 4 && Store.same(other.get("orderDetailsId"), install) && install != null;
            if (match) {
                rows.add(orders.listed(other));
            }
        }
        Map<String, Object> bean = Store.row();
        bean.put("list", newestFirst(rows));
        return ok(bean);
    }

    /** path: order id; CommentBean<OrderBean>: fullOrderVO = the pickup / delivery order, its driver's car and position. */
    private Object takeOrder(Req req) {
        Map<String, Object> o = order(req, req.rest);
        Map<String, Object> bean = Store.row();
        bean.put("fullOrderVO", detail(o));
        if (!text(o.get("carPlateNum")).isEmpty()) {
            Map<String, Object> car = Store.row();
            car.put("carPlateNum", o.get("carPlateNum"));
            bean.put("userCar", car);
        }
        if (o.get("driverLat") != null) {
            Map<String, Object> route = Store.row();
            route.put("latitude", o.get("driverLat"));
            route.put("longitude", o.get("driverLng"));
            bean.put("userMovementRoute", route);
        }
        return ok(bean);
    }

    /** query id, remark; CodeMsgModel. Cancels a pickup / delivery order no driver took yet and refunds it. */
    private Object revokeTake(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(req, require(req, "id"));
        String remark = require(req, "remark");
        if (status(o) != WAIT_ORDERS) {
            throw new Fail(WRONG_STATE, "司机已接单，不能取消");
        }
        refund(m, num(o.get("orderPayFee")));
        o.put("freezeRemark", remark);
        setStatus(o, REVOKED);
        return ok(null);
    }

    // ---- sub-accounts, search

    /** path: the kind of orders asked about; UserModel: context {list} = the merchant's sub-accounts. */
    private Object subAccounts(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sub : store.table("merchants")) {
            if (num(sub.get("masterUserId")) == num(m.get("userId")) && num(m.get("userId")) > 0) {
                Map<String, Object> bean = Store.row();
                bean.put("id", sub.get("id"));
                bean.put("userId", sub.get("userId"));
                bean.put("userName", sub.get("userName"));
                bean.put("userPhone", sub.get("phone"));
                list.add(bean);
            }
        }
        Map<String, Object> bean = Store.row();
        bean.put("list", list);
        return ok(bean);
    }

    private static final List<String> SEARCHED = Arrays.asList("orderNum", "contactName", "contactPhone",
            "contactAddress", "projectSimple", "serviceIndustryName", "goodsName");

    /** query pageNo, pageSize, filter; CommentBean<OrderBean>: {list, ...} of every kind of order whose text holds the filter. */
    private Object search(Req req) {
        Map<String, Object> m = server.merchant(req);
        String filter = require(req, "filter").trim();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.table("orders")) {
            if (!owns(m, num(o.get("userId")))) {
                continue;
            }
            for (String field : SEARCHED) {
                if (text(o.get(field)).contains(filter)) {
                    rows.add(orders.listed(o));
                    break;
                }
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    // ---- heat-set orders

    private Map<String, Object> heatSet(Map<String, Object> m, String id) {
        Map<String, Object> o = store.find("heatSetOrders", "id", text(id));
        if (o == null || !owns(m, num(o.get("userId")))) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private static String heatSetStatusName(int status) {
        switch (status) {
            case 20: return "待取件";
            case 30: return "加工中";
            case 35: return "配送中";
            case 40: return "已完成";
            case 50: return "已撤销";
            default: return "";
        }
    }

    /** query id; CommentBean<IqcOrderBean>: the order with its pieces (pieceList). */
    private Object heatSetOrder(Req req) {
        Map<String, Object> o = heatSet(server.merchant(req), require(req, "id"));
        Map<String, Object> bean = new LinkedHashMap<>(o);
        bean.put("orderStatusName", heatSetStatusName((int) num(o.get("orderStatus"))));
        bean.remove("records");
        List<Map<String, Object>> pieces = new ArrayList<>();
        if (o.get("pieceList") instanceof List) {
            for (Object p : (List<?>) o.get("pieceList")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> piece = new LinkedHashMap<>((Map<String, Object>) p);
                piece.put("finishedQcImgs", server.urls(piece.get("finishedQcImgs")));
                pieces.add(piece);
            }
        }
        bean.put("pieceList", pieces);
        return ok(bean);
    }

    /** form heatSetId, remark; CodeMsgModel. Revokes an order still waiting for pickup and refunds what was paid. */
    private Object revokeHeatSet(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = heatSet(m, require(req, "heatSetId"));
        String remark = require(req, "remark");
        if (num(o.get("orderStatus")) != 20) {
            throw new Fail(WRONG_STATE, "已取件的订单不能撤销");
        }
        refund(m, Math.round(Double.parseDouble(text(o.get("orderPayFee")).isEmpty() ? "0" : text(o.get("orderPayFee"))) * 100));
        o.put("orderStatus", 50);
        o.put("revokeRemark", remark);
        o.put("gmtModified", System.currentTimeMillis());
        return ok(null);
    }

    /** The heat-set pages of the wechat H5 host (Config.applyForCom, ...) and the records each lists. */
    private static final Map<String, String[]> HEAT_SET_PAGES = new LinkedHashMap<>();

    static {
        HEAT_SET_PAGES.put("applyForCom", new String[] {"申请赔偿", "claim"});
        HEAT_SET_PAGES.put("applyAfterSales", new String[] {"申请售后", "afterSale"});
        HEAT_SET_PAGES.put("saleRecord", new String[] {"售后记录", "afterSale"});
        HEAT_SET_PAGES.put("compensationRecord", new String[] {"理赔记录", "claim"});
    }

    /**
     * wechat H5 host, query token, orderDetailsId, navHeight: a heat-set order's page, listing its
     * records of that kind (the order row's "records": {kind, remark, statusName, gmtCreated}).
     */
    private Object heatSetPage(Req req, String page) {
        String token = text(req.param("token"));
        Long merchantId = store.sessions.get(token);
        Map<String, Object> m = merchantId == null ? null : store.find("merchants", "id", merchantId);
        Map<String, Object> o = m == null ? null : store.find("heatSetOrders", "id", text(req.param("orderDetailsId")));
        if (o == null || !owns(m, num(o.get("userId")))) {
            return html("加工订单", "<p>登录已失效或订单不存在</p>");
        }
        String[] kind = HEAT_SET_PAGES.get(page);
        StringBuilder body = new StringBuilder("<p>订单编号：" + escape(text(o.get("orderNum"))) + "</p>");
        if (o.get("records") instanceof List) {
            for (Object r : (List<?>) o.get("records")) {
                Map<?, ?> rec = (Map<?, ?>) r;
                if (kind[1].equals(rec.get("kind"))) {
                    body.append("<p>").append(escape(text(rec.get("statusName")))).append(" ")
                            .append(escape(text(rec.get("remark")))).append("</p>");
                }
            }
        }
        return html(kind[0], body.toString());
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        return new Reply(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
