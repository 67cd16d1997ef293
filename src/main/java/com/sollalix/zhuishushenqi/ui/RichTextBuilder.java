/*
 * Turns markup text into a SpannableString with links, images and book entries; all of the work
 * happens in the constructor through init. Blocks written as {{...}} with comma-separated
 * key:value parts describe books (type:book) and images (type:image), and titles inside 《》 become
 * LinkSpans. Books show either as rendered card images over their block or, with cards off, as
 * <<title>> text carrying a BookInfoIntentSpan. Images get a placeholder at once and load
 * asynchronously; ImageLoadListener stores each bitmap and notifies the RichTextListener, after
 * which applyImageSpans can apply the real bitmaps.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.handmark2.pulltorefresh.library.internal.e;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.bookhelpspan.BookInfoImageSpan;
import com.sollalix.zhuishushenqi.bookhelpspan.BookInfoIntentSpan;
import com.sollalix.zhuishushenqi.bookhelpspan.LinkSpan;
import com.sollalix.zhuishushenqi.model.BookDetailRange;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichTextBuilder
{
  /**
   * Image blocks found in the final text, each holding its offsets, raw block, decoded URL and,
   * once loaded, its bitmap.
   */
  public ArrayList<ImageRange> imageRanges;
  /**
   * Package-visible so ImageLoadListener can notify it. Loading starts inside the constructor, so
   * this stays null until setListener is called afterwards, and ImageLoadListener calls it without
   * a null check.
   */
  RichTextListener listener;
  protected Context context;
  /**
   * Parsed from the constructor's original text; applyBookSpans rewrites their from/to offsets
   * when titles replace the blocks.
   */
  private ArrayList<BookDetailRange> bookRanges;
  /**
   * Replaced by buildTitleText's result when cards are off and books exist, so offsets taken
   * before and after that point refer to different strings.
   */
  protected SpannableString text;
  private List<TitleRange> titleRanges;
  /**
   * true draws books as cards over the original blocks; false rewrites the blocks to <<title>>.
   */
  private boolean showBookCards;
  /**
   * sourceId and sourceName only go into the book spans; the three-argument constructor leaves
   * them null.
   */
  private String sourceId;
  private String sourceName;

  public RichTextBuilder(Context paramContext, String paramString, boolean paramBoolean)
  {
    this.context = paramContext;
    this.text = new SpannableString(paramString);
    this.showBookCards = paramBoolean;
    init();
  }

  public RichTextBuilder(Context paramContext, String paramString1, boolean paramBoolean, String paramString2, String paramString3)
  {
    this.context = paramContext;
    this.text = new SpannableString(paramString1);
    this.showBookCards = paramBoolean;
    this.sourceId = paramString2;
    this.sourceName = paramString3;
    init();
  }

  /**
   * end is the index of the closing 》, so end + 1 makes the LinkSpan cover both brackets. Flag 18
   * is Spanned.SPAN_INCLUSIVE_INCLUSIVE, and every span in this class uses it.
   */
  private void applyTitleSpans(List<TitleRange> paramList)
  {
    Iterator localIterator = paramList.iterator();
    while (localIterator.hasNext())
    {
      TitleRange localTitleRange = (TitleRange)localIterator.next();
      this.text.setSpan(new LinkSpan(this.context, localTitleRange), localTitleRange.getStart(), 1 + localTitleRange.getEnd(), 18);
    }
  }

  /**
   * Inflates one answer_detail_bookview card per book and fills it with the book's data. The
   * rendered bitmap is set as a BookInfoImageSpan over the block's original from..to range; those
   * offsets still hold because the text is not rewritten when cards are shown.
   */
  private void applyBookCards(ArrayList<BookDetailRange> paramArrayList)
  {
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      BookDetailRange localBookDetailRange = (BookDetailRange)localIterator.next();
      View localView = View.inflate(this.context, R.layout.answer_detail_bookview, null);
      CoverView localCoverView = (CoverView)localView.findViewById(R.id.cover);
      TextView localTextView1 = (TextView)localView.findViewById(R.id.title);
      TextView localTextView2 = (TextView)localView.findViewById(R.id.author);
      TextView localTextView3 = (TextView)localView.findViewById(R.id.followcount);
      TextView localTextView4 = (TextView)localView.findViewById(R.id.book_count);
      TextView localTextView5 = (TextView)localView.findViewById(R.id.remain);
      localCoverView.setImageUrl(ApiService.IMAGE_HOST + localBookDetailRange.getCover() + "-coverxxl", R.drawable.cover_default);
      localTextView1.setText(localBookDetailRange.getBookTitle());
      localTextView2.setText(localBookDetailRange.getAuthor());
      localTextView3.setText(String.format("%s", new Object[] { e.g(localBookDetailRange.getLatelyFollower()) }));
      localTextView4.setText(String.format("%s", new Object[] { e.f(localBookDetailRange.getWordCount()) }));
      localTextView5.setText(localBookDetailRange.getRetentionRatio() + "");
      // render the card view into a bitmap that is shown as an image span
      Bitmap localBitmap = e.a(localView, e.h(this.context)[0] * 9 / 10, e.a(this.context, 130.0F));
      SpannableString localSpannableString = this.text;
      BookInfoImageSpan localBookInfoImageSpan = new BookInfoImageSpan(this.context, localBitmap, localBookDetailRange, this.sourceId, this.sourceName);
      localSpannableString.setSpan(localBookInfoImageSpan, localBookDetailRange.getFrom(), localBookDetailRange.getTo(), 18);
    }
  }

  /**
   * Collects each {{...}} block holding both type:book and title:. Each occurrence of that block
   * is replaced by <<value>>, where value is the text between the first and second colon of the
   * title part, e.g. {{type:book,title:Dune,id:7}} becomes <<Dune>>.
   */
  private SpannableString buildTitleText()
  {
    String str1 = this.text.toString();
    Matcher localMatcher = Pattern.compile("\\{\\{.+?\\}\\}").matcher(str1);
    ArrayList localArrayList = new ArrayList();
    // The lazy .+? stops at the first }}, and . does not match line breaks, so a block must fit on
    // one line.
    while (localMatcher.find())
    {
      String str2 = str1.substring(localMatcher.start(0), localMatcher.end(0));
      if ((str2.contains("type:book")) && (str2.contains("title:")))
        localArrayList.add(str2);
    }
    Iterator localIterator = localArrayList.iterator();
    while (localIterator.hasNext())
    {
      String str3 = (String)localIterator.next();
      String[] arrayOfString = str3.split(",");
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
        String str4 = arrayOfString[j];
        if (str4.contains("title"))
          str1 = str1.replace(str3, "<<" + str4.split(":")[1] + ">>");
      }
    }
    return new SpannableString(str1);
  }

  /**
   * Re-locates books in the rewritten text. The n-th <<...>> match goes to the n-th parsed range,
   * so the two must agree in count and order, and any << >> pair in the text counts. With more
   * matches than ranges, get throws, the catch logs it, and no book span is set.
   */
  private void applyBookSpans(ArrayList<BookDetailRange> paramArrayList)
  {
    try
    {
      int i = 0;
      Matcher localMatcher = Pattern.compile("<<.+?>>").matcher(this.text.toString());
      while (localMatcher.find())
      {
        BookDetailRange localBookDetailRange1 = (BookDetailRange)paramArrayList.get(i);
        // The matcher end is exclusive, so the span covers both << and >>.
        localBookDetailRange1.setFrom(localMatcher.start(0));
        localBookDetailRange1.setTo(localMatcher.end(0));
        i++;
      }
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        BookDetailRange localBookDetailRange2 = (BookDetailRange)localIterator.next();
        SpannableString localSpannableString = this.text;
        BookInfoIntentSpan localBookInfoIntentSpan = new BookInfoIntentSpan(this.context, localBookDetailRange2, this.sourceId, this.sourceName);
        localSpannableString.setSpan(localBookInfoIntentSpan, localBookDetailRange2.getFrom(), localBookDetailRange2.getTo(), 18);
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Builds one BookDetailRange per {{...}} block that contains type:book and id:, recording the
   * block's start and exclusive end.
   */
  private ArrayList<BookDetailRange> parseBookRanges()
  {
    ArrayList localArrayList = new ArrayList();
    String str1 = this.text.toString();
    Matcher localMatcher = Pattern.compile("\\{\\{.+?\\}\\}").matcher(str1);
    while (localMatcher.find())
    {
      String str2 = str1.substring(localMatcher.start(0), localMatcher.end(0));
      if ((str2.contains("type:book")) && (str2.contains("id:")))
      {
        BookDetailRange localBookDetailRange = new BookDetailRange();
        localBookDetailRange.setFrom(localMatcher.start(0));
        localBookDetailRange.setTo(localMatcher.end(0));
        String[] arrayOfString = str2.split(",");
        int i = arrayOfString.length;
        for (int j = 0; j < i; j++)
        {
          String str3 = arrayOfString[j];
          // The checks run in this order, and the first hit decides a part. A value is the text
          // between the first and second colon, except cover, which keeps everything after the
          // first colon. Integer.parseInt's NumberFormatException is not caught, so it escapes the
          // constructor. retentionRatio drops its last two characters first: retentionRatio:45.5}}
          // gives 45.5.
          if (str3.contains("id:"))
            localBookDetailRange.setBookId(str3.split(":")[1]);
          else if (str3.contains("title:"))
            localBookDetailRange.setBookTitle(str3.split(":")[1]);
          else if (str3.contains("author"))
            localBookDetailRange.setAuthor(str3.split(":")[1]);
          else if (str3.contains("cover:"))
            localBookDetailRange.setCover(str3.substring(1 + str3.indexOf(":"), str3.length()));
          else if (str3.contains("latelyFollower:"))
            localBookDetailRange.setLatelyFollower(Integer.parseInt(str3.split(":")[1]));
          else if (str3.contains("wordCount:"))
            localBookDetailRange.setWordCount(Integer.parseInt(str3.split(":")[1]));
          else if (str3.contains("retentionRatio:"))
            localBookDetailRange.setRetentionRatio(Double.parseDouble(str3.split(":")[1].substring(0, -2 + str3.split(":")[1].length())));
        }
        localArrayList.add(localBookDetailRange);
      }
    }
    return localArrayList;
  }

  /**
   * For each range, sets a placeholder ImageSpan from R.drawable.dafalt over the block, then
   * starts an asynchronous load into a NonViewAware target, so no view is needed. Memory and disk
   * caching are off and bitmaps use RGB_565. Every listener receives i, the list size, as its
   * index.
   */
  private void loadImages(ArrayList<ImageRange> paramArrayList)
  {
    int i = paramArrayList.size();
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ImageRange localImageRange = (ImageRange)localIterator.next();
      // show a placeholder until the real image has been loaded
      Bitmap localBitmap = e.a(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.dafalt), this.context);
      this.text.setSpan(new ImageSpan(this.context, localBitmap), localImageRange.getStart(), localImageRange.getEnd(), 18);
      ImageSize localImageSize = new ImageSize(e.h(this.context)[0], e.h(this.context)[1]);
      NonViewAware localNonViewAware = new NonViewAware(localImageSize, ViewScaleType.FIT_INSIDE);
      DisplayImageOptions localDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
      ImageLoader.getInstance().displayImage(localImageRange.getUrl(), localNonViewAware, localDisplayImageOptions, new ImageLoadListener(this, localImageRange, i));
    }
  }

  /**
   * Every {{...}} match gets an ImageRange, but only those holding type:image and url: are kept,
   * with the raw block as content. This runs after buildTitleText, so the offsets belong to the
   * final text.
   */
  private ArrayList<ImageRange> parseImageRanges()
  {
    ArrayList localArrayList = new ArrayList();
    String str1 = this.text.toString();
    Matcher localMatcher = Pattern.compile("\\{\\{.+?\\}\\}").matcher(str1);
    while (localMatcher.find())
    {
      ImageRange localImageRange = new ImageRange();
      localImageRange.setStart(localMatcher.start(0));
      localImageRange.setEnd(localMatcher.end(0));
      String str2 = str1.substring(localImageRange.getStart(), localImageRange.getEnd());
      if ((str2.contains("type:image")) && (str2.contains("url:")))
      {
        localImageRange.setContent(str2);
        localArrayList.add(localImageRange);
      }
    }
    return localArrayList;
  }

  private static void decodeImageUrls(ArrayList<ImageRange> paramArrayList)
  {
    try
    {
      Iterator localIterator = paramArrayList.iterator();
      while (localIterator.hasNext())
      {
        ImageRange localImageRange = (ImageRange)localIterator.next();
        String[] arrayOfString = localImageRange.getContent().split(",");
        for (int i = 0; i < arrayOfString.length; i++)
          if (arrayOfString[i].contains("url:"))
          {
            String str = arrayOfString[i];
            if (str.endsWith("}}"))
              str = str.substring(0, -2 + str.length());
            String[] arrayOfString2 = str.split(":");
            String str2 = ((arrayOfString2 != null) && (arrayOfString2.length < 2)) ? "emptyUrl" : URLDecoder.decode(arrayOfString2[1], "utf-8");
            localImageRange.setUrl(str2);
          }
      }
    }
    catch (Exception localException)
    {
      // A single exception, such as a malformed % escape, ends the whole loop and leaves later
      // ranges with a null url.
      localException.printStackTrace();
    }
  }

  protected void init()
  {
    // book blocks shown as titles are replaced first, so the title and image ranges index the final text
    this.bookRanges = parseBookRanges();
    // With cards on, the text is left as is, so the original bookRanges offsets stay valid for
    // applyBookCards.
    if ((!this.showBookCards) && (this.bookRanges.size() > 0))
      this.text = buildTitleText();
    // collect titles enclosed in 《》 that are shorter than 20 characters
    ArrayList localArrayList = new ArrayList();
    // i holds the index of the open 《, and j is nonzero while a title is open. A second 《 before
    // the close is ignored, and an unclosed 《 produces nothing.
    int i = 0;
    int j = 0;
    int k = 0;
    while (k < this.text.length())
    {
      char c = this.text.charAt(k);
      if (j == 0)
      {
        if (c == '《')
        {
          j = '《';
          i = k;
        }
      }
      else if (c == '》')
      {
        // k - i < 20 allows at most 18 characters between the brackets. In 读《三体》, 《 is at 1 and 》
        // at 4, giving title 三体 with start 1 and end 4. An over-long pair is dropped but still
        // closes the title.
        if (k - i < 20)
          localArrayList.add(new TitleRange(this.text.toString().substring(i + 1, k), i, k));
        j = 0;
        i = 0;
      }
      k++;
    }
    this.titleRanges = localArrayList;
    applyTitleSpans(this.titleRanges);
    this.imageRanges = parseImageRanges();
    decodeImageUrls(this.imageRanges);
    if (this.imageRanges.size() > 0)
      loadImages(this.imageRanges);
    // applyBookCards uses the original offsets; applyBookSpans first re-finds the <<title>>
    // positions.
    if (this.showBookCards)
    {
      if (this.bookRanges.size() > 0)
        applyBookCards(this.bookRanges);
    }
    else if (this.bookRanges.size() > 0)
    {
      applyBookSpans(this.bookRanges);
    }
  }

  public final void setListener(RichTextListener paramRichTextListener)
  {
    this.listener = paramRichTextListener;
  }

  /**
   * Adds a new ImageSpan from each range's stored bitmap over the same start..end as its
   * placeholder; the placeholder is not removed here. ImageLoadListener sets each bitmap just
   * before it calls onItemLoaded.
   */
  public final void applyImageSpans(ArrayList<ImageRange> paramArrayList)
  {
    Iterator localIterator = paramArrayList.iterator();
    while (localIterator.hasNext())
    {
      ImageRange localImageRange = (ImageRange)localIterator.next();
      Bitmap localBitmap = e.a(localImageRange.getBitmap(), this.context);
      this.text.setSpan(new ImageSpan(this.context, localBitmap), localImageRange.getStart(), localImageRange.getEnd(), 18);
    }
  }

  /**
   * Returns the live SpannableString, which later applyImageSpans calls keep changing.
   */
  public final SpannableString getText()
  {
    return this.text;
  }

  /**
   * One image block: start and exclusive end in the final text, raw content, decoded url and,
   * after loading or failing, a bitmap.
   */
  public final class ImageRange
  {
    private int start;
    private int end;
    private Bitmap bitmap;
    private String content;
    private String url;

    ImageRange()
    {
    }

    public final int getStart()
    {
      return this.start;
    }

    public final void setStart(int paramInt)
    {
      this.start = paramInt;
    }

    public final void setBitmap(Bitmap paramBitmap)
    {
      this.bitmap = paramBitmap;
    }

    public final void setContent(String paramString)
    {
      this.content = paramString;
    }

    public final int getEnd()
    {
      return this.end;
    }

    public final void setEnd(int paramInt)
    {
      this.end = paramInt;
    }

    public final void setUrl(String paramString)
    {
      this.url = paramString;
    }

    public final String getContent()
    {
      return this.content;
    }

    public final String getUrl()
    {
      return this.url;
    }

    public final Bitmap getBitmap()
    {
      return this.bitmap;
    }
  }

  /**
   * A 《》 title: start is the index of 《 and end the index of 》, both inclusive.
   */
  public final class TitleRange
  {
    private int start;
    private int end;
    private String title;

    TitleRange(String paramString, int paramInt1, int paramInt2)
    {
      this.title = paramString;
      this.start = paramInt1;
      this.end = paramInt2;
    }

    public final int getStart()
    {
      return this.start;
    }

    public final int getEnd()
    {
      return this.end;
    }

    public final String getTitle()
    {
      return this.title;
    }
  }

  /**
   * ImageLoadListener calls onItemLoaded once per finished or failed load.
   */
  public static abstract interface RichTextListener
  {
    public abstract void onItemLoaded(int paramInt);
  }
}
