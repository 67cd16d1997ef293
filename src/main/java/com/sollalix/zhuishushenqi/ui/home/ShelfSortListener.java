/*
 * Acts on a choice in the shelf sort dialog by writing the index, in order, to the fragment's
 * sortIndex, the key_shelf_sort preference and the label text, then posting a
 * RefreshHomeShelfEvent.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshHomeShelfEvent;
import com.sollalix.zhuishushenqi.util.SharedPreferencesUtil;

/**
 * Stores the chosen shelf order (key_shelf_sort), shows its name and has the shelf reloaded in
 * that order.
 */
final class ShelfSortListener implements DialogInterface.OnClickListener
{
  private final HomeMyFragment fragment;

  ShelfSortListener(HomeMyFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // An index outside sortOptions changes nothing beyond closing the dialog.
    if ((which < 0) || (which >= this.fragment.sortOptions.length))
      return;
    this.fragment.sortIndex = which;
    // The stored value is the list index itself, so reordering sortOptions changes what saved
    // indexes mean.
    SharedPreferencesUtil.put(this.fragment.getActivity(), "key_shelf_sort", which);
    this.fragment.sortValueText.setText(this.fragment.sortOptions[which]);
    // Posted last, after the preference write, so a handler that reads key_shelf_sort sees the new
    // index.
    BusProvider.getInstance().post(new RefreshHomeShelfEvent());
  }
}
