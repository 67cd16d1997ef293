/*
 * Turns inline link markup in the text into clickable spans. init collects each pattern match as a
 * LinkRange holding a parsed InsideLink and its offsets. applyTitleSpans then moves each range
 * onto where its label will sit and rebuilds the text from a replaceAll over the string.
 * applySpans attaches an InsideLinkSpan over each moved range. The parent init runs last, after
 * the text field already holds the rewritten, spanned text.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.text.SpannableString;

import com.sollalix.zhuishushenqi.bookhelpspan.InsideLinkSpan;
import com.sollalix.zhuishushenqi.model.InsideLink;
import com.sollalix.zhuishushenqi.model.InsideLinkFactory;
import com.sollalix.zhuishushenqi.util.link.LinkSpanHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InsideLinkParser extends RichTextBuilder
{
  private LinkSpanHelper linkHelper;

  public InsideLinkParser(Context paramContext, String paramString, boolean paramBoolean)
  {
    super(paramContext, paramString, paramBoolean);
  }

  private void applyTitleSpans(List<LinkRange> paramList)
  {
    int i = 0;
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      InsideLinkParser.LinkRange localLinkRange = (InsideLinkParser.LinkRange)localIterator.next();
      // characters removed by replacing the link markup with its label shift the following ranges
      int j = localLinkRange.getEnd() - localLinkRange.getStart() - localLinkRange.getLink().getLabel().length();
      // j is taken from the unshifted start and end, so it must be computed before either setter
      // runs. Example: links at [5,20) with label length 4 and [30,44) with label length 3: the
      // first gets j=11, start 5, i=11, end 9; the second gets start 19, j=11, i=22, end 22, so
      // each range spans exactly its label.
      localLinkRange.setStart(localLinkRange.getStart() - i);
      i += j;
      localLinkRange.setEnd(localLinkRange.getEnd() - i);
    }
    String str = this.text.toString().replaceAll("", "");
    this.text = new SpannableString(str);
  }

  private void applySpans(List<LinkRange> paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      InsideLinkParser.LinkRange localLinkRange = (InsideLinkParser.LinkRange)localIterator.next();
      int i = localLinkRange.getStart();
      int j = localLinkRange.getEnd();
      // Flag 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the span's start joins it,
      // text inserted at its end does not.
      this.text.setSpan(new InsideLinkSpan(this.context, localLinkRange.getLink()), i, j, 17);
    }
  }

  /**
   * Ranges are collected in match order, which the running shift in applyTitleSpans depends on; a
   * match shorter than 4 characters, or one the inner pattern cannot match, aborts with
   * IllegalArgumentException.
   */
  protected final void init()
  {
    this.linkHelper = new LinkSpanHelper();
    ArrayList localArrayList = new ArrayList();
    String str = this.text.toString();
    Matcher localMatcher1 = Pattern.compile("").matcher(str);
    while (localMatcher1.find())
    {
      LinkRange localLinkRange = new LinkRange();
      String s = localMatcher1.group(0);
      if ((s == null) || (s.length() < 4))
        throw new IllegalArgumentException(s + " must have length above 4");
      Matcher localMatcher2 = Pattern.compile("").matcher(s);
      if (!localMatcher2.find())
        throw new IllegalArgumentException(s + " is in wrong format");
      InsideLink localInsideLink = InsideLinkFactory.create(localMatcher2.group(1), localMatcher2.group(2), localMatcher2.group(3));
      localLinkRange.setLink(localInsideLink);
      localLinkRange.setStart(localMatcher1.start(0));
      localLinkRange.setEnd(localMatcher1.end(0));
      localArrayList.add(localLinkRange);
    }
    // applyTitleSpans runs even with no matches, so the text is still replaced by a new
    // SpannableString; applySpans must follow it, because spans set on the old object would be
    // dropped with it.
    applyTitleSpans(localArrayList);
    if (localArrayList.size() > 0)
      applySpans(localArrayList);
    super.init();
  }

  /**
   * Mutable offset record for one link: start and end hold match offsets in the original text
   * until applyTitleSpans rewrites them to label offsets.
   */
  final class LinkRange
  {
    private InsideLink link;
    private int start;
    private int end;

    private LinkRange()
    {
    }

    public final InsideLink getLink()
    {
      return this.link;
    }

    public final void setStart(int paramInt)
    {
      this.start = paramInt;
    }

    public final void setLink(InsideLink paramInsideLink)
    {
      this.link = paramInsideLink;
    }

    public final int getStart()
    {
      return this.start;
    }

    public final void setEnd(int paramInt)
    {
      this.end = paramInt;
    }

    public final int getEnd()
    {
      return this.end;
    }
  }
}
