/*
 * Reader for one book. initData takes the book id, name and latest chapter id from either a shelf
 * row or a novel model. It then picks the start chapter (the explicit id, else the one recorded on
 * the shelf row), applies the saved theme and bookmarks, and loads the chapter list.
 * loadChapterList uses the cache when it is current; otherwise it pages through NovelApi, and
 * showChapters then opens the start chapter. openChapter handles every chapter change: it updates
 * the title, the selected contents entry and the shelf progress, then shows cached text or
 * downloads it on a background thread, with currentIndex guarding late results.
 */
package com.ixverix.read.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavatra.base.activity.BaseNoSwipActivity;
import com.quavatra.base.callback.ModelListCallback;
import com.quavatra.base.callback.SafeClickListener;
import com.quavatra.base.db.BaseOrmModel;
import com.quavatra.base.manager.SettingManager;
import com.quavatra.base.manager.ThemeImageLoader;
import com.quavatra.base.manager.support.BookMark;
import com.quavatra.base.manager.support.Theme;
import com.quavatra.base.util.AppConfig;
import com.quavatra.base.util.BackgroundExecutor;
import com.umeng.analytics.MobclickAgent;
import com.ixverix.read.R;
import com.ixverix.read.adapter.ChapterTocAdapter;
import com.ixverix.read.adapter.ReadMarkAdapter;
import com.ixverix.read.adapter.ThemeAdapter;
import com.ixverix.read.db.DbUtils;
import com.ixverix.read.manager.UserManager;
import com.ixverix.read.model.ChapterModel;
import com.ixverix.read.model.MissUser;
import com.ixverix.read.model.NovLibModel;
import com.ixverix.read.model.NovelModel;
import com.ixverix.read.util.LibraryManager;
import com.ixverix.read.util.NovelApi;
import com.ixverix.read.util.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chapter list of a book (cache, else the novel API), the text of one chapter (cache,
 * else its contentUrl), previous/next chapter, table of contents, bookmarks and page themes.
 * The position read is stored on the book's shelf row.
 */
public class ReadActivity extends BaseNoSwipActivity {

    /**
     * Chapters requested per API call; a reply of exactly this many is taken to mean another page
     * may follow.
     */
    private static final int PAGE_SIZE = 100;

    private ImageView backButton;
    private TextView titleText, chapterTitleText, contentText;
    private TextView prevButton, nextButton, tocButton, markAddButton, marksButton, themeButton;
    private ScrollView readScroll;
    private View readRoot;
    private ProgressBar progressBar;
    private ListView tocList, markList;
    private GridView themeGrid;

    private String bookId, bookName, lastUpdateChapterId, startChapterId;
    private List<ChapterModel> chapters = new ArrayList<>();
    /**
     * Stays -1 until showChapters opens a chapter; addBookMark and the contents button check for
     * this.
     */
    private int currentIndex = -1;
    private ChapterTocAdapter tocAdapter;
    private List<BookMark> marks = new ArrayList<>();
    private ReadMarkAdapter markAdapter;
    /**
     * The position in this list is what gets stored under "readTheme", so reordering the list
     * changes which background a saved setting maps to.
     */
    private List<Theme> themes = Arrays.asList(new Theme(R.color.read_bg_white), new Theme(R.color.read_bg_yellow),
            new Theme(R.color.read_bg_green), new Theme(R.color.read_bg_gray));
    private ThemeAdapter themeAdapter;
    private ReadClickListener clickListener = new ReadClickListener();

