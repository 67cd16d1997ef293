package com.sollalix.zhuishushenqi.ui;

final class PaymentRefreshRunnable implements Runnable {
	private MonthlyPaymentActivity activity;

	PaymentRefreshRunnable(MonthlyPaymentActivity monthlyPaymentActivity) {
		this.activity = monthlyPaymentActivity;
	}

	public final void run() {
		try {
			MonthlyPaymentActivity.access$3500(this.activity);
			return;
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
