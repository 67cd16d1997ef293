/*
 * Image view whose loaded bitmaps get rounded corners. The radius comes from the XML radius
 * attribute, or a 2dp default in the code-only constructor. createDisplayer hands that radius to
 * RoundedBitmapDisplayer, and subclasses can replace the displayer.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import com.handmark2.pulltorefresh.library.internal.e;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollalix.zhuishushenqi.R;

public class CornerImageView extends SmartImageView
{
  private int radius;

  public CornerImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    TypedArray localTypedArray=paramContext.obtainStyledAttributes(paramAttributeSet,R.styleable.CornerSmartImageView);
    int i=localTypedArray.getIndex(R.styleable.CornerSmartImageView_radius);
    // When the attribute is absent, the default is 2.0 raw pixels, not 2dp as in the other
    // constructor.
    this.radius=(int)localTypedArray.getDimension(i, 2.0f);
    localTypedArray.recycle();
  }
  
  public CornerImageView(Context paramContext)
  {
    super(paramContext);
    // Converts 2dp to pixels, with +0.5 rounding before truncation; density 1.5 gives 3.5, stored
    // as 3.
    this.radius = (int)(paramContext.getResources().getDisplayMetrics().density * 2.0F + 0.5F);
  }
  
  @Override
  protected BitmapDisplayer createDisplayer()
  {
    return new RoundedBitmapDisplayer(this.radius);
  }

  @Override
  public void setImageURI(Uri paramUri)
  {
    // Decodes the local file at the URI's path directly and sets it, with no URL loading involved.
    Bitmap localBitmap = BitmapFactory.decodeFile(paramUri.getPath());
    setImageBitmap(e.a(localBitmap));
  }

  @Override
  public void setImageUrl(String paramString, int paramInt)
  {
    // Passes the placeholder through unchanged; CircularSmartImageView overrides this to force its
    // own.
    super.setImageUrl(paramString, paramInt);
  }
}
