/*
 * Runs a purchase screen for buying a run of comic chapters that starts just after the current
 * one. onCreate reads cached balances and intent extras, then starts BatchListTask, which loads
 * the server's batch levels, builds the option list and requests a price for a default option.
 * handlePriceResult renders a price response and sets payState, and payState decides what the pay
 * button does: buy (1), open the charge dialog (2) or ask for the price again (3). BalanceTask
 * refreshes balances and payState. handlePayResult updates cached balances after a payment, posts
 * bus events with the bought chapters and the free count, then closes the screen. The config,
 * choose-list and explain panels share the window, and onClick switches between them by
 * visibility.
 */
package com.sollalix.zhuishushenqi.reader.cartoon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.BatchChapterAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.AddBookEvent;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyDownEvent;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyEvent;
import com.sollalix.zhuishushenqi.event.CartoonBatchBuyFreeEvent;
import com.sollalix.zhuishushenqi.event.PayResultEvent;
import com.sollalix.zhuishushenqi.model.Account;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.model.PayBalance;
import com.sollalix.zhuishushenqi.network.pay.BookApi;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

public class CartoonBatchBuyActivity extends Activity
  implements View.OnClickListener, AdapterView.OnItemClickListener
{
  /**
   * Holds the option list that BatchListTask builds: the "本话" entry at position 0, then the server
   * levels relabeled "已选N话", then the "剩余N话" entry last.
   */
  private BatchChapterAdapter batchAdapter;
  private LinearLayout moreSelectLayout;
  TextView discountTypeText;
  TextView freeNumberText;
  private Account account;
  /**
   * First chapter to buy, the current chapter extra plus one; every price and pay request for a
   * chapter count starts from it.
   */
  private int startChapter;
  /**
   * Set to the total chapter extra plus two; only its difference from startChapter is used, both
   * for remainingCount and in addExtraBatches.
   */
  private int endChapter;
  /**
   * When above zero, a successful payment posts CartoonBatchBuyDownEvent instead of
   * CartoonBatchBuyEvent, and the price view shows downloadNumber plus freeChapterCount as the
   * count.
   */
  int downloadNumber;
  int freeChapterCount;
  /**
   * Cached balances, seeded from SharedPreferences in onCreate and overwritten by BalanceTask;
   * handlePayResult writes reduced values to the preferences only.
   */
  int cornBalance;
  int voucherBalance;
  private String bookId;
  private String tocId;
  /**
   * Only used in auto mode, where it is passed unchanged to the orders price request and to
   * payOrders in place of a start chapter and count.
   */
  private String orders;
  /**
   * Adapter position of the chosen option; stays -1 until a selection is made and picks the
   * analytics label when paying.
   */
  private int selectedIndex = -1;
  /**
   * Set by the refresh tap so that BalanceTask shows its success toast once and then clears the
   * flag.
   */
  private boolean refreshing = false;
  /**
   * Copied from the last price response; BalanceTask rewrites the voucher text only when it is
   * true, leaving the "not supported" text in place otherwise.
   */
  boolean allowVoucher;
  /**
   * Toggled by the switch tap to record whether the message area is hidden; it starts false.
   */
  private boolean switchCollapsed = false;
  /**
   * Read from the "type" extra; when true the screen hides the more-select row, shows the free
   * count, disables the more layout and prices and pays by orders.
   */
  private boolean autoMode;
  /**
   * Option that price and pay requests are built from; its label ("本话", "已选N话" or "剩余N话") is
   * parsed for the chapter count.
   */
  BatchResponse.Batch selectedBatch;
  /**
   * Last label produced by getBatchLabel; an index outside 0–4 returns whatever it held before.
   */
  private String batchLabel = "";
  /**
   * Discount tiers taken from the server levels (large from the last of up to three levels, small
   * from the first); addExtraBatches uses them only to set the "剩余" entry's discount.
   */
  private float largeDiscount;
  private float midDiscount;
  private int largeLevelCount;
  private int midLevelCount;
  private float smallDiscount;
  private int smallLevelCount;
  /**
   * endChapter minus startChapter, or -1 until the intent is read. A level becomes clickable only
   * when this exceeds its size, and below 100 the default selection is the "本话" entry.
   */
  private int remainingCount = -1;
  Handler handler = new BatchBuyHandler(this);
  /**
   * Payable amount from the last price response; BalanceTask compares the refreshed balances
   * against it.
   */
  int realPrice;
  /**
   * Pay button mode: -1 does nothing, 1 pays, 2 opens the charge dialog, 3 requests the price
   * again.
   */
  int payState = -1;
  /**
   * Amount that handlePriceResult compares with the real price; it includes vouchers only when the
   * response allows them.
   */
  int availableBalance = 0;
  private int themeRes;
  BatchPayPriceResponse priceResponse;
  BatchPayResponse payResponse;
  private View configLayout;
  private View chooseLayout;
  private View explainLayout;
  private View configEmptyLayout;
  private LinearLayout switchLayout;
  private TextView switchText;
  private ImageView switchImage;
  private TextView explainText;
  TextView chapterLeftText;
  TextView chapterNumText;
  TextView chapterRightText;
  TextView totalPriceText;
  private FrameLayout moreLayout;
  TextView discountText;
  TextView discountAmountText;
  TextView voucherLeftText;
  TextView voucherTagText;
  TextView voucherText;
  TextView balanceText;
  private LinearLayout refreshLayout;
  CheckBox autoBuyCheck;
  TextView payLeftText;
  TextView payPriceText;
  Button payButton;
  private View configMsgLayout;
  private View chapterBackLayout;
  private View chapterEmptyLayout;
  private ListView chapterList;
  private View explainBackLayout;
  private View explainEmptyLayout;

  /**
   * Maps option positions 0–4 to string resources used as the analytics event value. The field is
   * written only in the matched cases, so index 5 or -1 returns the label from the previous call.
   */
  private String getBatchLabel(int i)
  {
    switch (i)
    {
    case 0:
      batchLabel = getString(R.string.batch_item_one);
      break;
    case 1:
      batchLabel = getString(R.string.batch_item_two);
      break;
    case 2:
      batchLabel = getString(R.string.batch_item_three);
      break;
    case 3:
      batchLabel = getString(R.string.batch_item_four);
      break;
    case 4:
      batchLabel = getString(R.string.batch_item_five);
      break;
    default:
      break;
    }
    return batchLabel;
  }

  /**
   * Derives the chapter range from the extras. For example, currentChapterNumber 4 and
   * totalChapterNumber 10 give start 5, end 12 and remaining 7; missing extras give start 1, end 2
   * and remaining 1. If anything throws before the last assignment, remainingCount keeps its -1
   * default.
   */
  private void readIntentArgs()
  {
    try
    {
      Intent intent = getIntent();
      this.startChapter = (intent.getIntExtra("currentChapterNumber", 0) + 1);
      this.endChapter = (intent.getIntExtra("totalChapterNumber", 0) + 2);
      this.bookId = intent.getStringExtra("bookId");
      this.tocId = intent.getStringExtra("tocID");
      intent.getBooleanExtra("needPay", false);
      intent.getStringExtra("WhereFrom");
      // autoMode comes from the "type" extra and must be read before onCreate branches on it.
      this.autoMode = intent.getBooleanExtra("type", false);
      this.orders = intent.getStringExtra("orders");
      this.downloadNumber = intent.getIntExtra("downloadNumber", 0);
      this.freeChapterCount = intent.getIntExtra("freeChapterCount", 0);
      this.remainingCount = (this.endChapter - this.startChapter);
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Applies a pay response. It only acts on an OK response with a non-null chapter list, and in
   * that case it always finishes the activity. Any exception, including a failed parse of the
   * option label, is printed and the screen stays open.
   */
  static void handlePayResult(CartoonBatchBuyActivity activity, BatchPayResponse response)
  {
    try
    {
      if ((response != null) && (response.isOk()))
      {
        // Stores balances reduced by what the payment used rather than fetching them again; for
        // example, corn 100 with 40 used stores 60. The activity's own fields keep their old
        // values.
        SharedPreferencesUtil.put(activity, "user_corn_balance", activity.cornBalance - response.getUseCurrency());
        SharedPreferencesUtil.put(activity, "user_voucher_balance", activity.voucherBalance - response.getUseVoucher());
        response.getUseCurrency();
        response.getUseVoucher();
        response.getUseBeanVoucher();
        // Persists the auto-buy checkbox state that was in effect when the payment succeeded.
        SharedPreferencesUtil.put(activity, "auto_buy_chapter", activity.autoBuyCheck.isChecked());
        if (response.getChapters() != null)
        {
          if (response.getChapters().size() > 0)
          {
            AppManager.showToast(activity, activity.getString(R.string.but_success_str));
            if (activity.selectedBatch != null)
            {
              // Bought chapters go out as a download event when the screen was opened with a
              // download count, otherwise as a plain buy event.
              if (activity.downloadNumber > 0)
                BusProvider.getInstance().post(new CartoonBatchBuyDownEvent(response.getChapters()));
              else
                BusProvider.getInstance().post(new CartoonBatchBuyEvent(response.getChapters()));
              // The free-chapter count is 1 for "本话" and the label's digits otherwise, e.g. "剩余7话"
              // gives 7 and "已选10话" gives 10. "本话" is tested first because it has no digits and
              // parseInt of the empty result would throw.
              if (activity.selectedBatch.getNum().equals("本话"))
                BusProvider.getInstance().post(new CartoonBatchBuyFreeEvent(1));
              else
                BusProvider.getInstance().post(new CartoonBatchBuyFreeEvent(Integer.parseInt(extractDigits(activity.selectedBatch.getNum()))));
            }
          }
          else if (activity.selectedBatch != null)
          {
            if (activity.selectedBatch.getNum().equals("本话"))
              BusProvider.getInstance().post(new CartoonBatchBuyFreeEvent(1));
            else
              BusProvider.getInstance().post(new CartoonBatchBuyFreeEvent(Integer.parseInt(extractDigits(activity.selectedBatch.getNum()))));
          }
          activity.finish();
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Used in auto mode: prices the orders string for the book instead of a start chapter and count,
   * with BatchPriceCallbackAlt receiving the result.
   */
  static void queryOrdersPrice(CartoonBatchBuyActivity activity, String bookId, String orders, String token)
  {
    BookApi.getInstance().getOrdersPrice(bookId, orders, token, new BatchPriceCallbackAlt(activity));
  }

  // Puts a "current chapter" entry first and a "remaining chapters" entry last.
  static void addExtraBatches(CartoonBatchBuyActivity activity, List list)
  {
    try
    {
      BatchResponse.Batch currentBatch = new BatchResponse.Batch();
      currentBatch.setDiscount(0.0F);
      currentBatch.setNum("本话");
      currentBatch.setCanClick(true);
      list.add(0, currentBatch);
      BatchResponse.Batch remainingBatch = new BatchResponse.Batch();
      // Picks the "剩余" entry's discount from the level tiers. For example, with small 10, mid 50
      // and large 100, remaining 120 takes the large discount, 60 the mid one and 30 the small
      // one. Counts that match no branch keep the Batch's default discount.
      int remaining = activity.endChapter - activity.startChapter;
      if (remaining > activity.largeLevelCount)
        remainingBatch.setDiscount(activity.largeDiscount);
      else if ((remaining > activity.midLevelCount) && (activity.largeLevelCount > remaining))
        remainingBatch.setDiscount(activity.midDiscount);
      else if ((remaining > activity.smallLevelCount) && (activity.midLevelCount > remaining))
        remainingBatch.setDiscount(activity.smallDiscount);
      else if (remaining == activity.largeLevelCount)
        remainingBatch.setDiscount(activity.largeDiscount);
      else if (remaining == activity.smallLevelCount)
        remainingBatch.setDiscount(activity.smallDiscount);
      remainingBatch.setCanClick(true);
      // The label always names a count; a range of zero or less is shown as "剩余1话".
      remainingBatch.setNum(remaining <= 0 ? "剩余1话" : "剩余" + remaining + "话");
      list.add(remainingBatch);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Requests a price for count chapters from the start chapter. The arguments are bookId, start
   * string, count, token and tocId, passed to getBatchPrice in that order, with BatchPriceCallback
   * receiving the result.
   */
  private void queryPrice(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    BookApi.getInstance().getBatchPrice(paramString1, paramString2, paramString3, paramString4, paramString5, new BatchPriceCallback(this));
  }

  // Strips every non-digit character.
  static String extractDigits(String paramString)
  {
    // For example, "已选10话" gives "10" and "本话" gives an empty string, so callers check for "本话"
    // before handing the result to parseInt.
    return Pattern.compile("[^0-9]").matcher(paramString).replaceAll("").trim();
  }

  // Fills the price, discount and balance views from the price response.
  static void handlePriceResult(CartoonBatchBuyActivity activity, BatchPayPriceResponse response)
  {
    try
    {
      // A null or failed response takes the failure branch at the end, which sets payState 3. An
      // OK response with null offers changes nothing on screen.
      if ((response != null) && (response.isOk()))
      {
        activity.payLeftText.setVisibility(View.VISIBLE);
        activity.payPriceText.setVisibility(View.VISIBLE);
        activity.allowVoucher = response.isAllowVoucher();
        if (response.getOffers() != null)
        {
          // Both the non-empty and the empty offers branches render the same fields. In the
          // empty-offers branch, the "本话" option shows the count "1" with the side labels visible
          // and no free-count text, and with no selection the count is downloadNumber plus
          // freeChapterCount rather than downloadNumber alone.
          if (response.getOffers().size() > 0)
          {
            if (activity.selectedBatch != null)
            {
              // A single-chapter option, either "本话" or a label whose digits are "1" such as
              // "已选1话", is shown as "本话" with the surrounding labels hidden.
              if ((activity.selectedBatch.getNum().equals("本话")) || (extractDigits(activity.selectedBatch.getNum()).equals("1")))
              {
                activity.freeNumberText.setText("(" + activity.freeChapterCount + "话免费)");
                if (activity.selectedBatch.getNum().equals("本话"))
                {
                  activity.chapterNumText.setText(activity.selectedBatch.getNum());
                  activity.chapterLeftText.setVisibility(View.INVISIBLE);
                  activity.chapterRightText.setVisibility(View.INVISIBLE);
                }
                if (extractDigits(activity.selectedBatch.getNum()).equals("1"))
                {
                  activity.chapterNumText.setText("本话");
                  activity.chapterLeftText.setVisibility(View.INVISIBLE);
                  activity.chapterRightText.setVisibility(View.INVISIBLE);
                }
              }
              else if (activity.downloadNumber > 0)
              {
                activity.freeNumberText.setText("(" + activity.freeChapterCount + "话免费)");
                activity.chapterLeftText.setVisibility(View.VISIBLE);
                activity.chapterRightText.setVisibility(View.VISIBLE);
                activity.chapterNumText.setText(extractDigits(activity.selectedBatch.getNum()));
                activity.chapterNumText.setText("" + (activity.downloadNumber + activity.freeChapterCount));
              }
              else
              {
                activity.chapterNumText.setText(extractDigits(activity.selectedBatch.getNum()));
                activity.chapterLeftText.setVisibility(View.VISIBLE);
                activity.chapterRightText.setVisibility(View.VISIBLE);
              }
            }
            else
            {
              activity.chapterNumText.setText("" + activity.downloadNumber);
              activity.freeNumberText.setText("(" + activity.freeChapterCount + "话免费)");
              activity.chapterLeftText.setVisibility(View.VISIBLE);
              activity.chapterLeftText.setText("已选");
              activity.chapterRightText.setVisibility(View.VISIBLE);
            }
            activity.totalPriceText.setText(response.getPrice() + "书币");
            // A discount within 0.0001 of 0 or of 1 is shown as "(无)" with the type hidden.
            // Otherwise it is multiplied by ten and formatted with one decimal, e.g. 0.85 gives
            // "8.5折".
            if ((-0.0001F < response.getDiscount()) && (response.getDiscount() < 0.0001F))
            {
              activity.discountText.setText("优惠折扣  (无)");
              activity.discountTypeText.setVisibility(View.GONE);
            }
            else if (!(Math.abs(response.getDiscount() - 1.0F) < 0.0001F))
            {
              float discount = response.getDiscount() * 10.0F;
              String discountLabel = new DecimalFormat("##0.0").format(discount);
              activity.discountText.setText("优惠折扣  (" + discountLabel + "折)");
              if (response.getDiscountType() != null)
              {
                activity.discountTypeText.setVisibility(View.VISIBLE);
                activity.discountTypeText.setText(response.getDiscountType());
              }
            }
            else
            {
              activity.discountText.setText("优惠折扣  (无)");
              activity.discountTypeText.setVisibility(View.GONE);
            }
            // Stores the real price as a side effect of computing the saving, e.g. "100" and "85"
            // give "优惠15书币". A non-numeric price throws NumberFormatException, which the outer
            // catch prints, so the views after this point keep their old values.
            int saved = Integer.parseInt(response.getPrice()) - (activity.realPrice = Integer.parseInt(response.getRealPrice()));
            activity.discountAmountText.setText("优惠" + saved + "书币");
            if (response.isAllowVoucher())
            {
              if (activity.voucherBalance > 0)
                activity.voucherText.setText(activity.voucherBalance + "书币");
              else
                activity.voucherText.setText("0书币");
              // The voucher tag shows when vouchers are allowed but bean vouchers are not.
              if (!response.isAllowBeanVoucher())
                activity.voucherTagText.setVisibility(View.VISIBLE);
              else
                activity.voucherTagText.setVisibility(View.GONE);
            }
            else
            {
              // When vouchers are not allowed, the voucher row is greyed out and says vouchers are
              // unsupported.
              activity.voucherTagText.setVisibility(View.GONE);
              activity.voucherText.setText("本书不支持追书券折扣");
              activity.voucherLeftText.setTextColor(Color.parseColor("#FFdfdfdf"));
              activity.voucherText.setTextColor(Color.parseColor("#FFdfdfdf"));
            }
            activity.balanceText.setText(activity.cornBalance + "书币");
            activity.payPriceText.setText(response.getRealPrice() + "书币");
            // Vouchers count toward the balance when either voucher flag allows them. For example,
            // corn 50, vouchers 30 and a real price of 70 give 80 ≥ 70 and payState 1 when
            // allowed, but 50 < 70 and payState 2 otherwise.
            if (!response.isAllowVoucher())
              activity.availableBalance = activity.cornBalance;
            else
              activity.availableBalance = activity.cornBalance + activity.voucherBalance;
            if (response.isAllowBeanVoucher())
              activity.availableBalance = activity.cornBalance + activity.voucherBalance;
            if (activity.availableBalance < Integer.parseInt(response.getRealPrice()))
            {
              activity.payButton.setText(R.string.no_money_str);
              activity.payButton.setBackgroundColor(Color.parseColor("#FFEF801D"));
              activity.payState = 2;
            }
            else
            {
              activity.payButton.setText("确认购买");
              activity.payButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bt_confirm_buy_bg));
              activity.payState = 1;
            }
          }
          else
          {
            if (activity.selectedBatch != null)
            {
              if ((activity.selectedBatch.getNum().equals("本话")) || (extractDigits(activity.selectedBatch.getNum()).equals("1")))
              {
                if (activity.selectedBatch.getNum().equals("本话"))
                {
                  activity.chapterNumText.setText("1");
                  activity.chapterLeftText.setVisibility(View.VISIBLE);
                  activity.chapterRightText.setVisibility(View.VISIBLE);
                }
                if (extractDigits(activity.selectedBatch.getNum()).equals("1"))
                {
                  activity.chapterNumText.setText("本话");
                  activity.chapterLeftText.setVisibility(View.INVISIBLE);
                  activity.chapterRightText.setVisibility(View.INVISIBLE);
                }
              }
              else if (activity.downloadNumber > 0)
              {
                activity.freeNumberText.setText("(" + activity.freeChapterCount + "话免费)");
                activity.chapterLeftText.setVisibility(View.VISIBLE);
                activity.chapterRightText.setVisibility(View.VISIBLE);
                activity.chapterNumText.setText(extractDigits(activity.selectedBatch.getNum()));
                activity.chapterNumText.setText("" + (activity.downloadNumber + activity.freeChapterCount));
              }
              else
              {
                activity.chapterNumText.setText(extractDigits(activity.selectedBatch.getNum()));
                activity.chapterLeftText.setVisibility(View.VISIBLE);
                activity.chapterRightText.setVisibility(View.VISIBLE);
              }
            }
            else
            {
              activity.chapterNumText.setText("" + (activity.downloadNumber + activity.freeChapterCount));
              activity.freeNumberText.setText("(" + activity.freeChapterCount + "话免费)");
              activity.chapterLeftText.setVisibility(View.VISIBLE);
              activity.chapterLeftText.setText("已选");
              activity.chapterRightText.setVisibility(View.VISIBLE);
            }
            activity.totalPriceText.setText(response.getPrice() + "书币");
            if ((-0.0001F < response.getDiscount()) && (response.getDiscount() < 0.0001F))
            {
              activity.discountText.setText("优惠折扣  (无)");
              activity.discountTypeText.setVisibility(View.GONE);
            }
            else if (!(Math.abs(response.getDiscount() - 1.0F) < 0.0001F))
            {
              float discount = response.getDiscount() * 10.0F;
              String discountLabel = new DecimalFormat("##0.0").format(discount);
              activity.discountText.setText("优惠折扣  (" + discountLabel + "折)");
              if (response.getDiscountType() != null)
              {
                activity.discountTypeText.setVisibility(View.VISIBLE);
                activity.discountTypeText.setText(response.getDiscountType());
              }
            }
            else
            {
              activity.discountText.setText("优惠折扣  (无)");
              activity.discountTypeText.setVisibility(View.GONE);
            }
            int saved = Integer.parseInt(response.getPrice()) - (activity.realPrice = Integer.parseInt(response.getRealPrice()));
            activity.discountAmountText.setText("优惠" + saved + "书币");
            if (response.isAllowVoucher())
            {
              if (response.isAllowBeanVoucher())
                activity.voucherTagText.setVisibility(View.GONE);
              else
                activity.voucherTagText.setVisibility(View.VISIBLE);
              if (activity.voucherBalance > 0)
                activity.voucherText.setText(activity.voucherBalance + "书币");
              else
                activity.voucherText.setText("0书币");
            }
            else
            {
              activity.voucherTagText.setVisibility(View.GONE);
              activity.voucherText.setText("本书不支持追书券折扣");
              activity.voucherLeftText.setTextColor(Color.parseColor("#FFdfdfdf"));
              activity.voucherText.setTextColor(Color.parseColor("#FFdfdfdf"));
            }
            activity.balanceText.setText(activity.cornBalance + "书币");
            activity.payPriceText.setText(response.getRealPrice() + "书币");
            if (!response.isAllowVoucher())
              activity.availableBalance = activity.cornBalance;
            else
              activity.availableBalance = activity.cornBalance + activity.voucherBalance;
            if (response.isAllowBeanVoucher())
              activity.availableBalance = activity.cornBalance + activity.voucherBalance;
            if (activity.availableBalance < Integer.parseInt(response.getRealPrice()))
            {
              activity.payButton.setText(R.string.no_money_str);
              activity.payButton.setBackgroundColor(Color.parseColor("#FFEF801D"));
              activity.payState = 2;
            }
            else
            {
              activity.payButton.setText("确认购买");
              activity.payButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.bt_confirm_buy_bg));
              activity.payState = 1;
            }
          }
          try
          {
            // Runs after either offers branch. A real price of "0" only relabels the button;
            // payState keeps the value set above.
            if (response.getRealPrice().equals("0"))
              activity.payButton.setText("免费下载");
          }
          catch (Exception localException)
          {
            localException.printStackTrace();
          }
        }
      }
      else
      {
        // On failure the balance texts still show the cached values, and payState 3 makes the next
        // button tap request the price again.
        activity.payPriceText.setVisibility(View.VISIBLE);
        activity.voucherText.setText(activity.voucherBalance + "书币");
        activity.balanceText.setText(activity.cornBalance + "书币");
        activity.totalPriceText.setText("章节总额获取失败");
        activity.discountAmountText.setText("优惠信息获取失败");
        activity.autoBuyCheck.setChecked(false);
        activity.payPriceText.setText("服务器开了一个小差，请重新获取应付金额");
        activity.payPriceText.setTextColor(Color.parseColor("#999999"));
        activity.payPriceText.setTextSize(13.0F);
        activity.payButton.setText("重新获取");
        activity.payButton.setBackgroundColor(Color.parseColor("#999999"));
        activity.payState = 3;
      }
    }
    catch (NumberFormatException localNumberFormatException)
    {
      localNumberFormatException.printStackTrace();
    }
  }

  /**
   * Parameters arrive as token, bookId, tocId, start and count and are passed to batchPay
   * reordered as tocId, bookId, start, count, token, with BatchPayCallback receiving the result.
   */
  private void payChapters(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5)
  {
    BookApi.getInstance().batchPay(paramString3, paramString2, paramString4, paramString5, paramString1, new BatchPayCallback(this));
  }

  @Override
  public void onBackPressed()
  {
    try
    {
      super.onBackPressed();
      // Applies the closing animation pair after the back handling has finished the activity,
      // matching the other close paths in onClick.
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public void onClick(View paramView)
  {
    // The three empty areas close the screen; the more and explain taps swap the config panel for
    // the list or the explain panel, and the two back layouts swap it back.
    int i = paramView.getId();
    if (i == R.id.new_buy_config_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_chapter_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_explain_empty_layout)
    {
      finish();
      overridePendingTransition(R.anim.new_batch_up, R.anim.new_batch_down);
      return;
    }
    if (i == R.id.new_buy_config_more_layout)
    {
      this.configLayout.setVisibility(View.GONE);
      this.chooseLayout.setVisibility(View.VISIBLE);
      return;
    }
    if (i == R.id.new_buy_config_explain_tv)
    {
      this.configLayout.setVisibility(View.GONE);
      this.explainLayout.setVisibility(View.VISIBLE);
      return;
    }
    if (i == R.id.new_buy_config_switch_layout)
    {
      // Toggles the message area and persists the new state; a stored true means hidden, and
      // onCreate reads the same key.
      if (this.switchCollapsed)
      {
        this.configMsgLayout.setVisibility(View.VISIBLE);
        this.switchCollapsed = false;
        SharedPreferencesUtil.put(this, "new_batch_pay_layout_state", false);
        this.switchText.setText("收起");
        this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
        return;
      }
      SharedPreferencesUtil.put(this, "new_batch_pay_layout_state", true);
      this.configMsgLayout.setVisibility(View.GONE);
      this.switchText.setText("展开");
      this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
      this.switchCollapsed = true;
      return;
    }
    if (i == R.id.new_buy_config_check)
    {
      // A CheckBox click listener runs after the toggle, so isChecked is the new state. Checking
      // shows the confirm dialog with ConfirmAutoBuyListener and saves true at once; unchecking
      // saves false.
      if (this.autoBuyCheck.isChecked())
      {
        new uk.me.lewisdeane.ldialogs.f(this).a(true).a(R.string.auto_buy_chapter_prompt_title).b(R.string.cartoon_auto_buy_chapter_prompt_content).a(getString(R.string.confrim_str), new ConfirmAutoBuyListener(this)).b();
        SharedPreferencesUtil.put(this, "auto_buy_chapter", this.autoBuyCheck.isChecked());
        return;
      }
      SharedPreferencesUtil.put(this, "auto_buy_chapter", false);
      return;
    }
    if (i == R.id.new_buy_config_pay_btn)
    {
      // Dispatches on payState; -1 and any other value fall to the default and do nothing.
      switch (this.payState)
      {
      case 1:
        try
        {
          // Posts AddBookEvent before paying; a failure here is printed and does not stop the
          // payment.
          BusProvider.getInstance().post(new AddBookEvent());
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
        if (this.autoMode)
        {
          // In auto mode the payment is by orders with BatchPayNoErrorCallback; a missing token,
          // book or table of contents breaks out and sends nothing.
          if ((this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
          {
            BookApi.getInstance().payOrders(this.tocId, this.bookId, this.orders, this.account.getToken(), new BatchPayNoErrorCallback(this));
            return;
          }
          break;
        }
        if ((this.selectedBatch != null) && (this.selectedBatch.getNum() != null))
        {
          // Pays one chapter for "本话" or the label's digits otherwise. For example, start 5 with
          // "已选10话" sends a start of "5" plus the no_obj_str text and a count of "10".
          if (this.selectedBatch.getNum().equals("本话"))
          {
            if ((this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null))
              break;
            payChapters(this.account.getToken(), this.bookId, this.tocId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), "1");
            MobclickAgent.onEvent(this, "batch_buy_count", getBatchLabel(0));
          }
          else
          {
            if ((this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null))
              break;
            payChapters(this.account.getToken(), this.bookId, this.tocId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), extractDigits(this.selectedBatch.getNum()));
            MobclickAgent.onEvent(this, "batch_buy_count", getBatchLabel(this.selectedIndex));
          }
          return;
        }
        break;
      case 2:
        // Opens the charge dialog and schedules DelayedBalanceRefresh to run 2000 ms later.
        new ChargeDialog(this).show();
        new Handler().postDelayed(new DelayedBalanceRefresh(this), 2000L);
        return;
      case 3:
        // Re-requests the price for the selected option exactly as onItemClick does; with no
        // selection nothing is sent.
        if ((this.selectedBatch != null) && (this.selectedBatch.getNum() != null))
        {
          if (this.selectedBatch.getNum().equals("本话"))
          {
            if ((this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
            {
              queryPrice(this.bookId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), "1", this.account.getToken(), this.tocId);
              return;
            }
            break;
          }
          if ((this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
          {
            queryPrice(this.bookId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), extractDigits(this.selectedBatch.getNum()), this.account.getToken(), this.tocId);
            return;
          }
        }
        break;
      default:
        return;
      }
      return;
    }
    if (i == R.id.new_buy_config_refersh_layout)
    {
      // Sets refreshing so BalanceTask shows a success toast; nothing happens without a logged-in
      // account.
      if (AppUtil.getAccount() != null)
      {
        this.refreshing = true;
        new BalanceTask(this).start(new String[] { AppUtil.getAccount().getToken() });
      }
      return;
    }
    if (i == R.id.new_buy_chapter_back_layout)
    {
      this.configLayout.setVisibility(View.VISIBLE);
      this.chooseLayout.setVisibility(View.GONE);
      return;
    }
    if (i == R.id.new_buy_explain_back_layout)
    {
      this.configLayout.setVisibility(View.VISIBLE);
      this.explainLayout.setVisibility(View.GONE);
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Window features must be set before setContentView: feature 1 is FEATURE_NO_TITLE and flag
    // 1024 is FLAG_FULLSCREEN. The theme is also applied before the layout is inflated.
    requestWindowFeature(1);
    getWindow().setFlags(1024, 1024);
    this.themeRes = R.style.New_Bottom_ACTIVITY_DZ;
    setTheme(this.themeRes);
    setContentView(R.layout.activity_cartoon_batch_buy);
    ZSReaderSDK.isFromBookShelf = false;
    this.account = AppUtil.getAccount();
    // Registers for bus events so onPayFinish is called; onDestroy unregisters.
    BusProvider.getInstance().register(this);
    this.configLayout = findViewById(R.id.new_buy_config_layout);
    this.chooseLayout = findViewById(R.id.new_buy_choose_layout);
    this.explainLayout = findViewById(R.id.new_buy_msg_layout);
    this.configEmptyLayout = findViewById(R.id.new_buy_config_empty_layout);
    this.switchLayout = ((LinearLayout)findViewById(R.id.new_buy_config_switch_layout));
    this.switchText = ((TextView)findViewById(R.id.new_buy_config_switch_tv));
    this.switchImage = ((ImageView)findViewById(R.id.new_buy_config_switch_image));
    this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
    this.explainText = ((TextView)findViewById(R.id.new_buy_config_explain_tv));
    this.chapterLeftText = ((TextView)findViewById(R.id.new_buy_config_chapter_left_tv));
    this.chapterNumText = ((TextView)findViewById(R.id.new_buy_config_chapter_num_tv));
    this.moreSelectLayout = ((LinearLayout)findViewById(R.id.ll_batch_more_select));
    this.chapterRightText = ((TextView)findViewById(R.id.new_buy_config_chapter_right_tv));
    this.totalPriceText = ((TextView)findViewById(R.id.new_buy_config_total_ban_tv));
    this.moreLayout = ((FrameLayout)findViewById(R.id.new_buy_config_more_layout));
    this.discountText = ((TextView)findViewById(R.id.new_buy_config_discount_tv));
    this.discountTypeText = ((TextView)findViewById(R.id.new_buy_config_discount_type));
    this.discountAmountText = ((TextView)findViewById(R.id.new_buy_config_dis_ban_tv));
    this.voucherLeftText = ((TextView)findViewById(R.id.new_buy_config_dis_vour_left_tv));
    this.voucherTagText = ((TextView)findViewById(R.id.new_buy_config_dis_vour_tag_tv));
    this.voucherText = ((TextView)findViewById(R.id.new_buy_config_dis_vour_tv));
    this.balanceText = ((TextView)findViewById(R.id.new_buy_config_ban_tv));
    this.refreshLayout = ((LinearLayout)findViewById(R.id.new_buy_config_refersh_layout));
    this.autoBuyCheck = ((CheckBox)findViewById(R.id.new_buy_config_check));
    this.payLeftText = ((TextView)findViewById(R.id.new_buy_config_pay_left_tv));
    this.payPriceText = ((TextView)findViewById(R.id.new_buy_config_pay_ban_tv));
    this.payButton = ((Button)findViewById(R.id.new_buy_config_pay_btn));
    this.configMsgLayout = findViewById(R.id.buy_config_msg_layout);
    this.freeNumberText = ((TextView)findViewById(R.id.tv_chapter_free_number));
    this.chapterBackLayout = ((LinearLayout)findViewById(R.id.new_buy_chapter_back_layout));
    this.chapterEmptyLayout = findViewById(R.id.new_buy_chapter_empty_layout);
    this.chapterList = ((ListView)findViewById(R.id.new_buy_chapter_listview));
    this.explainBackLayout = ((LinearLayout)findViewById(R.id.new_buy_explain_back_layout));
    this.explainEmptyLayout = findViewById(R.id.new_buy_explain_empty_layout);
    try
    {
      this.configEmptyLayout.setOnClickListener(this);
      this.explainText.setOnClickListener(this);
      this.switchLayout.setOnClickListener(this);
      this.refreshLayout.setOnClickListener(this);
      this.autoBuyCheck.setOnClickListener(this);
      this.payButton.setOnClickListener(this);
      this.moreLayout.setOnClickListener(this);
      // The adapter receives smallLevelCount while it is still 0, because the levels are loaded
      // later by BatchListTask; its inflater is wrapped in the same theme as the activity.
      this.batchAdapter = new BatchChapterAdapter(this, LayoutInflater.from(new ContextThemeWrapper(this, this.themeRes)), this.smallLevelCount, this.themeRes);
      this.chapterList.setAdapter(this.batchAdapter);
      this.chapterList.setOnItemClickListener(this);
      this.chapterEmptyLayout.setOnClickListener(this);
      this.chapterBackLayout.setOnClickListener(this);
      this.explainEmptyLayout.setOnClickListener(this);
      this.explainBackLayout.setOnClickListener(this);
      // Restores the message area from the stored state, where true means hidden.
      if (SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "new_batch_pay_layout_state", false))
      {
        this.configMsgLayout.setVisibility(View.GONE);
        this.switchText.setText("展开");
        this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_open);
      }
      else
      {
        this.configMsgLayout.setVisibility(View.VISIBLE);
        this.switchText.setText("收起");
        this.switchImage.setBackgroundResource(R.drawable.new_buy_layout_close);
      }
      // Balances are loaded and the intent read before the autoMode branch and BatchListTask,
      // because both depend on autoMode, the chapter range and remainingCount.
      this.cornBalance = SharedPreferencesUtil.get(this, "user_corn_balance", 0);
      this.voucherBalance = SharedPreferencesUtil.get(this, "user_voucher_balance", 0);
      readIntentArgs();
      if (this.autoMode)
      {
        this.moreSelectLayout.setVisibility(View.GONE);
        this.freeNumberText.setVisibility(View.VISIBLE);
        this.moreLayout.setClickable(false);
      }
      else
      {
        this.moreSelectLayout.setVisibility(View.VISIBLE);
        this.freeNumberText.setVisibility(View.GONE);
        this.moreLayout.setClickable(true);
      }
      // Loads the levels in the background; its completion picks the default option and sends the
      // first price request.
      new BatchListTask().start(new String[0]);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  protected void onDestroy()
  {
    try
    {
      super.onDestroy();
      // Pairs with the register call in onCreate so the bus stops calling this activity once it is
      // destroyed.
      BusProvider.getInstance().unregister(this);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // selectedBatch is replaced even when the tapped option is not clickable, but the panel switch
    // and the price request run only for clickable options.
    this.selectedBatch = ((BatchResponse.Batch)this.batchAdapter.getItem(paramInt));
    if (this.selectedBatch == null) {
      return;
    }
    if (((BatchResponse.Batch)this.batchAdapter.getItem(paramInt)).isCanClick())
    {
      this.configLayout.setVisibility(View.VISIBLE);
      this.chooseLayout.setVisibility(View.GONE);
      this.selectedIndex = paramInt;
      this.batchAdapter.setSelectedIndex(paramInt);
      // The position is saved for every clickable option except the "剩余" entry.
      if (!this.selectedBatch.getNum().contains("剩余"))
        SharedPreferencesUtil.put(this, "new_batch_choonse_chatper_position", paramInt);
      MobclickAgent.onEvent(this, "batch_item_click_count", "" + paramInt);
    }
    // Requests the price for the tapped option, sending count "1" for "本话" and the label's digits
    // otherwise; without an account, token, book or table of contents nothing is sent.
    if (this.selectedBatch.isCanClick())
      if (this.selectedBatch.getNum().equals("本话"))
      {
        if ((this.account == null) || (this.account.getToken() == null) || (this.bookId == null) || (this.tocId == null))
          return;
        queryPrice(this.bookId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), "1", this.account.getToken(), this.tocId);
      }
      else if ((this.account != null) && (this.account.getToken() != null) && (this.bookId != null) && (this.tocId != null))
      {
        queryPrice(this.bookId, new StringBuilder().append(this.startChapter).append(getString(R.string.no_obj_str)).toString(), extractDigits(this.selectedBatch.getNum()), this.account.getToken(), this.tocId);
      }
  }

  @com.squareup.otto.Subscribe
  public void onPayFinish(PayResultEvent paramPayResultEvent)
  {
    // Called through the bus registration from onCreate; a successful payment triggers a balance
    // refresh.
    if (paramPayResultEvent.isSuccess())
      new BalanceTask(this).start(new String[] { AppUtil.getAccount().getToken() });
  }

  @Override
  protected void onResume()
  {
    super.onResume();
  }

  /**
   * Fetches the account balance in the background using the token passed as the first argument;
   * any error yields null, which onPostExecute ignores.
   */
  final class BalanceTask extends BaseAsyncTask
  {
    private CartoonBatchBuyActivity activity;

    public BalanceTask(Context context)
    {
      super(context);
      this.activity = CartoonBatchBuyActivity.this;
    }

    private PayBalance fetchBalance(String[] paramArrayOfString)
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getPayBalance(paramArrayOfString[0], false);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }

    @Override
    public final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchBalance((String[])paramArrayOfObject);
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      PayBalance localPayBalance = (PayBalance)paramObject;
      if (localPayBalance != null)
      {
        try
        {
          if (localPayBalance.isOk())
          {
            // Stores the combined, corn, voucher and bean balances, then copies corn and voucher
            // into the activity fields.
            SharedPreferencesUtil.put(this.activity, "user_account_balance", localPayBalance.getBalance() + localPayBalance.getVoucherBalance());
            SharedPreferencesUtil.put(this.activity, "user_corn_balance", localPayBalance.getBalance());
            SharedPreferencesUtil.put(this.activity, "user_voucher_balance", localPayBalance.getVoucherBalance());
            SharedPreferencesUtil.put(this.activity, "user_bean_balance", localPayBalance.getBeanVoucherBalance());
            this.activity.cornBalance = localPayBalance.getBalance();
            this.activity.voucherBalance = localPayBalance.getVoucherBalance();
            // Compares the sum of corn and voucher balances with realPrice, e.g. 50 + 30 = 80 ≥ 70
            // gives payState 1. Before any price has arrived realPrice is 0, so the state becomes
            // 1.
            if (this.activity.cornBalance + this.activity.voucherBalance >= this.activity.realPrice)
            {
              this.activity.payButton.setText("确认购买");
              this.activity.payButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.bt_confirm_buy_bg));
              this.activity.payState = 1;
            }
            else
            {
              this.activity.payButton.setText(R.string.no_money_str);
              this.activity.payButton.setBackgroundColor(Color.parseColor("#FFEF801D"));
              this.activity.payState = 2;
            }
            if (this.activity.refreshing)
            {
              AppManager.showToast(this.activity, "更新余额成功");
              this.activity.refreshing = false;
            }
            // Rewrites the voucher text only when the last price allowed vouchers, keeping the
            // "not supported" text otherwise.
            if (this.activity.allowVoucher)
              this.activity.voucherText.setText(this.activity.voucherBalance + "书币");
            this.activity.balanceText.setText(this.activity.cornBalance + "书币");
            return;
          }
          // A failed response shows a token-expired message for TOKEN_INVALID and a generic retry
          // message for any other code.
          if ("TOKEN_INVALID".equals(localPayBalance.getCode()))
            AppManager.showToast(this.activity, "帐号无效或过期，请退出登录后重试");
          else
            AppManager.showToast(this.activity, "更新余额失败，请重新获取");
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
    }
  }

  /**
   * Loads the batch levels, turns them into the option list and starts the first price request for
   * a default option.
   */
  final class BatchListTask extends BaseAsyncTask
  {
    private CartoonBatchBuyActivity activity;

    private BatchListTask()
    {
      super();
      this.activity = CartoonBatchBuyActivity.this;
    }

    private BatchResponse fetchLevels()
    {
      try
      {
        ApiClient.getInstance();
        return ApiClient.getApi().getBatchLevels();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
        return null;
      }
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject)
    {
      return fetchLevels();
    }

    @Override
    protected final void onPostExecute(Object paramObject)
    {
      BatchResponse localBatchResponse = (BatchResponse)paramObject;
      try
      {
        super.onPostExecute(localBatchResponse);
        if ((localBatchResponse != null) && (localBatchResponse.isOk()))
        {
          if (localBatchResponse.getLevels() != null)
          {
            // The levels' num fields must still be plain numbers here, because they are parsed
            // below before being relabeled.
            List localList = localBatchResponse.getLevels();
            if (localList.size() > 0)
            {
              // The first level is taken as the small tier and the last as the large one: two
              // levels set small and large, three set all tiers, and more than three leave the
              // tiers unchanged.
              switch (localList.size())
              {
              case 0:
                this.activity.largeLevelCount = 0;
                this.activity.midLevelCount = 0;
                this.activity.smallLevelCount = 0;
                this.activity.largeDiscount = 0.0F;
                this.activity.midDiscount = 0.0F;
                this.activity.smallDiscount = 0.0F;
                break;
              case 1:
                this.activity.largeLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
                this.activity.largeDiscount = ((BatchResponse.Batch)localList.get(0)).getDiscount();
                break;
              case 2:
                this.activity.largeLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(1)).getNum());
                this.activity.smallLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
                this.activity.largeDiscount = ((BatchResponse.Batch)localList.get(1)).getDiscount();
                this.activity.smallDiscount = ((BatchResponse.Batch)localList.get(0)).getDiscount();
                break;
              case 3:
                this.activity.largeLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(2)).getNum());
                this.activity.midLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(1)).getNum());
                this.activity.smallLevelCount = Integer.parseInt(((BatchResponse.Batch)localList.get(0)).getNum());
                this.activity.largeDiscount = ((BatchResponse.Batch)localList.get(2)).getDiscount();
                this.activity.midDiscount = ((BatchResponse.Batch)localList.get(1)).getDiscount();
                this.activity.smallDiscount = ((BatchResponse.Batch)localList.get(0)).getDiscount();
                break;
              default:
                break;
              }
              // Clickability is set before the labels are rewritten, since parseInt fails on the
              // relabeled text. For example, remaining 60 with levels 10, 50 and 100 makes 10 and
              // 50 clickable and 100 not.
              for (int j = 0; j < localList.size(); j++)
              {
                if (this.activity.remainingCount > Integer.parseInt(((BatchResponse.Batch)localList.get(j)).getNum()))
                  ((BatchResponse.Batch)localList.get(j)).setCanClick(true);
                else
                  ((BatchResponse.Batch)localList.get(j)).setCanClick(false);
              }
              // Relabels each level, e.g. "10" becomes "已选10话".
              for (int i = 0; i < localList.size(); i++)
                ((BatchResponse.Batch)localList.get(i)).setNum("已选" + ((BatchResponse.Batch)localList.get(i)).getNum() + "话");
            }
            // Added after the tiers are set because the "剩余" entry's discount depends on them; an
            // empty level list still gets these two entries.
            CartoonBatchBuyActivity.addExtraBatches(this.activity, localList);
            this.activity.batchAdapter.setItems(localList);
            this.activity.batchAdapter.notifyDataSetChanged();
            // Auto mode selects position 1 and prices the orders string; selectedIndex is left
            // unchanged.
            if (this.activity.autoMode)
            {
              if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
              {
                this.activity.selectedBatch = ((BatchResponse.Batch)this.activity.batchAdapter.getItem(1));
                CartoonBatchBuyActivity.queryOrdersPrice(this.activity, this.activity.bookId, this.activity.orders, this.activity.account.getToken());
              }
            }
            else if (this.activity.remainingCount < 100)
            {
              this.activity.selectedBatch = ((BatchResponse.Batch)this.activity.batchAdapter.getItem(0));
              this.activity.batchAdapter.setSelectedIndex(0);
              if (this.activity.selectedBatch.getNum().equals("本话"))
              {
                if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
                {
                  this.activity.queryPrice(this.activity.bookId, new StringBuilder().append(this.activity.startChapter).append(this.activity.getString(R.string.no_obj_str)).toString(), "1", this.activity.account.getToken(), this.activity.tocId);
                  this.activity.selectedIndex = 0;
                }
              }
              else if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
              {
                this.activity.queryPrice(this.activity.bookId, new StringBuilder().append(this.activity.startChapter).append(this.activity.getString(R.string.no_obj_str)).toString(), CartoonBatchBuyActivity.extractDigits(((BatchResponse.Batch)this.activity.batchAdapter.getItem(0)).getNum()), this.activity.account.getToken(), this.activity.tocId);
                this.activity.selectedIndex = 0;
              }
            }
            else
            {
              // A range of 100 or more selects position 1, normally the first level, and prices
              // its digits, e.g. "已选10话" sends "10".
              this.activity.batchAdapter.setSelectedIndex(1);
              this.activity.selectedBatch = ((BatchResponse.Batch)this.activity.batchAdapter.getItem(1));
              if (!this.activity.selectedBatch.getNum().equals("本话"))
              {
                if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
                {
                  this.activity.queryPrice(this.activity.bookId, new StringBuilder().append(this.activity.startChapter).append(this.activity.getString(R.string.no_obj_str)).toString(), CartoonBatchBuyActivity.extractDigits(((BatchResponse.Batch)this.activity.batchAdapter.getItem(1)).getNum()), this.activity.account.getToken(), this.activity.tocId);
                  this.activity.selectedIndex = 1;
                }
              }
              else if ((this.activity.account != null) && (this.activity.account.getToken() != null) && (this.activity.bookId != null) && (this.activity.tocId != null))
              {
                this.activity.queryPrice(this.activity.bookId, new StringBuilder().append(this.activity.startChapter).append(this.activity.getString(R.string.no_obj_str)).toString(), "1", this.activity.account.getToken(), this.activity.tocId);
                this.activity.selectedIndex = 0;
              }
            }
          }
        }
        else
        {
          // A failed level load shows the failure texts and sets payState 3; a later retry tap
          // sends nothing while no option is selected.
          this.activity.payPriceText.setVisibility(View.VISIBLE);
          this.activity.voucherText.setText(this.activity.voucherBalance + "书币");
          this.activity.balanceText.setText(this.activity.cornBalance + "书币");
          this.activity.totalPriceText.setText("章节总额获取失败");
          this.activity.discountAmountText.setText("优惠信息获取失败");
          this.activity.autoBuyCheck.setChecked(false);
          this.activity.payPriceText.setText("服务器开了一个小差，请重新获取应付金额");
          this.activity.payPriceText.setTextColor(this.activity.getResources().getColor(R.color.text_gray_B7));
          this.activity.payPriceText.setTextSize(13.0F);
          this.activity.payButton.setText("重新获取");
          this.activity.payButton.setBackgroundDrawable(this.activity.getResources().getDrawable(R.drawable.bt_reload_buy_info_bg));
          this.activity.payState = 3;
        }
        // Runs after both branches, so the stored preference (true when never saved) replaces the
        // unchecked state set by the failure branch.
        boolean autoBuy = SharedPreferencesUtil.get(this.activity, "auto_buy_chapter", true);
        this.activity.autoBuyCheck.setChecked(autoBuy);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }
}
