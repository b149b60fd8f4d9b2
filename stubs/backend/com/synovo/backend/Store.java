/*
 * Stand-in for the merchant backend (test and start side only, not part of the app):
 * the in-memory state of the backend stand-in. It is seeded from seed.json (next to this
 * class): every top-level array of objects there is a table, every other top-level entry a
 * setting. What the app sends changes the tables; nothing is written back to the file.
 */
package com.synovo.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class Store {

    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();
    private final Map<String, Object> settings = new HashMap<>();
    private long lastId = 100000;

    /** token -> merchant id */
    final Map<String, Long> sessions = new HashMap<>();
    /** phone -> the last SMS code issued to it */
    final Map<String, String> smsCodes = new HashMap<>();
    /** phones whose SMS code was verified and not yet used */
    final Map<String, Boolean> verifiedPhones = new HashMap<>();
    /** uploaded files by key, and their content types */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileTypes = new HashMap<>();

    @SuppressWarnings("unchecked")
    static Store seeded() throws IOException {
        Store s = new Store();
        Map<String, Object> seed;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("seed.json not on the classpath next to " + Store.class.getName());
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            seed = (Map<String, Object>) Json.parse(new String(buf.toByteArray(), StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List && ((List<Object>) e.getValue()).stream().allMatch(o -> o instanceof Map)) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object row : (List<Object>) e.getValue()) {
                    rows.add((Map<String, Object>) row);
                }
                s.tables.put(e.getKey(), rows);
            } else {
                s.settings.put(e.getKey(), e.getValue());
            }
        }
        // an order seeded with finishedDaysAgo was finished that many days before this start and
        // placed a day before that
        for (Map<String, Object> o : s.table("orders")) {
            if (o.get("finishedDaysAgo") != null) {
                long finished = System.currentTimeMillis() - ((Number) o.remove("finishedDaysAgo")).longValue() * 86400000L;
                o.put("statusTime", finished);
                o.put("gmtCreated", finished - 86400000L);
            }
        }
        return s;
    }

    /** A table by name; an unknown name gives a new empty table. */
    List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    Object setting(String name) {
        return settings.get(name);
    }

    /** The first row whose field equals value (numbers compared by value, others as text). */
    Map<String, Object> find(String table, String field, Object value) {
        for (Map<String, Object> row : table(table)) {
            if (same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    Map<String, Object> insert(String table, Map<String, Object> row) {
        if (!row.containsKey("id")) {
            row.put("id", nextId());
        }
        table(table).add(row);
        return row;
    }

    synchronized long nextId() {
        return ++lastId;
    }

    static Map<String, Object> row() {
        return new LinkedHashMap<>();
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        if (a == null || b == null) {
            return a == b;
        }
        return Objects.equals(String.valueOf(a), String.valueOf(b));
    }
}
