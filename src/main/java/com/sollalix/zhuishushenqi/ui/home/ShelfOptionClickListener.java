/*
 * Both decides which labels an entry's option list shows and acts on the one chosen. options
 * builds the array from the entry's type and its top state. onClick rebuilds that array, maps the
 * tapped index back to a label and calls the matching fragment method. Matching on labels instead
 * of indexes ties each action to its text, whatever its position.
 */
package com.sollalix.zhuishushenqi.ui.home;

import android.content.DialogInterface;

import com.sollalix.zhuishushenqi.db.BookReadRecord;
import com.sollalix.zhuishushenqi.model.BookShelf;

/**
 * The long-press options of a shelf entry and what each one does.
 */
final class ShelfOptionClickListener implements DialogInterface.OnClickListener
{
  /**
   * These constants are both the texts shown and the keys onClick compares with equals, so
   * changing one changes both.
   */
  static final String DETAIL = "书籍详情";
  static final String TOP = "置顶";
  static final String UNTOP = "取消置顶";
  static final String FEED = "移入养肥区";
  static final String DOWNLOAD = "缓存全本";
  static final String DELETE = "删除";
  static final String MANAGE = "批量管理";

  private final HomeShelfGridUIFragment fragment;
  private final BookShelf shelf;

  ShelfOptionClickListener(HomeShelfGridUIFragment fragment, BookShelf shelf)
  {
    this.fragment = fragment;
    this.shelf = shelf;
  }

  /** The options offered for a shelf entry; null when it has none (feed area, "+" tile). */
  static String[] options(BookShelf shelf)
  {
    if (shelf == null)
      return null;
    // A book entry needs its record; a type 0 entry with no record gets no options.
    if ((shelf.getType() == 0) && (shelf.getBookRecord() != null))
    {
      BookReadRecord record = shelf.getBookRecord();
      // The second item depends on the record: for a book already on top the list is DETAIL,
      // UNTOP, FEED, DOWNLOAD, DELETE, MANAGE.
      return new String[] { DETAIL, record.isTop() ? UNTOP : TOP, FEED, DOWNLOAD, DELETE, MANAGE };
    }
    // A text file offers only its top toggle, so its single index 0 leads to toggleTop.
    if ((shelf.getType() == 2) && (shelf.getTxt() != null))
      return new String[] { shelf.getTxt().isTop() ? UNTOP : TOP };
    return null;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    // The array is rebuilt, not stored. If the top state changed after the list was shown, index 1
    // now reads TOP instead of UNTOP, but both lead to toggleTop.
    String[] options = options(this.shelf);
    // A null array, or an index outside it, ends the click after the dialog is dismissed.
    if ((options == null) || (which < 0) || (which >= options.length))
      return;
    String option = options[which];
    // record is null for a text file, but then only the top branch can be reached, and that branch
    // takes the shelf entry instead.
    BookReadRecord record = this.shelf.getBookRecord();
    if (DETAIL.equals(option))
      this.fragment.openBookInfo(record);
    else if (TOP.equals(option) || UNTOP.equals(option))
      this.fragment.toggleTop(this.shelf);
    else if (FEED.equals(option))
      this.fragment.addToFeed(record);
    else if (DOWNLOAD.equals(option))
      this.fragment.downloadBook(record);
    else if (DELETE.equals(option))
      this.fragment.showDeleteDialog(this.shelf);
    else if (MANAGE.equals(option))
      this.fragment.enterManageMode();
  }
}
