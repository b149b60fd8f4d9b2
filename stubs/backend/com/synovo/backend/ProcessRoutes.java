/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the processing-factory paths of the gateway: the factory list by region or
 * keyword, a factory's detail, the merchant's own factory, registering a factory (with the text
 * captcha that the app decrypts and the SMS code it unlocks), editing its basic data, and
 * completing / editing its profile.
 * Table "factories": one row per factory, the fields of ProcessBean plus merchantId (the owner;
 * one factory per merchant), status (1 registered, 2 profile complete), provinceCode / cityCode /
 * countyCode and region (the names, "广东省 深圳市 南山区"; ProcessBean.addressCity). The region is
 * read from the front of the address the app sends, by the names of table "cities".
 * Table "captchas": issued text captchas (id, code), each good for one SMS code.
 */
package com.synovo.backend;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.synovo.backend.AccountRoutes.WRONG_CODE;
import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.page;

final class ProcessRoutes {

    static final String ALREADY_JOINED = "0x00030001";
    static final String WRONG_CAPTCHA = "0x00030002";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The profile fields of ProcessAddCompleteActivity. */
    private static final List<String> INFO_FIELDS = Arrays.asList("priceRangeStart", "priceRangeEnd",
            "priceUnit", "product", "monthYield", "productImg", "factoryImg", "factoryArea", "workerQty",
            "equipmentName", "equipmentQty", "factoryIntroduce");

    private final BackendServer server;
    private final Store store;

