/*
 * Lets the user reorder and toggle book city channels in a drag-sort list loaded from
 * BookCityDao.findAll. removeCity and insertCity edit the list and rebind the adapter.
 * setOrderChanged sets the flag that onDestroy posts in a RefreshBookCityEvent, and
 * BookCityFragment reads that flag to decide whether to rebuild its tabs.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.githang.statusbar.StatusBarCompat;
import com.mobeta.android.dslv.DragSortListView;
import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityDao;
import com.sollalix.zhuishushenqi.db.BookCity.BookCityInfo;
import com.sollalix.zhuishushenqi.event.BusProvider;
import com.sollalix.zhuishushenqi.event.RefreshBookCityEvent;
import com.sollalix.zhuishushenqi.ui.BaseActivity;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

import java.util.ArrayList;

public class BookCityDragActivity extends BaseActivity {
  private DragSortListView dragListView;
  private BookCityDragAdapter cityAdapter;
  private ArrayList<BookCityInfo> cityList = new ArrayList<>();

  /**
   * Stays false unless setOrderChanged sets it; this is the value posted on destroy.
   */
  boolean orderChanged;

  final class BookCityDragAdapter extends BaseViewAdapter {
    final BookCityDragActivity activity = BookCityDragActivity.this;

    public BookCityDragAdapter(Activity activity, int resId) {
      super(activity, resId);
    }

    @Override
    protected final int[] getChildViewIds() {
      // update refers to these views by index, in this order: 0 edit icon, 1 drag handle, 2 title,
      // 3 display check.
      return new int[] { R.id.iv_can_edit, R.id.drag_handle, R.id.tvTitle, R.id.iv_display };
    }

    @Override
    protected final void update(int position, Object data) {
      BookCityInfo bookCity = (BookCityInfo) data;

      if (bookCity != null) {
        //设置是否可以编辑
        if (bookCity.getCan_Edit() == 0) {
          // When Can_Edit is 0, indexes 1 and 3 (handle and check) get setGone true and index 0
          // gets false; every other value does the reverse.
          setGone(1, true);
          setGone(0, false);
          setGone(3, true);
        } else {
          setGone(1, false);
          setGone(0, true);
          setGone(3, false);
        }

        //设置书城标题
        setText(2, bookCity.getBookCity_Title());

        //设置书频道的钩选状态处理
        ImageView displayIcon = getView(3, ImageView.class);
        BookCityDao.getInstance();
        // The check image depends on BookCityDao.isActive for this channel's id: a channel that is
        // not active gets ic_check_button_true.
        int resId = !BookCityDao.isActive(bookCity.getBookCity_Id())? R.drawable.ic_check_button_true : R.drawable.ic_check_button_false;
        // A new click listener is attached on every bind, because rows are recycled and the
        // listener must act on the channel currently shown.
        displayIcon.setImageResource(resId);

        //频道的钩选状态点击事件处理
        displayIcon.setOnClickListener(new BookCityCheckClickListener(this, bookCity, displayIcon));
      }
    }
  }

  /**
   * A static package-level setter, so classes outside the activity can change the flag.
   */
  static void setOrderChanged(BookCityDragActivity activity, boolean changed) {
    activity.orderChanged = changed;
  }

  /**
   * removeCity and insertCity both change the given list in place and push it to the adapter
   * again. To move an item, remove it first, then insert it at an index counted in the shortened
   * list: moving the first of three items to the end is remove 0, then insert at 2.
   */
  public final void removeCity(ArrayList<BookCityInfo> list, int fromIndex) {
    list.remove(fromIndex);
    this.cityAdapter.setItems(list);
  }

  public final void insertCity(ArrayList<BookCityInfo> list, BookCityInfo cityInfo, int toIndex) {
    list.add(toIndex, cityInfo);
    this.cityAdapter.setItems(list);
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    super.onCreate(paramBundle);

    //1.设置布局
    setContentView(R.layout.activity_bookcity_drag);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF));

    //2.初始化ActionBar
    initActionBar("频道排序");

    //3.初始化view和监听
    dragListView = (DragSortListView) findViewById(R.id.dslvList);
    cityAdapter = new BookCityDragAdapter(this, R.layout.book_city_drag_item);
    dragListView.setAdapter(cityAdapter);
    dragListView.setDropListener(dropListener);

    //4.加载该书城频道的所有数据
    BookCityDao.getInstance();
    this.cityList = BookCityDao.findAll();
    this.cityAdapter.setItems(cityList);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Posted whether or not anything moved; subscribers check the flag.
    BusProvider.getInstance().post(new RefreshBookCityEvent(this.orderChanged));
  }

  private DragSortListView.DropListener dropListener = new BookCityDragListener(this);
}
