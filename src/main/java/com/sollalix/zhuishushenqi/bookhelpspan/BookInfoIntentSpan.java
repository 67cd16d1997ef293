/*
 * Clickable text span whose createIntent builds the book info screen intent for a book help entry,
 * adding a source flag, two stored preference values and a user-role flag, and records two
 * analytics events.
 */
package com.sollalix.zhuishushenqi.bookhelpspan;

import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BookDetailRange;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;
import com.sollalix.zhuishushenqi.util.UmengEvents;

public final class BookInfoIntentSpan extends IntentClickableSpan {
	private BookDetailRange bookRange;
	private String question;
	private String answer;

	public BookInfoIntentSpan(Context context, BookDetailRange bookRange, String question, String answer) {
		super(context);
		this.bookRange = bookRange;
		this.question = question;
		this.answer = answer;
	}

	@Override
	final Intent createIntent() {
		Intent intent = BookInfoActivity.createIntent(this.context, this.bookRange.getBookId());
		intent.putExtra("isFromBookHelp", true);
		// Both values fall back to an empty string when the preferences were never written, so the
		// two extras are always present.
		String title = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "shuhuang_title", "");
		String pos = SharedPreferencesUtil.get(ZSReaderSDK.getApp(), "shuhuang_position", "");
		intent.putExtra("param7", pos);
		intent.putExtra("param8", title);
		// These run on every createIntent call, which the base class makes on each accepted click.
		UmengEvents.recordNewBookHelp(this.context, "书荒首页跳转书籍详情");
		UmengEvents.recordBookHelpToBookInfo(this.context, "书荒区点击进入书籍详情页次数");

		if (AppUtil.isCurrentUser(this.question))
			intent.putExtra("is_question_user", true);
		else if (!AppUtil.isCurrentUser(this.answer))
			intent.putExtra("is_no_question_or_answer_user", true);
		return intent;
	}
}
