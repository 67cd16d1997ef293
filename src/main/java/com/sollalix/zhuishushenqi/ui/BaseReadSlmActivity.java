/*
 * Base for reader screens built on SlidingFragmentActivity rather than BaseActivity, so it has no
 * theme overlay, receivers or action bar helpers. onCreate supplies the menu_frame layout as the
 * view behind the sliding content, and onPause and onResume report to MobclickAgent after the
 * default handling.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;

public class BaseReadSlmActivity extends SlidingFragmentActivity
{
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The menu layout is inflated without a parent and handed over as the view behind the sliding
    // content.
    setBehindContentView(getLayoutInflater().inflate(R.layout.menu_frame, null));
  }

  @Override
  public void onPause()
  {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
