/*
 * Shows a one-time introduction to the feed; its button simply closes the screen.
 */
package com.sollalix.zhuishushenqi.ui.feed;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

public class FeedIntroActivity extends BaseActivity
{
  private void initView()
  {
    ((Button)findViewById(R.id.feed_intro_btn)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        FeedIntroActivity.this.finish();
      }
    });
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feed_intro);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    initActionBar(R.string.feed_intro);
    initView();
  }

  public void onPause()
  {
    super.onPause();
    // This runs on every pause, whether the user taps the button or leaves another way, so the
    // "feed_intro" preference is set to false once the screen has been seen.
    SharedPreferencesUtil.put(this, "feed_intro", false);
  }
}
