/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * third-party login and binding: WeChat login by an authorisation code, binding
 * a third-party identity to the signed-in merchant, and the Alipay authorisation string.
 * Table "openClients": one row per third-party identity that has logged in (OpenClientBean
 * fields id, openType = AbkEnums.PayTypeEnum value (1 WeChat, 2 Alipay), openId, nick, plus
 * merchantId, absent while unbound). Table "wechatCodes": the authorisation codes WeChat would
 * hand out, each {code, openId, nick}; the backend trades a code for the identity once.
 */
package com.synovo.backend;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class OpenClientRoutes {

    static final int WECHAT = 1;
    static final String BAD_AUTH_CODE = "0x00020007";
    static final String BOUND_ELSEWHERE = "0x00020008";

    private final BackendServer server;
    private final Store store;
    private final AccountRoutes accounts;
    private KeyPair alipayKey;

    private OpenClientRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = new AccountRoutes(server);
    }

    static void register(BackendServer s) {
        OpenClientRoutes r = new OpenClientRoutes(s);
        s.route("POST v1/user/merchant/weChatLogin", r::weChatLogin);
        s.route("POST v1/user/open/client/bindOpenClient", r::bindOpenClient);
        s.route("POST v1/user/open/client/aliPayPrepareLogin", r::aliPayPrepareLogin);
    }

    /**
     * query code; UserModel. A bound identity logs its merchant in (token, bindAccount true); an
     * unbound one answers bindAccount false and the openClientId to bind at the next login.
     */
    private Object weChatLogin(Req req) {
        Map<String, Object> grant = store.find("wechatCodes", "code", require(req, "code"));
        if (grant == null) {
            throw new Fail(BAD_AUTH_CODE, "微信授权已失效，请重新授权");
        }
        store.table("wechatCodes").remove(grant);
        Map<String, Object> client = identity(WECHAT, text(grant.get("openId")), text(grant.get("nick")));
        Map<String, Object> m = client.get("merchantId") == null ? null
                : store.find("merchants", "id", client.get("merchantId"));
        Map<String, Object> bean;
        if (m == null) {
            bean = new LinkedHashMap<>();
            bean.put("bindAccount", false);
        } else {
            if ("review".equals(m.get("status"))) {
                throw new Fail(AccountRoutes.UNDER_REVIEW, "账号审核中，请耐心等待");
            }
            bean = accounts.userBean(m, accounts.newSession(m));
            bean.put("bindAccount", true);
        }
        bean.put("openClientId", client.get("id"));
        return ok(bean);
    }

    /** The row of a third-party identity, made at its first login. */
    private Map<String, Object> identity(int openType, String openId, String nick) {
        for (Map<String, Object> row : store.table("openClients")) {
            if (Store.same(row.get("openType"), openType) && openId.equals(row.get("openId"))) {
                return row;
            }
        }
        Map<String, Object> row = Store.row();
        row.put("openType", openType);
        row.put("openId", openId);
        row.put("nick", nick);
        return store.insert("openClients", row);
    }

    /** query openClientId; CodeMsgModel. Binds the identity to the signed-in merchant. */
    private Object bindOpenClient(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> client = store.find("openClients", "id", require(req, "openClientId"));
        if (client == null) {
            throw new Fail(BAD_AUTH_CODE, "授权信息不存在，请重新授权");
        }
        Object owner = client.get("merchantId");
        if (owner != null && !Store.same(owner, m.get("id"))) {
            throw new Fail(BOUND_ELSEWHERE, "该账号已绑定其他商户");
        }
        client.put("merchantId", m.get("id"));
        return ok(null);
    }

    /**
     * PayInfoModel: context.data = the Alipay SDK's authorisation string for AuthTask.authV2,
     * signed SHA256withRSA (sign_type RSA2) with the stand-in's own key.
     */
    @SuppressWarnings("unchecked")
    private Object aliPayPrepareLogin(Req req) throws Exception {
        Map<String, Object> alipay = (Map<String, Object>) store.setting("alipay");
        Map<String, String> p = new LinkedHashMap<>();
        p.put("apiname", "com.alipay.account.auth");
        p.put("app_id", text(alipay.get("appId")));
        p.put("app_name", "mc");
        p.put("auth_type", "AUTHACCOUNT");
        p.put("biz_type", "openservice");
        p.put("method", "alipay.open.auth.sdk.code.get");
        p.put("pid", text(alipay.get("pid")));
        p.put("product_id", "APP_FAST_LOGIN");
        p.put("scope", "kuaijie");
        p.put("sign_type", "RSA2");
        p.put("target_id", "standin" + store.nextId());
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            content.append(content.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        if (alipayKey == null) {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            alipayKey = gen.generateKeyPair();
        }
        Signature sign = Signature.getInstance("SHA256withRSA");
        sign.initSign(alipayKey.getPrivate());
        sign.update(content.toString().getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(sign.sign());
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("data", content + "&sign=" + URLEncoder.encode(signature, "UTF-8"));
        return ok(c);
    }
}
