/*
 * Completes one chapter's image-list fetch started by startDownload. A non-null result is stored
 * under the url-encoded chapter url, the same key readChapterImages and startDownload use. Success
 * and failure both raise the shared finishedCount, so a failed fetch still counts, and the
 * callback that brings the count to totalCount starts downloadNextChapter and posts a
 * SuccessEvent.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.SuccessEvent;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.cartoon.CartoonImages;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class ImageDownloadCallback
  implements ResultCallback
{
  private String bookId;
  private String imageUrl;
  private String sourceId;
  private CartoonDownloader owner;

  ImageDownloadCallback(CartoonDownloader owner, String bookId, String sourceId, String imageUrl)
  {
    this.owner = owner;
    this.bookId = bookId;
    this.sourceId = sourceId;
    this.imageUrl = imageUrl;
  }

  @Override
  public final void onFailure(Object result)
  {
    if (this.owner.finishedCount.incrementAndGet() >= this.owner.totalCount)
    {
      this.owner.downloadNextChapter(this.bookId, this.sourceId);
      BusProvider.getInstance().post(new SuccessEvent());
    }
  }

  @Override
  public final void onSuccess(Object result)
  {
    if (result != null)
      com.handmark2.pulltorefresh.library.internal.e.a(this.bookId, this.sourceId, AppUtil.urlEncode(this.imageUrl), (CartoonImages)result);
    if (this.owner.finishedCount.incrementAndGet() >= this.owner.totalCount)
    {
      this.owner.downloadNextChapter(this.bookId, this.sourceId);
      BusProvider.getInstance().post(new SuccessEvent());
    }
  }
}
