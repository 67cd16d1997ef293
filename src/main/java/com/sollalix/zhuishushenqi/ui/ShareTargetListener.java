/*
 * Passes the share target chosen in ShareDialog to shareBook, through the BookInfoActionListener
 * that created it.
 */
package com.sollalix.zhuishushenqi.ui;

final class ShareTargetListener implements ShareDialog.ShareListener {
    private BookInfoActionListener presenter;

    ShareTargetListener(BookInfoActionListener presenter) {
		this.presenter = presenter;
	}

	@Override
	public final void onShareSelected(int sharePosition) {
		this.presenter.bookInfoActivity.shareBook(sharePosition);
	}
}
