/*
 * Holds the bought chapters by reference, with no copy. The field has no setter, so it stays fixed
 * after construction. It has the same shape as CartoonBatchBuyEvent; receivers tell them apart by
 * type.
 */
package com.sollalix.zhuishushenqi.event;

import com.sollalix.zhuishushenqi.model.BatchPayResponse;

import java.util.List;

/**
 * Comic chapters bought on the batch-buy page for a download, with their keys.
 */
public class CartoonBatchBuyDownEvent
{
  private List<BatchPayResponse.ChaptersBean> list;

  public CartoonBatchBuyDownEvent(List<BatchPayResponse.ChaptersBean> list)
  {
    this.list = list;
  }

  public List<BatchPayResponse.ChaptersBean> getList()
  {
    return this.list;
  }
}
