/*
 * Holds one page of entries: a total page count, an item count and an array of MemeData entries.
 * Each entry carries an audience number, content and image URLs, a level, a live time, an online
 * value, and a star id and name. Every member is a plain getter or setter that stores or returns
 * the value unchanged.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class MemeDataRoot
  implements Serializable
{
  /**
   * all_page and count are ints that default to 0 until set, so 0 cannot be told apart from a
   * missing value.
   */
  private int all_page;
  private int count;
  /**
   * The array is stored and returned as given, with no copy, so changes made through the array
   * returned by getData show up in this object.
   */
  private MemeData[] data;

  public int getAll_page()
  {
    return this.all_page;
  }

  public int getCount()
  {
    return this.count;
  }

  public MemeData[] getData()
  {
    return this.data;
  }

  public void setAll_page(int all_page)
  {
    this.all_page = all_page;
  }

  public void setCount(int count)
  {
    this.count = count;
  }

  public void setData(MemeData[] data)
  {
    this.data = data;
  }

  /**
   * Static nested per-entry holder, in which star_id is a long while the other numeric fields are
   * ints.
   */
  public static class MemeData
  {
    private int audience_num;
    private String content_url;
    private String image_url;
    private int level;
    /**
     * live_time is kept as a string and is not parsed into a date here.
     */
    private String live_time;
    /**
     * online is an int, not a boolean, and is returned exactly as stored.
     */
    private int online;
    private long star_id;
    private String star_name;

    public int getAudience_num()
    {
      return this.audience_num;
    }

    public String getContent_url()
    {
      return this.content_url;
    }

    public String getImage_url()
    {
      return this.image_url;
    }

    public int getLevel()
    {
      return this.level;
    }

    public String getLive_time()
    {
      return this.live_time;
    }

    public int getOnline()
    {
      return this.online;
    }

    public long getStar_id()
    {
      return this.star_id;
    }

    public String getStar_name()
    {
      return this.star_name;
    }

    public void setAudience_num(int audience_num)
    {
      this.audience_num = audience_num;
    }

    public void setContent_url(String content_url)
    {
      this.content_url = content_url;
    }

    public void setImage_url(String image_url)
    {
      this.image_url = image_url;
    }

    public void setLevel(int level)
    {
      this.level = level;
    }

    public void setLive_time(String live_time)
    {
      this.live_time = live_time;
    }

    public void setOnline(int online)
    {
      this.online = online;
    }

    public void setStar_id(long star_id)
    {
      this.star_id = star_id;
    }

    public void setStar_name(String star_name)
    {
      this.star_name = star_name;
    }
  }
}
