/*
 * Activity that reads an epub book chapter by chapter. onCreate reads the intent, builds the
 * engine view and the singleton menu, settings panel and loader, sets the loader's page listener
 * and starts initChapters with loading shown. A chapter opens only when the loader's key map holds
 * its key under index + 1. Without a key the pay page shows; with a key but no saved file, the
 * file is fetched first. downloadBook buys the missing keys and saves the files one by one, and
 * onDestroy releases the singletons this activity set up.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.sdk.EpubReaderManager;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.reader.cartoon.UserManager;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.io.File;

/**
 * Host of the epub reader. EpubChapterLoader opens the book (cover, table of contents, chapter
 * keys); each chapter file is handed with its key to the engine (com.sdk.EpubReaderManager). A
 * chapter without a key is never opened: the pay page (EpubBuyPage) shows instead.
 */
public class EpubReader extends Activity {
    public static final String BOOK_ID = "BOOK_ID";
    public static final String BOOK_TITLE = "BOOK_TITLE";
    public static final String TOC_ID = "TOC_ID";
    public static final String BOOK_VIP = "BOOK_VIP";
    public static final String BOOK_COVER = "BOOK_COVER";
    public static final String READ_MODE = "READ_MODE";
    public static final String CHAPTER_INDEX = "CHAPTER_INDEX";
    public static final String CHAPTER_COUNT = "CHAPTER_COUNT";

    /**
     * The activity itself, kept for toasts shown from inner classes.
     */
    Activity activity;
    private EpubChapterLoader loader;
    private EpubReaderManager engine;
    private RelativeLayout rootView;
    private View loadingView;
    private EpubBuyPage buyPage;
    private String bookId;
    private String title;
    /**
     * Index of the chapter being read or being opened; the pay page's onHide reopens it.
     */
    int currentIndex;
    /**
     * Written on the calling thread. setLoading's UI-thread runnable reads it only when it runs,
     * so the latest value wins.
     */
    boolean loading;

    /**
     * chapterIndex -1 opens the chapter saved on the shelf (or the first); chapterCount is the
     * count the book info gives (a cached table of contents shorter than it is fetched again).
     */
    public static Intent createIntent(Context context, String bookId, String title, String tocId, boolean vip,
            String cover, int readMode, int chapterIndex, int chapterCount) {
        return new IntentBuilder().setClass(context, EpubReader.class).put(BOOK_ID, bookId).put(BOOK_TITLE, title)
                .put(TOC_ID, tocId).put(BOOK_VIP, vip).put(BOOK_COVER, cover).put(READ_MODE, readMode)
                .put(CHAPTER_INDEX, chapterIndex).put(CHAPTER_COUNT, chapterCount).build();
    }

