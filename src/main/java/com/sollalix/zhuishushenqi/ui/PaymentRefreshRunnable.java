/*
 * Runnable that calls MonthlyPaymentActivity.prepareAliPayHelper and prints any exception instead
 * of letting it escape run.
 */
package com.sollalix.zhuishushenqi.ui;

final class PaymentRefreshRunnable implements Runnable {
	private MonthlyPaymentActivity activity;

	PaymentRefreshRunnable(MonthlyPaymentActivity monthlyPaymentActivity) {
		this.activity = monthlyPaymentActivity;
	}

	public final void run() {
		try {
			MonthlyPaymentActivity.prepareAliPayHelper(this.activity);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
