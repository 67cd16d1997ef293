/*
 * Callback passed with the error log request in OpenApiHelper.postErrorLog. Its failure handler is
 * empty, so a report that cannot be sent gets no further handling here.
 */
package com.sollalix.zhuishushenqi.openapi;

import com.sollalix.zhuishushenqi.httputils.HttpResponse2;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback2;

final class ErrorLogCallback
  implements ResultCallback2
{
  @Override
  public final void onFailure(HttpResponse2 response)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
    if (result != null)
      result.toString();
  }
}
