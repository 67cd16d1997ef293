/*
 * Dialog button handler: saves the checkbox choice, starts login through the SDK's login listener
 * wrapper when one is registered, then dismisses the dialog.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import com.sollalix.zhuishushenqi.ZSReaderSDK;

final class LoginConfirmListener
  implements View.OnClickListener
{
  private BookInfoActivity activity;
  private CheckBox checkBox;
  private AlertDialog dialog;

  LoginConfirmListener(BookInfoActivity paramBookInfoActivity, CheckBox paramCheckBox, AlertDialog paramAlertDialog)
  {
    this.activity = paramBookInfoActivity;
    this.checkBox = paramCheckBox;
    this.dialog = paramAlertDialog;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.saveDialogChoice(this.checkBox.isChecked());
    ZSReaderSDK.LoginListenerWrapper localLoginListenerWrapper = ZSReaderSDK.get().getLoginListenerWrapper();
    // Without a registered wrapper, the click only saves the choice and closes the dialog.
    if (localLoginListenerWrapper != null)
      localLoginListenerWrapper.onLogin();
    this.dialog.dismiss();
  }
}
