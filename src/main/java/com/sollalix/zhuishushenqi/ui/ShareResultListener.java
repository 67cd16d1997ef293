/*
 * Reports share outcomes for BookInfoActivity with toasts. A cancel shows one toast; an error
 * shows one chosen by shareType, 0 or any other value; a completed share shows nothing. A null
 * activity suppresses every toast.
 */
package com.sollalix.zhuishushenqi.ui;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.sollalix.zhuishushenqi.util.AppManager;

import java.util.HashMap;

final class ShareResultListener
  implements PlatformActionListener
{
  private BookInfoActivity activity;
  private int shareType;

  ShareResultListener(BookInfoActivity paramBookInfoActivity, int paramInt)
  {
    this.activity = paramBookInfoActivity;
    this.shareType = paramInt;
  }

  @Override
  public final void onCancel(Platform paramPlatform, int paramInt)
  {
    if (this.activity != null)
      AppManager.showToast(this.activity, "");
  }

  @Override
  public final void onComplete(Platform paramPlatform, int paramInt, HashMap<String, Object> paramHashMap)
  {
  }

  @Override
  public final void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable)
  {
    if (this.activity != null)
    {
      if (this.shareType == 0)
      {
        AppManager.showToast((Context)this.activity, "");
        return;
      }
      AppManager.showToast(this.activity, "");
    }
  }
}
