/*
 * Lets the user choose books that are not yet in the feed and moves them into it. Each resume
 * rebuilds the adapter from BookReadRecord.getAllWithTopNoFeed(), shows the list or the empty
 * view, and clears the selection. Tapping a row toggles that record in mBookList and sets its
 * checkbox. The adapter reads mBookList so that reused rows show the right check state. The action
 * bar's confirm item calls nextStep, which marks each selected record as feeding, saves it, posts
 * a FeedAddedEvent and then opens FeedListActivity.
 */
package com.sollalix.zhuishushenqi.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.FeedAddedEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeedAddActivity extends BaseActivity
{
  BookFeedAddAdapter mAdapter;
  /**
   * Holds the records the user has ticked, in tap order. Membership is by object identity, and the
   * list is emptied on every resume.
   */
  ArrayList<BookReadRecord> mBookList = new ArrayList();
  private ListView mListView;

  /**
   * Loads the adapter and returns true only when at least one book can be added, so setList can
   * choose between the content view and the empty view.
   */
  private boolean initBookList()
  {
    List books = BookReadRecord.getAllWithTopNoFeed();
    this.mAdapter.setItems(books);
    boolean empty = books.isEmpty();
    return !empty;
  }

  /**
   * Does nothing but show a toast when no book is ticked. Otherwise it changes every selected
   * record before opening the feed list.
   */
  final void nextStep()
  {
    if (this.mBookList.isEmpty())
    {
      AppManager.showToast(this, "你还没有选择移入的书籍");
      return;
    }
    Iterator iterator = this.mBookList.iterator();
    while (iterator.hasNext())
    {
      BookReadRecord record = (BookReadRecord)iterator.next();
      record.setFeeding(true);
      // Stores the chapter count at the moment of feeding, so later counts can be compared against
      // this snapshot.
      record.setChapterCountAtFeed(record.getChapterCount());
      record.save();
      // One event is posted per record, so three ticked books give three events.
      BusProvider.getInstance().post(new FeedAddedEvent(record));
    }
    Intent intent = new Intent(this, FeedListActivity.class);
    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

  private void setList()
  {
    // A new adapter is built on each resume, so rows reflect records saved as feeding since the
    // last visit.
    this.mAdapter = new BookFeedAddAdapter(getLayoutInflater());
    this.mListView.setAdapter(this.mAdapter);
    boolean hasBooks = initBookList();
    View contentView = findViewById(R.id.book_feed_add_content);
    View emptyView = findViewById(R.id.book_feed_add_empty);
    if (hasBooks)
    {
      contentView.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }
    else
    {
      contentView.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    }
    // The selection is reset to match the fresh adapter. Ticks from before a pause are dropped,
    // because the rebuilt rows all start unchecked.
    this.mBookList.clear();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feed_add);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    initActionBar(R.string.feed_select_book, R.string.feed_add_ok, new ItemClickListener()
    {
      public void onItemClick()
      {
        FeedAddActivity.this.nextStep();
      }
    });
    this.mListView = ((ListView)findViewById(R.id.book_feed_add_list));
    this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        BookReadRecord clicked = (BookReadRecord)FeedAddActivity.this.mAdapter.getItem(position);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.book_feed_add_checkbox);
        Iterator iterator = FeedAddActivity.this.mBookList.iterator();
        while (iterator.hasNext())
        {
          BookReadRecord selected = (BookReadRecord)iterator.next();
          // Reference comparison works only because both objects come from the same adapter list.
          if (selected == clicked)
          {
            FeedAddActivity.this.mBookList.remove(selected);
            checkBox.setChecked(false);
            // Returning right after the remove means the iterator is not advanced after the list
            // has changed.
            return;
          }
        }
        FeedAddActivity.this.mBookList.add(clicked);
        checkBox.setChecked(true);
      }
    });
  }

  public void onResume()
  {
    super.onResume();
    setList();
  }

  class BookFeedAddAdapter extends BaseViewAdapter<BookReadRecord>
  {
    public BookFeedAddAdapter(LayoutInflater inflater)
    {
      super(inflater, R.layout.list_item_feed_add);
    }

    protected int[] getChildViewIds()
    {
      return new int[] { R.id.book_feed_add_cover, R.id.book_feed_add_title, R.id.book_feed_add_checkbox };
    }

    protected void update(int position, BookReadRecord record)
    {
      ((CoverView)getView(0, CoverView.class)).setImageUrl(record.getFullCover(), R.drawable.cover_default);
      setText(1, record.getTitle());
      CheckBox checkBox = (CheckBox)getView(2, CheckBox.class);
      // Starts unchecked so a reused row does not keep the previous book's tick. With an empty
      // selection the loop below never runs, and the row stays unchecked.
      checkBox.setChecked(false);
      BookReadRecord item = (BookReadRecord)FeedAddActivity.this.mAdapter.getItem(position);
      int i = 0;
      while (i < FeedAddActivity.this.mBookList.size())
      {
        if (FeedAddActivity.this.mBookList.contains(item))
          checkBox.setChecked(true);
        else
          checkBox.setChecked(false);
        i++;
      }
    }
  }
}
