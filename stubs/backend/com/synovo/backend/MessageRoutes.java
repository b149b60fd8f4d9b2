/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the message paths of the home shell's badge and the "消息" tab: the
 * merchant's messages (table "messages": NoticeMessageBean fields plus merchantId; messageType
 * is AbkEnums.MessageTypeEnum's value), reading one, the unread count, and the announcements
 * (table "notices": AdviceBean fields plus cities / industryIds, comma lists, empty for all);
 * the answer to a supplier's agent invitation (a type 5 message; supplierId names the supplier,
 * table "agents" holds the merchants who joined), and the reply to a feedback (table
 * "feedbacks": id, merchantId, content, img, gmtCreated, replyText, replyTime; a type 4
 * message carries the feedback id as groupId).
 */
package com.synovo.backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.page;
import static com.synovo.backend.BackendServer.require;

final class MessageRoutes {

    private final BackendServer server;
    private final Store store;

    private MessageRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        MessageRoutes r = new MessageRoutes(s);
        s.route("GET v1/notice/message/unreadCount", r::unreadCount);
        s.route("GET v1/notice/message/groupPage", r::messages);
        s.route("POST v1/notice/message/read/*", r::read);
        s.route("GET v1/notice/broadcast/queryNoticePage", r::notices);
        s.route("POST v1/user/merchant/agentBind", r::agentBind);
        s.route("GET v1/notice/feedback/details", r::feedbackDetails);
    }

    /** AbkEnums.MessageTypeEnum.SUPPLIER_MESSAGE */
    private static final int SUPPLIER_MESSAGE = 5;
    /** agentBind type: 1 join, 2 decline (SupplierMessageActivity's 同意 / 拒绝) */
    private static final String JOIN = "1";
    private static final String DECLINE = "2";
    static final String ALREADY_ANSWERED = "0x00030001";

    private List<Map<String, Object>> messagesOf(Map<String, Object> m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> msg : store.table("messages")) {
            if (Store.same(msg.get("merchantId"), m.get("id"))) {
                rows.add(msg);
            }
        }
        return rows;
    }

    /** CodeMsgModel: content = how many of the merchant's messages are unread. */
    private Object unreadCount(Req req) {
        int count = 0;
        for (Map<String, Object> msg : messagesOf(server.merchant(req))) {
            if (!Boolean.TRUE.equals(msg.get("readFlag"))) {
                count++;
            }
        }
        return okContent(count);
    }

    /** query pageNo, pageSize; NoticeMessageModel: context {list, total, pageNo, pageSize}, newest first. */
    private Object messages(Req req) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> msg : messagesOf(server.merchant(req))) {
            rows.add(new LinkedHashMap<>(msg));
        }
        return ok(page(req, newestFirst(rows)));
    }

    /** path: message id; CodeMsgModel. Marks the merchant's message read. */
    private Object read(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> msg = store.find("messages", "id", req.rest);
        if (msg == null || !Store.same(msg.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "消息不存在");
        }
        msg.put("readFlag", true);
        return ok(null);
    }

    /**
     * query pageNo, pageSize, city (city code), industryId; AdviceModel: context {list, ...} of the
     * announcements meant for every city / industry or for the ones asked for, newest first.
     */
    private Object notices(Req req) {
        server.merchant(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> n : store.table("notices")) {
            if (meantFor(n.get("cities"), req.param("city")) && meantFor(n.get("industryIds"), req.param("industryId"))) {
                Map<String, Object> bean = new LinkedHashMap<>(n);
                bean.remove("cities");
                bean.remove("industryIds");
                rows.add(bean);
            }
        }
        return ok(page(req, newestFirst(rows)));
    }

    private static boolean meantFor(Object targets, String asked) {
        String t = text(targets).trim();
        return t.isEmpty() || (asked != null && Arrays.asList(t.split(",")).contains(asked.trim()));
    }

    // ---- agent invitation

    /**
     * query noticeId (the invitation message), type 1 join / 2 decline; CodeMsgModel. Keeps the
     * answer on the message (inviteResult) and, on joining, adds the merchant to the supplier's
     * agents. The message is marked read by the app's own read call that follows.
     */
    private Object agentBind(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> msg = store.find("messages", "id", require(req, "noticeId"));
        if (msg == null || !Store.same(msg.get("merchantId"), m.get("id"))
                || !Store.same(msg.get("messageType"), SUPPLIER_MESSAGE)) {
            throw new Fail(NOT_FOUND, "邀请不存在");
        }
        String type = require(req, "type");
        if (!JOIN.equals(type) && !DECLINE.equals(type)) {
            throw new Fail(BackendServer.BAD_REQUEST, "参数 type 有误");
        }
        if (msg.get("answeredTime") != null) {
            throw new Fail(ALREADY_ANSWERED, "该邀请已处理");
        }
        msg.put("inviteResult", JOIN.equals(type));
        msg.put("answeredTime", System.currentTimeMillis());
        if (JOIN.equals(type)) {
            Map<String, Object> agent = Store.row();
            agent.put("supplierId", msg.get("supplierId"));
            agent.put("merchantId", m.get("id"));
            agent.put("gmtCreated", System.currentTimeMillis());
            store.insert("agents", agent);
        }
        return ok(null);
    }

    // ---- feedback reply

    /** query id (the feedback); ReplyModel: my text, images and time, the reply and its time. */
    private Object feedbackDetails(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> f = store.find("feedbacks", "id", require(req, "id"));
        if (f == null || !Store.same(f.get("merchantId"), m.get("id"))) {
            throw new Fail(NOT_FOUND, "反馈不存在");
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("content", text(f.get("content")));
        bean.put("img", text(f.get("img")));
        bean.put("gmtCreatedTime", time(f.get("gmtCreated")));
        bean.put("replyText", text(f.get("replyText")));
        bean.put("replyDateTime", time(f.get("replyTime")));
        return ok(bean);
    }

    /** ms to "yyyy-MM-dd HH:mm:ss" (China time); "" for none. */
    private static String time(Object ms) {
        if (!(ms instanceof Number)) {
            return "";
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(((Number) ms).longValue()));
    }
}
