/*
 * Carries one reference to the end-page activity, fixed at construction, for code given this
 * holder.
 */
package com.sollalix.zhuishushenqi.ui;

/**
 * Holds the end page for the share dialog's listener.
 */
final class SlideEndPageHolder {
	final ReaderSlideEndPageActivity activity;

	SlideEndPageHolder(ReaderSlideEndPageActivity activity) {
		this.activity = activity;
	}
}
