package com.sollalix.zhuishushenqi.event;

import com.c.a.b_2;
import com.c.a.l;

public class BusProvider
{
  private static final b_2 BUS = new b_2(l.a);

  public static b_2 getInstance()
  {
    return BUS;
  }
}
