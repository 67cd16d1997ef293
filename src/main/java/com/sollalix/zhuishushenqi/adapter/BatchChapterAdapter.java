/*
 * Binds batch chapter purchase options to list rows through BaseViewAdapter. update puts the
 * chapter count in the left text and a discount label in the right text, then either enables the
 * row or greys it out. The label normally comes from each batch. When setFixedValue has been
 * called and setFixedMode(true) is on, the shared discountText is shown instead. setSelectedIndex
 * marks one row and redraws the list, while the other setters only change state that the next bind
 * reads.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollalix.zhuishushenqi.R;
import com.sollalix.zhuishushenqi.model.BatchResponse;
import com.sollalix.zhuishushenqi.util.BaseViewAdapter;

import java.text.DecimalFormat;

public final class BatchChapterAdapter extends BaseViewAdapter
{
  private Activity activity;
  private float fixedValue;
  /**
   * Becomes true on the first setFixedValue call and nothing here clears it, so fixed mode applies
   * as soon as fixedMode is also true.
   */
  private boolean hasFixedValue = false;
  private String discountText;
  private int textColor;
  private int disabledTextColor;
  /**
   * Row position that shows the chapter_choosing mark; -1 matches no row.
   */
  private int selectedIndex = -1;

  private boolean fixedMode = false;

  public BatchChapterAdapter(Activity paramActivity, LayoutInflater paramLayoutInflater, int paramInt1, int paramInt2)
  {
    super(paramLayoutInflater, R.layout.new_batch_choose_chapter_item);
    this.activity = paramActivity;
    // Both colours are computed once here and reused on every bind, one for enabled rows and one
    // for disabled rows.
    this.textColor = com.handmark2.pulltorefresh.library.internal.e.a(paramActivity, R.attr.dialog_text_color, paramInt2);
    this.disabledTextColor = com.handmark2.pulltorefresh.library.internal.e.a(paramActivity, R.attr.dialog_text_color_disable, paramInt2);
  }

  public final void setFixedValue(float paramFloat, boolean paramBoolean)
  {
    this.fixedValue = paramFloat;
    this.hasFixedValue = true;
  }

  public final void setSelectedIndex(int paramInt)
  {
    this.selectedIndex = paramInt;
    notifyDataSetChanged();
  }

  public final void setDiscountText(String paramString)
  {
    this.discountText = paramString;
  }

  public final void setFixedMode(boolean paramBoolean)
  {
    this.fixedMode = paramBoolean;
  }

  @Override
  protected final int[] getChildViewIds()
  {
    // update addresses these views by index: 0 row layout, 1 left text, 2 right text, 3 selection
    // mark.
    return new int[] { R.id.new_batch_choose_item_layout, R.id.new_batch_choose_item_left_tv, R.id.new_batch_choose_item_right_tv, R.id.chapter_choosing };
  }

  @Override
  protected final void update(int paramInt, Object paramObject)
  {
    BatchResponse.Batch localBatch = (BatchResponse.Batch)paramObject;
    if (!TextUtils.isEmpty(localBatch.getNum() + this.activity.getString(R.string.no_obj_str)))
      setText(1, localBatch.getNum());
    if ((this.hasFixedValue) && (this.fixedMode))
    {
      float f = 10.0F * this.fixedValue;
      new DecimalFormat("##0.0").format(f);
      // When discountText is null, this branch leaves the right text unchanged.
      if (this.discountText != null)
        setText(2, this.discountText);
    }
    else
    {
      String str;
      // a discount of 0 or 1 means the chapters are sold at full price
      if (((-0.0001F < localBatch.getDiscount()) && (localBatch.getDiscount() < 0.0001F)) || (Math.abs(1.0F - localBatch.getDiscount()) < 0.0001F))
      {
        str = "无折扣";
      }
      else
      {
        // The discount is a fraction shown on a ten-point scale, so 0.85 becomes 8.5 and 0.7
        // becomes 7.0 through the ##0.0 pattern, followed by the chapter_discount_str text.
        float f = 10.0F * localBatch.getDiscount();
        str = new DecimalFormat("##0.0").format(f) + this.activity.getString(R.string.chapter_discount_str);
      }
      setText(2, str);
    }
    // Only clickable batches are enabled and can show the selection mark. Other batches are
    // disabled, drawn in the disabled colour and left unmarked even when selectedIndex points at
    // them.
    if (localBatch.isCanClick())
    {
      getView(0, View.class).setEnabled(true);
      getView(1, TextView.class).setTextColor(this.textColor);
      getView(2, TextView.class).setTextColor(this.textColor);
      if (this.selectedIndex == paramInt)
      {
        getView(3, View.class).setVisibility(View.VISIBLE);
        return;
      }
      getView(3, View.class).setVisibility(View.GONE);
      return;
    }
    getView(0, View.class).setEnabled(false);
    getView(3, View.class).setVisibility(View.GONE);
    getView(1, TextView.class).setTextColor(this.disabledTextColor);
    getView(2, TextView.class).setTextColor(this.disabledTextColor);
  }
}
