/*
 * Recharge screen. onCreate reads a list of PaySheetItem from the "items" extra; the first item's
 * ChargeType fills the plan list and pay button, and the first two items set up the two tab views.
 * Tapping a tab swaps the adapter to items.get(0) or items.get(1) and updates payType and the
 * button's text and tag. startPay routes by payType: "alipay" goes through AlipayHelper and
 * "weixinpay" opens a pay web page. The activity is on the event bus from onCreate to onDestroy.
 * onPayStart records payId, and onPayFinish either finishes on success or runs CheckPayTask to
 * call deletePayOrder for that id.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.githang.statusbar.StatusBarCompat;
import com.handmark2.pulltorefresh.library.internal.e;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.adapter.ChargePlanAdapter;
import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.PayResultEvent;
import com.sollalix.zhuishushenqi.event.PayStartEvent;
import com.sollalix.zhuishushenqi.model.ChargePlan;
import com.sollalix.zhuishushenqi.model.ChargeType;
import com.sollalix.zhuishushenqi.model.DeleteResult;
import com.sollalix.zhuishushenqi.model.PaySheetItem;
import com.sollalix.zhuishushenqi.pay.alipay.AlipayHelper;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.AppUtil;

import java.util.Iterator;
import java.util.List;

public class ChargeActivity extends BaseActivity implements View.OnClickListener
{
  private TextView alipayTab;
  Button payButton;
  ChargePlanAdapter planAdapter;
  private TextView smsTip;
  private TextView weixinTip;
  private TextView wechatTab;
  private AlipayHelper payHelper;
  private ListView planList;
  /**
   * Type string of the active ChargeType; read by updatePayVisibility and by startPay to pick the
   * payment path.
   */
  private String payType;
  /**
   * Set only by onPayStart; while it is null, onPayFinish skips the order check.
   */
  private String payId;
  /**
   * Index 0 backs the first tab and index 1 the second; onClick reads them by these fixed indexes.
   */
  private List<PaySheetItem> items;

  public ChargeActivity()
  {
    Float.valueOf(-1.0F);
  }

  /**
   * Both cases and the default return an empty string, so button labels and selected ids built
   * from it are empty for every type.
   */
  private static String many(int paramInt)
  {
    switch (paramInt)
    {
      case 0:
        return "";
      case 1:
    }
    return "";
  }

  private void updatePayVisibility()
  {
    // The two listed types show the SMS tip and every other type shows the other tip; comparing
    // from the literal side means a null payType goes to the else path.
    if (("youyifupay".equals(this.payType)) || ("rdopay".equals(this.payType)))
    {
      this.smsTip.setVisibility(View.VISIBLE);
      this.weixinTip.setVisibility(View.GONE);
      return;
    }
    this.smsTip.setVisibility(View.GONE);
    this.weixinTip.setVisibility(View.VISIBLE);
  }

  private void applyChargeType(ChargeType paramChargeType)
  {
    try
    {
      this.payType = paramChargeType.getType();
      ChargePlan[] arrayOfChargePlan = paramChargeType.getPlan();
      // Preselects the first plan; an empty plan array throws here and the empty catch below
      // silently skips the rest of setup.
      arrayOfChargePlan[0].setSelect(true);
      this.planAdapter = new ChargePlanAdapter(this);
      this.planAdapter.setPlans(arrayOfChargePlan);
      this.planAdapter.setSelectedId(many(e.o(paramChargeType.getType())));
      this.planList.setAdapter(this.planAdapter);
      this.planAdapter.notifyDataSetChanged();
      // Label plus "(" plus the first plan's formatted price; the plan itself rides in the button
      // tag for the pay click handler.
      this.payButton.setText(many(e.o(paramChargeType.getType())) + "(" + AppUtil.formatFloat(arrayOfChargePlan[0].getPrice()) + "");
      this.payButton.setTag(arrayOfChargePlan[0]);
      updatePayVisibility();
      return;
    }
    catch (Exception localException)
    {
    }
    
  }

  /**
   * True if any plan is flagged; the loop always scans the whole array.
   */
  private static boolean hasSelectedPlan(ChargePlan[] paramArrayOfChargePlan)
  {
    boolean i = false;
    for (int k = 0; k < paramArrayOfChargePlan.length; k++)
      if (paramArrayOfChargePlan[k].isSelect())
      {
        i = true;
      }
    return i;
  }

  /**
   * Returns the last flagged index, or 0 if none; for example, flags false, true, true give 2.
   */
  private static int selectedPlanIndex(ChargePlan[] paramArrayOfChargePlan)
  {
    int i = 0;
    for (int k = 0; k < paramArrayOfChargePlan.length; k++)
      if (paramArrayOfChargePlan[k].isSelect())
      {
        i = k;
      }
    return i;
  }

  public final void startPay(ChargePlan paramChargePlan)
  {
    try
    {
      // The price is stored in the static field before the payment path is chosen.
      ZSReaderSDK.mchargeFee=paramChargePlan.getPrice();
      paramChargePlan.getPrice();
      // A payType other than "alipay" or "weixinpay" starts no payment but still logs the event
      // below.
      if ("alipay".equals(this.payType))
      {
        // Created lazily in case it is null, although onCreate also creates it.
        if (this.payHelper == null)
          this.payHelper = new AlipayHelper(this);
        this.payHelper.pay(paramChargePlan);
      }
      else
      {
          if ("weixinpay".equals(this.payType))
          {
            boolean localCheckApkExist;
            Intent localIntent;
            String str;
            // The web-pay branch runs only when e.f returns true for this package name.
            localCheckApkExist = e.f(this, "com.tencent.mm");
            if (localCheckApkExist)
            {
              // The URL joins the resolved root, the app pay path, the account token, the plan id
              // as productId and productType=normal; the next line adds platform, promoter and
              // channel.
              str= com.sollalix.zhuishushenqi.api.RootUrlManager.resolveRootUrl() + "/publicPay/forAndroidApp?token=" + AppUtil.getAccount().getToken() + "&" + "productId" + "=" + paramChargePlan.get_id() + "&" + "productType" + "=normal" ;
              str=str + "&platform=android&promoterId=" + ZSReaderSDK.get().getPromoterId() + "&" + "payChannel=" + ZSReaderSDK.get().getChannelName();
              localIntent=AdWebViewActivity.createIntent(this, "", str);
              startActivity(localIntent);
              // Zero resources turn off the transition animation into the pay page.
              overridePendingTransition(0, 0);
            }
            else{
               // Returns before the analytics call, so this path logs no charge click.
               AppManager.showToast(this, "");
              return;
            }
          }
        }
       MobclickAgent.onEvent(this, "charge_money_click", paramChargePlan.getPriceDsc());
      return;
    }
   catch (Exception localException)
   {
   }
  }
  
  @Override
  public void onClick(View paramView)
  {
    try {
      ChargeType localChargeType;
      // Plan selection survives tab switches because the flags live on the ChargePlan objects;
      // plan 0 is chosen only when that tab has none selected.
      if (paramView.getId() == R.id.open_pay1)
      {
        this.alipayTab.setBackgroundResource(R.drawable.user_selected_alipay);
        this.wechatTab.setBackgroundResource(R.drawable.user_unselected_wechat);
        localChargeType = ((PaySheetItem)this.items.get(0)).getChargeType();
        ChargePlan[] arrayOfChargePlan1 = localChargeType.getPlan();
        if (!(hasSelectedPlan(arrayOfChargePlan1)))
        	arrayOfChargePlan1[0].setSelect(true);
        this.planAdapter.setPlans(arrayOfChargePlan1);
        this.planAdapter.setSelectedId(many(e.o(localChargeType.getType())));
        this.payButton.setText(many(e.o(localChargeType.getType())) + "(" +
                       AppUtil.formatFloat(arrayOfChargePlan1[hasSelectedPlan(arrayOfChargePlan1) ? 
                    		   selectedPlanIndex(arrayOfChargePlan1) : 0].getPrice()) + "");
       
        this.payType = localChargeType.getType();
        this.payButton.setTag(arrayOfChargePlan1[hasSelectedPlan(arrayOfChargePlan1) ? selectedPlanIndex(arrayOfChargePlan1) : 0]);
      }
      else if (paramView.getId() == R.id.open_pay2)
      {
        this.alipayTab.setBackgroundResource(R.drawable.user_unselected_alipay);
        this.wechatTab.setBackgroundResource(R.drawable.user_selected_wechat);
        // With fewer than two items this get throws, and the catch below swallows it, leaving the
        // tab backgrounds already changed.
        localChargeType = ((PaySheetItem)this.items.get(1)).getChargeType();
        ChargePlan[] arrayOfChargePlan2 = localChargeType.getPlan();
        if (!(hasSelectedPlan(arrayOfChargePlan2)))
            arrayOfChargePlan2[0].setSelect(true);
        this.planAdapter.setPlans(arrayOfChargePlan2);
        this.planAdapter.setSelectedId(many(e.o(localChargeType.getType())));
        this.payButton.setText(many(e.o(localChargeType.getType()))+"(" +
                        AppUtil.formatFloat(arrayOfChargePlan2[hasSelectedPlan(arrayOfChargePlan2) ? selectedPlanIndex(arrayOfChargePlan2) : 0].getPrice()) + "");
        
        this.payType = localChargeType.getType();
        this.payButton.setTag(arrayOfChargePlan2[hasSelectedPlan(arrayOfChargePlan2) ? selectedPlanIndex(arrayOfChargePlan2) : 0]);
      }
      // Runs after either branch, so a click from any other view still refreshes the list and
      // tips.
      this.planAdapter.notifyDataSetChanged();
      updatePayVisibility();
      return;
    }
    catch (Exception localException)
    {
    }
    
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_charge);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    // Registered before any pay event can arrive, and balanced by unregister in onDestroy.
    BusProvider.getInstance().register(this);
    initActionBar("");
    // The extra must be present; the loop below iterates it.
    this.items = ((List)getIntent().getSerializableExtra("items"));
    View explainView = LayoutInflater.from(this).inflate(R.layout.charge_explain_layout, null);
    this.planList = ((ListView)findViewById(R.id.monthly_buy_list_view));
    planList.addFooterView(explainView);
    this.alipayTab = ((TextView)findViewById(R.id.open_pay1));
    this.wechatTab = ((TextView)findViewById(R.id.open_pay2));
    this.weixinTip = ((TextView)findViewById(R.id.tv_weixin_show));
    this.smsTip = ((TextView)findViewById(R.id.tv_sms_show));
    this.payButton = ((Button)findViewById(R.id.bt_open_chager_buy));
    this.alipayTab.setOnClickListener(this);
    this.wechatTab.setOnClickListener(this);
    this.planList.setVerticalScrollBarEnabled(false);
    this.planList.setFastScrollEnabled(false);
    this.planList.setOnItemClickListener(new ChargePlanItemClickListener(this));
    this.payButton.setOnClickListener(new ChargePayClickListener(this));
    this.payHelper = new AlipayHelper(this);
    
    // the first item fills the first tab and the plan list, the second item fills the second tab
    int j=1;
    // j is the 1-based position: position 1 fills the first tab and the plans, position 2 fills
    // the second tab, and later positions change nothing.
    Iterator localIterator = this.items.iterator();
    while (localIterator.hasNext())
    {
    	   PaySheetItem localCartItem = (PaySheetItem)localIterator.next();
           if (j == 1)
              applyChargeType(localCartItem.getChargeType());
           // The item id picks the drawable style for the tab at that position, and the tab's tag
           // stores it. For example, ids 1 then 0 give the first tab a selected wechat background
           // with tag 1, and the second tab an unselected alipay background with tag 0.
           switch (localCartItem.getId())
           {
           case 0:
             if (j == 1)
             {
               this.alipayTab.setTag(Integer.valueOf(0));
               this.alipayTab.setBackgroundResource(R.drawable.user_selected_alipay);
               this.alipayTab.setVisibility(View.VISIBLE);
             }
             if (j != 2)
               break;
             this.wechatTab.setTag(Integer.valueOf(0));
             this.wechatTab.setBackgroundResource(R.drawable.user_unselected_alipay);
             this.wechatTab.setVisibility(View.VISIBLE);
             break;
             
           case 1:
             if (j != 1)
             {
               if (j != 2)
                 break;
               this.wechatTab.setTag(Integer.valueOf(1));
               this.wechatTab.setBackgroundResource(R.drawable.user_unselected_wechat);
               this.wechatTab.setVisibility(View.VISIBLE);
               
               break;
             }
             this.alipayTab.setTag(Integer.valueOf(1));
             this.alipayTab.setBackgroundResource(R.drawable.user_selected_wechat);
             this.alipayTab.setVisibility(View.VISIBLE);
         	 
           }
           ++j;
           }
  }

  @Override
  protected void onDestroy()
  {
    BusProvider.getInstance().unregister(this);
    // The static flag is set as the screen is torn down, before super.onDestroy.
    ZSReaderSDK.fromChargeActivity=true;
    super.onDestroy();
  }

  @Subscribe  public void onPayFinish(PayResultEvent paramPayResultEvent)
  {
    try {
      // Success closes the screen; a failure with a known payId starts CheckPayTask.
      if (paramPayResultEvent.isSuccess())
      {
        finish();
        return;
      }

      if (this.payId != null)
        new CheckPayTask(this).start(new Void[0]);
      return;
    }
     catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Subscribe  public void onPayStart(PayStartEvent paramPayStartEvent)
  {
    // Keeps the id of the most recently started payment for CheckPayTask.
    this.payId = paramPayStartEvent.getPayId();
  }

  final class CheckPayTask extends BaseAsyncTask
  {
    private ChargeActivity activity;

    public CheckPayTask(Context paramContext)
    {
      super(paramContext);
      activity=ChargeActivity.this;
     }

    @Override
    protected Object doInBackground(Object[] paramVarArgs) {
      DeleteResult localDeleteResult = checkPayResult();
      return localDeleteResult;
    }

    /**
     * Calls deletePayOrder with payId and the account token; any exception is printed and yields
     * null.
     */
    private DeleteResult checkPayResult()
    {
      try {
        ApiClient.getInstance();
        DeleteResult localDeleteResult = ApiClient.getApi().deletePayOrder(activity.payId, AppUtil.getAccount().getToken());
        return localDeleteResult;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      
      return null;
    }

    @Override
    protected void onPostExecute(Object paramResult)
    {
      // The result is only handed to the superclass; nothing else here reacts to it.
      super.onPostExecute((DeleteResult)paramResult);
    }
  }
}
