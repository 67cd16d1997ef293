/*
 * Continues a chapter's image downloads after each image ends. A success, or a failure while the
 * helper check on the app context succeeds, goes on to the next image through downloadNextImage,
 * so a failed image is skipped. When that check fails the downloader stops: state and the current
 * book's state become 2, imageIndex goes back to 0, busy clears, and a CartoonDownFailEvent is
 * posted.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonDownFailEvent;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;

final class ChapterImageCallback
  implements ResultCallback
{
  private String[] imageUrls;
  private String bookId;
  private String chapterKey;
  private int chapterIndex;
  private CartoonDownloader owner;

  ChapterImageCallback(CartoonDownloader owner, String[] imageUrls, String bookId, String chapterKey, int chapterIndex)
  {
    this.owner = owner;
    this.imageUrls = imageUrls;
    this.bookId = bookId;
    this.chapterKey = chapterKey;
    this.chapterIndex = chapterIndex;
  }

  @Override
  public final void onFailure(Object result)
  {
    if (!com.handmark2.pulltorefresh.library.internal.e.j(ZSReaderSDK.getApp()))
    {
      this.owner.state = 2;
      this.owner.bookStates.put(this.owner.currentBookId, Integer.valueOf(this.owner.state));
      this.owner.imageIndex = 0;
      this.owner.busy = false;
      BusProvider.getInstance().post(new CartoonDownFailEvent(this.owner.currentBookId));
      return;
    }
    this.owner.downloadNextImage(this.imageUrls, this.bookId, this.chapterKey, this.chapterIndex);
  }

  @Override
  public final void onSuccess(Object result)
  {
    this.owner.downloadNextImage(this.imageUrls, this.bookId, this.chapterKey, this.chapterIndex);
  }
}
