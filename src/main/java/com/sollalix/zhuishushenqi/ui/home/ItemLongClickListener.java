/*
 * Asks ShelfOptionClickListener.options which choices an entry has and, when there are any, has
 * the fragment show them for that entry.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * A long press on a book or text file opens its option list; other tiles ignore it.
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
{
  private final HomeShelfGridUIFragment fragment;

  ItemLongClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    BookShelf shelf = this.fragment.getShelfAt(position);
    // options also handles a null entry, so no separate check is needed here.
    String[] options = ShelfOptionClickListener.options(shelf);
    // Returning false leaves the long press unhandled for tiles without options.
    if (options == null)
      return false;
    this.fragment.showShelfOptions(options, shelf);
    return true;
  }
}
