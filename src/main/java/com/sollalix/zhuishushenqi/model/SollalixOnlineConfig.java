/*
 * Holds an optional server error message and reports whether one is present.
 */
package com.sollalix.zhuishushenqi.model;

import android.text.TextUtils;

public class SollalixOnlineConfig
{
  private String serverError;

  public String getServerError()
  {
    return this.serverError;
  }

  /**
   * True only for a non-null, non-empty message; TextUtils.isEmpty counts a blank " " as text.
   */
  public boolean isServerError()
  {
    return !TextUtils.isEmpty(this.serverError);
  }

  public void setServerError(String serverError)
  {
    this.serverError = serverError;
  }
}
