/*
 * onCreate reads the intent, which holds either a local TXT path or a book id and its source. It
 * then builds ReaderController with its listeners, binds the views and starts PrepareTask.
 * PrepareTask settles the source and read mode, or splits the TXT file into cached chapters.
 * openReader then builds the Reader with the stored keys, and refreshReader loads the table of
 * contents and the saved chapter. The static helpers fill chapterPages, which PageAdapter draws
 * with three recycled PageBinders. Page changes save progress, and onPause writes the position to
 * the shelf, cloud and server records. While registered on the bus, between onCreate and
 * onDestroy, the activity reacts to downloads, batch buys, login, font, scroll-mode, orientation
 * and eye-protection events.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.event.AddBookEvent;
import com.sollalix.zhuishushenqi.event.BatchesBuyEvent;
import com.sollalix.zhuishushenqi.event.BookDlEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.ConvertEvent;
import com.sollalix.zhuishushenqi.event.FontEventChange;
import com.sollalix.zhuishushenqi.event.LoginEvent;
import com.sollalix.zhuishushenqi.event.ProtectEyeEvent;
import com.sollalix.zhuishushenqi.event.ReadingScrollModeEvent;
import com.sollalix.zhuishushenqi.event.ScreenChangeEvent;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.TocSummary;
import com.sollalix.zhuishushenqi.model.UpReadRecord;
import com.sollalix.zhuishushenqi.model.mixtoc.LocalTxtToc;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseReadSlmActivity;
import com.sollalix.zhuishushenqi.ui.ReaderSlideEndPageActivity;
import com.sollalix.zhuishushenqi.ui.ReportDialog;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.squareup.otto.Subscribe;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * The text reader. It opens a book's table of contents by the book's read mode, shows the saved
 * chapter paginated in a vertical pager (taps at the sides and the volume keys turn pages, the
 * centre opens the menu), or as one scrolling text in scroll mode; it also reads a local TXT file
 * (action ACTION_READ_TXT, extra "file_name"). Locked VIP chapters show the pay page.
 */
public class ReaderActivity extends BaseReadSlmActivity implements PagerWidget.PagerListener, AutoReaderTextView.Listener {

    public static final String ACTION_READ_TXT = "com.sollalix.zhuishushenqi.zssdk.ACTION_READ_TXT";
    public static final String EXTRA_BOOK_ID = "BOOK_ID";
    public static final String EXTRA_BOOK_TITLE = "BOOK_TITLE";
    public static final String EXTRA_TOC_ID = "TOC_ID";
    public static final String EXTRA_SOURCE = "SOURCE";
    public static final String EXTRA_ALL_CHAPTERS_FREE = "ALL_CHAPTERS_FREE";
    public static final String EXTRA_IGNORE_NETWORK_CHECK = "IGNORE_NETWORK_CHECK";
    public static final String EXTRA_OPEN_TOC = "OPEN_TOC";
    public static final String EXTRA_ADD_TO_SHELF = "ADD_TO_SHELF";
    public static final String EXTRA_DOWNLOAD_ALL = "DOWNLOAD_ALL";
    public static final String EXTRA_SOURCE_URL = "SOURCE_URL";
    private static final String LOCAL_TOC_ID = "local";
    /**
     * A heading is a line of optional blanks, then 第, Arabic or Chinese numerals, then 章, 节, 回 or
     * 卷, optionally followed by a blank and up to 30 more characters. "第12章 出发" and "第十二回" match;
     * "第12章出发" does not, since the title must be set off by a blank.
     */
    private static final Pattern TXT_CHAPTER = Pattern.compile("^\\s*第[0-9零一二两三四五六七八九十百千万]+[章节回卷](\\s.{0,30})?$");

    String bookId;
    String bookTitle;
    private String tocId;
    private String source;
    private String sourceUrl;
    private int bookMode;
    private boolean localTxt;

    Reader reader;
    public ReaderController readerSettings;
    private ChapterPaginator paginator;
    /**
     * Three binders serve every pager position, chosen by position modulo 3.
     */
    final PageBinder[] binders = new PageBinder[3];
    /**
     * The binder slot of the current item, set by onPageShown and updateReaderInfo.
     */
    int pageIndex;
    /**
     * 0 shows the pager; any other value shows the scrolling text.
     */
    int pageMode;
    /**
     * 1 while auto-read runs; stopAutoRead sets it back to 0.
     */
    int readMode;
    /**
     * 1 when auto-read may start, as set by updateReaderInfo.
     */
    int readEnabled;
    VerticalPagerWidget pager;
    PageIndicator pageIndicator;
    AutoReaderTextView autoReaderTextView;
    Timer hideTimer;
    TimerTask hideTask;
    TextView cloudRecordView;
    Map<String, String> cloudRecordMap;
    /**
     * −1 while no cloud jump is offered, 1 for a jump within this source, 2 for a jump that needs
     * the cloud record's source.
     */
    int pendingJumpType = -1;
    boolean secondaryRecordSkipped;
    /**
     * The offered cloud record, with its chapter index and offset, as set by checkCloudRecord.
     */
    Object recordData;
    int recordChapter;
    int recordOffset;
    int downloadCount;
    TextView downloadStatusView;
    boolean newUserPurchased;
    /**
     * The chapter index auto-buy last tried, −1 before any; PageBinder compares it so that
     * refreshing the same locked chapter does not buy it again.
     */
    int autoBuyChapter = -1;

    /**
     * Pages of the current chapter only. The pager's item count is this array's length, and the
     * array is emptied whenever the source changes.
     */
    private ReaderPage[] chapterPages = new ReaderPage[0];
    private final PageAdapter adapter = new PageAdapter();
    private ReaderActionBar actionBar;
    private View bottomView;
    private SettingWidget settingWidget;
    private View loadingView;
    private ScrollView scrollView;
    private TextView scrollText;
    private View webLayout;
    private ReaderWebActionBar webActionBar;
    private View resourceContainer;
    /**
     * Makes checkCloudRecord look at the cloud record once per activity.
     */
    private boolean cloudChecked;

