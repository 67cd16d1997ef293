/*
 * Opens the book info screen for a tapped related book after logging analytics events. The type
 * passed to BookInfoActivity.createIntent is 3 when the fragment filters by id and the list entry
 * is non-null, and 1 otherwise.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.util.UmengEvents;

import java.util.List;

final class RelatedBookClickListener implements AdapterView.OnItemClickListener {
	private RelateBooksFragment fragment;
	private List books;

	RelatedBookClickListener(RelateBooksFragment fragment, List books) {
		this.fragment = fragment;
		this.books = books;
	}

	public final void onItemClick(AdapterView<?> paramAnonymousAdapterView, View paramAnonymousView, int position, long paramAnonymousLong) {
		UmengEvents.recordNewBookInfo(this.fragment.getActivity(), "");

		UmengEvents.recordBookInfoGuessLikeClick(this.fragment.getActivity(), "");
		int type;
		if ((this.fragment.filterById) && (this.books.get(position) != null)) {
			type = 3;
			MobclickAgent.onEvent(this.fragment.getActivity(), "book_info_recommend_click", "");

		} else {
			type = 1;
			MobclickAgent.onEvent(this.fragment.getActivity(), "book_info_recommend_click", "");
		}
		// The list is indexed directly by the adapter position, so it must follow the adapter's
		// order; a null entry takes type 1 and then throws NullPointerException at getId.
		Intent intent = BookInfoActivity.createIntent(this.fragment.getActivity(), ((BookSummary) this.books.get(position)).getId(), type);
		this.fragment.startActivity(intent);
	}
}
