/*
 * Pull-to-refresh header that switches among three inflated panels (pull, release, refreshing) as
 * PtrFrameLayout reports the drag position and the refresh lifecycle. onUIPositionChange picks the
 * pull or release panel by comparing the current offset with the refresh threshold.
 * onUIRefreshBegin shows the refreshing panel with a random caption from a string array and starts
 * the frame animation, and onUIRefreshComplete hides every panel and stops it. isAnimating tracks
 * whether the animation is running, so stopAnimation only calls stop on a running animation.
 */
package com.sollalix.zhuishushenqi.ui.bookcity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.Random;

public class BookCityRefreshHeader extends FrameLayout
  implements PtrUIHandler
{
  /**
   * Captions for the refreshing panel, loaded from resources in the constructor.
   */
  private String[] refreshTexts;
  private LinearLayout releaseLayout;

  private LinearLayout refreshingLayout;

  private LinearLayout pullLayout;

  private ImageView refreshingImg;

  private TextView refreshingText;
  /**
   * Frame animation taken from the drawable set on refreshingImg. That drawable must be an
   * AnimationDrawable, or the cast in the constructor fails.
   */
  private AnimationDrawable animation;
  private boolean isAnimating = false;

  public BookCityRefreshHeader(Context context)
  {
    this(context, null, 0);
  }

  public BookCityRefreshHeader(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public BookCityRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // Inflating into this header must happen before the findViewById calls, which look up children
    // of the header itself.
    LayoutInflater.from(getContext()).inflate(R.layout.bookcity_refresh_header, this);
    this.pullLayout = ((LinearLayout)findViewById(R.id.pull_to_refresh));
    this.releaseLayout = ((LinearLayout)findViewById(R.id.release_to_refresh));
    this.refreshingLayout = ((LinearLayout)findViewById(R.id.refreshing));
    this.refreshingImg = ((ImageView)findViewById(R.id.refreshing_img));
    this.refreshingText = ((TextView)findViewById(R.id.refreshing_text));
    this.refreshingImg.setImageResource(R.drawable.shelf_animation);
    this.animation = ((AnimationDrawable)this.refreshingImg.getDrawable());
    this.refreshTexts = getResources().getStringArray(R.array.refresh_text_array);
  }

  private void stopAnimation() {
    if (this.isAnimating) {
      this.isAnimating = false;
      this.animation.stop();
    }
  }

  @Override
  public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator)
  {
    int i = frame.getOffsetToRefresh();
    int j = indicator.getCurrentPosY();
    indicator.getLastPosY();
    // Below the threshold the pull panel is shown. Above it, the release panel is shown only while
    // the finger is still down. Exactly at the threshold, or with any other status value, the
    // panels stay as they were.
    if (j < i)
    {
      if (status == 2)
      {
        this.pullLayout.setVisibility(View.VISIBLE);
        this.releaseLayout.setVisibility(View.GONE);
        this.refreshingLayout.setVisibility(View.GONE);
      }
    }
    else
      if ((j > i) && (isUnderTouch) && (status == 2))
      {
        this.pullLayout.setVisibility(View.GONE);
        this.releaseLayout.setVisibility(View.VISIBLE);
        this.refreshingLayout.setVisibility(View.GONE);
      }
  }

  @Override
  public void onUIRefreshBegin(PtrFrameLayout frame)
  {
    this.pullLayout.setVisibility(View.GONE);
    this.releaseLayout.setVisibility(View.GONE);
    this.refreshingLayout.setVisibility(View.VISIBLE);
    try
    {
      // Picks an index from 0 to 98. If the array has fewer entries, the out-of-range access is
      // caught and the previous caption stays.
      int i = new Random().nextInt(99);
      this.refreshingText.setText(this.refreshTexts[i]);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Stopping first means the guard below always passes, so start is called on every refresh,
    // even if a previous run never completed.
    stopAnimation();
    if (!this.isAnimating)
    {
      this.isAnimating = true;
      this.animation.start();
    }
  }

  @Override
  public void onUIRefreshComplete(PtrFrameLayout frame)
  {
    this.pullLayout.setVisibility(View.GONE);
    this.releaseLayout.setVisibility(View.GONE);
    this.refreshingLayout.setVisibility(View.GONE);
    stopAnimation();
  }

  @Override
  public void onUIRefreshPrepare(PtrFrameLayout frame)
  {
  }

  @Override
  public void onUIReset(PtrFrameLayout frame)
  {
  }
}
