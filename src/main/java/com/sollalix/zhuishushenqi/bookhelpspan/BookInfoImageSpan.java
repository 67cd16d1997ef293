/*
 * Shows a bitmap inside text and, when openBookInfo is called, starts the book info screen for the
 * range's book id, flagging whether the current user asked the question or is neither asker nor
 * answerer.
 */
package com.sollalix.zhuishushenqi.bookhelpspan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

import com.sollalix.zhuishushenqi.model.BookDetailRange;
import com.sollalix.zhuishushenqi.ui.BookInfoActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

public class BookInfoImageSpan extends ImageSpan {
	private BookDetailRange bookRange;
	private String question;
	private String answer;
	private Context context;

	public BookInfoImageSpan(Context context, Bitmap bitmap, BookDetailRange bookRange, String question, String answer) {
		super(context, bitmap);
		this.context = context;
		this.bookRange = bookRange;
		this.question = question;
		this.answer = answer;
	}

	public final void openBookInfo() {
		Intent intent = BookInfoActivity.createIntent(this.context, this.bookRange.getBookId());
		// The question check wins; when only the answer belongs to the current user, no flag is
		// added at all.
		if (AppUtil.isCurrentUser(this.question))
			intent.putExtra("is_question_user", true);
		else if (!AppUtil.isCurrentUser(this.answer))
			intent.putExtra("is_no_question_or_answer_user", true);
		this.context.startActivity(intent);
	}
}
