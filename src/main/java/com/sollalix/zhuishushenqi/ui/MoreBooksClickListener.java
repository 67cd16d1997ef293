/*
 * Opens RelateBookListActivity with the books already held in the RelateBookRoot, a fixed title,
 * and the fragment's book_id argument.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

import com.sollalix.zhuishushenqi.model.RelateBookRoot;

/**
 * "More" under the related books opens the whole list.
 */
final class MoreBooksClickListener implements View.OnClickListener
{
  private final RelateBooksFragment fragment;
  private final RelateBookRoot bookRoot;

  MoreBooksClickListener(RelateBooksFragment fragment, RelateBookRoot bookRoot)
  {
    this.fragment = fragment;
    this.bookRoot = bookRoot;
  }

  @Override
  public final void onClick(View view)
  {
    // Without fragment arguments, the book id is null.
    String bookId = this.fragment.getArguments() != null ? this.fragment.getArguments().getString("book_id") : null;
    // Handing over the loaded books lets RelateBookListActivity skip a second load. If getBooks
    // returns null, no books extra is added and that screen loads by id instead.
    this.fragment.startActivity(RelateBookListActivity.createIntent(this.fragment.getActivity(),
        this.bookRoot.getBooks(), "你可能感兴趣", bookId));
  }
}
