/*
 * Keeps the list of feed-area books in step with storage. onResume reloads it each time the screen
 * returns, and moveToShelf saves a record change and then reloads. The adapter's rows ask isFat
 * whether to show the ready mark. A tap hands the record to BookModeHelper to read; a long press
 * moves it to the shelf, posts a FeedRemovedEvent and shows a toast.
 */
package com.sollalix.zhuishushenqi.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FeedRemovedEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.BookModeHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.List;

/**
 * The books in the feed area. A book is ready ("fat") once it has gained at least
 * feed_chapter_count chapters (50 unless set) since it was moved here. A tap reads it; a long press
 * moves it back to the shelf.
 */
public class FeedListActivity extends BaseActivity
{
  private ListView listView;
  private View emptyView;
  private FeedListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feed_list);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    // The action bar's right item opens FeedAddActivity; books added there appear when onResume
    // reloads the list.
    initActionBar(R.string.shelf_feed_title, R.string.feed_add, new ItemClickListener()
    {
      @Override
      public void onItemClick()
      {
        startActivity(new Intent(FeedListActivity.this, FeedAddActivity.class));
      }
    });
    this.listView = (ListView)findViewById(R.id.feed_list);
    this.emptyView = findViewById(R.id.feed_list_empty);
    this.adapter = new FeedListAdapter();
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        new BookModeHelper(FeedListActivity.this).read(FeedListActivity.this.adapter.getItem(position));
      }
    });
    this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
      {
        moveToShelf(FeedListActivity.this.adapter.getItem(position));
        // Returning true marks the long press as handled, so the list does not also treat it as a
        // tap.
        return true;
      }
    });
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reloading here, not only in onCreate, picks up books added or read elsewhere when the user
    // comes back.
    loadBooks();
  }

  private void loadBooks()
  {
    List<BookReadRecord> books = BookReadRecord.getAllFeeding();
    this.adapter.setItems(books);
    // Exactly one of the list and the empty view is visible: an empty result hides the list and
    // shows the empty view.
    this.listView.setVisibility(books.isEmpty() ? View.GONE : View.VISIBLE);
    this.emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
  }

  final boolean isFat(BookReadRecord record)
  {
    // The threshold is read on every call, so once per bound row, and a changed setting applies at
    // the next redraw.
    int feedChapterCount = SharedPreferencesUtil.get(this, "feed_chapter_count", 50);
    // Counts the chapters gained since the move. With 120 chapters now and 60 at feed time, 120 -
    // 60 = 60 >= 50, so the book is fat; at 109 chapters the gain is 49 and it is not yet fat.
    return record.getChapterCount() - record.getChapterCountAtFeed() >= feedChapterCount;
  }

  /** Back on the shelf: recorded as a shelf add; the shelf records the feed removal. */
  final void moveToShelf(BookReadRecord record)
  {
    // Both feed flags are cleared and the time is stamped before the one save, so the stored
    // record changes in a single write.
    record.setFeeding(false);
    record.setFeedFat(false);
    record.setLastActionTime(System.currentTimeMillis());
    record.save();
    com.handmark2.pulltorefresh.library.internal.e.b(this, record.getBookId());
    // The event is posted after the save, so a subscriber that reads the record finds it already
    // off the feed.
    BusProvider.getInstance().post(new FeedRemovedEvent(record.getBookId()));
    AppManager.showToast(this, getString(R.string.feed_moved_to_shelf));
    // Reloads from storage after the save, so the list reflects the changed record.
    loadBooks();
  }

  final class FeedListAdapter extends BaseViewAdapter<BookReadRecord>
  {
    FeedListAdapter()
    {
      super(FeedListActivity.this.getLayoutInflater(), R.layout.list_item_feed);
    }

    @Override
    protected int[] getChildViewIds()
    {
      // Child views are addressed by their index in this array (0 cover, 1 title, 2 description, 3
      // ready mark), and update uses those indexes.
      return new int[] { R.id.feed_cover, R.id.feed_title, R.id.feed_desc, R.id.feed_fat };
    }

    @Override
    protected void update(int position, BookReadRecord record)
    {
      getView(0, CoverView.class).setImageUrl(record.getFullCover(), R.drawable.cover_default);
      setText(1, record.getTitle());
      setText(2, record.buildDesc());
      // The ready mark stays hidden unless isFat is true for this record.
      setGone(3, !isFat(record));
    }
  }
}
