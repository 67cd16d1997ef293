/*
 * Reports how a share started by ShareDialogListener ended: cancel, completion and error each show
 * a toast on the source activity through AppManager.showToast. It reaches that activity through
 * the owning listener's source, so it holds no reference of its own.
 */
package com.sollalix.zhuishushenqi.newbookhelp;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareResultListener
  implements PlatformActionListener
{
  private ShareDialogListener owner;

  ShareResultListener(ShareDialogListener paramShareDialogListener)
  {
    this.owner = paramShareDialogListener;
  }

  public final void onCancel(Platform paramPlatform, int paramInt)
  {
    String str = "";
    AppManager.showToast(this.owner.source.activity, str);
  }

  public final void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap)
  {
    String str = "";
    AppManager.showToast(this.owner.source.activity, str);
  }

  public final void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable)
  {
    String str = "";
    AppManager.showToast(this.owner.source.activity, str);
  }
}
