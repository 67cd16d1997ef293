/*
 * Entry screen for building a new book list. The action bar's add button gets a
 * UGCGuideCollectionClickListener for this activity, and onAddCollectionClick opens
 * UGCAddBookFromShelfActivity.
 */
package com.sollalix.zhuishushenqi.ui.ugcbook;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.ui.BaseActivity;

/**
 * The guide to making a book list: it shows how many books the new list holds, and "add" picks
 * books from the shelf (and from there from the book city).
 */
public class UGCGuideAddCollectionActivity extends BaseActivity
{
  private TextView countView;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ugc_guide);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    initActionBar(R.string.ugc_guide_title, R.string.feed_add, new UGCGuideCollectionClickListener(this));
    this.countView = (TextView)findViewById(R.id.ugc_guide_count);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Set in onResume rather than onCreate, so the count follows books added on the picker screens
    // once the user comes back; the size of getUGCNewCollection's books fills the ugc_guide_count
    // string.
    this.countView.setText(getString(R.string.ugc_guide_count, getUGCNewCollection().getBooks().size()));
  }

  final void onAddCollectionClick()
  {
    startActivity(new Intent(this, UGCAddBookFromShelfActivity.class));
  }
}
