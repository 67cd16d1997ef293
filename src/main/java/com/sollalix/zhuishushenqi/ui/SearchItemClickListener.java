/*
 * Adapts BaseActivity.ItemClickListener so each item click starts a search in
 * CustomSearchActivity.
 */
package com.sollalix.zhuishushenqi.ui;

final class SearchItemClickListener
  implements BaseActivity.ItemClickListener
{
  private CustomSearchActivity activity;

  SearchItemClickListener(CustomSearchActivity paramCustomSearchActivity)
  {
    this.activity = paramCustomSearchActivity;
  }

  @Override
  public final void onItemClick()
  {
    this.activity.startSearch();
  }
}
