/*
 * Progress event for a book. It carries an overall progress/total pair and an optional image
 * progress/total pair, all plain mutable ints.
 */
package com.sollalix.zhuishushenqi.event;

public class CartoonProgressEvent
{
  private String bookId;
  private int imgProgress;
  private int imgTotalProgress;
  private int progress;
  private int totalProgress;

  /**
   * Parameters come in the order progress, totalProgress, imgProgress, imgTotalProgress, bookId.
   * The four ints are positional, so swapped arguments compile without any warning.
   */
  public CartoonProgressEvent(int progress, int totalProgress, int imgProgress, int imgTotalProgress, String bookId)
  {
    this.progress = progress;
    this.totalProgress = totalProgress;
    this.imgProgress = imgProgress;
    this.imgTotalProgress = imgTotalProgress;
    this.bookId = bookId;
  }

  /**
   * This form leaves imgProgress and imgTotalProgress at 0. A subscriber therefore cannot tell
   * missing image data from zero of zero, and must check imgTotalProgress before dividing by it,
   * since integer division by 0 throws.
   */
  public CartoonProgressEvent(int progress, int totalProgress, String bookId)
  {
    this.progress = progress;
    this.totalProgress = totalProgress;
    this.bookId = bookId;
  }

  public String getBookId()
  {
    return this.bookId;
  }

  public int getImgProgress()
  {
    return this.imgProgress;
  }

  public int getImgTotalProgress()
  {
    return this.imgTotalProgress;
  }

  public int getProgress()
  {
    return this.progress;
  }

  public int getTotalProgress()
  {
    return this.totalProgress;
  }

  public void setBookId(String bookId)
  {
    this.bookId = bookId;
  }

  public void setImgProgress(int imgProgress)
  {
    this.imgProgress = imgProgress;
  }

  public void setImgTotalProgress(int imgTotalProgress)
  {
    this.imgTotalProgress = imgTotalProgress;
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
  }

  public void setTotalProgress(int totalProgress)
  {
    this.totalProgress = totalProgress;
  }
}
