/*
 * Search result list that mixes book rows with one feedback row. getItemViewType returns type 2
 * for position 9 when a user is logged in and feedback is not done, and getView builds either a
 * book row or the feedback row, each with its own holder kept in the view tag. The feedback row's
 * button goes through UploadClickListener, which either opens the upload dialog or dismisses the
 * row. The dialog's submit goes through SearchSubmitListener to submitFeedback, which calls the
 * API with SearchUploadCallback. The shared uploadDone flag, set by markUploadDone, removes the
 * feedback row.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.HighLight;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.List;

public final class SearchResultAdapter2 extends BaseAdapter
{
  /**
   * Once true, position 9 goes back to being a normal book row.
   */
  boolean uploadDone;
  /**
   * Read by UploadClickListener to choose between opening the upload dialog and dismissing the
   * feedback row.
   */
  boolean canUpload;
  Activity activity;
  private LayoutInflater inflater;
  private List<BookSummary> books;
  /**
   * Sent as the first argument of every feedbackSearchResult request.
   */
  String bookId;

  public SearchResultAdapter2(Activity paramActivity, List<BookSummary> paramList, String paramString)
  {
    this.activity = paramActivity;
    this.inflater = LayoutInflater.from(this.activity);
    this.books = paramList;
    this.bookId = paramString;
  }

  /**
   * Runs the same check on the title and then on the author, showing a toast and returning at the
   * first one that fails. Otherwise it hides the keyboard using the given field's window token,
   * sends the feedback with the account token and records an analytics event. Exceptions are
   * caught and printed.
   */
  static void submitFeedback(SearchResultAdapter2 paramAdapter, EditText paramEditText, AlertDialog paramAlertDialog, String paramString1, String paramString2, String paramString3)
  {
    try
    {
      if (com.handmark2.pulltorefresh.library.internal.e.r(paramString1))
      {
        AppManager.showToast(paramAdapter.activity, "请输入书籍名称");
        return;
      }
      if (com.handmark2.pulltorefresh.library.internal.e.r(paramString2))
      {
        AppManager.showToast(paramAdapter.activity, "请输入作者名称");
        return;
      }
      InputMethodManager localInputMethodManager = (InputMethodManager)paramAdapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      if (localInputMethodManager != null)
        localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 0);
      SearchUploadCallback localSearchUploadCallback = new SearchUploadCallback(paramAdapter, paramAlertDialog);
      ApiClient.getInstance();
      // The dialog is not dismissed here; it is passed to SearchUploadCallback along with the
      // request.
      ApiClient.getApi().feedbackSearchResult(paramAdapter.bookId, paramString1, paramString2, paramString3, AppUtil.getAccount().getToken(), localSearchUploadCallback);
      UmengEvents.recordNewSearchClick(paramAdapter.activity, "搜索结果反馈提交数");
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Inflates the upload dialog, shows it, then wires the submit button to SearchSubmitListener
   * with the three input fields and the dialog.
   */
  static void showUploadDialog(SearchResultAdapter2 paramAdapter)
  {
    View localView = LayoutInflater.from(paramAdapter.activity).inflate(R.layout.search_upload_dlg_layout, null);
    AlertDialog localAlertDialog = new AlertDialog.Builder(paramAdapter.activity).setView(localView).create();
    // Setting the view again with zero spacing removes the default inset around the custom layout.
    localAlertDialog.setView(localView, 0, 0, 0, 0);
    localAlertDialog.show();
    EditText localEditText1 = (EditText)localView.findViewById(R.id.upload_bookname);
    EditText localEditText2 = (EditText)localView.findViewById(R.id.upload_author);
    EditText localEditText3 = (EditText)localView.findViewById(R.id.upload_opinion);
    TextView localTextView = (TextView)localView.findViewById(R.id.upload_btn);
    localTextView.setOnClickListener(new SearchSubmitListener(paramAdapter, localEditText1, localEditText2, localEditText3, localAlertDialog));
  }

  /**
   * Sets uploadDone to true whatever the flag argument is, and always returns true. After this,
   * getItemViewType no longer returns 2, so the next redraw drops the feedback row.
   */
  static boolean markUploadDone(SearchResultAdapter2 paramAdapter, boolean paramBoolean)
  {
    paramAdapter.uploadDone = true;
    return true;
  }

  /**
   * Returns null instead of reading the list when books is null or the position is at or past the
   * end.
   */
  public final BookSummary getBook(int paramInt)
  {
    if ((this.books != null) && (paramInt < this.books.size()))
      return this.books.get(paramInt);
    return null;
  }

  /**
   * Only replaces the list; the view is not refreshed here.
   */
  public final void setBooks(List<BookSummary> paramList)
  {
    this.books = paramList;
  }

  @Override
  public final int getCount()
  {
    return this.books.size();
  }

  @Override
  public final Object getItem(int paramInt)
  {
    // getItem always returns null, so row data is reached through getBook instead.
    return null;
  }

  @Override
  public final long getItemId(int paramInt)
  {
    return 0L;
  }

  // type 2 is the feedback row shown at position 9 for logged-in users until feedback is done
  @Override
  public final int getItemViewType(int paramInt)
  {
    if ((AppUtil.isLoggedIn()) && (!this.uploadDone) && (paramInt == 9))
      return 2;
    return 1;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    try
    {
      if (getItemViewType(paramInt) == 1)
      {
        BookViewHolder localBookViewHolder;
        // The tag's type is checked because a recycled view may have been the feedback row. Only a
        // BookViewHolder tag is reused.
        if ((paramView != null) && ((paramView.getTag() instanceof BookViewHolder)))
        {
          localBookViewHolder = (BookViewHolder)paramView.getTag();
        }
        else
        {
          localBookViewHolder = new BookViewHolder();
          paramView = this.inflater.inflate(R.layout.list_item_search_result, paramViewGroup, false);
          localBookViewHolder.cover = ((CoverView)paramView.findViewById(R.id.iv_cover));
          localBookViewHolder.title = ((TextView)paramView.findViewById(R.id.tv_title));
          localBookViewHolder.shortIntro = ((TextView)paramView.findViewById(R.id.tv_short_intro));
          localBookViewHolder.promLabel = ((TextView)paramView.findViewById(R.id.prom_label));
          localBookViewHolder.intro = ((TextView)paramView.findViewById(R.id.tv_intro));
          localBookViewHolder.otherName = ((TextView)paramView.findViewById(R.id.other_name));
          localBookViewHolder.monthTag = ((TextView)paramView.findViewById(R.id.month_tag));
          paramView.setTag(localBookViewHolder);
        }
        BookSummary localBookSummary = this.books.get(paramInt);
        if (localBookSummary != null)
        {
          localBookViewHolder.cover.setImageUrl(localBookSummary.getFullCover(), R.drawable.cover_default);
          localBookViewHolder.title.setText(localBookSummary.getTitle());
          // Builds coloured HTML: the follower count in red followed by 人气, then the retention
          // ratio with one decimal and a percent sign followed by 读者留存. For example, a ratio of
          // 45.27 becomes 45.3%.
          String str = "<font color='#DA3D3F'>" + localBookSummary.getLatelyFollower() + "</font><font color= '#b2b2b2'>人气  </font><font color='#DA3D3F'>  " + String.format("%.1f%%", new Object[] { Float.valueOf(localBookSummary.getRetentionRatio()) }) + "</font><font color= '#b2b2b2'>读者留存</font>";
          localBookViewHolder.shortIntro.setText(Html.fromHtml(str));
          // 8 and 0 are View.GONE and View.VISIBLE. The promotion label shows only when there is a
          // promotion link, and the monthly tag only when monthly reading is allowed.
          localBookViewHolder.promLabel.setVisibility(TextUtils.isEmpty(localBookSummary.getPromLink()) ? 8 : 0);
          localBookViewHolder.intro.setText(localBookSummary.getShortIntro());
          localBookViewHolder.monthTag.setVisibility(localBookSummary.isAllowMonthly() ? 0 : 8);
          try
          {
            // Title keywords replace the plain title with a highlighted one. The aliases line
            // shows only when alias keywords exist. An exception in this block keeps the plain
            // title and returns the row.
            HighLight localHighLight = localBookSummary.getHighlight();
            String[] arrayOfString1 = localHighLight.getTitle();
            String[] arrayOfString2 = localHighLight.getAliases();
            if ((arrayOfString1 != null) && (arrayOfString1.length > 0))
            {
              SpannableString localSpannableString = AppUtil.highlightKeywords(localBookSummary.getTitle(), arrayOfString1);
              localBookViewHolder.title.setText(localSpannableString);
            }
            if ((arrayOfString2 != null) && (arrayOfString2.length > 0))
            {
              localBookViewHolder.otherName.setVisibility(View.VISIBLE);
              SpannableString localSpannableString = AppUtil.highlightKeywords(localBookSummary.getAliases(), arrayOfString2);
              localBookViewHolder.otherName.setText(localSpannableString);
              return paramView;
            }
            localBookViewHolder.otherName.setVisibility(View.GONE);
            return paramView;
          }
          catch (Exception localException1)
          {
            localException1.printStackTrace();
            return paramView;
          }
        }
        return paramView;
      }
      UploadViewHolder localUploadViewHolder;
      // Uses the same tag check as book rows, so a recycled book row is never treated as the
      // feedback row.
      if ((paramView != null) && ((paramView.getTag() instanceof UploadViewHolder)))
      {
        localUploadViewHolder = (UploadViewHolder)paramView.getTag();
      }
      else
      {
        localUploadViewHolder = new UploadViewHolder();
        paramView = this.inflater.inflate(R.layout.search_upload_in_list_layout, paramViewGroup, false);
        localUploadViewHolder.contentGroup = ((RadioGroup)paramView.findViewById(R.id.content_group));
        paramView.findViewById(R.id.not_search_rb);
        paramView.findViewById(R.id.look_rb);
        localUploadViewHolder.uploadButton = ((Button)paramView.findViewById(R.id.upload_btn));
        paramView.setTag(localUploadViewHolder);
      }
      // Listeners are attached on every bind and replace earlier ones, so they always act on this
      // adapter.
      localUploadViewHolder.contentGroup.setOnCheckedChangeListener(new UploadOptionCheckedListener(this));
      localUploadViewHolder.uploadButton.setOnClickListener(new UploadClickListener(this));
      return paramView;
    }
    catch (Exception localException2)
    {
      localException2.printStackTrace();
    }
    return paramView;
  }

  /**
   * Caches the book row views so that recycled rows skip the lookups.
   */
  final class BookViewHolder
  {
    CoverView cover;
    TextView title;
    TextView shortIntro;
    TextView promLabel;
    TextView intro;
    TextView otherName;
    TextView monthTag;

    BookViewHolder()
    {
    }
  }

  final class UploadViewHolder
  {
    RadioGroup contentGroup;
    Button uploadButton;

    UploadViewHolder()
    {
    }
  }
}
