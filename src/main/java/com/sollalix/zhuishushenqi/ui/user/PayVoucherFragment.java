/*
 * Shows one kind of the user's vouchers in a list. newInstance puts the token and the kind into
 * the arguments. onCreateView builds the list and its adapter, then starts VoucherLoadTask. In the
 * background the task reads both arguments and fetches the first page of at most PAGE_SIZE
 * vouchers. Back on the UI thread, the result replaces the shared vouchers list that
 * VoucherAdapter reads, and either the list or the empty text is shown. Without those arguments
 * the request throws, the error is caught and printed, and the empty text appears.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.PayVoucherRecord;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tab of the voucher screen: the user's vouchers of one kind (0 usable, 1 used up, 2 expired),
 * with what is left of each, where it came from and when it expires.
 */
public class PayVoucherFragment extends Fragment
{
  /**
   * The offset is always 0, so only this many vouchers are ever fetched. A user with 150 vouchers
   * sees the first 100.
   */
  private static final int PAGE_SIZE = 100;

  /**
   * The task and the adapter share this list. It is changed only in onPostExecute on the UI
   * thread, where it is cleared, refilled and then announced to the adapter.
   */
  private final List<PayVoucherRecord.Voucher> vouchers = new ArrayList<>();
  private VoucherAdapter adapter;
  private View loadingView;
  private TextView emptyView;
  private ListView listView;

  /**
   * The keys token_key and voucher_type are exactly the ones VoucherLoadTask reads back. The type
   * goes to the server unchanged.
   */
  public static PayVoucherFragment newInstance(String token, int type)
  {
    PayVoucherFragment fragment = new PayVoucherFragment();
    Bundle args = new Bundle();
    args.putString("token_key", token);
    args.putInt("voucher_type", type);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_pay_voucher, container, false);
    this.listView = ((ListView)view.findViewById(R.id.voucher_list));
    this.loadingView = view.findViewById(R.id.voucher_loading);
    this.emptyView = ((TextView)view.findViewById(R.id.voucher_empty));
    this.adapter = new VoucherAdapter();
    this.listView.setAdapter(this.adapter);
    // A new load starts every time the view is created, so coming back to the tab after its view
    // was destroyed fetches the vouchers again.
    new VoucherLoadTask().start(new Object[0]);
    return view;
  }

  final class VoucherLoadTask extends BaseAsyncTask<Object, Void, PayVoucherRecord>
  {
    VoucherLoadTask()
    {
      super(getActivity());
    }

    @Override
    protected PayVoucherRecord doInBackground(Object... params)
    {
      try
      {
        // Any exception, whether from the network or from missing arguments, becomes null and so
        // ends in the empty state.
        return ApiClient.getApi().getVouchers(getArguments().getString("token_key"),
            getArguments().getInt("voucher_type"), 0, PAGE_SIZE);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(PayVoucherRecord record)
    {
      super.onPostExecute(record);
      // The view can be destroyed while the request runs. The fields would then point at views no
      // longer shown, so the result is dropped.
      if (getView() == null)
        return;
      loadingView.setVisibility(View.GONE);
      vouchers.clear();
      // A failed request, a reply that is not ok and a reply without vouchers all leave the list
      // empty, which shows the empty text.
      if ((record != null) && (record.isOk()) && (record.getVouchers() != null))
        vouchers.addAll(Arrays.asList(record.getVouchers()));
      adapter.notifyDataSetChanged();
      // The list and the empty text are always opposite: exactly one of them is visible.
      listView.setVisibility(vouchers.isEmpty() ? View.GONE : View.VISIBLE);
      emptyView.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
    }
  }

  final class VoucherAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      return vouchers.size();
    }

    @Override
    public Object getItem(int position)
    {
      return vouchers.get(position);
    }

    @Override
    public long getItemId(int position)
    {
      // The row position serves as the id. The rows have no stable ids of their own.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // Rows are recycled. A reused convertView keeps its child views, and every text is
      // overwritten below, so nothing from an earlier voucher remains.
      if (convertView == null)
        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pay_voucher, parent, false);
      // The amount reads as what is left over the original amount: balance 30 of 50 shows 30/50
      // followed by the unit. The expiry shows as yyyy-MM-dd, or blank when there is none.
      PayVoucherRecord.Voucher voucher = vouchers.get(position);
      ((TextView)convertView.findViewById(R.id.voucher_amount)).setText(voucher.getBalance() + "/" + voucher.getAmount() + "书券");
      ((TextView)convertView.findViewById(R.id.voucher_from)).setText(voucher.getFrom());
      ((TextView)convertView.findViewById(R.id.voucher_expired)).setText(
          voucher.getExpired() == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(voucher.getExpired()));
      return convertView;
    }
  }
}