    /**
     * @param book      a NovelModel or a NovLibModel (shelf row)
     * @param chapterId the chapter to open; empty opens the chapter read last, else the first
     */
    public static void start(Context context, BaseOrmModel book, String chapterId) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("chapterId", chapterId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initView() {
        readRoot = findViewById(R.id.read_root);
        backButton = (ImageView) findViewById(R.id.imgBack);
        titleText = (TextView) findViewById(R.id.tvTitle);
        readScroll = (ScrollView) findViewById(R.id.read_scroll);
        chapterTitleText = (TextView) findViewById(R.id.tvChapterTitle);
        contentText = (TextView) findViewById(R.id.tvContent);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        prevButton = (TextView) findViewById(R.id.txt_prev);
        nextButton = (TextView) findViewById(R.id.txt_next);
        tocButton = (TextView) findViewById(R.id.txt_toc);
        markAddButton = (TextView) findViewById(R.id.txt_mark_add);
        marksButton = (TextView) findViewById(R.id.txt_marks);
        themeButton = (TextView) findViewById(R.id.txt_theme);
        tocList = (ListView) findViewById(R.id.lv_toc);
        markList = (ListView) findViewById(R.id.lv_marks);
        themeGrid = (GridView) findViewById(R.id.gv_theme);
    }

    @Override
    protected void initData() {
        BaseOrmModel book = (BaseOrmModel) getIntent().getSerializableExtra("book");
        startChapterId = getIntent().getStringExtra("chapterId");
        if (book instanceof NovLibModel) {
            NovLibModel row = (NovLibModel) book;
            bookId = row.articleId;
            bookName = row.articleName;
            // Both book types carry the latest chapter as a "|"-separated string; only its first
            // field is kept, for comparison with the last cached chapter id.
            lastUpdateChapterId = firstField(row.lastupadtechap);
        } else {
            NovelModel novel = (NovelModel) book;
            bookId = novel.articleid;
            bookName = novel.articlename;
            lastUpdateChapterId = firstField(novel.lastupdateChapter);
        }
        // An explicit chapter id wins. Otherwise the shelf row's last read chapter is used, and a
        // book not on the shelf leaves startChapterId null, so showChapters opens the first
        // chapter.
        if (TextUtils.isEmpty(startChapterId)) {
            NovLibModel row = findShelfRow();
            startChapterId = row == null ? null : row.lastReadChapterId;
        }
        titleText.setText(bookName);

        // The modulo keeps any stored value in range: 5 maps to theme 1.
        int themeIndex = SettingManager.getInstance().getInt("readTheme", 0) % themes.size();
        ThemeImageLoader.load(themes.get(themeIndex).background, readRoot);
        themeAdapter = new ThemeAdapter(context, themes, themeIndex);
        themeGrid.setAdapter(themeAdapter);

        // marks is replaced by this book's stored list; addBookMark appends to it and saves it
        // back, and markAdapter is given the same list.
        marks = LibraryManager.getInstance().getBookMarks(bookId);
        markAdapter = new ReadMarkAdapter(context, marks);
        markList.setAdapter(markAdapter);

        loadChapterList();
    }

    private static String firstField(String lastupdateChapter) {
        // Example: "a|b" gives "a". A value without "|" is returned whole, and null or empty gives
        // null, which loadChapterList treats as a current cache.
        return TextUtils.isEmpty(lastupdateChapter) ? null : lastupdateChapter.split("\\|")[0];
    }

    private Map<String, Object> shelfFilter() {
        Map<String, Object> filter = new HashMap<>();
        filter.put("articleId", bookId);
        return filter;
    }

    private NovLibModel findShelfRow() {
        List<NovLibModel> rows = DbUtils.queryByFilter(shelfFilter(), NovLibModel.class);
        return rows != null && rows.size() > 0 ? rows.get(0) : null;
    }

    /**
     * The cached list when its last chapter is the book's latest one, else all pages from the
     * novel API (the cache stays in use when the API gives fewer chapters than it holds).
     */
    private void loadChapterList() {
        final List<ChapterModel> local = LibraryManager.getInstance().getChapters(bookId);
        // The cache is used when it is non-empty and either no latest chapter is known or its last
        // entry is that latest chapter; otherwise the full list is fetched again.
        if (local.size() > 0 && (lastUpdateChapterId == null
                || lastUpdateChapterId.equals(local.get(local.size() - 1).chapterId))) {
            showChapters(local);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // The cached list is passed along so it can still be shown if the fetch comes back shorter
        // or empty.
        loadChapterPage(0, new ArrayList<ChapterModel>(), local);
    }

    private void loadChapterPage(int fromOrder, final List<ChapterModel> loaded, final List<ChapterModel> local) {
        NovelApi.loadChapters(bookId, fromOrder, PAGE_SIZE, new ModelListCallback() {
            @Override
            public void onModels(List<? extends BaseOrmModel> models) {
                // Ends the page chain once the screen is closing, so no further requests or view
                // updates follow.
                if (isFinishing()) {
                    return;
                }
                loaded.addAll((List<ChapterModel>) models);
                if (models.size() >= PAGE_SIZE) {
                    // The next page starts from the chapterorder of the last chapter received.
                    // Example: 250 chapters give replies of 100, 100 and 50, so three calls.
                    // Exactly 200 chapters need a third call that returns 0 to end the chain.
                    loadChapterPage(loaded.get(loaded.size() - 1).chapterorder, loaded, local);
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The fetched list replaces the cache only when it is non-empty and at least as
                // long as the cache; a shorter reply leaves the cached list on screen.
                if (loaded.size() > 0 && loaded.size() >= local.size()) {
                    LibraryManager.getInstance().saveChapters(bookId, loaded);
                    showChapters(loaded);
                } else if (local.size() > 0) {
                    showChapters(local);
                } else {
                    contentText.setText("章节加载失败，请稍后重试");
                }
            }
        });
    }

    private void showChapters(List<ChapterModel> list) {
        chapters = list;
        // Stays 0 when startChapterId is null or matches no chapter, so the first chapter opens.
        int index = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).chapterId != null && chapters.get(i).chapterId.equals(startChapterId)) {
                index = i;
                break;
            }
        }
        // The adapter's selected chapter is one-based, hence index + 1.
        tocAdapter = new ChapterTocAdapter(context, chapters, bookId, index + 1);
        tocList.setAdapter(tocAdapter);
        // Direction 0, so the first chapter shown does not slide in.
        openChapter(index, 0);
    }

