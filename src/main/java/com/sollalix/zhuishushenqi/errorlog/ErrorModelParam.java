/*
 * Mutable bean holding a project number, a system number, a machine id and a data string. The
 * empty constructor leaves both ints at 0 and both strings null.
 */
package com.sollalix.zhuishushenqi.errorlog;

public class ErrorModelParam
{
  private String data;
  private String machineid;
  private int project;
  private int system;

  public ErrorModelParam()
  {
  }

  /**
   * Arguments come in the order project, system, machineid, data, which differs from the order the
   * fields are declared in.
   */
  public ErrorModelParam(int project, int system, String machineid, String data)
  {
    this.project = project;
    this.system = system;
    this.machineid = machineid;
    this.data = data;
  }

  public String getData()
  {
    return this.data;
  }

  public String getMachineid()
  {
    return this.machineid;
  }

  public int getProject()
  {
    return this.project;
  }

  public int getSystem()
  {
    return this.system;
  }

  public void setData(String data)
  {
    this.data = data;
  }

  public void setMachineid(String machineid)
  {
    this.machineid = machineid;
  }

  public void setProject(int project)
  {
    this.project = project;
  }

  public void setSystem(int system)
  {
    this.system = system;
  }
}