    /**
     * bookId and tocId are the book and the source (table of contents) to read; without a tocId the
     * shelf record's source, or the book's first source, is read. source names the source in the
     * table of contents. allChaptersFree hides the lock icons there; ignoreNetworkCheck shows them
     * in the new-user period too; openToc opens the table of contents once loaded; addToShelf puts
     * the book on the shelf; downloadAll offers to download the whole book. sourceUrl is the
     * third-party source of read modes 3, 6, 7 and 8.
     */
    public static Intent createIntent(Context context, String bookId, String bookTitle, String tocId, String source,
            boolean allChaptersFree, boolean ignoreNetworkCheck, boolean openToc, boolean addToShelf,
            boolean downloadAll, String sourceUrl) {
        return new Intent(context, ReaderActivity.class).putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(EXTRA_BOOK_TITLE, bookTitle).putExtra(EXTRA_TOC_ID, tocId).putExtra(EXTRA_SOURCE, source)
                .putExtra(EXTRA_ALL_CHAPTERS_FREE, allChaptersFree)
                .putExtra(EXTRA_IGNORE_NETWORK_CHECK, ignoreNetworkCheck).putExtra(EXTRA_OPEN_TOC, openToc)
                .putExtra(EXTRA_ADD_TO_SHELF, addToShelf).putExtra(EXTRA_DOWNLOAD_ALL, downloadAll)
                .putExtra(EXTRA_SOURCE_URL, sourceUrl);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        Intent intent = getIntent();
        if (ACTION_READ_TXT.equals(intent.getAction())) {
            String file = intent.getStringExtra("file_name");
            this.localTxt = true;
            // A local book's id comes from the path's hash, so the same path gives the same id and
            // its cached chapters are found again; a hashCode of 255 gives "txtff". A missing
            // extra becomes the string "null" through String.valueOf, which still yields an id.
            this.bookId = "txt" + Integer.toHexString(String.valueOf(file).hashCode());
            // Only the last extension is cut: "book.v2.txt" becomes "book.v2", and a name without
            // a dot stays whole.
            this.bookTitle = new File(String.valueOf(file)).getName().replaceFirst("\\.[^.]*$", "");
            this.tocId = LOCAL_TOC_ID;
            this.source = this.bookTitle;
        } else {
            this.bookId = intent.getStringExtra(EXTRA_BOOK_ID);
            this.bookTitle = intent.getStringExtra(EXTRA_BOOK_TITLE);
            this.tocId = intent.getStringExtra(EXTRA_TOC_ID);
            this.source = intent.getStringExtra(EXTRA_SOURCE);
            this.sourceUrl = intent.getStringExtra(EXTRA_SOURCE_URL);
        }
        this.readerSettings = new ReaderController(this);
        // Read before bindViews and the page-mode helper below, which use it.
        this.pageMode = ReaderController.getLayoutMode();
        bindViews();
        // Registered after the views exist, because the subscribers touch them; onDestroy
        // unregisters.
        BusProvider.getInstance().register(this);
        this.readerSettings.addListener(new BinderRecycleListener(this));
        this.readerSettings.addListener(new BinderRefreshListener(this));
        this.readerSettings.addListener(new BinderResetListener(this));
        this.readerSettings.addListener(new ScreenOptionListener(this));
        this.readerSettings.applyBrightness();
        this.readerSettings.setFullScreen(!ReaderController.fullScreenDisabled
                && SharedPreferencesUtil.get(this, "reader_opt_full_screen", false));
        applyOrientation();
        // The eye-protection handler is called directly with the stored preference, so the layer
        // is right from the start.
        onProtectEye(new ProtectEyeEvent(SharedPreferencesUtil.get(this, "protect_eye", false)));
        // Applies the theme, then shows the pager or the scroll view for the page mode.
        access$2400(this);
        access$5100(this, this.pageMode);
        // The "file_name" extra is null for a book from the server, and PrepareTask reads it only
        // for a local TXT.
        new PrepareTask().start(intent.getStringExtra("file_name"));
    }

