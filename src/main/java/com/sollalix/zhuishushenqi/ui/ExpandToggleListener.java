/*
 * Toggles the book intro between three lines with the more overlay and unlimited lines, keeping
 * the state in the activity's introExpanded flag.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

final class ExpandToggleListener
  implements View.OnClickListener
{
  private BookIntroHolder holder;

  ExpandToggleListener(BookIntroHolder paramHolder)
  {
    this.holder = paramHolder;
  }

  @Override
  public final void onClick(View paramView)
  {
    boolean bool;
    if (this.holder.activity.introExpanded)
    {
      // collapse back to three lines and show the "more" overlay
      this.holder.introView.setMaxLines(3);
      this.holder.moreLayout.setVisibility(View.VISIBLE);
      bool = false;
    }
    else
    {
      this.holder.moreLayout.setVisibility(View.GONE);
      // Integer.MAX_VALUE lifts the line limit.
      this.holder.introView.setMaxLines(2147483647);
      bool = true;
    }
    this.holder.activity.introExpanded = bool;
  }
}
