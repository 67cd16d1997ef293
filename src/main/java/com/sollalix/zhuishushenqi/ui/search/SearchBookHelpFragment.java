/*
 * Searches book-help questions for a keyword and shows them in a pull-to-refresh list. search
 * stores the keyword and starts a BookHelpTask. The task hides the host SearchActivity's clear
 * button, fetches on a background thread, then on the UI thread shows the button again, marks the
 * search complete and picks a view state through showState. onCreateView must run first, because
 * the task and showState use the views, adapter and token it sets up. The fragment owns the
 * questions list and refills it on each successful result.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark2.pulltorefresh.library.PullToRefreshListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.NewBookHelpQuestonBean;
import com.sollalix.zhuishushenqi.newbookhelp.BookHelpItemAdapter;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchBookHelpFragment extends Fragment
{
  private BookHelpItemAdapter adapter;
  private Activity activity;
  private View emptyView;
  private View loadingView;
  String keyword;
  private ListView listView;
  private String nextPage;
  private List<NewBookHelpQuestonBean.QuestionsBean> questions = new ArrayList();
  private PullToRefreshListView refreshView;
  private String searchType = "search";
  /**
   * Set in onCreateView only when a user is logged in; otherwise it stays null and is sent as
   * null.
   */
  private String token;

  public static SearchBookHelpFragment newInstance()
  {
    return new SearchBookHelpFragment();
  }

  // 0: loading, 1: results, 2: nothing shown, 3: empty result
  public final void showState(int paramInt)
  {
    // Ends any running pull-to-refresh animation before switching, so even an unknown state number
    // completes the refresh while leaving visibility unchanged.
    this.refreshView.onRefreshComplete();
    switch (paramInt)
    {
    default:
      return;
    case 0:
      this.loadingView.setVisibility(View.VISIBLE);
      this.emptyView.setVisibility(View.GONE);
      this.listView.setVisibility(View.GONE);
      return;
    case 1:
      this.loadingView.setVisibility(View.GONE);
      this.emptyView.setVisibility(View.GONE);
      this.listView.setVisibility(View.VISIBLE);
      return;
    case 3:
      this.loadingView.setVisibility(View.GONE);
      this.emptyView.setVisibility(View.VISIBLE);
      this.listView.setVisibility(View.GONE);
      return;
    // State 2 leaves the switch and falls into the lines below, which hide all three views.
    case 2:
    }
    this.loadingView.setVisibility(View.GONE);
    this.emptyView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  public final void search(String paramString)
  {
    this.keyword = paramString;
    BookHelpTask task = new BookHelpTask();
    // The arguments are positional: type, keyword, token, next-page cursor. fetchBookHelp hands
    // entries 0, 1 and 2 to getBookHelp by index, so this order must match.
    String[] arrayOfString = new String[4];
    arrayOfString[0] = this.searchType;
    arrayOfString[1] = this.keyword;
    arrayOfString[2] = this.token;
    arrayOfString[3] = this.nextPage;
    task.start(arrayOfString);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.fragment_search_book, paramViewGroup, false);
    if (AppUtil.isLoggedIn())
      this.token = AppUtil.getAccount().getToken();
    this.activity = getActivity();
    this.loadingView = view.findViewById(R.id.pb_loading);
    this.emptyView = view.findViewById(R.id.search_other_empty_layout);
    this.adapter = new BookHelpItemAdapter(LayoutInflater.from(getActivity()), 4, getActivity());
    this.refreshView = ((PullToRefreshListView)view.findViewById(R.id.ptr_list));
    this.refreshView.setOnRefreshListener(new BookHelpRefreshListener(this));
    this.listView = ((ListView)this.refreshView.getRefreshableView());
    if (com.handmark2.pulltorefresh.library.internal.e.h())
      this.listView.setFooterDividersEnabled(false);
    this.listView.setAdapter(this.adapter);
    return view;
  }

  final class BookHelpTask extends BaseAsyncTask
  {
    private SearchBookHelpFragment host;

    private BookHelpTask()
    {
      super();
      this.host = SearchBookHelpFragment.this;
    }

    private NewBookHelpQuestonBean fetchBookHelp(String[] paramArrayOfString)
    {
      try
      {
        // Any failure, network or parsing, is caught and turned into null, which onPostExecute
        // shows as state 2.
        ApiClient.init();
        NewBookHelpQuestonBean localNewBookHelpQuestonBean = ApiClient.getApi().getBookHelp(paramArrayOfString[0], paramArrayOfString[1], paramArrayOfString[2]);
        return localNewBookHelpQuestonBean;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchBookHelp((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      NewBookHelpQuestonBean bean = (NewBookHelpQuestonBean)paramObject;
      super.onPostExecute(bean);
      if ((this.host.activity instanceof SearchActivity))
      {
        ((SearchActivity)this.host.activity).setClearButtonVisible(true);
        ((SearchActivity)this.host.activity).setSearchComplete(true);
      }
      // Only a non-null, ok response with a non-null question list counts as a result; anything
      // else falls to state 2.
      if ((bean != null) && (bean.isOk()) && (bean.getQuestions() != null))
      {
        this.host.showState(1);
        this.host.questions.clear();
        // Saves the next-page cursor so the following search call sends it.
        this.host.nextPage = bean.getNext();
        if (bean.getQuestions().size() > 0)
        {
          // Passes the current tabIndex and then increments it on the activity, so each non-empty
          // result advances that shared counter by one.
          AppUtil.showSearchTip(this.host.getActivity(), ((SearchActivity)this.host.activity).tabIndex++);
          for (NewBookHelpQuestonBean.QuestionsBean localQuestionsBean : bean.getQuestions())
          {
            this.host.questions.add(localQuestionsBean);
          }
          this.host.adapter.setItems(this.host.questions);
          return;
        }
        // An ok response with zero questions replaces the list shown above with the empty view.
        this.host.showState(3);
        return;
      }
      this.host.showState(2);
    }

    @Override
    protected final void onPreExecute()
    {
      super.onPreExecute();
      // The button is hidden only while a SearchActivity hosts the fragment; onPostExecute shows
      // it again.
      if ((this.host.activity instanceof SearchActivity))
        ((SearchActivity)this.host.activity).setClearButtonVisible(false);
    }
  }
}
