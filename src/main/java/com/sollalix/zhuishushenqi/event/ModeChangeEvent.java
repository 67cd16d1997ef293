/*
 * Carries the new mode as an int code that is fixed once the event is built.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * A book's read mode (source) was changed.
 */
public class ModeChangeEvent
{
  private final int type;

  public ModeChangeEvent(int type)
  {
    this.type = type;
  }

  public int getType()
  {
    return this.type;
  }
}
