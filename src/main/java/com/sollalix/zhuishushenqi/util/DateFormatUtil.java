package com.sollalix.zhuishushenqi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil
{
  private DateFormatUtil()
  {
  }

  /** Today as yyyyMMdd, e.g. 20240131. */
  public static int getCurrentDay()
  {
    return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
  }
}
