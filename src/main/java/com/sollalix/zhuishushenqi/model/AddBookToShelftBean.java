/*
 * Builds a JSON payload of book records: initPostParam wraps one record's device, user, time, step
 * and book values in an AddBookShelvesBean, and initAddBookPostParam wraps a list of those in the
 * outer bean and serializes it with Gson. Both classes are also Serializable and keep no-arg
 * constructors and setters.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AddBookToShelftBean
  implements Serializable
{
  private List<AddBookShelvesBean> addBookShelves;

  public AddBookToShelftBean()
  {
  }

  public AddBookToShelftBean(List<AddBookShelvesBean> addBookShelves)
  {
    this.addBookShelves = addBookShelves;
  }

  /**
   * Gson names JSON keys after fields, so one record gives
   * {"addBookShelves":[{"book_id":"b1",...}]}; null fields are left out under Gson's defaults, so
   * a null list gives {}.
   */
  public static String initAddBookPostParam(List<AddBookShelvesBean> list)
  {
    return new Gson().toJson(new AddBookToShelftBean(list)).toString();
  }

  /**
   * Parameter order differs from field order and the Strings can be swapped without a compile
   * error, so pass deviceImei, userId, createTime, stepItems, bookId exactly in this order.
   */
  public static AddBookShelvesBean initPostParam(String deviceImei, String userId, String createTime, List<String> stepItems, String bookId)
  {
    return new AddBookShelvesBean(deviceImei, userId, createTime, stepItems, bookId);
  }

  public List<AddBookShelvesBean> getAddBookShelves()
  {
    return this.addBookShelves;
  }

  public void setAddBookShelves(List<AddBookShelvesBean> addBookShelves)
  {
    this.addBookShelves = addBookShelves;
  }

  @Override
  public String toString()
  {
    return "AddBookToShelftBean{addBookShelves=" + this.addBookShelves + '}';
  }

  public static class AddBookShelvesBean
    implements Serializable
  {
    private String book_id;
    private String create_time;
    private String device_imei;
    private List<String> step_items;
    private String user_id;

    public AddBookShelvesBean()
    {
    }

    public AddBookShelvesBean(String device_imei, String user_id, String create_time, List<String> step_items, String book_id)
    {
      this.device_imei = device_imei;
      this.user_id = user_id;
      this.create_time = create_time;
      // The list is stored by reference, so later changes by the caller show up in serialized
      // output.
      this.step_items = step_items;
      this.book_id = book_id;
    }

    public String getBook_id()
    {
      return this.book_id;
    }

    public String getCreate_time()
    {
      return this.create_time;
    }

    public String getDevice_imei()
    {
      return this.device_imei;
    }

    public List<String> getStep_items()
    {
      return this.step_items;
    }

    public String getUser_id()
    {
      return this.user_id;
    }

    public void setBook_id(String book_id)
    {
      this.book_id = book_id;
    }

    public void setCreate_time(String create_time)
    {
      this.create_time = create_time;
    }

    public void setDevice_imei(String device_imei)
    {
      this.device_imei = device_imei;
    }

    public void setStep_items(List<String> step_items)
    {
      this.step_items = step_items;
    }

    public void setUser_id(String user_id)
    {
      this.user_id = user_id;
    }

    @Override
    public String toString()
    {
      return "AddBookShelvesBean{device_imei='" + this.device_imei + '\'' + ", user_id='" + this.user_id + '\'' + ", create_time='" + this.create_time + '\'' + ", step_items=" + this.step_items + '}';
    }
  }
}
