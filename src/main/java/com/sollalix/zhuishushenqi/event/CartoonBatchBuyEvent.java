/*
 * Keeps the chapter list passed in, with no copy, and returns that same list. The field is
 * non-final but has no setter, so it never changes after construction.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

/**
 * Comic chapters bought on the batch-buy page, with their keys.
 */
public class CartoonBatchBuyEvent
{
  private List<BatchPayResponse.ChaptersBean> list;

  public CartoonBatchBuyEvent(List<BatchPayResponse.ChaptersBean> list)
  {
    this.list = list;
  }

  public List<BatchPayResponse.ChaptersBean> getList()
  {
    return this.list;
  }
}
