/*
 * Handles the copy action in a consume record's popup. It asks the activity to copy the order,
 * logs an analytics event, shows a copied-to-clipboard toast and dismisses the popup. The holder,
 * order and window are fixed at construction.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.view.View;
import android.widget.PopupWindow;

import com.sollalix.zhuishushenqi.model.PayConsumeRecord;
import com.sollalix.zhuishushenqi.util.AppManager;
import com.sollalix.zhuishushenqi.util.UmengEvents;

final class CopyOrderClickListener
  implements View.OnClickListener
{
  /**
   * The activity is reached through the row holder rather than stored directly.
   */
  private ConsumeRecordActivity.RecordItemHolder holder;
  private PayConsumeRecord.Order order;
  private PopupWindow window;

  CopyOrderClickListener(ConsumeRecordActivity.RecordItemHolder paramRecordItemHolder, PayConsumeRecord.Order paramOrder, PopupWindow paramPopupWindow)
  {
    this.holder = paramRecordItemHolder;
    this.order = paramOrder;
    this.window = paramPopupWindow;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.holder.activity.copyOrder(this.order);
    UmengEvents.recordRechargeConsumptionEvent(this.holder.activity, "消费页面复制订单信息点击次数");
    AppManager.showToast(this.holder.activity, "已复制到粘贴板");
    // Dismissing comes last, after the copy and toast have used the activity.
    this.window.dismiss();
  }
}
