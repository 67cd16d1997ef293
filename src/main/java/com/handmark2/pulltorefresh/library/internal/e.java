/*
 * Static helpers used across the reader SDK: unit conversion and bitmap shaping for the UI,
 * network and API-level checks, and a small file store. Most persistence goes through file(),
 * which resolves relative directories under the app's files directory, and the pair a(Object, dir,
 * name) / h(dir, name), which Java-serialise one object per file. Chapter keys, cached tocs and
 * chapters, and reading stats are all layered on that pair, each with its own directory name.
 * Shelf and feed changes go through recordShelfChange, which needs a logged-in account. Read
 * failures come back as null or empty results rather than exceptions.
 */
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
import java.util.List;
import java.util.Map;

/**
 * The SDK's static helpers.
 */
public final class e {

    /**
     * Every member is static, and the private constructor keeps the class from being instantiated.
     */
    private e() {
    }

    /** True for null or "". */
    public static boolean r(String s) {
        return s == null || s.length() == 0;
    }

    /** Parses an int, or gives the default. */
    public static int b(String s, int def) {
        try {
            // Any failure, including null or text such as "12a", yields def rather than an
            // exception: b("42", 0) is 42 and b(null, 7) is 7.
            return Integer.parseInt(s);
        } catch (Exception ex) {
            return def;
        }
    }

