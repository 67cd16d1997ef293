/*
 * Clickable span for a title range; on click it opens the search screen with the range's title as
 * the keyword.
 */
package com.sollalix.zhuishushenqi.bookhelpspan;

import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.ui.RichTextBuilder;
import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

/**
 * A 《title》 in an answer: searches books by that title.
 */
public final class LinkSpan extends IntentClickableSpan {
	private RichTextBuilder.TitleRange titleRange;

	public LinkSpan(Context context, RichTextBuilder.TitleRange titleRange) {
		super(context);
		this.titleRange = titleRange;
	}

	@Override
	final Intent createIntent() {
		Intent intent = SearchActivity.createIntent(this.context);
		// The title goes in under the "searchKeyword" extra key, the only data added beyond what
		// SearchActivity.createIntent sets.
		intent.putExtra("searchKeyword", this.titleRange.getTitle());
		return intent;
	}
}
