/*
 * Starts BookCityDragActivity from the book city fragment, with the host activity as context and
 * no extras, exactly as CategoryClickListener does.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.Intent;
import android.view.View;


/**
 * The channel button opens the channel sort screen.
 */
final class ClassifyClickListener implements View.OnClickListener
{
  private final BookCityFragment fragment;

  ClassifyClickListener(BookCityFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(View view)
  {
    this.fragment.startActivity(new Intent(this.fragment.getActivity(), BookCityDragActivity.class));
  }
}
