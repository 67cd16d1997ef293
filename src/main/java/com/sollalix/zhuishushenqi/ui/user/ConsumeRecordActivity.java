/*
 * Paged list of the user's purchase orders, fetched 10 at a time with the account token from the
 * intent. Every page request uses the count of orders already loaded as its offset, and appends
 * the reply to the shared orders list that the adapter reads directly. A page request starts once
 * from onCreate and again whenever the list scrolls to its end. The loadTask and lastPage fields
 * make sure at most one request runs and none runs after the end was reached. Each row's long
 * press opens a small popup whose button copies the order id.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.PayConsumeRecord;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's purchases (chapters paid with coins and vouchers), newest first, in pages of 10. A
 * long press on a record offers to copy its order number.
 */
public class ConsumeRecordActivity extends BaseActivity
{
  /**
   * Serves both as the request limit and as the end test: a reply shorter than this means no more
   * pages.
   */
  private static final int PAGE_SIZE = 10;

  /**
   * End-of-list detector that calls loadMore, e.g. first visible 5 + 5 visible >= 10 rows in
   * total; the list itself gets a ConsumeRecordScrollListener built with this activity.
   */
  AbsListView.OnScrollListener scrollListener;
  ViewGroup rootLayout;
  /**
   * Holds all loaded pages in reply order; its size is the offset of the next request, so it must
   * only grow by appended pages.
   */
  private final List<PayConsumeRecord.Order> orders = new ArrayList<>();
  private RecordAdapter adapter;
  private View emptyView;
  private String token;
  /**
   * The current page request; loadMore starts a new one only when AppUtil.isTaskDone reports this
   * one finished.
   */
  private RecordLoadTask loadTask;
  /**
   * Set after a failed, empty or short page and never cleared in this class, so paging stops for
   * the life of the screen.
   */
  private boolean lastPage;

  /**
   * Both extras are read back in onCreate: the token for every request and the title for the
   * action bar.
   */
  public static Intent createIntent(Context context, String token, String title)
  {
    return new IntentBuilder().setClass(context, ConsumeRecordActivity.class).put("token_key", token)
        .put("title_key", title).build();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_consume_record);
    initActionBar(getIntent().getStringExtra("title_key"));
    this.token = getIntent().getStringExtra("token_key");
    this.rootLayout = ((ViewGroup)findViewById(R.id.consume_record_root));
    this.emptyView = findViewById(R.id.consume_record_empty);
    ListView listView = (ListView)findViewById(R.id.consume_record_list);
    this.adapter = new RecordAdapter();
    listView.setAdapter(this.adapter);
    this.scrollListener = new AbsListView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState)
      {
      }

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
      {
        // A total of 0 never triggers a load; the first page comes from onCreate.
        if ((totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount))
          loadMore();
      }
    };
    listView.setOnScrollListener(new ConsumeRecordScrollListener(this));
    // First request, at offset 0.
    loadMore();
  }

  private void loadMore()
  {
    // onScroll fires repeatedly while the end is visible, so this guard keeps the same offset from
    // being requested twice.
    if ((this.lastPage) || (!AppUtil.isTaskDone(this.loadTask)))
      return;
    this.loadTask = new RecordLoadTask(this);
    this.loadTask.start(new String[] { this.token });
  }

  final void copyOrder(PayConsumeRecord.Order order)
  {
    AppUtil.copyToClipboard(this, order.get_id());
  }

  final class RecordLoadTask extends BaseAsyncTask<String, Void, PayConsumeRecord>
  {
    RecordLoadTask(Context context)
    {
      super(context);
    }

    @Override
    protected PayConsumeRecord doInBackground(String... params)
    {
      try
      {
        // Offset is the number already held, e.g. after two full pages it asks for 10 orders from
        // offset 20. Any exception becomes a null reply.
        return ApiClient.getApi().getConsumeRecords(params[0], orders.size(), PAGE_SIZE);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(PayConsumeRecord record)
    {
      super.onPostExecute(record);
      // A null reply, a not-ok reply or a missing orders array all end paging, so one failed
      // request stops further loading.
      if ((record == null) || (!record.isOk()) || (record.getOrders() == null))
        lastPage = true;
      else
      {
        orders.addAll(Arrays.asList(record.getOrders()));
        // E.g. 7 orders back is less than 10, so this was the last page; exactly 10 back allows
        // another request, which may come back empty.
        lastPage = record.getOrders().length < PAGE_SIZE;
      }
      adapter.notifyDataSetChanged();
      // The empty view shows only when no order at all has been loaded, not when a later page is
      // empty.
      emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Row view cache kept as the row's tag so findViewById runs once per inflated row.
   */
  static final class RecordItemHolder
  {
    ConsumeRecordActivity activity;
    TextView titleView;
    TextView chapterView;
    TextView costView;
    TextView dateView;
  }

  final class RecordAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      return orders.size();
    }

    @Override
    public Object getItem(int position)
    {
      return orders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // Row ids are just positions.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      final RecordItemHolder holder;
      // A null convertView means a new row must be inflated and its holder built; otherwise the
      // recycled row's holder is reused.
      if (convertView == null)
      {
        convertView = LayoutInflater.from(ConsumeRecordActivity.this).inflate(R.layout.list_item_consume_record, parent, false);
        holder = new RecordItemHolder();
        holder.activity = ConsumeRecordActivity.this;
        holder.titleView = ((TextView)convertView.findViewById(R.id.consume_record_title));
        holder.chapterView = ((TextView)convertView.findViewById(R.id.consume_record_chapter));
        holder.costView = ((TextView)convertView.findViewById(R.id.consume_record_cost));
        holder.dateView = ((TextView)convertView.findViewById(R.id.consume_record_date));
        convertView.setTag(holder);
      }
      else
        holder = (RecordItemHolder)convertView.getTag();
      final PayConsumeRecord.Order order = orders.get(position);
      holder.titleView.setText(order.getBookTitle());
      holder.chapterView.setText(order.getChapterTitle());
      // E.g. currency 30 and voucher 5 gives the coin part followed by "+5" and the voucher label;
      // with voucher 0 only the coin part shows.
      holder.costView.setText(order.getCurrency() + "书币" + (order.getVoucher() > 0 ? "+" + order.getVoucher() + "书券" : ""));
      // A missing creation date shows as empty text; otherwise minutes precision in the device's
      // default time zone.
      holder.dateView.setText(order.getCreated() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm").format(order.getCreated()));
      // Set on every bind because rows are recycled; the listener must capture the order now at
      // this position.
      convertView.setOnLongClickListener(new View.OnLongClickListener()
      {
        @Override
        public boolean onLongClick(View view)
        {
          View menu = LayoutInflater.from(ConsumeRecordActivity.this).inflate(R.layout.popup_copy_order, null);
          // Created focusable so the popup takes input while shown.
          PopupWindow window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
          // A transparent background; on older platform versions a PopupWindow without a
          // background does not dismiss on outside touches or back.
          window.setBackgroundDrawable(new ColorDrawable(0));
          // The copy button's listener gets the row holder, which carries this activity, plus the
          // order and the popup window.
          menu.findViewById(R.id.copy_order).setOnClickListener(new CopyOrderClickListener(holder, order, window));
          window.showAsDropDown(view);
          // Returning true consumes the long press so no normal click follows it.
          return true;
        }
      });
      return convertView;
    }
  }
}
