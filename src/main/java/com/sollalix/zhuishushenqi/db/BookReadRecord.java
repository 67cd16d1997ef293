/*
 * ActiveAndroid table of shelf and feed books, keyed in practice by bookId, holding book metadata,
 * reading position, shelf flags and the owning account. Every create overload funnels through
 * obtain, which reuses any existing row for the bookId, even one marked deleted. The overloads
 * then copy fields from a BookInfo, a recommendation or a cloud shelf entry and save through
 * addAccountInfo. Repeated creates therefore update the same row instead of adding another.
 * Queries filter on deleted = 0, and feeding separates feed-area rows from the shelf proper.
 * delete only flags a row, while trulyDelete removes every row for the bookId.
 */
package com.sollalix.zhuishushenqi.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BookGenderRecommend;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.RemoteBookShelf;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.Date;
import java.util.List;

/**
 * A book on the shelf (or in the feed area). Removing a book only marks it deleted; the cloud
 * sync later drops such rows for good.
 */
@Table(name = "BookReadRecord")
public class BookReadRecord extends Model
{
  @Column(name = "bookId")
  private String bookId;
  @Column(name = "title")
  private String title;
  @Column(name = "author")
  private String author;
  @Column(name = "cover")
  private String cover;
  @Column(name = "contentType")
  private String contentType;
  @Column(name = "majorCate")
  private String majorCate;
  @Column(name = "lastChapter")
  private String lastChapter;
  @Column(name = "chaptersCount")
  private int chaptersCount;
  /**
   * Chapter count captured by createFeed when the book entered the feed area; the other create
   * paths leave it as it was.
   */
  @Column(name = "chapterCountAtFeed")
  private int chapterCountAtFeed;
  @Column(name = "updated")
  private Date updated;
  /**
   * obtain sets this to now on every create; the shelf lists sort by it, newest first, after
   * pinned rows.
   */
  @Column(name = "lastActionTime")
  private long lastActionTime;
  @Column(name = "tocId")
  private String tocId;
  @Column(name = "chapterTitle")
  private String chapterTitle;
  @Column(name = "chapterIndex")
  private int chapterIndex;
  @Column(name = "charIndex")
  private int charIndex;
  /**
   * Starts at -1 for a brand-new row. Rows created from book info alone keep -1, or the revived
   * row's stored value, until a reading create sets it.
   */
  @Column(name = "readMode")
  private int readMode = -1;
  @Column(name = "downloadedSource")
  private String downloadedSource;
  @Column(name = "top")
  private boolean top;
  @Column(name = "unread")
  private boolean unread;
  @Column(name = "feeding")
  private boolean feeding;
  @Column(name = "feedFat")
  private boolean feedFat;
  @Column(name = "recommended")
  private boolean recommended;
  @Column(name = "allowMonthly")
  private boolean allowMonthly;
  @Column(name = "allowVoucher")
  private boolean allowVoucher;
  @Column(name = "advertRead")
  private boolean advertRead;
  @Column(name = "buytype")
  private int buytype;
  @Column(name = "_le")
  private boolean _le;
  @Column(name = "_ss")
  private boolean _ss;
  @Column(name = "_mm")
  private boolean _mm;
  @Column(name = "_gg")
  private boolean _gg;
  /**
   * Id of the logged-in user when the row was last saved through addAccountInfo; it keeps its old
   * value when nobody is logged in.
   */
  @Column(name = "account")
  private String account;
  /**
   * Soft-delete flag. Every query here except obtain's lookup and trulyDelete filters on deleted =
   * 0.
   */
  @Column(name = "deleted")
  private boolean deleted;

  public BookReadRecord()
  {
  }

  public static BookReadRecord get(String bookId)
  {
    // executeSingle gives the first matching row or null; unlike getOnShelf, this includes
    // feed-area books.
    return new Select().from(BookReadRecord.class).where("bookId = ? AND deleted = 0", bookId).executeSingle();
  }

