/*
 * Handles the two action buttons of BookInfoActivity, reading and writing that activity's fields.
 * The first click records analytics, puts a loaded book on the shelf if it is not there yet, and
 * then picks a path from the shelf record and the login state. Those paths are a balance-pay task
 * or a chapter-keys task followed by opening the reader, a download confirmation, or a plain
 * download. The second click opens a ShareDialog, and the chosen target comes back through
 * ShareTargetListener to shareBook.
 */
package com.sollalix.zhuishushenqi.ui;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.reader.Reader;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

class BookInfoActionListener implements BaseActivity.DoubleActionCallback {
	final BookInfoActivity bookInfoActivity;

	BookInfoActionListener(BookInfoActivity activity) {
		this.bookInfoActivity = activity;
	}

	@Override
	public final void onFirstClick() {
		UmengEvents.recordNewBookInfo(this.bookInfoActivity, "全本缓存");
		UmengEvents.recordCacheAllBookClick(this.bookInfoActivity, "书籍详情缓存全本按钮点击");
		// A shelf record is created only when the book is not on the shelf and both book and id
		// are loaded, so the lookup below can find it.
		if ((!this.bookInfoActivity.alreadyOnShelf) && (this.bookInfoActivity.book != null)
				&& (this.bookInfoActivity.bookId != null)) {
			BookReadRecord.create(this.bookInfoActivity.book);
			com.handmark2.pulltorefresh.library.internal.e.b(this.bookInfoActivity, this.bookInfoActivity.bookId);
		}
		try {
			BookReadRecord bookRecord = BookReadRecord.getOnShelf(this.bookInfoActivity.bookId);
			// Without a shelf record the click stops after the analytics.
			if (bookRecord != null) {
				int startChapter;
				int size;
				Reader reader;

				// The branches are tried in order, so a logged-in VIP with a monthly-allowed book
				// takes this path even when the new-user period also holds.
				if ((AppUtil.isLoggedIn()) && (this.bookInfoActivity.isVipUser()) && (bookRecord.isAllowMonthly())) {
					String token = AppUtil.getAccount().getToken();
					reader = ZSReaderSDK.get().getReader();
					// With no token or no reader there is nothing to pay against or open, so the
					// click ends quietly.
					if ((token == null) || (reader == null)) {
						return;
					}
					size = reader.getLastChapterIndex();
					AppUtil.startBalancePayTask(this.bookInfoActivity, token, bookRecord.getBookId(),
							bookRecord.getTocId(), 0, size + 2);
					size = reader.getLastChapterIndex();
					startChapter = 0;
					this.bookInfoActivity.openReader(startChapter, size, reader, bookRecord.getBookId());
				} else if ((AppUtil.isLoggedIn()) && (AppUtil.isNewUserPeriod(ZSReaderSDK.getApp()))
						&& (!bookRecord.is_gg())) {
					String token = AppUtil.getAccount().getToken();
					reader = ZSReaderSDK.get().getReader();
					if ((token == null) || (reader == null)) {
						return;
					}
					size = reader.getLastChapterIndex();
					AppUtil.startChapterKeysTask(this.bookInfoActivity, token, bookRecord.getBookId(),
							bookRecord.getTocId(), 0, size + 2);
					size = reader.getLastChapterIndex();
					startChapter = 0;
					this.bookInfoActivity.openReader(startChapter, size, reader, bookRecord.getBookId());
				} else if (((bookRecord.getReadMode() == 9) && (AppUtil.isLoggedIn()))
						|| (bookRecord.is_gg())) {
					ZSReaderSDK.isFromBookShelf = true;
					uk.me.lewisdeane.ldialogs.f dialog = new uk.me.lewisdeane.ldialogs.f(this.bookInfoActivity);
					dialog.d = "";
					dialog.e = "当前选中正版书源，是否立即下载";
					dialog.a("确认下载", new DownloadConfirmListener(this))
							.b("我再想想", null).b();
				} else if (!bookRecord.is_gg()) {
					this.bookInfoActivity.downloadBook();
				}

			}
		} catch (Exception localException) {

		}
	}

	@Override
	public final void onSecondClick() {
		// Sharing needs the loaded book, so the button does nothing until it arrives.
		if (this.bookInfoActivity.book != null) {
			UmengEvents.recordNewBookInfo(this.bookInfoActivity, "分享");
			UmengEvents.recordBookInfoShareClick(this.bookInfoActivity, "详情页分享按钮点击量");
			this.bookInfoActivity.book.getContentType();
			// The listener gets this object so the chosen target can reach
			// bookInfoActivity.shareBook.
			ShareDialog dialog = new ShareDialog(this.bookInfoActivity, new ShareTargetListener(this));
			dialog.createDialog().show();
		}
	}
}
