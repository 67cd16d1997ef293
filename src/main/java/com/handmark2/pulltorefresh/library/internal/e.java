package com.handmark2.pulltorefresh.library.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SyncUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's static helpers.
 */
public final class e {

    private e() {
    }

    /** True for null or "". */
    public static boolean r(String s) {
        return s == null || s.length() == 0;
    }

    /** Parses an int, or gives the default. */
    public static int b(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return def;
        }
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** GONE when gone, else VISIBLE. */
    public static View a(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The bitmap cut to a circle (avatars). */
    public static Bitmap a(Bitmap source) {
        if (source == null) {
            return null;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** A colour attribute as the given theme style defines it. */
    public static int a(Context context, int attr, int themeStyle) {
        TypedArray a = context.obtainStyledAttributes(themeStyle, new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    /** Adds a book-city channel row. */
    public static void a(String id, String title, int order, String gender, String url, int state, int canEdit) {
        BookCityInfo info = new BookCityInfo();
        info.setBookCity_Id(id);
        info.setBookCity_Title(title);
        info.setBookCity_Order(order);
        info.setBookCity_Gender(gender);
        info.setBookCity_Url(url);
        info.setBookCity_State(state);
        info.setCan_Edit(canEdit);
        info.save();
    }

    /** Whether the book-city channel is shown. */
    public static boolean k(String cityId) {
        return BookCityDao.isActive(cityId);
    }

    /** Whether the platform's TLS setup is used as it is. */
    public static boolean k() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** Whether the window may take split-action-bar options. */
    public static boolean j() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /** Whether the app with this package is installed. */
    public static boolean f(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    /** The source name of a read mode. */
    public static String d(int readMode) {
        return String.valueOf(readMode);
    }

    /** Whether a network is connected. */
    public static boolean j(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Screen width and height in px. */
    public static int[] h(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    // ---- shelf changes for the cloud sync: b add, c remove, d feed add, e feed remove

    public static void b(Context context, String bookId) {
        recordShelfChange(context, bookId, BookSyncRecord.BookModifyType.SHELF_ADD);
    }

    public static void c(Context context, String bookId) {
        recordShelfChange(context, bookId, BookSyncRecord.BookModifyType.SHELF_REMOVE);
    }

    public static void d(Context context, String bookId) {
        recordShelfChange(context, bookId, BookSyncRecord.BookModifyType.FEED_ADD);
    }

    public static void e(Context context, String bookId) {
        recordShelfChange(context, bookId, BookSyncRecord.BookModifyType.FEED_REMOVE);
    }

    /** Logged in: notes the change and uploads it; the upload marks it synced when it succeeds. */
    private static void recordShelfChange(Context context, String bookId, BookSyncRecord.BookModifyType type) {
        Account account = AppUtil.getAccount();
        if (account == null || account.getUser() == null || bookId == null) {
            return;
        }
        String userId = account.getUser().getId();
        BookSyncRecord.updateOrCreate(userId, bookId, BookSyncRecord.getTypeId(type));
        new SyncUploadTask(context != null ? context : ZSReaderSDK.getApp(), userId, account.getToken(), type, bookId)
                .start();
    }

    // ---- files under the SDK's private directory

    private static File file(String dir, String name) {
        File d = new File(dir);
        if (!d.isAbsolute()) {
            d = new File(ZSReaderSDK.getApp().getFilesDir(), dir);
        }
        return new File(d, name);
    }

    /** Serialises the object to dir/name. */
    public static void a(Object obj, String dir, String name) {
        File f = file(dir, name);
        f.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            out.writeObject(obj);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** The object serialised in dir/name, or null. */
    public static Object h(String dir, String name) {
        File f = file(dir, name);
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            return in.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Saves the bought chapter keys of a toc. */
    public static void c(String tocId, Map<String, String> keys) {
        a(new HashMap<String, String>(keys), "chapter_keys", tocId);
    }

    /** The bought chapter keys of a toc (empty when none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> C(String tocId) {
        Object o = h("chapter_keys", tocId);
        return o instanceof Map ? (Map<String, String>) o : new HashMap<String, String>();
    }

    /** The new-user chapter keys of a toc (empty when none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> E(String tocId) {
        Object o = h(com.sollalix.zhuishushenqi.AppConstants.NEW_USER_CHAPTER_KEYS_PATH, tocId);
        return o instanceof Map ? (Map<String, String>) o : new HashMap<String, String>();
    }

    /** Caches a chapter or toc object under book/toc/key. */
    public static void a(String bookId, String tocId, String key, Object obj) {
        a(obj, "book/" + bookId + "/" + tocId, key);
    }

    /** The object cached under book/toc/key, or null. */
    public static Object b(String bookId, String tocId, String key) {
        return h("book/" + bookId + "/" + tocId, key);
    }
}