  public static BookReadRecord getOnShelf(String bookId)
  {
    return new Select().from(BookReadRecord.class).where("bookId = ? AND deleted = 0 AND feeding = 0", bookId)
        .executeSingle();
  }

  public static List<BookReadRecord> getAll()
  {
    // Pinned books first, then the most recently touched; feed rows are included.
    return new Select().from(BookReadRecord.class).where("deleted = 0").orderBy("top DESC, lastActionTime DESC").execute();
  }

  public static List<BookReadRecord> getAllNotDeleted()
  {
    // Same query and order as getAll.
    return getAll();
  }

  public static List<BookReadRecord> getAllNoFeed()
  {
    return new Select().from(BookReadRecord.class).where("deleted = 0 AND feeding = 0")
        .orderBy("top DESC, lastActionTime DESC").execute();
  }

  public static List<BookReadRecord> getAllWithTopNoFeed()
  {
    // Same query as getAllNoFeed, where pinned rows already come first.
    return getAllNoFeed();
  }

  public static List<BookReadRecord> getAllFeeding()
  {
    // Feed rows are ordered by recency only; the top flag plays no part in their order.
    return new Select().from(BookReadRecord.class).where("deleted = 0 AND feeding = 1")
        .orderBy("lastActionTime DESC").execute();
  }

  /** The row for the book, revived if it was marked deleted, or a new one. */
  private static BookReadRecord obtain(String bookId)
  {
    // Ignores the deleted flag, so a removed book comes back in its old row with its earlier
    // reading position and flags. Only deleted and lastActionTime are reset below.
    BookReadRecord record = new Select().from(BookReadRecord.class).where("bookId = ?", bookId).executeSingle();
    if (record == null)
    {
      record = new BookReadRecord();
      record.bookId = bookId;
    }
    record.deleted = false;
    record.lastActionTime = System.currentTimeMillis();
    return record;
  }

  public static BookReadRecord create(BookInfo book)
  {
    // Copies shelf metadata but leaves majorCate, lastChapter and _mm as they were on a revived
    // row; addAccountInfo performs the save.
    BookReadRecord record = obtain(book.getId());
    record.title = book.getTitle();
    record.author = book.getAuthor();
    record.cover = book.getCover();
    record.contentType = book.getContentType();
    record.chaptersCount = book.getChaptersCount();
    record.updated = book.getUpdated();
    record.allowMonthly = book.isAllowMonthly();
    record.allowVoucher = book.isAllowVoucher();
    record.advertRead = book.isAdvertRead();
    record.buytype = book.getBuytype();
    record._le = book.is_le();
    record._ss = book.is_ss();
    record._gg = book.is_gg();
    addAccountInfo(record);
    return record;
  }

  public static BookReadRecord create(BookGenderRecommend.RecommendBook book)
  {
    BookReadRecord record = obtain(book.get_id());
    record.title = book.getTitle();
    record.author = book.getAuthor();
    record.cover = book.getCover();
    record.contentType = book.getContentType();
    record.majorCate = book.getMajorCate();
    record.lastChapter = book.getLastChapter();
    record.chaptersCount = book.getChaptersCount();
    record.updated = book.getUpdated();
    record.allowMonthly = book.isAllowMonthly();
    record.allowVoucher = book.isAllowVoucher();
    record.advertRead = book.isAdvertRead();
    record.buytype = book.getBuytype();
    record._le = book.is_le();
    record._ss = book.is_ss();
    record._mm = book.is_mm();
    record._gg = book.is_gg();
    // Marks the row as coming from a recommendation; no other path here sets or clears this flag.
    record.recommended = true;
    addAccountInfo(record);
    return record;
  }

