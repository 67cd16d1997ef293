/*
 * Carries one immutable flag telling receivers whether the game center should now be shown.
 */
package com.sollalix.zhuishushenqi.event;

public class UpdateGameCenterEvent
{
  private final boolean showGameCenter;

  public UpdateGameCenterEvent(boolean showGameCenter)
  {
    this.showGameCenter = showGameCenter;
  }

  public boolean isShowGameCenter()
  {
    return this.showGameCenter;
  }
}
