/*
 * Event carrying one isPostEvent flag. It is read with getIsPostEvent and written with
 * setPostEvent.
 */
package com.sollalix.zhuishushenqi.event;

public class PostXunFeiEvent
{
  private boolean isPostEvent;

  public PostXunFeiEvent(boolean isPostEvent)
  {
    this.isPostEvent = isPostEvent;
  }

  public boolean getIsPostEvent()
  {
    return this.isPostEvent;
  }

  public void setPostEvent(boolean isPostEvent)
  {
    this.isPostEvent = isPostEvent;
  }
}
