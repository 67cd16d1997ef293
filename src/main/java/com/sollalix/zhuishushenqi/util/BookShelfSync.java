/*
 * Pulls a user's remote bookshelf and reconciles it with the local database. fetchShelf reads the
 * remote shelf records and splits them by type into shelf books ("0") and feeding books ("1"). It
 * requests book details only for ids whose local BookRecordV3 needs syncing. mergeRemoteShelf then
 * deletes, adds and uploads local entries, syncReadRecords copies purchase flags and cloud reading
 * positions, and applyShelfUpdates marks books with newer remote chapters. SyncTask and
 * ShelfLoadTask run this chain in slightly different orders, and refreshShelf starts SyncTask;
 * shelfChanged and allBooks carry state between the steps within one instance.
 */
package com.sollalix.zhuishushenqi.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.activeandroid.query.Delete;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.db.BookRecordV3;
import com.sollalix.zhuishushenqi.db.BookSyncRecord;
import com.sollalix.zhuishushenqi.db.CloudReadRecord;
import com.sollalix.zhuishushenqi.db.TocReadRecord;
import com.sollalix.zhuishushenqi.event.BookAddedEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.LoginUpdateBookRefresh;
import com.sollalix.zhuishushenqi.event.LoginUpdateBookRefreshComplete;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BookRecordNew;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.GenderSelectActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class BookShelfSync
{
  /**
   * Holds the books of each shelf passed to syncReadRecords; in this class it is only appended to.
   */
  private List<RemoteBookShelf.Book> allBooks = new ArrayList<>();
  private ApiClient api = ApiClient.getInstance();
  Activity activity;
  private RemoteBookShelf.Book[] feedingBooks;
  /**
   * Static, so every instance shares it: ShelfLoadTask sets it true while fetching and false once
   * the result arrives.
   */
  static boolean loading = false;
  private RemoteBookShelf.Book[] shelfBooks;
  /**
   * Set by updateRecords when any book gets newer remote data; applyShelfUpdates reads it to pick
   * the toast and then resets it.
   */
  private boolean shelfChanged;
  String userId;

  public BookShelfSync(Activity activity, String userId)
  {
    this.activity = activity;
    this.userId = userId;
  }

  private RemoteBookShelf.Book[] fetchBooks(BookRecordNew.BookV3[] records, String type, String userId)
  {
    // Building the id list also writes BookRecordV3 rows through saveBookRecord, so this call has
    // side effects even when no request is made.
    List<String> ids = getIdsToSync(records, type);
    // A null list means id collection failed, and an empty list means nothing is stale; both
    // return null without a network call, which fetchShelf treats the same as no books.
    if (ids != null)
    {
      if (ids.size() == 0)
        return null;
      try
      {
        return ApiClient.getApi().getShelfBooks(userId, ids).getBooks();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        return null;
      }
    }
    return null;
  }

  private RemoteBookShelf fetchShelf(String userId)
  {
    // Each path below sets needSync, and ok is set only on the paths that set needSync to true.
    RemoteBookShelf shelf = new RemoteBookShelf();
    try
    {
      BookRecordNew recordNew = ApiClient.getApi().getBookRecords(userId);
      // A missing shelf array leaves both book arrays unset, so the check below yields needSync
      // false.
      if (recordNew.getBookShelfs() != null)
      {
        // an empty remote shelf still has to be applied locally
        if (recordNew.getBookShelfs().length <= 0)
        {
          shelf.setNeedSync(true);
          shelf.setOk(true);
          return shelf;
        }
        BookRecordNew.BookV3[] records = recordNew.getBookShelfs();
        // The full id lists are kept separately because mergeRemoteShelf compares against every
        // remote id, not just the stale ones fetched here.
        shelf.setBookShelfs(fetchBooks(records, "0", userId));
        shelf.setFeedingBooks(fetchBooks(records, "1", userId));
        shelf.setAllBookIds(getIdsOfType(records, "0"));
        shelf.setAllFeedingIds(getIdsOfType(records, "1"));
      }
      // Example: three remote records that are all up to date locally and already have read
      // records give two null arrays, so needSync is false and nothing is merged.
      if ((shelf.getBookShelfs() != null) && (shelf.getBookShelfs().length > 0)
          || (shelf.getFeedingBooks() != null) && (shelf.getFeedingBooks().length > 0))
      {
        shelf.setNeedSync(true);
        shelf.setOk(true);
        return shelf;
      }
      shelf.setNeedSync(false);
      return shelf;
    }
    catch (Exception exception)
    {
      // Any failure, such as a network error, returns needSync false so callers skip merging.
      exception.printStackTrace();
      shelf.setNeedSync(false);
      return shelf;
    }
  }

  private static List<String> getIdsOfType(BookRecordNew.BookV3[] records, String type)
  {
    // Unlike getIdsToSync this writes nothing; a record with a null type throws and turns the
    // whole result into null.
    try
    {
      List<String> ids = new ArrayList<>();
      for (BookRecordNew.BookV3 record : records)
      {
        if (record.getType().equals(type))
          ids.add(record.getId());
      }
      return ids;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return null;
    }
  }

  private List<String> getIdsToSync(BookRecordNew.BookV3[] records, String type)
  {
    try
    {
      List<String> ids = new ArrayList<>();
      for (BookRecordNew.BookV3 record : records)
      {
        // The type check comes first, so saveBookRecord runs only for records of the requested
        // type.
        if ((record.getType().equals(type)) && (saveBookRecord(record.getId(), record.getUpdated(), record.getRecordUpdated(), type)))
          ids.add(record.getId());
      }
      return ids;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      return null;
    }
  }

  // true when a local book is absent from the remote id list and has no pending sync change
  private static boolean isSyncable(String bookId, List<String> remoteIds)
  {
    BookSyncRecord syncRecord = BookSyncRecord.get(bookId);
    if ((syncRecord != null) && (syncRecord.getType() != BookSyncRecord.getTypeId(BookSyncRecord.BookModifyType.SYNC_SUCCESS)))
      return false;
    // A null id list, as after a failed extraction in getIdsOfType, keeps the book instead of
    // deleting it.
    if (remoteIds == null)
      return false;
    for (String remoteId : remoteIds)
    {
      if (remoteId.equals(bookId))
        return false;
    }
    return true;
  }

  /**
   * Returns true when the book's details must be fetched: there is no BookRecordV3 yet (one is
   * created for the current account id, or null without an account), a remote timestamp is newer,
   * the type changed, or there is no local BookReadRecord. Returns false when all of these match,
   * or on any exception, such as a null stored date.
   */
  private boolean saveBookRecord(String bookId, Date updated, Date recordUpdated, String type)
  {
    try
    {
      BookRecordV3 bookRecord = BookRecordV3.get(bookId);
      if (bookRecord == null)
      {
        Account account = AppUtil.getAccount();
        BookRecordV3.create(account != null ? account.getUser().getId() : null, bookId, updated, recordUpdated, type);
        return true;
      }
      long localUpdated = bookRecord.getUpdated().getTime();
      long remoteUpdated = updated.getTime();
      long localRecordUpdated = bookRecord.getRecordUpdated().getTime();
      long remoteRecordUpdated = recordUpdated.getTime();
      // Example: local updated 1000 ms and remote 2000 ms means the remote copy is newer, so type
      // and both dates are stored and the book is fetched even if recordUpdated is unchanged.
      if ((localUpdated < remoteUpdated) || (localRecordUpdated < remoteRecordUpdated))
      {
        if (bookRecord != null)
        {
          bookRecord.setType(type);
          bookRecord.setUpdated(updated);
          bookRecord.setRecordUpdated(recordUpdated);
          bookRecord.save();
        }
        return true;
      }
      if (!type.equals(bookRecord.type))
      {
        if (bookRecord != null)
        {
          bookRecord.setType(type);
          bookRecord.save();
        }
        return true;
      }
      // Timestamps and type match, but the book has no local read record yet, so its details are
      // still fetched.
      if (BookReadRecord.get(bookId) == null)
        return true;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }

  /**
   * For each remote book that has a local BookReadRecord, copies newer remote data and recomputes
   * the feed-fat flag of feeding books; books without a local record are skipped.
   */
  private void updateRecords(RemoteBookShelf.Book[] books)
  {
    if (books == null)
      return;
    try
    {
      int count = books.length;
      for (int i = 0; i < count; i++)
      {
        BookReadRecord record = BookReadRecord.get(books[i].getId());
        RemoteBookShelf.Book book = books[i];
        if ((record != null) && (book != null))
        {
          int chaptersCount = book.getChaptersCount();
          long localUpdated = record.getUpdated().getTime();
          long remoteUpdated = book.getUpdated().getTime();
          boolean feedFatNow = true;
          // Only a strictly newer remote updated time marks the book unread and sets shelfChanged;
          // equal times leave the record untouched.
          if (localUpdated < remoteUpdated)
          {
            record.setUpdated(book.getUpdated());
            record.setLastChapter(book.getLastChapter());
            record.setUnread(true);
            record.set_le(book.is_le());
            record.set_ss(book.is_ss());
            record.set_mm(book.is_mm());
            record.set_gg(book.is_gg());
            record.setAdvertRead(book.isAdvertRead());
            record.setChapterCount(chaptersCount);
            record.save();
            this.shelfChanged = true;
          }
          if (record.isFeeding())
          {
            // feedFatNow stays true when the chapters added since feeding reach the threshold
            // (default 50). Example: 120 chapters now and 60 at feeding is a gap of 60, so the
            // book is fat; a gap of 49 is not.
            int threshold = SharedPreferencesUtil.get(this.activity, "feed_chapter_count", 50);
            boolean feedFat = record.isFeedFat();
            if (chaptersCount - record.getChapterCountAtFeed() < threshold)
              feedFatNow = false;
            // Saves only when the flag flips, so repeated syncs with the same counts write nothing
            // here.
            if (feedFat != feedFatNow)
            {
              record.setFeedFat(feedFatNow);
              record.set_le(book.is_le());
              record.set_ss(book.is_ss());
              record.set_mm(book.is_mm());
              record.set_gg(book.is_gg());
              record.setAdvertRead(book.isAdvertRead());
              record.save();
            }
          }
        }
      }
    }
    catch (Exception exception)
    {
      // An exception ends the loop, leaving the later books in the array unprocessed.
      exception.printStackTrace();
    }
  }

  /**
   * Makes the local shelf match the remote one while keeping unsent local changes, then uploads
   * the local shelf and feeding ids. It must run before syncReadRecords, which only touches books
   * that have a local BookReadRecord.
   */
  private void mergeRemoteShelf(RemoteBookShelf shelf)
  {
    Account account = AppUtil.getAccount();
    if (account != null)
    {
      String accountId = account.getUser().getId();
      // With an account, read records tied to another account and unowned records flagged deleted
      // are removed first, so the lookups below see only this user's books.
      new Delete().from(BookReadRecord.class).where("account is not null AND account <> ?", accountId).execute();
      new Delete().from(BookReadRecord.class).where("account is null AND deleted = 1").execute();
    }
    Account currentAccount = AppUtil.getAccount();
    List<BookSyncRecord> shelfRemoved = null;
    List<BookSyncRecord> feedRemoved;
    if (currentAccount != null)
    {
      String accountId = currentAccount.getUser().getId();
      // Pending SHELF_REMOVE and FEED_REMOVE records stop books removed locally from being
      // recreated from the remote list; without an account both lists stay null and nothing is
      // held back.
      shelfRemoved = BookSyncRecord.find(accountId, BookSyncRecord.getTypeId(BookSyncRecord.BookModifyType.SHELF_REMOVE));
      feedRemoved = BookSyncRecord.find(accountId, BookSyncRecord.getTypeId(BookSyncRecord.BookModifyType.FEED_REMOVE));
    }
    else
    {
      feedRemoved = null;
    }
    List<String> shelfIds = new ArrayList<>();
    RemoteBookShelf.Book[] remoteShelfBooks = shelf.getBookShelfs();
    RemoteBookShelf.Book[] remoteFeedingBooks = shelf.getFeedingBooks();
    // Local books absent from the remote id lists are deleted for good unless isSyncable finds a
    // pending change; shelf and feeding records are each checked against their own id list.
    for (BookReadRecord record : BookReadRecord.getAllNoFeed())
    {
      if ((record != null) && (record.getBookId() != null) && (isSyncable(record.getBookId(), shelf.getAllBookIds())))
        BookReadRecord.trulyDelete(record.getBookId());
    }
    for (BookReadRecord record : BookReadRecord.getAllFeeding())
    {
      if (isSyncable(record.getBookId(), shelf.getAllFeedingIds()))
        BookReadRecord.trulyDelete(record.getBookId());
    }
    if (remoteShelfBooks != null)
    {
      for (RemoteBookShelf.Book book : remoteShelfBooks)
      {
        shelfIds.add(book.getId());
        BookReadRecord onShelf = BookReadRecord.getOnShelf(book.getId());
        // An entry already on the shelf is not recreated. It takes the remote category and content
        // type, and loses its TocReadRecord rows, only when the check on its current content type
        // passes; errors in this step are ignored.
        if (onShelf != null)
        {
          try
          {
            if (com.handmark2.pulltorefresh.library.internal.e.r(onShelf.getContentType()))
            {
              onShelf.setMajorCate(book.getMajorCate());
              onShelf.setContentType(book.getContentType());
              onShelf.save();
              TocReadRecord.deleteByBookId(onShelf.getBookId());
            }
          }
          catch (Exception exception)
          {
          }
        }
        else if (!containsBook(shelfRemoved, book.getId()))
        {
          BookReadRecord.create(book, true);
          BusProvider.getInstance().post(new BookAddedEvent(book.getId(), false));
        }
      }
    }
    if (remoteFeedingBooks != null)
    {
      for (RemoteBookShelf.Book book : remoteFeedingBooks)
      {
        // A feeding book is created only when it is neither on the shelf nor pending a feed
        // removal.
        if ((BookReadRecord.getOnShelf(book.getId()) == null) && (!containsBook(feedRemoved, book.getId())))
        {
          BookReadRecord.createFeed(book);
          try
          {
            BusProvider.getInstance().post(new BookAddedEvent(book.getId(), false));
          }
          catch (Exception exception)
          {
          }
        }
      }
    }
    // The ids are read after the merge, so the upload carries the merged local state; one upload
    // task starts for each non-empty list.
    String[] unfeedIds = AppUtil.getUnfeedBookIds();
    String[] feedingIds = AppUtil.getFeedingBookIds();
    Account uploadAccount = AppUtil.getAccount();
    if (uploadAccount != null)
    {
      String accountId = uploadAccount.getUser().getId();
      if (unfeedIds.length > 0)
        new SyncUploadTask(this.activity, accountId, uploadAccount.getToken(), BookSyncRecord.BookModifyType.SHELF_ADD, unfeedIds).start(new Void[0]);
      if (feedingIds.length > 0)
        new SyncUploadTask(this.activity, accountId, uploadAccount.getToken(), BookSyncRecord.BookModifyType.FEED_ADD, feedingIds).start(new Void[0]);
    }
  }

  /** Whether the user's pending removals name this book. */
  private static boolean containsBook(List<BookSyncRecord> records, String bookId)
  {
    if (records == null)
      return false;
    for (BookSyncRecord record : records)
    {
      if ((record != null) && (bookId != null) && (bookId.equals(record.getBookId())))
        return true;
    }
    return false;
  }

  /**
   * Copies purchase and display flags from each remote book onto its local BookReadRecord and
   * stores the remote reading position as a CloudReadRecord. Runs only for a shelf marked ok, and
   * books without a local record are skipped.
   */
  private void syncReadRecords(RemoteBookShelf shelf)
  {
    if ((shelf != null) && (shelf.isOk()))
    {
      if ((shelf.getBookShelfs() != null) && (shelf.getBookShelfs().length > 0))
      {
        this.shelfBooks = shelf.getBookShelfs();
        Collections.addAll(this.allBooks, this.shelfBooks);
      }
      if ((shelf.getFeedingBooks() != null) && (shelf.getFeedingBooks().length > 0))
      {
        this.feedingBooks = shelf.getFeedingBooks();
        Collections.addAll(this.allBooks, this.feedingBooks);
      }
      for (int j = 0; j < this.allBooks.size(); j++)
      {
        if (BookReadRecord.get(this.allBooks.get(j).getId()) != null)
        {
          BookReadRecord record = BookReadRecord.get(this.allBooks.get(j).getId());
          record.setAllowMonthly(this.allBooks.get(j).isAllowMonthly());
          record.setAllowVoucher(this.allBooks.get(j).isAllowVoucher());
          record.set_le(this.allBooks.get(j).is_le());
          record.set_ss(this.allBooks.get(j).is_ss());
          record.set_mm(this.allBooks.get(j).is_mm());
          record.set_gg(this.allBooks.get(j).is_gg());
          record.setBuytype(this.allBooks.get(j).getBuytype());
          record.setAdvertRead(this.allBooks.get(j).isAdvertRead());
          RemoteBookShelf.ReadRecord readRecord = this.allBooks.get(j).getReadRecord();
          if (readRecord != null)
          {
            // Null text fields become empty strings and negative positions become -1; for example,
            // an order of -3 is stored as -1 and a null tocName as "".
            String bookId = "";
            String title = "";
            String tocId = "";
            String tocName = "";
            String updated = "";
            if (readRecord.getBook() != null)
              bookId = readRecord.getBook();
            if (readRecord.getTitle() != null)
              title = readRecord.getTitle();
            if (readRecord.getTocId() != null)
              tocId = readRecord.getTocId();
            if (readRecord.getTocName() != null)
              tocName = readRecord.getTocName();
            int order;
            if (readRecord.getOrder() >= 0)
              order = readRecord.getOrder();
            else
              order = -1;
            int wordIndex;
            if (readRecord.getWordIndex() >= 0)
              wordIndex = readRecord.getWordIndex();
            else
              wordIndex = -1;
            if (readRecord.getUpdated() != null)
              updated = readRecord.getUpdated();
            // A remote read record without a book id is skipped; otherwise the CloudReadRecord for
            // that id is updated in place or created.
            if (!TextUtils.isEmpty(bookId))
            {
              CloudReadRecord cloudRecord = CloudReadRecord.get(bookId);
              if (cloudRecord != null)
              {
                cloudRecord.setBookId(bookId);
                cloudRecord.setTocId(tocId);
                cloudRecord.setTocName(tocName);
                cloudRecord.setReadTitle(title);
                cloudRecord.setBookOrder(order);
                cloudRecord.setWordIndex(wordIndex);
                cloudRecord.setUpDateTime(updated);
                cloudRecord.save();
              }
              else
              {
                CloudReadRecord.create(bookId, tocId, tocName, title, order, wordIndex, updated);
              }
            }
          }
          // Saved even when there is no remote read record, so the flags copied above persist.
          record.save();
        }
      }
    }
  }

  /**
   * Runs updateRecords on both arrays, reports by toast whether any book changed, and posts
   * LoginUpdateBookRefresh.
   */
  private void applyShelfUpdates(RemoteBookShelf shelf)
  {
    updateRecords(shelf.getBookShelfs());
    updateRecords(shelf.getFeedingBooks());
    // The no-change toast is suppressed while GenderSelectActivity is active; the change toast is
    // not.
    if (this.shelfChanged)
      AppManager.showToast(this.activity, R.string.refurbish_changed);
    else if (!GenderSelectActivity.active)
      AppManager.showToast(this.activity, R.string.refurbish_no_change);
    try
    {
      BusProvider.getInstance().post(new LoginUpdateBookRefresh());
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Reset last so the next sync's toast reflects only its own changes.
    this.shelfChanged = false;
  }

  /**
   * Does nothing without an activity. A delayed refresh posts DelayedShelfRefreshRunnable 4000 ms
   * (four seconds) later; otherwise SyncTask starts at once for this instance's userId. new
   * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
   * such as the main thread.
   */
  public final void refreshShelf(boolean delayed)
  {
    if (this.activity == null)
      return;
    if (delayed)
    {
      new Handler().postDelayed(new DelayedShelfRefreshRunnable(this), 4000L);
      return;
    }
    new SyncTask(this.activity).start(new String[] { this.userId });
  }

  /**
   * Posts ShelfSyncRunnable to the calling thread's Looper instead of running it inline; the same
   * Looper rule as refreshShelf applies.
   */
  public final void syncShelf()
  {
    new Handler().post(new ShelfSyncRunnable(this));
  }

  /**
   * Fetches, merges and records reading positions in doTaskInBackground, then applies chapter
   * updates and refreshes the home shelf in doStuffWithResult.
   */
  final class SyncTask extends LoadingTask
  {
    public SyncTask(Activity activity)
    {
      super(activity, R.string.sync_loading);
    }

    @Override
    public final void doStuffWithResult(Object result)
    {
      RemoteBookShelf shelf = (RemoteBookShelf) result;
      if (shelf != null)
      {
        applyShelfUpdates(shelf);
        BusProvider.getInstance().post(new RefreshHomeShelfEvent(shelf.getTotalBookCounts()));
        return;
      }
      // A null result still refreshes the home shelf, with a count of 1.
      BusProvider.getInstance().post(new RefreshHomeShelfEvent(1));
    }

    @Override
    public final Object doTaskInBackground(Object[] args)
    {
      String[] params = (String[]) args;
      RemoteBookShelf shelf = fetchShelf(params[0]);
      if ((shelf != null) && (shelf.isNeedSync()))
      {
        if (!shelf.isOk())
        {
          // With needSync set, ok not set and a TOKEN_INVALID code, the user is logged out quietly
          // and nothing is merged.
          if ("TOKEN_INVALID".equals(shelf.getCode()))
          {
            if (getActivity() != null)
              AppUtil.logoutQuietly(getActivity());
            return shelf;
          }
        }
        else
        {
          mergeRemoteShelf(shelf);
          syncReadRecords(shelf);
        }
      }
      if (!GenderSelectActivity.active)
        AppManager.showToast(BookShelfSync.this.activity, "");
      return shelf;
    }
  }

  /**
   * Fetches in doInBackground while loading is true, then merges, records reading positions,
   * refreshes the home shelf and applies chapter updates in onPostExecute. A result that needs no
   * sync or is not ok posts LoginUpdateBookRefreshComplete instead, and a failure in onPostExecute
   * is only printed.
   */
  final class ShelfLoadTask extends BaseAsyncTask
  {
    public ShelfLoadTask(Context context)
    {
      super(context);
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
      String[] params = (String[]) args;
      BookShelfSync.loading = true;
      return fetchShelf(params[0]);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
      RemoteBookShelf shelf = (RemoteBookShelf) result;
      try
      {
        super.onPostExecute(shelf);
        // Cleared once the fetch result has arrived, before the merge runs.
        BookShelfSync.loading = false;
        if ((shelf != null) && (shelf.isNeedSync()) && (shelf.isOk()))
        {
          mergeRemoteShelf(shelf);
          syncReadRecords(shelf);
          BusProvider.getInstance().post(new RefreshHomeShelfEvent(shelf.getTotalBookCounts()));
          applyShelfUpdates(shelf);
          return;
        }
        BusProvider.getInstance().post(new LoginUpdateBookRefreshComplete());
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
  }
}
