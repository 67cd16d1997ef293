/*
 * Shows the account's book lists in a ListView, or an empty view in its place when there are none.
 * onCreateView builds the list, where a row click opens UGCDetailActivity with that row's id, and
 * the create button, whose visibility canCreate decides. Each onResume reloads on a background
 * LoadTask through the overridable loadBookLists with the account token. The result reaches
 * showLists on the main thread; without an account, the empty view shows at once.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.UgcBookAdapter;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.UGCBookListRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.io.IOException;
import java.util.List;

/**
 * The book lists the user made, with the way to make a new one. The draft and collected tabs are
 * the same list from another call.
 */
public class MyUGCListFragment extends Fragment
{
  private ListView listView;
  private View emptyView;
  /**
   * Read by the row click listener to map a tapped position to its book.
   */
  UgcBookAdapter adapter;

  /** The lists this tab shows. */
  protected UGCBookListRoot loadBookLists(ApiService api, String token) throws IOException
  {
    return api.getUserUGCBookLists(token);
  }

  /** Only the user's own tab offers a new list. */
  protected boolean canCreate()
  {
    return true;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_ugc_book_list, container, false);
    this.listView = (ListView)view.findViewById(R.id.ugc_list);
    this.emptyView = view.findViewById(R.id.ugc_list_empty);
    this.adapter = new UgcBookAdapter(inflater);
    this.listView.setAdapter(this.adapter);
    this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
      {
        UGCBookListRoot.UGCBook book = (UGCBookListRoot.UGCBook)MyUGCListFragment.this.adapter.getItem(position);
        Intent intent = new Intent(getActivity(), UGCDetailActivity.class);
        // The book_id key is the one UGCDetailActivity reads for the list to load.
        intent.putExtra("book_id", book.getId());
        startActivity(intent);
      }
    });
    View createView = view.findViewById(R.id.ugc_create);
    // GONE rather than INVISIBLE, so the tabs without a create button keep no space for it.
    createView.setVisibility(canCreate() ? View.VISIBLE : View.GONE);
    createView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        startActivity(new Intent(getActivity(), UGCGuideAddCollectionActivity.class));
      }
    });
    return view;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Reloading on every resume picks up lists made or collected on other screens.
    Account account = AppUtil.getAccount();
    if (account != null)
      new LoadTask().start(account.getToken());
    else
      showLists(null);
  }

  final void showLists(List<UGCBookListRoot.UGCBook> lists)
  {
    // Returns when onCreateView has not run yet, since there is then no list to fill.
    if (this.listView == null)
      return;
    this.adapter.setItems(lists);
    // Null, from a failed load or a missing account, counts as empty, just like a zero-length
    // list.
    boolean empty = lists == null || lists.isEmpty();
    this.listView.setVisibility(empty ? View.GONE : View.VISIBLE);
    this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
  }

  final class LoadTask extends BaseAsyncTask<String, Void, UGCBookListRoot>
  {
    LoadTask()
    {
      super(getActivity());
    }

    @Override
    protected UGCBookListRoot doInBackground(String... tokens)
    {
      try
      {
        // Runs off the main thread; the override of loadBookLists decides which lists come back.
        return loadBookLists(getApiService(), tokens[0]);
      }
      catch (IOException e)
      {
        // An I/O failure is only logged and becomes a null result, which onPostExecute shows as
        // empty.
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(UGCBookListRoot result)
    {
      super.onPostExecute(result);
      // A response that is not ok counts as no lists.
      showLists(result != null && result.isOk() ? result.getBookLists() : null);
    }
  }
}