    /**
     * A priced chapter (saleprice other than "0") is shown only while the paid features are on
     * ("check_info") and the server says the user is VIP.
     */
    private boolean isLocked(ChapterModel chapter) {
        if ("0".equals(chapter.saleprice)) {
            return false;
        }
        MissUser user = UserManager.getCurrentUser();
        // isVip is compared as the string "1"; a missing user or any other value locks a priced
        // chapter.
        return TextUtils.isEmpty(SettingManager.getInstance().getString("check_info"))
                || user == null || !"1".equals(user.isVip);
    }

    /**
     * @param direction 1 next, -1 previous, 0 a jump: the slide direction of the flip style
     */
    private void openChapter(final int index, int direction) {
        // Prev and next pass currentIndex - 1 and currentIndex + 1 unchecked, so this bounds test
        // is what stops at the first and last chapter.
        if (index < 0 || index >= chapters.size()) {
            ToastUtils.showToast(index < 0 ? "已经是第一章了" : "已经是最后一章了");
            return;
        }
        // Set before any background work so a download that finishes for an earlier chapter can
        // tell it is stale.
        currentIndex = index;
        final ChapterModel chapter = chapters.get(index);
        chapterTitleText.setText(chapter.chapterName);
        // Clearing the old text first means a slow download never leaves the previous chapter
        // under the new title.
        contentText.setText("");
        readScroll.scrollTo(0, 0);
        flip(direction);
        tocAdapter.setSelectedChapter(index + 1);
        // Progress is recorded before the lock and cache checks, so even a locked chapter becomes
        // the last one read; recordProgress relies on currentIndex being set above.
        recordProgress(chapter);

        if (isLocked(chapter)) {
            progressBar.setVisibility(View.GONE);
            contentText.setText("本章为VIP章节，开通VIP会员后即可阅读");
            return;
        }
        String cached = LibraryManager.getInstance().getChapterText(bookId, chapter.chapterId);
        // Cached text skips the network. Only successful downloads are cached, so a failed one is
        // tried again the next time the chapter opens.
        if (cached != null) {
            progressBar.setVisibility(View.GONE);
            contentText.setText(cached);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // A priced chapter is served to the VIP user named in the request, as the novel API does.
        MissUser user = UserManager.getCurrentUser();
        // A free chapter, or a missing user or user name, uses contentUrl unchanged; otherwise the
        // URL-encoded user name is added as a query parameter.
        final String url = "0".equals(chapter.saleprice) || user == null || user.userName == null ? chapter.contentUrl
                : chapter.contentUrl + "?username=" + Uri.encode(user.userName);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = download(url);
                // A download whose chapter is no longer on screen is still cached, so returning to
                // that chapter later shows it at once.
                if (text != null) {
                    LibraryManager.getInstance().saveChapterText(bookId, chapter.chapterId, text);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: tapping next twice quickly sets currentIndex to 5, then 6. When
                        // chapter 5's text arrives it is dropped, so chapter 6 is not overwritten.
                        if (currentIndex != index) {
                            return;
                        }
                        progressBar.setVisibility(View.GONE);
                        contentText.setText(text != null ? text : "章节加载失败，请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * Page turn by the "flipStyle" setting: 2 no effect, otherwise the page slides in.
     */
    private void flip(int direction) {
        // Any stored value works: 5 % 3 is 2, which also turns the effect off. Jumps from the
        // contents list, from bookmarks and the first open never animate.
        if (direction == 0 || SettingManager.getInstance().getInt("flipStyle", 0) % 3 == 2) {
            return;
        }
        // The x start is direction times the view's own width: 1 slides the page in from the
        // right, -1 from the left, and both end at its normal place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, direction, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        readScroll.startAnimation(animation);
    }

    private static String download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestProperty("User-Agent", AppConfig.userAgent);
            // Any status other than 200 yields null, which the caller shows as a load failure.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early return for a status other than 200.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Stores the chapter read on the book's shelf row, if the book is on the shelf.
     */
    private void recordProgress(ChapterModel chapter) {
        NovLibModel row = findShelfRow();
        // Books not on the shelf keep no reading progress.
        if (row == null) {
            return;
        }
        row.lastReadChapterId = chapter.chapterId;
        row.lastReadChapter = chapter.chapterName;
        // Stored one-based, matching the selected position given to the contents adapter.
        row.bookMarks = currentIndex + 1;
        row.lastTime = System.currentTimeMillis();
        // saveOrUpdate with the article-id filter overwrites this row rather than adding another.
        DbUtils.saveOrUpdate(row, shelfFilter());
    }

    private void addBookMark() {
        // No chapter is open until the chapter list has loaded.
        if (currentIndex < 0) {
            return;
        }
        BookMark mark = new BookMark();
        mark.title = chapters.get(currentIndex).chapterName;
        String text = contentText.getText().toString();
        // The preview is the first 50 characters of what is on screen: empty before the text
        // arrives, and the notice text for a locked chapter.
        mark.desc = text.length() > 50 ? text.substring(0, 50) : text;
        marks.add(mark);
        // The whole list is saved each time, so its order is the order in which the marks were
        // added.
        LibraryManager.getInstance().saveBookMarks(bookId, marks);
        markAdapter.notifyDataSetChanged();
        ToastUtils.showToast("已添加书签");
    }

    /**
     * Shows one of the three panels (or hides it when it is already shown) and hides the others.
     */
    private void togglePanel(View panel) {
        // Read before hideViews runs; hiding first would make every panel look hidden, and the
        // button could never close its panel.
        boolean show = panel.getVisibility() != View.VISIBLE;
        hideViews(tocList, markList, themeGrid);
        if (show) {
            showViews(panel);
        }
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        tocButton.setOnClickListener(clickListener);
        markAddButton.setOnClickListener(clickListener);
        marksButton.setOnClickListener(clickListener);
        themeButton.setOnClickListener(clickListener);
        tocList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideViews(tocList);
                // List positions match chapters indexes one to one, because the contents adapter
                // was built on that list.
                openChapter(position, 0);
            }
        });
        markList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideViews(markList);
                // A bookmark stores only a chapter name, so the first chapter with that name
                // opens; if none matches, the reader stays where it is.
                for (int i = 0; i < chapters.size(); i++) {
                    if (TextUtils.equals(chapters.get(i).chapterName, marks.get(position).title)) {
                        openChapter(i, 0);
                        return;
                    }
                }
            }
        });
        themeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                themeAdapter.setSelectedPosition(position);
                ThemeImageLoader.load(themes.get(position).background, readRoot);
                // Saved as a list position and read back through the modulo in initData.
                SettingManager.getInstance().putInt("readTheme", position);
            }
        });
    }

    private class ReadClickListener extends SafeClickListener {
        @Override
        public void onSafeClick(View v) {
            if (v == backButton) {
                finish();
            } else if (v == prevButton) {
                openChapter(currentIndex - 1, -1);
            } else if (v == nextButton) {
                openChapter(currentIndex + 1, 1);
            } else if (v == tocButton) {
                togglePanel(tocList);
                if (currentIndex >= 0) {
                    // Scrolls the contents list to the chapter being read, whether the panel just
                    // opened or just closed.
                    tocList.setSelection(currentIndex);
                }
            } else if (v == markAddButton) {
                addBookMark();
            } else if (v == marksButton) {
                togglePanel(markList);
            } else if (v == themeButton) {
                togglePanel(themeGrid);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
