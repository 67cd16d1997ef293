/*
 * Opens a tapped book list in an H5 web view. The tapped row is mapped to an adapter item, and a
 * detail URL is built from the API root and the item id with a timestamp and client parameters
 * appended. The id is also passed as an extra. Exceptions are printed and swallowed.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.AppConstants;
import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.model.SearchListModel;
import com.sollalix.zhuishushenqi.ui.user.H5BaseWebViewActivity;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.net.URLDecoder;

final class SearchListItemClickListener
  implements AdapterView.OnItemClickListener
{
  private SearchListFragment fragment;

  SearchListItemClickListener(SearchListFragment paramSearchListFragment)
  {
    this.fragment = paramSearchListFragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    try
    {
      // Removes header rows from the index; a header tap turns negative and is ignored.
      paramInt -= this.fragment.listView.getHeaderViewsCount();
      if ((paramInt >= 0) && (paramInt < this.fragment.adapter.getCount()))
      {
        SearchListModel.BookList item = (SearchListModel.BookList)this.fragment.adapter.getItem(paramInt);
        if (item != null)
        {
          // The link is built from the API root plus "/booklist/" and the item id.
          String url = RootUrlManager.resolveRootUrl() + "/booklist/" + item.get_id();
          String fullUrl;
          // Chooses the separator for the appended query: "&" when the URL already has a "?",
          // otherwise "?". For example, ".../booklist/42" becomes
          // ".../booklist/42?t=<millis>&platform=android&version=4&clientId=...".
          if (url.contains("?"))
            fullUrl = URLDecoder.decode(url) + "&t=" + System.currentTimeMillis() + "&platform=android&version=4&clientId=" + AppConstants.clientId;
          else
            fullUrl = URLDecoder.decode(url) + "?t=" + System.currentTimeMillis() + "&platform=android&version=4&clientId=" + AppConstants.clientId;
          Intent intent = H5BaseWebViewActivity.createIntent(this.fragment.getActivity(), "书单详情", fullUrl);
          intent.putExtra("booklist_id", item.get_id());
          this.fragment.startActivity(intent);
          // Recorded only after startActivity returns, so a failure while starting skips it.
          UmengEvents.recordNewSearchClick(this.fragment.getActivity(), "搜索结果书单点击量");
        }
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
