/*
 * Base screen for book-ranking lists. onCreate sets up the shared list layout and finds the
 * loading, empty and error views. It then attaches a BookRankAdapter and the retry and row-click
 * listeners, and calls the subclass's loadData last. Subclasses fill the adapter and call
 * showState to choose which indicator is visible. openBookDetail opens the detail screen for a
 * tapped row.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.BookRankAdapter;
import com.sollalix.zhuishushenqi.model.BookRankDetail;

public abstract class BookListActivity extends BaseActivity
{
  protected BookRankAdapter adapter;
  private View errorView;
  private TextView emptyText;
  private View loadingView;

  protected void openBookDetail(int paramInt)
  {
	  // Positions outside the adapter, such as -1 or a header or footer slot, are ignored, so
	  // getItem is never asked for a missing row.
	  if (paramInt >= 0 && paramInt < this.adapter.getCount()){
		  Intent localIntent=BookInfoActivity.createIntent(this, ((BookRankDetail)this.adapter.getItem(paramInt)).get_id());
		  // Tells the detail screen that it was opened from a rank list.
		  localIntent.putExtra("isFromBookRank", true);
		  startActivity(localIntent);
	  }
  }
  
  protected abstract void loadData();

  // 0: loading, 1: content, 2: load error, 3: empty
  protected final void showState(int state) {
    // State 1 hides all three indicators so only the list shows; any value outside 0–3 leaves
    // visibility as it was.
    switch (state)
    {
    case 0:
      loadingView.setVisibility(View.VISIBLE);
      emptyText.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
      break;
    case 1:
      loadingView.setVisibility(View.GONE);
      emptyText.setVisibility(View.GONE);
      errorView.setVisibility(View.GONE);
      break;
    case 2:
      loadingView.setVisibility(View.GONE);
      emptyText.setVisibility(View.GONE);
      errorView.setVisibility(View.VISIBLE);
      break;
    case 3:
      loadingView.setVisibility(View.GONE);
      emptyText.setVisibility(View.VISIBLE);
      errorView.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_list);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    initActionBar(getIntent().getStringExtra("book_list_title"));
    // showState dereferences these three fields, so they must be assigned before loadData runs at
    // the end of onCreate.
    this.loadingView = findViewById(R.id.content_loading_pb);
    this.emptyText = ((TextView)findViewById(R.id.content_empty_text));
    this.errorView = findViewById(R.id.content_load_error);
    errorView.setOnClickListener(new BookListRetryListener(this));
    this.adapter = new BookRankAdapter(getLayoutInflater());
    ListView localListView = (ListView)findViewById(R.id.content_list);
    localListView.setAdapter(this.adapter);
    localListView.setOnItemClickListener(new BookListItemClickListener(this));
    // Called last, once views, adapter and listeners exist, so whatever loadData does can safely
    // update them.
    loadData();
  }
}
