/*
 * Copies the radio group's choice into the owner's canUpload flag on every change.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.widget.RadioGroup;

import com.sollalix.zhuishushenqi.R;

/**
 * "Not found what I searched for" lets the feedback button open the report form; "just looking"
 * makes it close the row.
 */
final class UploadOptionCheckedListener implements RadioGroup.OnCheckedChangeListener
{
  private final SearchResultAdapter2 owner;

  UploadOptionCheckedListener(SearchResultAdapter2 owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // Any other id sets canUpload to false, including -1, which RadioGroup passes when the group
    // is cleared.
    this.owner.canUpload = (checkedId == R.id.not_search_rb);
  }
}
