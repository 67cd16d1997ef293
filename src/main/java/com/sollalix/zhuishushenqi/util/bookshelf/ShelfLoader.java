/*
 * Turns stored read records and local files into one ordered list of BookShelf entries.
 * loadShelves reads the sort preference once and sorts the non-fed records. It then appends pinned
 * files, the sorted records and unpinned files, and, when any book is being fed, a single feed
 * tile placed last.
 */
package com.sollalix.zhuishushenqi.util.bookshelf;

import android.content.Context;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookFile;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookFeed;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the shelf: pinned entries first, then by last reading (the default sort, key_shelf_sort
 * 1) or by book update; local TXT files, and one feed-area tile when books are being fed.
 */
public class ShelfLoader {

    private final Context context;

    public ShelfLoader(Context context) {
        this.context = context;
    }

    public List<BookShelf> loadShelves() {
        List<BookShelf> shelves = new ArrayList<BookShelf>();
        List<BookReadRecord> records = BookReadRecord.getAllNoFeed();
        final boolean byReading = AppUtil.isShelfSortDefault(context);
        // Pinned records come before unpinned ones, then newer times come first; e.g. times 300
        // and 500 put 500 first. Equal times keep their order because Collections.sort is stable.
        Collections.sort(records, new Comparator<BookReadRecord>() {
            @Override
            public int compare(BookReadRecord a, BookReadRecord b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                long x = byReading ? a.getLastActionTime() : a.getUpdated().getTime();
                long y = byReading ? b.getLastActionTime() : b.getUpdated().getTime();
                return x == y ? 0 : (x > y ? -1 : 1);
            }
        });
        // Files are read twice, once for the pinned ones and once for the rest, so pinned files
        // lead the whole shelf, ahead of even pinned records.
        for (BookFile file : BookFile.getAll()) {
            if (file.isTop()) {
                shelves.add(new BookShelf(file));
            }
        }
        for (BookReadRecord record : records) {
            shelves.add(new BookShelf(record));
        }
        for (BookFile file : BookFile.getAll()) {
            if (!file.isTop()) {
                shelves.add(new BookShelf(file));
            }
        }
        List<BookReadRecord> feeding = BookReadRecord.getAllFeeding();
        if (!feeding.isEmpty()) {
            int feedChapterCount = SharedPreferencesUtil.get(context, "feed_chapter_count", 50);
            boolean fat = false;
            for (BookReadRecord record : feeding) {
                // The tile is marked once any fed book has gained at least feed_chapter_count
                // chapters (default 50) since it was fed; e.g. 130 now and 75 at feed gives 55,
                // which marks it.
                if (record.getChapterCount() - record.getChapterCountAtFeed() >= feedChapterCount) {
                    fat = true;
                    break;
                }
            }
            shelves.add(new BookShelf(new BookFeed(context.getString(R.string.shelf_feed_title), fat)));
        }
        return shelves;
    }

    /** The number of books on the shelf and in the feed area. */
    public int getRecordCount() {
        return BookReadRecord.getAll().size();
    }
}
