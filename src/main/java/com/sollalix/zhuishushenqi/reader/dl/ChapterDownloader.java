/*
 * Fetches a book's chapters on the HttpExecutor pool and reports progress through BusProvider on
 * the main thread. startDownload resolves a source and a table of contents for a shelf record,
 * then downloads every chapter. downloadChapters takes a range of links already placed in
 * ZSReaderSDK's map. Both end in the private download loop, which merges the chapter keys, skips
 * what it cannot or need not fetch, stores each fetched chapter with e.a, and posts one progress
 * event per handled link plus one final event.
 */
package com.sollalix.zhuishushenqi.reader.dl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BookDlEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.httputils.HttpExecutor;
import com.sollalix.zhuishushenqi.model.Chapter;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.ChapterRoot;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.ReaderChapter;
import com.sollalix.zhuishushenqi.reader.TocLoader;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ReaderDefaults;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads a book's chapters into the reader's cache (book/toc/url-encoded link) so they read
 * offline. A VIP chapter is fetched only when the account holds its key, and is kept encrypted
 * with that key. Progress goes out as BookDlEvent (type 1 progress, 2 finished) on the main thread.
 */
public class ChapterDownloader {

    private final Context context;
    /**
     * Bound to the main looper, so events posted from worker threads are delivered on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ChapterDownloader(Context context) {
        this.context = context;
    }

    /** Downloads the whole book of a shelf record (its table of contents is loaded first if needed). */
    public static void startDownload(String bookId) {
        // With no shelf record for the id, nothing is started and no event is posted.
        BookReadRecord record = BookReadRecord.get(bookId);
        if (record != null) {
            new ChapterDownloader(ZSReaderSDK.getApp()).startDownload(record);
        }
    }

