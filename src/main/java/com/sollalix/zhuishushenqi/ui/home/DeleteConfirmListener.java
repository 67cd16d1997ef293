/*
 * Holds one shelf entry from the moment the delete dialog is built and deletes it through the
 * fragment on confirm.
 */
package com.sollalix.zhuishushenqi.ui.home;

import com.sollalix.zhuishushenqi.model.BookShelf;
import com.sollalix.zhuishushenqi.ui.CheckConfirmDialog;

/**
 * Removes one shelf entry; the tick decides whether its downloaded chapters go too.
 */
final class DeleteConfirmListener implements CheckConfirmDialog.OnCheckClickListener
{
  private final HomeShelfGridUIFragment fragment;
  private final BookShelf shelf;

  DeleteConfirmListener(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    this.fragment = fragment;
    this.shelf = shelf;
  }

  @Override
  public final void onClick(boolean checked)
  {
    // checked comes from the dialog's tick box and is passed unchanged as deleteShelf's second
    // argument.
    this.fragment.deleteShelf(this.shelf, checked);
  }
}
