/*
 * Serializable update notice made of an apk string, a version, a log text, a success flag and a
 * constraint flag, each read and set through plain accessors.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class UpdateMessage
  implements Serializable
{
  /**
   * A fixed serialVersionUID keeps stored instances readable across builds as long as the fields
   * stay compatible.
   */
  private static final long serialVersionUID = -5764341973013126493L;
  private String apk;
  private boolean constraint;
  private String log;
  private boolean ok;
  private String version;

  public String getApk()
  {
    return this.apk;
  }

  public String getLog()
  {
    return this.log;
  }

  public String getVersion()
  {
    return this.version;
  }

  public boolean isConstraint()
  {
    return this.constraint;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setApk(String apk)
  {
    this.apk = apk;
  }

  public void setConstraint(boolean constraint)
  {
    this.constraint = constraint;
  }

  public void setLog(String log)
  {
    this.log = log;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }
}
