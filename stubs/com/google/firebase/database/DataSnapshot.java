// Stand-in for Firebase Realtime Database (not served here): a copy of the data read at a
// location.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;
    private final List<String> order;

    /** order: the children's keys in query order, or null for key order. */
    DataSnapshot(String key, Object value, List<String> order) {
        this.key = key;
        this.value = value;
        this.order = order;
    }

    public String getKey() {
        return key;
    }

    /** String, Boolean, Long, Double, Map<String, Object>, or null when nothing is there. */
    public Object getValue() {
        return value;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            for (Object childKey : order != null ? order : map.keySet()) {
                children.add(new DataSnapshot((String) childKey, map.get(childKey), null));
            }
        }
        return children;
    }

    /** Fills a class with a no-argument constructor through its public fields. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        // Fills public fields only, unlike Firebase, which also sets values through setters and
        // honours @PropertyName and @Exclude.
        return (T) convert(value, valueType);
    }

    private static Object convert(Object value, Type type) {
        Class<?> cls = (Class<?>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        if (value == null || cls == Object.class) {
            return value;
        }
        if (cls == String.class || cls == Boolean.class || cls == boolean.class) {
            if (cls == String.class ? value instanceof String : value instanceof Boolean) {
                return value;
            }
        } else if (value instanceof Number && (cls.isPrimitive() || Number.class.isAssignableFrom(cls))) {
            Number n = (Number) value;
            if (cls == double.class || cls == Double.class) {
                return n.doubleValue();
            }
            if (cls == float.class || cls == Float.class) {
                return n.floatValue();
            }
            if (value instanceof Long) {
                if (cls == long.class || cls == Long.class) {
                    return n.longValue();
                }
                if ((cls == int.class || cls == Integer.class) && n.longValue() == n.intValue()) {
                    return n.intValue();
                }
            }
        } else if (value instanceof Map && Map.class.isAssignableFrom(cls)) {
            Type valueType = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                map.put((String) e.getKey(), convert(e.getValue(), valueType));
            }
            return map;
        } else if (value instanceof Map && !cls.isPrimitive() && !cls.isInterface()) {
            return toObject((Map<?, ?>) value, cls);
        }
        // List and enum types end up here, though Firebase turns child data into a List field and
        // a string into an enum constant.
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + cls.getName());
    }

    private static Object toObject(Map<?, ?> map, Class<?> cls) {
        Object object;
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Class " + cls.getName() + " does not define a no-argument constructor.");
        }
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Field field;
            try {
                field = cls.getField((String) e.getKey());
            } catch (NoSuchFieldException unknown) {
                // Firebase also skips a key that matches no field, but it logs a warning first.
                continue;
            }
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                continue;
            }
            try {
                field.set(object, convert(e.getValue(), field.getGenericType()));
            } catch (IllegalAccessException ex) {
                throw new DatabaseException("Can't set field " + field.getName() + " of " + cls.getName());
            }
        }
        return object;
    }
}
