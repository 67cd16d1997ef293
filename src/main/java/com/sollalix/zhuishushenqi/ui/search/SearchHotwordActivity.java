/*
 * Shows a list of search hot words. onCreate sets up the list and loading bar, attaches the item
 * click listener and starts HotWordsTask. The task shows the bar, fetches the words on a
 * background thread and, back on the UI thread, builds a fresh adapter and fills the list.
 * onCreate and onPostExecute catch and print any exception, so a failure leaves the screen as it
 * is.
 */
package com.sollalix.zhuishushenqi.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.SearchHotWordsAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

public class SearchHotwordActivity extends BaseActivity
{
  SearchHotWordsAdapter adapter;
  private ListView listView;
  private ProgressBar loadingBar;

  @Override
  public void onBackPressed()
  {
    try
    {
      // finish runs before the default back handling, and a failure in either is only printed.
      finish();
      super.onBackPressed();
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_read_history);
    com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));
    try
    {
      initActionBar("搜索热词");
      getIntent().getBooleanExtra("monthly", false);
      this.listView = ((ListView)findViewById(R.id.read_history_list));
      // Both views must be found before the task starts, because onPreExecute and onPostExecute
      // use them.
      this.loadingBar = ((ProgressBar)findViewById(R.id.pb_loading));
      this.listView.setOnItemClickListener(new HotWordItemClickListener(this));
      new HotWordsTask().start(new String[0]);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  final class HotWordsTask extends BaseAsyncTask
  {
    private SearchHotwordActivity hotwordActivity;

    private HotWordsTask()
    {
      super();
      this.hotwordActivity = SearchHotwordActivity.this;
    }

    /**
     * Returns null on any exception, which onPostExecute treats as no data.
     */
    private SearchHotWords fetchHotWords()
    {
      try
      {
        SearchHotWords localSearchHotWords = ApiClient.getApi().getHotWords();
        return localSearchHotWords;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return null;
    }

    @Override
    protected final void onPreExecute()
    {
      this.hotwordActivity.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchHotWords();
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      SearchHotWords words = (SearchHotWords)paramObject;
      try
      {
        // On null the list gets no adapter and the loading bar stays visible, since only this
        // branch hides it.
        if (words != null)
        {
          this.hotwordActivity.loadingBar.setVisibility(View.GONE);
          // A new adapter is created for each result and stored in the activity's package-visible
          // field.
          this.hotwordActivity.adapter = new SearchHotWordsAdapter(this.hotwordActivity.getLayoutInflater());
          this.hotwordActivity.listView.setAdapter(this.hotwordActivity.adapter);
          this.hotwordActivity.adapter.setItems(words.getSearchHotWords());
        }
        super.onPostExecute(words);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
