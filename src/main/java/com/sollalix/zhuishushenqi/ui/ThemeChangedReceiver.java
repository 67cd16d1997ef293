/*
 * Forwards any broadcast it receives to the activity's SetAppTheme, without reading the intent or
 * its extras.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On "broadcastOnThemeChanged" the activity lays or lifts its night overlay.
 */
final class ThemeChangedReceiver extends BroadcastReceiver
{
  private final BaseActivity activity;

  ThemeChangedReceiver(BaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    this.activity.SetAppTheme();
  }
}
