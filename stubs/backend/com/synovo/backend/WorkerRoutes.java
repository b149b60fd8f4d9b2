/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the merchant's own workers (WorkerListActivity): the bound workers, finding a worker by phone,
 * binding one. Table "workerUsers": worker accounts (userId, workerId = the id an order names,
 * realName, phone, picture, fullAddress, industryName); table "workerBindings": merchantId,
 * workerUserId, remark.
 */
package com.synovo.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class WorkerRoutes {

    static final String ALREADY_BOUND = "0x00040001";

    private final BackendServer server;
    private final Store store;

    private WorkerRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        WorkerRoutes w = new WorkerRoutes(s);
        s.route("GET v1/user/worker/bind/merchant/listWorker", w::list);
        s.route("GET v1/user/worker/findUserWorker", w::find);
        s.route("POST v1/user/worker/bind/merchant/bind", w::bind);
    }

    /** WorkerMerchantModel: the merchant's bound workers in binding order. */
    private Object list(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.table("workerBindings")) {
            Map<String, Object> w = store.find("workerUsers", "userId", b.get("workerUserId"));
            if (w == null || !Store.same(b.get("merchantId"), m.get("id"))) {
                continue;
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("workerUserId", w.get("userId"));
            bean.put("workerRealName", text(w.get("realName")));
            bean.put("workerPicture", text(w.get("picture")));
            bean.put("workerMerchantId", w.get("workerId"));
            bean.put("workerMerchantRemark", text(b.get("remark")));
            bean.put("workerFullAddress", text(w.get("fullAddress")));
            bean.put("workerPhone", text(w.get("phone")));
            bean.put("workerIndustryName", text(w.get("industryName")));
            out.add(bean);
        }
        return ok(out);
    }

    /** query phone; UserModel: the worker of that phone, no context when there is none. */
    private Object find(Req req) {
        server.merchant(req);
        Map<String, Object> w = store.find("workerUsers", "phone", require(req, "phone"));
        if (w == null) {
            return ok(null);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("userId", w.get("userId"));
        bean.put("realName", text(w.get("realName")));
        bean.put("userPhone", text(w.get("phone")));
        return ok(bean);
    }

    /** query workerUserId; CodeMsgModel. */
    private Object bind(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> w = store.find("workerUsers", "userId", require(req, "workerUserId"));
        if (w == null) {
            throw new Fail(NOT_FOUND, "工人不存在");
        }
        for (Map<String, Object> b : store.table("workerBindings")) {
            if (Store.same(b.get("merchantId"), m.get("id")) && Store.same(b.get("workerUserId"), w.get("userId"))) {
                throw new Fail(ALREADY_BOUND, "该工人已绑定");
            }
        }
        Map<String, Object> b = Store.row();
        b.put("merchantId", m.get("id"));
        b.put("workerUserId", w.get("userId"));
        b.put("remark", "");
        store.table("workerBindings").add(b);
        return ok(null);
    }
}