    private void bindViews() {
        this.pager = (VerticalPagerWidget) findViewById(R.id.reader_pager);
        this.pager.setAdapter(this.adapter);
        this.pager.setPageClickListener(this);
        this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
        this.autoReaderTextView = (AutoReaderTextView) findViewById(R.id.reader_auto_text);
        this.autoReaderTextView.setListener(this);
        this.pager.setAutoReaderTextView(this.autoReaderTextView);
        this.pageIndicator = new PageIndicator((TextView) findViewById(R.id.reader_page_indicator));
        this.loadingView = findViewById(R.id.reader_loading);
        this.scrollView = (ScrollView) findViewById(R.id.reader_scroll);
        this.scrollText = (TextView) findViewById(R.id.reader_scroll_text);
        this.scrollText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the scrolling text counts as a tap on the page's centre and toggles the
                // menu.
                onPageClick(0);
            }
        });
        findViewById(R.id.reader_scroll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReaderPage page = currentPage();
                // Opens the next chapter from its start; at the last chapter the button does
                // nothing.
                if (page != null && page.getChapter().hasNext()) {
                    openChapter(page.getChapterIndex() + 1, 0);
                }
            }
        });
        this.cloudRecordView = (TextView) findViewById(R.id.reader_cloud_record);
        this.downloadStatusView = (TextView) findViewById(R.id.reader_download_status);
        this.resourceContainer = findViewById(R.id.reader_resource_container);
        this.actionBar = (ReaderActionBar) findViewById(R.id.reader_action_bar);
        this.actionBar.setOnBtnClickListener(this);
        this.actionBar.setTitle(this.bookTitle);
        this.bottomView = findViewById(R.id.reader_bottom);
        this.settingWidget = (SettingWidget) findViewById(R.id.reader_setting_widget);
        this.settingWidget.setReaderStyle(this.readerSettings, this.actionBar);
        this.settingWidget.setFontSetListener(new SettingWidget.ClickActionListener() {
            @Override
            public void onClickAction() {
                new FontSettingDialog(ReaderActivity.this, ReaderActivity.this.readerSettings).show();
            }
        });
        this.settingWidget.setMoreListener(new SettingWidget.ClickActionListener() {
            @Override
            public void onClickAction() {
                startActivity(new Intent(ReaderActivity.this, ReaderOptionActivity.class));
            }
        });
        final ReadModeSwitchListener autoRead = new ReadModeSwitchListener(this);
        findViewById(R.id.reader_auto_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRead.onSettingAction();
            }
        });
        View.OnClickListener menuListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        findViewById(R.id.reader_menu_toc).setOnClickListener(menuListener);
        findViewById(R.id.reader_menu_setting).setOnClickListener(menuListener);
        findViewById(R.id.reader_menu_night).setOnClickListener(menuListener);
        findViewById(R.id.reader_menu_download).setOnClickListener(menuListener);
        this.webLayout = findViewById(R.id.reader_web_layout);
        this.webActionBar = (ReaderWebActionBar) findViewById(R.id.reader_web_action_bar);
        this.webActionBar.setOnBtnClickListener(new PagerWidget.PagerListener() {
            @Override
            public void onPageClick(int type) {
            }

            @Override
            public void onButtonClick(int id) {
                // This button opens the link shown in the web bar with ACTION_VIEW. A bad link, or
                // no app to take it, is caught and only logged. Any other button closes the web
                // layer.
                if (id == R.id.reader_ab_chapter_url_view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                ((TextView) findViewById(R.id.reader_ab_chapter_url)).getText().toString())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ReaderActivity.this.webLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    private void applyOrientation() {
        // "reader_orientation" true, the default, locks portrait; false locks landscape.
        setRequestedOrientation(SharedPreferencesUtil.get(this, "reader_orientation", true)
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Settles what the reader needs before the table of contents: the book as the SDK's current
     * book, the source when none was given, or the chapters of a local TXT file.
     */
    final class PrepareTask extends BaseAsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A local TXT needs no server: its chapters are split and cached, and false means
                // the file does not exist.
                if (ReaderActivity.this.localTxt) {
                    return prepareTxt(params[0]);
                }
                BookReadRecord record = BookReadRecord.get(ReaderActivity.this.bookId);
                BookInfo info = ZSReaderSDK.get().getBookInfo();
                // Book info is fetched only when the SDK holds no book or a different one.
                if (info == null || !ReaderActivity.this.bookId.equals(info.getId())) {
                    // The SDK's current book, which the shelf record is saved from; offline a shelf
                    // book reads without it.
                    try {
                        ZSReaderSDK.get().setBookInfo(getApiService().getBookInfo(ReaderActivity.this.bookId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The shelf record's mode wins when it is 0 or more; otherwise the SDK's mode is
                // used.
                ReaderActivity.this.bookMode = record != null && record.getReadMode() >= 0 ? record.getReadMode()
                        : ZSReaderSDK.get().getBookMode();
                // The source is chosen in this order: the intent's tocId, the shelf record's, the
                // fixed "MIX_TOC_ID" for mode 5, and finally the server's first source.
                if (ReaderActivity.this.tocId == null && record != null) {
                    ReaderActivity.this.tocId = record.getTocId();
                }
                if (ReaderActivity.this.tocId == null) {
                    if (ReaderActivity.this.bookMode == 5) {
                        ReaderActivity.this.tocId = "MIX_TOC_ID";
                    } else {
                        List<TocSummary> sources = getApiService().getTocSummaries(ReaderActivity.this.bookId, false, false);
                        if (sources != null && !sources.isEmpty()) {
                            // The first summary gives the tocId and, when none was passed, its
                            // host as the source name.
                            ReaderActivity.this.tocId = sources.get(0).get_id();
                            if (ReaderActivity.this.source == null) {
                                ReaderActivity.this.source = sources.get(0).getHost();
                            }
                        }
                    }
                }
                // A record without a mode (below 0) gets the one just chosen, so the next open
                // reads it from the record.
                if (record != null && record.getReadMode() < 0) {
                    record.setReadMode(ReaderActivity.this.bookMode);
                    record.save();
                }
                // With no source found the task reports false, and onPostExecute offers the source
                // list.
                return ReaderActivity.this.tocId != null;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ready) {
            super.onPostExecute(ready);
            // No view work is done once the activity is finishing.
            if (isFinishing()) {
                return;
            }
            if (ready) {
                openReader();
                if (getIntent().getBooleanExtra(EXTRA_ADD_TO_SHELF, false)) {
                    addToShelf();
                }
                refreshReader();
            } else {
                // Reached also when preparation threw, or when a local file is missing.
                showSources();
            }
        }
    }

    /**
     * Splits the file into chapters (at lines like "第12章 标题", else in parts of about 3000
     * characters) and keeps them as the cached table of contents and chapters of the local book;
     * an unchanged file is not split again.
     */
    private boolean prepareTxt(String path) throws Exception {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        // A cached "txttoc" entry that is a LocalTxtToc recording this file's length ends the work
        // with the existing chapters. Only the length is compared.
        Object kept = com.handmark2.pulltorefresh.library.internal.e.b(this.bookId, LOCAL_TOC_ID, "txttoc");
        if (kept instanceof LocalTxtToc && ((LocalTxtToc) kept).getTxtFileLength() == file.length()) {
            return true;
        }
        List<ChapterLink> links = new ArrayList<ChapterLink>();
        List<String> bodies = new ArrayList<String>();
        StringBuilder body = new StringBuilder();
        String title = this.bookTitle;
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            // The file is read as UTF-8, one line at a time; readLine drops the line ends, and
            // '\n' is added back to each line.
            for (String line; (line = in.readLine()) != null; ) {
                boolean heading = TXT_CHAPTER.matcher(line).matches();
                // A chapter closes at each heading, or once the body has passed 3000 characters.
                // For example, a body of 3005 characters closes before the next line, and that
                // line starts the next part under the same title.
                if (heading || body.length() > 3000) {
                    // Blank bodies are dropped, so a heading at the very top, or two headings in a
                    // row, makes no empty chapter.
                    if (body.toString().trim().length() > 0) {
                        addTxtChapter(links, bodies, title, body.toString());
                    }
                    body.setLength(0);
                    // Text before the first heading is filed under the book's title; a size split
                    // keeps the current title.
                    title = heading ? line.trim() : title;
                    if (heading) {
                        // The heading line becomes the title and is not added to the body.
                        continue;
                    }
                }
                body.append(line).append('\n');
            }
        } finally {
            in.close();
        }
        // The last body is kept. An empty file, or one of blanks only, still gets one chapter, so
        // the table of contents is never empty.
        if (body.toString().trim().length() > 0 || links.isEmpty()) {
            addTxtChapter(links, bodies, title, body.toString());
        }
        Toc toc = new Toc();
        toc.set_id(LOCAL_TOC_ID);
        toc.setChapters(links.toArray(new ChapterLink[links.size()]));
        for (int i = 0; i < links.size(); i++) {
            ReaderChapter chapter = new ReaderChapter();
            chapter.setTitle(links.get(i).getTitle());
            chapter.setBody(bodies.get(i));
            chapter.setLink(links.get(i).getLink());
            // Each chapter is passed to e.a under its URL-encoded link before the table of
            // contents. The "txttoc" entry, carrying the file length that the check above
            // compares, is written last.
            com.handmark2.pulltorefresh.library.internal.e.a(this.bookId, LOCAL_TOC_ID, AppUtil.urlEncode(links.get(i).getLink()), chapter);
        }
        com.handmark2.pulltorefresh.library.internal.e.a(this.bookId, LOCAL_TOC_ID, "newtoc", toc);
        com.handmark2.pulltorefresh.library.internal.e.a(this.bookId, LOCAL_TOC_ID, "txttoc", new LocalTxtToc(file.length(), links));
        return true;
    }

    private static void addTxtChapter(List<ChapterLink> links, List<String> bodies, String title, String body) {
        ChapterLink link = new ChapterLink();
        link.setTitle(title);
        // Links are "txt-" plus the chapter's position, counted before it is added: "txt-0",
        // "txt-1" and so on.
        link.setLink("txt-" + links.size());
        links.add(link);
        bodies.add(body);
    }

    /** Creates the reader for the book and source; its table of contents is loaded by refreshReader. */
    private void openReader() {
        // The static ReaderDefaults take this book and source before the Reader is built.
        ReaderDefaults.bookId = this.bookId;
        ReaderDefaults.bookTitle = this.bookTitle;
        ReaderDefaults.tocId = this.tocId;
        ReaderDefaults.tocName = this.source;
        ReaderDefaults.readMode = this.bookMode;
        ReaderDefaults.recordBookId = this.bookId;
        ReaderDefaults.defaultBookId = this.bookId;
        // A local book has no server book info, so the SDK's is cleared.
        if (this.localTxt) {
            // No book of the server: the table of contents comes from the cache alone.
            ZSReaderSDK.get().setBookInfo(null);
        }
        // The source name falls back to the book's title.
        this.reader = new Reader(this.bookId, this.tocId, this.source != null ? this.source : this.bookTitle, this.bookMode);
        this.reader.setSourceKey(this.sourceUrl);
        // Keys the account got for this book: bought, in the new-user period, or of a VIP book.
        Map<Integer, String> keys = new HashMap<Integer, String>();
        // The three maps are merged in this order, so for the same chapter order a key from a
        // later map replaces an earlier one; a null map adds nothing.
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.A(this.bookId));
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.F(this.bookId));
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.G(this.bookId));
        this.reader.setChapterKeys(keys);
        ZSReaderSDK.get().setReader(this.reader);
        // A new paginator is made on every call, so a source switch paginates the new reader.
        this.paginator = new ChapterPaginator(this.reader, this.readerSettings);
        this.actionBar.setTitle(this.bookTitle);
    }

    /** A key store is null while the book has none. */
    static void putKeys(Map<Integer, String> keys, Map<Integer, String> store) {
        if (store != null) {
            keys.putAll(store);
        }
    }

    String getTocId() {
        return this.tocId;
    }

    /** Loads the table of contents if there is none yet, then the saved chapter and page. */
    void refreshReader() {
        // There is nothing to load before PrepareTask has built the reader.
        if (this.reader == null) {
            return;
        }
        // When the chapters are already known, only the current chapter is reloaded.
        if (this.reader.getChapterCount() > 0) {
            access$2300(this);
            return;
        }
        this.loadingView.setVisibility(View.VISIBLE);
        HttpExecutor.getInstance().execute(this.reader.new TocLoadRunnable(true) {
            @Override
            public void onTocReady() {
                ReaderActivity.this.loadingView.setVisibility(View.GONE);
                // When updatePageSize reports a changed page size, the reload is left out here;
                // otherwise the chapter is loaded now at the saved position.
                if (!updatePageSize()) {
                    access$2300(ReaderActivity.this);
                }
                Intent intent = getIntent();
                if (intent.getBooleanExtra(EXTRA_OPEN_TOC, false)) {
                    // Each extra is removed once used, so a later table-of-contents load does not
                    // open the list or ask about downloading again.
                    intent.removeExtra(EXTRA_OPEN_TOC);
                    showToc();
                }
                if (intent.getBooleanExtra(EXTRA_DOWNLOAD_ALL, false)) {
                    intent.removeExtra(EXTRA_DOWNLOAD_ALL);
                    new AlertDialog.Builder(ReaderActivity.this).setMessage("缓存全本？")
                            .setPositiveButton("缓存", new BookDownloadDialogListener(ReaderActivity.this))
                            .setNegativeButton("取消", null).show();
                }
            }

            @Override
            public void onTocFailed() {
                ReaderActivity.this.loadingView.setVisibility(View.GONE);
                showSources();
            }
        });
    }

    /** The sources of the book, to pick another when this one can't be read. */
    private void showSources() {
        this.loadingView.setVisibility(View.GONE);
        // A local file, or a missing book id, has no other sources, so only a toast is shown.
        if (this.localTxt || this.bookId == null) {
            AppManager.showToast(this, "书籍不存在");
            return;
        }
        this.resourceContainer.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss lets this run from a late callback after the activity's state
        // was saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.reader_resource_container, ReaderResourceFragment.newInstance(this.bookId, this.bookTitle))
                .commitAllowingStateLoss();
    }

    /** The text area of a page, as the pager lays it out (padding 16 dp, footer 20 dp); true when it changed. */
    private boolean updatePageSize() {
        // Before layout the pager measures 0, so the screen stands in. On a 1080×1920 screen at 3
        // px per dp the padding is 48 px, which gives a width of 1080−96=984 and a height of
        // 1920−48−60=1812.
        int width = this.pager.getWidth() > 0 ? this.pager.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = this.pager.getHeight() > 0 ? this.pager.getHeight() : getResources().getDisplayMetrics().heightPixels;
        int padding = this.readerSettings.dpToPx(16);
        return this.readerSettings.setPageSize(width - 2 * padding, height - padding - this.readerSettings.dpToPx(20));
    }

    /** Opens a chapter (fetched again if it is not cached) at a character offset. */
    void openChapter(int index, int charIndex) {
        if (this.reader == null) {
            return;
        }
        // The chapter is paginated from charIndex, and ChapterLoadCallback takes the resulting
        // page; charIndex 0 opens at the chapter's start.
        this.reader.loadChapter(index, new PaginateCallback(this.paginator, new ChapterLoadCallback(this), 0, charIndex), true, true);
    }

    ReaderPage currentPage() {
        int item = this.pager.getCurrentItem();
        // Null while the pager has no pages, or when its current item lies past them, as right
        // after chapterPages was emptied.
        return item >= 0 && item < this.chapterPages.length ? this.chapterPages[item] : null;
    }

    /** Reloads the current chapter at the saved position (after a re-pagination). */
    static void access$2300(ReaderActivity activity) {
        // There is nothing to reload without a reader or chapters.
        if (activity.reader == null || activity.reader.getChapterCount() == 0) {
            return;
        }
        activity.paginator.loadCurrentChapter(new ChapterLoadCallback(activity));
    }

    /** Applies the theme to the reader's own views and redraws the pages. */
    static void access$2400(ReaderActivity activity) {
        ReaderController settings = activity.readerSettings;
        int style = settings.getThemeStyle();
        boolean night = settings.isNightMode();
        // Same mapping as PageBinder.reset: night first, then styles 2, 3 and 10, and every other
        // style gets those of 6.
        int bg = night ? R.color.reader_bg_night : style == 2 ? R.color.reader_bg_2 : style == 3 ? R.color.reader_bg_3
                : style == 10 ? R.color.reader_bg_10 : R.color.reader_bg_6;
        int text = activity.getResources().getColor(night ? R.color.reader_text_night : style == 2 ? R.color.reader_text_2
                : style == 3 ? R.color.reader_text_3 : style == 10 ? R.color.reader_text_10 : R.color.reader_text_6);
        activity.findViewById(R.id.reader_root).setBackgroundResource(bg);
        activity.autoReaderTextView.setBackgroundResource(bg);
        activity.autoReaderTextView.setTextColor(text);
        activity.scrollText.setTextColor(text);
        ((TextView) activity.findViewById(R.id.reader_scroll_next)).setTextColor(text);
        activity.pageIndicator.view.setTextColor(text);
        // The bottom bar takes the menu background of the same theme, and the night button's label
        // names the mode it switches to: "日间" (day) while night is on, "夜间" (night) otherwise.
        activity.findViewById(R.id.reader_bottom_bar).setBackgroundColor(activity.getResources().getColor(night
                ? ReaderColors.menuBgNight : style == 2 ? ReaderColors.menuBgSs : style == 3 ? ReaderColors.menuBgLds
                : style == 10 ? ReaderColors.menuBgTh : ReaderColors.menuBgDz));
        ((TextView) activity.findViewById(R.id.reader_menu_night)).setText(night ? "日间" : "夜间");
        // Every TextView under the bottom menu takes the text colour, found by walking the view
        // tree.
        tintTexts(activity.bottomView, text);
        activity.actionBar.updateTheme();
        for (PageBinder binder : activity.binders) {
            if (binder != null) {
                // Only a redraw; the binders' own colours are set by their reset.
                binder.invalidate();
            }
        }
    }

    /** The menu's labels take the theme's text colour. */
    private static void tintTexts(View view, int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tintTexts(((ViewGroup) view).getChildAt(i), color);
            }
        }
    }

    /** Page mode 0 shows the pager, any other the scrolling text. */
    static void access$5100(ReaderActivity activity, int pageMode) {
        activity.pageMode = pageMode;
        activity.pager.setVisibility(pageMode == 0 ? View.VISIBLE : View.GONE);
        activity.pageIndicator.view.setVisibility(pageMode == 0 ? View.VISIBLE : View.GONE);
        activity.scrollView.setVisibility(pageMode == 0 ? View.GONE : View.VISIBLE);
    }

    /** Scroll mode: the page's whole chapter as one text. */
    static void access$5500(ReaderActivity activity, ReaderPage page) {
        access$7700(activity, page);
        ReaderChapter chapter = page.getChapter();
        // An unpaid page shows only the chapter title, with an empty body.
        String body = page.isPaid() ? chapter.getBody() : "";
        if (activity.readerSettings.isTraditional()) {
            // Traditional mode converts the whole body through decodeWithCharMap.
            body = AppUtil.decodeWithCharMap(activity, body);
        }
        activity.scrollText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.readerSettings.textSize);
        activity.scrollText.setLineSpacing(activity.readerSettings.lineSpacing, 1.0F);
        // The title, a blank line, then the body; a chapter without a title shows the body alone.
        activity.scrollText.setText((chapter.getTitle() != null ? chapter.getTitle() + "\n\n" : "") + body);
        activity.scrollView.scrollTo(0, 0);
        // The saved position is the page's offset, even though the view scrolls back to the top.
        activity.reader.saveProgress(page.getChapterIndex(), page.getCurrentOffset());
        activity.updateReaderInfo();
    }

    /** Shows (false) or hides (true) the menu bars; safe from any thread. */
    static void access$5700(final ReaderActivity activity, final boolean hide) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hide) {
                    // Hiding goes through closeMenu, which also cancels the timer.
                    activity.closeMenu();
                } else {
                    activity.actionBar.setVisibility(View.VISIBLE);
                    activity.bottomView.setVisibility(View.VISIBLE);
                    // The menu closes by itself after a while.
                    if (activity.hideTimer != null) {
                        activity.hideTimer.cancel();
                    }
                    // Any running timer was cancelled first, so each showing restarts the 10
                    // second (10000 ms) countdown and only one HideControlsTask is pending.
                    activity.hideTimer = new Timer();
                    activity.hideTask = new HideControlsTask(activity);
                    activity.hideTimer.schedule(activity.hideTask, 10000L);
                }
            }
        });
    }

    /** The pages of the given page's chapter become the pager's pages. */
    static void access$7700(ReaderActivity activity, ReaderPage page) {
        final ArrayList<ReaderPage> pages = new ArrayList<ReaderPage>();
        // Each earlier page is put at the front and each later one at the end, around the given
        // page. The counts ask for all of them: for page index 2 of 5, −2 back and 5−2−1=2
        // forward, five pages in all.
        page.loadPreviousPages(new Callback<ReaderPage>() {
            @Override
            public void onResult(ReaderPage result) {
                if (result != null) {
                    pages.add(0, result);
                }
            }
        }, -page.getPageIndex());
        pages.add(page);
        page.loadNextPages(new Callback<ReaderPage>() {
            @Override
            public void onResult(ReaderPage result) {
                if (result != null) {
                    pages.add(result);
                }
            }
        }, page.getOffsetCount() - page.getPageIndex() - 1);
        // Taken as soon as both calls return, from whatever pages the callbacks have delivered by
        // then.
        activity.chapterPages = pages.toArray(new ReaderPage[pages.size()]);
    }

    /** The pager gets the chapter's page count. */
    static void access$8300(ReaderActivity activity, int pageCount) {
        // Makes the pager read chapterPages' length again; since getItemPosition returns
        // POSITION_NONE, every page is rebuilt.
        activity.adapter.notifyDataSetChanged();
        // The cloud record is compared once the chapter has its pages; cloudChecked limits this to
        // the first time.
        activity.checkCloudRecord();
        activity.updateReaderInfo();
    }

    /** Switches the reader to the source of the cloud record. */
    static void access$10400(ReaderActivity activity) {
        // recordData holds the CloudReadRecord set by checkCloudRecord.
        CloudReadRecord cloud = (CloudReadRecord) activity.recordData;
        activity.tocId = cloud.getTocId();
        activity.source = cloud.getTocName();
        // The old pages are dropped before openReader, so the pager shows nothing of the previous
        // source.
        activity.chapterPages = new ReaderPage[0];
        activity.adapter.notifyDataSetChanged();
        activity.openReader();
    }

    private void onPageShown(int position) {
        // The binder slot of the position: position 7 gives slot 1.
        this.pageIndex = position % this.binders.length;
        ReaderPage page = currentPage();
        if (page != null && this.reader != null) {
            this.reader.saveProgress(page.getChapterIndex(), page.getCurrentOffset());
            // The text counts pages from 1: index 2 of 10 reads "3/10".
            this.pageIndicator.setProgressText(String.format("%s/%s", page.getPageIndex() + 1, page.getOffsetCount()));
        }
        updateReaderInfo();
    }

    /** Auto-read is possible on a page of text in page mode. */
    void updateReaderInfo() {
        this.pageIndex = this.pager.getCurrentItem() % this.binders.length;
        ReaderPage page = currentPage();
        // Auto-read is possible only in page mode, on a paid page.
        this.readEnabled = this.pageMode == 0 && page != null && page.isPaid() ? 1 : 0;
    }

    /** The layout follows the options (full screen): the pages are measured again. */
    void applyReaderLayout() {
        this.pager.requestLayout();
        // Posted, so the size is read after the new layout, when the pager reports its new
        // dimensions.
        this.pager.post(new Runnable() {
            @Override
            public void run() {
                updatePageSize();
            }
        });
    }

    void prepareScrollView() {
        if (this.scrollView.getVisibility() != View.VISIBLE) {
            access$5100(this, 1);
        }
    }

    /** Auto-read's next page lies under the sweep. */
    void resetPageViews() {
        if (this.readMode == 1) {
            // Only during auto-read does the pager move on, without animation.
            turnPage(true, false);
        }
    }

    boolean isPrimaryMode() {
        return this.bookMode == 9;
    }

    boolean isSecondaryMode() {
        return this.bookMode == 10;
    }

    void prepareJump() {
        // Before a jump, the menu and the cloud-record offer are closed.
        closeMenu();
        this.cloudRecordView.setVisibility(View.GONE);
    }

    /** Offers the cloud reading record once, when it points elsewhere than the reader. */
    private void checkCloudRecord() {
        if (this.cloudChecked || this.localTxt) {
            return;
        }
        // Set first, so a record that is skipped is not looked at again either.
        this.cloudChecked = true;
        CloudReadRecord cloud = CloudReadRecord.get(this.bookId);
        // The record's order is the chapter's order (index + 1).
        if (cloud == null || cloud.getBookOrder() < 1 || cloud.getTocId() == null
                || (cloud.getBookOrder() - 1 == this.reader.getChapterIndex() && cloud.getWordIndex() == this.reader.getCharIndex()
                && cloud.getTocId().equals(this.tocId))) {
            // Skipped when there is no record, its order is below 1, it has no source, or it
            // already matches. For example, order 5 at word 120 on this source, while the reader
            // is at index 4, character 120.
            return;
        }
        this.recordData = cloud;
        this.recordChapter = cloud.getBookOrder() - 1;
        // A negative word index opens at the chapter's start.
        this.recordOffset = Math.max(cloud.getWordIndex(), 0);
        // 1 when the record is on this source; 2 when its source differs and the reader must
        // switch through access$10400.
        this.pendingJumpType = cloud.getTocId().equals(this.tocId) ? 1 : 2;
        this.cloudRecordView.setText("云端阅读记录：" + (cloud.getReadTitle() != null ? cloud.getReadTitle() : "") + "，点击跳转");
        this.cloudRecordView.setVisibility(View.VISIBLE);
        this.cloudRecordView.setOnClickListener(new ChapterJumpClickListener(this));
    }

    /** The next (or previous) page; at a chapter's end the next chapter opens, at the book's end its end page. */
    private void turnPage(boolean next, boolean animate) {
        ReaderPage page = currentPage();
        if (page == null) {
            return;
        }
        int item = this.pager.getCurrentItem();
        // Within the chapter the pager moves one item; only past either end is the chapter edge
        // handled below.
        if (next && item + 1 < this.chapterPages.length) {
            this.pager.setCurrentItem(item + 1, animate);
        } else if (!next && item > 0) {
            this.pager.setCurrentItem(item - 1, animate);
        } else if (next) {
            if (page.getChapter().hasNext()) {
                // The last page loads the next chapter's pages through ChapterLoadCallback.
                page.loadNextPage(new ChapterLoadCallback(this));
            } else if (this.localTxt) {
                AppManager.showToast(this, "已经是最后一页");
            } else {
                // At the book's end, auto-read is stopped before the end page opens.
                stopAutoRead();
                startActivity(ReaderSlideEndPageActivity.createIntent(this, this.bookId));
            }
        } else if (page.hasPreviousPage()) {
            page.loadPreviousPage(new ChapterLoadCallback(this));
        } else {
            AppManager.showToast(this, "已经是第一页");
        }
    }

    @Override
    public void onPageClick(int type) {
        // During auto-read any tap only stops it.
        if (this.readMode == 1) {
            stopAutoRead();
            return;
        }
        // With "flip_on_screen_click" off, side taps act like centre taps and toggle the menu.
        boolean flip = SharedPreferencesUtil.get(this, "flip_on_screen_click", true);
        if (type == 0 || !flip || isMenuShowing()) {
            // While the menu is open any tap closes it rather than turning the page.
            if (isMenuShowing()) {
                closeMenu();
            } else {
                access$5700(this, false);
            }
        } else {
            // Type 2 turns forward and type 1 back, animated as the "click_flip_animation"
            // preference says.
            turnPage(type == 2, SharedPreferencesUtil.get(this, "click_flip_animation", true));
        }
    }

    @Override
    public void onButtonClick(int id) {
        if (id == R.id.reader_oper_back) {
            finish();
        } else if (id == R.id.reader_ab_read_mode) {
            closeMenu();
            // Request code 1 is matched in onActivityResult, which takes the chosen source.
            startActivityForResult(ReaderMixActivity.createIntent(this, this.bookId, this.tocId), 1);
        } else if (id == R.id.reader_ab_web) {
            closeMenu();
            showWebPage();
        }
    }

    private void onMenuClick(int id) {
        if (id == R.id.reader_menu_toc) {
            showToc();
        } else if (id == R.id.reader_menu_setting) {
            this.settingWidget.toggleVisibility();
        } else if (id == R.id.reader_menu_night) {
            this.readerSettings.setNightMode(!this.readerSettings.isNightMode());
        } else if (id == R.id.reader_menu_download) {
            closeMenu();
            // The three choices are the next 50 chapters, all the remaining ones and the whole
            // book; ReaderReportListener receives the pick.
            new ReportDialog(this, "缓存", new String[]{"后面50章", "后面全部", "整本"}, -1, new ReaderReportListener(this))
                    .createDialog().show();
        }
    }

    private boolean isMenuShowing() {
        // The top bar's visibility stands for the whole menu.
        return this.actionBar.getVisibility() == View.VISIBLE;
    }

    void closeMenu() {
        this.actionBar.setVisibility(View.GONE);
        this.bottomView.setVisibility(View.GONE);
        this.settingWidget.hide();
        // The timer is cancelled and cleared, so no automatic hide is left pending after a manual
        // close.
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
    }

    /** The table of contents slides over the reader; a tapped chapter opens, a swipe left closes it. */
    void showToc() {
        closeMenu();
        // No list is shown before a table of contents is loaded.
        if (this.reader == null || this.reader.getChapterCount() == 0) {
            return;
        }
        // The intent's two flags decide how the list shows its lock icons.
        ReaderTocFragment fragment = ReaderTocFragment.newInstance(
                getIntent().getBooleanExtra(EXTRA_ALL_CHAPTERS_FREE, false),
                getIntent().getBooleanExtra(EXTRA_IGNORE_NETWORK_CHECK, false));
        fragment.setReader(this.reader, cachedLinks());
        fragment.setPagerListener(new PagerWidget.PagerListener() {
            @Override
            public void onPageClick(int index) {
                // A tapped chapter closes the sliding menu and opens at its start.
                showContent();
                openChapter(index, 0);
            }

            @Override
            public void onButtonClick(int id) {
            }
        });
        fragment.setSwipeListener(new ReaderTocFragment.TocSwipeListener() {
            @Override
            public void onSwipeLeft() {
                showContent();
            }
        });
        // Committed at once, so the fragment is in place before the menu slides open.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, fragment).commitNowAllowingStateLoss();
        showMenu();
    }

    /** The links of the chapters kept offline. */
    private LinkedList<String> cachedLinks() {
        LinkedList<String> links = new LinkedList<String>();
        for (String name : com.handmark2.pulltorefresh.library.internal.e.g(this.bookId, this.tocId)) {
            // Every cache name except "newtoc", the table of contents itself, is a URL-encoded
            // chapter link, and is decoded back into the link.
            if (!"newtoc".equals(name)) {
                links.add(AppUtil.urlDecode(name));
            }
        }
        return links;
    }

    /** The current chapter's page on its site. */
    void showWebPage() {
        ReaderPage page = currentPage();
        ChapterLink[] links = this.reader != null ? this.reader.getChapterLinks() : null;
        // A page beyond the known links, or a local file, has no web page.
        if (page == null || links == null || page.getChapterIndex() >= links.length || this.localTxt) {
            AppManager.showToast(this, "没有原网页");
            return;
        }
        String link = links[page.getChapterIndex()].getLink();
        this.webActionBar.setTitle(links[page.getChapterIndex()].getTitle());
        this.webActionBar.setChapterLink(link);
        this.webLayout.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.reader_web_container, ChapterWebFragment.newInstance(link)).commitAllowingStateLoss();
    }

    /** Back from the pay page: the page before the locked chapter. */
    void onPayCancelled() {
        ReaderPage page = currentPage();
        // On the book's first page there is no previous page, and nothing happens.
        if (page != null && page.hasPreviousPage()) {
            page.loadPreviousPage(new ChapterLoadCallback(this));
        }
    }

    /** A buying run from the pay page may use the source's batch route when the source is known. */
    boolean canBatchBuy() {
        // Batch buying needs a known source that is neither a mixed table of contents nor a local
        // file.
        return this.tocId != null && !this.tocId.contains("MIX_TOC_ID") && !this.localTxt;
    }

    void addToShelf() {
        // A local file, or a book already on the shelf, is not added.
        if (this.localTxt || BookReadRecord.getOnShelf(this.bookId) != null) {
            return;
        }
        BookInfo info = ZSReaderSDK.get().getBookInfo();
        // The record is made from the SDK's book info, which must belong to this book.
        if (info == null || !this.bookId.equals(info.getId())) {
            return;
        }
        BookReadRecord record = BookReadRecord.create(info);
        record.setTocId(this.tocId);
        record.setReadMode(this.bookMode);
        record.save();
        com.handmark2.pulltorefresh.library.internal.e.b(this, this.bookId);
        BusProvider.getInstance().post(new AddBookEvent());
        AppManager.showToast(this, getString(R.string.add_book_event, this.bookTitle));
    }

    /** Downloads count chapters from the given one for reading offline. */
    void downloadChapters(int from, int count) {
        if (this.reader == null || this.reader.getChapterLinks() == null) {
            return;
        }
        // The links go into the SDK's map under the book id before ChapterDownloader starts.
        ZSReaderSDK.get().getDlChapterLinksMap().put(this.bookId, this.reader.getChapterLinks());
        this.downloadStatusView.setText("正在缓存...");
        // The last index is inclusive and capped at the book's end: starting at 10 with a count of
        // 50 in a 40-chapter book downloads chapters 10 to 39.
        new ChapterDownloader(this).downloadChapters(this.bookId, from, Math.min(from + count, this.reader.getChapterCount()) - 1);
    }

    @Subscribe
    public void onBookDownload(BookDlEvent event) {
        // Events of other books are ignored.
        if (!this.bookId.equals(event.getBookId())) {
            return;
        }
        // Type 3 starts downloading the whole book; types 1 and 2 report progress and the end as
        // done/total.
        if (event.getType() == 3) {
            this.downloadStatusView.setVisibility(View.VISIBLE);
            downloadChapters(0, this.reader != null ? this.reader.getChapterCount() : 0);
        } else if (event.getType() == 1) {
            this.downloadStatusView.setText("正在缓存 " + event.getDone() + "/" + event.getTotal());
        } else if (event.getType() == 2) {
            this.downloadStatusView.setText("缓存完成 " + event.getDone() + "/" + event.getTotal());
        }
    }

    /** Chapters bought on the batch page: their keys unlock them here. */
    @Subscribe
    public void onBatchBought(BatchesBuyEvent event) {
        if (this.reader == null || event.getChapters() == null) {
            return;
        }
        Map<Integer, String> keys = new HashMap<Integer, String>();
        // The event's keys are merged over the stored map through e.A and written back through
        // e.b. They also go straight into the reader's map.
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.A(this.bookId));
        for (BatchPayResponse.ChaptersBean chapter : event.getChapters()) {
            if (chapter.getKey() != null && chapter.getKey().length() > 0) {
                keys.put(chapter.getOrder(), chapter.getKey());
                this.reader.getChapterKeys().put(chapter.getOrder(), chapter.getKey());
            }
        }
        com.handmark2.pulltorefresh.library.internal.e.b(this.bookId, keys);
        ReaderPage page = currentPage();
        if (page != null) {
            // Reopened at the page's offset, so the reader stays where it was.
            openChapter(page.getChapterIndex(), page.getCurrentOffset());
        }
    }

    /** After signing in, the pay page shows its buy buttons. */
    @Subscribe
    public void onLogin(LoginEvent event) {
        // Every page is rebound, so the pay pages update their login button.
        this.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onConvert(ConvertEvent event) {
        this.adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFontChange(FontEventChange event) {
        this.readerSettings.setFont(SharedPreferencesUtil.get(this, "font_type", "system_font_default"));
    }

    @Subscribe
    public void onScrollMode(ReadingScrollModeEvent event) {
        this.readerSettings.notifyOption(event.getScrollMode());
        // the chapter is shown again in the new mode
        access$2300(this);
    }

    @Subscribe
    public void onScreenChange(ScreenChangeEvent event) {
        applyOrientation();
    }

    /** Eye protection: a warm translucent layer over the page. */
    @Subscribe
    public void onProtectEye(ProtectEyeEvent event) {
        ((FrameLayout) findViewById(R.id.reader_root)).setForeground(event.isProtectEye() ? new ColorDrawable(0x33FF9900) : null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that names a source switches the reader. The read mode is taken again
        // from the shelf record, or from the SDK.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getStringExtra(EXTRA_TOC_ID) != null) {
            this.tocId = data.getStringExtra(EXTRA_TOC_ID);
            this.source = data.getStringExtra(EXTRA_SOURCE);
            BookReadRecord record = BookReadRecord.get(this.bookId);
            this.bookMode = record != null && record.getReadMode() >= 0 ? record.getReadMode() : ZSReaderSDK.get().getBookMode();
            this.chapterPages = new ReaderPage[0];
            this.adapter.notifyDataSetChanged();
            openReader();
            refreshReader();
        }
    }

    @Override
    public void onHidden() {
        if (this.readMode != 1) {
            return;
        }
        // The page under the sweep is now the one read: it is swept next.
        ReaderPage page = currentPage();
        // Auto-read stops on a page without text, or on the last page of the book's last chapter.
        if (page == null || !page.isPaid() || (this.pager.getCurrentItem() + 1 >= this.chapterPages.length && !page.getChapter().hasNext())) {
            stopAutoRead();
            return;
        }
        // The sweeping view takes the page's text, converted in traditional mode.
        this.autoReaderTextView.setText(this.readerSettings.isTraditional() ? page.getDisplayText(this) : page.getText());
        this.autoReaderTextView.refreshText();
        resetPageViews();
    }

    private void stopAutoRead() {
        if (this.readMode == 1) {
            this.readMode = 0;
            this.pager.setReadMode(0);
            AutoReaderTextView.access$2400(this.autoReaderTextView, true);
            this.settingWidget.setReadOptionEnable(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down turns forward and volume up turns back, only in page mode and with
        // "volume_keys_flip" on.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && this.pageMode == 0 && SharedPreferencesUtil.get(this, "volume_keys_flip", true)) {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN, SharedPreferencesUtil.get(this, "click_flip_animation", true));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key-up is consumed under the same conditions, so the volume does not change.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && this.pageMode == 0 && SharedPreferencesUtil.get(this, "volume_keys_flip", true)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back closes the layers in order: web page, sliding menu, auto-read, menu bars. Only then
        // does it leave the reader.
        if (this.webLayout.getVisibility() == View.VISIBLE) {
            this.webLayout.setVisibility(View.GONE);
        } else if (getSlidingMenu().isMenuShowing()) {
            showContent();
        } else if (this.readMode == 1) {
            stopAutoRead();
        } else if (isMenuShowing()) {
            closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps the position: the shelf record, the cloud record and, for a signed-in user, the server
     * (order = chapter index + 1, wordIndex = the page's first character).
     */
    @Override
    public void onPause() {
        super.onPause();
        ReaderPage page = currentPage();
        // A local file keeps no record.
        if (this.reader == null || page == null || this.localTxt) {
            return;
        }
        this.reader.saveProgress(page.getChapterIndex(), page.getCurrentOffset());
        if (this.reader.isOnShelf()) {
            this.reader.saveRecord();
        }
        String title = this.reader.getCurrentChapterTitle();
        CloudReadRecord cloud = CloudReadRecord.get(this.bookId);
        // An existing cloud record is updated in place; otherwise one is created, with an empty
        // last argument.
        if (cloud != null) {
            cloud.setTocId(this.tocId);
            cloud.setTocName(this.source);
            cloud.setReadTitle(title);
            cloud.setBookOrder(page.getChapterIndex() + 1);
            cloud.setWordIndex(page.getCurrentOffset());
            cloud.save();
        } else {
            CloudReadRecord.create(this.bookId, this.tocId, this.source, title, page.getChapterIndex() + 1, page.getCurrentOffset(), "");
        }
        if (AppUtil.getAccount() != null && AppUtil.getAccount().getToken() != null) {
            RemoteBookShelf.ReadRecord record = new RemoteBookShelf().new ReadRecord();
            record.setBook(this.bookId);
            record.setTocId(this.tocId);
            record.setTocName(this.source);
            record.setOrder(page.getChapterIndex() + 1);
            record.setWordIndex(page.getCurrentOffset());
            record.setTitle(title);
            // The server takes a JSON array, here holding one record.
            new UploadRecordTask().start(AppUtil.getAccount().getToken(), "[" + new Gson().toJson(record) + "]");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        // Stops the sweeping view and the menu timer, so neither runs after the activity is gone.
        AutoReaderTextView.access$2400(this.autoReaderTextView, true);
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
        }
    }

    /** Uploads the reading position (token, records JSON). */
    final class UploadRecordTask extends BaseAsyncTask<String, Void, UpReadRecord> {
        @Override
        protected UpReadRecord doInBackground(String... params) {
            try {
                return getApiService().uploadReadRecord(params[0], params[1]);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(UpReadRecord result) {
            super.onPostExecute(result);
            // The book's record time is updated only from an ok answer that carries one.
            if (result != null && result.isOk() && result.getRecordUpdated() != null) {
                AppUtil.updateRecordTime(ReaderActivity.this.bookId, result.getRecordUpdated());
            }
        }
    }

    /** The "page/pages" text in the corner. */
    static final class PageIndicator {
        final TextView view;

        PageIndicator(TextView view) {
            this.view = view;
        }

        void setProgressText(String text) {
            this.view.setText(text);
        }
    }

    /** One pager page per page of the current chapter, drawn by three recycled binders. */
    private final class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return ReaderActivity.this.chapterPages.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Position 4 takes slot 1, and the binder in a slot is created on first use.
            int slot = position % ReaderActivity.this.binders.length;
            PageBinder binder = ReaderActivity.this.binders[slot];
            if (binder == null) {
                binder = new PageBinder(ReaderActivity.this, ReaderActivity.this.readerSettings);
                ReaderActivity.this.binders[slot] = binder;
            }
            View view = binder.getView();
            // One binder's view serves several positions, so it leaves its old parent before being
            // added.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            binder.bind(ReaderActivity.this.chapterPages[position]);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages, which
            // binds each one again.
            return POSITION_NONE;
        }
    }

    /** A chapter's page on its site (argument "url"). */
    public static class ChapterWebFragment extends WebPageFragment {
        static ChapterWebFragment newInstance(String url) {
            ChapterWebFragment fragment = new ChapterWebFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        protected String getUrl() {
            return getArguments().getString("url");
        }
    }
}
