/*
 * Button handler for a BookInfoActivity dialog: passes the checkbox state to saveDialogChoice,
 * then dismisses the dialog.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

final class ConfirmDialogListener
  implements View.OnClickListener
{
  private BookInfoActivity activity;
  private CheckBox checkBox;
  private AlertDialog dialog;

  ConfirmDialogListener(BookInfoActivity paramBookInfoActivity, CheckBox paramCheckBox, AlertDialog paramAlertDialog)
  {
    this.activity = paramBookInfoActivity;
    this.checkBox = paramCheckBox;
    this.dialog = paramAlertDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The checkbox is read at click time, so it reflects the user's last toggle.
    this.activity.saveDialogChoice(this.checkBox.isChecked());
    this.dialog.dismiss();
  }
}
