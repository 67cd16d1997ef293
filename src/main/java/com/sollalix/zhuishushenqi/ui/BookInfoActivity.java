/*
 * Loads one book's detail through the shared BookInfoFetcher and fills the screen when
 * onBookInfoLoaded answers, switching among the loading, content and error views. The fetched
 * BookInfo is kept in book and handed to ZSReaderSDK, while shelf membership is read fresh from
 * BookReadRecord on create, on resume and after each toggle. A shelf change posts BookAddedEvent
 * or BookRemovedEvent and sends a message to handler; adding while logged out can show a login
 * prompt whose tick feeds saveDialogChoice. The fetcher's listener is set on every load and
 * cleared in onDestroy.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BookRemovedEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.reader.dl.ChapterDownloader;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BookInfoFetcher;
import com.sollalix.zhuishushenqi.util.BookModeHelper;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.ShareHelper;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.CoverView;
import com.sollalix.zhuishushenqi.widget.TagsLayout;

/**
 * The detail of one book (extra book_id): cover, title, author, category and state, the intro
 * (three lines until expanded), the tags and the related books; buttons add the book to the shelf
 * or remove it and open the reader; the action bar caches the whole book and shares it. The book
 * is loaded with getBookInfo and kept as ZSReaderSDK's current book for the readers.
 */
public class BookInfoActivity extends BaseActivity implements View.OnClickListener, BookInfoFetcher.BookInfoListener
{
  /**
   * From the book_id extra; every lookup and fetch uses it, and loaded info for any other id is
   * dropped.
   */
  String bookId;
  /**
   * Null until the first accepted load; sharing, the author link and the shelf toggle do nothing
   * while it is null.
   */
  BookInfo book;
  /**
   * Mirrors the result of the last refreshViews lookup.
   */
  boolean alreadyOnShelf;
  boolean introExpanded;
  private boolean dataChanged;
  private View loadingView;
  private View errorView;
  private View contentView;
  private Button shelfButton;
  /**
   * Sent message 0 after every shelf toggle, on both the add and the remove branch.
   */
  final BookInfoHandler handler = new BookInfoHandler(this);

  public static Intent createIntent(Context context, String bookId)
  {
    return new IntentBuilder().setClass(context, BookInfoActivity.class).put("book_id", bookId).build();
  }

  /** type tells where a related book was picked (1, or 3 for a filtered recommendation). */
  public static Intent createIntent(Context context, String bookId, int type)
  {
    return new IntentBuilder().setClass(context, BookInfoActivity.class).put("book_id", bookId).put("type", type).build();
  }

  /** fromReader is set when a reader opens the detail of the book it shows. */
  public static Intent createIntent(Context context, String bookId, boolean fromReader)
  {
    Intent intent = createIntent(context, bookId);
    intent.putExtra("fromReader", fromReader);
    return intent;
  }

  /**
   * Builds the same intent as the two-argument createIntent.
   */
  public static Intent newIntent(Context context, String bookId)
  {
    return createIntent(context, bookId);
  }

  final boolean isVipUser()
  {
    return AppUtil.isMonthlyAccountActive(this);
  }

  /**
   * Downloads chapters start to size of the book whose table of contents the reader holds, after
   * the whole book was bought or unlocked.
   */
  final void openReader(int start, int size, Reader reader, String bookId)
  {
    // The links go into the SDK map first, because downloadChapters is given only the id and the
    // range.
    ZSReaderSDK.get().getDlChapterLinksMap().put(bookId, reader.getChapterLinks());
    new ChapterDownloader(this).downloadChapters(bookId, start, size);
  }

  final void setDataChanged(boolean changed)
  {
    this.dataChanged = changed;
  }

  /** Shows whether the book is on the shelf. */
  final void refreshViews()
  {
    // A null shelf record means the book is not on the shelf, and the button label follows that.
    this.alreadyOnShelf = BookReadRecord.getOnShelf(this.bookId) != null;
    this.shelfButton.setText(this.alreadyOnShelf ? R.string.book_info_remove_shelf : R.string.book_info_add_shelf);
  }

  /** The "don't ask again" tick of the login prompt. */
  final void saveDialogChoice(boolean dontAskAgain)
  {
    // The stored flag is the opposite of the tick: ticking "don't ask again" stores false, which
    // toggleShelf then reads as no prompt.
    SharedPreferencesUtil.put(this, "book_info_login_prompt", !dontAskAgain);
  }

