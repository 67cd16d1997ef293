/*
 * Click handler for the feedback row's button. When canUpload is set it opens the upload dialog;
 * otherwise it marks feedback done and refreshes the list so that position 9 becomes a book row
 * again.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.view.View;

final class UploadClickListener
  implements View.OnClickListener
{
  private SearchResultAdapter2 owner;

  UploadClickListener(SearchResultAdapter2 paramSearchResultAdapter2)
  {
    this.owner = paramSearchResultAdapter2;
  }

  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.canUpload)
    {
      SearchResultAdapter2.showUploadDialog(this.owner);
      return;
    }
    SearchResultAdapter2.markUploadDone(this.owner, true);
    this.owner.notifyDataSetChanged();
  }
}
