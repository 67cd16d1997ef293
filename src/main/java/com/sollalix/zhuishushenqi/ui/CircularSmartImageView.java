/*
 * Image view for circular avatars. It reads layout_width in pixels once at construction. Half that
 * width is both the corner radius given to RoundedBitmapDisplayer and the centre and radius of a
 * translucent mask circle.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import com.handmark2.pulltorefresh.library.internal.e;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.sollalix.zhuishushenqi.R;

public class CircularSmartImageView extends CornerImageView
{
  private final int layoutWidth;

  public CircularSmartImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    // Defaults to -1 when no layout_width attribute is present.
    this.layoutWidth = paramContext.obtainStyledAttributes(paramAttributeSet, new int[] { android.R.attr.layout_width }).getDimensionPixelSize(0, -1);
    paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.CircularSmartImageView).recycle();
  }

  @Override
  protected final BitmapDisplayer createDisplayer(){
	  // For example, an 80-pixel width gives a radius of 40, which rounds a square bitmap into a
	  // full circle.
	  return new RoundedBitmapDisplayer(layoutWidth / 2);
	  }

  @Override
  protected final void drawMask(Canvas canvas){
    // Copies maskPaint so the alpha and anti-alias changes do not alter the shared paint.
    Paint paint = new Paint(maskPaint);
    // Alpha 34 out of 255 keeps the mask faint.
    paint.setAlpha(34);
    paint.setAntiAlias(true);
    canvas.drawCircle(layoutWidth / 2, layoutWidth / 2, layoutWidth / 2, paint);
  }

  @Override
  public void setImageURI(Uri paramUri)
  {
    try
    {
      // Decodes the file at the URI's path; any exception is printed and the current image stays.
      Bitmap localBitmap = BitmapFactory.decodeFile(paramUri.getPath());
      setImageBitmap(e.a(localBitmap));
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  @Override
  public void setImageUrl(String paramString, int paramInt)
  {
    // The caller's placeholder is ignored; avatar_default is always used.
    super.setImageUrl(paramString, R.drawable.avatar_default);
  }
}
