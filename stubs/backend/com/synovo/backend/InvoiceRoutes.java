/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the invoice paths: what may still be invoiced, the last application (to
 * pre-fill the form), applying, and the records by status.
 *
 * Table "invoices": {id, merchantId, status (1 待开票, 2 开票中, 3 已开票, 5 已撤销), accountType (1
 * service account, 2 goods account), price (cents), invoiceType (1/2 paper, 3/4 electronic),
 * taxIdentification (1 一般纳税人, 2 小规模纳税人), the company fields InvoiceBean names, email
 * (electronic), contactName / contactPhone / addressProvince / addressCity / addressCounty /
 * contactAddress (paper), invoiceFile (the issued file's key, served back at fileUrl + key),
 * expressCompany / expressNo (a mailed paper invoice), cancelRemark, gmtCreated}.
 * What may be invoiced of an account is what was spent from it (its bills with cost < 0) less
 * what was invoiced or applied for and not revoked.
 */
package com.synovo.backend;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.synovo.backend.AccountRoutes.num;
import static com.synovo.backend.AccountRoutes.text;
import static com.synovo.backend.BackendServer.BAD_REQUEST;
import static com.synovo.backend.BackendServer.Fail;
import static com.synovo.backend.BackendServer.Req;
import static com.synovo.backend.BackendServer.newestFirst;
import static com.synovo.backend.BackendServer.ok;
import static com.synovo.backend.BackendServer.require;

final class InvoiceRoutes {

    static final String TOO_MUCH = "0x00020901";
    static final int REVOKED = 5;

    private static final String[] TYPE_NAMES = {"", "增值税普通发票（纸质）", "增值税专用发票（纸质）", "增值税电子普通发票", "增值税电子专用发票"};
    private static final String[] TAX_NAMES = {"", "一般纳税人", "小规模纳税人"};

    private final BackendServer server;
    private final Store store;

    private InvoiceRoutes(BackendServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(BackendServer s) {
        InvoiceRoutes r = new InvoiceRoutes(s);
        r.keepIssuedFiles();
        s.route("GET v1/user/invoice/queryAbleInvoiceTotal", r::invoiceable);
        s.route("GET v1/user/invoice/lastApply", r::lastApply);
        s.route("POST v1/user/invoice/applyInvoice", r::apply);
        s.route("GET v1/user/invoice/queryInvoices", r::invoices);
    }

    /** Each issued invoice's file, a one-page PDF, kept under its key. */
    private void keepIssuedFiles() {
        for (Map<String, Object> i : store.table("invoices")) {
            String key = text(i.get("invoiceFile"));
            if (!key.isEmpty()) {
                String pdf = "%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
                        + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                        + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n";
                store.files.put(key, pdf.getBytes(StandardCharsets.US_ASCII));
                store.fileTypes.put(key, "application/pdf");
            }
        }
    }

    private List<Map<String, Object>> invoicesOf(Map<String, Object> m) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> i : store.table("invoices")) {
            if (Store.same(i.get("merchantId"), m.get("id"))) {
                rows.add(i);
            }
        }
        return rows;
    }

    /** Cents of an account that may still be invoiced. */
    private long invoiceable(Map<String, Object> m, int accountType) {
        long spent = 0;
        for (Map<String, Object> b : store.table("bills")) {
            if (Store.same(b.get("merchantId"), m.get("id")) && num(b.get("booksType")) == accountType && num(b.get("cost")) < 0) {
                spent -= num(b.get("cost"));
            }
        }
        for (Map<String, Object> i : invoicesOf(m)) {
            if (num(i.get("accountType")) == accountType && num(i.get("status")) != REVOKED) {
                spent -= num(i.get("price"));
            }
        }
        return Math.max(0, spent);
    }

    /** CommentBean<InvoiceBean>: serviceCost and goodsCost in yuan, rechargeGoodsAccount the merchant's flag. */
    private Object invoiceable(Req req) {
        Map<String, Object> m = server.merchant(req);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("serviceCost", invoiceable(m, 1) / 100.0);
        bean.put("goodsCost", invoiceable(m, 2) / 100.0);
        bean.put("rechargeGoodsAccount", num(m.get("rechargeGoodsAccount")));
        return ok(bean);
    }

    private String regionName(Object code) {
        Map<String, Object> c = text(code).isEmpty() ? null : store.find("cities", "code", text(code));
        return c == null ? "" : text(c.get("name"));
    }

    /** InvoiceBean of an invoice row. */
    private Map<String, Object> bean(Map<String, Object> i) {
        Map<String, Object> b = new LinkedHashMap<>();
        int type = (int) num(i.get("invoiceType"));
        int tax = (int) num(i.get("taxIdentification"));
        b.put("id", text(i.get("id")));
        b.put("status", num(i.get("status")));
        b.put("invoiceType", type);
        b.put("invoiceTypeName", type > 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "");
        b.put("taxIdentification", tax);
        b.put("taxIdentificationName", tax > 0 && tax < TAX_NAMES.length ? TAX_NAMES[tax] : "");
        for (String f : new String[]{"invoice", "dutyParagraph", "registeredAddress", "registeredPhone", "openAnAccountBank",
                "openAnAccountBankNumber", "email", "contactName", "contactPhone", "addressProvince", "addressCity",
                "addressCounty", "cancelRemark"}) {
            b.put(f, text(i.get(f)));
        }
        String street = text(i.get("contactAddress"));
        b.put("fullAddress", street.isEmpty() ? "" : regionName(i.get("addressProvince")) + regionName(i.get("addressCity"))
                + regionName(i.get("addressCounty")) + street);
        String file = text(i.get("invoiceFile"));
        b.put("invoiceImg", file.isEmpty() ? "" : server.getBaseUrl() + file);
        b.put("invoicePricePoint", String.format("%.2f", num(i.get("price")) / 100.0));
        b.put("gmtCreated", num(i.get("gmtCreated")));
        return b;
    }

    /** query userId, type; CommentBean<InvoiceBean>: the merchant's latest application, or none. */
    private Object lastApply(Req req) {
        List<Map<String, Object>> rows = newestFirst(invoicesOf(server.merchant(req)));
        return ok(rows.isEmpty() ? null : bean(rows.get(0)));
    }

    /**
     * query price (yuan), invoiceType, taxIdentification, the company fields, email (3/4) or the
     * postal address (1/2), accountType, userId, max; CommentBean<String>: the new invoice's id.
     */
    private Object apply(Req req) {
        Map<String, Object> m = server.merchant(req);
        int accountType = (int) num(require(req, "accountType"));
        long price;
        try {
            price = new BigDecimal(require(req, "price").trim()).movePointRight(2).longValueExact();
        } catch (ArithmeticException | NumberFormatException e) {
            throw new Fail(BAD_REQUEST, "开票金额不正确");
        }
        if (price <= 0) {
            throw new Fail(BAD_REQUEST, "开票金额不正确");
        }
        if (price > invoiceable(m, accountType)) {
            throw new Fail(TOO_MUCH, "开票金额超过可开票金额");
        }
        int type = (int) num(require(req, "invoiceType"));
        Map<String, Object> i = Store.row();
        i.put("id", String.valueOf(store.nextId()));
        i.put("merchantId", m.get("id"));
        i.put("status", 1);
        i.put("accountType", accountType);
        i.put("price", price);
        i.put("invoiceType", type);
        i.put("taxIdentification", num(require(req, "taxIdentification")));
        for (String f : new String[]{"invoice", "dutyParagraph", "registeredAddress", "registeredPhone", "openAnAccountBank",
                "openAnAccountBankNumber"}) {
            i.put(f, require(req, f));
        }
        if (type == 3 || type == 4) {
            i.put("email", require(req, "email"));
        } else {
            for (String f : new String[]{"addressProvince", "addressCity", "contactAddress"}) {
                i.put(f, require(req, f));
            }
            i.put("addressCounty", text(req.param("addressCounty")));
            i.put("contactName", text(req.param("contactName")));
            i.put("contactPhone", text(req.param("contactPhone")));
        }
        i.put("gmtCreated", System.currentTimeMillis());
        store.insert("invoices", i);
        return ok(i.get("id"));
    }

    /** query status; CommentBean<InvoiceBean>: context {list} of the merchant's invoices in that status, newest first. */
    private Object invoices(Req req) {
        int status = (int) num(require(req, "status"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> i : newestFirst(invoicesOf(server.merchant(req)))) {
            if (num(i.get("status")) == status) {
                rows.add(bean(i));
            }
        }
        Map<String, Object> context = new LinkedHashMap<>();
        context.put("list", rows);
        return ok(context);
    }
}
