/*
 * Registering this listener makes the error view clickable, but onClick does nothing; the fragment
 * passed in is not kept.
 */
package com.sollalix.zhuishushenqi.ui;

import android.view.View;

/**
 * A tap on the error view of a loading fragment; no fragment of this kind has content to reload,
 * so the tap is only taken.
 */
final class FragmentErrorRetryClickListener implements View.OnClickListener
{
  FragmentErrorRetryClickListener(BaseLoadingFragment fragment)
  {
  }

  @Override
  public final void onClick(View view)
  {
  }
}
