package com.avos.avoscloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the LeanCloud cloud store (not the LeanCloud SDK): all objects live in one JSON file,
 * files/avoscloud/store.json under the app's files dir, as
 * {"classes": {className: {objectId: row}}, "currentUser": objectId}. A row holds its fields plus
 * objectId, createdAt and updatedAt (ms); pointers are {"__type":"Pointer","className","objectId"},
 * dates {"__type":"Date","time"}. Uploaded files are copied to files/avoscloud/files/.
 */
final class AVStore {

    private static Context context;
    private static File dir;
    private static JSONObject root;
    private static long lastTime;

    static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    private static Context context() {
        if (context == null) {
            try {
                return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                throw new IllegalStateException("no application for the object store", e);
            }
        }
        return context;
    }

    /** The store folder; the store is (re)read when the app's files dir changes. */
    static synchronized File dir() {
        File d = new File(context().getFilesDir(), "avoscloud");
        if (root == null || !d.equals(dir)) {
            dir = d;
            root = new JSONObject();
            File f = new File(d, "store.json");
            if (f.exists()) {
                try {
                    FileInputStream in = new FileInputStream(f);
                    byte[] buf = new byte[(int) f.length()];
                    int n = 0;
                    while (n < buf.length) {
                        int r = in.read(buf, n, buf.length - n);
                        if (r < 0) break;
                        n += r;
                    }
                    in.close();
                    root = new JSONObject(new String(buf, 0, n, "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    static synchronized JSONObject table(String className) {
        dir();
        JSONObject classes = root.optJSONObject("classes");
        try {
            if (classes == null) {
                classes = new JSONObject();
                root.put("classes", classes);
            }
            JSONObject table = classes.optJSONObject(className);
            if (table == null) {
                table = new JSONObject();
                classes.put(className, table);
            }
            return table;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized JSONObject row(String className, String objectId) {
        return objectId == null ? null : table(className).optJSONObject(objectId);
    }

    static synchronized String currentUserId() {
        dir();
        return root.optString("currentUser", null);
    }

    static synchronized void setCurrentUserId(String objectId) {
        dir();
        try {
            root.put("currentUser", objectId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        flush();
    }

    static synchronized void flush() {
        File d = dir();
        try {
            d.mkdirs();
            File tmp = new File(d, "store.json.tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            out.write(root.toString().getBytes("UTF-8"));
            out.close();
            tmp.renameTo(new File(d, "store.json"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static String newId() {
        // Gives 24 lowercase hex characters from a random UUID, the same form as LeanCloud
        // objectIds.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** Strictly increasing, so objects created in one millisecond still sort by creation. */
    static synchronized long now() {
        long t = System.currentTimeMillis();
        if (t <= lastTime) t = lastTime + 1;
        lastTime = t;
        return t;
    }

    /** Value as stored: objects become pointers, or whole objects (full) for a Parcel. */
    static Object encode(Object value, boolean full) throws JSONException {
        if (value instanceof AVObject) {
            AVObject o = (AVObject) value;
            JSONObject json = new JSONObject();
            json.put("__type", full ? "Object" : "Pointer");
            json.put("className", o.className);
            json.put("objectId", o.objectId);
            if (full) {
                json.put("createdAt", o.createdAt == null ? 0 : o.createdAt.getTime());
                json.put("updatedAt", o.updatedAt == null ? 0 : o.updatedAt.getTime());
                json.put("data", o.encodeData(o.data.keySet(), true));
            }
            return json;
        }
        if (value instanceof Date) {
            JSONObject json = new JSONObject();
            json.put("__type", "Date");
            json.put("time", ((Date) value).getTime());
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }

    static Object decode(Object value, Set<String> includes, String path) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            String type = json.optString("__type");
            if ("Date".equals(type)) return new Date(json.optLong("time"));
            if ("Object".equals(type)) {
                AVObject o = AVObject.create(json.optString("className"));
                o.objectId = json.optString("objectId", null);
                long c = json.optLong("createdAt"), u = json.optLong("updatedAt");
                o.createdAt = c == 0 ? null : new Date(c);
                o.updatedAt = u == 0 ? null : new Date(u);
                o.fill(json.optJSONObject("data"), includes, path);
                return o;
            }
            if ("Pointer".equals(type)) {
                String className = json.optString("className");
                String objectId = json.optString("objectId", null);
                JSONObject target = includes != null && includes.contains(path) ? row(className, objectId) : null;
                if (target != null) return materialize(className, target, includes, path + ".");
                AVObject o = AVObject.create(className);
                o.objectId = objectId;
                return o;
            }
        }
        return value;
    }

    /** A stored row as an object; pointers named in includes (dotted paths) are filled in. */
    static synchronized AVObject materialize(String className, JSONObject row, Set<String> includes, String prefix) {
        AVObject o = AVObject.create(className);
        o.objectId = row.optString("objectId", null);
        o.createdAt = new Date(row.optLong("createdAt"));
        o.updatedAt = new Date(row.optLong("updatedAt"));
        JSONObject fields = new JSONObject();
        Iterator<String> keys = row.keys();
        try {
            while (keys.hasNext()) {
                String key = keys.next();
                if (!AVObject.isMeta(key)) fields.put(key, row.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        o.fill(fields, includes, prefix);
        return o;
    }

    /** Callbacks run on the main thread, as the SDK's do. */
    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
