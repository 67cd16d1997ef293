package com.avos.avoscloud;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for LeanCloud's AVObject (not the LeanCloud SDK): objects are kept in the local store
 * (AVStore). The obfuscated names the code also calls hand on to the real ones.
 */
public class AVObject implements Parcelable {

    String className;
    String objectId;
    Date createdAt;
    Date updatedAt;
    final Map<String, Object> data = new HashMap<String, Object>();
    private final Set<String> dirty = new HashSet<String>();
    private final Map<String, Long> increments = new HashMap<String, Long>();
    private boolean fetchWhenSave;

    public AVObject(String className) {
        this.className = className;
    }

    static AVObject create(String className) {
        return "_User".equals(className) ? new AVUser() : new AVObject(className);
    }

    static boolean isMeta(String key) {
        return "objectId".equals(key) || "createdAt".equals(key) || "updatedAt".equals(key);
    }

    public static AVObject createWithoutData(String className, String objectId) {
        AVObject o = create(className);
        o.objectId = objectId;
        return o;
    }

    public String getClassName() {
        return className;
    }

    public String getObjectId() {
        return objectId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void put(String key, Object value) {
        data.put(key, value);
        dirty.add(key);
        increments.remove(key);
    }

    public Object get(String key) {
        return data.get(key);
    }

    public String getString(String key) {
        Object v = data.get(key);
        return v instanceof String ? (String) v : null;
    }

    public int getInt(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public long getLong(String key) {
        Object v = data.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0L;
    }

    public boolean getBoolean(String key) {
        Object v = data.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public Date getDate(String key) {
        Object v = data.get(key);
        return v instanceof Date ? (Date) v : null;
    }

    public AVObject getAVObject(String key) {
        Object v = data.get(key);
        return v instanceof AVObject ? (AVObject) v : null;
    }

    public AVUser getAVUser(String key) {
        Object v = data.get(key);
        return v instanceof AVUser ? (AVUser) v : null;
    }

    public void increment(String key) {
        Object v = data.get(key);
        long next = (v instanceof Number ? ((Number) v).longValue() : 0L) + 1;
        data.put(key, v instanceof Long ? (Object) next : (Object) (int) next);
        Long pending = increments.get(key);
        increments.put(key, (pending == null ? 0L : pending) + 1);
    }

    public void setFetchWhenSave(boolean fetchWhenSave) {
        this.fetchWhenSave = fetchWhenSave;
    }

    /** Creates the row, or writes the changed keys and increments into the stored row. */
    public void save() throws AVException {
        synchronized (AVStore.class) {
            for (Object v : data.values()) {
                if (v instanceof AVObject && ((AVObject) v).objectId == null) ((AVObject) v).save();
            }
            JSONObject table = AVStore.table(className);
            JSONObject row;
            try {
                if (objectId == null) {
                    row = new JSONObject();
                    String id = AVStore.newId();
                    long now = AVStore.now();
                    row.put("objectId", id);
                    row.put("createdAt", now);
                    table.put(id, row);
                    objectId = id;
                    createdAt = new Date(now);
                    dirty.addAll(data.keySet());
                    dirty.removeAll(increments.keySet());
                } else {
                    row = table.optJSONObject(objectId);
                    if (row == null) throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
                }
                JSONObject changed = encodeData(dirty, false);
                Iterator<String> keys = changed.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    row.put(key, changed.get(key));
                }
                for (Map.Entry<String, Long> inc : increments.entrySet()) {
                    row.put(inc.getKey(), row.optLong(inc.getKey(), 0L) + inc.getValue());
                }
                long now = AVStore.now();
                row.put("updatedAt", now);
                updatedAt = new Date(now);
            } catch (JSONException e) {
                throw new AVException(AVException.OTHER_CAUSE, e.getMessage());
            }
            AVStore.flush();
            dirty.clear();
            increments.clear();
            if (fetchWhenSave) {
                data.clear();
                AVObject fresh = AVStore.materialize(className, row, null, "");
                data.putAll(fresh.data);
            }
        }
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        // The save runs on the calling thread and is done before this returns, unlike LeanCloud,
        // which saves on a worker thread; only the callback goes to the main thread.
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) {
            AVStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    public static void saveAllInBackground(final Collection<? extends AVObject> objects, final SaveCallback callback) {
        AVException error = null;
        // Saves one object at a time on the calling thread, unlike LeanCloud's background save; a
        // failure does not stop the rest, and the callback gets only the last error.
        for (AVObject o : objects) {
            try {
                o.save();
            } catch (AVException e) {
                error = e;
            }
        }
        final AVException e = error;
        if (callback != null) {
            AVStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    public void delete() throws AVException {
        synchronized (AVStore.class) {
            if (AVStore.table(className).remove(objectId) == null) {
                throw new AVException(AVException.OBJECT_NOT_FOUND, "Object not found.");
            }
            AVStore.flush();
        }
    }

    public void deleteInBackground() {
        deleteInBackground(null);
    }

    public void deleteInBackground(final DeleteCallback callback) {
        AVException error = null;
        // Deletes on the calling thread before returning, unlike LeanCloud's background delete;
        // only the callback is posted to the main thread.
        try {
            delete();
        } catch (AVException e) {
            error = e;
        }
        final AVException e = error;
        if (callback != null) {
            AVStore.post(new Runnable() {
                @Override
                public void run() {
                    callback.done(e);
                }
            });
        }
    }

    JSONObject encodeData(Set<String> keys, boolean full) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : keys) {
            json.put(key, AVStore.encode(data.get(key), full));
        }
        return json;
    }

    void fill(JSONObject fields, Set<String> includes, String prefix) {
        if (fields == null) return;
        Iterator<String> keys = fields.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            data.put(key, AVStore.decode(fields.opt(key), includes, prefix + key));
        }
    }

    // obfuscated names used by the code
    public static AVObject a(String className, String objectId) {
        return createWithoutData(className, objectId);
    }

    public void a(String key, Object value) {
        put(key, value);
    }

    public void a(SaveCallback callback) {
        saveInBackground(callback);
    }

    public void a(boolean fetchWhenSave) {
        setFetchWhenSave(fetchWhenSave);
    }

    public void l(String key) {
        increment(key);
    }

    public void a(DeleteCallback callback) {
        deleteInBackground(callback);
    }

    public void b() {
        deleteInBackground();
    }

    public String e() {
        return getObjectId();
    }

    public Date d() {
        return getCreatedAt();
    }

    public int g(String key) {
        return getInt(key);
    }

    public long h(String key) {
        return getLong(key);
    }

    public String k(String key) {
        return getString(key);
    }

    public boolean f(String key) {
        return getBoolean(key);
    }

    public AVObject i(String key) {
        return getAVObject(key);
    }

    public AVUser j(String key) {
        return getAVUser(key);
    }

    // Parcelable: the object travels whole, with the objects it holds
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            dest.writeString(AVStore.encode(this, true).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static AVObject fromParcel(Parcel in) {
        try {
            return (AVObject) AVStore.decode(new JSONObject(in.readString()), null, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final Creator<AVObject> CREATOR = new Creator<AVObject>() {
        @Override
        public AVObject createFromParcel(Parcel in) {
            return fromParcel(in);
        }

        @Override
        public AVObject[] newArray(int size) {
            return new AVObject[size];
        }
    };
}
