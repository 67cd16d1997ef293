/*
 * Loads a book's table of contents and single chapters from one of several sources, picked by an
 * integer read mode. Constructors and setters supply the ids, host and source URL. loadToc then
 * dispatches on the mode to a fetcher that turns that source's own TOC format into a Toc of
 * ChapterLinks, and loadChapter dispatches the same way to fetch one chapter. Request failures are
 * printed and turned into null results rather than thrown. The source URL and sogou md are also
 * mirrored into static ReaderDefaults, which loadChapter falls back on when its own fields are
 * unset.
 */
package com.sollalix.zhuishushenqi.reader;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.SourceRecord;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.MixTocRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.mixtoc.EsTocItem;
import com.sollalix.zhuishushenqi.model.mixtoc.EsTocRoot;
import com.sollalix.zhuishushenqi.model.mixtoc.LdTocResult;
import com.sollalix.zhuishushenqi.model.mixtoc.LdTocRoot;
import com.sollalix.zhuishushenqi.model.mixtoc.SgTocChapter;
import com.sollalix.zhuishushenqi.model.mixtoc.SgTocRoot;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TocLoader {
    private ApiClient apiService = ApiClient.getInstance();
    /**
     * TOC id sent by the plain TOC request and stamped on every Toc built here; it is set by
     * setSourceFields or setTocId.
     */
    private String bookId;
    /**
     * Host written into each built Toc; if it is unset, loadChapter fills it from ReaderDefaults.
     */
    private String host;
    /**
     * Read mode that both loadToc and loadChapter switch on; setReadMode can change it later.
     */
    private int readMode;
    /**
     * Book id sent with the mix TOC request and used as the key of the saved sogou source record.
     */
    private String recordBookId;

    String sourceUrl;
    /**
     * md value taken from the last sogou TOC and sent with every sogou chapter request.
     */
    private String sogouMd;

    /**
     * Both flags are passed through to the plain and mix TOC requests.
     */
    private boolean useLe;
    private boolean useSs;
    /**
     * Sent with the plain TOC request; it stays 0 unless the loader was built from a
     * BookReadRecord.
     */
    private long updatedTime;

    public TocLoader(int readMode) {
        this.readMode = readMode;
    }

    /**
     * Copies mode, book id, flags and update time from a saved read record; getUpdated must not
     * return null here.
     */
    public TocLoader(BookReadRecord bookReadRecord) {
        this.readMode = bookReadRecord.getReadMode();
        this.recordBookId = bookReadRecord.getBookId();
        this.useLe = bookReadRecord.is_le();
        this.useSs = bookReadRecord.is_ss();
        bookReadRecord.is_mm();
        this.updatedTime = bookReadRecord.getUpdated().getTime();
    }

    /**
     * Fills mode, id and flags from book info, leaving updatedTime at 0.
     */
    public TocLoader(BookInfo bookInfo, int readMode2) {
        this.readMode = readMode2;
        this.recordBookId = bookInfo.getId();
        this.useLe = bookInfo.is_le();
        this.useSs = bookInfo.is_ss();
    }

    /**
     * Sends the source URL, the chapter index and the chapter's leidian token; any exception
     * yields null.
     */
    private ChapterRoot loadLeidianChapter(int i, String str) {
        try {
            return ApiClient.getApiService().getLeidianChapter(this.sourceUrl, i, str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Splits the source URL with e.p and uses its first two elements as the leading request
     * arguments; a null split or any exception yields null.
     */
    private ChapterRoot loadEasouChapter(int i, String str, String str2) {
        try {
            String[] parts = com.handmark2.pulltorefresh.library.internal.e.p(this.sourceUrl);
            if (parts != null) {
                return ApiClient.getApiService().getEasouChapter(parts[0], parts[1], i, str, str2);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Tags the chapters with this loader's host and bookId, either of which is still null if no
     * setter or loadChapter filled it.
     */
    private Toc buildToc(ChapterLink[] chapterLinkArr) {
        Toc toc = new Toc();
        toc.setChapters(chapterLinkArr);
        toc.setHost(this.host);
        toc.set_id(this.bookId);
        return toc;
    }

    // Fetches every page on its own thread; a missing chapter discards the whole result.
    private List<ChapterLink> fetchPagedChapters(int i, int i2) {
        // One slot per page; each ChapterFetchTask gets its 1-based page number, the total chapter
        // count and this shared array.
        ChapterLink[][] chapterLinkArr = new ChapterLink[i2][];
        List<Thread> arrayList = new ArrayList<>();
        for (int i3 = 1; i3 <= i2; i3++) {
            Runnable chapterFetchTask = new ChapterFetchTask(this, i3, i, chapterLinkArr);
            Thread thread = new Thread(chapterFetchTask);
            thread.start();
            arrayList.add(thread);
        }
        // Joining every thread before the array is read makes the tasks' writes visible here; an
        // interrupted join is printed and the loop goes on.
        for (Thread thread : arrayList) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        List<ChapterLink> arrayList2 = new ArrayList<>();
        // Null pages are skipped, but a null chapter inside a page empties the result: pages
        // [a,b], null, [c] give [a,b,c], while [a,null] gives an empty list.
        for (ChapterLink[] chapterLinkArr2 : chapterLinkArr) {
            if (chapterLinkArr2 != null) {
                for (ChapterLink chapterLink : chapterLinkArr2) {
                    if (chapterLink == null) {
                        return new ArrayList<>();
                    }
                    arrayList2.add(chapterLink);
                }
            }
        }
        return arrayList2;
    }

    /**
     * Only IOException is caught here; any other exception passes up through loadChapter.
     */
    private ChapterRoot loadIndexedChapter(int i) {
        try {
            return ApiClient.getApiService().getIndexedChapter(this.sourceUrl, i);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the chapter link together with the sogou md; any exception yields null.
     */
    private ChapterRoot loadSogouChapter(String str, String str2) {
        try {
            return ApiClient.getApiService().getSogouChapter(str, str2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the mix TOC by recordBookId and both flags; a failed request or a root without a
     * TOC gives null, otherwise the TOC is relabelled with bookId.
     */
    private Toc loadMixToc() {
        MixTocRoot mixTocRoot = null;
        try {
            mixTocRoot = ApiClient.getApiService().getMixToc(this.recordBookId, this.useLe, this.useSs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mixTocRoot == null || mixTocRoot.getMixToc() == null) {
            return null;
        }
        mixTocRoot.getMixToc().set_id(this.bookId);
        return mixTocRoot.getMixToc();
    }

    /**
     * Uses the encrypted endpoint whenever UmengEvents reports encryption as forced; any exception
     * yields null.
     */
    private ChapterRoot fetchChapter(String str) {
        try {
            ApiService service = ApiClient.getApiService();
            return UmengEvents.isChapterEncryptionForced() ? service.getEncryptedChapter(str) : service.getChapter(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the plain TOC with bookId, both flags and updatedTime; a null response fails on
     * getChapters inside the try, so it gives null just like an error or a null chapter array.
     */
    private Toc loadBookToc() {
        Toc toc;
        ChapterLink[] chapters;
        try {
            toc = ApiClient.getApiService().getToc(this.bookId, this.useLe, this.useSs, this.updatedTime);
            chapters = toc.getChapters();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return chapters == null ? null : toc;
    }

    /**
     * A chapter count of 0, including one left by a failed request, returns null before any page
     * thread starts. Otherwise the count and AppUtil.calcPageCount(count, 200) set how many pages
     * are fetched, and an empty merged list also gives null.
     */
    private Toc loadPagedToc() {
        int i = 0;
        try {
            i = ApiClient.getApiService().getChapterCount(this.sourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (i == 0) {
            return null;
        }
        List<ChapterLink> chapters = fetchPagedChapters(i, AppUtil.calcPageCount(i, 200));
        int size = chapters.size();
        if (size > 0) {
            return buildToc(chapters.toArray(new ChapterLink[size]));
        }
        return null;
    }

    /**
     * A null root, chapter array or book gives null; each non-null entry becomes a ChapterLink
     * with its name and URL, null entries stay as null slots, and an empty array gives null.
     */
    private Toc loadSogouToc() {
        Toc toc = null;
        SgTocRoot sgTocRoot = null;
        try {
            sgTocRoot = ApiClient.getApiService().getSogouToc(this.sourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sgTocRoot == null || sgTocRoot.getChapter() == null || sgTocRoot.getBook() == null) {
            return toc;
        }
        // The md is stored before the length check, so later sogou chapter requests use it even
        // when the TOC comes back null.
        this.sogouMd = sgTocRoot.getBook().getMd();
        SgTocChapter[] chapter = sgTocRoot.getChapter();
        int length = chapter.length;
        ChapterLink[] chapterLinkArr = new ChapterLink[length];
        for (int i = 0; i < length; i++) {
            SgTocChapter sgTocChapter = chapter[i];
            if (sgTocChapter != null) {
                chapterLinkArr[i] = new ChapterLink();
                chapterLinkArr[i].setTitle(sgTocChapter.getName());
                chapterLinkArr[i].setLink(sgTocChapter.getUrl());
            }
        }
        if (length <= 0) {
            return toc;
        }
        toc = buildToc(chapterLinkArr);
        String str = this.recordBookId;
        String str2 = this.sourceUrl;
        String str3 = this.sogouMd;
        // With no md there is nothing to save, and the built Toc is returned as is.
        if (str3 == null) {
            return toc;
        }
        // Saves the md per book under the sogou source: a missing record is created with the
        // source URL, a changed md is updated and saved, an equal one is left alone, and the Toc
        // is returned in every case.
        SourceRecord record = SourceRecord.get(str, "sogou");
        if (record == null) {
            SourceRecord.create(str, "sogou", str2, str3);
            return toc;
        } else if (str3.equals(record.getSogouMd())) {
            return toc;
        } else {
            record.setSogouMd(str3);
            record.save();
            return toc;
        }
    }

    /**
     * A null response or a null result list gives null.
     */
    private Toc loadLeidianToc() {
        String str;
        Toc toc = null;
        LdTocRoot ldTocRoot = null;
        try {
            ldTocRoot = ApiClient.getApiService().getLeidianToc(this.sourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ldTocRoot == null) {
            return toc;
        }
        if (ldTocRoot.getResult() == null) {
            return null;
        }
        // The chapter token is read from the source page's "tk" value.
        try {
            String page = ApiClient.getApiService().getLeidianPage(this.sourceUrl);
            Matcher matcher = Pattern.compile("tk:'([0-9a-f]+)'").matcher(page);
            if (matcher.find()) {
                str = matcher.group(1);
            } else {
                str = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            str = null;
        }
        // Every mode 8 chapter request sends this token, so without it the whole TOC is null.
        if (str == null) {
            return null;
        }
        LdTocResult[] result = ldTocRoot.getResult();
        int length = result.length;
        ChapterLink[] chapterLinkArr = new ChapterLink[length];
        for (int i = 0; i < length; i++) {
            LdTocResult ldTocResult = result[i];
            if (ldTocResult != null) {
                chapterLinkArr[i] = new ChapterLink();
                chapterLinkArr[i].setTitle(ldTocResult.getTitle());
                chapterLinkArr[i].setLink(ldTocResult.getSrc());
                // All links share the one token read from the page.
                chapterLinkArr[i].setLeidianTk(str);
            }
        }
        if (length <= 0) {
            return toc;
        }
        toc = buildToc(chapterLinkArr);
        return toc;
    }

    /**
     * A null response or null items give null. Each item's sort value becomes the easou index that
     * loadEasouChapter later sends; null items leave null slots, and zero items give null.
     */
    private Toc loadEasouToc() {
        Toc toc = null;
        EsTocRoot esTocRoot = null;
        try {
            esTocRoot = ApiClient.getApiService().getEasouToc(this.sourceUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (esTocRoot == null || esTocRoot.getItems() == null) {
            return null;
        }
        EsTocItem[] items = esTocRoot.getItems();
        int length = items.length;
        ChapterLink[] chapterLinkArr = new ChapterLink[length];
        for (int i = 0; i < length; i++) {
            EsTocItem esTocItem = items[i];
            if (esTocItem != null) {
                chapterLinkArr[i] = new ChapterLink();
                chapterLinkArr[i].setTitle(esTocItem.getChapter_name());
                chapterLinkArr[i].setLink(esTocItem.getCurl());
                chapterLinkArr[i].setEasouIndex(esTocItem.getSort());
            }
        }
        if (length <= 0) {
            return toc;
        }
        return buildToc(chapterLinkArr);
    }

    /**
     * Mode 8 ignores the link and sends chapterIndex with the link's token, mode 7 sends the link
     * with sogouMd, mode 3 sends index, title and link, and other modes go to fetchChapter.
     */
    public final ChapterRoot loadChapter(ChapterLink chapterLink, int chapterIndex) {
        ChapterRoot chapterRoot;
        // Unset fields fall back to the static defaults that setSourceFields and setSourceAndMd
        // update, so a fresh loader can still reach a source that another loader configured.
        if (this.host == null) {
            this.host = ReaderDefaults.host;
        }
        if (this.sourceUrl == null) {
            this.sourceUrl = ReaderDefaults.sourceUrl;
        }
        if (this.sogouMd == null) {
            this.sogouMd = ReaderDefaults.sogouMd;
        }
        switch (this.readMode) {
            case 3:
                chapterRoot = loadEasouChapter(chapterLink.getEasouIndex(), chapterLink.getTitle(), chapterLink.getLink());
                break;
            case 6:
                // Only the part before the first underscore is kept, so "12_3" becomes "12" and a
                // link without an underscore is used whole. That part is handed to e.b along with
                // 0, and the int result becomes the chapter index.
                String link = chapterLink.getLink();
                if (link != null) {
                    String[] split = link.split("_");
                    if (split.length > 0) {
                        link = split[0];
                    }
                }
                chapterRoot = loadIndexedChapter(com.handmark2.pulltorefresh.library.internal.e.b(link, 0));
                break;
            case 7:
                chapterRoot = loadSogouChapter(chapterLink.getLink(), this.sogouMd);
                break;
            case 8:
                chapterRoot = loadLeidianChapter(chapterIndex, chapterLink.getLeidianTk());
                break;
            default:
                chapterRoot = fetchChapter(chapterLink.getLink());
                break;
        }
        // Retry through the default endpoint when a chapter came back without a body.
        if (chapterRoot == null || (chapterRoot != null && chapterRoot.getChapter() != null && chapterRoot.getChapter().getBody() == null)) {
            // Modes 3, 6, 7 and 8 never retry, and a result whose chapter object is null is
            // returned unchanged.
            if (!(this.readMode == 6 || this.readMode == 7 || this.readMode == 8 || this.readMode == 3)) {
                try {
                    chapterRoot = fetchChapter(chapterLink.getLink());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return chapterRoot;
    }

    /**
     * Modes 0, 9 and 10 share the plain TOC path and unknown modes go to the mix TOC; a failing
     * source or one without chapters gives null.
     */
    public final Toc loadToc() {
        Toc toc;
        switch (this.readMode) {
            case 0:
            case 9:
            case 10:
                toc = loadBookToc();
                break;
            case 3:
                toc = loadEasouToc();
                break;
            case 6:
                toc = loadPagedToc();
                break;
            case 7:
                toc = loadSogouToc();
                break;
            case 8:
                toc = loadLeidianToc();
                break;
            default:
                toc = loadMixToc();
                break;
        }
        return toc;
    }

    public final void setReadMode(int i) {
        this.readMode = i;
    }

    public final void setRecordBookId(String str) {
        this.recordBookId = str;
    }

    /**
     * Also updates the static sogou md default that loadChapter falls back on.
     */
    public final void setSourceAndMd(String str, String str2) {
        this.sourceUrl = str;
        this.sogouMd = str2;
        ReaderDefaults.sogouMd = str2;
    }

    /**
     * Sets TOC id, host and source URL; only the URL is also copied to the static default.
     */
    public final void setSourceFields(String bookId2, String host2, String sourceUrl2) {
        this.bookId = bookId2;
        this.host = host2;
        this.sourceUrl = sourceUrl2;
        ReaderDefaults.sourceUrl = sourceUrl2;
    }

    public final void setTocId(String bookId2) {
        this.bookId = bookId2;
    }
}
