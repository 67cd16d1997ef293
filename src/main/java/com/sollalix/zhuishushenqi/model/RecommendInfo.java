/*
 * Holds an op and a recommended string, and getInfoFromJson builds one from JSON text with Gson.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;

public class RecommendInfo
{
  private String op;
  private String recommended;

  public static RecommendInfo getInfoFromJson(String json)
  {
    if (json == null)
      return null;
    try
    {
      // Any parse failure is swallowed here and falls through to return null, so callers see null
      // for both missing and malformed input.
      RecommendInfo info = new Gson().fromJson(json, RecommendInfo.class);
      return info;
    }
    catch (Exception exception)
    {
    }
    return null;
  }

  public String getOp()
  {
    return this.op;
  }

  public String getRecommended()
  {
    return this.recommended;
  }

  public void setOp(String op)
  {
    this.op = op;
  }

  public void setRecommended(String recommended)
  {
    this.recommended = recommended;
  }
}
