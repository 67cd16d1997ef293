/*
 * Holds a plans response: an ok flag and an array of Plan entries, each with an id, name, currency
 * value and duration. getPlans returns the stored array itself, so edits made through it change
 * this object.
 */
package com.sollalix.zhuishushenqi.model;

public class VipPlan
{
  private boolean ok;
  private Plan[] plans;

  public Plan[] getPlans()
  {
    return this.plans;
  }

  public boolean isOk()
  {
    return this.ok;
  }

  public void setOk(boolean ok)
  {
    this.ok = ok;
  }

  public void setPlans(Plan[] plans)
  {
    this.plans = plans;
  }

  public static class Plan
  {
    private int currency;
    /**
     * duration is a long and currency an int; this class fixes no unit for either.
     */
    private long duration;
    private String name;
    private String _id;

    public int getCurrency()
    {
      return this.currency;
    }

    public long getDuration()
    {
      return this.duration;
    }

    public String getName()
    {
      return this.name;
    }

    public String get_id()
    {
      return this._id;
    }

    public void setCurrency(int currency)
    {
      this.currency = currency;
    }

    public void setDuration(long duration)
    {
      this.duration = duration;
    }

    public void setName(String name)
    {
      this.name = name;
    }

    public void set_id(String id)
    {
      this._id = id;
    }
  }
}
