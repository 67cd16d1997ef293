/*
 * Turns a batch-purchase response into a plain success or failure for the wrapped callback. Only
 * an ok response that carries a chapter list counts as success: its keys are saved through
 * CartoonDownloader.saveChapterKeys before the delegate gets onSuccess(null). Every other outcome
 * reaches the delegate as onFailure, with null unless the failure came straight from the request.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

final class BatchPayCallback2
  implements ResultCallback
{
  private ResultCallback delegate;
  private String bookId;
  private CartoonDownloader owner;

  BatchPayCallback2(CartoonDownloader owner, ResultCallback delegate, String bookId)
  {
    this.owner = owner;
    this.delegate = delegate;
    this.bookId = bookId;
  }

  @Override
  public final void onFailure(Object result)
  {
    this.delegate.onFailure(result);
  }

  @Override
  public final void onSuccess(Object result)
  {
    if (result != null)
    {
      BatchPayResponse response = (BatchPayResponse)result;
      if (!response.isOk())
      {
        this.delegate.onFailure(null);
        return;
      }
      List<BatchPayResponse.ChaptersBean> chapters = response.getChapters();
      if (chapters != null)
      {
        CartoonDownloader.saveChapterKeys(chapters, this.bookId);
        this.delegate.onSuccess(null);
        return;
      }
    }
    this.delegate.onFailure(null);
  }
}
