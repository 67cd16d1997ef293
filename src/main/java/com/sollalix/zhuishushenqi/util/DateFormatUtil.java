/*
 * Static helpers that convert between Date values, day numbers and the formats the app shows and
 * receives. Every call builds its own SimpleDateFormat, so no formatter is shared between calls or
 * threads. Locale.US keeps the digits ASCII.
 */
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
    // A yyyyMMdd string has 8 digits, so it always fits in an int. Days compare as numbers in
    // calendar order: 20240131 < 20240201.
    return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
  }

  /** The day of a date as yyyyMMdd, e.g. 20240131; "" for none. */
  public static String formatDate(Date date)
  {
    return date == null ? "" : new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
  }

  /** A server time (ISO-8601 in UTC, e.g. 2024-01-31T08:00:00.000Z); null when it can't be read. */
  public static Date parseDate(String text)
  {
    if (text == null)
      return null;
    // The pattern with milliseconds is tried first, and a time without them falls through to the
    // second. Because the Z is quoted it is only matched as a letter, so the explicit UTC zone is
    // what makes the time read as UTC.
    for (String pattern : new String[] { "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'" })
    {
      SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
      format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
      try
      {
        return format.parse(text);
      }
      catch (java.text.ParseException e)
      {
        // try the next pattern
      }
    }
    return null;
  }

  /** When a source was last updated, as month-day hour:minute, e.g. 01-31 08:00; "" for none. */
  public static String formatUpdatedTime(Date date)
  {
    // Formats in the device's default time zone, unlike parseDate, which reads UTC. An 08:00Z time
    // shows as 16:00 on a device at UTC+8.
    return date == null ? "" : new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(date);
  }

  /** Whether the date lies within range[0]..range[1], both ends included; a null date never does. */
  public static boolean isInRange(Date date, Date[] range)
  {
    // range needs at least two entries. A null bound throws, because Date.before and Date.after
    // reject null.
    return (date != null) && (!date.before(range[0])) && (!date.after(range[1]));
  }
}