    static void setLoading(EpubReader reader, boolean loading) {
        reader.loading = loading;
        final EpubReader target = reader;
        reader.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field, not the argument, so after two quick calls the view ends in the
                // state of the later one.
                target.loadingView.setVisibility(target.loading ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Opens the chapter picked in a table of contents. */
    static void selectChapter(EpubReader reader, int index) {
        if (reader.loader.getChapterArray() == null || index < 0 || index >= reader.loader.getChapterCount()) {
            return;
        }
        // Set before the key check, so the pay page, once closed, reopens this chapter.
        reader.currentIndex = index;
        reader.loader.setCategoryFile(new EpubReaderManager.CategoryFile(index, null));
        // The order matters: no key shows the pay page, a saved file opens at once, and only
        // otherwise is the file fetched.
        if (!reader.hasKey(index)) {
            reader.showBuyPage();
            return;
        }
        if (reader.chapterFile(index).exists()) {
            reader.loadChapter(index);
            return;
        }
        setLoading(reader, true);
        // EpubLoadCallback is given the index to act on once the fetch ends.
        reader.loader.loadChapterLink(index, new EpubLoadCallback(reader, index));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        setContentView(R.layout.epub_reader_layout);
        this.rootView = (RelativeLayout) findViewById(R.id.epub_reader_root);
        this.loadingView = findViewById(R.id.epub_reader_loading);
        Intent intent = getIntent();
        this.bookId = intent.getStringExtra(BOOK_ID);
        this.title = intent.getStringExtra(BOOK_TITLE);
        this.currentIndex = intent.getIntExtra(CHAPTER_INDEX, -1);
        // Any negative index falls back to the shelf record's chapter, clamped to 0, or to 0 for a
        // book not on the shelf.
        if (this.currentIndex < 0) {
            BookReadRecord record = BookReadRecord.get(this.bookId);
            this.currentIndex = record != null ? Math.max(record.getChapterIndex(), 0) : 0;
        }

        // The context is set before getSetting is read for the engine.
        ReaderSettingsManager.getInstance().setContext(this);
        this.engine = new EpubReaderManager(this, ReaderSettingsManager.getInstance().getSetting());
        ((FrameLayout) findViewById(R.id.epub_reader_content)).addView(this.engine.getView(),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.engine.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the page opens the menu bar.
                EpubBottomMenu.getInstance().show2(EpubReader.this, EpubReader.this.rootView);
            }
        });

        EpubBottomMenu menu = EpubBottomMenu.getInstance();
        menu.setMenuListener(new EpubMenuListener(this));
        menu.setBackListener(new EpubBottomMenu.OnBackClickListener() {
            @Override
            public void onBackClick(Context context) {
                finish();
            }
        });
        menu.setBgModeListener(new EpubBottomMenu.OnBgModeListener() {
            @Override
            public void onBgModeChanged(int mode) {
                // Mode 3 starts the whole-book download; other modes are not handled here.
                if (mode == 3) {
                    downloadBook();
                }
            }
        });
        // The settings panel paints the menu's icons, so the menu view must exist first.
        menu.show2(this, this.rootView);
        menu.hide(this);
        EpubSettingPanel.getInstance().createView(this, this.rootView, ReaderSettingsManager.getInstance().getSetting());

        this.loader = EpubChapterLoader.getInstance();
        this.loader.init(this.bookId, this.title, intent.getStringExtra(TOC_ID), intent.getBooleanExtra(BOOK_VIP, false),
                intent.getStringExtra(BOOK_COVER), intent.getIntExtra(READ_MODE, 0), this.currentIndex,
                intent.getIntExtra(CHAPTER_COUNT, 0));
        // The page listener is set before initChapters, so the loader's results reach it.
        this.loader.setContext(this);
        this.loader.setCategoryFile(new EpubReaderManager.CategoryFile(this.currentIndex, null));
        this.loader.setPageListener(new UserManager.ChapterActionListener() {
            @Override
            public void onSuccess() {
                // The loader is ready, so the chapter from the intent or the shelf opens.
                loadChapter(EpubReader.this.currentIndex);
            }

            @Override
            public void onFailure() {
                setLoading(EpubReader.this, false);
                AppManager.showToast(EpubReader.this.activity,
                        "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
            }

            @Override
            public void onLocked() {
                setLoading(EpubReader.this, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBuyPage();
                    }
                });
            }
        });
        // Loading shows until the page listener or loadChapter turns it off.
        setLoading(this, true);
        this.loader.initChapters();
    }

    @Override
    protected void onDestroy() {
        // The engine closes first, then each singleton this activity set up is released.
        this.engine.close();
        EpubBottomMenu.getInstance().release();
        EpubSettingPanel.getInstance().resetView();
        CategoryListManager.getInstance().releaseView();
        EpubChapterLoader.releaseInstance();
        super.onDestroy();
    }

    /** The book's current state: the key map read again, the pay page gone once the chapter has a key. */
    final void refreshContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The key map is read again before hasKey is asked.
                loader.reloadChapterMap();
                loader.listCachedFiles();
                if (buyPage != null && hasKey(currentIndex)) {
                    buyPage.hide();
                }
            }
        });
    }

    /** Hands the chapter's file and key to the engine; a shelf book keeps the position. */
    final void loadChapter(final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLoading(EpubReader.this, false);
                // Index 0 uses key 1. With no key the pay page shows and the engine is never
                // called.
                String key = hasKey(index) ? loader.getChapterMap().get(index + 1) : null;
                if (key == null) {
                    showBuyPage();
                    return;
                }
                ChapterLink link = loader.getChapterArray()[index];
                // If the engine cannot open the file, a toast shows and currentIndex stays as it
                // was.
                if (!engine.openBook(chapterFile(index).getPath(), key, index, link.getTitle())) {
                    AppManager.showToast(activity,
                            "\u4f5c\u54c1\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\u64cd\u4f5c\uff01");
                    return;
                }
                currentIndex = index;
                // The loader follows the engine's current category.
                loader.setCategoryFile(engine.getCurrentCategory());
                if (buyPage != null) {
                    buyPage.hide();
                }
                if (loader.isOnShelf()) {
                    // Only a shelf book saves its position, here at the start of the chapter.
                    loader.saveReadRecord(index, 0, loader.getChapterCount(), 1);
                }
            }
        });
    }

    /** Whether the chapter (index) has its key, the only way it opens. */
    final boolean hasKey(int index) {
        // Keys are numbered from 1, so index 4 looks up 5; a null map means no chapter has a key.
        return this.loader.getChapterMap() != null && this.loader.getChapterMap().containsKey(index + 1);
    }

    final File chapterFile(int index) {
        // Needs the chapter array loaded and the index in range.
        String link = this.loader.getChapterArray()[index].getLink();
        // The same name serves the existence check and the engine: for book b1 and source s, a
        // link is saved as SD_ABS_PATH/ZSSDKBOOK/Chapter/Epub/b1/s/<url-encoded link>.epub.
        return new File(AppConstants.SD_ABS_PATH, "/ZSSDKBOOK/Chapter/Epub" + File.separator + this.bookId
                + File.separator + this.loader.source + File.separator + AppUtil.urlEncode(link) + ".epub");
    }

    /** The pay page for the whole book; signing in comes first. */
    final void showBuyPage() {
        // Without an account token, the login screen opens instead and nothing else happens.
        if (AppUtil.getAccount() == null || AppUtil.getAccount().getToken() == null) {
            AppManager.goIntoLoginActivity(this, true);
            return;
        }
        // The page is built once with its listener; after that it is only shown again and asked
        // for a fresh price.
        if (this.buyPage == null) {
            this.buyPage = new EpubBuyPage(this, this.rootView);
            this.buyPage.setListener(new EpubBuyPage.BuyPageListener() {
                @Override
                public void onHide() {
                    loader.reloadChapterMap();
                    // After a purchase the map is read again and the same chapter is tried, which
                    // opens it if a key arrived.
                    selectChapter(EpubReader.this, currentIndex);
                }

                @Override
                public void onSwitch() {
                    EpubBottomMenu.getInstance().show2(EpubReader.this, rootView);
                }
            });
        } else {
            this.buyPage.rootView.setVisibility(View.VISIBLE);
            EpubBuyPage.requestPrice(this.buyPage);
        }
        // Runs every time, so the page gets the loader's current chapter count.
        this.buyPage.setBookParams(this.bookId, "1", String.valueOf(this.loader.getChapterCount()), "1");
    }

    /** Buys the chapters still without a key (whole-book purchase), then saves every chapter file. */
    final void downloadBook() {
        if (AppUtil.getAccount() == null || AppUtil.getAccount().getToken() == null) {
            AppManager.goIntoLoginActivity(this, true);
            return;
        }
        // Set before the purchase request, because the batch-pay callback tells this listener.
        this.loader.setDownloadListener(new UserManager.ChapterLoadListener() {
            @Override
            public void onLoaded() {
                // Once the keys are saved, files are saved starting from chapter 0.
                downloadChapter(0);
            }

            @Override
            public void onError() {
                setLoading(EpubReader.this, false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBuyPage();
                    }
                });
            }
        });
        setLoading(this, true);
        this.loader.requestBatchPay();
    }

    /** Saves the chapters from index on, one after the other; chapters without a key are skipped. */
    final void downloadChapter(final int index) {
        // Skips chapters without a key and chapters already saved. With 5 chapters, keys for 1, 2
        // and 4, and chapter 1 already saved, it fetches 2, then 4, then stops at 5.
        int i = index;
        while (i < this.loader.getChapterCount()
                && (!hasKey(i) || chapterFile(i).exists())) {
            i++;
        }
        // Past the end, loading goes off and the key map and file list are read again.
        if (i >= this.loader.getChapterCount()) {
            setLoading(this, false);
            refreshContent();
            return;
        }
        final int next = i;
        // Fetches run one at a time: the next starts from the success callback, and a failure ends
        // the chain with whatever was saved so far.
        this.loader.loadChapterLink(next, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                downloadChapter(next + 1);
            }

            @Override
            public void onFailure(Object error) {
                setLoading(EpubReader.this, false);
                refreshContent();
            }
        });
    }
}
