/*
 * Loads the books related to one book id through ReaderDataLoader and shows them in a grid.
 * newInstance stores the id in the arguments. onViewCreated binds the views, creates the loader
 * once, asks it whether the results need filtering, and then starts the load. onRelateBooksLoaded
 * may reorder the result by the returned ids, limits the grid to six books with a "more" view, and
 * installs BookGridAdapter and a click listener over the same list.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.reader.ReaderDataLoader;
import com.sollalix.zhuishushenqi.view.NoScrollGridView;
import com.sollalix.zhuishushenqi.widget.CoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows at most six related books in a grid, filled when ReaderDataLoader calls back through
 * onRelateBooksLoaded.
 */
public class RelateBooksFragment extends Fragment implements ReaderDataLoader.ReaderDataListener {
	/**
	 * The loader survives view recreation, because onViewCreated builds one only when none exists.
	 */
	ReaderDataLoader loader;
	private RelateBooksFragment.BookGridAdapter adapter;
	private NoScrollGridView gridView;
	private LinearLayout rootLayout;
	private TextView moreView;
	// When set, only the books whose ids are passed to the callback are shown, in that order
	boolean filterById = false;

	public static RelateBooksFragment newInstance(String bookId) {
		RelateBooksFragment fragment = new RelateBooksFragment();
		Bundle bundle = new Bundle();
		bundle.putString("book_id", bookId);
		fragment.setArguments(bundle);
		return fragment;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_relate_books, container, false);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.gridView = (NoScrollGridView) getView().findViewById(R.id.books);
		rootLayout = (LinearLayout) getView().findViewById(R.id.relate_book_root);
		this.moreView = (TextView) getView().findViewById(R.id.more);
		if (loader == null) {
			loader = new ReaderDataLoader(getActivity(), this);
		}
		// This assumes the fragment was made through newInstance, because getArguments() returns
		// null when no arguments were set.
		String bookId = getArguments().getString("book_id");
		// The flag is set before load starts, so the callback sees it.
		filterById = loader.needsFilter(bookId);
		loader.load(bookId);
	}

	@Override
	public final void onRelateBooksLoaded(RelateBookRoot bookRoot, String[] bookIds) {
		// A null activity means the fragment is detached, so the result is dropped.
		if (getActivity() == null) {
			return;
		}
		if ((bookRoot != null) && (bookRoot.getBooks() != null) && (!bookRoot.getBooks().isEmpty())) {
			rootLayout.setVisibility(View.VISIBLE);
			List<BookSummary> books = null;
			if (filterById) {
				List<BookSummary> booksFilter = bookRoot.getBooks();
				List<BookSummary> booksArray = new ArrayList<BookSummary>(20);
				// The outer loop over ids keeps the callback's order: ids [b, a] over books [a, b,
				// c] give [b, a]. Books whose ids are absent are dropped.
				for (String bookId : bookIds) {
					for (BookSummary item : booksFilter) {
						if (item.getId().equals(bookId)) {
							booksArray.add(item);
						}
					}
				}
				// If no id matches, the unfiltered list is kept instead of showing an empty grid.
				// Otherwise bookRoot is overwritten, so the "more" listener also sees only the
				// filtered books.
				if (booksArray.size() != 0) {
					bookRoot.setBooks(booksArray);
				} else {
					booksArray = bookRoot.getBooks();
				}
				books = booksArray;
			} else {
				books = bookRoot.getBooks();
			}
			
			// With nine books, moreView appears and the grid gets the first six. With exactly six,
			// all are shown and there is no moreView.
			boolean flag = books.size() > 6;
			if (flag) {
				moreView.setVisibility(View.VISIBLE);
				moreView.setOnClickListener(new MoreBooksClickListener(this, bookRoot));
				books = books.subList(0, 6);
			}
			this.adapter = new RelateBooksFragment.BookGridAdapter(books);
			this.gridView.setAdapter(this.adapter);
			this.gridView.setOnItemClickListener(new RelatedBookClickListener(this, books));
		}
	}

	final class BookGridAdapter extends BaseAdapter {
		private List<BookSummary> books;

		public BookGridAdapter(List<BookSummary> books) {
			this.books = books;
		}

		public final int getCount() {
			return this.books.size();
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0L;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			BookItemHolder viewHolder = null;
			// A new cell is inflated once with its BookItemHolder stored in the tag, and a
			// recycled cell reuses that holder, so findViewById runs only at inflation.
			if (convertView == null) {
				convertView = View.inflate(RelateBooksFragment.this.getActivity(), R.layout.relate_book_item, null);
				viewHolder = new BookItemHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (BookItemHolder) convertView.getTag();
			}
			viewHolder.title.setText(this.books.get(position).getTitle());
			CoverView cover = viewHolder.cover;
			String url = this.books.get(position).getFullCoverLarge();
			cover.setImageUrl(url, R.drawable.cover_default);
			return convertView;
		}
	}

	public final class BookItemHolder {
		private CoverView cover;
		private TextView title;

		BookItemHolder(View view) {
			this.cover = (CoverView) view.findViewById(R.id.book);
			this.title = (TextView) view.findViewById(R.id.title);
			view.findViewById(R.id.container);
		}
	}
}
