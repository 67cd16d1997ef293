/*
 * The no-argument form leaves position at 0, which receivers cannot tell apart from a failure of
 * the row at position 0.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * A download failed (a font: the position of its row in the font list).
 */
public class FailureEvent
{
  private int position;

  public FailureEvent()
  {
  }

  public FailureEvent(int position)
  {
    this.position = position;
  }

  public int getPosition()
  {
    return this.position;
  }
}
