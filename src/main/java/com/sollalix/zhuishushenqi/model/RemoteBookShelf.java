/*
 * Holds a synced bookshelf: three Book arrays (bookshelf, books, feedingBooks), two id lists, an
 * ok flag and a mNeedSync flag, on top of whatever TokenCode carries. Each Book may carry one
 * ReadRecord with a chapter order, title, toc id and name, and a word index. getTotalBookCounts is
 * the only derived value, and it reads only the bookshelf and feedingBooks arrays. Book and
 * ReadRecord are inner rather than static classes, so each instance is tied to an enclosing
 * RemoteBookShelf.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.Date;
import java.util.List;

public class RemoteBookShelf extends TokenCode
{
  /**
   * allBookIds and allFeedingIds are kept apart from the arrays; nothing here checks that they
   * list the same books.
   */
  private List<String> allBookIds;
  private List<String> allFeedingIds;
  private RemoteBookShelf.Book[] bookshelf;
  private RemoteBookShelf.Book[] books;
  private RemoteBookShelf.Book[] feedingBooks;
  /**
   * Starts true for each new instance, so a shelf counts as needing sync until setNeedSync(false)
   * is called.
   */
  private boolean mNeedSync = true;
  private boolean ok;

  public List<String> getAllBookIds()
  {
    return this.allBookIds;
  }

  public List<String> getAllFeedingIds()
  {
    return this.allFeedingIds;
  }

  /**
   * Getter and setter are named BookShelfs while the field is bookshelf; anything that binds by
   * field name sees bookshelf.
   */
  public RemoteBookShelf.Book[] getBookShelfs()
  {
    return this.bookshelf;
  }

  public RemoteBookShelf.Book[] getBooks()
  {
    return this.books;
  }

  public RemoteBookShelf.Book[] getFeedingBooks()
  {
    return this.feedingBooks;
  }

  /**
   * Adds the lengths of bookshelf and feedingBooks, treating a null array as 0; books is not
   * counted. For example, 5 shelf books with a null feedingBooks give 5, and 5 shelf books plus 2
   * feeding books give 7.
   */
  public int getTotalBookCounts()
  {
    int total;
    if (this.bookshelf != null)
      total = this.bookshelf.length;
    else
      total = 0;
    if (this.feedingBooks != null)
      total += this.feedingBooks.length;
    return total;
  }

  public boolean isNeedSync()
  {
    return this.mNeedSync;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setAllBookIds(List<String> allBookIds)
  {
    this.allBookIds = allBookIds;
  }

  public void setAllFeedingIds(List<String> allFeedingIds)
  {
    this.allFeedingIds = allFeedingIds;
  }

  public void setBookShelfs(RemoteBookShelf.Book[] bookshelf)
  {
    this.bookshelf = bookshelf;
  }

  public void setBooks(RemoteBookShelf.Book[] books)
  {
    this.books = books;
  }

  public void setFeedingBooks(RemoteBookShelf.Book[] feedingBooks)
  {
    this.feedingBooks = feedingBooks;
  }

  public void setNeedSync(boolean needSync)
  {
    this.mNeedSync = needSync;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  /**
   * Non-static inner class, so code outside RemoteBookShelf must create it as shelf.new Book(),
   * and each instance holds a reference to that shelf.
   */
  public class Book
  {
    /**
     * The four underscore flags are stored and returned as given; no logic here uses them.
     */
    private boolean _gg;
    private String _id;
    private boolean _le;
    private boolean _mm;
    private boolean _ss;
    private boolean advertRead;
    private boolean allowMonthly;
    private boolean allowVoucher;
    private String author;
    /**
     * buytype and sizetype are plain ints whose meaning this class does not set; a missing value
     * reads as 0.
     */
    private int buytype;
    private int chaptersCount;
    private String contentType;
    private String cover;
    private boolean hasCp;
    private String lastChapter;
    private String majorCate;
    /**
     * Null when no record has been set, so callers must check it before reading its fields.
     */
    private RemoteBookShelf.ReadRecord readRecord;
    private int sizetype;
    private String title;
    /**
     * Typed as Date here, while ReadRecord keeps its updated value as a String, so the two cannot
     * be compared without converting one of them.
     */
    private Date updated;

    public Book()
    {
    }

    public String getAuthor()
    {
      return this.author;
    }

    public int getBuytype()
    {
      return this.buytype;
    }

    public int getChaptersCount()
    {
      return this.chaptersCount;
    }

    public String getContentType()
    {
      return this.contentType;
    }

    public String getCover()
    {
      return this.cover;
    }

    /**
     * Exposes the _id field under the name getId; setId writes the same field.
     */
    public String getId()
    {
      return this._id;
    }

    public String getLastChapter()
    {
      return this.lastChapter;
    }

    public String getMajorCate()
    {
      return this.majorCate;
    }

    public RemoteBookShelf.ReadRecord getReadRecord()
    {
      return this.readRecord;
    }

    public int getSizetype()
    {
      return this.sizetype;
    }

    public String getTitle()
    {
      return this.title;
    }

    public Date getUpdated()
    {
      return this.updated;
    }

    public boolean isAdvertRead()
    {
      return this.advertRead;
    }

    public boolean isAllowMonthly()
    {
      return this.allowMonthly;
    }

    public boolean isAllowVoucher()
    {
      return this.allowVoucher;
    }

    public boolean isHasCp()
    {
      return this.hasCp;
    }

    public boolean is_gg()
    {
      return this._gg;
    }

    public boolean is_le()
    {
      return this._le;
    }

    public boolean is_mm()
    {
      return this._mm;
    }

    public boolean is_ss()
    {
      return this._ss;
    }

    public void setAdvertRead(boolean advertRead)
    {
      this.advertRead = advertRead;
    }

    public void setAllowMonthly(boolean allowMonthly)
    {
      this.allowMonthly = allowMonthly;
    }

    public void setAllowVoucher(boolean allowVoucher)
    {
      this.allowVoucher = allowVoucher;
    }

    public void setAuthor(String author)
    {
      this.author = author;
    }

    public void setBuytype(int buytype)
    {
      this.buytype = buytype;
    }

    public void setChaptersCount(int chaptersCount)
    {
      this.chaptersCount = chaptersCount;
    }

    public void setContentType(String contentType)
    {
      this.contentType = contentType;
    }

    public void setCover(String cover)
    {
      this.cover = cover;
    }

    public void setHasCp(boolean hasCp)
    {
      this.hasCp = hasCp;
    }

    public void setId(String id)
    {
      this._id = id;
    }

    public void setLastChapter(String lastChapter)
    {
      this.lastChapter = lastChapter;
    }

    public void setMajorCate(String majorCate)
    {
      this.majorCate = majorCate;
    }

    public void setReadRecord(RemoteBookShelf.ReadRecord readRecord)
    {
      this.readRecord = readRecord;
    }

    public void setSizetype(int sizetype)
    {
      this.sizetype = sizetype;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }

    public void setUpdated(Date updated)
    {
      this.updated = updated;
    }

    public void set_gg(boolean gg)
    {
      this._gg = gg;
    }

    public void set_le(boolean le)
    {
      this._le = le;
    }

    public void set_mm(boolean mm)
    {
      this._mm = mm;
    }

    public void set_ss(boolean ss)
    {
      this._ss = ss;
    }
  }

  /**
   * Also an inner class needing an enclosing RemoteBookShelf; it is reached through
   * Book.readRecord, not from the shelf directly.
   */
  public class ReadRecord
  {
    private String book;
    /**
     * order and wordIndex are ints, so a record with neither set reads both as 0.
     */
    private int order;
    private String title;
    private String tocId;
    private String tocName;
    private String updated;
    private int wordIndex;

    public ReadRecord()
    {
    }

    public String getBook()
    {
      return this.book;
    }

    public int getOrder()
    {
      return this.order;
    }

    public String getTitle()
    {
      return this.title;
    }

    public String getTocId()
    {
      return this.tocId;
    }

    public String getTocName()
    {
      return this.tocName;
    }

    public String getUpdated()
    {
      return this.updated;
    }

    public int getWordIndex()
    {
      return this.wordIndex;
    }

    public void setBook(String book)
    {
      this.book = book;
    }

    public void setOrder(int order)
    {
      this.order = order;
    }

    public void setTitle(String title)
    {
      this.title = title;
    }

    public void setTocId(String tocId)
    {
      this.tocId = tocId;
    }

    public void setTocName(String tocName)
    {
      this.tocName = tocName;
    }

    public void setUpdated(String updated)
    {
      this.updated = updated;
    }

    public void setWordIndex(int wordIndex)
    {
      this.wordIndex = wordIndex;
    }
  }
}
