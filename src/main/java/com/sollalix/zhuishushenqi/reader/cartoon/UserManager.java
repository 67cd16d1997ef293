/*
 * Holds, as one process-wide instance, the state of the book open in the cartoon reader: ids set
 * by init, the table of contents and chapter links, and a map from 1-based chapter order to
 * purchased key. initChapters starts the flow. A cached toc is used unless it is missing or
 * shorter than chapterCount; then loadCurrentChapter refreshes keys, syncs purchases when logged
 * in, and fetchCurrentChapter reports success or a lock, or starts a load. Purchase methods wrap
 * the caller's callback in BatchPayCallback3 or PurchaseChapterCallback, which record keys and
 * call refreshChapterKeys. Which key store is used depends on isMonthlyVip and the new-user period
 * at the moment of each call.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.book.BookApi;
import com.sollalix.zhuishushenqi.api.book.ImageLoader;
import com.sollalix.zhuishushenqi.api.pay.PayApi;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Almost every instance method reads bookId or bookSource, so init must be called on the instance
 * from getInstance before use.
 */
public final class UserManager {
    private static UserManager instance;
    String bookId;
    String bookSource;
    private String chapterSource;
    /**
     * monthlyEnabled comes from init and gates VIP status, while monthlyActive only caches the
     * last isMonthlyVip result.
     */
    private boolean monthlyEnabled = false;
    private boolean monthlyActive = false;
    private int sourceType;
    private int chapterCount;
    /**
     * Zero-based index into chapterLinks; key lookups use currentIndex + 1.
     */
    int currentIndex;
    Context context;
    ChapterLoadListener loadListener;
    ChapterActionListener chapterListener;
    ChapterLink[] chapterLinks;
    /**
     * Maps each chapter's id, or the last segment of its link when e.r(id) holds, to its
     * ChapterLink; it is filled by buildChapterMap.
     */
    private Map<String, ChapterLink> chapterLinkMap;
    Toc toc;
    // 用户章节Key的map
    Map<Integer, String> chapterKeys;
    // 已离线的章节列表
    private List<String> offlineChapterIds;
    /**
     * Replaced on every getDownloadedKeys call and compared against url-encoded chapter links in
     * isChapterDownloaded.
     */
    private ArrayList<String> downloadedKeys;

    private UserManager() {
    }

    public static void setScreenBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // Maps a 0 to 255 level onto the 0.0 to 1.0 range of screenBrightness, so 128 gives about
        // 0.502.
        float f = brightness / 255.0F;
        layoutParams.screenBrightness = f;
        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; it lives until
     * releaseInstance.
     */
    public static synchronized UserManager getInstance() {
        UserManager current;
        if (instance == null)
            instance = new UserManager();
        current = instance;
        return current;
    }

    public static void setFullScreen(Activity activity, boolean exitFullScreen) {
        if (exitFullScreen) {
            WindowManager.LayoutParams shownParams = activity.getWindow().getAttributes();
            // 0xFFFFFBFF is the complement of 0x400, so the AND clears exactly the bit that
            // entering full screen sets, and clearFlags then removes 0x200, which entering adds.
            int shownFlags = shownParams.flags & 0xFFFFFBFF;
            shownParams.flags = shownFlags;
            activity.getWindow().setAttributes(shownParams);
            activity.getWindow().setAttributes(shownParams);
            int clearedFlags = 0x200;
            activity.getWindow().clearFlags(clearedFlags);
            return;
        }
        WindowManager.LayoutParams hiddenParams = activity.getWindow().getAttributes();
        WindowManager.LayoutParams targetParams = hiddenParams;
        int oldFlags = hiddenParams.flags;
        // Entering full screen ORs 0x400 into the layout flags and adds 512 (0x200), the two bits
        // the branch above removes.
        int hiddenFlags = 0x400 | oldFlags;
        targetParams.flags = hiddenFlags;
        activity.getWindow().setAttributes(hiddenParams);
        Window addWindow = activity.getWindow();
        int addedFlags = 512;
        addWindow.addFlags(addedFlags);
        Window setWindow = activity.getWindow();
        int flags = 256;
        int mask = 65536;
        setWindow.setFlags(flags, mask);
    }

