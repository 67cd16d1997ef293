/*
 * Holds update configuration as four plain strings, appVersion, dbVersion, voucher and text, each
 * with a getter and setter.
 */
package com.sollalix.zhuishushenqi.model;

public class UpdateApkConfigInfo
{
  private String appVersion;
  private String dbVersion;
  private String text;
  private String voucher;

  public String getAppVersion()
  {
    return this.appVersion;
  }

  public String getDbVersion()
  {
    return this.dbVersion;
  }

  public String getText()
  {
    return this.text;
  }

  public String getVoucher()
  {
    return this.voucher;
  }

  public void setAppVersion(String appVersion)
  {
    this.appVersion = appVersion;
  }

  public void setDbVersion(String dbVersion)
  {
    this.dbVersion = dbVersion;
  }

  public void setText(String text)
  {
    this.text = text;
  }

  public void setVoucher(String voucher)
  {
    this.voucher = voucher;
  }

  @Override
  public String toString()
  {
    // Prints the fields in the order appVersion, dbVersion, voucher, text, each wrapped in single
    // quotes. A null field prints as 'null'.
    return "UpdateApkConfigInfo{appVersion='" + this.appVersion + '\'' + ", dbVersion='" + this.dbVersion + '\'' + ", voucher='" + this.voucher + '\'' + ", text='" + this.text + '\'' + '}';
  }
}