  /** The book on the shelf with its reading position (epub reader: page for char index). */
  public static BookReadRecord create(BookInfo book, String tocId, String host, String chapterTitle, int chapterIndex,
      int pageIndex, int chapterCount, int pageCount, int readMode)
  {
    // create(book) has already saved once through addAccountInfo, so the position fields set below
    // need this second save to persist.
    BookReadRecord record = create(book);
    record.tocId = tocId;
    record.chapterTitle = chapterTitle;
    record.chapterIndex = chapterIndex;
    // This overload's pageIndex lands in charIndex. The column therefore holds a page number for
    // page-based readers and a character offset for the text reader.
    record.charIndex = pageIndex;
    record.readMode = readMode;
    record.save();
    return record;
  }

  /** The book on the shelf with its reading position (text reader). */
  public static BookReadRecord create(BookInfo book, String tocId, String host, String chapterTitle, int chapterIndex,
      int charIndex, int readMode)
  {
    // Passes the character offset through the pageIndex slot, where it ends up in charIndex.
    return create(book, tocId, host, chapterTitle, chapterIndex, charIndex, 0, 0, readMode);
  }

  /** The book on the shelf with its reading position (comics reader). */
  public static BookReadRecord create(BookInfo book, String tocId, int chapterIndex, int pageIndex, int readMode)
  {
    // Comics have no host or chapter title, so chapterTitle is stored as null here.
    return create(book, tocId, null, null, chapterIndex, pageIndex, 0, 0, readMode);
  }

  /** A shelf book from the cloud; with withAccount it is tied to the logged-in account. */
  public static BookReadRecord create(RemoteBookShelf.Book book, boolean withAccount)
  {
    BookReadRecord record = fromRemote(book);
    // Without an account the row is saved with whatever account it already had, or none for a new
    // row.
    if (withAccount)
      addAccountInfo(record);
    else
      record.save();
    return record;
  }

  public static BookReadRecord createFeed(RemoteBookShelf.Book book)
  {
    BookReadRecord record = fromRemote(book);
    // This flag keeps feed rows out of getOnShelf and getAllNoFeed.
    record.feeding = true;
    // Records the chapter count at feed time. For example, a book fed at 120 chapters keeps 120
    // here, while setChapterCount may later move chaptersCount on.
    record.chapterCountAtFeed = book.getChaptersCount();
    addAccountInfo(record);
    return record;
  }

  private static BookReadRecord fromRemote(RemoteBookShelf.Book book)
  {
    BookReadRecord record = obtain(book.getId());
    record.title = book.getTitle();
    record.author = book.getAuthor();
    record.cover = book.getCover();
    record.contentType = book.getContentType();
    record.majorCate = book.getMajorCate();
    record.lastChapter = book.getLastChapter();
    record.chaptersCount = book.getChaptersCount();
    record.updated = book.getUpdated();
    record.allowMonthly = book.isAllowMonthly();
    record.allowVoucher = book.isAllowVoucher();
    record.advertRead = book.isAdvertRead();
    record.buytype = book.getBuytype();
    record._le = book.is_le();
    record._ss = book.is_ss();
    record._mm = book.is_mm();
    record._gg = book.is_gg();
    return record;
  }

  /** Ties the record to the logged-in account, if any, and saves it. */
  public static void addAccountInfo(BookReadRecord record)
  {
    Account account = AppUtil.getAccount();
    // Both the account and its user must be present; otherwise the field keeps its value and the
    // row is still saved.
    if ((account != null) && (account.getUser() != null))
      record.account = account.getUser().getId();
    record.save();
  }

  /** Marks the record deleted; the row stays until the cloud sync has seen the removal. */
  public static void delete(BookReadRecord record)
  {
    record.deleted = true;
    // Clears top as well, so a book later revived by obtain comes back unpinned.
    record.top = false;
    record.save();
  }

