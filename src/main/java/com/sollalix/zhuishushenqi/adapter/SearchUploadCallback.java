/*
 * Receives the result of the feedback request. On an OK status it marks feedback done on the
 * adapter and posts UploadSuccessTask to the UI thread; failures are ignored.
 */
package com.sollalix.zhuishushenqi.adapter;

import android.app.AlertDialog;

import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback;
import com.sollalix.zhuishushenqi.model.ResultStatus;

final class SearchUploadCallback
  implements ResultCallback
{
  final AlertDialog dialog;
  final SearchResultAdapter2 owner;

  SearchUploadCallback(SearchResultAdapter2 paramSearchResultAdapter2, AlertDialog paramAlertDialog)
  {
    this.owner = paramSearchResultAdapter2;
    this.dialog = paramAlertDialog;
  }

  @Override
  public final void onFailure(Object paramObject)
  {
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // The result is cast to ResultStatus. A status that is not OK leaves the feedback row in
    // place.
    if (((ResultStatus)paramObject).isOk())
    {
      SearchResultAdapter2.markUploadDone(this.owner, true);
      this.owner.activity.runOnUiThread(new UploadSuccessTask(this));
    }
  }
}