  final void showTagBooks(String tag)
  {
    Intent intent = BookTagListActivity.createIntent(this, tag);
    // Tells the tag list it was opened from a book detail.
    intent.putExtra("labelFromBookinfo", true);
    startActivity(intent);
  }

  /** Shares the book to the chosen target (0 Weibo, 1 WeChat, 2 Moments, 3 QQ, 4 QQ Zone, 5 copy). */
  final void shareBook(int target)
  {
    if (this.book == null)
      return;
    // The link is the root URL plus /books/, the id and ?shareFrom=app; for id abc it ends in
    // /books/abc?shareFrom=app.
    ShareHelper.share(this, this.book.getTitle(), this.book.getShortIntro(), RootUrlManager.resolveRootUrl() + "/books/" + this.bookId + "?shareFrom=app",
        this.book.getFullCover(), target, new ShareResultListener(this, target));
  }

  /** Caches every chapter of the shelf book. */
  final void downloadBook()
  {
    BookReadRecord record = BookReadRecord.getOnShelf(this.bookId);
    // A book that is not on the shelf is not cached at all.
    if (record != null)
      new ChapterDownloader(this).startDownload(record);
  }

  private void showState(int state)
  {
    // State 0 shows loading, 1 the content and 2 the error view; exactly one is visible, and any
    // other value hides all three.
    this.loadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
    this.contentView.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    this.errorView.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
  }

  private void loadBook()
  {
    showState(0);
    // The listener is set before the fetch so even a quick answer reaches this activity; a retry
    // sets it again.
    BookInfoFetcher.getInstance().setListener(this);
    BookInfoFetcher.getInstance().fetchBookInfo(this.bookId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_book_info);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    this.bookId = getIntent().getStringExtra("book_id");
    // The cache and share icons report to a BookInfoActionListener holding this activity.
    initActionBar2("", R.drawable.ic_book_info_cache, R.drawable.ic_book_info_share, new BookInfoActionListener(this));
    this.loadingView = findViewById(R.id.book_info_loading);
    this.errorView = findViewById(R.id.book_info_error);
    this.contentView = findViewById(R.id.book_info_content);
    this.shelfButton = (Button) findViewById(R.id.book_info_shelf);
    this.shelfButton.setOnClickListener(this);
    findViewById(R.id.book_info_read).setOnClickListener(this);
    findViewById(R.id.book_info_author).setOnClickListener(this);
    // Tapping the error view retries through onClick.
    this.errorView.setOnClickListener(this);
    BookIntroHolder introHolder = new BookIntroHolder(this, (TextView) findViewById(R.id.book_info_intro),
        findViewById(R.id.book_info_intro_more));
    // One listener serves both the text and the more overlay, so a tap on either toggles the
    // intro.
    ExpandToggleListener expandListener = new ExpandToggleListener(introHolder);
    introHolder.introView.setOnClickListener(expandListener);
    introHolder.moreLayout.setOnClickListener(expandListener);
    // The shelf label is set from the local record alone, before any book data arrives.
    refreshViews();
    // Added only on a fresh start; after recreation the fragment manager restores the existing
    // fragment, and adding it again would stack a second copy.
    if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction()
          .add(R.id.book_info_relate, RelateBooksFragment.newInstance(this.bookId)).commit();
    UmengEvents.recordBookInfoOpen(this);
    loadBook();
  }

