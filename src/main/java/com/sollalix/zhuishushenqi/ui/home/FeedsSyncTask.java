/*
 * Runs one recursive delete, off the main thread, of the directory that
 * BaseBookService.getBookPath gives for a book id, and returns nothing to onPostExecute. The
 * fragment is used only for its activity, which is handed to BaseAsyncTask.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.BaseBookService;
import com.sollalix.zhuishushenqi.FileUtil;
import com.sollalix.zhuishushenqi.task.BaseAsyncTask;

import java.io.File;

/**
 * Deletes a removed book's downloaded chapters in the background.
 */
final class FeedsSyncTask extends BaseAsyncTask<Void, Void, Void>
{
  private final String bookId;

  FeedsSyncTask(HomeShelfGridUIFragment fragment, String bookId)
  {
    super(fragment.getActivity());
    this.bookId = bookId;
  }

  @Override
  protected final Void doInBackground(Void... params)
  {
    try
    {
      FileUtil.recursionDeleteFile(new File(BaseBookService.getBookPath(this.bookId)));
    }
    catch (Exception e)
    {
      // Any exception is printed and swallowed, so a failed delete may leave files behind but
      // never stops the task with an error.
      e.printStackTrace();
    }
    return null;
  }
}
