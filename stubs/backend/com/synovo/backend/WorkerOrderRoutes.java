/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * orders the merchant gives to one of its own bound workers from the old order form
 * ("我的师傅"). Such an order goes straight to that worker (orderType 2, orderFlowStatus 5: the worker
 * is to confirm it); the merchant settles the agreed price (serviceCost, cents) with the worker
 * and pays the platform nothing, so nothing is charged here.
 */
package com.synovo.backend;

import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.require;

final class WorkerOrderRoutes {

    static final int WORKER = 2;          // AbkEnums.OrderTypeEnum
    static final int INSTALL = 4;         // AbkEnums.MeasureTypeEnum
    static final int WAIT_CONFIRMED = 5;  // AbkEnums.OrderFlowStatusEnum

    private final BackendServer server;
    private final Store store;

    private WorkerOrderRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        WorkerOrderRoutes w = new WorkerOrderRoutes(s);
        s.route("PUT v1/order/service/addInstallSelfWorkerServiceOrder", req -> w.add(req, true));
        s.route("PUT v1/order/service/addMeasureSelfWorkerServiceOrder", req -> w.add(req, false));
    }

    /**
     * form contactName, contactPhone, contactAddressProvince/City/County, contactAddress,
     * industryId, serviceType, serviceTypeName, serviceIndustryName, remark, workerMerchantId,
     * serviceCost (cents, optional), orderImgs; install: product (the goods, OrderGoodsBean JSON);
     * measure: measureType, serviceChildType. CodeMsgModel: content = the new order's id.
     */
    @SuppressWarnings("unchecked")
    private Object add(Req req, boolean install) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> worker = boundWorker(m, require(req, "workerMerchantId"));
        String projectSimple = text(req.param("serviceTypeName"));
        if (install) {
            Object goods = Json.parse(require(req, "product"));
            if (!(goods instanceof List) || ((List<Object>) goods).isEmpty()) {
                throw new Fail(BackendServer.BAD_REQUEST, "请添加安装商品");
            }
            StringBuilder names = new StringBuilder();
            for (Object g : (List<Object>) goods) {
                Map<String, Object> item = (Map<String, Object>) g;
                names.append(names.length() > 0 ? "，" : "").append(text(item.get("goodsName"))).append(" ×").append(Math.max(1, num(item.get("number"))));
            }
            projectSimple = names.toString();
        }
        long now = System.currentTimeMillis();
        String id = String.valueOf(store.nextId());
        Map<String, Object> o = Store.row();
        o.put("orderDetailsId", id);
        o.put("orderNum", "SW" + id);
        o.put("merchantId", m.get("id"));
        o.put("userId", m.get("userId"));
        o.put("orderType", WORKER);
        o.put("orderBusinessType", 1);
        o.put("serviceChildType", install ? INSTALL : (int) num(require(req, "serviceChildType")));
        if (!install) {
            o.put("measureType", (int) num(req.param("measureType")));
        }
        o.put("serviceChildIndustry", require(req, "industryId"));
        o.put("serviceIndustryName", text(req.param("serviceIndustryName")));
        o.put("serviceType", text(req.param("serviceType")));
        o.put("projectSimple", projectSimple);
        if (install) {
            o.put("product", req.param("product"));
        }
        o.put("orderFlowStatus", WAIT_CONFIRMED);
        o.put("orderExceptionStatus", 0);
        o.put("contactName", require(req, "contactName"));
        o.put("contactPhone", require(req, "contactPhone"));
        o.put("contactAddressProvince", require(req, "contactAddressProvince"));
        o.put("contactAddressCity", require(req, "contactAddressCity"));
        o.put("contactAddressCounty", text(req.param("contactAddressCounty")));
        o.put("contactAddress", require(req, "contactAddress"));
        o.put("remark", text(req.param("remark")));
        o.put("orderImgs", text(req.param("orderImgs")));
        o.put("orderTotalFee", num(req.param("serviceCost")));
        o.put("orderPayFee", 0);
        o.put("workerUserId", worker.get("userId"));
        o.put("workerName", worker.get("realName"));
        o.put("workerPhone", worker.get("phone"));
        o.put("gmtCreated", now);
        store.table("orders").add(o);
        return okContent(id);
    }

    /** The worker (workerUsers row) of that worker id who is bound to the merchant. */
    private Map<String, Object> boundWorker(Map<String, Object> m, String workerId) {
        Map<String, Object> w = store.find("workerUsers", "workerId", workerId);
        if (w != null) {
            for (Map<String, Object> b : store.table("workerBindings")) {
                if (Store.same(b.get("merchantId"), m.get("id")) && Store.same(b.get("workerUserId"), w.get("userId"))) {
                    return w;
                }
            }
        }
        throw new Fail(BackendServer.BAD_REQUEST, "请选择师傅");
    }
}