  @Override
  public void onBookInfoLoaded(BookInfo info)
  {
    // Skips a null result, a finishing activity and info for a different book; info without an id
    // is still accepted.
    if ((info == null) || (isFinishing()) || ((info.getId() != null) && (!info.getId().equals(this.bookId))))
      return;
    this.book = info;
    ZSReaderSDK.get().setBookInfo(info);
    setAbTitle(info.getTitle());
    ((CoverView) findViewById(R.id.book_info_cover)).setImageUrl(info.getFullCover(), R.drawable.cover_default);
    ((TextView) findViewById(R.id.book_info_title)).setText(info.getTitle());
    ((TextView) findViewById(R.id.book_info_author)).setText(info.getAuthor());
    // A book that isn't serial shows the end-chapter text; for example category Fantasy with 120
    // chapters gives "Fantasy | 120章 | " plus the state, and a null category drops the first part.
    String state = getString(info.getIsSerial() ? R.string.book_info_serial : R.string.end_chapter_end);
    ((TextView) findViewById(R.id.book_info_desc)).setText(
        (info.getCat() != null ? info.getCat() + " | " : "") + info.getChaptersCount() + "章 | " + state);
    ((TextView) findViewById(R.id.book_info_intro)).setText(info.getLongIntro() != null ? info.getLongIntro() : info.getShortIntro());
    TagsLayout tagsLayout = (TagsLayout) findViewById(R.id.book_info_tags);
    // Cleared first so a second load, such as a retry, doesn't add the tags twice.
    tagsLayout.removeAllViews();
    String[] tags = info.getTags();
    if (tags != null)
    {
      int gap = com.handmark2.pulltorefresh.library.internal.e.a(this, 6.0F);
      for (String tag : tags)
      {
        TextView tagView = (TextView) getLayoutInflater().inflate(R.layout.book_info_label_tags_item, tagsLayout, false);
        tagView.setText(tag);
        // Each tag gets its own listener holding its text, which showTagBooks receives.
        tagView.setOnClickListener(new TagClickListener(this, tag));
        // The same value is given as both the width and the height of each tag's layout params.
        tagsLayout.addView(tagView, new LinearLayout.LayoutParams(gap, gap));
      }
    }
    showState(1);
  }

  @Override
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == R.id.book_info_error)
    {
      // A retry starts again from the loading view.
      loadBook();
    }
    else if (id == R.id.book_info_author)
    {
      // Tapping the author does nothing before the book has loaded.
      if (this.book != null)
      {
        Intent intent = AuthorBooksActivity.createIntent(this, this.book.getAuthor());
        intent.putExtra("fromBookinfo", true);
        startActivity(intent);
      }
    }
    else if (id == R.id.book_info_read)
    {
      // When a shelf record exists it is read instead of the fetched book.
      BookReadRecord record = BookReadRecord.getOnShelf(this.bookId);
      if (record != null)
        new BookModeHelper(this).read(record);
      else
        new BookModeHelper(this).read(this.book);
    }
    else if (id == R.id.book_info_shelf)
    {
      toggleShelf();
    }
  }

  private void toggleShelf()
  {
    // Nothing happens before the book has loaded, because creating a shelf record needs it.
    if (this.book == null)
      return;
    BookReadRecord record = BookReadRecord.getOnShelf(this.bookId);
    if (record != null)
    {
      BookReadRecord.delete(record);
      // The record is deleted before the event is posted, so listeners see the shelf already
      // changed.
      BusProvider.getInstance().post(new BookRemovedEvent(this.bookId));
      AppManager.showToast(this, getString(R.string.book_info_removed));
    }
    else
    {
      BookReadRecord.create(this.book);
      com.handmark2.pulltorefresh.library.internal.e.b(this, this.bookId);
      BusProvider.getInstance().post(new BookAddedEvent(this.bookId, true));
      AppManager.showToast(this, getString(R.string.book_info_added));
      // The prompt appears only for a logged-out user whose stored flag is still true; the flag
      // defaults to true until saveDialogChoice stores false.
      if ((!AppUtil.isLoggedIn()) && (SharedPreferencesUtil.get(this, "book_info_login_prompt", true)))
        showLoginPrompt();
    }
    // The handler is told of the change on both branches; the button label itself is refreshed
    // through refreshViews.
    this.handler.sendEmptyMessage(0);
  }

  /** After adding a book logged out: logging in keeps the shelf in the cloud. */
  private void showLoginPrompt()
  {
    View view = getLayoutInflater().inflate(R.layout.dialog_book_info_login, null);
    AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
    CheckBox checkBox = (CheckBox) view.findViewById(R.id.login_prompt_check);
    // Both buttons' listeners receive this activity, the checkbox and the dialog, so either can
    // read the tick.
    view.findViewById(R.id.login_prompt_ok).setOnClickListener(new ConfirmDialogListener(this, checkBox, dialog));
    view.findViewById(R.id.login_prompt_login).setOnClickListener(new LoginConfirmListener(this, checkBox, dialog));
    dialog.show();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // The shelf state is read again because another screen may have changed it while this one was
    // hidden.
    refreshViews();
  }

  @Override
  protected void onDestroy()
  {
    // Clears the shared fetcher's listener so later results no longer reach this activity.
    BookInfoFetcher.getInstance().setListener(null);
    super.onDestroy();
  }
}
