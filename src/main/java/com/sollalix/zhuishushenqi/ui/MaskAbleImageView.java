/*
 * Image view that can tint its drawn image with a single colour. After the normal image drawing,
 * onDraw paints maskColor over it whenever maskColor differs from the sentinel; subclasses set the
 * colour and may override drawMask.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskAbleImageView extends ImageView
{
  /**
   * -1 means no mask; as an ARGB int it equals opaque white, so white cannot be used as a mask
   * colour.
   */
  protected int maskColor = -1;
  protected final Paint maskPaint = new Paint();

  public MaskAbleImageView(Context paramContext)
  {
    super(paramContext);
  }

  public MaskAbleImageView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public MaskAbleImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  protected void drawMask(Canvas paramCanvas)
  {
    // SRC_ATOP colours only pixels already drawn, so transparent parts of the image stay
    // transparent.
    paramCanvas.drawColor(this.maskColor, PorterDuff.Mode.SRC_ATOP);
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    super.onDraw(paramCanvas);
    if (this.maskColor != -1)
      drawMask(paramCanvas);
  }
}
