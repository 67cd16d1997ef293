/*
 * Shows a DownloadResourceAdapter list for the book id in the BOOK_ID extra. A
 * ChapterListLoadThread gets the handler, which receives the result, fills the adapter and toggles
 * the empty view. The thread runs in onCreate and again after each delete. A tap opens
 * ReaderActivity on that source, and a long press goes through LocalChapterLongClickListener.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.DownloadResourceAdapter;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.model.TocDownloadSummary;

import java.util.ArrayList;

/**
 * The sources of a book whose chapters are kept offline, with their chapter counts. A tap reads
 * the source; a long press offers to delete its chapters.
 */
public class LocalChapterListActivity extends Activity {

    ListView listView;
    DownloadResourceAdapter adapter;
    private String bookId;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Only what == 1 carries a list. Any other message shows as an empty list, so the
            // empty view appears.
            ArrayList<?> list = message.what == 1 ? (ArrayList<?>) message.obj : new ArrayList<Object>();
            LocalChapterListActivity.this.adapter.setItems(list);
            findViewById(R.id.empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The book id travels as the "BOOK_ID" extra that onCreate reads.
     */
    public static Intent createIntent(Context context, String bookId) {
        return new Intent(context, LocalChapterListActivity.class).putExtra("BOOK_ID", bookId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_chapter_list);
        this.bookId = getIntent().getStringExtra("BOOK_ID");
        this.listView = (ListView) findViewById(R.id.list);
        this.adapter = new DownloadResourceAdapter(getLayoutInflater());
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemLongClickListener(new LocalChapterLongClickListener(this));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TocDownloadSummary toc = (TocDownloadSummary) LocalChapterListActivity.this.adapter.getItem(position);
                // Only book id, toc id and host name are passed on; the other arguments are null
                // or false.
                startActivity(ReaderActivity.createIntent(LocalChapterListActivity.this, LocalChapterListActivity.this.bookId,
                        null, toc.getTocId(), toc.getHostName(), false, false, false, false, false, null));
            }
        });
        new ChapterListLoadThread(this, this.handler).start();
    }

    /** The sources with chapters in the cache (the cached table of contents is not counted). */
    ArrayList<TocDownloadSummary> loadChapterList() {
        ArrayList<TocDownloadSummary> list = new ArrayList<TocDownloadSummary>();
        for (String tocId : com.handmark2.pulltorefresh.library.internal.e.t(this.bookId)) {
            ArrayList<String> names = com.handmark2.pulltorefresh.library.internal.e.g(this.bookId, tocId);
            // The count leaves out the "newtoc" and "txttoc" names: [newtoc, c1, c2] gives 3 - 1 -
            // 0 = 2.
            int count = names.size() - (names.contains("newtoc") ? 1 : 0) - (names.contains("txttoc") ? 1 : 0);
            // A source with nothing besides those two names is left out of the list.
            if (count > 0) {
                Object toc = com.handmark2.pulltorefresh.library.internal.e.b(this.bookId, tocId, "newtoc");
                // The host comes from the newtoc object when it is a Toc with a non-null host;
                // otherwise the toc id is used as the label.
                String host = toc instanceof Toc && ((Toc) toc).getHost() != null ? ((Toc) toc).getHost() : tocId;
                list.add(new TocDownloadSummary(tocId, host, count));
            }
        }
        return list;
    }

    void showItemMenu(final String tocId) {
        new AlertDialog.Builder(this).setMessage("删除该来源的缓存章节？").setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (String name : com.handmark2.pulltorefresh.library.internal.e.g(LocalChapterListActivity.this.bookId, tocId)) {
                    // Every name except "newtoc" is removed, so the source's table of contents
                    // stays while its chapters and any "txttoc" go.
                    if (!"newtoc".equals(name)) {
                        com.handmark2.pulltorefresh.library.internal.e.d(LocalChapterListActivity.this.bookId, tocId, name);
                    }
                }
                // Reloading makes the counts and the empty view match the deletion. The source
                // drops out once no chapters remain.
                new ChapterListLoadThread(LocalChapterListActivity.this, LocalChapterListActivity.this.handler).start();
            }
        }).setNegativeButton("取消", null).show();
    }
}
