// Stand-in for Firebase Realtime Database (not served here): the in-memory tree shared by the
// whole process, playing both server and client.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the data as JSON-like values: String, Boolean, Long, Double, or a key-ordered map of
 * children. Empty maps are never kept.
 */
class Tree {

    /** Keys that are 32-bit integers come first, by value; then the others, by text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String firstKey, String secondKey) {
            Integer x = asInt(firstKey);
            Integer y = asInt(secondKey);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return firstKey.compareTo(secondKey);
        }
    };

    static Object root;

    static synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    static synchronized void write(List<String> path, Object value) {
        root = put(root, path, 0, toTree(value));
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> map = new TreeMap<String, Object>(KEY_ORDER);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            map.put((String) e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** Converts what setValue accepts into stored values, as the JSON the real client sends. */
    static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            if (value instanceof Double || value instanceof Float) {
                double d = ((Number) value).doubleValue();
                return d == Math.rint(d) && Math.abs(d) < 9.2e18 ? (Object) (long) d : (Object) d;
            }
            return ((Number) value).longValue();
        }
        Map<String, Object> map = new TreeMap<String, Object>(KEY_ORDER);
        // Map keys of any type are stored by their String.valueOf text here, whereas the Firebase
        // client rejects maps whose keys are not strings with a DatabaseException.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                putChild(map, String.valueOf(e.getKey()), e.getValue());
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                putChild(map, String.valueOf(i++), item);
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
                    try {
                        putChild(map, field.getName(), field.get(value));
                    } catch (IllegalAccessException e) {
                        throw new DatabaseException("Can't read field " + field.getName());
                    }
                }
            }
            for (Method method : value.getClass().getMethods()) {
                String name = propertyName(method);
                if (name != null && !map.containsKey(name)) {
                    try {
                        Object result = method.invoke(value);
                        // Only getters that give a string, boolean or number are stored, so a
                        // getter returning a map, list or other object is dropped, unlike the
                        // Firebase client, which writes such values as nested children.
                        if (result instanceof String || result instanceof Boolean || result instanceof Number) {
                            putChild(map, name, result);
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        // a getter that fails has no value to store
                    }
                }
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static void putChild(Map<String, Object> map, String key, Object value) {
        Object child = toTree(value);
        if (child != null) {
            map.put(key, child);
        }
    }

    /** "latitude" for a public getLatitude(), "mock" for isMock(); null for other methods. */
    private static String propertyName(Method method) {
        String name = method.getName();
        if (Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 0
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        int start = name.startsWith("get") && method.getReturnType() != void.class ? 3
                : name.startsWith("is") && method.getReturnType() == boolean.class ? 2 : 0;
        if (start == 0 || name.length() == start || !Character.isUpperCase(name.charAt(start))) {
            return null;
        }
        return Character.toLowerCase(name.charAt(start)) + name.substring(start + 1);
    }

    private static Integer asInt(String key) {
        try {
            int n = Integer.parseInt(key);
            return String.valueOf(n).equals(key) ? n : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
