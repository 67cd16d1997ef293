/*
 * A base activity whose onPermissionDenied ends the screen with finish.
 */
package com.sollalix.zhuishushenqi.ui;

/**
 * A screen that asks for runtime permissions; refusing the explanation dialog closes it.
 */
public class MPermissionsActivity extends BaseActivity
{
  public void onPermissionDenied()
  {
    finish();
  }
}
