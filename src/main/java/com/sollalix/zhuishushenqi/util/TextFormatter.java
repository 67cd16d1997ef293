/*
 * Cleans chapter text for display. formatContent collapses whitespace after line breaks, indents
 * each line with two full-width spaces, swaps two HTML entities, ensures a trailing newline, and
 * finally strips ad text using the filters from UmengEvents.loadAdFilter. The other public helpers
 * each do one null-tolerant step and return null for null input.
 */
package com.sollalix.zhuishushenqi.util;

import android.text.Html;

import com.sollalix.zhuishushenqi.model.FilterOfAdText;

public final class TextFormatter
{
  private static String MATCH_PATTERN = "(.)*(\\S)+";

  public static String formatContent(String paramString)
  {
    String str2 = null;
    if (paramString != null)
      str2 = replaceRegexWithNewline(paramString.replaceAll("\\n[\\s]+", "\n").trim(), "\r[\\s]+");
    String str3 = null;
    if (str2 != null)
      str3 = str2.replaceAll("(?m)^[ 　\t]+", "").replaceAll("(?m)^", "　　");
    String str4 = str3;
    if (str4 != null)
      str4 = str4.replaceAll("&nbsp", "　").replaceAll("&quot", "\"").replaceAll("^　{3,}", "　　").replaceAll("\n　{3,}", "\n　　");
    if ((str4 != null) && (str4.length() != 0) && (str4.charAt(str4.length() - 1) != '\n'))
    {
      StringBuilder localStringBuilder = new StringBuilder();
      localStringBuilder.append(str4).append("\n");
      str4 = localStringBuilder.toString();
    }
    return removeAdText(str4);
  }

  public static String replaceRegexWithNewline(String paramString1, String paramString2)
  {
    if (paramString1 != null)
    {
      paramString1 = paramString1.replaceAll(paramString2, "\n");
      return paramString1;
    }
    return null;
  }

  public static String normalizeNewlines(String paramString)
  {
    if (paramString != null)
    {
      paramString = paramString.replaceAll("\\n[\\s]+", "\n").trim();
      return paramString;
    }
    return null;
  }

  public static String stripParagraphTags(String paramString)
  {
    if (paramString != null)
    {
      String str1 = paramString.replaceAll("<p>", "");
      String str2 = "</p>";
      String str3 = "\n";
      paramString = str1.replaceAll(str2, str3);
      return paramString;
    }
    return null;
  }

  public static String htmlToText(String paramString)
  {
    // Only text containing "</" is treated as HTML; newlines become <br> first because
    // Html.fromHtml treats a bare newline as ordinary whitespace.
    if ((paramString != null) && (paramString.contains("</")))
      return Html.fromHtml(paramString.replace("\n", "<br>")).toString();
    return paramString;
  }

  private static String removeAdText(String paramString)
  {
    String str1 = paramString;
    FilterOfAdText localFilterOfAdText;
    int j;
    try
    {
      localFilterOfAdText = UmengEvents.loadAdFilter();
      // Without a filter there is nothing to remove.
      if (localFilterOfAdText == null)
        return str1;
      j = localFilterOfAdText.getReg().size();
    }
    catch (Exception localException1)
    {
      localException1.printStackTrace();
      return str1;
    }
    // If any filter throws, the text keeps the removals made so far and is returned as is.
    try
    {
      int i = 0;
      while (i < j)
      {
        String str3 = ((FilterOfAdText.FilterTextRegualer)localFilterOfAdText.getReg().get(i)).start;
        String str6 = ((FilterOfAdText.FilterTextRegualer)localFilterOfAdText.getReg().get(i)).end;
        // start and end are used as regex fragments. Because neither "." nor \S matches a line
        // break, each match stays within one line, and the greedy (.)* removes from the first
        // start to the last end on that line.
        str1 = str1.replaceAll(str3 + MATCH_PATTERN + str6, "");
        i += 1;
      }
      int k = 0;
      int m = localFilterOfAdText.getStr().size();
      while (k < m)
      {
        str1 = str1.replace((CharSequence)localFilterOfAdText.getStr().get(k), "");
        k += 1;
      }
      return str1;
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    return str1;
  }
}
