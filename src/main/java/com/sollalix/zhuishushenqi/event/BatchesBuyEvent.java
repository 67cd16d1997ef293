/*
 * Wraps the list of bought chapters. The list reference is stored and returned exactly as given,
 * so the sender and every receiver share one list and see each other's changes.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

/**
 * Posted after a batch purchase with the chapters (ids and keys) that were bought.
 */
public class BatchesBuyEvent
{
  private final List<BatchPayResponse.ChaptersBean> chapters;

  public BatchesBuyEvent(List<BatchPayResponse.ChaptersBean> chapters)
  {
    this.chapters = chapters;
  }

  public List<BatchPayResponse.ChaptersBean> getChapters()
  {
    return this.chapters;
  }
}
