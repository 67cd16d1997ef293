/*
 * Forwards a share choice from ShareDialog to ReaderSlideEndPageActivity.shareBook, using the
 * activity held by the end-page holder.
 */
package com.sollalix.zhuishushenqi.ui;

final class ShareSelectListener implements ShareDialog.ShareListener {
	private SlideEndPageHolder holder;

	ShareSelectListener(SlideEndPageHolder endPageHolder) {
		this.holder = endPageHolder;
	}

	public final void onShareSelected(int paramInt) {
		ReaderSlideEndPageActivity.shareBook(this.holder.activity, paramInt);
	}
}
