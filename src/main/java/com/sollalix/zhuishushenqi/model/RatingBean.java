/*
 * Holds a rating summary of plain fields (avg, count, sum, score, an isEffect flag and an updated
 * string) with no logic between them; avg, count and sum are stored separately, so nothing keeps
 * avg equal to sum divided by count.
 */
package com.sollalix.zhuishushenqi.model;

public class RatingBean
{
  private int avg;
  private int count;
  private boolean isEffect;
  private double score;
  private int sum;
  private String updated;

  public int getAvg()
  {
    return this.avg;
  }

  public int getCount()
  {
    return this.count;
  }

  /**
   * Stores score as a double but returns it narrowed to float, so a stored 8.123456789 comes back
   * as about 8.123457.
   */
  public float getScore()
  {
    return (float)this.score;
  }

  public int getSum()
  {
    return this.sum;
  }

  public String getUpdated()
  {
    return this.updated;
  }

  public boolean isIsEffect()
  {
    return this.isEffect;
  }

  public void setAvg(int avg)
  {
    this.avg = avg;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setIsEffect(boolean isEffect)
  {
    this.isEffect = isEffect;
  }

  public void setScore(double score)
  {
    this.score = score;
  }

  public void setSum(int sum)
  {
    this.sum = sum;
  }

  public void setUpdated(String updated)
  {
    this.updated = updated;
  }
}
