/*
 * Binds hot search words to ranked rows through BaseViewAdapter. Each row shows its 1-based rank,
 * the word, and either a new icon, a soaring count or neither. Any exception while binding is
 * caught and printed.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.SearchHotWords;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

public final class SearchHotWordsAdapter extends BaseViewAdapter
{
  public SearchHotWordsAdapter(LayoutInflater paramLayoutInflater)
  {
    super(paramLayoutInflater, R.layout.list_item_search_hot_words);
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // Indices used in update: 0 rank number, 1 word, 2 soaring count text, 3 new icon.
    return new int[] { R.id.tv_search_number, R.id.tv_search_key_word, R.id.tv_search_up, R.id.tv_search_new };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    SearchHotWords.SearchHotWordsBean localSearchHotWordsBean = (SearchHotWords.SearchHotWordsBean)paramObject;
    try
    {
      // Positions are zero-based, so position 0 shows rank 1.
      getView(0, TextView.class).setText("" + (paramInt + 1));
      getView(1, TextView.class).setText(localSearchHotWordsBean.getWord());
      TextPaint localTextPaint;
      // the first three ranks are shown in bold
      if (paramInt == 0)
      {
        localTextPaint = getView(0, TextView.class).getPaint();
        localTextPaint.setFakeBoldText(true);
      }
      else if (paramInt == 1)
      {
        localTextPaint = getView(0, TextView.class).getPaint();
        localTextPaint.setFakeBoldText(true);
      }
      else if (paramInt == 2)
      {
        localTextPaint = getView(0, TextView.class).getPaint();
        localTextPaint.setFakeBoldText(true);
      }
      // New words take priority: an isNew value of 1 shows the icon and hides the count, even when
      // soaring is positive.
      if (1 == localSearchHotWordsBean.getIsNew())
      {
        getView(3, ImageView.class).setVisibility(View.VISIBLE);
        getView(2, TextView.class).setVisibility(View.GONE);
        return;
      }
      // A soaring value of 12 shows the count view with the text 12. Zero or a negative value
      // falls through and hides both indicators.
      if (localSearchHotWordsBean.getSoaring() > 0)
      {
        getView(2, TextView.class).setVisibility(View.VISIBLE);
        getView(3, ImageView.class).setVisibility(View.GONE);
        getView(2, TextView.class).setText("" + localSearchHotWordsBean.getSoaring());
        return;
      }
      getView(3, ImageView.class).setVisibility(View.GONE);
      getView(2, TextView.class).setVisibility(View.GONE);
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
