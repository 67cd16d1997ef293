/*
 * Shows a batch-purchase panel for EPUB chapters over the reader. The constructor picks a style
 * from the stored night flag or background mode, inflates the panel into the given container and
 * starts a balance query. The static helpers take the page as an argument. showPrice fills the
 * price, discount, voucher and balance views from a price response and decides whether the pay
 * button buys or opens a top-up. saveChapterKeys merges purchased chapter keys into a per-book
 * map. requestPrice starts a price request, while postRefresh and postUpdate post tasks to the UI
 * thread. onClick retries the balance query, pays or switches away, sending the book id, chapter
 * range and pay method stored by setBookParams.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BatchPayPriceResponse;
import com.sollalix.zhuishushenqi.model.BatchPayResponse;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.ChargeDialog;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EpubBuyPage
  implements View.OnClickListener
{
  String bookId;
  private String chapterEnd;
  private String chapterStart;
  int coinCount;
  Context context;
  TextView discountNumText;
  TextView discountText;
  TextView discountTypeText;
  TextView banText;
  TextView payBanText;
  TextView voucherLeftText;
  TextView voucherText;
  TextView voucherTagText;
  private LinearLayout refreshLayout;
  private LinearLayout switchLayout;
  Activity activity;
  private boolean initialized = false;
  boolean insufficientFunds = false;
  BuyPageListener listener;
  Button payButton;
  private String payMethod;
  View rootView;
  /**
   * Default style; it stays in use for modes 4, 5, 7, 8, 9 and any other unlisted value.
   */
  private int themeStyle = R.style.New_Bottom_ACTIVITY_DZ;
  TextView totalPriceText;
  int voucherCount;
  int availableAmount = 0; // 可用余额（书币，可用时加书券）

  public EpubBuyPage()
  {
  }

  /**
   * The context must be an Activity, or the cast below throws ClassCastException.
   */
  public EpubBuyPage(Context paramContext, RelativeLayout paramRelativeLayout)
  {
    this.context = paramContext;
    this.activity = ((Activity)this.context);
    // A stored night flag takes priority over the background mode when the style is chosen.
    if (SharedPreferencesUtil.get(this.context, "night_mode", false))
    {
      this.themeStyle = R.style.New_Bottom_ACTIVITY_YJ;
    }
    else
    {
      int j = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "pref_key_bg_mode", 6);
      switch (j)
      {
      case 4:
      case 5:
      case 7:
      case 8:
      case 9:
      default:
        break;
      case 2:
        this.themeStyle = R.style.New_Bottom_ACTIVITY_SS;
        break;
      case 3:
        this.themeStyle = R.style.New_Bottom_ACTIVITY_LDS;
        break;
      case 6:
        this.themeStyle = R.style.New_Bottom_ACTIVITY_DZ;
        break;
      case 10:
        this.themeStyle = R.style.New_Bottom_ACTIVITY_TH;
      }
    }
    // Inflating through a ContextThemeWrapper resolves the layout's themed attributes against the
    // chosen style rather than the activity's theme.
    this.rootView = LayoutInflater.from(new ContextThemeWrapper(this.context, this.themeStyle)).inflate(R.layout.epub_reader_buy_page_layout, null);
    this.switchLayout = ((LinearLayout)this.rootView.findViewById(R.id.new_buy_config_switch_layout));
    this.totalPriceText = ((TextView)this.rootView.findViewById(R.id.epub_buy_total_price));
    this.discountText = ((TextView)this.rootView.findViewById(R.id.epub_buy_config_discount_tv));
    this.discountTypeText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_discount_type));
    this.discountNumText = ((TextView)this.rootView.findViewById(R.id.epub_buy_price_discount_num));
    this.voucherTagText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_tag_tv));
    this.voucherText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_tv));
    this.voucherLeftText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_dis_vour_left_tv));
    this.banText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_ban_tv));
    this.refreshLayout = ((LinearLayout)this.rootView.findViewById(R.id.epub_new_buy_config_refersh_layout));
    this.payBanText = ((TextView)this.rootView.findViewById(R.id.epub_new_buy_config_pay_ban_tv));
    this.payButton = ((Button)this.rootView.findViewById(R.id.epub_new_buy_config_pay_btn));
    this.payButton.setOnClickListener(this);
    this.refreshLayout.setOnClickListener(this);
    // Giving the root a click listener makes it clickable. Taps on empty parts of the panel
    // therefore end in onClick, where no branch matches, instead of reaching the views underneath.
    this.rootView.setOnClickListener(this);
    this.switchLayout.setOnClickListener(this);
    RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
    paramRelativeLayout.addView(this.rootView, localLayoutParams);
    // The query starts at once, before setBookParams can have been called on this object, with
    // false. A refresh tap passes true.
    loadBuyInfo(false);
  }

  /**
   * Uses coinCount and voucherCount as they stand, so they must already hold the balance. Both
   * price strings must parse as integers, or Integer.parseInt throws NumberFormatException.
   */
  static void showPrice(EpubBuyPage paramEpubBuyPage, BatchPayPriceResponse paramResponse)
  {
    paramEpubBuyPage.totalPriceText.setText(paramResponse.getPrice());
    // 折扣为 0 或 1 时视为无折扣
    if (((-0.0001F < paramResponse.getDiscount()) && (paramResponse.getDiscount() < 0.0001F))
        || (Math.abs(paramResponse.getDiscount() - 1.0F) < 0.0001F))
    {
      paramEpubBuyPage.discountText.setText("");
      paramEpubBuyPage.discountTypeText.setVisibility(View.GONE);
    }
    else
    {
      // The discount is shown multiplied by ten: 0.85 becomes 8.5 and is formatted as "8.5", and
      // 0.8 as "8.0". Values within 0.0001 of 0 or 1 take the no-discount branch above, which
      // hides the type label. The type label is shown only when the response has a non-null type.
      float f = paramResponse.getDiscount() * 10.0F;
      String str = new DecimalFormat("##0.0").format(f);
      paramEpubBuyPage.discountText.setText("" + str + "");
      if (paramResponse.getDiscountType() != null)
      {
        paramEpubBuyPage.discountTypeText.setVisibility(View.VISIBLE);
        paramEpubBuyPage.discountTypeText.setText(paramResponse.getDiscountType());
      }
    }
    // Saving is the listed price minus the real price; for example, "100" and "85" give 15.
    int i = Integer.parseInt(paramResponse.getPrice()) - Integer.parseInt(paramResponse.getRealPrice());
    paramEpubBuyPage.discountNumText.setText("" + i + "");
    if (paramResponse.isAllowVoucher())
    {
      if (paramEpubBuyPage.voucherCount > 0)
        paramEpubBuyPage.voucherText.setText(paramEpubBuyPage.voucherCount + "");
      else
        paramEpubBuyPage.voucherText.setText("");
      // The tag is shown when vouchers are allowed but bean vouchers are not.
      if (!paramResponse.isAllowBeanVoucher())
        paramEpubBuyPage.voucherTagText.setVisibility(View.VISIBLE);
      else
        paramEpubBuyPage.voucherTagText.setVisibility(View.GONE);
    }
    else
    {
      paramEpubBuyPage.voucherTagText.setVisibility(View.GONE);
      paramEpubBuyPage.voucherText.setText("\u672c\u4e66\u4e0d\u652f\u6301\u4e66\u5238\u6298\u6263");
      paramEpubBuyPage.voucherLeftText.setTextColor(Color.parseColor("#999999"));
      paramEpubBuyPage.voucherText.setTextColor(Color.parseColor("#999999"));
    }
    paramEpubBuyPage.banText.setText(paramEpubBuyPage.coinCount + "");
    paramEpubBuyPage.payBanText.setText(paramResponse.getRealPrice() + "");
    // Spendable amount: coins plus vouchers when vouchers are allowed, otherwise coins alone.
    // Bean-voucher permission adds the vouchers even when isAllowVoucher is false. For example, 50
    // coins and 40 vouchers give 90 when either permission is set and 50 when neither is.
    paramEpubBuyPage.availableAmount = !paramResponse.isAllowVoucher() ? paramEpubBuyPage.coinCount : paramEpubBuyPage.coinCount + paramEpubBuyPage.voucherCount;
    if (paramResponse.isAllowBeanVoucher())
      paramEpubBuyPage.availableAmount = paramEpubBuyPage.coinCount + paramEpubBuyPage.voucherCount;
    Resources localResources = paramEpubBuyPage.context.getResources();
    int j;
    // Compared with the real price: 90 available against 85 enables buying, while 50 sets
    // insufficientFunds. The button then shows the no-money text, and a tap opens ChargeDialog
    // instead of paying.
    if (paramEpubBuyPage.availableAmount >= Integer.parseInt(paramResponse.getRealPrice()))
    {
      paramEpubBuyPage.payButton.setText("");
      paramEpubBuyPage.insufficientFunds = false;
      j = R.drawable.bt_confirm_buy_bg;
    }
    else
    {
      paramEpubBuyPage.payButton.setText(R.string.no_money_str);
      paramEpubBuyPage.insufficientFunds = true;
      j = R.drawable.btn_yuebuzu_bg;
    }
    paramEpubBuyPage.payButton.setBackgroundDrawable(localResources.getDrawable(j));
  }

  /**
   * Does nothing when the response carries no chapter list.
   */
  static void saveChapterKeys(EpubBuyPage paramEpubBuyPage, BatchPayResponse paramResponse)
  {
    List<BatchPayResponse.ChaptersBean> chapters = paramResponse.getChapters();
    if (chapters != null)
    {
      Map map;
      // The same stores as EpubChapterLoader.saveChapterKeys: VIP book, new-user period, default.
      boolean vip = EpubChapterLoader.getInstance().isVipBookFlag();
      // The map is read through one of three calls: the VIP flag decides first, then the new-user
      // period, and otherwise the third call is used. The write below repeats the same tests, so
      // the map goes back through the call matching the one it was read with.
      if (vip)
        map = com.handmark2.pulltorefresh.library.internal.e.F(paramEpubBuyPage.bookId);
      else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
        map = com.handmark2.pulltorefresh.library.internal.e.G(paramEpubBuyPage.bookId);
      else
        map = com.handmark2.pulltorefresh.library.internal.e.A(paramEpubBuyPage.bookId);
      // A null result starts an empty map.
      if (map == null)
        map = new HashMap<>();
      // Keys already in the map are kept. A chapter is added only when e.r returns false for its
      // key and its order is not yet present. When the response repeats an order, the first
      // chapter with it wins.
      for (int i = 0; i < chapters.size(); i++)
      {
        if ((!com.handmark2.pulltorefresh.library.internal.e.r(chapters.get(i).getKey()))
            && (!map.containsKey(chapters.get(i).getOrder())))
          map.put(chapters.get(i).getOrder(), chapters.get(i).getKey());
      }
      // A failure while writing is printed and ignored, and the merged map, which is local, is
      // then dropped.
      try
      {
        if (vip)
          com.handmark2.pulltorefresh.library.internal.e.e(paramEpubBuyPage.bookId, map);
        else if (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
          com.handmark2.pulltorefresh.library.internal.e.f(paramEpubBuyPage.bookId, map);
        else
          com.handmark2.pulltorefresh.library.internal.e.b(paramEpubBuyPage.bookId, map);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  /**
   * The flag goes to BalanceCallback: false from the constructor and true from a refresh tap.
   */
  private void loadBuyInfo(boolean paramBoolean)
  {
    ApiClient.getInstance().queryBalance(AppUtil.getAccount().getToken(), new BalanceCallback(this, paramBoolean));
  }

  /**
   * runOnUiThread runs the task at once when already on the UI thread and posts it otherwise, so
   * these helpers can be called from any thread.
   */
  static void postRefresh(EpubBuyPage paramEpubBuyPage)
  {
    paramEpubBuyPage.activity.runOnUiThread(new BuyPageRefreshTask(paramEpubBuyPage));
  }

  static void postUpdate(EpubBuyPage paramEpubBuyPage)
  {
    paramEpubBuyPage.activity.runOnUiThread(new BuyPageUpdateTask(paramEpubBuyPage));
  }

  /**
   * Sends bookId, so setBookParams should have set it before this runs.
   */
  static void requestPrice(EpubBuyPage paramEpubBuyPage)
  {
    ApiClient.getInstance().getBatchPrice(AppUtil.getAccount().getToken(), paramEpubBuyPage.bookId, new PriceCallback(paramEpubBuyPage));
  }

  public final void hide()
  {
    if (this.rootView != null)
      this.rootView.setVisibility(View.GONE);
  }

  public final void setListener(BuyPageListener paramBuyPageListener)
  {
    this.listener = paramBuyPageListener;
  }

  /**
   * Arguments in order: book id, first chapter, last chapter, pay method. They are kept until the
   * next call and sent with the pay request.
   */
  public final void setBookParams(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.bookId = paramString1;
    this.chapterStart = paramString2;
    this.chapterEnd = paramString3;
    this.payMethod = paramString4;
  }

  @Override
  public final void onClick(View paramView)
  {
    int i = paramView.getId();
    if (i == R.id.epub_new_buy_config_refersh_layout)
    {
      loadBuyInfo(true);
      return;
    }
    if (i == R.id.epub_new_buy_config_pay_btn)
    {
      // Set by showPrice; until a price has been shown it is false, so a tap sends the pay
      // request.
      if (this.insufficientFunds)
      {
        new ChargeDialog((Activity)this.context).show();
        return;
      }
      ApiClient.getInstance().batchPay(AppUtil.getAccount().getToken(), this.bookId, this.chapterStart, this.chapterEnd, this.payMethod, new PurchaseCallback(this));
      return;
    }
    if (i == R.id.new_buy_config_switch_layout)
    {
      // Hides the panel and calls onSwitch if a listener is set; onHide is not called here.
      this.rootView.setVisibility(View.GONE);
      if (this.listener != null)
        this.listener.onSwitch();
    }
  }

  public static abstract interface BuyPageListener
  {
    public abstract void onHide();

    public abstract void onSwitch();
  }
}
