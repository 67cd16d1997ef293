/*
 * Loads the table of contents and chapter content for an EPUB book and decides which chapter the
 * reader opens first. init stores the book, source and indexes. initChapters then gets a Toc, or
 * fetches one online. loadToc gets the order-to-key map that marks readable VIP chapters, either
 * saved or requested. prepareChapters indexes the chapters and downloads or reports the current or
 * first chapter through pageListener. The callback classes receive this instance and use its
 * package-private fields, so init must run before the other calls.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;

import com.sdk.EpubReaderManager;
import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.ChapterLink;
import com.sollalix.zhuishushenqi.model.Toc;
import com.sollalix.zhuishushenqi.reader.cartoon.UserManager;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EpubChapterLoader
{
  /**
   * Shared instance; null until getInstance first runs and again after releaseInstance.
   */
  private static EpubChapterLoader instance;
  /**
   * Told the outcome of prepareChapters: onSuccess when the current chapter is readable and
   * cached, onLocked when it is not and the first chapter is cached.
   */
  UserManager.ChapterActionListener pageListener;
  UserManager.ChapterLoadListener downloadListener;
  Context context;
  String bookId;
  String source;
  Toc toc;
  ChapterLink[] chapters;
  boolean isVipBook;
  /**
   * Chapter order to key; an order present here marks that chapter as readable, and lookups use
   * index + 1, so order 1 is chapters[0].
   */
  Map<Integer, String> chapterUrls;
  private int sourceIndex;
  /**
   * Chapter to open, as an index into chapters; it must be a valid index when prepareChapters
   * runs.
   */
  private int currentIndex;
  /**
   * Compared with the Toc size in initChapters; a value above the chapter count forces an online
   * Toc fetch.
   */
  private int targetIndex;
  /**
   * Chapter id, or the last link segment, to ChapterLink; rebuilt by each prepareChapters call.
   */
  private Map<String, ChapterLink> chapterMap;
  private String host;
  private String title;
  /** 是否开通包月  */
  private boolean monthlyActive = false;
  /**
   * Supplies the index returned by getCurrentIndex and reported by reportSource, so it must be set
   * before either is called.
   */
  private EpubReaderManager.CategoryFile categoryFile = null;
  private ArrayList<String> cachedFiles;
  private String coverId;
  
  private EpubChapterLoader() {}
  
  /**
   * Creates the loader lazily; state from an earlier book remains until releaseInstance or init
   * replaces it.
   */
  public static EpubChapterLoader getInstance()
  {
    if (instance == null) {
      instance = new EpubChapterLoader();
    }
    return instance;
  }
  
  /** 合并批量购买返回的章节 key 并保存 */
  void saveChapterKeys(BatchPayResponse response)
  {
    List<BatchPayResponse.ChaptersBean> chapterBeans = response.getChapters();
    if (chapterBeans != null)
    {
      Map map;
      // The branch is chosen by VIP flag first, then by the new-user period, and the write below
      // makes the same three-way choice, so each case reads and writes through matching calls.
      if (this.isVipBook) {
        map = com.handmark2.pulltorefresh.library.internal.e.F(this.bookId);
      } else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
        map = com.handmark2.pulltorefresh.library.internal.e.G(this.bookId);
      } else {
        map = com.handmark2.pulltorefresh.library.internal.e.A(this.bookId);
      }
      // A missing map starts empty, so a first purchase still gets its keys saved.
      if (map == null) {
        map = new HashMap();
      }
      for (int i = 0; i < chapterBeans.size(); i++) {
        // Keys rejected by the check are skipped and an order already in the map keeps its key,
        // e.g. orders 3 and 4 bought while 3 is mapped add only 4.
        if ((!com.handmark2.pulltorefresh.library.internal.e.r(chapterBeans.get(i).getKey())) && (!map.containsKey(chapterBeans.get(i).getOrder()))) {
          map.put(chapterBeans.get(i).getOrder(), chapterBeans.get(i).getKey());
        }
      }
      try
      {
        // The merged map becomes chapterUrls before writing, so the in-memory copy is updated even
        // if the write throws.
        this.chapterUrls = map;
        if (this.isVipBook)
        {
          com.handmark2.pulltorefresh.library.internal.e.e(this.bookId, map);
          return;
        }
        if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
        {
          com.handmark2.pulltorefresh.library.internal.e.f(this.bookId, map);
          return;
        }
        com.handmark2.pulltorefresh.library.internal.e.b(this.bookId, map);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void releaseInstance()
  {
    if (instance != null) {
      instance = null;
    }
  }
  
  /**
   * network is handed to ChapterKeyCallback; loadToc sets it true only when an account with a
   * token exists.
   */
  private void fetchToc(boolean network)
  {
    ApiClient.getInstance().fetchChapterKeys(this.bookId, new ChapterKeyCallback(this, network));
  }
  
  /**
   * Compares urlEncode(link) + ".epub" with each name from listCachedFiles; any exception, such as
   * a bad index, counts as not cached.
   */
  private boolean isChapterCached(int chapterIndex)
  {
    try
    {
      String link = this.chapters[chapterIndex].getLink();
      String encodedUrl = AppUtil.urlEncode(link);
      String fileName = encodedUrl + ".epub";
      ArrayList<String> fileNames = listCachedFiles();
      for (int i = 0; i < fileNames.size(); i++) {
        if (fileName.equals(fileNames.get(i))) {
          return true;
        }
      }
    }
    catch (Exception e) {}
    return false;
  }
  
  /**
   * Requests batch-pay info from the first chapter's id with the whole chapter count as a string,
   * e.g. "120"; needs a signed-in account for the token, and BatchPayCallback handles the reply.
   */
  void requestBatchPay()
  {
    ApiClient.getInstance().fetchBatchPayInfo(AppUtil.getAccount().getToken(), this.bookId, this.source, this.chapters[0].getId(), "" + this.chapters.length, new BatchPayCallback(this));
  }
  
  /**
   * A saved key map with at least one entry goes straight to prepareChapters; a missing or empty
   * map leads to a key fetch instead.
   */
  final void loadToc()
  {
    boolean network = false;
    this.chapterUrls = readChapterMap();
    if ((this.chapterUrls != null) && ((this.chapterUrls == null) || (this.chapterUrls.size() != 0)))
    {
      prepareChapters();
      return;
    }
    if ((AppUtil.getAccount() != null) && (AppUtil.getAccount().getToken() != null)) {
      network = true;
    }
    fetchToc(network);
  }
  
  private void fetchTocOnline()
  {
    ApiClient.getInstance().fetchTocSources(this.source, new TocSourceCallback(this));
  }
  
  /**
   * Needs toc set by initChapters or a callback before it runs.
   */
  final void prepareChapters()
  {
    this.host = this.toc.getHost();
    this.chapters = this.toc.getChapters();
    // Capacity sized for a 0.7 load factor, e.g. 70 chapters gives 100.
    this.chapterMap = new HashMap((int)(this.chapters.length / 0.7D));
    ChapterLink[] arrayOfChapterLink;
    int i = (arrayOfChapterLink = this.chapters).length;
    for (int j = 0; j < i; j++)
    {
      ChapterLink chapterLink = arrayOfChapterLink[j];
      String chapterKey = null;
      try
      {
        chapterKey = chapterLink.getId();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      // When the check on the id passes and a link exists, the key becomes the link's last path
      // segment, e.g. "a/b/123" gives "123".
      if ((com.handmark2.pulltorefresh.library.internal.e.r(chapterKey)) && (chapterLink != null) && (chapterLink.getLink() != null))
      {
        String[] chapterKeys = chapterLink.getLink().split("/");
        chapterKey = chapterKeys[(chapterKeys.length - 1)];
      }
      this.chapterMap.put(chapterKey, chapterLink);
    }
    // Order currentIndex + 1 in the key map means the current chapter is readable: download it
    // unless cached, else report success at once.
    if (getChapterMap().containsKey(Integer.valueOf(this.currentIndex + 1)))
    {
      if (!isChapterCached(this.currentIndex))
      {
        ApiClient.getInstance().downloadChapter(this.bookId, this.source, this.chapters[this.currentIndex].getLink(), new CurrentChapterCallback(this));
        return;
      }
      this.pageListener.onSuccess();
      return;
    }
    // Otherwise the reader falls back to the first chapter, downloading it if needed; onLocked is
    // reported only when it is already cached.
    if (!isChapterCached(0))
    {
      ApiClient.getInstance().downloadChapter(this.bookId, this.source, this.chapters[0].getLink(), new FirstChapterCallback(this));
      return;
    }
    this.pageListener.onLocked();
  }
  
  /**
   * Same three-way choice as saveChapterKeys: VIP flag first, then the new-user period.
   */
  final HashMap<Integer, String> readChapterMap()
  {
    if (this.isVipBook) {
      return com.handmark2.pulltorefresh.library.internal.e.F(this.bookId);
    }
    if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp())) {
      return com.handmark2.pulltorefresh.library.internal.e.G(this.bookId);
    }
    return com.handmark2.pulltorefresh.library.internal.e.A(this.bookId);
  }
  
  /**
   * Title and cover come from the read record, else from the SDK's book info only when its id
   * matches bookId; both stay empty otherwise.
   */
  public final void shareBook(int index)
  {
    String title = "";
    String cover = "";
    BookInfo bookInfo = null;
    BookReadRecord record = BookReadRecord.get(this.bookId);
    if (record != null)
    {
      title = record.getTitle();
      cover = record.getFullCover();
    }
    else
    {
      bookInfo = ZSReaderSDK.get().getBookInfo();
      if ((bookInfo != null) && (bookInfo.getId() != null) && (bookInfo.getId().equals(this.bookId)))
      {
        title = bookInfo.getTitle();
        cover = bookInfo.getFullCover();
      }
    }
    String url = RootUrlManager.resolveRootUrl() + "/books/" + this.bookId + "?shareFrom=app";
    ShareHelper.share(this.context, title, "这本书写的很好，你怎么看？", url, cover, index, new ShareResultListener(this, index));
  }
  
  /**
   * Saves only when the SDK's current book is this loader's book; a null book, null id or other id
   * saves nothing.
   */
  public final void saveReadRecord(int chapterIndex, int pageIndex, int chapterSize, int pageSize)
  {
    BookInfo book = ZSReaderSDK.get().getBookInfo();
    if ((book != null) && (book.getId() != null))
    {
      if (!book.getId().equals(this.bookId)) {
        return;
      }
    }
    else {
      return;
    }
    BookReadRecord.create(book, this.source, this.host, this.title, chapterIndex, pageIndex, chapterSize, pageSize, this.sourceIndex);
  }
  
  public final void loadChapterLink(int chapterIndex, ResultCallback callback)
  {
    ApiClient.getInstance().downloadChapter(this.bookId, this.source, this.chapters[chapterIndex].getLink(), new ChapterFetchCallback(this, callback));
  }
  
  public final void setContext(Context context)
  {
    this.context = context;
  }
  
  public final void setCategoryFile(EpubReaderManager.CategoryFile categoryfile)
  {
    this.categoryFile = categoryfile;
  }
  
  public final void setPageListener(UserManager.ChapterActionListener listener)
  {
    this.pageListener = listener;
  }
  
  public final void setDownloadListener(UserManager.ChapterLoadListener listener)
  {
    this.downloadListener = listener;
  }
  
  /**
   * One fixed source name is reported alone under the licensed-source label; any other gets the
   * host appended in parentheses under the other-source label. categoryFile must be set, as its
   * index is the reported chapter.
   */
  public final void reportSource(String type)
  {
    String name = com.handmark2.pulltorefresh.library.internal.e.d(this.sourceIndex);
    String host;
    if (!"zhuishuvip".equals(name))
    {
      host = "其他源";
      name = name + "(" + this.host + ")";
    }
    else
    {
      host = "正版源";
    }
    ApiClient.getInstance().reportChapter(this.context, this.bookId, name, this.categoryFile.index + "", type, host);
  }
  
  /**
   * Must run before initChapters. A cover download into EPUBIMAGE_PATH + bookId + ".jpg" starts
   * only when that file is missing and the cover id passes the check.
   */
  public final void init(String bookId, String title, String source, boolean vip, String cover, int sourceIndex, int currentIndex, int targetIndex)
  {
    this.title = title;
    this.bookId = bookId;
    this.source = source;
    this.isVipBook = vip;
    this.coverId = cover;
    this.sourceIndex = sourceIndex;
    this.targetIndex = targetIndex;
    this.currentIndex = currentIndex;
    com.handmark2.pulltorefresh.library.internal.e.v(AppConstants.EPUBIMAGE_PATH);
    com.handmark2.pulltorefresh.library.internal.e.v("/ZSSDKBOOK/Chapter/Epub");
    String savedImagePath = AppConstants.EPUBIMAGE_PATH + bookId + ".jpg";
    File file = new File(savedImagePath);
    if ((!file.exists()) && (!com.handmark2.pulltorefresh.library.internal.e.r(this.coverId)))
    {
      String url = ApiService.BASE_URL + this.coverId + "-coverxxl";
      AppManager.downloadBitmap(url, new BitmapSaveCallback(this, savedImagePath));
    }
  }
  
  /**
   * Active only when the stored monthly flag is set, the stored time in seconds is still ahead of
   * now, and vip is true; e.g. time 1000 with now at 999 s is active.
   */
  public final boolean isMonthlyActive(boolean vip)
  {
    boolean mounthly = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly", false);
    long time = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "user_account_monthly_time", 0L);
    boolean active = (mounthly) && (System.currentTimeMillis() / 1000L - time < 0L);
    if ((active) && (vip)) {
      this.monthlyActive = true;
    } else {
      this.monthlyActive = false;
    }
    return this.monthlyActive;
  }
  
  /**
   * No Toc, or targetIndex above its chapter count, means an online fetch; e.g. 120 chapters with
   * targetIndex 130 goes online while 120 does not.
   */
  public final void initChapters()
  {
    this.toc = ((Toc)com.handmark2.pulltorefresh.library.internal.e.c(this.bookId, this.source, "newtoc"));
    if (this.toc == null)
    {
      fetchTocOnline();
      return;
    }
    if (this.targetIndex > this.toc.getChapters().length)
    {
      fetchTocOnline();
      return;
    }
    loadToc();
  }
  
  /**
   * Directory is SD_ABS_PATH plus /ZSSDKBOOK/Chapter/Epub/bookId/source; each call rescans it and
   * replaces cachedFiles.
   */
  public final ArrayList<String> listCachedFiles()
  {
    String bookDir = "/ZSSDKBOOK/Chapter/Epub" + File.separator + this.bookId + File.separator + this.source;
    File cacheDir = new File(AppConstants.SD_ABS_PATH, bookDir);
    this.cachedFiles = com.handmark2.pulltorefresh.library.internal.e.c(cacheDir);
    return this.cachedFiles;
  }
  
  public final boolean isOnShelf()
  {
    return BookReadRecord.getOnShelf(this.bookId) != null;
  }
  
  public final String getBookId()
  {
    return this.bookId;
  }
  
  /**
   * Loads lazily, but may still return null because the read result is not checked.
   */
  public final Map<Integer, String> getChapterMap()
  {
    if (this.chapterUrls == null) {
      this.chapterUrls = readChapterMap();
    }
    return this.chapterUrls;
  }
  
  /**
   * Returns the category file's index, not currentIndex; the dialog treats -1 as no current
   * chapter.
   */
  public final int getCurrentIndex()
  {
    return  categoryFile.index;
  }
  
  public final int getChapterCount()
  {
    if (this.chapters != null) {
      return this.chapters.length;
    }
    return 0;
  }
  
  /**
   * Shallow copy: the dialog can reorder it without changing chapters, but the ChapterLink objects
   * are shared.
   */
  public final ChapterLink[] getChapterCopy()
  {
    if (this.chapters != null) {
      return (ChapterLink[])this.chapters.clone();
    }
    return null;
  }
  
  /**
   * Never null, unlike getChapterMap; a missing map becomes empty, so every VIP chapter looks
   * locked.
   */
  public final Map<Integer, String> getChapterUrls()
  {
    if (this.chapterUrls == null) {
      this.chapterUrls = new HashMap();
    }
    return this.chapterUrls;
  }
  
  public final void reloadChapterMap()
  {
    this.chapterUrls = readChapterMap();
  }
  
  /**
   * Returns the live array, so changes by callers affect the loader.
   */
  public final ChapterLink[] getChapterArray()
  {
    return this.chapters;
  }
  
  /**
   * Token is null when no account exists; TocOnlineCallback handles the reply.
   */
  public final void refreshChapters()
  {
    String token = (AppUtil.getAccount() != null) ? AppUtil.getAccount().getToken() : null;
    ApiClient.getInstance().fetchChapterList(token, this.bookId, this.isVipBook, new TocOnlineCallback(this));
  }
  
  public final boolean isVipBookFlag()
  {
    return this.isVipBook;
  }
  
  public final String getTitle()
  {
    return this.title;
  }
}
