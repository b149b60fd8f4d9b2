/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the account paths of the backend stand-in: password login, user info,
 * SMS code send / verify, register, complete the profile, edit password, push binding, the
 * business licence, and the lists the forms read (industries, skills, tags by code, cities).
 */
package com.synovo.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class AccountRoutes {

    static final String WRONG_PASSWORD = "0x00020001";
    static final String PHONE_TAKEN = "0x00020002";
    static final String WRONG_CODE = "0x00020003";
    static final String NOT_VERIFIED = "0x00020004";
    static final String NO_ACCOUNT = "0x00020005";
    static final String PASSWORDS_DIFFER = "0x00020006";
    /** LoginActivity opens AccountReviewActivity for a code containing "0022266". */
    static final String UNDER_REVIEW = "0x00222660";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final BackendServer server;
    private final Store store;

    AccountRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        AccountRoutes a = new AccountRoutes(s);
        s.route("POST abk-api/v1/user/merchant/loginByBigMerchant", a::login);
        s.route("GET v1/user/merchant/info", req -> ok(a.userBean(s.merchant(req), null)));
        s.route("POST v1/auth/code/sendSmsCode", a::sendSmsCode);
        s.route("POST v1/user/securityVerification", a::verifySmsCode);
        s.route("PUT v1/user/merchant/registerByApp", a::registerByApp);
        s.route("POST v1/user/merchant/merchantCompleteInfo", a::completeInfo);
        s.route("POST v1/user/merchant/editPassword", a::editPassword);
        s.route("POST v1/user/merchant/addBusinessLicence", a::addBusinessLicence);
        s.route("PUT v1/user/push/device/register", a::bindPush);
        s.route("GET v1/global/industry/findByApp", req -> ok(a.store.table("industries")));
        s.route("GET v1/global/industry/skill/findByIndustry", a::skills);
        s.route("GET v1/global/tag/findByCode", a::tags);
        s.route("GET v1/global/city/list", req -> ok(a.store.table("cities")));
    }

    // ---- login and user info

    /** query phone, data = DataSign("password=…"); UserModel. */
    private Object login(Req req) {
        String phone = require(req, "phone");
        String password = server.openDataSign(req, require(req, "data")).get("password");
        Map<String, Object> m = store.find("merchants", "phone", phone);
        if (m == null || password == null || !password.equals(m.get("password"))) {
            throw new Fail(WRONG_PASSWORD, "账号或密码错误");
        }
        if ("review".equals(m.get("status"))) {
            throw new Fail(UNDER_REVIEW, "账号审核中，请耐心等待");
        }
        if ("incomplete".equals(m.get("status"))) {
            // no session yet: LoginActivity sends the merchant to complete the profile
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", m.get("id"));
            bean.put("userName", m.get("userName"));
            bean.put("userPhone", m.get("phone"));
            bean.put("companyName", m.get("companyName"));
            bean.put("incompleteInfo", true);
            return ok(bean);
        }
        return ok(userBean(m, newSession(m)));
    }

    /** A new session token of the merchant. */
    String newSession(Map<String, Object> m) {
        String token = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(token, ((Number) m.get("id")).longValue());
        return token;
    }

    /** UserModel.UserBean of a merchant; the token only in the login answer. */
    Map<String, Object> userBean(Map<String, Object> m, String token) {
        Map<String, Object> b = new LinkedHashMap<>();
        b.put("id", m.get("id"));
        b.put("userId", m.get("userId"));
        if (token != null) {
            b.put("token", token);
        }
        b.put("userName", m.get("userName"));
        b.put("userPhone", m.get("phone"));
        b.put("companyName", m.get("companyName"));
        b.put("companyNameShort", m.get("companyNameShort"));
        Map<String, Object> industry = store.find("industries", "id", m.get("industryId"));
        b.put("industryId", text(m.get("industryId")));
        b.put("industryName", industry == null ? "" : industry.get("name"));
        b.put("industryIdNames", names("industries", "id", m.get("project"), ","));
        b.put("addressProvince", text(m.get("addressProvince")));
        b.put("addressCity", text(m.get("addressCity")));
        b.put("addressCounty", text(m.get("addressCounty")));
        b.put("address", m.get("address"));
        String region = text(m.get("addressProvince")) + "," + text(m.get("addressCity")) + "," + text(m.get("addressCounty"));
        b.put("fullAddress", names("cities", "code", region, "") + text(m.get("address")));
        String licence = text(m.get("businessLicence"));
        b.put("businessLicence", licence);
        // HomeFragmentNew reads the flag as "a licence is still to be uploaded"
        b.put("isBusinessLicence", licence.isEmpty());
        b.put("storeType", num(m.get("storeType")));
        b.put("memberType", num(m.get("memberType")));
        b.put("customerTag", num(m.get("customerTag")));
        b.put("masterUserId", num(m.get("masterUserId")));
        b.put("createOrderStyle", num(m.get("createOrderStyle")));
        b.put("serviceSettleType", num(m.get("serviceSettleType")));
        b.put("goodsSettleType", num(m.get("goodsSettleType")));
        b.put("merchantPay", num(m.get("merchantPay")));
        b.put("goodsAccountDs", Boolean.TRUE.equals(m.get("goodsAccountDs")));
        b.put("showButton", Boolean.TRUE.equals(m.get("showButton")));
        b.put("perfectInformation", true);
        b.put("incompleteInfo", false);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", m.get("userId"));
        user.put("masterUserId", num(m.get("masterUserId")));
        user.put("hideSubButton", Boolean.TRUE.equals(m.get("hideSubButton")));
        b.put("user", user);
        Map<String, Object> settle = new LinkedHashMap<>();
        settle.put("serviceSettleType", num(m.get("serviceSettleType")));
        settle.put("goodsSettleType", num(m.get("goodsSettleType")));
        b.put("settleTypeMap", settle);
        List<Map<String, Object>> permissions = new ArrayList<>();
        Object granted = m.get("permissions") != null ? m.get("permissions") : store.setting("defaultPermissions");
        if (granted instanceof List) {
            for (Object p : (List<?>) granted) {
                Map<String, Object> one = new LinkedHashMap<>();
                one.put("type", p);
                permissions.add(one);
            }
        }
        b.put("userPermission", permissions);
        return b;
    }

    // ---- SMS code

    /** query phone; CodeMsgModel. The code goes to the log, where a person running the app reads it. */
    private Object sendSmsCode(Req req) {
        String phone = require(req, "phone");
        if (!phone.matches("1\\d{10}")) {
            throw new Fail(BAD_REQUEST, "手机号格式不正确");
        }
        // four digits: AccountOffActivity takes exactly four (the other forms take any length)
        String code = String.format("%04d", RANDOM.nextInt(10000));
        store.smsCodes.put(phone, code);
        store.verifiedPhones.remove(phone);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** query phone, code; CodeMsgModel. Checks the code last issued to the phone. */
    private Object verifySmsCode(Req req) {
        String phone = require(req, "phone");
        String code = require(req, "code");
        String issued = store.smsCodes.get(phone);
        if (issued == null) {
            throw new Fail(NOT_VERIFIED, "请先获取验证码");
        }
        if (!issued.equals(code)) {
            throw new Fail(WRONG_CODE, "验证码错误");
        }
        store.smsCodes.remove(phone);
        store.verifiedPhones.put(phone, true);
        return ok(null);
    }

    /** A phone whose SMS code was verified; it is used up by the step that needed it. */
    private void useVerifiedPhone(String phone) {
        if (store.verifiedPhones.remove(phone) == null) {
            throw new Fail(NOT_VERIFIED, "请先验证手机号");
        }
    }

    // ---- register, complete the profile, password

    /** form: the company form of DataCompanyActivityNew, data = DataSign("userPassword=…&confirmUserPassword=…"). */
    private Object registerByApp(Req req) {
        String phone = require(req, "userPhone");
        if (store.find("merchants", "phone", phone) != null) {
            throw new Fail(PHONE_TAKEN, "该手机号已注册");
        }
        String password = newPassword(req);
        useVerifiedPhone(phone);
        Map<String, Object> m = Store.row();
        m.put("userId", store.nextId());
        m.put("phone", phone);
        m.put("password", password);
        m.put("status", "normal");
        copyProfile(req, m);
        store.insert("merchants", m);
        // CommentBean<CouponModel.CouponBean>: no welcome coupon here
        return ok(null);
    }

    /** form: merchantId plus the same fields as registerByApp; CommentBean<String>. */
    private Object completeInfo(Req req) {
        Map<String, Object> m = store.find("merchants", "id", require(req, "merchantId"));
        if (m == null) {
            throw new Fail(NO_ACCOUNT, "商户不存在");
        }
        m.put("password", newPassword(req));
        copyProfile(req, m);
        m.put("status", "normal");
        return ok(null);
    }

    private String newPassword(Req req) {
        Map<String, String> data = server.openDataSign(req, require(req, "data"));
        String password = data.get("userPassword");
        if (password == null || password.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请输入密码");
        }
        if (!password.equals(data.get("confirmUserPassword"))) {
            throw new Fail(PASSWORDS_DIFFER, "两次输入的密码不一致");
        }
        return password;
    }

    private static final List<String> PROFILE_FIELDS = Arrays.asList("userName", "companyName",
            "companyNameShort", "industryId", "project", "hotIndustryId", "hotIndustryName",
            "addressProvince", "addressCity", "addressCounty", "address", "businessLicence",
            "storeType", "shopName", "shopUrl", "storeFrom", "invitationCode");

    private static void copyProfile(Req req, Map<String, Object> m) {
        for (String f : PROFILE_FIELDS) {
            String v = req.param(f);
            if (v != null) {
                m.put(f, v);
            }
        }
    }

    /** query phone, data = DataSign("password=…"); CodeMsgModel. Needs the phone's SMS code verified. */
    private Object editPassword(Req req) {
        String phone = require(req, "phone");
        String password = server.openDataSign(req, require(req, "data")).get("password");
        Map<String, Object> m = store.find("merchants", "phone", phone);
        if (m == null) {
            throw new Fail(NO_ACCOUNT, "该手机号未注册");
        }
        if (password == null || password.isEmpty()) {
            throw new Fail(BAD_REQUEST, "请输入密码");
        }
        useVerifiedPhone(phone);
        m.put("password", password);
        return ok(null);
    }

    /** form businessLicence (the uploaded key); CodeMsgModel. */
    private Object addBusinessLicence(Req req) {
        Map<String, Object> m = server.merchant(req);
        m.put("businessLicence", require(req, "businessLicence"));
        return ok(null);
    }

    /** query deviceType, pushId; CodeMsgModel. */
    private Object bindPush(Req req) {
        Map<String, Object> m = server.merchant(req);
        m.put("pushId", require(req, "pushId"));
        return ok(null);
    }

    // ---- lists

    /** query industryId = one id or a comma list of product ids; IndustryModel of skills. */
    private Object skills(Req req) {
        List<String> ids = Arrays.asList(require(req, "industryId").split(","));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> skill : store.table("skills")) {
            if (ids.contains(text(skill.get("industryId")))) {
                out.add(skill);
            }
        }
        return ok(out);
    }

    /** query code (AbkEnums.TagTypeEnum value); TagsModel. An unknown code has no tags. */
    private Object tags(Req req) {
        String code = require(req, "code");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> tag : store.table("tags")) {
            if (code.equals(tag.get("code"))) {
                out.add(tag);
            }
        }
        return ok(out);
    }

    // ---- helpers

    /** The names of the rows whose key is one of a comma list of keys, joined by sep. */
    private String names(String table, String key, Object keys, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String k : text(keys).split(",")) {
            Map<String, Object> row = k.trim().isEmpty() ? null : store.find(table, key, k.trim());
            if (row != null) {
                sb.append(sb.length() > 0 ? sep : "").append(row.get("name"));
            }
        }
        return sb.toString();
    }

    static String text(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    static long num(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null || v.toString().isEmpty() ? 0 : Long.parseLong(v.toString().trim());
    }
}
