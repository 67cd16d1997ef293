/*
 * Shows a two-choice screen where the user picks female or male, and returns that choice to the
 * launching activity. A click on either text view puts an integer under "gender_select" in the
 * result, logs an analytics event and closes the screen. A static flag tells other code whether
 * the screen currently exists between onCreate and onDestroy.
 */
package com.sollalix.zhuishushenqi.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sollalix.zhuishushenqi.R;

public class GenderSelectActivity extends Activity implements OnClickListener
{
  private TextView femaleView;
  private TextView maleView;

  public static boolean active = false;

  /**
   * Back does nothing, so the screen can only close through one of the two choices.
   */
  @Override
  public void onBackPressed()
  {
  }

  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent();
    // Female returns 2 and male returns 1, both with result code 1; any other view id finishes
    // without setting a result, so the caller gets the default cancelled result.
    switch (paramView.getId()) {
    case R.id.gender_female:
    	localIntent.putExtra("gender_select", 2);
      setResult(1, localIntent);
    	MobclickAgent.onEvent(paramView.getContext(), "book_recommend_gender_click", "female");
      break;
    case R.id.gender_male:
    	localIntent.putExtra("gender_select", 1);
        setResult(1, localIntent);
    	MobclickAgent.onEvent(paramView.getContext(), "book_recommend_gender_click", "male");
    }
    finish();
    
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);
    setContentView(R.layout.activity_gender_select);
    com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    this.femaleView = ((TextView)findViewById(R.id.gender_female));
    this.maleView = ((TextView)findViewById(R.id.gender_male));
    this.femaleView.setOnClickListener(this);
    this.maleView.setOnClickListener(this);
    // Stays true until onDestroy resets it, so it is true only while this activity instance
    // exists.
    active = true;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    active = false;
  }
}
