/*
 * Handles the image load for one RichTextBuilder ImageRange. On success the bitmap is stored in
 * the range; on failure a bitmap decoded from R.drawable.whimper is stored instead. Either way the
 * builder's RichTextListener gets onItemLoaded with the stored index. Started and cancelled events
 * do nothing, so a cancelled load never notifies.
 */
package com.sollalix.zhuishushenqi.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sollalix.zhuishushenqi.R;

final class ImageLoadListener
  implements ImageLoadingListener
{
  private RichTextBuilder.ImageRange imageRange;
  private int index;
  private RichTextBuilder owner;

  ImageLoadListener(RichTextBuilder paramRichTextBuilder, RichTextBuilder.ImageRange paramImageRange, int paramInt)
  {
    this.owner = paramRichTextBuilder;
    this.imageRange = paramImageRange;
    this.index = paramInt;
  }

  @Override
  public final void onLoadingCancelled(String paramString, View paramView)
  {
  }

  @Override
  public final void onLoadingComplete(String paramString, View paramView, Bitmap paramBitmap)
  {
    this.imageRange.setBitmap(paramBitmap);
    // owner.listener must already be set here, as it is used without a null check.
    this.owner.listener.onItemLoaded(this.index);
  }

  @Override
  public final void onLoadingFailed(String paramString, View paramView, FailReason paramFailReason)
  {
    this.imageRange.setBitmap(BitmapFactory.decodeResource(this.owner.context.getResources(), R.drawable.whimper));
    this.owner.listener.onItemLoaded(this.index);
  }

  @Override
  public final void onLoadingStarted(String paramString, View paramView)
  {
  }
}
