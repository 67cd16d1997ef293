/*
 * Holds one Otto Bus for the whole process, created with ThreadEnforcer.ANY, so events may be
 * posted and registered from any thread.
 */
package com.sollalix.zhuishushenqi.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusProvider
{
  private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

  public static Bus getInstance()
  {
    return BUS;
  }
}
