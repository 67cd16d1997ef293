/*
 * Shows the page reached after a book's last page: a pager of related books, a status line about
 * further chapters, and an overflow menu with back-to-shelf and share actions. onCreate reads the
 * book id and sizes the pager, then asks BookInfoFetcher for the book info and ReaderDataLoader
 * for related books; their callbacks fill the status line and the pager adapter. showMenuPopup
 * builds the overflow popup once and reuses it, and shareBook gathers the title and cover for
 * ShareHelper. The activity registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.model.BookInfo;
import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.reader.ReaderDataLoader;
import com.sollalix.zhuishushenqi.util.BookCommendAdapter;
import com.sollalix.zhuishushenqi.util.BookInfoFetcher;
import com.sollalix.zhuishushenqi.util.ShareHelper;
import com.sollalix.zhuishushenqi.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class ReaderSlideEndPageActivity extends BaseActivity
  implements View.OnClickListener, ReaderDataLoader.ReaderDataListener, BookInfoFetcher.BookInfoListener
{
  CustomViewPager bookViewPager;
  BookCommendAdapter commendAdapter;
  String bookId;
  Activity selfActivity;
  PopupWindow menuPopup;
  private BookInfo bookInfo;

  /**
   * Stores the book id under the "book_id" extra, which onCreate reads back.
   */
  public static Intent createIntent(Context paramContext, String paramString)
  {
    IntentBuilder localIntentBuilder = new IntentBuilder();
    return localIntentBuilder.setClass(paramContext, ReaderSlideEndPageActivity.class).putExtra("book_id", paramString).build();
  }

  // Returns the pager child whose horizontal screen bounds and the pager's vertical bounds contain the touch point.
  static View findChildUnderTouch(ReaderSlideEndPageActivity activity, MotionEvent event)
  {
    // The touch x is compared with each child's left edge on screen plus its width, and y with the
    // pager's top and bottom inside its parent. Bounds are exclusive, the first matching child is
    // returned, and null means the touch hit no page.
    int childCount = activity.bookViewPager.getChildCount();
    int[] location = new int[2];
    for (int i = 0; i < childCount; i++) {
      View childAt = activity.bookViewPager.getChildAt(i);
      childAt.getLocationOnScreen(location);
      int left = location[0];
      int top = activity.bookViewPager.getTop();
      int right = location[0] + childAt.getWidth();
      int bottom = activity.bookViewPager.getBottom();
      float x = event.getX();
      float y = event.getY();
      if (x > left && x < right && y > top && y < bottom) {
        return childAt;
      }
    }
    return null;
  }

  static void shareBook(ReaderSlideEndPageActivity activity, int shareType)
  {
    String title = "";
    String cover = "";
    // The local read record takes priority; the SDK's current book is used only when its id equals
    // bookId, and otherwise the title and cover stay empty.
    BookReadRecord record = BookReadRecord.get(activity.bookId);
    if (record != null) {
      title = record.getTitle();
      cover = record.getFullCover();
    } else {
      BookInfo sdkBookInfo = ZSReaderSDK.get().getBookInfo();
      if (sdkBookInfo != null && sdkBookInfo.getId() != null && sdkBookInfo.getId().equals(activity.bookId)) {
        title = sdkBookInfo.getTitle();
        cover = sdkBookInfo.getFullCover();
      }
    }
    // The share link is the root URL plus /books/ and the book id, tagged with shareFrom=app;
    // EndPageShareCallback receives the same share type.
    ShareHelper.share(activity, title,
        "\u8fd9\u672c\u4e66\u5199\u7684\u5f88\u597d\uff0c\u4f60\u600e\u4e48\u770b\uff1f",
        com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + "/books/" + activity.bookId + "?shareFrom=app", cover, shareType, new EndPageShareCallback(activity, shareType));
  }

  static void showMenuPopup(ReaderSlideEndPageActivity activity)
  {
    // The popup and its listeners are created on the first call only; later calls just show it
    // again.
    if (activity.menuPopup == null) {
      View popupView = activity.getLayoutInflater().inflate(R.layout.end_page_popupwindow, null);
      // -2 is WRAP_CONTENT for both sizes; the final true makes the popup focusable.
      activity.menuPopup = new PopupWindow(popupView, -2, -2, true);
      activity.menuPopup.setTouchable(true);
      activity.menuPopup.setOutsideTouchable(true);
      // A background drawable is set so that touches outside the popup can dismiss it.
      activity.menuPopup.setBackgroundDrawable(new ColorDrawable(0));
      activity.menuPopup.setOnDismissListener(new EndPagePopupDismissListener(activity));
      popupView.findViewById(R.id.back_toshelf_tv).setOnClickListener(new EndPageBackToShelfListener(activity));
      // The share entry is hidden when the SDK disables sharing, but its click listener is still
      // attached.
      if (!ZSReaderSDK.get().isSupportShare()) {
        popupView.findViewById(R.id.book_share_tv).setVisibility(View.GONE);
      }
      popupView.findViewById(R.id.book_share_tv).setOnClickListener(new EndPageShareClickListener(activity));
    }
    // The popup drops down below the action bar's right icon.
    View anchor = activity.getAbCustomView().findViewById(R.id.actionbar_custom_right_icon);
    activity.menuPopup.setAnimationStyle(R.style.home_menu_anim);
    activity.menuPopup.showAsDropDown(anchor);
    // Dim the window behind the popup
    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
    attributes.alpha = 0.3F;
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    activity.getWindow().setAttributes(attributes);
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_reader_slide_end_page);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    BusProvider.getInstance().register(this);
    this.selfActivity = this;

    this.bookId = getIntent().getStringExtra("book_id");
    BookInfoFetcher.getInstance().setListener(this);

    this.bookViewPager = ((CustomViewPager)findViewById(R.id.viewPager));
    // Each side margin is a sixth of the screen width: for a 1080 px width, 1080 / 3 = 360, halved
    // to 180 px left and right, which leaves 720 px for the pager; the max height is half the
    // screen height.
    int i = getResources().getDisplayMetrics().widthPixels / 3;
    int j = getResources().getDisplayMetrics().heightPixels;
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)this.bookViewPager.getLayoutParams();
    i /= 2; localLayoutParams.rightMargin = (localLayoutParams.leftMargin = i);
    this.bookViewPager.setMaxHeight(j / 2);
    this.bookViewPager.setLayoutParams(localLayoutParams);
    // Three pages on each side stay attached, with pages 25 px apart.
    this.bookViewPager.setOffscreenPageLimit(3);
    this.bookViewPager.setPageMargin(25);

    ((ViewGroup)this.bookViewPager.getParent()).setOnTouchListener(new ReaderSlideTouchListener(this));
    findViewById(R.id.find_more_tv).setOnClickListener(this);

    initActionBar2("", "", R.drawable.ic_action_overflow_red, new SlideEndCallback(this));
    // Loading starts only with a book id; without one, the pager stays empty and the status line
    // is unchanged.
    if (this.bookId != null) {
      BookInfoFetcher.getInstance().fetchBookInfo(this.bookId);
      new ReaderDataLoader(this, this).load(this.bookId);
    }
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // A popup that is still open is dismissed so its window does not outlive the activity.
    if (this.menuPopup != null) {
      this.menuPopup.dismiss();
      this.menuPopup = null;
    }
    BusProvider.getInstance().unregister(this);
  }

  @Override
  public final void onBookInfoLoaded(BookInfo paramBookInfo)
  {
    this.bookInfo = paramBookInfo;
    // Only a non-serial book with a non-null updated value switches the status line to the
    // end-of-book text and hides the update icon.
    if ((this.bookInfo != null) && (this.bookInfo.getUpdated() != null) && (!this.bookInfo.getIsSerial()))
    {
      findViewById(R.id.chapter_update_iv).setVisibility(View.GONE);
      ((TextView)findViewById(R.id.chapter_update_tv)).setText(getResources().getString(R.string.end_chapter_end));
    }
  }

  @Override
  public final void onRelateBooksLoaded(RelateBookRoot paramRelateBookRoot, String[] paramArrayOfString)
  {
    try
    {
      // Each summary is converted to a BookRankDetail and a new adapter replaces the pager's; a
      // missing or not-ok response leaves the pager unchanged, and exceptions are printed and
      // swallowed.
      if ((paramRelateBookRoot != null) && (paramRelateBookRoot.isOk()))
      {
        List<BookRankDetail> localArrayList = new ArrayList<>();
        for (BookSummary localBookSummary : paramRelateBookRoot.getBooks()) {
          localArrayList.add(toRankDetail(localBookSummary));
        }
        this.commendAdapter = new BookCommendAdapter(this, localArrayList);
        this.bookViewPager.setAdapter(this.commendAdapter);
      }
    }
    catch (Exception localException) {
      localException.printStackTrace();
    }
  }

  @Override
  public void onClick(View paramView)
  {
    try
    {
      // Only the find-more text is handled; it opens the related-book list for this book.
      if (paramView.getId() == R.id.find_more_tv)
        startActivity(RelateBookListActivity.createIntent(this, null, "你可能感兴趣", this.bookId));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Copies the summary fields one by one, turning the retention ratio into a string; any exception
   * makes it return null, which the caller adds to the list unchanged.
   */
  private static BookRankDetail toRankDetail(BookSummary paramBookSummary) {
    try {
      BookRankDetail localBookRankDetail = new BookRankDetail();
      String str1 = paramBookSummary.getId();
      localBookRankDetail.set_id(str1);
      String str2 = paramBookSummary.getAuthor();
      localBookRankDetail.setAuthor(str2);
      String str3 = paramBookSummary.getCover();
      localBookRankDetail.setCover(str3);
      int i = paramBookSummary.getLatelyFollower();
      localBookRankDetail.setLatelyFollower(i);
      String str4 = String.valueOf(paramBookSummary.getRetentionRatio());
      localBookRankDetail.setRetentionRatio(str4);
      String str5 = paramBookSummary.getShortIntro();
      localBookRankDetail.setShortIntro(str5);
      String str6 = paramBookSummary.getTitle();
      localBookRankDetail.setTitle(str6);
      String str7 = paramBookSummary.getCat();
      localBookRankDetail.setCat(str7);
      return localBookRankDetail;
    } catch (Exception localException) {
      localException.printStackTrace();
    }
    return null;
  }
}
