/*
 * Handles a choice in a reader dialog: item 0 opens ReaderSettingsManager's error options, and
 * every choice dismisses the dialog.
 */
package com.sollalix.zhuishushenqi.reader.epub;

import android.content.DialogInterface;

final class TocDialogClickListener
  implements DialogInterface.OnClickListener
{
  private ReaderSettingsManager owner;
  
  TocDialogClickListener(ReaderSettingsManager owner)
  {
    this.owner = owner;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    if (which == 0) {
      ReaderSettingsManager.showReaderErrorOptions(this.owner);
    }
    dialog.dismiss();
  }
}
