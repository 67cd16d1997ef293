package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for LeanCloud's AVQuery (not the LeanCloud SDK): runs the query over the local store
 * (AVStore). The obfuscated names the code also calls hand on to the real ones.
 */
public class AVQuery<T extends AVObject> {

    private static final int EQ = 0, NE = 1, GT = 2, LT = 3, IN = 4;

    private final String className;
    private final List<Object[]> conditions = new ArrayList<Object[]>();
    private final Set<String> includes = new HashSet<String>();
    private String orderKey;
    private boolean descending;
    private int skip = 0;
    private int limit = 100;

    public AVQuery(String className) {
        this.className = className;
    }

    private AVQuery<T> where(String key, int op, Object value) {
        conditions.add(new Object[]{key, op, value});
        return this;
    }

    public AVQuery<T> whereEqualTo(String key, Object value) {
        return where(key, EQ, value);
    }

    public AVQuery<T> whereNotEqualTo(String key, Object value) {
        return where(key, NE, value);
    }

    public AVQuery<T> whereGreaterThan(String key, Object value) {
        return where(key, GT, value);
    }

    public AVQuery<T> whereLessThan(String key, Object value) {
        return where(key, LT, value);
    }

    public AVQuery<T> whereMatchesQuery(String key, AVQuery<?> query) {
        return where(key, IN, query);
    }

    public AVQuery<T> orderByAscending(String key) {
        orderKey = key;
        descending = false;
        return this;
    }

    public AVQuery<T> orderByDescending(String key) {
        orderKey = key;
        descending = true;
        return this;
    }

    public AVQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public AVQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    public AVQuery<T> include(String key) {
        includes.add(key);
        return this;
    }

    /** A field as compared: pointers by objectId, dates as ms. */
    private static Object plain(Object value) {
        if (value instanceof AVObject) return ((AVObject) value).objectId;
        if (value instanceof Date) return ((Date) value).getTime();
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            return "Date".equals(json.optString("__type")) ? (Object) json.optLong("time") : json.optString("objectId", null);
        }
        return value == JSONObject.NULL ? null : value;
    }

    private static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            @SuppressWarnings("unchecked") int c = ((Comparable<Object>) a).compareTo(b);
            return c;
        }
        return a.equals(b) ? 0 : String.valueOf(a).compareTo(String.valueOf(b));
    }

    private static boolean same(Object a, Object b) {
        if (a == null || b == null) return a == b;
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : a.equals(b);
    }

    private boolean matches(JSONObject row) throws AVException {
        for (Object[] c : conditions) {
            Object stored = plain(row.opt((String) c[0]));
            int op = (Integer) c[1];
            if (op == IN) {
                Set<String> ids = new HashSet<String>();
                for (JSONObject r : ((AVQuery<?>) c[2]).rows()) ids.add(r.optString("objectId"));
                if (!ids.contains(stored)) return false;
                continue;
            }
            Object value = plain(c[2]);
            boolean ok;
            if (op == EQ) ok = same(stored, value);
            else if (op == NE) ok = !same(stored, value);
            else if (stored == null || value == null) ok = false;
            else ok = op == GT ? compare(stored, value) > 0 : compare(stored, value) < 0;
            if (!ok) return false;
        }
        return true;
    }

    /** Matching rows in order, before skip and limit. */
    private List<JSONObject> rows() throws AVException {
        synchronized (AVStore.class) {
            List<JSONObject> rows = new ArrayList<JSONObject>();
            JSONObject table = AVStore.table(className);
            Iterator<String> ids = table.keys();
            while (ids.hasNext()) {
                JSONObject row = table.optJSONObject(ids.next());
                if (matches(row)) rows.add(row);
            }
            Collections.sort(rows, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int c = orderKey == null ? 0 : AVQuery.compare(plain(a.opt(orderKey)), plain(b.opt(orderKey)));
                    if (descending) c = -c;
                    return c != 0 ? c : Long.compare(a.optLong("createdAt"), b.optLong("createdAt"));
                }
            });
            return rows;
        }
    }

    @SuppressWarnings("unchecked")
    public List<T> find() throws AVException {
        synchronized (AVStore.class) {
            List<JSONObject> rows = rows();
            List<T> result = new ArrayList<T>();
            for (int i = skip; i < rows.size() && result.size() < limit; i++) {
                result.add((T) AVStore.materialize(className, rows.get(i), includes, ""));
            }
            return result;
        }
    }

    public int count() throws AVException {
        return rows().size();
    }

    public void findInBackground(final FindCallback<T> callback) {
        List<T> list = null;
        AVException error = null;
        // The query runs on the calling thread before this returns, unlike LeanCloud, which
        // queries on a worker thread; only the callback is posted to the main thread.
        try {
            list = find();
        } catch (AVException e) {
            error = e;
        }
        final List<T> l = list;
        final AVException e = error;
        AVStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(l, e);
            }
        });
    }

    public void countInBackground(final CountCallback callback) {
        int count = 0;
        AVException error = null;
        // Counts on the calling thread before returning, unlike LeanCloud's background count; only
        // the callback is posted to the main thread.
        try {
            count = count();
        } catch (AVException e) {
            error = e;
        }
        final int n = count;
        final AVException e = error;
        AVStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(n, e);
            }
        });
    }

    // obfuscated names used by the code
    public AVQuery<T> a(String key, Object value) {
        return whereEqualTo(key, value);
    }

    public AVQuery<T> b(String key, Object value) {
        return whereGreaterThan(key, value);
    }

    public AVQuery<T> c(String key, Object value) {
        return whereLessThan(key, value);
    }

    public AVQuery<T> a(String key, AVQuery<?> query) {
        return whereMatchesQuery(key, query);
    }

    public AVQuery<T> c(String key) {
        return orderByDescending(key);
    }

    public AVQuery<T> b(int limit) {
        return setLimit(limit);
    }

    public AVQuery<T> c(int skip) {
        return setSkip(skip);
    }

    public AVQuery<T> a(String key) {
        return include(key);
    }

    public List<T> e() throws AVException {
        return find();
    }

    public int d() throws AVException {
        return count();
    }

    public void a(FindCallback<T> callback) {
        findInBackground(callback);
    }

    public void a(CountCallback callback) {
        countInBackground(callback);
    }
}