    private ProcessRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        ProcessRoutes p = new ProcessRoutes(s);
        s.route("GET merchant-server/product/factory/page", p::list);
        s.route("GET merchant-server/product/factory/getProductFactory", p::detail);
        s.route("GET merchant-server/product/factory/getUserInfo", p::mine);
        s.route("POST merchant-server/product/factory/add", p::add);
        s.route("POST merchant-server/product/factory/update", p::update);
        s.route("POST merchant-server/product/factory/info/add", p::addInfo);
        s.route("POST merchant-server/product/factory/info/update", p::updateInfo);
        s.route("GET merchant-server/anon/code/textCaptcha", p::textCaptcha);
        s.route("POST merchant-server/anon/code/sendSmsCode", p::sendSmsCode);
    }

    // ---- reading

    /**
     * query pageNo, pageSize; city / province (codes, 0 = all; the city wins), condition (in the
     * name or the products), status; CommentBean<ProcessBean>: the page in "list", newest first.
     */
    private Object list(Req req) {
        server.merchant(req);
        long city = num(req.param("city"));
        long province = num(req.param("province"));
        String condition = text(req.param("condition")).trim();
        String status = text(req.param("status"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : store.table("factories")) {
            if (city != 0 ? num(f.get("cityCode")) != city : province != 0 && num(f.get("provinceCode")) != province) {
                continue;
            }
            if (!condition.isEmpty() && !text(f.get("factoryName")).contains(condition)
                    && !text(f.get("product")).contains(condition)) {
                continue;
            }
            if (!status.isEmpty() && !status.equals(text(f.get("status")))) {
                continue;
            }
            rows.add(f);
        }
        Map<String, Object> page = page(req, newestFirst(rows));
        List<Map<String, Object>> beans = new ArrayList<>();
        for (Object f : (List<?>) page.get("list")) {
            beans.add(bean(cast(f)));
        }
        page.put("list", beans);
        return ok(page);
    }

    /** query id; CommentBean<ProcessBean>. */
    private Object detail(Req req) {
        server.merchant(req);
        return ok(bean(factory(BackendServer.require(req, "id"))));
    }

    /** CommentBean<ProcessBean>: the merchant's own factory, an empty bean for a merchant with none. */
    private Object mine(Req req) {
        Map<String, Object> f = store.find("factories", "merchantId", server.merchant(req).get("id"));
        return ok(f == null ? new LinkedHashMap<>() : bean(f));
    }

    // ---- register and edit

    /** JSON factoryName, contactName, contactPhone, address, smsCode; CommentBean<String>: the new factory's id. */
    private Object add(Req req) {
        Map<String, Object> m = server.merchant(req);
        if (store.find("factories", "merchantId", m.get("id")) != null) {
            throw new Fail(ALREADY_JOINED, "您已入驻，请勿重复提交");
        }
        Map<String, Object> body = body(req);
        String phone = required(body, "contactPhone");
        useSmsCode(phone, text(body.get("smsCode")));
        Map<String, Object> f = Store.row();
        f.put("merchantId", m.get("id"));
        f.put("status", 1);
        f.put("factoryName", required(body, "factoryName"));
        f.put("contactName", required(body, "contactName"));
        f.put("contactPhone", phone);
        setAddress(f, required(body, "address"));
        f.put("latitude", 0);
        f.put("longitude", 0);
        f.put("gmtCreated", System.currentTimeMillis());
        store.insert("factories", f);
        return ok(text(f.get("id")));
    }

    /** JSON id, factoryName, address, contactName, contactPhone, smsCode (needed when the phone changes); CommentBean<String>. */
    private Object update(Req req) {
        Map<String, Object> body = body(req);
        Map<String, Object> f = own(req, required(body, "id"));
        String phone = required(body, "contactPhone");
        if (!phone.equals(text(f.get("contactPhone")))) {
            useSmsCode(phone, text(body.get("smsCode")));
        }
        f.put("factoryName", required(body, "factoryName"));
        f.put("contactName", required(body, "contactName"));
        f.put("contactPhone", phone);
        setAddress(f, required(body, "address"));
        return ok(null);
    }

    /** JSON productFactoryId and the profile fields; CommentBean<String>: the profile's id. */
    private Object addInfo(Req req) {
        Map<String, Object> body = body(req);
        Map<String, Object> f = own(req, required(body, "productFactoryId"));
        copyInfo(body, f);
        f.put("infoId", store.nextId());
        f.put("status", 2);
        return ok(text(f.get("infoId")));
    }

    /** JSON productFactoryId, infoId and the profile fields; CommentBean<String>. */
    private Object updateInfo(Req req) {
        Map<String, Object> body = body(req);
        Map<String, Object> f = own(req, required(body, "productFactoryId"));
        if (!text(f.get("infoId")).equals(text(body.get("infoId")))) {
            throw new Fail(NOT_FOUND, "工厂资料不存在");
        }
        copyInfo(body, f);
        return ok(null);
    }

    // ---- captcha and SMS code

    /** CommentBean<PwdBean>: id, and the code as Base64 of AES/CBC/PKCS5Padding (key = app key, IV = vector). */
    private Object textCaptcha(Req req) throws Exception {
        String code = random(LETTERS, 4);
        String vector = random(LETTERS, 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(server.appKey.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(vector.getBytes(StandardCharsets.UTF_8)));
        Map<String, Object> captcha = Store.row();
        captcha.put("code", code);
        store.insert("captchas", captcha);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("id", text(captcha.get("id")));
        bean.put("encryptText", Base64.getEncoder().encodeToString(c.doFinal(code.getBytes(StandardCharsets.UTF_8))));
        bean.put("vector", vector);
        return ok(bean);
    }

    /** JSON mobile, captchaId, captchaCode; CommentBean<String>. The code goes to the log, as AccountRoutes does. */
    private Object sendSmsCode(Req req) {
        Map<String, Object> body = body(req);
        Map<String, Object> captcha = store.find("captchas", "id", text(body.get("captchaId")));
        if (captcha == null || !text(captcha.get("code")).equalsIgnoreCase(text(body.get("captchaCode")))) {
            throw new Fail(WRONG_CAPTCHA, "图形验证码错误");
        }
        store.table("captchas").remove(captcha);
        String phone = required(body, "mobile");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(BAD_REQUEST, "手机号格式不正确");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        store.smsCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    // ---- helpers

    /** The SMS code last issued to the phone; used up when it matches. */
    private void useSmsCode(String phone, String code) {
        String issued = store.smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
        store.smsCodes.remove(phone);
    }

    private Map<String, Object> factory(Object id) {
        Map<String, Object> f = store.find("factories", "id", text(id));
        if (f == null) {
            throw new Fail(NOT_FOUND, "工厂不存在");
        }
        return f;
    }

    /** A factory of the request's merchant. */
    private Map<String, Object> own(Req req, Object id) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> f = factory(id);
        if (!Store.same(f.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "工厂不存在");
        }
        return f;
    }

    private static void copyInfo(Map<String, Object> body, Map<String, Object> f) {
        for (String field : INFO_FIELDS) {
            if (body.containsKey(field)) {
                f.put(field, text(body.get(field)));
            }
        }
    }

    /**
     * "广东省 深圳市 南山区 科技园路 8 号" or "广东省深圳市南山区 科技园路 8 号": province, city and
     * district by the names of table "cities", the rest is the street address.
     */
    private void setAddress(Map<String, Object> f, String address) {
        String rest = address.trim();
        List<String> names = new ArrayList<>();
        long[] codes = new long[3];
        long parent = 0;
        for (int type = 1; type <= 3; type++) {
            Map<String, Object> hit = null;
            for (Map<String, Object> c : store.table("cities")) {
                if (num(c.get("type")) == type && num(c.get("parentCodeId")) == parent
                        && rest.startsWith(text(c.get("name")))) {
                    hit = c;
                    break;
                }
            }
            if (hit == null) {
                break;
            }
            names.add(text(hit.get("name")));
            codes[type - 1] = parent = num(hit.get("code"));
            rest = rest.substring(text(hit.get("name")).length()).trim();
        }
        f.put("provinceCode", codes[0]);
        f.put("cityCode", codes[1]);
        f.put("countyCode", codes[2]);
        f.put("region", String.join(" ", names));
        f.put("factoryAddress", rest);
    }

    /** ProcessBean of a row; absent texts as "". */
    private static Map<String, Object> bean(Map<String, Object> f) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", text(f.get("id")));
        b.put("productFactoryId", text(f.get("id")));
        b.put("infoId", text(f.get("infoId")));
        b.put("factoryName", text(f.get("factoryName")));
        b.put("factoryAddress", text(f.get("factoryAddress")));
        b.put("addressCity", text(f.get("region")));
        b.put("latitude", f.get("latitude") == null ? 0 : f.get("latitude"));
        b.put("longitude", f.get("longitude") == null ? 0 : f.get("longitude"));
        b.put("contactName", text(f.get("contactName")));
        b.put("contactPhone", text(f.get("contactPhone")));
        for (String field : INFO_FIELDS) {
            b.put(field, text(f.get(field)));
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Req req) {
        Object json = req.body == null || req.body.length == 0 ? null
                : Json.parse(new String(req.body, StandardCharsets.UTF_8));
        if (!(json instanceof Map)) {
            throw new Fail(BAD_REQUEST, "请求体不是 JSON 对象");
        }
        return (Map<String, Object>) json;
    }

    private static String required(Map<String, Object> body, String name) {
        String v = text(body.get(name)).trim();
        if (v.isEmpty()) {
            throw new Fail(BAD_REQUEST, "缺少参数 " + name);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> cast(Object row) {
        return (Map<String, Object>) row;
    }

    private static String random(String letters, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
