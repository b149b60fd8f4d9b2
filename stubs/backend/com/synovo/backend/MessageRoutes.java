/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the message paths of the home shell's badge and the "消息" tab (jobs H1, MS1, MS2): the
 * merchant's messages (table "messages": NoticeMessageBean fields plus merchantId; messageType
 * is AbkEnums.MessageTypeEnum's value), reading one, the unread count, and the announcements
 * (table "notices": AdviceBean fields plus cities / industryIds, comma lists, empty for all).
 */
package com.synovo.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.NOT_FOUND;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.okContent;
import static com.synovo.backend.BackendServer.page;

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
    }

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
}
