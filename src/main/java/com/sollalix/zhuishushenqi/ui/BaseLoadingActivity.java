/*
 * Activity base class whose screen, from activity_loading_base, keeps four sibling areas: content,
 * loading, error and empty. onCreate sets the layout, finds the four views and stores them in
 * stateViews; the show methods make the chosen area visible and hide the other three. Subclasses
 * inflate their UI into the content area through inflateContent, and the error view is wired to
 * ErrorRetryClickListener. The show methods and inflateContent rely on onCreate having run first.
 */
package com.sollalix.zhuishushenqi.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.githang.statusbar.StatusBarCompat;
import com.sollalix.zhuishushenqi.R;

public abstract class BaseLoadingActivity extends BaseActivity
{
  private ViewGroup contentContainer;
  private View loadingView;
  private View errorView;
  private View emptyView;

  private View[] stateViews;

  private void showOnly(View view)
  {
    // A null view changes nothing. Example: showError makes the error view visible and hides
    // content, loading and empty.
    if (view == null)
      return;
    view.setVisibility(View.VISIBLE);
    View[] views = this.stateViews;
    int length = views.length;
    for (int i = 0; i < length; i++)
    {
      View stateView = views[i];
      if (view != stateView)
      {
        stateView.setVisibility(View.GONE);
      }
    }
  }

  protected abstract void initContent();

  protected final void inflateContent(int layoutId)
  {
    // Passing the container as root attaches the inflated layout to it directly.
    LayoutInflater.from(this).inflate(layoutId, this.contentContainer);
  }

  public void showContent()
  {
    showOnly(this.contentContainer);
  }

  public void showError()
  {
    showOnly(this.errorView);
  }

  public void showLoading()
  {
    showOnly(this.loadingView);
  }

  public final void showEmpty()
  {
    showOnly(this.emptyView);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    enableSmartBar();
    setContentView(R.layout.activity_loading_base);
    StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bg_white_FF), true);
    this.contentContainer = ((ViewGroup)findViewById(R.id.content));
    this.loadingView = findViewById(R.id.common_list_pb);
    this.errorView = findViewById(R.id.common_list_error);
    this.emptyView = findViewById(R.id.common_list_empty);
    // Every view later passed to showOnly is one of these four, so exactly one stays visible.
    this.stateViews = new View[] { this.contentContainer, this.loadingView, this.errorView, this.emptyView };
    this.errorView.setOnClickListener(new ErrorRetryClickListener(this) );
  }
}
