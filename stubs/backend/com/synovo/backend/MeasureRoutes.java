/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the merchant's own measurement tasks and their records. A task is an order of
 * table "orders" (OrderModel.OrderBean fields, selfMeasure true, orderFlowStatus 7: the merchant
 * measures it; OrderDetailRoutes shows it as any order), measureCount kept with its records.
 * Records live in table "measures" (MeasureModel.MeasureBean fields as the app sends them, the
 * second layer under measureSon).
 * Also the products that can be measured ("measureProducts": ProductBean fields), the width and
 * height remarks per window ("measureRemarkTags") and the measurement sheet, a CSV file served
 * back like an upload.
 */
package com.synovo.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class MeasureRoutes {

    static final int IN_SERVICE = 7; // AbkEnums.OrderFlowStatusEnum

    private final BackendServer server;
    private final Store store;

    private MeasureRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        MeasureRoutes r = new MeasureRoutes(s);
        s.route("GET v1/order/service/pageMeasureOrder", r::tasks);
        s.route("PUT v1/order/service/addMeasureOrder", r::addTask);
        s.route("DELETE v1/order/service/remove/*", r::removeTask);
        s.route("GET v1/order/measure/exportExcel", r::sheet);
        s.route("GET v1/global/industry/skill/queryMeasureProduct", req -> ok(r.store.table("measureProducts")));
        s.route("GET v1/global/tag/queryMeasureWidthAndHeightRemark", r::remarkTags);
        s.route("PUT v1/order/measure/add", r::add);
        s.route("POST v1/order/measure/edit", r::edit);
        s.route("DELETE v1/order/measure/remove/*", r::remove);
        s.route("GET v1/order/measure/listByHireWorker", r::records);
        s.route("GET v1/order/measure/listByOrderDetailsIs", r::records);
        s.route("GET v1/order/measure/details", r::detail);
    }

    // ---- tasks

    private List<Map<String, Object>> tasksOf(Map<String, Object> m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : store.table("orders")) {
            if (Boolean.TRUE.equals(o.get("selfMeasure")) && Store.same(o.get("merchantId"), m.get("id"))) {
                rows.add(o);
            }
        }
        return rows;
    }

    /** The merchant's own task by id; any other fails as not found. */
    private Map<String, Object> task(Map<String, Object> m, String id) {
        for (Map<String, Object> o : tasksOf(m)) {
            if (Store.same(o.get("orderDetailsId"), id)) {
                return o;
            }
        }
        throw new Fail(NOT_FOUND, "测量任务不存在");
    }

    /** OrderModel: context {list, total, pageNo, pageSize} of the merchant's tasks, newest first. */
    private Object tasks(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : tasksOf(server.merchant(req))) {
            rows.add(new LinkedHashMap<>(o));
        }
        return ok(page(req, newestFirst(rows)));
    }

    /**
     * form contactName, contactPhone, contactAddressProvince/City/County, contactAddress,
     * measureType, serviceChildType, remark, orderImgs; CodeMsgModel: content = the new task's id.
     */
    private Object addTask(Req req) {
        Map<String, Object> m = server.merchant(req);
        int childType = (int) num(require(req, "serviceChildType"));
        if (childType < 1 || childType > 3) {
            throw new Fail(BackendServer.BAD_REQUEST, "测量类型不正确");
        }
        long now = System.currentTimeMillis();
        String id = String.valueOf(store.nextId());
        Map<String, Object> o = Store.row();
        o.put("orderDetailsId", id);
        o.put("orderNum", "MT" + id);
        o.put("merchantId", m.get("id"));
        o.put("userId", m.get("userId"));
        o.put("orderType", OrderRoutes.SERVICE);
        o.put("orderBusinessType", 1);
        o.put("selfMeasure", true);
        o.put("serviceChildType", childType);
        o.put("measureType", (int) num(req.param("measureType")));
        o.put("orderFlowStatus", IN_SERVICE);
        o.put("contactName", require(req, "contactName"));
        o.put("contactPhone", require(req, "contactPhone"));
        o.put("contactAddressProvince", require(req, "contactAddressProvince"));
        o.put("contactAddressCity", require(req, "contactAddressCity"));
        o.put("contactAddressCounty", text(req.param("contactAddressCounty")));
        o.put("contactAddress", require(req, "contactAddress"));
        String full = region(o.get("contactAddressProvince")) + region(o.get("contactAddressCity"))
                + region(o.get("contactAddressCounty")) + text(o.get("contactAddress"));
        o.put("address", full);
        o.put("fullAddress", full);
        o.put("remark", text(req.param("remark")));
        o.put("orderImgs", text(req.param("orderImgs")));
        o.put("measureCount", 0);
        o.put("gmtCreated", now);
        o.put("date", now);
        store.table("orders").add(o);
        return okContent(id);
    }

    private String region(Object code) {
        Map<String, Object> city = text(code).isEmpty() ? null : store.find("cities", "code", text(code));
        return city == null ? "" : text(city.get("name"));
    }

    /** path: task id; CodeMsgModel. Removes the task and its records. */
    private Object removeTask(Req req) {
        Map<String, Object> o = task(server.merchant(req), req.rest);
        store.table("orders").remove(o);
        store.table("measures").removeIf(r -> Store.same(r.get("orderDetailsId"), o.get("orderDetailsId")));
        return ok(null);
    }

    /**
     * query orderDetailsId, serviceChildType; FileModel: fileDomain + filePath = the task's sheet,
     * a CSV of its records made now and served back at that address.
     */
    private Object sheet(Req req) {
        Map<String, Object> o = task(server.merchant(req), require(req, "orderDetailsId"));
        List<Map<String, Object>> rows = recordsOf(text(o.get("orderDetailsId")));
        if (rows.isEmpty()) {
            throw new Fail(BackendServer.BAD_REQUEST, "请先添加测量数据");
        }
        StringBuilder csv = new StringBuilder("\uFEFF房间,窗户类型,产品,宽(mm),高(mm),宽度说明,高度说明,备注\n");
        for (Map<String, Object> r : rows) {
            csv.append(cell(r.get("measureName"))).append(',').append(cell(r.get("windowType"))).append(',')
                    .append(cell(r.get("categoryName"))).append(',').append(cell(r.get("width"))).append(',')
                    .append(cell(r.get("height"))).append(',').append(cell(r.get("widthTag"))).append(',')
                    .append(cell(r.get("heightTag"))).append(',').append(cell(r.get("remark"))).append('\n');
        }
        String key = "measure/sheet-" + o.get("orderDetailsId") + "-" + store.nextId() + ".csv";
        store.files.put(key, csv.toString().getBytes(StandardCharsets.UTF_8));
        store.fileTypes.put(key, "text/csv;charset=UTF-8");
        Map<String, Object> file = new LinkedHashMap<>();
        file.put("fileDomain", server.getBaseUrl());
        file.put("filePath", key);
        return ok(file);
    }

    private static String cell(Object v) {
        String s = text(v);
        return s.contains(",") || s.contains("\"") || s.contains("\n") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }

    /**
     * query code = measure_wh_{windowType}_{position}_{categoryId}_{curtainBox}_{plasterLine};
     * TagsModel: the remarks that fit, named with a two-character kind ("w-" width, "h-" height).
     * A remark row lists the window types, product ids, curtain box and plaster line it is
     * limited to; what it leaves out fits every case.
     */
    private Object remarkTags(Req req) {
        server.merchant(req);
        String[] p = require(req, "code").split("_");
        if (p.length != 7 || !"measure".equals(p[0]) || !"wh".equals(p[1])) {
            throw new Fail(BackendServer.BAD_REQUEST, "标签编码不正确");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : store.table("measureRemarkTags")) {
            if (text(t.get("position")).equals(p[3]) && fits(t.get("windowTypes"), p[2]) && fits(t.get("categoryIds"), p[4])
                    && fits(t.get("curtainBox"), p[5]) && fits(t.get("plasterLine"), p[6])) {
                Map<String, Object> tag = new LinkedHashMap<>();
                tag.put("id", t.get("id"));
                tag.put("name", t.get("name"));
                tag.put("code", req.param("code"));
                out.add(tag);
            }
        }
        return ok(out);
    }

    private static boolean fits(Object limits, String value) {
        String l = text(limits).trim();
        return l.isEmpty() || Arrays.asList(l.split(",")).contains(value);
    }

    // ---- records

    private List<Map<String, Object>> recordsOf(String orderId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : store.table("measures")) {
            if (Store.same(r.get("orderDetailsId"), orderId)) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** A record as sent: the form fields, the second layer parsed from "fullWallMeasure". */
    private static void copyRecord(Req req, Map<String, Object> into) {
        for (Map.Entry<String, String> e : req.form.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("fullWallMeasure") && !e.getKey().equals("gmtCreated")) {
                into.put(e.getKey(), e.getValue());
            }
        }
        String son = req.param("fullWallMeasure");
        if (son != null && !son.isEmpty()) {
            into.put("measureSon", Json.parse(son));
        }
    }

    /** form: the MeasureBean fields (CommonUtils.getMeasureMap), fullWallMeasure; CodeMsgModel: content = the record id. */
    private Object add(Req req) {
        Map<String, Object> o = task(server.merchant(req), require(req, "orderDetailsId"));
        if (num(require(req, "windowType")) < 1) {
            throw new Fail(BackendServer.BAD_REQUEST, "请选择窗户类型");
        }
        Map<String, Object> r = Store.row();
        r.put("id", String.valueOf(store.nextId()));
        copyRecord(req, r);
        r.put("gmtCreated", System.currentTimeMillis());
        store.table("measures").add(r);
        o.put("measureCount", recordsOf(text(o.get("orderDetailsId"))).size());
        return okContent(r.get("id"));
    }

    /** form id and the MeasureBean fields; CodeMsgModel. */
    private Object edit(Req req) {
        Map<String, Object> r = record(server.merchant(req), require(req, "id"));
        copyRecord(req, r);
        return ok(null);
    }

    /** path: record id; CodeMsgModel. */
    private Object remove(Req req) {
        Map<String, Object> r = record(server.merchant(req), req.rest);
        store.table("measures").remove(r);
        Map<String, Object> o = store.find("orders", "orderDetailsId", r.get("orderDetailsId"));
        o.put("measureCount", recordsOf(text(o.get("orderDetailsId"))).size());
        return ok(null);
    }

    /** A record of one of the merchant's tasks. */
    private Map<String, Object> record(Map<String, Object> m, String id) {
        Map<String, Object> r = store.find("measures", "id", id);
        if (r == null) {
            throw new Fail(NOT_FOUND, "测量数据不存在");
        }
        task(m, text(r.get("orderDetailsId")));
        return r;
    }

    /** query orderDetailsId; MeasureModel: context = the task's records, oldest first. */
    private Object records(Req req) {
        Map<String, Object> o = task(server.merchant(req), require(req, "orderDetailsId"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> r : recordsOf(text(o.get("orderDetailsId")))) {
            rows.add(new LinkedHashMap<>(r));
        }
        return ok(rows);
    }

    /** query id; MeasureModel: context = [the record]. */
    private Object detail(Req req) {
        List<Map<String, Object>> one = new ArrayList<>();
        one.add(new LinkedHashMap<>(record(server.merchant(req), require(req, "id"))));
        return ok(one);
    }
}
