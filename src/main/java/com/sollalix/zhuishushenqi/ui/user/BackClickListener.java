/*
 * Click listener that finishes the login activity it was built with, whatever view was clicked.
 */
package com.sollalix.zhuishushenqi.ui.user;

import android.view.View;

/**
 * The login screen's back text closes the screen.
 */
final class BackClickListener implements View.OnClickListener
{
  private final AuthLoginActivity activity;

  BackClickListener(AuthLoginActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
