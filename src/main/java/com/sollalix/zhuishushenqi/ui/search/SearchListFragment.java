/*
 * Searches user book lists for a keyword and shows them in a pull-to-refresh list. search calls
 * the API with a SearchListCallback. Its result reaches showBookLists on the UI thread through
 * SearchListUpdateRunnable, and showBookLists picks one of showState's states. onCreateView must
 * run before any result arrives, since showBookLists and showState use the adapter, views and
 * activity it sets.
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
import com.sollalix.zhuishushenqi.adapter.SearchListAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.List;

public class SearchListFragment extends Fragment
{
  SearchListAdapter adapter;
  Activity activity;
  View emptyView;
  String keyword;
  ListView listView;
  private View loadingView;
  private PullToRefreshListView refreshView;

  public static SearchListFragment newInstance()
  {
    return new SearchListFragment();
  }

  /**
   * A null list means the request failed and gives state 2 plus a failure toast. A non-empty list
   * fills the adapter and shows state 1. An empty list shows state 3 without touching the adapter.
   */
  static void showBookLists(SearchListFragment fragment, List list)
  {
    if (list != null)
    {
      if ((fragment.adapter != null) && (list.size() > 0))
      {
        try
        {
          // A failure while filling the adapter is only printed; the state below is still chosen
          // by the list size.
          fragment.emptyView.setVisibility(View.GONE);
          fragment.adapter.setItems(list);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      if (list.size() > 0)
      {
        // Casts the stored activity to SearchActivity, passes the current tabIndex and then
        // increments it.
        AppUtil.showSearchTip(fragment.getActivity(), ((SearchActivity)fragment.activity).tabIndex++);
        fragment.showState(1);
        return;
      }
      fragment.showState(3);
      return;
    }
    fragment.showState(2);
    AppManager.showToast(fragment.getActivity(), R.string.search_failed);
  }

  // 0: loading, 1: results, 2: nothing shown, 3: empty result
  public final void showState(int paramInt)
  {
    // Runs on every call, so an unknown state number still ends the refresh animation without
    // changing visibility.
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
    // State 2 leaves the switch and reaches the lines below, which hide all three views.
    case 2:
    }
    this.loadingView.setVisibility(View.GONE);
    this.emptyView.setVisibility(View.GONE);
    this.listView.setVisibility(View.GONE);
  }

  public final void search(String paramString)
  {
    this.keyword = paramString;
    SearchListCallback callback = new SearchListCallback(this);
    // search does not change the view state itself; the list keeps its previous state until the
    // callback delivers.
    ApiClient.init();
    ApiClient.getApi().searchBookLists(this.keyword, callback);
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    View view = paramLayoutInflater.inflate(R.layout.fragment_search_book, paramViewGroup, false);
    this.loadingView = view.findViewById(R.id.pb_loading);
    this.emptyView = view.findViewById(R.id.search_other_empty_layout);
    this.adapter = new SearchListAdapter(paramLayoutInflater);
    this.refreshView = ((PullToRefreshListView)view.findViewById(R.id.ptr_list));
    this.refreshView.setOnRefreshListener(new SearchListRefreshListener(this));
    this.listView = ((ListView)this.refreshView.getRefreshableView());
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new SearchListItemClickListener(this));
    this.activity = getActivity();
    return view;
  }
}
