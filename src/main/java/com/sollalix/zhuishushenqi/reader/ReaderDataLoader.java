/*
 * Fetches a book's related books on a background task and reports them to the listener, together
 * with an array of their ids in server order. Any exception during the request is printed and
 * turned into a null result. The listener is still called in that case, with a null root and an
 * empty id array. Each load call starts a new task, so calls do not cancel one another.
 */
package com.sollalix.zhuishushenqi.reader;

import android.app.Activity;

import com.sollalix.zhuishushenqi.api.ApiClient;
import com.sollalix.zhuishushenqi.model.BookSummary;
import com.sollalix.zhuishushenqi.model.RelateBookRoot;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.util.List;

/**
 * Loads the books related to a book (book detail and the reader's end page) and hands them to the
 * listener on the main thread, with the ids of the books in the order received. No id filter is
 * kept, so needsFilter is false and the related books show in the server's order.
 */
public class ReaderDataLoader
{
  public interface ReaderDataListener
  {
    void onRelateBooksLoaded(RelateBookRoot root, String[] bookIds);
  }

  private final Activity activity;
  private final ReaderDataListener listener;

  public ReaderDataLoader(Activity activity, ReaderDataListener listener)
  {
    this.activity = activity;
    this.listener = listener;
  }

  public boolean needsFilter(String bookId)
  {
    return false;
  }

  public void load(String bookId)
  {
    new LoadTask().start(bookId);
  }

  final class LoadTask extends BaseAsyncTask<String, Void, RelateBookRoot>
  {
    LoadTask()
    {
      super(ReaderDataLoader.this.activity);
    }

    @Override
    protected RelateBookRoot doInBackground(String... params)
    {
      try
      {
        return ApiClient.getApi().getRelatedBooks(params[0]);
      }
      catch (Exception e)
      {
        e.printStackTrace();
        return null;
      }
    }

    @Override
    protected void onPostExecute(RelateBookRoot root)
    {
      super.onPostExecute(root);
      // Starts empty so the listener never receives null ids, even when the request failed or the
      // root has no book list.
      String[] ids = new String[0];
      if ((root != null) && (root.getBooks() != null))
      {
        List<BookSummary> books = root.getBooks();
        ids = new String[books.size()];
        for (int i = 0; i < ids.length; i++)
          ids[i] = books.get(i).getId();
      }
      // A null listener is allowed; the result is then dropped.
      if (ReaderDataLoader.this.listener != null)
        ReaderDataLoader.this.listener.onRelateBooksLoaded(root, ids);
    }
  }
}
