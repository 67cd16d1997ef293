/*
 * Lists books from the user's bookshelf so one can be attached to an answer. Picking a book ends
 * in BookInfoTask, which fetches full book info, packs it into an AddBookItem and returns it under
 * "bookItem" with result code 88 before finishing. An AddBookSearchEvent carrying a book id,
 * received through the event bus, also starts that task. The activity registers with the bus in
 * onCreate and unregisters in onDestroy. The custom action bar's search area and back button get
 * their own listeners.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.AddBookSearchEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.AddBookItem;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.bookshelf.BookShelfLoader;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnswerAddBookActivity extends BaseActivity {
    /**
     * Filled once in onCreate from shelf entries of type 0; ReadRecordAdapter reads it directly by
     * position.
     */
    ArrayList<BookReadRecord> bookRecords = new ArrayList<BookReadRecord>();
    private ImageView backButton;
    private RelativeLayout searchLayout;
    private TextView cancelButton;
    private ReadRecordAdapter bookAdapter;
    private BookShelfLoader bookShelfHelper;

    /**
     * Fetches one book's info in doTaskInBackground and hands the result to doStuffWithResult,
     * which returns it to the caller.
     */
    final class BookInfoTask extends LoadingTask {
        private String bookId;
        private AnswerAddBookActivity activity;

        public BookInfoTask(Activity activity, int detailResId, String bookId) {
            super(activity, detailResId);
            // Always holds the enclosing activity, whatever activity the constructor receives.
            this.activity = AnswerAddBookActivity.this;
            this.bookId = bookId;
        }

        /**
         * An IOException yields null, which doStuffWithResult ignores.
         */
        private BookInfo fetchBookInfo(String... params) {
            try {
                ApiClient.getInstance();
                return ApiClient.getApiService().getBookInfo(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public Object doTaskInBackground(Object... params) {
            // start passes a String[] whose first element is the book id.
            return fetchBookInfo((String[]) params);
        }

        @Override
        public void doStuffWithResult(Object result) {
            BookInfo bookInfo = (BookInfo) result;
            // Nothing happens if the page is already finishing or the fetch returned null.
            if (!this.activity.isFinishing() && bookInfo != null) {
                try {
                    AddBookItem bookItem = new AddBookItem();
                    bookItem.setCover(bookInfo.getCover());
                    // Cover URL is the image base plus the cover path plus "-coverxxl", the same
                    // pattern the list rows use.
                    String str = ApiService.IMG_BASE_URL + bookInfo.getCover() + "-coverxxl";
                    this.activity.coverView.setImageUrl(str, R.drawable.cover_default);
                    bookItem.setBookId(this.bookId);
                    bookItem.setTitle(bookInfo.getTitle());
                    bookItem.setAuthor(bookInfo.getAuthor());
                    bookItem.setLateFollower(bookInfo.getLatelyFollower());
                    bookItem.setWordCount(bookInfo.getWordCount());
                    bookItem.setRetentionRatio(bookInfo.getRetentionRatio());
                    Intent mIntent = new Intent();
                    mIntent.putExtra("bookItem", bookItem);
                    // Result code 88 with the "bookItem" extra is what the calling page receives
                    // in its result callback.
                    this.activity.setResult(88, mIntent);
                    this.activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class BookItemHolder {
        CoverView cover;
        TextView authorView;
        TextView titleView;

        private BookItemHolder() {
        }
    }

    /**
     * getItem returns null and getItemId returns 0 for every position, so code needing a record
     * must index bookRecords by position.
     */
    final class ReadRecordAdapter extends BaseAdapter {
        private AnswerAddBookActivity activity;

        private ReadRecordAdapter() {
            activity = AnswerAddBookActivity.this;
        }

        @Override
        public final int getCount() {
            return activity.bookRecords.size();
        }

        @Override
        public final Object getItem(int position) {
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            BookItemHolder bookItemHolder;
            if (convertView == null) {
                bookItemHolder = this.activity.new BookItemHolder();
                convertView = LayoutInflater.from(this.activity).inflate(R.layout.book_shelf_item, null);
                bookItemHolder.cover = ((CoverView) convertView.findViewById(R.id.cover));
                bookItemHolder.titleView = ((TextView) convertView.findViewById(R.id.book_title));
                bookItemHolder.authorView = ((TextView) convertView.findViewById(R.id.author));
                convertView.setTag(bookItemHolder);
            } else {
                bookItemHolder = (BookItemHolder) convertView.getTag();
            }
            String str = ApiService.IMG_BASE_URL + this.activity.bookRecords.get(position).getCover() + "-coverxxl";
            bookItemHolder.cover.setImageUrl(str, R.drawable.cover_default);
            bookItemHolder.titleView.setText(this.activity.bookRecords.get(position).getTitle());
            bookItemHolder.authorView.setText(this.activity.bookRecords.get(position).getAuthor());
            return convertView;
        }
    }

    private CoverView coverView;
    private ListView bookList;

    @com.squareup.otto.Subscribe
    public void onAddBookSearch(AddBookSearchEvent event) {
        // Events without a book id are ignored; the id goes both to the constructor and, as the
        // task argument, to start.
        if (event.bookid != null) {
            new BookInfoTask(this, R.string.get_book_info, event.bookid).start(new String[]{event.bookid});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_add_book);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
        BusProvider.getInstance().register(this);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.newbookhelp_serach, null, false);
        this.backButton = (ImageView) actionBarView.findViewById(R.id.ab_back);
        actionBarView.findViewById(R.id.search_input_edit);
        this.searchLayout = (RelativeLayout) actionBarView.findViewById(R.id.search_input_edit_layout);
        this.cancelButton = (TextView) actionBarView.findViewById(R.id.search_cancel);
        // The cancel text is cleared, so that control shows no label.
        this.cancelButton.setText("");
        setCustomActionBar(actionBarView);
        this.searchLayout.setOnClickListener(new SearchClickListener(this));
        this.backButton.setOnClickListener(new BackClickListener(this));
        this.bookList = (ListView) findViewById(R.id.book_list);
        this.coverView = (CoverView) findViewById(R.id.test_cover);
        this.bookShelfHelper = new BookShelfLoader(this);
        List<BookShelf> bookShelves = this.bookShelfHelper.getBookShelves();
        // Only type 0 shelf entries contribute a read record; other types are skipped.
        if (bookShelves.size() > 0) {
            this.bookRecords.clear();
            for (BookShelf bookShelf : bookShelves) {
                if (bookShelf.getType() == 0) {
                    this.bookRecords.add(bookShelf.getBookRecord());
                }
            }
        }
        // With no records the list gets no adapter and stays empty, though the click listener is
        // still attached.
        if (this.bookRecords.size() > 0) {
            this.bookAdapter = new ReadRecordAdapter();
            this.bookList.setAdapter(this.bookAdapter);
        }
        this.bookList.setOnItemClickListener(new BookItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }
}