  public static void trulyDelete(String bookId)
  {
    // Removes every row for the bookId, whether marked deleted or not.
    new Delete().from(BookReadRecord.class).where("bookId = ?", bookId).execute();
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getAuthor()
  {
    return this.author;
  }

  public String getCover()
  {
    return this.cover;
  }

  public String getFullCover()
  {
    // Turns the stored cover path into a full image URL through ApiService.
    return ApiService.getFullImageUrl(this.cover);
  }

  public String getContentType()
  {
    return this.contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  public String getMajorCate()
  {
    return this.majorCate;
  }

  public void setMajorCate(String majorCate)
  {
    this.majorCate = majorCate;
  }

  public String getLastChapter()
  {
    return this.lastChapter;
  }

  public void setLastChapter(String lastChapter)
  {
    this.lastChapter = lastChapter;
  }

  public int getChapterCount()
  {
    return this.chaptersCount;
  }

  public void setChapterCount(int count)
  {
    this.chaptersCount = count;
  }

  public int getChapterCountAtFeed()
  {
    return this.chapterCountAtFeed;
  }

  public void setChapterCountAtFeed(int count)
  {
    this.chapterCountAtFeed = count;
  }

  public Date getUpdated()
  {
    // A missing date reads as the epoch, so callers that sort or compare never meet null.
    return this.updated != null ? this.updated : new Date(0);
  }

  public void setUpdated(Date updated)
  {
    this.updated = updated;
  }

  public long getLastActionTime()
  {
    return this.lastActionTime;
  }

  public void setLastActionTime(long time)
  {
    this.lastActionTime = time;
  }

  public String getTocId()
  {
    return this.tocId;
  }

  public void setTocId(String tocId)
  {
    this.tocId = tocId;
  }

  public String getChapterTitle()
  {
    return this.chapterTitle;
  }

  public void setChapterTitle(String chapterTitle)
  {
    this.chapterTitle = chapterTitle;
  }

  public int getChapterIndex()
  {
    return this.chapterIndex;
  }

  public int getReadMode()
  {
    return this.readMode;
  }

  public void setReadMode(int readMode)
  {
    this.readMode = readMode;
  }

  public String getDownloadedSource()
  {
    return this.downloadedSource;
  }

  public boolean isTop()
  {
    return this.top;
  }

  public void setTop(boolean top)
  {
    this.top = top;
  }

  public boolean isUnread()
  {
    return this.unread;
  }

  public void setUnread(boolean unread)
  {
    this.unread = unread;
  }

  public boolean isFeeding()
  {
    return this.feeding;
  }

  public void setFeeding(boolean feeding)
  {
    this.feeding = feeding;
  }

  public boolean isFeedFat()
  {
    return this.feedFat;
  }

  public void setFeedFat(boolean feedFat)
  {
    this.feedFat = feedFat;
  }

  public boolean isRecommended()
  {
    return this.recommended;
  }

  public boolean isAllowMonthly()
  {
    return this.allowMonthly;
  }

  public void setAllowMonthly(boolean allowMonthly)
  {
    this.allowMonthly = allowMonthly;
  }

  public void setAllowVoucher(boolean allowVoucher)
  {
    this.allowVoucher = allowVoucher;
  }

  public boolean isAllowVoucher()
  {
    return this.allowVoucher;
  }

  public void setAdvertRead(boolean advertRead)
  {
    this.advertRead = advertRead;
  }

  public boolean isAdvertRead()
  {
    return this.advertRead;
  }

  public void setBuytype(int buytype)
  {
    this.buytype = buytype;
  }

  public int getBuytype()
  {
    return this.buytype;
  }

  public boolean is_le()
  {
    return this._le;
  }

  public void set_le(boolean le)
  {
    this._le = le;
  }

  public boolean is_ss()
  {
    return this._ss;
  }

  public void set_ss(boolean ss)
  {
    this._ss = ss;
  }

  public boolean is_mm()
  {
    return this._mm;
  }

  public void set_mm(boolean mm)
  {
    this._mm = mm;
  }

  public boolean is_gg()
  {
    return this._gg;
  }

  public void set_gg(boolean gg)
  {
    this._gg = gg;
  }

  /** "lastChapter" as the shelf shows it under the title. */
  public String buildDesc()
  {
    // Returns an empty string instead of null, so the caller can show it as text directly.
    return this.lastChapter != null ? this.lastChapter : "";
  }
}