    private void buildChapterMap(ChapterLink[] chapterLinks) {
        this.chapterLinks = chapterLinks;
        // A capacity of length / 0.7 keeps the map under the default 0.75 load factor; for
        // example, 70 links ask for a capacity of 100.
        this.chapterLinkMap = new HashMap<>((int) (chapterLinks.length / 0.7D));
        for (ChapterLink chapterLink : chapterLinks) {
            String id = null;
            try {
                id = chapterLink.getId();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // 没有ID时取链接的最后一段作为ID
            if (com.handmark2.pulltorefresh.library.internal.e.r(id) && chapterLink != null && chapterLink.getLink() != null) {
                String[] segments = chapterLink.getLink().split("/");
                id = segments[(-1 + segments.length)];
            }
            // Duplicate ids keep only the last ChapterLink, while chapterLinks still holds every
            // entry.
            this.chapterLinkMap.put(id, chapterLink);
        }
    }

    final void fetchCurrentChapter() {
        toc.getHost();
        // Rebuilds the link array and map from the toc on every call, so toc must be non-null.
        buildChapterMap(toc.getChapters());
        // Keys are stored by 1-based order, so currentIndex 0 checks key 1. A chapter with a key
        // loads unless already downloaded. An unkeyed VIP chapter is reported as locked. A free
        // chapter loads, or succeeds at once, the same way but with NextChapterCallback.
        if (getChapterKeys().containsKey(Integer.valueOf(1 + currentIndex))) {
            // 存储了用户的Key
            if (!isChapterDownloaded(currentIndex)) {
                ImageLoader.getInstance().loadChapter(chapterLinks[currentIndex].getLink(), new CurrentChapterCallback(this));
                return;
            }
            chapterListener.onSuccess();
            return;
        }
        if (chapterLinks[currentIndex].isVip()) {
            chapterListener.onLocked();
            return;
        }
        if (!isChapterDownloaded(currentIndex)) {
            ImageLoader.getInstance().loadChapter(chapterLinks[currentIndex].getLink(), new NextChapterCallback(this));
            return;
        }
        chapterListener.onSuccess();
    }

    /**
     * Compares the url-encoded link of the chapter at index with every downloaded key. Any
     * exception, such as a null link array or an index out of range, counts as not downloaded.
     */
    private boolean isChapterDownloaded(int index) {
        try {
            String encodedLink = AppUtil.urlEncode(getChapterLinks()[index].getLink());
            ArrayList<String> keys = getDownloadedKeys();
            for (int i = 0; i < keys.size(); i++) {
                if (encodedLink.equals(keys.get(i))) {
                    return true;
                }
            }
        } catch (Exception exception) {
        }
        return false;
    }

    private void fetchTocFromServer() {
        ImageLoader.getInstance().loadToc(this.bookSource, new TocCallback(this));
    }

    final void loadCurrentChapter() {
        // Keys are reloaded first. With a logged-in token the purchase state is synced instead,
        // passing true, and fetchCurrentChapter is not called here.
        chapterKeys = loadChapterKeys();
        if (AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
            syncPurchaseState(true);
            return;
        }
        fetchCurrentChapter();
    }


    /**
     * The next getInstance builds a fresh instance with no book, toc or keys, so init must run
     * again.
     */
    public static void releaseInstance() {
        if (instance == null)
            return;
        instance = null;
    }

    /**
     * Drops one trailing slash, then returns what follows the last slash: "a/b/c/" and "c" both
     * give "c". path must be non-empty, because substring(-1, 0) throws for "".
     */
    public static String lastPathSegment(String path) {
        int start = path.length();
        int end = path.length();
        if (path.substring(start + -1, end).equals("/")) {
            int trimmedEnd = path.length() + -1;
            path = path.substring(0, trimmedEnd);
        }
        int segmentStart = path.lastIndexOf("/") + 1;
        int segmentEnd = path.length();
        return path.substring(segmentStart, segmentEnd);
    }

    /**
     * Reads the map from e.D, e.G or e.B, checking monthly VIP first and then the new-user period;
     * it never returns null, because an absent map becomes an empty one.
     */
    final HashMap<Integer, String> loadChapterKeys() {
        HashMap keyMap;
        if (isMonthlyVip())
            keyMap = com.handmark2.pulltorefresh.library.internal.e.D(bookId);
        else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
            keyMap = com.handmark2.pulltorefresh.library.internal.e.G(bookId);
        else
            keyMap = com.handmark2.pulltorefresh.library.internal.e.B(bookId);
        if (keyMap == null)
            keyMap = new HashMap();
        return keyMap;
    }

    private Toc loadToc() {
        String id = bookId;
        String source = bookSource;
        // The value from e.b is cast to Toc, so anything other than a Toc or null throws
        // ClassCastException; null makes initChapters fetch from the server.
        return (Toc) com.handmark2.pulltorefresh.library.internal.e.b(id, source, "newtoc");
    }

    public final List<String> listChapterImages(String chapterDir) {
        // No separator is added between DOWNLOAD_DIR and bookId; bookId "b1" and chapterDir "c2"
        // give DOWNLOAD_DIR + "b1" + separator + "c2".
        String path = CartoonDownloadConfig.DOWNLOAD_DIR + bookId + File.separator + chapterDir;
        return com.handmark2.pulltorefresh.library.internal.e.b(new File(path));
    }

    public final void loadChapterLink(int index, ResultCallback callback) {
        try {
            // Links are built lazily. A null toc throws here and, like a missing link or an index
            // out of range, ends in onFailure(null).
            if (chapterLinks == null) {
                buildChapterMap(toc.getChapters());
            }

            if (chapterLinks != null && chapterLinks[index] != null) {
                ImageLoader imageLoader = ImageLoader.getInstance();
                ChapterLink chapterLink = chapterLinks[index];
                String link = chapterLink.getLink();
                ChapterLinkCallback linkCallback = new ChapterLinkCallback(this, callback, index);
                imageLoader.loadChapter(link, linkCallback);
                return;
            }
            callback.onFailure(null);
            return;
        } catch (Exception exception) {
            callback.onFailure(null);
        }
    }

    /**
     * Sets only these fields, so toc, chapterLinks and chapterKeys from an earlier book stay until
     * releaseInstance or a reload.
     */
    public final void init(Context context, String bookId, String bookSource, boolean monthlyEnabled, int sourceType, int chapterCount, int currentIndex, String chapterSource) {
        this.bookId = bookId;
        this.bookSource = bookSource;
        this.context = context;
        this.monthlyEnabled = monthlyEnabled;
        this.sourceType = sourceType;
        this.chapterCount = chapterCount;
        this.currentIndex = currentIndex;
        this.chapterSource = chapterSource;
    }

    public final void setChapterListener(ChapterActionListener listener) {
        chapterListener = listener;
    }

    public final void setLoadListener(ChapterLoadListener listener) {
        loadListener = listener;
    }

    public final void payForChapters(String chapterId, String token, String payType, ResultCallback callback) {
        BookApi bookApi = BookApi.getInstance();
        String id = bookId;
        // The wrapper deducts balances, records the key and refreshes chapterKeys before it
        // reaches callback.
        PurchaseChapterCallback purchaseCallback = new PurchaseChapterCallback(this, callback);
        bookApi.purchaseChapter(id, chapterId, token, payType, purchaseCallback);
    }

    public final void purchaseChapter(String chapterId, String token, ResultCallback callback) {
        PayApi payApi = PayApi.getInstance();
        String id = bookId;
        String source = bookSource;
        // Buys through batchPay with a count of one; BatchPayCallback3 then records only the first
        // returned chapter.
        String count = "1";
        BatchPayCallback3 batchPayCallback = new BatchPayCallback3(this, callback);
        payApi.batchPay(id, source, token, chapterId, count, batchPayCallback);
    }

    // 购买章节成功之后，保存映射关系
    public final void saveBoughtChapters(List<BatchPayResponse.ChaptersBean> chapters) {

        Map keyMap;

        // A null list does nothing. Unlike the purchase callbacks, this does not call
        // refreshChapterKeys, so chapterKeys keeps its cached map until reloaded.
        if (chapters != null) {

            if (isMonthlyVip()) {
                keyMap = com.handmark2.pulltorefresh.library.internal.e.D(bookId);
            }
            else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
                keyMap = com.handmark2.pulltorefresh.library.internal.e.G(bookId);
            }
            else {
                keyMap = com.handmark2.pulltorefresh.library.internal.e.B(bookId);
            }

            if (keyMap == null) {
                keyMap = new HashMap();
            }

            for (int i = 0; i < chapters.size(); i++) {
                BatchPayResponse.ChaptersBean chaptersBean = chapters.get(i);
                // Entries whose key makes e.r true, or whose order is already present, are
                // skipped, so earlier keys are never replaced and duplicates within the list keep
                // the first.
                if (!com.handmark2.pulltorefresh.library.internal.e.r(chaptersBean.getKey())
                        && !keyMap.containsKey(chaptersBean.getOrder())) {
                    keyMap.put(chaptersBean.getOrder(), chaptersBean.getKey());
                }
            }
            try {

                boolean vipMonthly = this.isMonthlyVip();
                if (vipMonthly) {
                    com.handmark2.pulltorefresh.library.internal.e.d(bookId, keyMap);
                } else {
                    boolean newUserPeriod = AppUtil.isNewUserPeriod(ZSReaderSDK.getApp());
                    if (newUserPeriod) {
                        com.handmark2.pulltorefresh.library.internal.e.f(bookId, keyMap);
                    } else {
                        com.handmark2.pulltorefresh.library.internal.e.a(bookId, keyMap);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public final void syncPurchaseState(boolean loadAfterSync) {
        BookApi bookApi = BookApi.getInstance();
        String id = bookId;
        // getAccount must be non-null here; loadCurrentChapter checks both the account and the
        // token before calling.
        String token = AppUtil.getAccount().getToken();
        boolean monthly = isMonthlyVip();
        AppUtil.isNewUserPeriod(ZSReaderSDK.getApp());
        bookApi.fetchPurchasedKeys(id, token, monthly, new SyncStateCallback(this, loadAfterSync));
    }

    public final boolean canAutoBuy(int chapterIndex, int cost) {
        // Auto-buy needs an account and the auto_buy_chapter preference. The balance is coins plus
        // vouchers, so 30 coins and 20 vouchers allow a cost of 50, unless order chapterIndex + 1
        // already has a key.
        boolean isLogin = (AppUtil.getAccount() != null)
                && (SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "auto_buy_chapter", false));
        if (!isLogin) {
            return false;
        }

        int balance = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_corn_balance", 0)
                + SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_voucher_balance", 0);
        return (balance >= cost) && (!getChapterKeys().containsKey(1 + chapterIndex));
    }

    public final CartoonImages loadCartoonImages(String cacheKey) {
        // Uses the same e.b lookup as loadToc, but with the caller's cache key, and casts the
        // result to CartoonImages.
        return (CartoonImages) com.handmark2.pulltorefresh.library.internal.e.b(bookId, bookSource, cacheKey);
    }

    public final void saveReadRecord(int chapterIndex, int pageIndex) {
        BookInfo bookInfo = ZSReaderSDK.get().getBookInfo();
        // A record is written only when the SDK's current book has an id equal to bookId.
        if ((bookInfo != null) && (bookInfo.getId() != null)) {
            String infoId = bookInfo.getId();
            String id = bookId;
            boolean sameBook = infoId.equals(id);

            if (sameBook) {
                String source = bookSource;
                BookReadRecord.create(bookInfo, source, chapterIndex, pageIndex, sourceType);
            }

        }
    }

    public final void initChapters() {
        Toc cachedToc = loadToc();
        toc = cachedToc;
        // A missing cached toc is fetched again, as is one with fewer chapters than chapterCount
        // from init (for example 120 expected against 100 cached); otherwise reading starts from
        // the cached toc.
        if (toc == null) {
            fetchTocFromServer();
        } else if (chapterCount > toc.getChapters().length) {
            fetchTocFromServer();
        } else {
            loadCurrentChapter();
        }
    }

    public final Map<Integer, String> refreshChapterKeys() {
        // Always reloads, unlike getChapterKeys, which keeps any non-empty cached map.
        HashMap keyMap = loadChapterKeys();
        this.chapterKeys = keyMap;
        return chapterKeys;
    }

    public final List<String> loadOfflineChapterIds() {
        List ids = com.handmark2.pulltorefresh.library.internal.e.K(bookId);
        offlineChapterIds = ids;
        if (offlineChapterIds == null) {
            ids = com.handmark2.pulltorefresh.library.internal.e.K(bookId);
            offlineChapterIds = ids;
        }
        return offlineChapterIds;
    }

    public final ChapterLink[] getChapterLinks() {
        // Lazily loads the cached toc and builds the links; it returns null when no toc is cached.
        if (chapterLinks == null) {
            if (toc == null) {
                Toc cachedToc = loadToc();
                toc = cachedToc;
            }
            if (toc != null) {
                buildChapterMap(toc.getChapters());
            }
        }
        return chapterLinks;
    }

    public final ArrayList<String> getDownloadedKeys() {
        String id = bookId;
        String source = bookSource;
        // Re-reads on every call and replaces downloadedKeys, so each isChapterDownloaded call
        // queries again.
        ArrayList keys = com.handmark2.pulltorefresh.library.internal.e.g(id, source);
        downloadedKeys = keys;
        return downloadedKeys;
    }

    public final Map<Integer, String> getChapterKeys() {
        // An empty map is reloaded on every call, so a book with no keys reads the store each
        // time.
        if ((chapterKeys == null) || (chapterKeys.size() == 0)) {
            HashMap keyMap = loadChapterKeys();
            chapterKeys = keyMap;
        }
        return chapterKeys;
    }

    public final boolean isMonthlyVip() {

        boolean flagIsVip = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly", false);
        long expireTime = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
        // The expiry is compared with the current time in seconds: with expiry 1000 and now 999,
        // 999 - 1000 is below 0 and the flag counts, but at 1000 or later it does not.
        // monthlyEnabled from init must also be true.
        long now = System.currentTimeMillis() / 1000L;
        boolean valid = flagIsVip && now - expireTime < 0L;
        if (!valid || !monthlyEnabled)
            monthlyActive = false;
        else monthlyActive = true;

        return monthlyActive;
    }

    public final ChapterLink[] copyChapterLinks() {
        ChapterLink[] links = this.chapterLinks;
        if (links != null) {
            // Array clone is shallow, so the copy shares the ChapterLink objects; the result is
            // null when the links are not built.
            links = (ChapterLink[]) this.chapterLinks.clone();
        }
        return links;
    }

    public final String getChapterSource() {
        return chapterSource;
    }

    public final boolean isOnShelf() {
        String id = bookId;
        return BookReadRecord.getOnShelf(id) != null;
    }

    /**
     * Receives the outcome of fetchCurrentChapter: onSuccess when the chapter is already
     * downloaded, and onLocked for an unkeyed VIP chapter.
     */
    public interface ChapterActionListener {
        void onSuccess();

        void onFailure();

        void onLocked();
    }

    /**
     * Implemented by CartoonLoadListenerAdapter, which refreshes keys and redraws the reader in
     * onLoaded and shows a toast in onError.
     */
    public interface ChapterLoadListener {
        void onLoaded();

        void onError();
    }
}
