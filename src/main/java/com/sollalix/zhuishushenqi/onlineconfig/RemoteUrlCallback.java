/*
 * Success handler that replaces the contents of RootUrlManager's shared urlList with the remote
 * URL list from an online config response. Failures do nothing.
 */
package com.sollalix.zhuishushenqi.onlineconfig;

import com.sollalix.zhuishushenqi.api.RootUrlManager;
import com.sollalix.zhuishushenqi.httputils.HttpResponse2;
import com.sollalix.zhuishushenqi.interfaceutil.ResultCallback2;
import com.sollalix.zhuishushenqi.model.onlinparam.OnLineConfigParam;

import java.util.List;

final class RemoteUrlCallback
  implements ResultCallback2
{
  @Override
  public final void onFailure(HttpResponse2 response)
  {
  }

  @Override
  public final void onSuccess(Object result)
  {
  // The list is cleared and refilled only when the result, its data and a non-empty remote URL
  // list are all present. A null or empty list leaves the existing URLs in place.
  if (result != null){
    // The success result must be an OnLineConfigParam; any other type throws ClassCastException
    // here.
    OnLineConfigParam param=(OnLineConfigParam)result;
      if ((param != null)&&(param.getData() != null)){

          List<String> s=param.getData().getRemoteUrl();

          if(s != null && s.size()>0){
              RootUrlManager.urlList.clear();
              RootUrlManager.urlList.addAll(s);



          }




      }
    }

  }
}
