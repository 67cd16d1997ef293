/*
 * Handles a tap on a monthly plan row: it stores the position on the activity and its adapter,
 * logs an analytics event labelled by pay type, takes the tapped plan from the adapter, and
 * restyles the pay button to show that plan's formatted price.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.MonthChargePlan;
import com.sollalix.zhuishushenqi.util.AppUtil;

final class MonthItemClickListener implements AdapterView.OnItemClickListener {
	private MonthlyPaymentActivity activity;

	MonthItemClickListener(MonthlyPaymentActivity monthlyPaymentActivity) {
		this.activity = monthlyPaymentActivity;
	}

	public final void onItemClick(AdapterView<?> adapterView, View paramAnonymousView, int position, long paramAnonymousLong) {
		this.activity.selectedIndex = position;
		this.activity.planAdapter.setSelectedIndex(position);
		// The event label is resolved from selectedIndex, so that field has to be assigned before
		// this call.
		MobclickAgent.onEvent(this.activity, "buy_month_item_click", MonthlyPaymentActivity.resolvePayTypeLabel(this.activity, this.activity.selectedIndex));
		this.activity.planAdapter.setSelectedIndex(position);
		this.activity.selectedPlan = ((MonthChargePlan) this.activity.planAdapter.getItem(position));
		this.activity.payButton.setBackgroundResource(R.drawable.user_info_logout_bg);
		this.activity.payButton.setText(this.activity.payLabel + "(" + AppUtil.formatFloat(this.activity.selectedPlan.getPrice()) + "");
	}
}
