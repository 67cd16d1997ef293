/*
 * Stores the wanted width before it starts the image load, so the load listener, which holds this
 * view, can read targetWidth when the image arrives.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An image loaded from a URL and shown at targetWidth, with its height set from the image's
 * proportions once it has loaded.
 */
public class AutoScaleImageView extends ImageView {
  /**
   * Stays 0 until setImageUrl is first called.
   */
  int targetWidth;

  public AutoScaleImageView(Context context) {
    super(context);
  }

  public AutoScaleImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImageUrl(String url, int width) {
    this.targetWidth = width;
    // The listener is given this view and so sees the width set just above.
    ImageLoader.getInstance().displayImage(url, this, new AutoScaleImageLoadListener(this));
  }
}
