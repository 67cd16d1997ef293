/*
 * Once its bitmap loads, resizes an AutoScaleImageView so the view keeps the bitmap's aspect ratio
 * at the view's targetWidth; the other loading callbacks do nothing.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AutoScaleImageLoadListener implements ImageLoadingListener {
  private AutoScaleImageView imageView;

  AutoScaleImageLoadListener(AutoScaleImageView imageView) {
    this.imageView = imageView;
  }

  @Override
  public final void onLoadingCancelled(String paramString, View paramView) {
  }

  @Override
  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap) {
    // The float cast keeps the division fractional: a bitmap 200 wide and 300 high with
    // targetWidth 400 gives 1.5 × 400 = 600, which is truncated to an int below.
    float f = (float) paramBitmap.getHeight() / paramBitmap.getWidth() * imageView.targetWidth;
    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

    // If the view has no layout params yet, it keeps its current size.
    if (layoutParams != null) {
      layoutParams.height = (int) f;
      layoutParams.width = imageView.targetWidth;
      imageView.requestLayout();
    }
  }

  @Override
  public final void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason) {
  }

  @Override
  public final void onLoadingStarted(String paramString, View paramView) {
  }
}
