/*
 * Holds a success flag and an array of filter groups, each made of a name and an array of tag
 * strings; the arrays are stored and returned as the same references.
 */
package com.sollalix.zhuishushenqi.model;

public class UgcFilterRoot
{
  private FilterGroup[] data;
  private boolean ok;

  public FilterGroup[] getData()
  {
    return this.data;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setData(FilterGroup[] data)
  {
    this.data = data;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public static class FilterGroup
  {
    private String name;
    private String[] tags;

    public String getName()
    {
      return this.name;
    }

    public String[] getTags()
    {
      return this.tags;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void setTags(String[] tags)
    {
      this.tags = tags;
    }
  }
}
