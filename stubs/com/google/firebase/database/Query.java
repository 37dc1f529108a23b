// Stand-in for Firebase Realtime Database (not served here): reads of the in-memory tree.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {

    static final List<String> NO_PATH = Collections.emptyList();

    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(List<String> path, String orderByChild, int limitToLast) {
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    public Query orderByChild(String path) {
        return new Query(this.path, path, limitToLast);
    }

    /**
     * This stub accepts a limit of zero or less and treats it as no limit at all, while the
     * Firebase client throws IllegalArgumentException for it.
     */
    public Query limitToLast(int limit) {
        return new Query(path, orderByChild, limit);
    }

    /** Copies the data now and answers on the main looper, as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object value = Tree.read(path);
        List<String> order = null;
        if (value instanceof Map && (orderByChild != null || limitToLast > 0)) {
            @SuppressWarnings("unchecked")
            Map<String, Object> children = (Map<String, Object>) value;
            order = new ArrayList<String>(children.keySet());
            if (orderByChild != null) {
                Collections.sort(order, byChild(children));
            }
            if (limitToLast > 0 && order.size() > limitToLast) {
                order = new ArrayList<String>(order.subList(order.size() - limitToLast, order.size()));
            }
            Map<String, Object> kept = new TreeMap<String, Object>(Tree.KEY_ORDER);
            for (String key : order) {
                kept.put(key, children.get(key));
            }
            value = kept.isEmpty() ? null : kept;
        }
        final DataSnapshot snapshot = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), value, order);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    /**
     * Firebase's order of child values: missing, false, true, numbers, strings, objects; equal
     * values by key.
     */
    private Comparator<String> byChild(final Map<String, Object> children) {
        return new Comparator<String>() {
            @Override
            public int compare(String firstKey, String secondKey) {
                Object x = valueAt(children.get(firstKey));
                Object y = valueAt(children.get(secondKey));
                int result = Integer.compare(rank(x), rank(y));
                if (result == 0 && x instanceof Number) {
                    result = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                } else if (result == 0 && x instanceof String) {
                    result = ((String) x).compareTo((String) y);
                }
                return result != 0 ? result : Tree.KEY_ORDER.compare(firstKey, secondKey);
            }
        };
    }

    private Object valueAt(Object node) {
        for (String key : orderByChild.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
