/*
 * Runs a single shared comic download queue that works on one book at a time. addChapter gathers
 * chapters per book, and mergePendingChapters moves them into the persisted queue. Download then
 * has two stages: startDownload fetches every chapter's image list through ImageDownloadCallback,
 * and once all have answered, downloadNextChapter and downloadNextImage fetch each chapter's
 * images one by one through ChapterImageCallback. requestDownload and applyState move the per-book
 * and downloader-wide state codes, and a finished book hands over to the next queued one, with
 * progress posted as events on the BusProvider bus.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.content.ContentValues;
import android.database.Cursor;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.cartoondownload.config.CartoonDownloadConfig;
import com.sollalix.zhuishushenqi.db.cartoonDownState.CartoonDownStateDao;
import com.sollalix.zhuishushenqi.db.cartoonDownState.DownStateInfo;
import com.sollalix.zhuishushenqi.db.helper.DatabaseHelper;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonDownOverEvent;
import com.sollalix.zhuishushenqi.event.CartoonEvent;
import com.sollalix.zhuishushenqi.event.CartoonProgressEvent;
import com.sollalix.zhuishushenqi.event.CartoonSuccessEvent;
import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.loader.image.ImageLoader;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.CipherUtil;
import com.sollalix.zhuishushenqi.util.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class CartoonDownloader
{
  private static CartoonDownloader instance;
  private Map<Integer, String> imageUrls;
  /**
   * Downloader-wide state code: startDownload sets 1, applyState moves among 1, 2 and 3, a
   * stopping image failure sets 2, and a finished book resets it to 0. While it is 2, image
   * progress events and new chapters are held back.
   */
  int state;
  /**
   * Counts the current book's chapters whose image list was already stored or whose fetch has
   * answered, success or not; startDownload and ImageDownloadCallback both increment it.
   */
  AtomicInteger finishedCount;
  /**
   * Number of queued chapters of the current book; the image stage begins only once finishedCount
   * reaches it.
   */
  int totalCount;
  /**
   * Position in the current book's queue list of the next chapter whose images downloadNextChapter
   * will fetch.
   */
  private int chapterIndex;
  /**
   * Position of the next image in the current chapter's list; it advances before each download and
   * goes back to 0 when a chapter ends or a failure stops the downloader.
   */
  int imageIndex;
  String currentBookId;
  /**
   * Chapters accepted for download per book, also saved as JSON in the DownStateInfo table; a book
   * is removed once all its chapters are done.
   */
  private Map<String, List<ChapterBuyInfo>> downloadQueue;
  /**
   * Chapters picked through addChapter that have not yet been merged into downloadQueue.
   */
  private Map<String, List<ChapterBuyInfo>> pendingChapters;
  /**
   * Per-book state codes using the same values as state, plus 4 for a book held back while another
   * book is current.
   */
  Map<String, Integer> bookStates;
  /**
   * The source each book was requested with, so a queued book starts under its own source.
   */
  private Map<String, String> sourceIds = new HashMap<>();
  /**
   * Set while one chapter's images are downloading, so downloadNextChapter does not start another
   * chapter beside it; cleared after the chapter's last image or when a failure stops the
   * downloader.
   */
  volatile boolean busy;

  private CartoonDownloader()
  {
    this.state = 0;
    this.finishedCount = new AtomicInteger(0);
    this.totalCount = 0;
    this.chapterIndex = 0;
    this.imageIndex = 0;
    this.currentBookId = "";
    this.downloadQueue = new HashMap<>();
    this.pendingChapters = new HashMap<>();
    this.bookStates = new HashMap<>();
    this.busy = false;
  }

  /**
   * Looks up the image list stored for a chapter under the same url-encoded chapter url
   * ImageDownloadCallback stores with; downloadNextChapter treats null as not fetched.
   */
  private static CartoonImages readChapterImages(String chapterKey, String bookId, String sourceId)
  {
    return (CartoonImages)com.handmark2.pulltorefresh.library.internal.e.b(bookId, sourceId, chapterKey);
  }

  /**
   * Creates the shared downloader lazily; the second null check inside the lock keeps two threads
   * that both passed the first check from creating two instances.
   */
  public static CartoonDownloader getInstance()
  {
    if (instance == null)
    {
      synchronized (CartoonDownloader.class)
      {
        if (instance == null)
          instance = new CartoonDownloader();
      }
    }
    return instance;
  }

  /**
   * Acts on a request for a book whose recorded state is newState, then mostly lets resumeByState
   * act on the resulting downloader state. 0 starts the book when the check on currentBookId
   * succeeds and otherwise re-applies the current state; 1 or 3 become 2, which resumeByState
   * leaves idle; 2 continues with the next chapter if the book is current and otherwise restarts
   * it at the image-list stage. 4 starts the book only while state is 2 and another book is
   * current, and otherwise posts a CartoonEvent naming the current book.
   */
  private void applyState(String bookId, String sourceId, int newState)
  {
    switch (newState)
    {
    case 0:
      if (com.handmark2.pulltorefresh.library.internal.e.r(this.currentBookId))
      {
        this.state = 1;
        this.bookStates.put(bookId, Integer.valueOf(1));
        // Pending chapters are merged first so startDownload sees the complete queue for the book.
        mergePendingChapters(bookId);
        break;
      }
      resumeByState(bookId, sourceId);
      return;
    case 1:
    case 3:
      this.state = 2;
      this.bookStates.put(bookId, Integer.valueOf(2));
      break;
    case 2:
      if (bookId.equals(this.currentBookId))
      {
        this.state = 3;
        this.bookStates.put(bookId, Integer.valueOf(3));
        break;
      }
      this.state = 1;
      this.bookStates.put(bookId, Integer.valueOf(1));
      break;
    case 4:
      if (this.state == 2)
      {
        if (!bookId.equals(this.currentBookId))
        {
          this.state = 1;
          this.bookStates.put(bookId, Integer.valueOf(1));
          break;
        }
        return;
      }
      BusProvider.getInstance().post(new CartoonEvent(this.currentBookId));
      return;
    default:
      return;
    }
    resumeByState(bookId, sourceId);
  }

  /**
   * Merges purchased chapter keys into the store chosen by membership: monthly VIP first, then
   * new-user period, then the default. A key is added only when it passes the helper check and its
   * order has no key yet, so stored keys are never replaced; orders 3 and 5 arriving with 3
   * already stored add only 5. A failed write is printed and swallowed, UserManager refreshes its
   * keys either way, and a null list does nothing.
   */
  public static void saveChapterKeys(List<BatchPayResponse.ChaptersBean> chapters, String bookId)
  {
    if (chapters != null)
    {
      Map keyMap;
      if (UserManager.getInstance().isMonthlyVip())
        keyMap = com.handmark2.pulltorefresh.library.internal.e.D(bookId);
      else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
        keyMap = com.handmark2.pulltorefresh.library.internal.e.G(bookId);
      else
        keyMap = com.handmark2.pulltorefresh.library.internal.e.B(bookId);
      if (keyMap == null)
        keyMap = new HashMap();
      for (int index = 0; index < chapters.size(); index++)
      {
        if ((!com.handmark2.pulltorefresh.library.internal.e.r(chapters.get(index).getKey()))
            && (!keyMap.containsKey(chapters.get(index).getOrder())))
          keyMap.put(chapters.get(index).getOrder(), chapters.get(index).getKey());
      }
      try
      {
        if (UserManager.getInstance().isMonthlyVip())
          com.handmark2.pulltorefresh.library.internal.e.d(bookId, keyMap);
        else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
          com.handmark2.pulltorefresh.library.internal.e.f(bookId, keyMap);
        else
          com.handmark2.pulltorefresh.library.internal.e.a(bookId, keyMap);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
      }
      UserManager.getInstance().refreshChapterKeys();
    }
  }

  /**
   * Splits a comma-separated list, so "a,b,c" becomes three urls, and continues with the array
   * version.
   */
  final void downloadNextImage(String urls, String bookId, String sourceId, int chapterNumber)
  {
    downloadNextImage(urls.split(","), bookId, sourceId, chapterNumber);
  }

  /**
   * Downloads a chapter's images one at a time: each call starts the image at imageIndex after
   * advancing the index, and ChapterImageCallback calls back here when that download ends. For
   * three urls, the calls at indexes 0, 1 and 2 each download one image, and the fourth call finds
   * 3 equal to the count, resets imageIndex, clears busy and moves to the next chapter. Files go
   * under DOWNLOAD_PATH/bookId/chapterNumber/.
   */
  final void downloadNextImage(String[] urls, String bookId, String sourceId, int chapterNumber)
  {
    int count = urls.length;
    if (this.imageIndex < count)
    {
      this.busy = true;
      String url = urls[this.imageIndex];
      // State 2 suppresses only the progress event; the download below still starts.
      if (this.state != 2)
        BusProvider.getInstance().post(new CartoonProgressEvent(this.chapterIndex, this.totalCount, this.imageIndex, count, bookId));
      this.imageIndex = (1 + this.imageIndex);
      ImageLoader.getInstance().downloadImage(CartoonDownloadConfig.DOWNLOAD_PATH + bookId + File.separator + chapterNumber + File.separator, url, new ChapterImageCallback(this, urls, bookId, sourceId, chapterNumber));
      return;
    }
    this.imageIndex = 0;
    this.busy = false;
    downloadNextChapter(bookId, sourceId);
  }

  /**
   * Matches on getChapterIndex alone, so two entries with the same index count as one chapter for
   * addChapter, containsChapter and removeChapter.
   */
  private static boolean hasChapter(List<ChapterBuyInfo> chapters, int index)
  {
    for (ChapterBuyInfo chapter : chapters)
    {
      if (chapter.getChapterIndex() == index)
        return true;
    }
    return false;
  }

  /**
   * True when DOWNLOAD_PATH/bookId/fileName exists; a directory with that name also counts.
   */
  public static boolean isDownloaded(String bookId, String fileName)
  {
    String path = CartoonDownloadConfig.DOWNLOAD_PATH + bookId + File.separator + fileName;
    File file = new File(path);
    return file.exists();
  }

  /**
   * Resumes work for the current downloader state: 1 re-runs startDownload from the image-list
   * stage, 3 continues with downloadNextChapter, and 2 or any other value does nothing.
   */
  private void resumeByState(String bookId, String sourceId)
  {
    switch (this.state)
    {
    case 1:
      this.state = 1;
      startDownload(bookId, sourceId);
      return;
    case 2:
      this.state = 2;
      return;
    case 3:
      this.state = 3;
      downloadNextChapter(bookId, sourceId);
      return;
    default:
      return;
    }
  }

  public static List<String> getDownloadedIds(String bookId)
  {
    return com.handmark2.pulltorefresh.library.internal.e.K(bookId);
  }

  /**
   * Starts a book by making it current with state 1. Each queued chapter whose url-encoded chapter
   * url is already in the stored list for this book and source counts as finished; every other
   * chapter has its image list requested from ImageLoader. Whichever completion brings
   * finishedCount up to totalCount starts the image stage: with 3 queued chapters and 1 stored,
   * the count starts at 1 and the second callback reaches 3. A missing or empty queue changes only
   * currentBookId and state.
   */
  private void startDownload(String bookId, String sourceId)
  {
    this.currentBookId = bookId;
    this.state = 1;
    List<ChapterBuyInfo> chapters = this.downloadQueue.get(bookId);
    if ((chapters != null) && (chapters.size() > 0))
    {
      ArrayList<String> downloadedKeys = com.handmark2.pulltorefresh.library.internal.e.g(bookId, sourceId);
      if (downloadedKeys == null)
        downloadedKeys = new ArrayList<>();
      this.totalCount = chapters.size();
      this.finishedCount.set(0);
      this.chapterIndex = 0;
      this.imageIndex = 0;
      // Chapter keys by order, read by downloadNextChapter to decrypt paid chapters.
      this.imageUrls = loadImageUrls(bookId);
      for (ChapterBuyInfo chapter : chapters)
      {
        if (downloadedKeys.contains(AppUtil.urlEncode(chapter.getChapterUrl())))
        {
          if (this.finishedCount.incrementAndGet() >= this.totalCount)
          {
            downloadNextChapter(bookId, sourceId);
            BusProvider.getInstance().post(new SuccessEvent());
          }
          continue;
        }
        String url = chapter.getChapterUrl();
        ImageLoader.getInstance().fetchImageUrl(url, new ImageDownloadCallback(this, bookId, sourceId, url));
      }
    }
  }

  /**
   * Runs a CartoonBackgroundTask for the book on a new thread and returns at once.
   */
  public static void runInBackground(String bookId)
  {
    new Thread(new CartoonBackgroundTask(bookId)).start();
  }

  /**
   * Moves to the next chapter's images, but returns early while any of the book's image lists is
   * still outstanding. Chapters whose index, as a string, is in the list getDownloadedIds returns
   * are skipped. For the others a CartoonSuccessEvent is posted, and only when state is not 2 and
   * no chapter is busy is the chapter's stored image list passed to downloadNextImage.
   */
  final void downloadNextChapter(String bookId, String sourceId)
  {
    while (true)
    {
      getInstance();
      List<String> downloadedIds = com.handmark2.pulltorefresh.library.internal.e.K(bookId);
      if (this.finishedCount.get() < this.totalCount)
        return;
      List<ChapterBuyInfo> chapters = this.downloadQueue.get(bookId);
      // Past the last chapter the loop ends and the book is finished below.
      if (this.chapterIndex >= chapters.size())
        break;
      ChapterBuyInfo chapter = chapters.get(this.chapterIndex);
      if (downloadedIds.contains("" + chapter.getChapterIndex()))
      {
        this.chapterIndex = (1 + this.chapterIndex);
        continue;
      }
      BusProvider.getInstance().post(new CartoonSuccessEvent(this.chapterIndex, this.totalCount, bookId));
      if (this.state != 2)
      {
        if (this.busy)
          return;
        // The position advances before the images are looked up; the startDownload branches below
        // set it back to 0.
        this.chapterIndex = (1 + this.chapterIndex);
        String[] urls;
        if (chapter.isPaid())
        {
          // paid chapters carry an encrypted image list, decrypted with the chapter's key
          if (this.imageUrls == null)
            return;
          // Keys are stored by chapter order and read with chapter index plus one, so index 4
          // reads the key saved under order 5.
          String key = this.imageUrls.get(chapter.getChapterIndex() + 1);
          CartoonImages images = readChapterImages(AppUtil.urlEncode(chapter.getChapterUrl()), bookId, sourceId);
          // With no stored image list, the whole book goes back through startDownload, which
          // requests the lists not yet stored and resets chapterIndex.
          if (images == null)
          {
            startDownload(bookId, sourceId);
            return;
          }
          String decrypted = CipherUtil.decrypt(key, images.getChapter().getImages());
          // When decryption yields nothing usable, this chapter is skipped and the next is tried,
          // since chapterIndex has already moved past it.
          if (com.handmark2.pulltorefresh.library.internal.e.r(decrypted))
          {
            downloadNextChapter(bookId, sourceId);
            return;
          }
          urls = decrypted.split(",");
          if (urls == null)
            return;
        }
        else
        {
          CartoonImages images = readChapterImages(AppUtil.urlEncode(chapter.getChapterUrl()), bookId, sourceId);
          if (images == null)
          {
            startDownload(bookId, sourceId);
            return;
          }
          urls = images.getChapter().getImages().split(",");
        }
        downloadNextImage(urls, bookId, sourceId, chapter.getChapterIndex());
        return;
      }
      return;
    }
    // The book is done: its queue entry, state and saved DownStateInfo row are removed, and final
    // success and full progress events are posted.
    if (this.downloadQueue.containsKey(bookId))
    {
      this.downloadQueue.remove(bookId);
      this.bookStates.remove(bookId);
      CartoonDownStateDao.init();
      CartoonDownStateDao.deleteByBookId(bookId);
      BusProvider.getInstance().post(new CartoonSuccessEvent(this.chapterIndex, this.totalCount, bookId));
      BusProvider.getInstance().post(new CartoonProgressEvent(this.totalCount, this.totalCount, bookId));
    }
    // The downloader goes idle, then starts the first remaining book in HashMap iteration order,
    // which need not be request order, under the source id recorded by requestDownload.
    this.state = 0;
    this.currentBookId = "";
    Set<Map.Entry<String, List<ChapterBuyInfo>>> entries = this.downloadQueue.entrySet();
    if (entries.size() > 0)
    {
      Iterator<Map.Entry<String, List<ChapterBuyInfo>>> iterator = entries.iterator();
      if (iterator.hasNext())
      {
        Map.Entry<String, List<ChapterBuyInfo>> entry = iterator.next();
        this.currentBookId = entry.getKey();
        this.bookStates.put(this.currentBookId, Integer.valueOf(1));
        startDownload(entry.getKey(), this.sourceIds.get(entry.getKey()));
        BusProvider.getInstance().post(new CartoonDownOverEvent(this.currentBookId));
      }
    }
  }

  /**
   * Returns the book's chapter-key map from the same membership store saveChapterKeys writes to,
   * or an empty map when none is stored.
   */
  public static HashMap<Integer, String> loadImageUrls(String bookId)
  {
    HashMap<Integer, String> keyMap;
    if (UserManager.getInstance().isMonthlyVip())
      keyMap = com.handmark2.pulltorefresh.library.internal.e.D(bookId);
    else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
      keyMap = com.handmark2.pulltorefresh.library.internal.e.G(bookId);
    else
      keyMap = com.handmark2.pulltorefresh.library.internal.e.B(bookId);
    return keyMap == null ? new HashMap<>() : keyMap;
  }

  /**
   * Moves a book's pending chapters into downloadQueue, appending only indexes not yet queued:
   * pending 2 and 5 merged into queued 1 and 2 gives 1, 2, 5. The merged list is written as JSON
   * to DownStateInfo and the pending entry is dropped. A book with no pending entry is left
   * untouched.
   */
  private void mergePendingChapters(String bookId)
  {
    if (!this.pendingChapters.containsKey(bookId))
      return;
    List<ChapterBuyInfo> pending = this.pendingChapters.get(bookId);
    if (this.downloadQueue.containsKey(bookId))
    {
      List<ChapterBuyInfo> queued = this.downloadQueue.get(bookId);
      for (ChapterBuyInfo chapter : pending)
      {
        int index = chapter.getChapterIndex();
        boolean found = false;
        Iterator<ChapterBuyInfo> iterator = queued.iterator();
        while (iterator.hasNext())
        {
          if (iterator.next().getChapterIndex() == index)
          {
            found = true;
            break;
          }
        }
        if (!found)
          queued.add(chapter);
      }
      this.downloadQueue.put(bookId, queued);
    }
    else
    {
      this.downloadQueue.put(bookId, pending);
    }
    if (this.downloadQueue.containsKey(bookId))
    {
      DownStateInfo downStateInfo = new DownStateInfo();
      String json = JsonUtils.toJson(this.downloadQueue.get(bookId));
      downStateInfo.setBookId(bookId);
      downStateInfo.setJsonModel(json);
      CartoonDownStateDao.init();
      String savedBookId = downStateInfo.getBookId();
      // A row already held for this book is deleted before the insert below.
      Cursor cursor = DatabaseHelper.getInstance().query("DownStateInfo", null, "bookId=?", new String[] { savedBookId }, null, null, null, null);
      boolean exists = false;
      while (cursor.moveToNext())
      {
        if (cursor.getString(cursor.getColumnIndex("bookId")) != null)
        {
          exists = true;
          break;
        }
      }
      if (exists)
        CartoonDownStateDao.deleteByBookId(downStateInfo.getBookId());
      ContentValues values = new ContentValues();
      values.put("bookId", downStateInfo.getBookId());
      values.put("jsonModel", downStateInfo.getJsonModel());
      DatabaseHelper.getInstance().insert("DownStateInfo", null, values);
    }
    this.pendingChapters.remove(bookId);
  }

  /**
   * Recorded state of the book, or 0 when it has none.
   */
  public final int getBookState(String bookId)
  {
    if (this.bookStates.containsKey(bookId))
      return this.bookStates.get(bookId).intValue();
    return 0;
  }

  /**
   * Adds the chapter to the book's pending list unless one with the same index is already there;
   * the first chapter creates the list, and a key mapped to null drops the chapter.
   */
  public final void addChapter(String bookId, ChapterBuyInfo chapter)
  {
    if (this.pendingChapters.containsKey(bookId))
    {
      List<ChapterBuyInfo> chapters = this.pendingChapters.get(bookId);
      if ((chapters != null) && (!hasChapter(chapters, chapter.getChapterIndex())))
        chapters.add(chapter);
      return;
    }
    List<ChapterBuyInfo> chapters = new LinkedList<>();
    chapters.add(chapter);
    this.pendingChapters.put(bookId, chapters);
  }

  /**
   * Handles a download request. The source id is kept for a later queue hand-over, and a book with
   * a recorded state goes through applyState. A new book first has its pending chapters merged,
   * then starts at once when the check on currentBookId succeeds, takes over when the current
   * book's state is 2 by marking that book 4, and otherwise is marked 4 itself while a
   * CartoonEvent names the current book.
   */
  public final void requestDownload(String bookId, String sourceId)
  {
    this.sourceIds.put(bookId, sourceId);
    if (this.bookStates.containsKey(bookId))
    {
      applyState(bookId, sourceId, this.bookStates.get(bookId).intValue());
      return;
    }
    mergePendingChapters(bookId);
    if (com.handmark2.pulltorefresh.library.internal.e.r(this.currentBookId))
    {
      applyState(bookId, sourceId, 0);
      return;
    }
    if (this.bookStates.get(this.currentBookId).intValue() == 2)
    {
      this.bookStates.put(this.currentBookId, Integer.valueOf(4));
      this.currentBookId = "";
      applyState(bookId, sourceId, 0);
      return;
    }
    this.bookStates.put(bookId, Integer.valueOf(4));
    BusProvider.getInstance().post(new CartoonEvent(this.currentBookId));
  }

  /**
   * Only pending chapters are checked; a chapter that is only in the queue gives false.
   */
  public final boolean containsChapter(String bookId, int index)
  {
    if (this.pendingChapters.containsKey(bookId))
    {
      List<ChapterBuyInfo> chapters = this.pendingChapters.get(bookId);
      if (chapters == null)
        return false;
      return hasChapter(chapters, index);
    }
    return false;
  }

  /**
   * Returns the queue's own list rather than a copy, so callers that change it change the queue;
   * an unknown book gets a new empty list.
   */
  public final List<ChapterBuyInfo> getQueuedChapters(String bookId)
  {
    if (this.downloadQueue.containsKey(bookId))
      return this.downloadQueue.get(bookId);
    return new ArrayList<>();
  }

  /**
   * Reloads the saved queue only into an empty in-memory queue, copying every saved book with its
   * chapter list.
   */
  public final void restoreQueue()
  {
    if (this.downloadQueue.size() != 0)
      return;
    Map<String, List<ChapterBuyInfo>> savedQueue = com.handmark2.pulltorefresh.library.internal.e.e();
    if (savedQueue.size() > 0)
    {
      for (Map.Entry<String, List<ChapterBuyInfo>> entry : savedQueue.entrySet())
        this.downloadQueue.put(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Removes the pending chapter with this index; queued chapters are not touched.
   */
  public final void removeChapter(String bookId, int index)
  {
    if (this.pendingChapters.containsKey(bookId))
    {
      List<ChapterBuyInfo> chapters = this.pendingChapters.get(bookId);
      if ((chapters != null) && (hasChapter(chapters, index)))
      {
        for (int position = 0; position < chapters.size(); position++)
        {
          if (chapters.get(position).getChapterIndex() == index)
            chapters.remove(position);
        }
      }
    }
  }

  /**
   * Returns the live pending list, or a new empty list for an unknown book.
   */
  public final List<ChapterBuyInfo> getPendingChapters(String bookId)
  {
    if (this.pendingChapters.containsKey(bookId))
      return this.pendingChapters.get(bookId);
    return new ArrayList<>();
  }
}
