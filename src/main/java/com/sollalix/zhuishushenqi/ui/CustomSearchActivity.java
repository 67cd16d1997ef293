/*
 * Shows a single-line EditText filled from the intent. startSearch trims the text, rejects empty
 * input with a toast, and hands the keyword to SearchActivity.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.sollalix.zhuishushenqi.ui.search.SearchActivity;
import com.sollalix.zhuishushenqi.util.AppManager;

/**
 * "Find this book everywhere" for a search that found nothing: the keyword (extra AddBookKey)
 * can be edited, and the action bar's search runs it over every source (search mode 2, which
 * shows all matching books).
 */
public class CustomSearchActivity extends BaseActivity
{
  private EditText keywordInput;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The input is the whole content view; no layout resource is used.
    this.keywordInput = new EditText(this);
    this.keywordInput.setSingleLine(true);
    // Without the extra, the field starts empty.
    String keyword = getIntent().getStringExtra("AddBookKey");
    if (keyword != null)
      this.keywordInput.setText(keyword);
    setContentView(this.keywordInput);
    initActionBar("全网精确找书", "搜索", new SearchItemClickListener(this));
  }

  final void startSearch()
  {
    // Because the text is trimmed, an entry of only spaces counts as empty and gets the toast
    // instead of a search.
    String keyword = this.keywordInput.getText().toString().trim();
    if (TextUtils.isEmpty(keyword))
    {
      AppManager.showToast(this, "请输入要搜索的关键字");
      return;
    }
    Intent intent = SearchActivity.createIntent(this, 2);
    intent.putExtra("keyword", keyword);
    startActivity(intent);
    // Finishing here means Back from the results skips this screen.
    finish();
  }
}
