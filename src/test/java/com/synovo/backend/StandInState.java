package com.synovo.backend;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the job tests read back from the backend stand-in's state (a copy of one row), to assert
 * what the app's requests changed there.
 */
public final class StandInState {

    private StandInState() {
    }

    /** A copy of the first row of the table whose field equals value, or null. */
    public static Map<String, Object> row(BackendServer server, String table, String field, Object value) {
        synchronized (server.store) {
            Map<String, Object> row = server.store.find(table, field, value);
            return row == null ? null : new LinkedHashMap<>(row);
        }
    }

    /** How many rows of the table match every field/value pair given. */
    public static int count(BackendServer server, String table, Object... fieldsAndValues) {
        synchronized (server.store) {
            int n = 0;
            for (Map<String, Object> row : server.store.table(table)) {
                boolean all = true;
                for (int i = 0; i < fieldsAndValues.length; i += 2) {
                    all &= Store.same(row.get((String) fieldsAndValues[i]), fieldsAndValues[i + 1]);
                }
                n += all ? 1 : 0;
            }
            return n;
        }
    }

    /** A field of that row as a number (0 when absent). */
    public static long number(BackendServer server, String table, String field, Object value, String column) {
        Map<String, Object> row = row(server, table, field, value);
        Object v = row == null ? null : row.get(column);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }
}
