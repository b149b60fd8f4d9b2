/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * what the merchant asks for on an existing order: urging, claims, complaints and
 * after-sale requests, a second visit (a new order of business type 3 with its fee), extra costs
 * paid from the balance, rating the worker and revoking a mall order awaiting confirmation.
 * OrderDetailRoutes lists the after-sale requests and second visits kept here.
 * Tables: "orderApplies" (claims and after-sale requests: AfterSaleBean fields plus
 * orderDetailsId, merchantId, kind "claim" / "afterSale"), "complaints", "againVisits"
 * (AfterSaleBean fields of a second visit: id = the new order, plus orderDetailsId and reasonId),
 * "orderCosts" (OrderServiceCost fields plus orderDetailsId, remark, style) and "appraisals". The
 * minimum second-visit fee is the configuration "again_service_cost" (table "configurations"), in
 * yuan as ConfigKeyBean.minCost carries it; all other money in cents.
 */
package com.synovo.backend;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BALANCE_TOO_LOW;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class OrderHelpRoutes {

    /** The order's state does not allow what was asked. */
    static final String WRONG_STATE = "0x00030001";

    static final int DRAFT_BOX = 1;      // AbkEnums.OrderFlowStatusEnum
    static final int WAIT_CONFIRMED = 5;
    static final int IN_SERVICE = 7;
    static final int COMPLETED = 10;
    static final int REVOKED = 11;
    static final int AFTER = 2;          // AbkEnums.OrderBusinessTypeEnum
    static final int AGAIN = 3;

    private final BackendServer server;
    private final Store store;

    private OrderHelpRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        OrderHelpRoutes h = new OrderHelpRoutes(s);
        s.route("POST v1/order/hurry/reminder", h::hurry);
        s.route("GET v1/order/apply/service/payment/applyPaymentExplain/*", req -> h.applies(req, "claim"));
        s.route("POST v1/order/apply/service/payment/applyForClaims", req -> h.apply(req, "claim"));
        s.route("POST v1/order/goods/applyPayment", req -> h.apply(req, "claim"));
        s.route("POST v1/order/apply/service/payment/applyAfterService", req -> h.apply(req, "afterSale"));
        s.route("POST v1/order/complain/insertComplaints", h::complain);
        s.route("GET v1/user/merchant/queryMinAgainCost", h::minAgainCost);
        s.route("POST v1/order/service/againService", h::againService);
        s.route("POST v1/order/service/serviceAppendOrderPrice", h::appendCost);
        s.route("POST v1/worker/appraise/merchantAppraise", h::appraise);
        s.route("POST v1/order/acceptance/pcGoodsOrderRevoked", h::revoke);
    }

    /** The merchant's own order by orderDetailsId; any other fails as not found. */
    private Map<String, Object> order(Map<String, Object> m, String id) {
        Map<String, Object> o = store.find("orders", "orderDetailsId", id);
        if (o == null || !Store.same(o.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "订单不存在");
        }
        return o;
    }

    private static int status(Map<String, Object> o) {
        return (int) num(o.get("orderFlowStatus"));
    }

    // ---- urge, claims, after-sale, complaints

    /** query orderDetailsId; CodeMsgModel. Marks a mall order not yet completed as urged. */
    private Object hurry(Req req) {
        Map<String, Object> o = order(server.merchant(req), require(req, "orderDetailsId"));
        if (num(o.get("orderType")) != OrderRoutes.GOODS || status(o) == COMPLETED || status(o) == REVOKED) {
            throw new Fail(WRONG_STATE, "该订单不能催单");
        }
        o.put("reminder", true);
        o.put("hurryTime", System.currentTimeMillis());
        return ok(null);
    }

    /**
     * path: order id; CommentBean<List<AfterSaleBean>>: the order's claims, newest first (its
     * after-sale requests are OrderDetailRoutes' to list).
     */
    private Object applies(Req req, String kind) {
        Map<String, Object> o = order(server.merchant(req), req.rest);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> a : store.table("orderApplies")) {
            if (kind.equals(a.get("kind")) && Store.same(a.get("orderDetailsId"), o.get("orderDetailsId"))) {
                rows.add(afterSaleBean(a));
            }
        }
        return ok(newestFirst(rows));
    }

    /**
     * form id, remark, imgs (the uploaded photos, comma list); CodeMsgModel. A new request waits
     * for handling (handleStatus 0); while one waits, no other of its kind is taken.
     */
    private Object apply(Req req, String kind) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "id"));
        String remark = require(req, "remark");
        for (Map<String, Object> a : store.table("orderApplies")) {
            if (kind.equals(a.get("kind")) && Store.same(a.get("orderDetailsId"), o.get("orderDetailsId"))
                    && num(a.get("handleStatus")) == 0) {
                throw new Fail(WRONG_STATE, "claim".equals(kind) ? "您当前有未处理完的申请理赔" : "您当前有未处理完的售后申请");
            }
        }
        if ("afterSale".equals(kind) && status(o) != COMPLETED) {
            throw new Fail(WRONG_STATE, "订单完成后才能申请售后");
        }
        Map<String, Object> a = Store.row();
        a.put("id", String.valueOf(store.nextId()));
        a.put("kind", kind);
        a.put("orderDetailsId", o.get("orderDetailsId"));
        a.put("merchantId", m.get("id"));
        a.put("remark", remark);
        a.put("imgs", text(req.param("imgs")));
        a.put("handleStatus", 0);
        a.put("handleStatusName", "待处理");
        a.put("applyDetailsId", "0");
        a.put("gmtCreated", System.currentTimeMillis());
        store.insert("orderApplies", a);
        return ok(null);
    }

    private static Map<String, Object> afterSaleBean(Map<String, Object> a) {
        Map<String, Object> bean = new LinkedHashMap<>();
        for (String k : Arrays.asList("id", "applyDetailsId", "handleStatus", "handleStatusName", "remark", "comment", "imgs", "gmtCreated")) {
            if (a.containsKey(k)) {
                bean.put(k, a.get(k));
            }
        }
        return bean;
    }

    /** form id, remark, imgs, orderType; CodeMsgModel. */
    private Object complain(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "id"));
        Map<String, Object> c = Store.row();
        c.put("orderDetailsId", o.get("orderDetailsId"));
        c.put("merchantId", m.get("id"));
        c.put("orderType", (int) num(req.param("orderType")));
        c.put("remark", require(req, "remark"));
        c.put("imgs", text(req.param("imgs")));
        c.put("gmtCreated", System.currentTimeMillis());
        store.insert("complaints", c);
        return ok(null);
    }

    // ---- second visit

    /** The configured minimum fee of a second visit, in yuan. */
    private int againCostYuan() {
        Map<String, Object> c = store.find("configurations", "configKey", "again_service_cost");
        return c == null ? 0 : Integer.parseInt(text(c.get("configValue")));
    }

    /** query serviceChildIndustry, merchantId; CommentBean<ConfigKeyBean>: minCost in yuan. */
    private Object minAgainCost(Req req) {
        server.merchant(req);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("configKey", "again_service_cost");
        bean.put("minCost", againCostYuan());
        return ok(bean);
    }

    /**
     * form id, remark, reasonId, type, typeName, orderUrgent, isPickUp, ... ; CodeMsgModel.
     * A completed or in-service order that is itself no second visit or after-sale order gets a
     * second-visit order (business type 3, awaiting payment of the minimum fee) and a record.
     */
    private Object againService(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "id"));
        Map<String, Object> reason = store.find("tags", "id", require(req, "reasonId"));
        int business = (int) num(o.get("orderBusinessType"));
        if ((status(o) != COMPLETED && status(o) != IN_SERVICE) || business == AGAIN || business == AFTER) {
            throw new Fail(WRONG_STATE, "该订单不能申请二次上门");
        }
        String remark = text(req.param("remark"));
        long now = System.currentTimeMillis();
        Map<String, Object> again = new LinkedHashMap<>(o);
        String againId = String.valueOf(store.nextId());
        again.put("orderDetailsId", againId);
        again.put("orderNum", "SA" + againId);
        again.put("initialId", o.get("orderDetailsId"));
        again.put("orderBusinessType", AGAIN);
        again.put("orderFlowStatus", DRAFT_BOX);
        again.put("orderUrgent", (int) num(req.param("orderUrgent")));
        again.put("orderTotalFee", againCostYuan() * 100);
        again.put("orderPayFee", againCostYuan() * 100);
        again.put("againRemark", remark);
        again.put("gmtCreated", now);
        again.remove("statusTime");
        again.remove("reminder");
        again.remove("evaluation");
        store.table("orders").add(again);

        Map<String, Object> r = Store.row();
        r.put("id", againId);
        r.put("orderDetailsId", o.get("orderDetailsId"));
        r.put("reasonId", require(req, "reasonId"));
        String reasonName = reason == null ? "" : text(reason.get("name"));
        r.put("comment", remark.isEmpty() ? reasonName : reasonName + " " + remark);
        r.put("gmtCreated", now);
        store.table("againVisits").add(r);
        return ok(null);
    }

    // ---- extra cost, rating, revoking

    /**
     * form id, type, typeName, remark, style, cost (yuan as typed); CodeMsgModel. The cost is paid
     * from the merchant's service account (serviceBalance, cents; a bill of WalletRoutes' "bills")
     * and added to the order; a balance short of it refuses.
     */
    private Object appendCost(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "id"));
        if (status(o) == REVOKED || status(o) == DRAFT_BOX) {
            throw new Fail(WRONG_STATE, "该订单不能追加费用");
        }
        if (num(require(req, "type")) == 0) {
            throw new Fail(BackendServer.BAD_REQUEST, "请选择追加类型");
        }
        int cents;
        try {
            cents = new BigDecimal(require(req, "cost").trim()).movePointRight(2).intValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(BackendServer.BAD_REQUEST, "追加费用格式不正确");
        }
        if (cents <= 0) {
            throw new Fail(BackendServer.BAD_REQUEST, "追加费用须大于 0");
        }
        long balance = num(m.get("serviceBalance"));
        if (balance < cents) {
            throw new Fail(BALANCE_TOO_LOW, "账户余额不足，请充值后再追加");
        }
        m.put("serviceBalance", balance - cents);
        Map<String, Object> bill = Store.row();
        bill.put("merchantId", m.get("id"));
        bill.put("booksType", 1);
        bill.put("classifyName", "追加费用");
        bill.put("orderNum", text(o.get("orderNum")));
        bill.put("cost", -cents);
        bill.put("gmtCreated", System.currentTimeMillis());
        store.insert("bills", bill);
        Map<String, Object> c = Store.row();
        c.put("orderDetailsId", o.get("orderDetailsId"));
        c.put("type", require(req, "type"));
        c.put("typeName", text(req.param("typeName")));
        c.put("cost", cents);
        c.put("subCost", 0);
        c.put("remark", require(req, "remark"));
        c.put("style", (int) num(req.param("style")));
        c.put("gmtCreated", System.currentTimeMillis());
        store.insert("orderCosts", c);
        o.put("orderTotalFee", num(o.get("orderTotalFee")) + cents);
        o.put("orderPayFee", num(o.get("orderPayFee")) + cents);
        return ok(null);
    }

    /** form id, star (1-5), context, imgs; CodeMsgModel. A completed order is rated once. */
    private Object appraise(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> o = order(m, require(req, "id"));
        int star = (int) num(require(req, "star"));
        if (star < 1 || star > 5) {
            throw new Fail(BackendServer.BAD_REQUEST, "请选择服务评价");
        }
        if (status(o) != COMPLETED || Boolean.TRUE.equals(o.get("evaluation"))) {
            throw new Fail(WRONG_STATE, "该订单不能评价");
        }
        Map<String, Object> a = Store.row();
        a.put("orderDetailsId", o.get("orderDetailsId"));
        a.put("merchantId", m.get("id"));
        a.put("workerName", o.get("workerName"));
        a.put("star", star);
        a.put("context", text(req.param("context")));
        a.put("imgs", text(req.param("imgs")));
        a.put("gmtCreated", System.currentTimeMillis());
        store.insert("appraisals", a);
        o.put("evaluation", true);
        return ok(null);
    }

    /** form id, reasonId, typeName, remark; CodeMsgModel. Only a mall order awaiting confirmation is revoked. */
    private Object revoke(Req req) {
        Map<String, Object> o = order(server.merchant(req), require(req, "id"));
        require(req, "reasonId");
        if (num(o.get("orderType")) != OrderRoutes.GOODS || status(o) != WAIT_CONFIRMED) {
            throw new Fail(WRONG_STATE, "该订单不能撤销");
        }
        o.put("orderFlowStatus", REVOKED);
        o.put("statusTime", System.currentTimeMillis());
        o.put("revokeReason", text(req.param("typeName")));
        o.put("revokeRemark", text(req.param("remark")));
        return ok(null);
    }
}
