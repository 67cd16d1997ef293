/*
 * Uses the fragment's host activity as the intent's context and starts BookCityDragActivity with
 * no extras; ClassifyClickListener does the same from the channel button.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.Intent;
import android.view.View;


/**
 * The category label opens the channel sort screen, where channels are shown, hidden and ordered.
 */
final class CategoryClickListener implements View.OnClickListener
{
  private final BookCityFragment fragment;

  CategoryClickListener(BookCityFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.startActivity(new Intent(this.fragment.getActivity(), BookCityDragActivity.class));
  }
}