    /** dp to px. */
    public static int a(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input. For
        // example, 16 dp at density 1.5 gives 24.5, which casts to 24, and 10 dp at density 2.75
        // gives 28.0, which casts to 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** GONE when gone, else VISIBLE. */
    public static View a(View view, boolean gone) {
        // The same view is returned so that calls can be chained.
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return view;
    }

    /** The bitmap cut to a circle (avatars). */
    public static Bitmap a(Bitmap source) {
        if (source == null) {
            return null;
        }
        // The output is a square with the shorter side's length. With CLAMP, the shader maps the
        // source from its top-left corner, so a 200x100 source becomes a 100x100 circle taken from
        // its left half.
        int size = Math.min(source.getWidth(), source.getHeight());
        // An ARGB_8888 bitmap starts fully transparent, so everything outside the drawn circle
        // stays see-through.
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    /** A colour attribute as the given theme style defines it. */
    public static int a(Context context, int attr, int themeStyle) {
        // The attribute is looked up in the given style resource, not in the context's current
        // theme. A style that lacks it yields 0, which is transparent black.
        TypedArray a = context.obtainStyledAttributes(themeStyle, new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            // Recycling in finally returns the TypedArray even if getColor throws.
            a.recycle();
        }
    }

    /** Adds a book-city channel row. */
    public static void a(String id, String title, int order, String gender, String url, int state, int canEdit) {
        // Every field is stored exactly as passed; no check is made on order, state or canEdit
        // before saving.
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
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Whether the window may take split-action-bar options. */
    public static boolean j() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** Whether the app with this package is installed. */
    public static boolean f(Context context, String pkg) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            // Flags 0 asks for no extra data, so only whether the lookup succeeds matters.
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
        // A missing ConnectivityManager and no active network both count as disconnected.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /** Screen width and height in px. */
    public static int[] h(Context context) {
        // getMetrics on the default display reports the area available to apps, which can leave
        // out system bars, so the height may be below the panel's full height.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static void b(Context context, String bookId) {
        // The four wrappers differ only in the sync type they pass on: shelf add, shelf remove,
        // feed add and feed remove.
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
        // Without an account, a user or a book id, nothing is recorded or uploaded and the call
        // simply returns.
        if (account == null || account.getUser() == null || bookId == null) {
            return;
        }
        String userId = account.getUser().getId();
        // The change is written before the upload starts, so the note is already stored whatever
        // the upload's outcome.
        BookSyncRecord.updateOrCreate(userId, bookId, BookSyncRecord.getTypeId(type));
        // A null context falls back to the SDK's application object. The user id and token are
        // read once here and handed to the task.
        new SyncUploadTask(context != null ? context : ZSReaderSDK.getApp(), userId, account.getToken(), type, bookId)
                .start();
    }

    private static File file(String dir, String name) {
        File d = new File(dir);
        // Relative directories go under the app's files directory, so "book/7/3" becomes
        // <filesDir>/book/7/3. An absolute directory is used as given.
        if (!d.isAbsolute()) {
            d = new File(ZSReaderSDK.getApp().getFilesDir(), dir);
        }
        return new File(d, name);
    }

    /** Serialises the object to dir/name. */
    public static void a(Object obj, String dir, String name) {
        File f = file(dir, name);
        // Parent directories are created first, because FileOutputStream cannot create them.
        f.getParentFile().mkdirs();
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(f));
            // obj must be Serializable. Any failure, such as NotSerializableException or a full
            // disk, is printed and swallowed, so the caller never learns that the write failed.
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
        // A missing file gives null without logging anything, while a corrupt or incompatible file
        // gives null after the exception is printed.
        if (!f.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(f));
            // readObject returns whatever type was written, so callers must check it, as C, E and
            // keys() do with instanceof.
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
        // The map is copied into a HashMap, which is Serializable, before writing. Each toc's keys
        // replace its earlier file as a whole.
        a(new HashMap<String, String>(keys), "chapter_keys", tocId);
    }

    /** The bought chapter keys of a toc (empty when none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> C(String tocId) {
        Object o = h("chapter_keys", tocId);
        // Anything that is not a Map becomes a new empty map, whether it is missing, unreadable or
        // of another type. The cast does not check the entry types.
        return o instanceof Map ? (Map<String, String>) o : new HashMap<String, String>();
    }

    /** The new-user chapter keys of a toc (empty when none). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> E(String tocId) {
        // This is the same lookup as C, but in the directory that
        // AppConstants.NEW_USER_CHAPTER_KEYS_PATH names; if that value is absolute, it is used as
        // is.
        Object o = h(com.sollalix.zhuishushenqi.AppConstants.NEW_USER_CHAPTER_KEYS_PATH, tocId);
        return o instanceof Map ? (Map<String, String>) o : new HashMap<String, String>();
    }

    /** Caches a chapter or toc object under book/toc/key. */
    public static void a(String bookId, String tocId, String key, Object obj) {
        // Objects land in <filesDir>/book/<bookId>/<tocId>/<key>, and writing the same key again
        // overwrites the earlier object.
        a(obj, "book/" + bookId + "/" + tocId, key);
    }

    /** The object cached under book/toc/key, or null. */
    public static Object b(String bookId, String tocId, String key) {
        // This reads the file that a(bookId, tocId, key, obj) wrote, giving null when it is absent
        // or unreadable.
        return h("book/" + bookId + "/" + tocId, key);
    }

    /** Reverses the array in place (the descending table of contents). */
    public static void a(Object[] array) {
        if (array == null) {
            return;
        }
        // Elements are swapped from both ends toward the middle. For five elements, 0 swaps with 4
        // and 1 with 3, leaving 2 in place; a length of 0 or 1 does nothing.
        for (int i = 0, j = array.length - 1; i < j; i++, j--) {
            Object t = array[i];
            array[i] = array[j];
            array[j] = t;
        }
    }

    /** sp to px. */
    public static int b(Context context, int sp) {
        // This uses the same rounding as the dp version, but with scaledDensity, which includes
        // the user's font size. For example, 14 sp at scaledDensity 3.0 gives 42.5, which casts to
        // 42.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** px to sp. */
    public static int c(Context context, int px) {
        // This is the inverse of the conversion above: 42 px at scaledDensity 3.0 gives 14.5,
        // which casts to 14, so converting sp to px and back lands on the starting size.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** Makes the directory; a path outside the SDK's files is taken under AppConstants.SD_ABS_PATH. */
    public static void v(String dir) {
        // The test is a plain string prefix. "fonts" becomes SD_ABS_PATH/fonts, while a path that
        // already starts with SD_ABS_PATH is created as is; mkdirs also creates any missing
        // parents.
        String root = com.sollalix.zhuishushenqi.AppConstants.SD_ABS_PATH;
        (dir.startsWith(root) ? new File(dir) : new File(root, dir)).mkdirs();
    }

    /** The names of the files in the directory (empty when there is none). */
    public static java.util.ArrayList<String> c(File dir) {
        java.util.ArrayList<String> names = new java.util.ArrayList<String>();
        // list() returns null when dir is not a directory or cannot be read, and both cases give
        // an empty list.
        String[] list = dir.list();
        if (list != null) {
            java.util.Collections.addAll(names, list);
        }
        return names;
    }

    /** The object cached under book/toc/key (the epub reader's toc), or null. */
    public static Object c(String bookId, String tocId, String key) {
        return b(bookId, tocId, key);
    }

    /**
     * Each store is a directory name under the files directory. Inside it, one file per book id
     * holds that book's map from chapter index to key.
     */
    private static final String KEYS_DEFAULT = "chapter_keys_default";
    private static final String KEYS_VIP = "chapter_keys_vip";
    private static final String KEYS_NEW_USER = "chapter_keys_new_user";

    /** null while the book has no keys in the store (callers fetch them then). */
    @SuppressWarnings("unchecked")
    private static HashMap<Integer, String> keys(String store, String bookId) {
        Object o = h(store, bookId);
        // This returns null rather than an empty map when nothing usable is stored, so callers can
        // tell "no keys yet" apart from an empty set.
        return o instanceof HashMap ? (HashMap<Integer, String>) o : null;
    }

    private static void saveKeys(String store, String bookId, Map<Integer, String> keys) {
        // A HashMap copy is always written, which is the type keys() checks for with instanceof;
        // any other Map type passed in would otherwise never read back.
        a(new HashMap<Integer, String>(keys), store, bookId);
    }

    /** Epub and text books, default store. */
    public static HashMap<Integer, String> A(String bookId) {
        return keys(KEYS_DEFAULT, bookId);
    }

    /**
     * The book's whole default-store map is replaced; there is no merge with keys already saved.
     */
    public static void b(String bookId, Map<Integer, String> keys) {
        saveKeys(KEYS_DEFAULT, bookId, keys);
    }

    /** Epub and text VIP books. */
    public static HashMap<Integer, String> F(String bookId) {
        return keys(KEYS_VIP, bookId);
    }

    public static void e(String bookId, Map<Integer, String> keys) {
        saveKeys(KEYS_VIP, bookId, keys);
    }

    /** The new-user period (all readers). */
    public static HashMap<Integer, String> G(String bookId) {
        return keys(KEYS_NEW_USER, bookId);
    }

    public static void f(String bookId, Map<Integer, String> keys) {
        saveKeys(KEYS_NEW_USER, bookId, keys);
    }

    /** The names of the files in the directory (the font list); the same as c(File). */
    public static java.util.ArrayList<String> b(File dir) {
        return c(dir);
    }

    /** The file name a download URL is saved under: its last path segment, without the query. */
    public static String n(String url) {
        // Only the path is looked at, so a URL whose path ends in /fonts/a.ttf and carries a ?v=2
        // query gives a.ttf.
        String path = android.net.Uri.parse(url).getLastPathSegment();
        // When the URL has no path segment, the text of its hashCode is used, so the same URL
        // always maps to the same name.
        return r(path) ? String.valueOf(url.hashCode()) : path;
    }

    /** A number for display with at most two decimals, e.g. 12.5 or 3. */
    public static String a(double value) {
        // The # digits drop trailing zeros and round to two places, so 3.0 gives 3 and 2.456 gives
        // 2.46. The pattern uses the default locale's symbols, so the decimal separator follows
        // the device locale.
        return new java.text.DecimalFormat("0.##").format(value);
    }

    /** True for null or "". */
    public static boolean b(String s) {
        return r(s);
    }

    /** User text with its ends trimmed and each run of blank lines cut to one line break; "" for null. */
    public static String s(String text) {
        // \s also matches line breaks, so any run of two or more breaks with only whitespace
        // between them collapses to one. For example, a, newline, space, newline, newline, b
        // becomes a, newline, b, leaving no blank line.
        return text == null ? "" : text.trim().replaceAll("\\n\\s*\\n", "\n");
    }

    /** True from API 11 on (list fast-scroll and footer-divider settings). */
    public static boolean h() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * The screen a search keyword written as an in-app link ("book:<id>") opens, or null for an
     * ordinary keyword.
     */
    public static android.content.Intent a(String keyword, Context context) {
        try {
            // The intent's component stays null unless InsideLinkIntent resolved the keyword to a
            // screen. That null, or any exception while building the intent, means the keyword is
            // an ordinary one.
            android.content.Intent intent = new com.sollalix.zhuishushenqi.util.InsideLinkIntent(context, keyword);
            return intent.getComponent() != null ? intent : null;
        } catch (Exception ex) {
            return null;
        }
    }

    /** A word count for display, e.g. 8600 or 12.3万. */
    public static String f(int words) {
        // Counts of 10000 and above are shown in units of 万 with one decimal. For 123456, dividing
        // by 1000.0 gives 123.456, rounding gives 123, and dividing by 10.0 gives 12.3, printed as
        // 12.3万. 10000 gives 1.0, printed as 1万, and 8600 stays 8600.
        return words >= 10000 ? a(Math.round(words / 1000.0) / 10.0) + "万" : String.valueOf(words);
    }

    /** A follower or reply count for display, e.g. 950 or 1.2万. */
    public static String g(int count) {
        return f(count);
    }

    /** The view laid out at width x height and drawn into a bitmap. */
    public static Bitmap a(View view, int width, int height) {
        // EXACTLY specs force the view to the given size regardless of its layout params. Both
        // measure and layout must run before draw, or nothing is sized or positioned.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        // createBitmap rejects zero sizes, so each side is at least 1 px, and a 0x0 request yields
        // a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap scaled to 9/10 of the screen width, keeping its proportions. */
    public static Bitmap a(Bitmap source, Context context) {
        if (source == null || source.getWidth() == 0) {
            // A null or zero-width bitmap is returned unchanged, which also avoids dividing by
            // zero below.
            return source;
        }
        // Both sizes use int arithmetic. On a 1080 px screen the width is 972, and a 400x300
        // source gets a height of 300 * 972 / 400 = 729.
        int width = h(context)[0] * 9 / 10;
        int height = Math.max(1, source.getHeight() * width / source.getWidth());
        return Bitmap.createScaledBitmap(source, Math.max(width, 1), height, true);
    }

    /** A string from the given preference file. */
    public static String b(Context context, String prefsName, String key, String def) {
        // MODE_PRIVATE opens the app-private preference file with this name, and def is returned
        // when the key is absent.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, def);
    }

    /** The text of dir/name (UTF-8), or null. */
    public static String c(String dir, String name) {
        // Unlike file(), this does not resolve dir under the files directory, so a relative dir is
        // taken as it stands.
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(dir, name));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the file, which ends the loop. The whole file is held
            // in memory before decoding.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once at the end, so UTF-8 characters split across 4096-byte
            // reads stay intact.
            return out.toString("UTF-8");
        } catch (Exception ex) {
            // A missing file or any read error gives null.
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

    /** The pay-type index of a recharge type: 0 Alipay, 1 WeChat, 2 the SMS types, -1 others. */
    public static int o(String payType) {
        // The literal is the receiver of equals, so a null payType matches nothing and gives -1
        // instead of throwing.
        if ("alipay".equals(payType)) {
            return 0;
        }
        if ("weixinpay".equals(payType)) {
            return 1;
        }
        if ("youyifupay".equals(payType) || "rdopay".equals(payType)) {
            return 2;
        }
        return -1;
    }

    /** Whether a network is connected (as j(Context)). */
    public static boolean g(Context context) {
        return j(context);
    }

    /** The active network's type (ConnectivityManager.TYPE_WIFI is 1), or -1 without a network. */
    public static int i(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // -1 marks either no ConnectivityManager or no active network; otherwise the platform's
        // type constant is returned.
        return info != null ? info.getType() : -1;
    }

    /** API level 11 or later. */
    public static boolean f() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * These are two more key stores of the same form, with one file per book id.
     */
    private static final String KEYS_CARTOON = "chapter_keys_cartoon";
    private static final String KEYS_MONTHLY = "chapter_keys_monthly";

    /** Comics, default store. */
    public static HashMap<Integer, String> B(String bookId) {
        return keys(KEYS_CARTOON, bookId);
    }

    public static void a(String bookId, Map<Integer, String> keys) {
        saveKeys(KEYS_CARTOON, bookId, keys);
    }

    /** Comics, monthly members. */
    public static HashMap<Integer, String> D(String bookId) {
        return keys(KEYS_MONTHLY, bookId);
    }

    public static void d(String bookId, Map<Integer, String> keys) {
        saveKeys(KEYS_MONTHLY, bookId, keys);
    }

    /** The keys of what is cached under book/toc (url-encoded chapter links, "newtoc"). */
    public static java.util.ArrayList<String> g(String bookId, String tocId) {
        return c(file("book/" + bookId + "/" + tocId, ""));
    }

    /** The comic chapters (index as text) that have downloaded pages. */
    public static List<String> K(String bookId) {
        List<String> ids = new java.util.ArrayList<String>();
        // Each chapter is a subdirectory of DOWNLOAD_DIR/<bookId> named by its index. The order is
        // whatever listFiles returns, not sorted.
        File[] dirs = new File(com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig.DOWNLOAD_DIR,
                bookId).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                String[] pages = dir.list();
                // Only directories with at least one entry count, so an empty chapter folder or a
                // stray file is left out. A missing book directory makes listFiles return null and
                // gives an empty list.
                if (dir.isDirectory() && pages != null && pages.length > 0) {
                    ids.add(dir.getName());
                }
            }
        }
        return ids;
    }

    /** The comics download queue saved in DownStateInfo, per book (never null). */
    public static Map<String, List<com.sollalix.zhuishushenqi.reader.cartoon.ChapterBuyInfo>> e() {
        Map<String, List<com.sollalix.zhuishushenqi.reader.cartoon.ChapterBuyInfo>> queue =
                new HashMap<String, List<com.sollalix.zhuishushenqi.reader.cartoon.ChapterBuyInfo>>();
        // The anonymous TypeToken subclass captures the generic type, so Gson builds a LinkedList
        // of ChapterBuyInfo rather than untyped maps.
        java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<
                java.util.LinkedList<com.sollalix.zhuishushenqi.reader.cartoon.ChapterBuyInfo>>() {
        }.getType();
        for (com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateInfo row
                : com.sollalix.zhuishushenqi.db.cartoonDownState.CartoonDownStateDao.getAll()) {
            // Each row is parsed on its own, so a bad JSON row is printed and skipped without
            // losing the others.
            try {
                List<com.sollalix.zhuishushenqi.reader.cartoon.ChapterBuyInfo> chapters =
                        new com.google.gson.Gson().fromJson(row.getJsonModel(), type);
                // Rows without a book id, or whose JSON parses to null, are skipped. A later row
                // with the same book id replaces the earlier one in the map.
                if (row.getBookId() != null && chapters != null) {
                    queue.put(row.getBookId(), chapters);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return queue;
    }

    /** Notes a reading session (book, toc, chapter, page or -1, date, chapter title, time read) per book. */
    public static void a(String bookId, String tocId, int chapterIndex, int page, String date, String title,
            int duration) {
        // The seven fields are written as a String array in the listed order to
        // reading_stats/<bookId>. Each call overwrites that file, so only the latest session per
        // book is kept.
        a(new String[] { bookId, tocId, String.valueOf(chapterIndex), String.valueOf(page), date, title,
                String.valueOf(duration) }, "reading_stats", bookId);
    }

    /** Drops what is cached under book/toc/key. */
    public static void d(String bookId, String tocId, String key) {
        // The result of delete is ignored, so a missing file is not an error.
        file("book/" + bookId + "/" + tocId, key).delete();
    }

    /** The toc ids that have something cached for the book. */
    public static List<String> t(String bookId) {
        return c(file("book/" + bookId, ""));
    }

    /** Whether the SDK's storage can be written. */
    public static boolean l() {
        File dir = ZSReaderSDK.getApp().getFilesDir();
        // This is true when the files directory exists or mkdirs could create it; a null directory
        // counts as no storage.
        return dir != null && (dir.exists() || dir.mkdirs());
    }

    /** The font file as a typeface; the default one for "" or a missing file. */
    public static android.graphics.Typeface L(String fontPath) {
        // null, "" or a path with no file behind it falls back to the default typeface without any
        // attempt to load.
        if (r(fontPath) || !new File(fontPath).exists()) {
            return android.graphics.Typeface.DEFAULT;
        }
        try {
            // If createFromFile throws, for instance on a file that is not a font, the default
            // typeface is used as well.
            return android.graphics.Typeface.createFromFile(fontPath);
        } catch (Exception ex) {
            return android.graphics.Typeface.DEFAULT;
        }
    }

    /** Whether pages keep an extra reserve below the text (no device here needs it). */
    public static boolean i() {
        return false;
    }

    /** Writes a reader log line to logs/name. */
    public static void i(String name, String text) {
        File f = file("logs", name);
        // The logs directory under the files directory is created on first use.
        f.getParentFile().mkdirs();
        try {
            // The stream opens in append mode, so each call adds one line to the end of the file.
            FileOutputStream out = new FileOutputStream(f, true);
            out.write((text + "\n").getBytes("UTF-8"));
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** An Easou source URL's two ids (the query values gid and nid), or null. */
    public static String[] p(String sourceUrl) {
        if (r(sourceUrl)) {
            return null;
        }
        android.net.Uri uri = android.net.Uri.parse(sourceUrl);
        // Both values come from the query string, so a URL with ?gid=12&nid=34 gives {"12", "34"}.
        // If either value is missing, the result is null.
        String gid = uri.getQueryParameter("gid");
        String nid = uri.getQueryParameter("nid");
        return gid == null || nid == null ? null : new String[] { gid, nid };
    }

    /** The book's cloud reading record (tocId, tocName, title, order, wordIndex), empty when none. */
    public static Map<String, String> H(String bookId) {
        // A fresh map is built on each call. With no stored record it stays empty, and the numeric
        // fields are stored as text.
        Map<String, String> map = new HashMap<String, String>();
        com.sollalix.zhuishushenqi.db.CloudReadRecord record = com.sollalix.zhuishushenqi.db.CloudReadRecord.get(bookId);
        if (record != null) {
            map.put("tocId", record.getTocId());
            map.put("tocName", record.getTocName());
            map.put("title", record.getReadTitle());
            map.put("order", String.valueOf(record.getBookOrder()));
            map.put("wordIndex", String.valueOf(record.getWordIndex()));
        }
        return map;
    }

    /** The same record for the secondary read mode. */
    public static Map<String, String> I(String bookId) {
        return H(bookId);
    }

    /** The same record for the other read modes. */
    public static Map<String, String> J(String bookId) {
        return H(bookId);
    }
}
