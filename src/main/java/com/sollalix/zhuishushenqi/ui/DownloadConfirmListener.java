/*
 * A dialog button listener that dismisses its dialog, then calls downloadBook on the activity held
 * by the BookInfoActionListener.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.DialogInterface;

/**
 * Confirming the licensed-source download starts caching the whole book.
 */
final class DownloadConfirmListener implements DialogInterface.OnClickListener
{
  private final BookInfoActionListener presenter;

  DownloadConfirmListener(BookInfoActionListener presenter)
  {
    this.presenter = presenter;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Dismissed first, so the dialog is already gone when the download starts.
    dialog.dismiss();
    this.presenter.bookInfoActivity.downloadBook();
  }
}
