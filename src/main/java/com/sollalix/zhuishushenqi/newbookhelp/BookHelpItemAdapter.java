/*
 * Binds one question of the book-help list to a row of newbookhelp_item. It shows the title with
 * keyword highlighting, tag chips, either the best answer or an add-answer prompt, and the upvote,
 * follow, read and answer counters. update addresses the views by their index in getChildViewIds
 * and attaches a small listener to each clickable view; each listener holds this adapter. Those
 * listeners read the package-private context, mode and activity fields, so these fields are the
 * state shared by every row's clicks. The nested tasks send follow, unfollow and upvote requests
 * through ApiClient and report the outcome with a toast, and removeItem drops one row.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CancelAttentionEvent;
import com.sollalix.zhuishushenqi.model.AttentionResult;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.model.PriseAnswerResult;
import com.sollalix.zhuishushenqi.model.QuestionDetailBean;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.widget.LinkifyTextView;
import com.sollalix.zhuishushenqi.widget.TagsLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class BookHelpItemAdapter extends BaseViewAdapter
{
  /**
   * Taken from the inflater at construction; the listeners use it to start activities and to
   * record analytics events.
   */
  Context context;
  /**
   * Selects which analytics events the listeners record; their switches handle the values 0 to 3
   * and ignore any other value.
   */
  int mode;
  /**
   * Needed by QuestionItemClickListener, which calls startActivityForResult with request code 101
   * on it, something a plain Context cannot do.
   */
  Activity activity;

  public BookHelpItemAdapter(LayoutInflater paramLayoutInflater, int paramInt, Activity paramActivity)
  {
    super(paramLayoutInflater, R.layout.newbookhelp_item);
    this.context = paramLayoutInflater.getContext();
    this.mode = paramInt;
    this.activity = paramActivity;
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // The order is a contract with update: 0 title, 2 content, 8 answer_view, 11 other_answers, 13
    // item, 14 content2, 15 and 16 the two tag containers, 17 look_answers. Inserting an id shifts
    // every later index.
    return new int[] { R.id.title, R.id.author, R.id.content, 
      R.id.prise, R.id.prise_count, R.id.prise_view, R.id.answer, 
      R.id.answer_count, R.id.answer_view, R.id.attention, 
      R.id.attention_count, R.id.other_answers, 
      R.id.attention_view, R.id.item, R.id.content2, 
      R.id.ll_tags_container_empty, R.id.book_info_tags_root_empty, R.id.look_answers };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    // The item must be a QuestionsBean; any other type throws ClassCastException here.
    NewBookHelpQuestonBean.QuestionsBean localQuestionsBean = (NewBookHelpQuestonBean.QuestionsBean)paramObject;

    // view indices below refer to the order in getChildViewIds()
    setText(0, localQuestionsBean.getTitle());

    List localList = localQuestionsBean.getTagList();
    // A null or empty tag list hides the tag container (15). Otherwise both the container and the
    // tag root (16) are shown, and the chips are rebuilt.
    if ((localList == null) || (localList.size() == 0))
    {
      setGone(15, true);
    }
    else
    {
      setGone(15, false);
      LayoutInflater localLayoutInflater = LayoutInflater.from(this.context);
      setGone(16, false);
      int i = localList.size();
      // The value from e.a is used as both the width and the height of each chip's layout params
      // below.
      int j = com.handmark2.pulltorefresh.library.internal.e.a(this.context, 5.0F);

      View localView = getView(16, View.class);
      TagsLayout localTagsLayout = (TagsLayout)localView.findViewById(R.id.tags_layout_empty);
      // The night-theme preference, which defaults to false, selects the dark set of chip
      // backgrounds.
      boolean bool = SharedPreferencesUtil.get(this.context, "customer_night_theme", false);
      int[] arrayOfInt = null;
      // Each theme has seven backgrounds, and the seventh repeats the first, so within each cycle
      // of seven the first style is used twice.
      if (bool)
        arrayOfInt = new int[] { R.drawable.bg_book_info_tag1_dark, R.drawable.bg_book_info_tag2_dark, R.drawable.bg_book_info_tag3_dark, R.drawable.bg_book_info_tag4_dark, R.drawable.bg_book_info_tag5_dark, R.drawable.bg_book_info_tag6_dark, R.drawable.bg_book_info_tag1_dark };
      else
        arrayOfInt = new int[] { R.drawable.bg_book_info_tag1, R.drawable.bg_book_info_tag2, R.drawable.bg_book_info_tag3, R.drawable.bg_book_info_tag4, R.drawable.bg_book_info_tag5, R.drawable.bg_book_info_tag6, R.drawable.bg_book_info_tag1 };
      // The same row view can be bound again, so the old chips are cleared first to keep them from
      // piling up.
      localTagsLayout.removeAllViews();
      String str = "#ffffff";
      int k = 0;
      for (int m = 0; m < i; m++)
      {
        View localView2 = localLayoutInflater.inflate(R.layout.book_info_tags_item, localTagsLayout, false);
        TextView localTextView1 = (TextView)localView2.findViewById(R.id.tag_text);
        localTextView1.setTextColor(Color.parseColor(str));

        QuestionDetailBean.QuestionBean.TagListBean localTagListBean = (QuestionDetailBean.QuestionBean.TagListBean)localList.get(m);
        localTextView1.setText(localTagListBean.getName());

        // k cycles through the seven backgrounds. For example, tag 0 gets index 0, tag 6 gets 6,
        // tag 7 wraps back to 0, and tag 8 gets 1.
        if (k >= 7)
          k = 0;
        localTextView1.setBackgroundResource(arrayOfInt[(k++)]);

        // Each chip opens its own tag through TagClickListener.
        localTextView1.setOnClickListener(new TagClickListener(this, localTagListBean));

        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(j, j);
        localTagsLayout.addView(localTextView1, localLayoutParams);
      }
    }
    NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean localBestAnswerBean = localQuestionsBean.getBestAnswer();
    // View 11 shows the answer count. The no-best-answer branch hides it, but the getAnswerCount
    // check further down sets it again, so that check decides its final visibility.
    TextView localTextView2 = (TextView)getView(11, TextView.class);

    // The plain title set above is replaced only when the highlight has title keywords. Any
    // exception, including one from a null highlight, is printed, and the plain title stays.
    try
    {
      String[] arrayOfString = localQuestionsBean.getHighlight().getTitle();
      if ((arrayOfString != null) && (arrayOfString.length > 0))
        setText(0, AppUtil.highlightKeywords(localQuestionsBean.getTitle(), arrayOfString));
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }

    // View 17 receives the read count further down.
    TextView localTextView4 = (TextView)getView(17, TextView.class);

    // With a best answer, the author, content and upvote views are shown and the add-answer view
    // (8) is hidden. Without one, the reverse happens, and view 8 gets an AddAnswerClickListener.
    if (localBestAnswerBean != null)
    {
      setGone(1, false);
      setGone(2, false);
      setGone(5, false);
      setGone(8, true);

      // Content, counts and listeners are bound only when the best answer has an author.
      if (localBestAnswerBean.getAuthor() != null)
      {
        setText(1, localBestAnswerBean.getAuthor().getNickname() + "");

        String localObject = com.handmark2.pulltorefresh.library.internal.e.s(localBestAnswerBean.getContent());

        LinkifyTextView localLinkifyTextView1 = (LinkifyTextView)getView(2, LinkifyTextView.class);
        // The author ids are passed to the LinkifyTextView only when the question also has an
        // author.
        if (localQuestionsBean.getAuthor() != null)
          localLinkifyTextView1.setQuestionUserAndAnswerUser(localQuestionsBean.getAuthor().get_id(), localBestAnswerBean.getAuthor().get_id());
        localLinkifyTextView1.setLinkifyText(localObject, false, false);

        localLinkifyTextView1.setOnClickListener(new AnswerClickListener(this, localBestAnswerBean, localQuestionsBean));

        LinkifyTextView localLinkifyTextView2 = (LinkifyTextView)getView(14, LinkifyTextView.class);
        // The same content also goes into content2 (14), with the last flag of setLinkifyText set
        // to true instead of false.
        localLinkifyTextView2.setLinkifyText(localObject, false, true);
        TextView localTextView6 = (TextView)getView(4, TextView.class);
        // A zero upvote count hides the counter instead of showing 0.
        if (localBestAnswerBean.getUpvoteCount() == 0)
        {
          localTextView6.setVisibility(View.GONE);
        }
        else
        {
          localTextView6.setVisibility(View.VISIBLE);
          localTextView6.setText(String.format("%s", new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localBestAnswerBean.getUpvoteCount()) }));
        }
        CheckBox localCheckBox = (CheckBox)getView(3, CheckBox.class);
        getView(5, LinearLayout.class);
        // An answer the user has already upvoted shows a checked, disabled box. Both branches set
        // all three states because a reused row may still carry the opposite state from a previous
        // answer.
        if (localBestAnswerBean.isIsUpvote())
        {
          localCheckBox.setChecked(true);
          localCheckBox.setEnabled(false);
          localCheckBox.setClickable(false);
        }
        else
        {
          localCheckBox.setChecked(false);
          localCheckBox.setEnabled(true);
          localCheckBox.setClickable(true);
        }
        // The listener receives the box and the counter so that it can update both after a click.
        localCheckBox.setOnClickListener(new UpvoteClickListener(this, localCheckBox, localTextView6, localBestAnswerBean));
      }
    }
    else
    {
      setGone(1, true);
      setGone(2, true);
      setGone(5, true);
      setGone(8, false);

      LinearLayout localLookAnswer = (LinearLayout)getView(8, LinearLayout.class);
      localLookAnswer.setOnClickListener(new AddAnswerClickListener(this, localQuestionsBean));
      localTextView2.setVisibility(View.GONE);
    }
    TextView localTextView7 = (TextView)getView(10, TextView.class);
    localTextView7.setText(String.format("%s", new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localQuestionsBean.getFollowCount()) }));

    CheckBox localCheckBox2 = (CheckBox)getView(9, CheckBox.class);
    localCheckBox2.setChecked(localQuestionsBean.isIsFollow());
    // FollowClickListener receives the box and the follower count view so that it can update them
    // together.
    localCheckBox2.setOnClickListener(new FollowClickListener(this, localCheckBox2, localTextView7, localQuestionsBean));

    localTextView4.setText(String.format("%s", new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localQuestionsBean.getReadCount()) }));

    // A zero answer count hides view 11, whichever branch ran above.
    if (localQuestionsBean.getAnswerCount() > 0)
    {
      localTextView2.setVisibility(View.VISIBLE);
      localTextView2.setText(String.format("%s", new Object[] { com.handmark2.pulltorefresh.library.internal.e.g(localQuestionsBean.getAnswerCount()) }));
    }
    else
    {
      localTextView2.setVisibility(View.GONE);
    }
    localTextView2.setOnClickListener(new QuestionDetailClickListener(this, localQuestionsBean));

    LinearLayout localLinearLayout4 = (LinearLayout)getView(13, LinearLayout.class);
    // The whole row (13) opens the question for a result; the position travels along as the pos
    // extra.
    localLinearLayout4.setOnClickListener(new QuestionItemClickListener(this, localQuestionsBean, paramInt));
  }

  /**
   * Follows a question in the background. execute must be given a String[] holding at least two
   * values, which are passed in order to the attention call. Only the context is kept, and it is
   * used for the toast.
   */
  final class AddAttentionTask extends BaseAsyncTask
  {
    private Context context;

    public AddAttentionTask(NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean, Context paramContext)
    {
      this.context = paramContext;
    }

    /**
     * Returns null when the request throws IOException; onPostExecute handles that the same way as
     * a result that is not ok.
     */
    private AttentionResult requestAttention(String[] paramArrayOfString)
    {
      AttentionResult localAttentionResult = null;
      try
      {
        ApiClient.init();
        localAttentionResult = ApiClient.getService().attention(paramArrayOfString[0], paramArrayOfString[1]);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return localAttentionResult;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      // The arguments array must itself be a String[] for this cast to succeed.
      return requestAttention((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      AttentionResult localNewBookHelpQuestonBean = (AttentionResult)paramObject;
      super.onPostExecute(localNewBookHelpQuestonBean);
      // Only a non-null, ok result shows the fixed confirmation text; a null result or a result
      // that is not ok takes the other toast.
      if ((localNewBookHelpQuestonBean != null) && (localNewBookHelpQuestonBean.isOk()))
      {
        Context localContext1 = this.context; String str1 = "关注成功，请在'我-书荒互助'中查看";
        Toast.makeText(localContext1, str1, Toast.LENGTH_SHORT).show();
      }
      else
      {
        Context localContext2 = this.context; String str2 = "";
        Toast.makeText(localContext2, str2, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Unfollows a question with the same two-string argument contract as AddAttentionTask. It
   * returns null on IOException.
   */
  final class CancelAttentionTask extends BaseAsyncTask
  {
    private Context context;

    public CancelAttentionTask(NewBookHelpQuestonBean.QuestionsBean paramQuestionsBean, Context paramContext)
    {
      this.context = paramContext;
    }

    private AttentionResult requestCancelAttention(String[] paramArrayOfString)
    {
      AttentionResult localAttentionResult = null;
      try
      {
        ApiClient.init();
        localAttentionResult = ApiClient.getService().cancelAttention(paramArrayOfString[0], paramArrayOfString[1]);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return localAttentionResult;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return requestCancelAttention((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      AttentionResult localNewBookHelpQuestonBean = (AttentionResult)paramObject;
      super.onPostExecute(localNewBookHelpQuestonBean);
      if ((localNewBookHelpQuestonBean != null) && (localNewBookHelpQuestonBean.isOk()))
      {
        // CancelAttentionEvent is posted on the shared bus only for an ok result, and before the
        // toast; failure and null results post nothing.
        BusProvider.getInstance().post(new CancelAttentionEvent());
        Context localContext1 = this.context; String str1 = "";
        Toast.makeText(localContext1, str1, Toast.LENGTH_SHORT).show();
      }
      else
      {
        Context localContext2 = this.context; String str2 = "";
        Toast.makeText(localContext2, str2, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Upvotes an answer through upvoteAnswer using the first two strings passed to execute. A null
   * result caused by an IOException and a result that is not ok both take the failure toast.
   */
  final class UpvoteAnswerTask extends BaseAsyncTask
  {
    private Context context;

    public UpvoteAnswerTask(NewBookHelpQuestonBean.QuestionsBean.BestAnswerBean paramBestAnswerBean, Context paramContext)
    {
      this.context = paramContext;
    }

    private PriseAnswerResult requestUpvote(String[] paramArrayOfString)
    {
      PriseAnswerResult localPriseAnswerResult = null;
      try
      {
        ApiClient.init();
        localPriseAnswerResult = ApiClient.getService().upvoteAnswer(paramArrayOfString[0], paramArrayOfString[1]);
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      return localPriseAnswerResult;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return requestUpvote((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      PriseAnswerResult localNewBookHelpQuestonBean = (PriseAnswerResult)paramObject;
      super.onPostExecute(localNewBookHelpQuestonBean);
      if ((localNewBookHelpQuestonBean != null) && (localNewBookHelpQuestonBean.isOk()))
      {
        Context localContext1 = this.context;
        String str1 = "";
        Toast.makeText(localContext1, str1, Toast.LENGTH_SHORT).show();
      }
      else
      {
        Context localContext2 = this.context;
        String str2 = "";
        Toast.makeText(localContext2, str2, Toast.LENGTH_SHORT).show();
      }
    }
  }
  /**
   * Removes the row at pos by handing setItems a copy of the list without that entry, so the list
   * returned by getItems is never changed in place. An empty list, a negative pos or a pos of at
   * least the size is ignored. For example, with three items pos 1 leaves items 0 and 2, while pos
   * 3 does nothing.
   */
  public final void removeItem(int pos) 
  {
	  List<NewBookHelpQuestonBean.QuestionsBean> all = getItems();
	  List<NewBookHelpQuestonBean.QuestionsBean> items = new ArrayList<NewBookHelpQuestonBean.QuestionsBean>(all);
	  if(items.isEmpty()||pos<0||pos>=items.size())
		  return;
	  items.remove(pos);
	  setItems(items);
  }
}
