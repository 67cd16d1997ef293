/*
 * Routes taps on the grid by the entry's type. It also serves as the BookShelfRefreshListener
 * passed to ZSReaderSDK, and its onRefresh redraws the grid.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.view.View;
import android.widget.AdapterView;

import com.sollalix.zhuishushenqi.BookShelfRefreshListener;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * A tap on a shelf tile. In manage mode it ticks or unticks a book or text file; otherwise the
 * "+" tile opens the book city tab and every other tile is opened as ZSReaderSDK does for the
 * host (the reader, the feed area or the text file).
 */
final class ItemClickListener implements AdapterView.OnItemClickListener, BookShelfRefreshListener
{
  private final HomeShelfGridUIFragment fragment;

  ItemClickListener(HomeShelfGridUIFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // A null entry, as for a position that getShelfAt cannot map, ends the tap.
    BookShelf shelf = this.fragment.getShelfAt(position);
    if (shelf == null)
      return;
    int type = shelf.getType();
    // While the fragment reports selectable books, every tap stays in selection: types 0 and 2
    // toggle their tick, other tiles are ignored, and nothing opens.
    if (this.fragment.hasSelectableBooks())
    {
      if ((type == 0) || (type == 2))
        this.fragment.shelfAdapter.toggleSelection(position);
      return;
    }
    // Type 3 opens the book city only inside a HomeActivity; in any other host the tap does
    // nothing.
    if (type == 3)
    {
      if (this.fragment.getActivity() instanceof HomeActivity)
        ((HomeActivity) this.fragment.getActivity()).showBookCityTab();
      return;
    }
    // This listener is passed along as the callback, so a change the SDK reports redraws the grid.
    ZSReaderSDK.get().readFromBookShelf(this.fragment.getActivity(), shelf, this);
  }

  @Override
  public final void onRefresh()
  {
    // notifyDataSetChanged rebinds the visible tiles from the adapter's current data; nothing is
    // reloaded here.
    this.fragment.shelfAdapter.notifyDataSetChanged();
  }
}