    public static void showDownloadDialog(Activity activity, final String bookId) {
        // Confirming starts the static whole-book download; the negative button has no listener
        // and only closes the dialog.
        new AlertDialog.Builder(activity).setMessage("缓存全本？").setPositiveButton("缓存", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startDownload(bookId);
            }
        }).setNegativeButton("取消", null).show();
    }

    public void startDownload(final BookReadRecord record) {
        if (record == null) {
            return;
        }
        // Everything below runs on the pool, off the calling thread, because it does network and
        // storage work.
        HttpExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // a book not read yet has no source: the reader's choice, the first one listed
                if (record.getTocId() == null) {
                    try {
                        java.util.List<com.sollalix.zhuishushenqi.model.TocSummary> sources = com.sollalix.zhuishushenqi.api.ApiClient
                                .getApi().getTocSummaries(record.getBookId(), false, false);
                        if (sources != null && !sources.isEmpty()) {
                            // The first source is saved to the record, so later downloads and
                            // reads reuse it.
                            record.setTocId(sources.get(0).get_id());
                            record.save();
                        }
                    } catch (java.io.IOException e) {
                        // A failed lookup is only printed; the null check below turns it into a
                        // finished event.
                        e.printStackTrace();
                    }
                    if (record.getTocId() == null) {
                        // Posts finished with 0 of 0, so listeners learn the download ended even
                        // though nothing was fetched.
                        post(record.getBookId(), 2, 0, 0);
                        return;
                    }
                }
                // A cached table of contents is tried first; only a missing one, or one without
                // chapters, goes to the TocLoader.
                Toc toc = (Toc) com.handmark2.pulltorefresh.library.internal.e.b(record.getBookId(), record.getTocId(), "newtoc");
                if (toc == null || toc.getChapters() == null) {
                    TocLoader loader = new TocLoader(record);
                    loader.setSourceFields(record.getTocId(), null, null);
                    toc = loader.loadToc();
                }
                if (toc == null || toc.getChapters() == null) {
                    post(record.getBookId(), 2, 0, 0);
                    return;
                }
                // The table of contents is written back under "newtoc", whether it came from e.b
                // or was freshly loaded.
                com.handmark2.pulltorefresh.library.internal.e.a(record.getBookId(), record.getTocId(), "newtoc", toc);
                // Covers the whole range 0 to length-1. An empty chapter array gives end -1, so
                // download posts finished with 0 of 0.
                download(record.getBookId(), record.getTocId(), record, toc.getChapters(), 0, toc.getChapters().length - 1);
            }
        });
    }

    /** Downloads chapters start to end (indexes) of the links the caller left in ZSReaderSDK's map. */
    public void downloadChapters(final String bookId, final int start, final int end) {
        final ChapterLink[] links = ZSReaderSDK.get().getDlChapterLinksMap().get(bookId);
        final BookReadRecord record = BookReadRecord.get(bookId);
        // Without a record or its toc id, the reader's default toc id is used. Only a null result
        // here, or no links in the map, makes the call return, silently and without an event.
        final String tocId = record != null && record.getTocId() != null ? record.getTocId() : ReaderDefaults.tocId;
        if (links == null || tocId == null) {
            return;
        }
        HttpExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download(bookId, tocId, record, links, start, end);
            }
        });
    }

    private void download(String bookId, String tocId, BookReadRecord record, ChapterLink[] links, int start, int end) {
        // Keys come from three maps keyed by chapter order. Because putAll runs in the order A, F,
        // G, a later map wins when two hold the same order.
        Map<Integer, String> keys = new HashMap<Integer, String>();
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.A(bookId));
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.F(bookId));
        putKeys(keys, com.handmark2.pulltorefresh.library.internal.e.G(bookId));
        TocLoader loader = record != null ? new TocLoader(record) : new TocLoader(ReaderDefaults.readMode);
        loader.setSourceFields(tocId, null, null);
        // The range is clamped to the links: for 10 links, start -3 and end 20 become 0 and 9, so
        // total is 10.
        start = Math.max(start, 0);
        end = Math.min(end, links.length - 1);
        int total = end - start + 1;
        int done = 0;
        for (int i = start; i <= end; i++) {
            ChapterLink link = links[i];
            // A link without an address is skipped without being counted, so done can finish below
            // total.
            if (link == null || link.getLink() == null) {
                continue;
            }
            // The key is looked up by the link's order, not by its index in the array.
            String key = keys.get(link.getOrder());
            String name = AppUtil.urlEncode(link.getLink());
            // A chapter is fetched only when it is free or has a key, and only when e.b returns
            // null for this book, toc and encoded link, so running again skips what is already
            // stored.
            if ((!link.isVip() || key != null)
                    && com.handmark2.pulltorefresh.library.internal.e.b(bookId, tocId, name) == null) {
                ChapterRoot root = loader.loadChapter(link, i);
                Chapter chapter = root != null ? root.getChapter() : null;
                if (chapter != null && chapter.getBody() != null) {
                    // links.length - 1 is passed as the last index alongside this one.
                    ReaderChapter cached = ReaderChapter.create(link, links.length - 1, i);
                    cached.setBody(chapter.getBody());
                    cached.setCpContent(chapter.getContent());
                    cached.setId(chapter.getId());
                    // The key is stored with the chapter; for a free chapter it may be null.
                    cached.setKey(key);
                    com.handmark2.pulltorefresh.library.internal.e.a(bookId, tocId, name, cached);
                }
            }
            // Counted whether the chapter was fetched, skipped as stored or locked, or failed to
            // load, so progress advances once per handled link.
            done++;
            post(bookId, 1, done, total);
        }
        // Type 2 is posted once after the loop, also when the range was empty.
        post(bookId, 2, done, total);
    }

    private static void putKeys(Map<Integer, String> keys, Map<Integer, String> store) {
        if (store != null) {
            keys.putAll(store);
        }
    }

    private void post(final String bookId, final int type, final int done, final int total) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                BusProvider.getInstance().post(new BookDlEvent(bookId, type, done, total));
            }
        });
    }
}
