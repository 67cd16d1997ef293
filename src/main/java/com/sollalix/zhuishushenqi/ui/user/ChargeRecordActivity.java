/*
 * Shows the user's charge history as a paged list with time-range headers, and can refresh the
 * stored balance. onCreate reads the token and title that createIntent puts in the intent, sets up
 * the list with a hidden loading footer and a RecordAdapter, and then calls initContent.
 * initContent starts RecordLoadTask. Each run of the task fetches 10 orders starting at the number
 * already held in orders and appends them. It then rebuilds displayOrders as a copy with header
 * entries added by insertTimeFlag, and points the adapter at displayOrders. BalanceUpdateTask
 * fetches the balance and writes it to SharedPreferences; it runs at creation when the isFromPage
 * extra is true, and again in onDestroy.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.IntentBuilder;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.model.PayChargeRecord;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.task.LoadingTask;
import com.sollalix.zhuishushenqi.ui.BaseLoadingActivity;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.DateFormatUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.widget.ScrollLoadListView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ChargeRecordActivity extends BaseLoadingActivity
{
	/**
	 * doTaskInBackground uses the first string parameter as the token; doStuffWithResult receives
	 * the PayBalance it returns.
	 */
	final class BalanceUpdateTask extends LoadingTask
	{
		private ChargeRecordActivity activity;

		public BalanceUpdateTask(Activity parent, String message)
		{
			super(parent, message);
			this.activity = ChargeRecordActivity.this;
		}

		private PayBalance fetchBalance(String[] token)
		{
			PayBalance balance = null;
			try {
				ApiClient.init();
				balance = ApiClient.getInstance().getPayBalance(token[0], true);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return balance;
		}

		@Override
		public final void doStuffWithResult(Object result)
		{
			PayBalance balance = (PayBalance)result;
			if (balance != null)
			{
				if (balance.isOk())
				{
					// Stores each balance field under its own key. user_account_balance holds
					// coins plus vouchers, so 100 and 20 store 120; the two parts are also stored
					// separately.
					SharedPreferencesUtil.put(this.activity, "is_new_user", balance.isNewUser());
					SharedPreferencesUtil.put(this.activity, "new_user_overtime", balance.getTime());
					SharedPreferencesUtil.put(this.activity, "user_account_monthly", balance.isMonthly());
					SharedPreferencesUtil.put(this.activity, "user_account_monthly_time", balance.getMonthly());
					SharedPreferencesUtil.put(this.activity, "user_account_balance", balance.getBalance() + balance.getVoucherBalance());
					SharedPreferencesUtil.put(this.activity, "user_corn_balance", balance.getBalance());
					SharedPreferencesUtil.put(this.activity, "user_voucher_balance", balance.getVoucherBalance());
					return;
				}
				// A response that is not ok and has any other code is silently dropped.
				if ("TOKEN_INVALID".equals(balance.getCode()))
				{
					AppManager.showToast(this.activity, "帐号无效或过期，请退出登录后重试");
					return;
				}
			}
			else
			{
				AppManager.showToast(this.activity, "获取余额失败，请检查网路后重试");
			}
		}

		@Override
		public final Object doTaskInBackground(Object[] params)
		{
			return fetchBalance((String[])params);
		}
	}

	/**
	 * Starts out backed by the activity's orders list; RecordLoadTask later swaps it to
	 * displayOrders, which includes the header entries.
	 */
	final class RecordAdapter extends BaseAdapter
	{
		List<PayChargeRecord.Order> orders;
		private ChargeRecordActivity activity;

		public RecordAdapter(List<PayChargeRecord.Order> orders)
		{
			this.activity = ChargeRecordActivity.this;
			this.orders = orders;
		}

		/**
		 * Creates a new SimpleDateFormat on each call. A null date yields an empty string.
		 */
		private String formatDate(Date date, String pattern)
		{
			if (date == null)
				return "";
			else
				return new SimpleDateFormat(pattern).format(date);
		}

		@Override
		public final int getCount()
		{
			return this.orders.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return this.orders.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses recycled rows through the ViewHolder kept in the view tag.
			PayChargeRecord.Order order = (PayChargeRecord.Order)this.orders.get(position);
			RecordAdapter.ViewHolder holder;
			View itemView;
			if (convertView == null)
			{
				holder = new RecordAdapter.ViewHolder();
				itemView = LayoutInflater.from(this.activity).inflate(R.layout.list_item_pay_record, null);
				holder.contentLayout = itemView.findViewById(R.id.pay_record_content_layout);
				itemView.findViewById(R.id.pay_record_item_icon);
				holder.dateView = ((TextView)itemView.findViewById(R.id.pay_record_item_date));
				holder.voucherView = ((TextView)itemView.findViewById(R.id.pay_record_item_voucher));
				holder.priceView = ((TextView)itemView.findViewById(R.id.pay_record_item_price));
				holder.timeView = ((TextView)itemView.findViewById(R.id.pay_record_item_time));
				holder.flagView = ((TextView)itemView.findViewById(R.id.pay_record_item_flag));
				itemView.setTag(holder);
			} else {
				holder = (RecordAdapter.ViewHolder)convertView.getTag();
				itemView = convertView;
			}
			TextView textView;
			// Rows with pay type "time_flag" are the headers made by insertTimeFlag and show only
			// flagView. Both visibilities are set every time because a recycled row may have held
			// the other kind.
			if (order.getPayType().equals("time_flag"))
			{
				holder.contentLayout.setVisibility(View.GONE);
				holder.flagView.setVisibility(View.VISIBLE);
				textView = holder.flagView;
				String timeFlag = order.getTimeflag();
				textView.setText(timeFlag);
			}
			else
			{
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.flagView.setVisibility(View.GONE);
				holder.voucherView.setText(order.getChargeString());
				holder.priceView.setText(com.handmark2.pulltorefresh.library.internal.e.a(order.getPrice()) + "元");
				String date = formatDate(order.getCreated(), "yyyy-MM-dd");
				holder.dateView.setText(date);
				textView = holder.timeView;
				String time = formatDate(order.getCreated(), "HH:mm");
				textView.setText(time);
			}
			return itemView;
		}

		final class ViewHolder
		{
			public TextView dateView;
			public View contentLayout;
			public TextView flagView;
			public TextView priceView;
			public TextView timeView;
			public TextView voucherView;

			ViewHolder()
			{
			}
		}
	}

	/**
	 * Loads one page of charge records and merges it into the list shown on screen.
	 */
	final class RecordLoadTask extends BaseAsyncTask {
		private ChargeRecordActivity activity;

		public RecordLoadTask(Context context)
		{
			super(context);
			this.activity = ChargeRecordActivity.this;
		}

		private PayChargeRecord fetchRecords(String[] params)
		{
			PayChargeRecord payChargeRecord = null;
			try {
				// The offset is the number of records already loaded, with a page size of 10;
				// after two full pages the offset is 20.
				payChargeRecord = ApiClient.getInstance().getChargeRecords(params[0], this.activity.orders.size(), 10);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return payChargeRecord;
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			return fetchRecords((String[])params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			PayChargeRecord record = (PayChargeRecord)result;
			super.onPostExecute(record);
			this.activity.loadingFooter.setVisibility(View.GONE);
			List list = new ArrayList();
			if ((record != null) && (record.isOk()) && (record.getOrders() != null))
				list = Arrays.asList(record.getOrders());

			if (list != null) {
				int size = list.size();
				if (size > 0) {
					this.activity.showContent();

					this.activity.orders.addAll(list);
					if ((this.activity.orders != null) && (this.activity.orders.size() != 0)) {
						// displayOrders is rebuilt from orders on every page, so the old headers
						// are dropped and all headers are re-inserted over the whole list.
						this.activity.displayOrders.clear();
						this.activity.displayOrders.addAll(this.activity.orders);
						Date now = new Date();

						// Ranges in days back from now, each starting where the previous one ends: 0–7,
						// 7–30, 30–180, 180–365, and 365 or more. For example 604800000 ms is 7 days
						// and 31536000000 ms is 365 days.
						int i = this.activity.insertTimeFlag(0, "一周内", new Date(now.getTime() - 604800000L), now);
						i = this.activity.insertTimeFlag(i, "一周前", new Date(now.getTime() - 2592000000L), new Date(now.getTime() - 604800000L));
						i = this.activity.insertTimeFlag(i, "一月前", new Date(now.getTime() - 15552000000L), new Date(now.getTime() - 2592000000L));
						i = this.activity.insertTimeFlag(i, "半年前", new Date(now.getTime() - 31536000000L), new Date(now.getTime() - 15552000000L));
						// Each call continues from the index the previous call returned. Once an
						// index reaches the end, the call returns 2147483647, so every later call
						// returns at once.
						i = this.activity.insertTimeFlag(i, "一年前", new Date(0L), new Date(now.getTime() - 31536000000L));
					}

					// From here on the adapter shows displayOrders, not orders.
					this.activity.adapter.orders = this.activity.displayOrders;
					this.activity.adapter.notifyDataSetChanged();

					// A page shorter than 10 is taken as the last one: the listener and the footer
					// are removed. A full page installs loadMoreListener so reaching the last item
					// can load more.
					if (size < 10) {
						this.activity.listView.setOnLastItemListener(null);
						this.activity.listView.removeFooterView(this.activity.loadingFooter);
					} else {
						this.activity.listView
								.setOnLastItemListener(this.activity.loadMoreListener);
					}
				} else {
					// An empty page shows the empty view only if nothing has been loaded yet;
					// otherwise the list is left as it is.
					if (this.activity.orders.size() == 0)
						this.activity.showEmpty();
				}
			} else {
				this.activity.showError();
			}
		}
	}
	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static Intent createIntent(Context context, String token, String title) {
		return new IntentBuilder().setClass(context, ChargeRecordActivity.class)
				.put("token_key", token).put("title_key", title).build();
	}
	private boolean fromPage;
	View loadingFooter;
	private ScrollLoadListView listView;
	private RecordAdapter adapter;
	/**
	 * orders holds the raw records and sets the paging offset. displayOrders holds orders plus
	 * header entries and is what the adapter shows.
	 */
	private List<PayChargeRecord.Order> orders = new ArrayList();
	private List<PayChargeRecord.Order> displayOrders = new ArrayList();
	RecordLoadTask loadTask;
	String token;
	private ScrollLoadListView.OnLastItemListener loadMoreListener = new LoadMoreListener(this);

	// Inserts a time header before the run of orders created within the range and returns the index after that run.
	private int insertTimeFlag(int insertIndex, String flag, Date beginDate, Date endDate)
	{
		// Take displayOrders holding orders from 2, 10 and 40 days ago. The first call inserts a
		// header at 0 and returns 2. The second inserts at 2 and returns 4, and the third inserts
		// at 4 and returns 6. The fourth call sees 6 >= size 6 and returns 2147483647.
		if (insertIndex >= this.displayOrders.size())
			return 2147483647;

		// A header is added only if the order at insertIndex itself falls within the range.
		if (DateFormatUtil.isInRange(((PayChargeRecord.Order)this.displayOrders
				.get(insertIndex)).getCreated(), new Date[] { beginDate,
				endDate })) {
			PayChargeRecord.Order timeFlagOrder = new PayChargeRecord.Order();
			timeFlagOrder.setPayType("time_flag");
			timeFlagOrder.setTimeflag(flag);
			this.displayOrders.add(insertIndex, timeFlagOrder);
			insertIndex++;
		}

		// Skips the consecutive orders accepted by isInRange and stops at the first one outside
		// the range.
		while ((insertIndex < this.displayOrders.size()) &&
				(DateFormatUtil.isInRange(
						((PayChargeRecord.Order)this.displayOrders
								.get(insertIndex)).getCreated(), new Date[] {
								beginDate, endDate }))) {
			insertIndex++;
		}

		return insertIndex;
	}

	@Override
	protected final void initContent()
	{
		// Shows the loading state, then starts the first page fetch using the token from the
		// intent.
		showLoading();
		this.loadTask = new RecordLoadTask(this);
		this.loadTask.start(new String[] { this.token });
	}

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.scroll_listview);
        TextView emptyView = (TextView)findViewById(R.id.common_list_empty);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
        emptyView.setText("您还没有充值记录");
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.pay_account_empty), null, null);
        // The pixel dimension divided by 3 is used as an sp size; for example 45 px gives 15 sp.
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.text_size_15) / 3.0F);
        emptyView.setCompoundDrawablePadding((int)getResources().getDimension(R.dimen.dp_24));
        this.fromPage = getIntent().getBooleanExtra("isFromPage", false);
        initActionBar(getIntent().getStringExtra("title_key"));
        this.token = getIntent().getStringExtra("token_key");
        if (this.fromPage) {
            // This refresh uses the current account's token, not the token from the intent.
            new BalanceUpdateTask(this, "正在更新资产信息...").start(new String[] { AppUtil.getAccount().getToken() });
        }
        this.loadingFooter = LayoutInflater.from(this).inflate(R.layout.loading_item, null);
        this.loadingFooter.setVisibility(View.GONE);
        // If list setup throws, the exception is printed and initContent still runs.
        try {
            this.listView = ((ScrollLoadListView)findViewById(R.id.content_scroll_list));
            this.listView.addFooterView(this.loadingFooter);
            this.listView.setDividerHeight(0);
            this.adapter = new RecordAdapter(this.orders);
            this.listView.setAdapter(this.adapter);
        } catch (Exception e) {
           e.printStackTrace();
        }
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Refreshes the balance again, but only when the intent token, the account and the
        // account's token are all non-null.
        if ((this.token != null) && (AppUtil.getAccount() != null) && (AppUtil.getAccount().getToken() != null))
            new BalanceUpdateTask(this, "正在更新资产信息...").start(new String[] { AppUtil.getAccount().getToken() });
    }
}
