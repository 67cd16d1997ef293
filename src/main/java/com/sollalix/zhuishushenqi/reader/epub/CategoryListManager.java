package com.sollalix.zhuishushenqi.reader.epub;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sdk.EpubReaderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that keeps the most recently created category view.
 */
public final class CategoryListManager
{
  private static CategoryListManager instance;
  private View view;

  public static CategoryListManager getInstance()
  {
    if (instance == null)
      instance = new CategoryListManager();
    return instance;
  }

  /**
   * Each call builds a new ListView and replaces the view held before. The list shows each
   * category's title and is passed to the click listener.
   */
  public final View createCategoryView(Context paramContext, List<EpubReaderManager.CategoryFile> paramList)
  {
    ListView localListView = new ListView(paramContext);
    List<String> titles = new ArrayList<String>();
    for (EpubReaderManager.CategoryFile file : paramList)
      titles.add(file.title);
    localListView.setAdapter(new ArrayAdapter<String>(paramContext, android.R.layout.simple_list_item_1, titles));
    localListView.setOnItemClickListener(new CategoryItemClickListener(this, paramList));
    this.view = localListView;
    return this.view;
  }

  /**
   * Because the static instance holds the view, and the view holds its Context, the reference must
   * be cleared when it is no longer used.
   */
  public final void releaseView()
  {
    this.view = null;
  }
}
