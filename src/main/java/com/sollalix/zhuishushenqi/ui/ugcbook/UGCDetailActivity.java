/*
 * Loads one book list by the id in the book_id extra and shows its title, author, description,
 * collector count and books. onCreate wires the views and listener objects, then starts
 * LoadDetailTask. showDetail keeps the loaded list in bookList, which sharing and collecting need,
 * so both do nothing until a load succeeds. onItemClickAction opens ShareDialog,
 * handleShareSelection shares a link for a chosen platform, and onAccountAction runs CollectTask
 * with an account's token. Book rows open BookInfoActivity for the tapped book.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.UgcBookDetailAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.api.ApiService;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.ResultStatus;
import com.sollalix.zhuishushenqi.model.UGCBookDetail;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.ui.ShareDialog;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.ShareHelper;

import java.io.IOException;

/**
 * One user-made book list (extra "book_id"): its description and books; it can be collected and
 * shared.
 */
public class UGCDetailActivity extends BaseActivity
{
  private String bookListId;
  /**
   * Null until LoadDetailTask succeeds; sharing and collecting check it first.
   */
  private UGCBookDetail.BookList bookList;
  private TextView titleView;
  private TextView authorView;
  private TextView descView;
  private TextView collectorView;
  private UgcBookDetailAdapter adapter;
  /**
   * Starts false; onDetailClick flips it on each tap and sets the line limit from it.
   */
  private boolean descExpanded;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ugc_detail);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    // Read once here and used only for the initial load.
    this.bookListId = getIntent().getStringExtra("book_id");
    initActionBar(R.string.ugc_detail_title, R.string.ugc_share, new UGCDetailItemClickListener(this));
    this.titleView = (TextView)findViewById(R.id.ugc_title);
    this.authorView = (TextView)findViewById(R.id.ugc_author);
    this.descView = (TextView)findViewById(R.id.ugc_desc);
    this.collectorView = (TextView)findViewById(R.id.ugc_collector_count);
    this.titleView.setOnClickListener(new UGCDetailOnClickListener(this));
    this.descView.setOnClickListener(new UGCDetailClickListener(this));
    // A single listener object serves the collect view; the anonymous OnClickListener forwards
    // each click to its no-argument onItemClick.
    final UGCDetailAccountClickListener collectListener = new UGCDetailAccountClickListener(this, true);
    findViewById(R.id.ugc_collect).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        collectListener.onItemClick();
      }
    });
    ListView listView = (ListView)findViewById(R.id.ugc_books);
    this.adapter = new UgcBookDetailAdapter(getLayoutInflater());
    listView.setAdapter(this.adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        UGCBookDetail.UGCBookContainer container = (UGCBookDetail.UGCBookContainer)UGCDetailActivity.this.adapter.getItem(position);
        // Rows whose container has no book are ignored rather than opened.
        if (container.getBook() != null)
          startActivity(BookInfoActivity.createIntent(UGCDetailActivity.this, container.getBook().getId()));
      }
    });
    // The load starts at once, and bookList stays null until it finishes.
    new LoadDetailTask().start(this.bookListId);
  }

  final void showDetail(UGCBookDetail.BookList list)
  {
    // Called from LoadDetailTask's onPostExecute, so it runs on the main thread; from here on,
    // sharing and collecting work.
    this.bookList = list;
    this.titleView.setText(list.getTitle());
    this.authorView.setText(list.getAuthor());
    this.descView.setText(list.getDesc());
    // The server's count is shown here, and CollectTask later shows this same value plus one.
    this.collectorView.setText(String.valueOf(list.getCollectorCount()));
    this.adapter.setItems(list.getBooks());
  }

  /** The description folds to three lines and opens in full. */
  final void onDetailClick()
  {
    this.descExpanded = !this.descExpanded;
    // Example: the first tap from false sets descExpanded true and lifts the limit with
    // Integer.MAX_VALUE; the next tap sets 3 again.
    this.descView.setMaxLines(this.descExpanded ? Integer.MAX_VALUE : 3);
  }

  /** Share the list: the platforms dialog. */
  final void onItemClickAction()
  {
    // Before the list has loaded there is nothing to share, so the tap is ignored.
    if (this.bookList != null)
      new ShareDialog(this, new UGCDetailIndexCallback(this)).createDialog().show();
  }

  final void handleShareSelection(int platType)
  {
    // The link is ApiService.baseUrl plus /booklist/ plus the list id; for id abc it ends in
    // /booklist/abc. The link, title and description go to ShareHelper with a ShareActionListener
    // built for the same platform type.
    String link = ApiService.baseUrl + "/booklist/" + this.bookList.getId();
    ShareHelper.share(this, this.bookList.getTitle(), this.bookList.getDesc(), link, null, platType,
        new ShareActionListener(this, platType));
  }

  /** Collects the list for the logged-in account. */
  final void onAccountAction(Account account)
  {
    // Does nothing before the list has loaded; otherwise it passes the token first and the list id
    // second.
    if (this.bookList != null)
      new CollectTask().start(account.getToken(), this.bookList.getId());
  }

  final void showLoginPrompt()
  {
    // Only a toast asking the user to log in; no login screen is opened from here.
    AppManager.showToast(this, "请登录后再操作");
  }

  final class LoadDetailTask extends BaseAsyncTask<String, Void, UGCBookDetail>
  {
    LoadDetailTask()
    {
      super(UGCDetailActivity.this);
    }

    @Override
    protected UGCBookDetail doInBackground(String... ids)
    {
      try
      {
        // A failed request is logged and becomes null, which onPostExecute treats like a bad
        // response.
        return getApiService().getUGCBookDetail(ids[0]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(UGCBookDetail result)
    {
      super.onPostExecute(result);
      // All three checks must pass; a null result, a not-ok status or a missing list shows the
      // network-failed toast instead.
      if (result != null && result.isOk() && result.getBookList() != null)
        showDetail(result.getBookList());
      else
        AppManager.showToast(UGCDetailActivity.this, R.string.network_failed);
    }
  }

  final class CollectTask extends BaseAsyncTask<String, Void, ResultStatus>
  {
    CollectTask()
    {
      super(UGCDetailActivity.this);
    }

    @Override
    protected ResultStatus doInBackground(String... params)
    {
      try
      {
        // params[0] is the token and params[1] the list id, in the order onAccountAction passes
        // them.
        return ApiClient.getApi().collectUGCBookList(params[0], params[1]);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      return null;
    }

    @Override
    protected void onPostExecute(ResultStatus result)
    {
      super.onPostExecute(result);
      if (result != null && result.isOk())
      {
        AppManager.showToast(UGCDetailActivity.this, R.string.ugc_collected);
        // The shown count is the loaded value plus one, not a reloaded number: a list loaded with
        // 12 collectors shows 13, while bookList itself still holds 12.
        UGCDetailActivity.this.collectorView.setText(String.valueOf(UGCDetailActivity.this.bookList.getCollectorCount() + 1));
      }
      else
      {
        AppManager.showToast(UGCDetailActivity.this, R.string.network_failed);
      }
    }
  }
}
