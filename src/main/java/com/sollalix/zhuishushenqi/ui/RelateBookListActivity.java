/*
 * createIntent packs a title, a book id and an optional book list. loadData either shows the books
 * it was handed or asks ReaderDataLoader for them. Both paths end in showBooks, which converts
 * each BookSummary into the BookRankDetail rows the inherited adapter displays.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.Intent;

import com.sollalix.zhuishushenqi.model.BookRankDetail;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.reader.ReaderDataLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The full list of books related to a book ("more" on book detail, "find more" on the reader's
 * end page). Books handed in with the intent are shown as they are; otherwise they are loaded
 * for the book id.
 */
public class RelateBookListActivity extends BookListActivity implements ReaderDataLoader.ReaderDataListener
{
  public static Intent createIntent(Context context, List<BookSummary> books, String title, String bookId)
  {
    Intent intent = new Intent(context, RelateBookListActivity.class);
    intent.putExtra("book_list_title", title);
    intent.putExtra("book_id", bookId);
    // Copying into an ArrayList gives putExtra a Serializable, and the BookSummary items must be
    // Serializable too for the intent to be delivered.
    if (books != null)
      intent.putExtra("books", new ArrayList<BookSummary>(books));
    return intent;
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void loadData()
  {
    Serializable books = getIntent().getSerializableExtra("books");
    // An empty list handed in still skips the load; showBooks then ends in state 3.
    if (books != null)
    {
      showBooks((List<BookSummary>) books);
      return;
    }
    // State 0 is set before the loader starts, and the result callback sets the next state.
    showState(0);
    new ReaderDataLoader(this, this).load(getIntent().getStringExtra("book_id"));
  }

  @Override
  public void onRelateBooksLoaded(RelateBookRoot root, String[] bookIds)
  {
    // A null root and a root whose isOk is false both end in state 2, so a failed request never
    // reaches showBooks.
    if ((root == null) || (!root.isOk()))
    {
      showState(2);
      return;
    }
    showBooks(root.getBooks());
  }

  private void showBooks(List<BookSummary> books)
  {
    if ((books == null) || (books.isEmpty()))
    {
      showState(3);
      return;
    }
    // Only the listed fields are copied, and any other BookRankDetail field keeps its default.
    // Three books become three rows and state 1.
    List<BookRankDetail> details = new ArrayList<BookRankDetail>();
    for (BookSummary book : books)
    {
      BookRankDetail detail = new BookRankDetail();
      detail.set_id(book.getId());
      detail.setTitle(book.getTitle());
      detail.setAuthor(book.getAuthor());
      detail.setCover(book.getCover());
      detail.setShortIntro(book.getShortIntro());
      detail.setLatelyFollower(book.getLatelyFollower());
      detail.setRetentionRatio(String.valueOf(book.getRetentionRatio()));
      detail.setCat(book.getCat());
      detail.setAllowMonthly(book.isAllowMonthly());
      details.add(detail);
    }
    this.adapter.setItems(details);
    showState(1);
  }
}
