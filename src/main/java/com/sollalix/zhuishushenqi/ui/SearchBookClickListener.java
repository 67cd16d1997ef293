/*
 * Opens SearchActivity with the monthSearch extra set to true, then finishes the success screen.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.view.View;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;

/**
 * The success screen's button: search among the monthly books, then close the screen.
 */
final class SearchBookClickListener implements View.OnClickListener
{
  private final MonthlyBuySuccessActivity activity;

  SearchBookClickListener(MonthlyBuySuccessActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    Intent intent = SearchActivity.createIntent(this.activity);
    intent.putExtra("monthSearch", true);
    this.activity.startActivity(intent);
    // Finishing here means Back from the search does not return to the success screen.
    this.activity.finish();
  }
}
