/*
 * Event bean with a book id, name, source and image URL. It has only the default constructor, so
 * every field is null until its setter runs, and subscribers may see null for any value the poster
 * left unset.
 */
package com.sollalix.zhuishushenqi.event;

public class ShelfAudioReaderEvent
{
  private String bookId;
  private String bookName;
  private String bookSource;
  private String imgUrl;

  public String getBookId()
  {
    return this.bookId;
  }

  public String getBookName()
  {
    return this.bookName;
  }

  public String getBookSource()
  {
    return this.bookSource;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setBookName(String bookName)
  {
    this.bookName = bookName;
  }

  public void setBookSource(String bookSource)
  {
    this.bookSource = bookSource;
  }

  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }
}
