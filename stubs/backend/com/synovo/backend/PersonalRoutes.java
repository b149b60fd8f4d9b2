/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the paths of the "我的" screens: listing and unbinding the WeChat / Alipay
 * identities bound to the account (table "openClients" of OpenClientRoutes, which binds them),
 * the service-area search, the pickup address book and address parsing, feedback, and cancelling
 * the account.
 *
 * Tables: "takeAddresses" {id, merchantId, type (2 pickup), userName, userPhone,
 * province, city, county (region codes as text), address}; "feedbacks" {id, merchantId, content, img,
 * gmtCreated} (MessageRoutes answers their replies); "regionCentres" {code, lat, lng} and "areaWorkers" {id, name, lat, lng,
 * industryIds}. Settings: "industryAliases" (the map screen's fixed industry ids to the seed's
 * industry ids) and "remoteFee" {freeKm, perKmCents, radiusKm}. Region names come from "cities".
 */
package com.synovo.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class PersonalRoutes {

    static final String NOT_RESOLVED = "0x00020602";

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)");
    private static final Pattern EXTENSION = Pattern.compile("\\s*(?:转|分机|-)\\s*(\\d{1,6})(?!\\d)");
    private static final Pattern SEPARATORS = Pattern.compile("[\\s,，;；:：、/]+");
    private static final List<String> LABELS = Arrays.asList("收货人", "联系人", "姓名", "业主", "电话", "手机号", "手机", "地址", "详细地址");

    private final BackendServer server;
    private final Store store;

    private PersonalRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        PersonalRoutes p = new PersonalRoutes(s);
        s.route("GET v1/user/open/client/queryOpenClientAll", p::openClients);
        s.route("POST v1/user/open/client/removeBind", p::removeBind);
        s.route("GET v1/user/worker/findAroundWorkerByWorkbench", p::nearestWorker);
        s.route("GET v1/user/address/list", p::addresses);
        s.route("POST v1/user/address/addAddress", p::addAddress);
        s.route("PUT v1/user/address/edit", p::editAddress);
        s.route("DELETE v1/user/address/remove/*", p::removeAddress);
        s.route("POST v1/plugin/addressResolution", p::resolveAddress);
        s.route("PUT v1/notice/feedback/add", p::feedback);
        s.route("POST v1/user/merchant/accountOffByMerchant", p::accountOff);
    }

    // ---- bound WeChat / Alipay identities

    /** OpenClientModel: the identities bound to the merchant. */
    private Object openClients(Req req) {
        Map<String, Object> m = server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : store.table("openClients")) {
            if (Store.same(c.get("merchantId"), m.get("id"))) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("openType", num(c.get("openType")));
                bean.put("openId", c.get("openId"));
                bean.put("nick", c.get("nick"));
                out.add(bean);
            }
        }
        return ok(out);
    }

    /** query openType; CodeMsgModel. Unbinds the merchant's identity of that type (it may be bound again). */
    private Object removeBind(Req req) {
        Map<String, Object> m = server.merchant(req);
        long type = num(require(req, "openType"));
        for (Map<String, Object> c : store.table("openClients")) {
            if (Store.same(c.get("merchantId"), m.get("id")) && num(c.get("openType")) == type) {
                c.remove("merchantId");
            }
        }
        return ok(null);
    }

    // ---- regions

    private String regionName(Object code) {
        Map<String, Object> c = text(code).isEmpty() ? null : store.find("cities", "code", text(code));
        return c == null ? "" : text(c.get("name"));
    }

    /** The region and its parents, province first. */
    private List<Map<String, Object>> chain(Map<String, Object> region) {
        List<Map<String, Object>> chain = new ArrayList<>();
        for (Map<String, Object> r = region; r != null; r = num(r.get("parentCodeId")) == 0 ? null : store.find("cities", "code", r.get("parentCodeId"))) {
            chain.add(0, r);
        }
        return chain;
    }

    /**
     * The most specific region of "cities" whose name the text holds (and that lies under the
     * given region, when one is given), or null.
     */
    private Map<String, Object> regionIn(String text, String under) {
        Map<String, Object> best = null;
        for (Map<String, Object> c : store.table("cities")) {
            String name = text(c.get("name"));
            if (name.isEmpty() || !text.contains(name)) {
                continue;
            }
            if (!under.isEmpty() && chain(c).stream().noneMatch(r -> Store.same(r.get("code"), under))) {
                continue;
            }
            if (best == null || num(c.get("type")) > num(best.get("type"))) {
                best = c;
            }
        }
        return best;
    }

    /** The part of the text after the last name of the chain's regions. */
    private static String after(String text, List<Map<String, Object>> chain) {
        int end = 0;
        for (Map<String, Object> r : chain) {
            int at = text.lastIndexOf(text(r.get("name")));
            if (at >= 0) {
                end = Math.max(end, at + text(r.get("name")).length());
            }
        }
        return text.substring(end).trim();
    }

    // ---- service area

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @SuppressWarnings("unchecked")
    private String industry(String asked) {
        Object aliases = store.setting("industryAliases");
        Object seedId = aliases instanceof Map ? ((Map<String, Object>) aliases).get(asked) : null;
        return seedId == null ? asked : text(seedId);
    }

    /**
     * query industryId, address (region names and street), city (a city code, may be empty);
     * CommentBean<ServicePlaceModel.ServicePlaceBean>: the address placed at its region's centre
     * and the nearest worker of that industry within the radius (workerAddressLat 0 when none),
     * distance in km and the remote fee (cents) beyond the free kilometres.
     */
    @SuppressWarnings("unchecked")
    private Object nearestWorker(Req req) {
        server.merchant(req);
        String address = require(req, "address").trim();
        Map<String, Object> region = regionIn(address, text(req.param("city")));
        if (region == null && !text(req.param("city")).isEmpty()) {
            region = store.find("cities", "code", req.param("city"));
        }
        Map<String, Object> centre = null;
        List<Map<String, Object>> chain = region == null ? new ArrayList<>() : chain(region);
        for (int i = chain.size() - 1; i >= 0 && centre == null; i--) {
            centre = store.find("regionCentres", "code", chain.get(i).get("code"));
        }
        if (centre == null) {
            throw new Fail(NOT_RESOLVED, "地址解析失败，请填写省市区");
        }
        double lat = ((Number) centre.get("lat")).doubleValue();
        double lng = ((Number) centre.get("lng")).doubleValue();
        Map<String, Object> fee = (Map<String, Object>) store.setting("remoteFee");
        String industryId = industry(text(require(req, "industryId")));
        Map<String, Object> nearest = null;
        double best = ((Number) fee.get("radiusKm")).doubleValue();
        for (Map<String, Object> w : store.table("areaWorkers")) {
            if (!Arrays.asList(text(w.get("industryIds")).split(",")).contains(industryId)) {
                continue;
            }
            double d = km(lat, lng, ((Number) w.get("lat")).doubleValue(), ((Number) w.get("lng")).doubleValue());
            if (d <= best) {
                best = d;
                nearest = w;
            }
        }
        StringBuilder names = new StringBuilder();
        for (Map<String, Object> r : chain) {
            names.append(text(r.get("name")));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("province", chain.size() > 0 ? text(chain.get(0).get("code")) : "");
        bean.put("city", chain.size() > 1 ? text(chain.get(1).get("code")) : "");
        bean.put("area", chain.size() > 2 ? text(chain.get(2).get("code")) : "");
        bean.put("site", after(address, chain));
        bean.put("address", names + after(address, chain));
        bean.put("orderAddressLat", lat);
        bean.put("orderAddressLng", lng);
        if (nearest != null) {
            double distance = Math.round(best * 100) / 100.0;
            double beyond = Math.max(0, distance - ((Number) fee.get("freeKm")).doubleValue());
            bean.put("workerAddressLat", nearest.get("lat"));
            bean.put("workerAddressLng", nearest.get("lng"));
            bean.put("distance", distance);
            bean.put("cost", Math.round(Math.ceil(beyond) * num(fee.get("perKmCents"))));
        } else {
            bean.put("workerAddressLat", 0);
            bean.put("workerAddressLng", 0);
            bean.put("distance", 0);
            bean.put("cost", 0);
        }
        return ok(bean);
    }

    // ---- pickup address book

    /** TakeAddressModel.TakeAddressBean of an address row. */
    private Map<String, Object> addressBean(Map<String, Object> a) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", num(a.get("id")));
        b.put("userName", a.get("userName"));
        b.put("userPhone", a.get("userPhone"));
        b.put("province", text(a.get("province")));
        b.put("city", text(a.get("city")));
        b.put("county", text(a.get("county")));
        b.put("address", a.get("address"));
        b.put("fullAddress", regionName(a.get("province")) + regionName(a.get("city")) + regionName(a.get("county")) + text(a.get("address")));
        return b;
    }

    /** query type; TakeAddressModel: the merchant's addresses of that type, the newest first. */
    private Object addresses(Req req) {
        Map<String, Object> m = server.merchant(req);
        long type = num(require(req, "type"));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : store.table("takeAddresses")) {
            if (Store.same(a.get("merchantId"), m.get("id")) && num(a.get("type")) == type) {
                out.add(0, addressBean(a));
            }
        }
        return ok(out);
    }

    /** Copies the address form (province, city, county, address, userName, userPhone, type) into a row. */
    private void copyAddress(Req req, Map<String, Object> a) {
        String phone = require(req, "userPhone");
        if (!MOBILE.matcher(phone).matches()) {
            throw new Fail(BAD_REQUEST, "手机号格式不正确");
        }
        a.put("userName", require(req, "userName"));
        a.put("userPhone", phone);
        a.put("province", require(req, "province"));
        a.put("city", require(req, "city"));
        a.put("county", text(req.param("county")));
        a.put("address", require(req, "address"));
        a.put("type", num(require(req, "type")));
    }

    /** form: the address fields (id 0); CodeMsgModel. */
    private Object addAddress(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> a = Store.row();
        a.put("id", store.nextId());
        a.put("merchantId", m.get("id"));
        copyAddress(req, a);
        store.insert("takeAddresses", a);
        return ok(null);
    }

    private Map<String, Object> ownAddress(Map<String, Object> m, String id) {
        Map<String, Object> a = store.find("takeAddresses", "id", id);
        if (a == null || !Store.same(a.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "地址不存在");
        }
        return a;
    }

    /** form: id and the address fields; CodeMsgModel. */
    private Object editAddress(Req req) {
        Map<String, Object> m = server.merchant(req);
        copyAddress(req, ownAddress(m, require(req, "id")));
        return ok(null);
    }

    /** path: the address id; CodeMsgModel. */
    private Object removeAddress(Req req) {
        Map<String, Object> m = server.merchant(req);
        store.table("takeAddresses").remove(ownAddress(m, req.rest));
        return ok(null);
    }

    /**
     * query address (pasted text: name, mobile, extension, region names, street);
     * CommentBean<AddressResolution>: the parts found, region codes and names from "cities".
     */
    private Object resolveAddress(Req req) {
        server.merchant(req);
        String text = require(req, "address");
        String phone = "";
        String extension = "";
        Matcher mobile = MOBILE.matcher(text);
        if (mobile.find()) {
            phone = mobile.group();
            String rest = text.substring(mobile.end());
            Matcher ext = EXTENSION.matcher(rest);
            if (ext.lookingAt()) {
                extension = ext.group(1);
                rest = rest.substring(ext.end());
            }
            text = text.substring(0, mobile.start()) + " " + rest;
        }
        Map<String, Object> region = regionIn(text, "");
        if (region == null && phone.isEmpty()) {
            throw new Fail(NOT_RESOLVED, "未能识别地址信息");
        }
        List<Map<String, Object>> chain = region == null ? new ArrayList<>() : chain(region);
        Map<String, Object> bean = new LinkedHashMap<>();
        String[] keys = {"province", "city", "area"};
        for (int i = 0; i < keys.length; i++) {
            bean.put(keys[i], i < chain.size() ? text(chain.get(i).get("code")) : "");
            bean.put(keys[i] + "Name", i < chain.size() ? text(chain.get(i).get("name")) : "");
        }
        // the name is what stands before the region names (or around the mobile), less the labels
        String before = text;
        int regionAt = -1;
        for (Map<String, Object> r : chain) {
            int at = text.indexOf(text(r.get("name")));
            if (at >= 0 && (regionAt < 0 || at < regionAt)) {
                regionAt = at;
            }
        }
        String site = "";
        if (regionAt >= 0) {
            before = text.substring(0, regionAt);
            site = after(text, chain);
        }
        String name = "";
        for (Iterator<String> it = Arrays.asList(SEPARATORS.split(before.trim())).iterator(); it.hasNext() && name.isEmpty(); ) {
            String part = it.next();
            for (String label : LABELS) {
                part = part.replace(label, "");
            }
            name = part.trim();
        }
        bean.put("personalName", name);
        bean.put("telephone", phone);
        bean.put("extensionNumber", extension);
        bean.put("site", site.replaceFirst("^[\\s,，;；:：、/]+", "").trim());
        return ok(bean);
    }

    // ---- feedback and cancelling the account

    /** query content (up to 300 characters), img; CodeMsgModel. */
    private Object feedback(Req req) {
        Map<String, Object> m = server.merchant(req);
        String content = require(req, "content").trim();
        if (content.isEmpty() || content.length() > 300) {
            throw new Fail(BAD_REQUEST, "反馈内容为1-300字");
        }
        Map<String, Object> f = Store.row();
        f.put("merchantId", m.get("id"));
        f.put("content", content);
        f.put("img", text(req.param("img")));
        f.put("gmtCreated", System.currentTimeMillis());
        store.insert("feedbacks", f);
        return ok(null);
    }

    /**
     * query mobile (the signed-in merchant's, verified by SMS code just before); CodeMsgModel.
     * Removes the account and ends its sessions.
     */
    private Object accountOff(Req req) {
        Map<String, Object> m = server.merchant(req);
        String mobile = require(req, "mobile");
        if (!mobile.equals(m.get("phone"))) {
            throw new Fail(BAD_REQUEST, "手机号与当前账号不一致");
        }
        if (store.verifiedPhones.remove(mobile) == null) {
            throw new Fail(AccountRoutes.NOT_VERIFIED, "请先验证手机号");
        }
        store.table("merchants").remove(m);
        store.sessions.values().removeIf(id -> Store.same(id, m.get("id")));
        return ok(null);
    }
}
