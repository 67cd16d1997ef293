/*
 * Event describing a reading position. It carries two ints, order and wordIndex, two identifiers,
 * tocID and bookId, the book title and a readMode int, all set at once by the constructor.
 */
package com.sollalix.zhuishushenqi.event;

public class CloudReadEvent
{
  private String bookId;
  private String bookTitle;
  private int order;
  private int readMode;
  private String tocID;
  private int wordIndex;

  /**
   * Parameters come in the order order, wordIndex, tocID, bookId, bookTitle, readMode. tocID,
   * bookId and bookTitle are all Strings, so passing them in the wrong order still compiles.
   */
  public CloudReadEvent(int order, int wordIndex, String tocID, String bookId, String bookTitle, int readMode)
  {
    this.order = order;
    this.wordIndex = wordIndex;
    this.tocID = tocID;
    this.bookId = bookId;
    this.bookTitle = bookTitle;
    this.readMode = readMode;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public String getBookTitle()
  {
    return this.bookTitle;
  }

  public int getOrder()
  {
    return this.order;
  }

  public int getReadMode()
  {
    return this.readMode;
  }

  public String getTocID()
  {
    return this.tocID;
  }

  public int getWordIndex()
  {
    return this.wordIndex;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setBookTitle(String bookTitle)
  {
    this.bookTitle = bookTitle;
  }

  public void setOrder(int order)
  {
    this.order = order;
  }

  public void setReadMode(int readMode)
  {
    this.readMode = readMode;
  }

  public void setTocID(String tocID)
  {
    this.tocID = tocID;
  }

  public void setWordIndex(int wordIndex)
  {
    this.wordIndex = wordIndex;
  }
}
