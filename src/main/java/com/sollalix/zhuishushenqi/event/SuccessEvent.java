/*
 * The no-argument form leaves position at 0, which looks the same as success for the row at
 * position 0.
 */
package com.sollalix.zhuishushenqi.event;

/**
 * A download finished (a font: the position of its row in the font list).
 */
public class SuccessEvent
{
  private int position;

  public SuccessEvent()
  {
  }

  public SuccessEvent(int position)
  {
    this.position = position;
  }

  public int getPosition()
  {
    return this.position;
  }
}
