/*
 * Carries one immutable flag stating whether the protect-eye mode is now on.
 */
package com.sollalix.zhuishushenqi.event;

public class ProtectEyeEvent
{
  private final boolean protectEye;

  public ProtectEyeEvent(boolean protectEye)
  {
    this.protectEye = protectEye;
  }

  public boolean isProtectEye()
  {
    return this.protectEye;
  }
}
