/*
 * Lists the reading-history rows from the local database, newest first. onCreate ties the list
 * view to an adapter over the histories list and fills it once through reloadHistory. Both
 * listeners receive this activity. reloadHistory and deleteHistory each change that same list and
 * then notify the adapter.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.adapter.ReadHistoryAdapter;
import com.sollalix.zhuishushenqi.db.ReadHistory.ReadHistoryInfo;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The books read lately (the ReadHistoryInfo table), newest first. A long press offers to delete
 * an entry; the action bar's right text reloads the list.
 */
public class ReadHistoryActivity extends BaseActivity
{
  ReadHistoryAdapter adapter;
  Context dialogContext;
  private final ArrayList<ReadHistoryInfo> histories = new ArrayList<>();
  private View loadingView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_read_history);
    initActionBar("", "", new ReadHistoryItemClickListener(this));
    this.dialogContext = this;
    ListView listView = (ListView)findViewById(R.id.read_history_list);
    this.loadingView = findViewById(R.id.pb_loading);
    this.adapter = new ReadHistoryAdapter(this, this.histories);
    listView.setAdapter(this.adapter);
    listView.setOnItemLongClickListener(new ReadHistoryLongClickListener(this));
    reloadHistory();
  }

  final void reloadHistory()
  {
    // Ordering by Id DESC puts the row inserted last at the top. The query runs synchronously on
    // the calling thread, which is the UI thread when called from onCreate.
    List<ReadHistoryInfo> list = new Select().from(ReadHistoryInfo.class).orderBy("Id DESC").execute();
    this.histories.clear();
    // A null result is treated like no rows: the list stays empty and the loading view is still
    // hidden.
    if (list != null)
      this.histories.addAll(list);
    this.loadingView.setVisibility(View.GONE);
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Deletes the database row first, then the list entry at position. If the position is out of
   * range, nothing throws: the row is gone, but the list keeps showing it until the next reload.
   */
  final void deleteHistory(View itemView, ReadHistoryInfo info, int position)
  {
    info.delete();
    if ((position >= 0) && (position < this.histories.size()))
      this.histories.remove(position);
    this.adapter.notifyDataSetChanged();
  }
}
