/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the paths the home shell and the "我的" tab call when they open: whether the
 * merchant may place orders, the banners, the merchant's price config, completing the contact
 * name and address, the service agreement link, and the online service entry: its unread count
 * (gateway), its entry data (gateway) and the chat page on the H5 host that the entry leads to.
 * Opening the chat page marks the service's messages to that visitor read.
 * The old drawer home adds one configuration value by key (table "configurations":
 * configKey, configValue) and the balance of one of the merchant's books (merchant fields
 * serviceBalance and goodsBalance, in cents).
 */
package com.synovo.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Reply;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.require;

final class HomeRoutes {

    private final BackendServer server;
    private final Store store;

    private HomeRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        HomeRoutes h = new HomeRoutes(s);
        h.drawBannerImages();
        s.route("GET v1/user/permissions/extend/queryFreezeOrderRole", h::freezeOrderRole);
        s.route("GET v1/banner/queryBannerList", h::banners);
        s.route("GET v1/user/merchant/service/product/price/findMerchantPriceConfig/*", h::priceConfig);
        s.route("POST v1/user/merchant/perfectNormalInformation", h::perfectInformation);
        s.route("GET v1/user/merchant/serviceAgreement/agreement", h::agreement);
        s.route("GET v5/merchant/app/online/service/getUnReadCount", h::chatUnread);
        s.route("GET v5/merchant/app/online/service/getEnterData", h::chatEntry);
        s.route("GET html/chat", h::chatPage);
        s.route("GET v1/global/configuration/queryByKey", h::configuration);
        s.route("GET v1/user/money/bill/queryBalance", h::balance);
    }

    /** The H5 host's address under ENV=test (MerchantApplication), reached through the proxy setting. */
    private String h5Url() {
        return text(store.setting("h5Url"));
    }

    // ---- home

    /** CommentBean<Boolean>: true while the merchant may place orders (HomeFragmentNew opens OrderFreezeActivity otherwise). */
    private Object freezeOrderRole(Req req) {
        Map<String, Object> m = server.merchant(req);
        return ok(!Boolean.TRUE.equals(m.get("orderFrozen")));
    }

    /**
     * CommentBean<List<AdviceModel.AdviceBean>>: every banner, position 0 the carousel, 1 the
     * pop-up; appImg is the image the stand-in drew for it.
     */
    private Object banners(Req req) {
        server.merchant(req);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> b : store.table("banners")) {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("id", b.get("id"));
            bean.put("title", b.get("title"));
            bean.put("content", text(b.get("content")));
            bean.put("url", text(b.get("url")));
            bean.put("appImg", server.getBaseUrl() + b.get("appImg"));
            bean.put("position", b.get("position"));
            bean.put("sort", b.get("sort"));
            bean.put("activityType", b.get("activityType"));
            bean.put("gmtCreated", b.get("gmtCreated"));
            out.add(bean);
        }
        return ok(out);
    }

    /** Each banner's appImg key gets a plain PNG of its colour, served back by FileRoutes. */
    private void drawBannerImages() {
        for (Map<String, Object> b : store.table("banners")) {
            BufferedImage img = new BufferedImage(750, 300, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(Integer.parseInt(text(b.get("color")), 16)));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            String key = text(b.get("appImg"));
            store.files.put(key, png.toByteArray());
            store.fileTypes.put(key, "image/png");
        }
    }

    /** path: merchant id; ConfigModel: the merchant's special price types ("" for a merchant with none). */
    private Object priceConfig(Req req) {
        server.merchant(req);
        Map<String, Object> m = store.find("merchants", "id", req.rest);
        if (m == null) {
            throw new BackendServer.Fail(AccountRoutes.NO_ACCOUNT, "商户不存在");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("specialPriceType", text(m.get("specialPriceType")));
        return ok(c);
    }

    /** form userName, address (CompleteInfoDialog); CommentBean<String>. */
    private Object perfectInformation(Req req) {
        Map<String, Object> m = server.merchant(req);
        m.put("userName", require(req, "userName"));
        m.put("address", require(req, "address"));
        return ok(null);
    }

    // ---- old home

    /** query key; ConfigModel: {configKey, configValue}, no context for a key that is not set. */
    private Object configuration(Req req) {
        server.merchant(req);
        Map<String, Object> c = store.find("configurations", "configKey", require(req, "key"));
        if (c == null) {
            return ok(null);
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("configKey", c.get("configKey"));
        bean.put("configValue", text(c.get("configValue")));
        return ok(bean);
    }

    /** booksType 2: the goods account */
    private static final String GOODS_BOOK = "2";

    /**
     * query bookType; CodeMsgModel: content = the balance in cents. 2 is the goods account, any
     * other (1, and the 5 the old home sends) the service account that pays for orders.
     */
    private Object balance(Req req) {
        Map<String, Object> m = server.merchant(req);
        Object balance = GOODS_BOOK.equals(req.param("bookType")) ? m.get("goodsBalance") : m.get("serviceBalance");
        return okContent(AccountRoutes.num(balance));
    }

    // ---- 我的

    /** CodeMsgModel: content = the address of the merchant's service agreement. */
    private Object agreement(Req req) {
        Map<String, Object> m = server.merchant(req);
        return okContent(h5Url() + "html/serviceAgreement?merchantId=" + text(m.get("id")));
    }

    // ---- online service

    /** CommentBean<MessageCountBean>: the service's chat messages the merchant has not read. */
    private Object chatUnread(Req req) {
        Map<String, Object> m = server.merchant(req);
        int count = 0;
        for (Map<String, Object> c : store.table("chatMessages")) {
            if (Store.same(c.get("merchantId"), m.get("id")) && !Boolean.TRUE.equals(c.get("readFlag"))) {
                count++;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("chatCount", count);
        return ok(bean);
    }

    /**
     * query orderDetailsId ("" from the home button), orderType; CommentBean<TOSConnectBean>: the
     * chat page and the visitor fields the screens append to it; linkCard = the order asked about.
     * The review screen asks before any login, with an empty token.
     */
    private Object chatEntry(Req req) {
        String token = req.header("token");
        if (token == null || token.isEmpty()) {
            return ok(anonymousEntry());
        }
        Map<String, Object> m = server.merchant(req);
        String orderId = text(req.param("orderDetailsId"));
        Map<String, Object> order = orderId.isEmpty() ? null : store.find("orders", "orderDetailsId", orderId);
        Map<String, Object> extra = new LinkedHashMap<>();
        extra.put("merchantId", m.get("id"));
        extra.put("companyName", m.get("companyName"));
        extra.put("phone", m.get("phone"));
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("accessId", text(store.setting("chatAccessId")));
        bean.put("visitorId", visitorId(m));
        String name = text(m.get("companyNameShort"));
        bean.put("visitorName", name.isEmpty() ? text(m.get("userName")) : name);
        bean.put("visitorExtraInfo", Json.write(extra));
        bean.put("chatPageUrl", h5Url() + "html/chat");
        bean.put("headerDisplay", "true");
        bean.put("language", "zh-CN");
        if (order != null && Store.same(order.get("merchantId"), m.get("id"))) {
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("orderDetailsId", order.get("orderDetailsId"));
            card.put("orderNum", order.get("orderNum"));
            card.put("orderType", text(req.param("orderType")));
            card.put("title", order.containsKey("goodsName") ? order.get("goodsName") : order.get("projectSimple"));
            bean.put("linkCard", card);
        }
        return ok(bean);
    }

    /** Without a session (the review screen, before any login): a new anonymous visitor. */
    private Map<String, Object> anonymousEntry() {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("accessId", text(store.setting("chatAccessId")));
        bean.put("visitorId", "visitor-" + store.nextId());
        bean.put("visitorName", "访客");
        bean.put("visitorExtraInfo", "{}");
        bean.put("chatPageUrl", h5Url() + "html/chat");
        bean.put("headerDisplay", "true");
        bean.put("language", "zh-CN");
        return bean;
    }

    private static final String VISITOR = "merchant-";

    private static String visitorId(Map<String, Object> m) {
        return VISITOR + text(m.get("id"));
    }

    /** H5 host, query accessId, visitorId, ...: the conversation with the service; marks the service's messages read. */
    private Object chatPage(Req req) {
        String visitor = text(req.param("visitorId"));
        StringBuilder body = new StringBuilder();
        for (Map<String, Object> c : store.table("chatMessages")) {
            if (visitor.equals(VISITOR + text(c.get("merchantId")))) {
                c.put("readFlag", true);
                body.append("<p>").append(escape(text(c.get("content")))).append("</p>");
            }
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>在线客服</title></head>"
                + "<body><h1>在线客服</h1>" + body + "</body></html>";
        return new Reply(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
