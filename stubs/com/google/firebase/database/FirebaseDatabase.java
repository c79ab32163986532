// Stand-in for Firebase's FirebaseDatabase: a small in-memory Realtime Database, client and server in one.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * One JSON-like tree (maps with String keys in Firebase key order; String, Long, Double, Boolean
 * leaves) shared by every caller. Null values and empty maps are never stored. Values are copied in
 * and out, models are mapped by Jackson. Every callback is posted to the main looper.
 * ".info/connected" lives outside the tree: it reads true until set with setValue.
 * Clearing the root, getReference().removeValue(), stands for a fresh server: it empties the tree,
 * resets ".info/connected" to true and drops every listener registered so far.
 */
public class FirebaseDatabase {
    private static final String CONNECTED = ".info/connected";
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setSerializationInclusion(JsonInclude.Include.NON_NULL);
    /** Keys that are 32-bit integers first, by value; then the others as strings. */
    private static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = asInt(a), y = asInt(b);
            if (x != null && y != null) return x.compareTo(y);
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };

    private Object root;
    private boolean connected = true;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastMillis, pushCount;

    private static class Registration {
        final Query query;
        final Object listener;
        Object last;
        boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, join("", path));
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static String join(String path, String child) {
        // Firebase rejects paths containing '.', '#', '$', '[' or ']' with a DatabaseException;
        // nothing here checks them.
        return (path + "/" + child).replaceAll("/+", "/").replaceAll("^/|/$", "");
    }

    static Object walk(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A deep copy in tree form: models through Jackson, whole numbers as Long, no nulls, no empty maps. */
    static Object tree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Collection) {
            Map<String, Object> indexed = new LinkedHashMap<>();
            for (Object o : (Collection<?>) value) indexed.put(String.valueOf(indexed.size()), o);
            value = indexed;
        }
        if (!(value instanceof Map)) return tree(MAPPER.convertValue(value, Object.class));
        Map<String, Object> map = new TreeMap<>(KEYS);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = tree(e.getValue());
            if (child != null) map.put(String.valueOf(e.getKey()), child);
        }
        return map.isEmpty() ? null : map;
    }

    static <T> T convert(Object value, Class<T> valueType) {
        return value == null ? null : MAPPER.convertValue(value, valueType);
    }

    private static Long asInt(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long n = Long.parseLong(key);
        return n == (int) n ? n : null;
    }

    /** Firebase's order of child values: missing, false, true, numbers, strings, maps. */
    private static int rank(Object v) {
        return v == null ? 0 : Boolean.FALSE.equals(v) ? 1 : Boolean.TRUE.equals(v) ? 2
                : v instanceof Number ? 3 : v instanceof String ? 4 : 5;
    }

    private static String encode(long n, int length) {
        char[] chars = new char[length];
        for (int i = length - 1; i >= 0; i--, n /= 64) chars[i] = PUSH_CHARS.charAt((int) (n % 64));
        return new String(chars);
    }

    /** 8 characters of time, 12 of a counter: each key sorts after every earlier one. */
    String pushKey() {
        lastMillis = Math.max(lastMillis, System.currentTimeMillis());
        // Firebase fills the last 12 characters randomly, bumping them only within the same
        // millisecond; this counter starts from one and never resets.
        return encode(lastMillis, 8) + encode(++pushCount, 12);
    }

    /** The query's data as a private copy; children in key order or by the ordering child. */
    Object query(final Query q) {
        Object value = tree(q.path.equals(CONNECTED) ? connected : walk(root, q.path));
        if (!(value instanceof Map) || q.orderBy == null) return value;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) value).entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                Object x = walk(a.getValue(), q.orderBy), y = walk(b.getValue(), q.orderBy);
                int byRank = rank(x) - rank(y);
                if (byRank != 0) return byRank;
                if (x instanceof Number) return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                return x instanceof String ? ((String) x).compareTo((String) y) : 0;
            }
        });
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) {
            if (q.equalTo == null || q.equalTo.equals(walk(e.getValue(), q.orderBy))) result.put(e.getKey(), e.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    void set(String path, Object value) {
        Object v = tree(value);
        // Firebase refuses writes under .info with a DatabaseException; here such a write just
        // switches the flag.
        if (path.equals(CONNECTED)) {
            connected = Boolean.TRUE.equals(v);
        } else if (path.isEmpty() && v == null) {
            root = null;
            connected = true;
            for (Registration r : registrations) r.active = false;
            registrations.clear();
            return;
        } else {
            root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, v);
        }
        for (Registration r : registrations) {
            String p = r.query.path;
            if (p.isEmpty() || path.isEmpty() || p.equals(path) || p.startsWith(path + "/") || path.startsWith(p + "/")) {
                Object now = query(r.query);
                if (!Objects.equals(now, r.last)) deliver(r, r.last, now);
                r.last = now;
            }
        }
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        if (!(node instanceof Map) && value == null) return node;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEYS);
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    void listen(Query q, Object listener, boolean keep) {
        Registration r = new Registration(q, listener);
        r.last = query(q);
        if (keep) registrations.add(r);
        deliver(r, null, r.last);
    }

    void unlisten(Object listener) {
        // Drops the listener from every place it was added; Firebase removes it only from the
        // query it is called on.
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) registrations.remove(i).active = false;
        }
    }

    private void deliver(final Registration r, final Object old, final Object now) {
        post(new Runnable() {
            @Override
            public void run() {
                DatabaseReference ref = r.query.getRef();
                if (r.listener instanceof ValueEventListener) {
                    if (r.active) ((ValueEventListener) r.listener).onDataChange(new DataSnapshot(ref, now));
                    return;
                }
                ChildEventListener l = (ChildEventListener) r.listener;
                Map<?, ?> a = old instanceof Map ? (Map<?, ?>) old : Collections.emptyMap();
                Map<?, ?> b = now instanceof Map ? (Map<?, ?>) now : Collections.emptyMap();
                List<Object> oldOrder = new ArrayList<Object>(a.keySet()), newOrder = new ArrayList<Object>(b.keySet());
                oldOrder.retainAll(b.keySet());
                newOrder.retainAll(a.keySet());
                for (Object k : a.keySet()) {
                    if (!b.containsKey(k) && r.active) l.onChildRemoved(new DataSnapshot(ref.child((String) k), a.get(k)));
                }
                String prev = null;
                for (Object k : b.keySet()) {
                    if (!a.containsKey(k) && r.active) l.onChildAdded(new DataSnapshot(ref.child((String) k), b.get(k)), prev);
                    prev = (String) k;
                }
                prev = null;
                for (Object k : b.keySet()) {
                    if (a.containsKey(k) && !a.get(k).equals(b.get(k))) {
                        DataSnapshot s = new DataSnapshot(ref.child((String) k), b.get(k));
                        int i = oldOrder.indexOf(k), j = newOrder.indexOf(k);
                        if (!Objects.equals(i > 0 ? oldOrder.get(i - 1) : null, j > 0 ? newOrder.get(j - 1) : null) && r.active) {
                            l.onChildMoved(s, prev);
                        }
                        if (r.active) l.onChildChanged(s, prev);
                    }
                    prev = (String) k;
                }
            }
        });
    }
}
