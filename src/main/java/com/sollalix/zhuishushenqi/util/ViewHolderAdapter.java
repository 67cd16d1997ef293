/*
 * Base adapter that keeps each row's child views in an array so subclasses reach them by position
 * instead of looking them up on every bind. initialize also makes the new array current. The
 * index-only methods act on the current array in updater, while the overloads taking a View read
 * the array that ViewUpdater.childrenOf gives for that row. In each bind, call initialize for a
 * new row or setCurrentView for a recycled one before any index-only call; otherwise those calls
 * act on the previous row.
 */
package com.sollalix.zhuishushenqi.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewHolderAdapter extends BaseAdapter
{
  protected final ViewUpdater updater = new ViewUpdater();

  protected View[] getChildren(View view)
  {
    return ViewUpdater.childrenOf(view);
  }

  /**
   * The Class argument only fixes T and is never checked; a mismatched index fails with
   * ClassCastException where the result is used.
   */
  protected <T> T getView(int index, Class<T> type)
  {
    return (T) this.updater.views[index];
  }

  protected <T> T getView(View view, int index, Class<T> type)
  {
    return (T) ViewUpdater.childrenOf(view)[index];
  }

  /**
   * Indexes follow the order of the ids array given to initialize; an index past its end throws
   * ArrayIndexOutOfBoundsException.
   */
  protected ImageView imageView(int index)
  {
    return (ImageView) this.updater.views[index];
  }

  protected ImageView imageView(View view, int index)
  {
    return (ImageView) ViewUpdater.childrenOf(view)[index];
  }

  // looks up the given ids once and caches the views in the view's tag
  protected View initialize(View view, int[] ids)
  {
    View[] views = new View[ids.length];
    // findViewById returns null for an id missing from the layout, and that null is stored, so
    // setChecked at that index throws NullPointerException.
    for (int i = 0; i < ids.length; i++)
      views[i] = view.findViewById(ids[i]);
    view.setTag(views);
    // Making the new array current lets the index-only methods work on this row straight away.
    this.updater.views = views;
    return view;
  }

  protected CompoundButton setChecked(int index, boolean checked)
  {
    CompoundButton button = (CompoundButton) this.updater.views[index];
    button.setChecked(checked);
    return button;
  }

  protected CompoundButton setChecked(View view, int index, boolean checked)
  {
    CompoundButton button = (CompoundButton) ViewUpdater.childrenOf(view)[index];
    button.setChecked(checked);
    return button;
  }

  protected void setCurrentView(View view)
  {
    this.updater.views = ViewUpdater.childrenOf(view);
  }

  protected View setGone(int index, boolean gone)
  {
    return com.handmark2.pulltorefresh.library.internal.e.a(this.updater.views[index], gone);
  }

  protected View setGone(View view, int index, boolean gone)
  {
    return com.handmark2.pulltorefresh.library.internal.e.a(ViewUpdater.childrenOf(view)[index], gone);
  }

  protected TextView setText(int index, int resId)
  {
    TextView textView = this.updater.textView(index);
    textView.setText(resId);
    return textView;
  }

  protected TextView setText(int index, CharSequence text)
  {
    TextView textView = this.updater.textView(index);
    textView.setText(text);
    return textView;
  }

  protected TextView setText(View view, int index, int resId)
  {
    TextView textView = this.updater.textView(view, index);
    textView.setText(resId);
    return textView;
  }

  protected TextView setText(View view, int index, CharSequence text)
  {
    TextView textView = this.updater.textView(view, index);
    textView.setText(text);
    return textView;
  }

  public TextView setVisibleText(int index, CharSequence text)
  {
    TextView textView = this.updater.textView(index);
    textView.setText(text);
    // The helper that setGone uses receives true when the text is null or empty, tying the view's
    // flag to whether there is any text.
    com.handmark2.pulltorefresh.library.internal.e.a(textView, TextUtils.isEmpty(text));
    return textView;
  }

  public TextView setVisibleText(View view, int index, CharSequence text)
  {
    TextView textView = this.updater.textView(view, index);
    textView.setText(text);
    com.handmark2.pulltorefresh.library.internal.e.a(textView, TextUtils.isEmpty(text));
    return textView;
  }

  protected TextView textView(int index)
  {
    return this.updater.textView(index);
  }

  protected TextView textView(View view, int index)
  {
    return this.updater.textView(view, index);
  }

  protected <V extends View> V view(int index)
  {
    return (V) this.updater.views[index];
  }

  protected <V extends View> V view(View view, int index)
  {
    return (V) ViewUpdater.childrenOf(view)[index];
  }
}
