/*
 * Event bean pairing an _id with a key. It has only the default constructor, so both stay null
 * until their setters are called.
 */
package com.sollalix.zhuishushenqi.event;

public class BatchBuySuccessEvent
{
  private String _id;
  private String key;

  public String getKey()
  {
    return this.key;
  }

  public String get_id()
  {
    return this._id;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public void set_id(String id)
  {
    this._id = id;
  }
}
