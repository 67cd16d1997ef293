/*
 * An activity with no layout of its own that exists only to host one AlertDialog, shown from
 * onCreate. Both handled ways out of the dialog end in finish(), so the host activity closes
 * together with its dialog.
 */
package com.sollalix.zhuishushenqi.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.user.AuthLoginActivity;
import com.sollalix.zhuishushenqi.util.AppUtil;

/**
 * Shown by AuthLoginActivity.start once while an account is still stored (its token was refused):
 * it tells the user the account is no longer valid; confirming logs out and opens the login
 * screen, cancelling just closes.
 */
public class ZsDialogActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // There is no negative button: back, or any other cancel, reaches the OnCancelListener and
    // only finishes.
    new AlertDialog.Builder(this).setMessage(R.string.auth_invalid)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
        {
          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            // The logout runs first, the login screen is started after it, and finish() then
            // removes this host activity.
            AppUtil.logoutQuietly(ZsDialogActivity.this);
            startActivity(new Intent(ZsDialogActivity.this, AuthLoginActivity.class));
            finish();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener()
        {
          @Override
          public void onCancel(DialogInterface dialog)
          {
            finish();
          }
        }).show();
  }
}
