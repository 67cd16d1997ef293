/*
 * Builds reading-activity records and turns a batch of them into one JSON string. Callers create
 * one MultiReadingBean per event through initPostParam, which passes its 24 arguments unchanged to
 * the bean constructor. They collect the beans in a list and hand it to initUserReadActionParam.
 * That method wraps the list in a new UserReadAction and runs it through Gson, so the JSON keys
 * are the snake_case field names, with the list under multi_reading. No state is shared between
 * calls.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class UserReadAction
  implements Serializable
{
  /**
   * Gson writes this under the key multi_reading. Gson leaves out null fields by default, so new
   * UserReadAction(null) serializes to {}.
   */
  private List<MultiReadingBean> multi_reading;

  public UserReadAction()
  {
  }

  /**
   * Stores the caller's list reference without copying it, so changes made to that list before
   * serialization show up in the JSON.
   */
  public UserReadAction(List<MultiReadingBean> multiReading)
  {
    this.multi_reading = multiReading;
  }

  /**
   * Parameters are positional, and many neighbours share a type: twelve Strings follow
   * productLine, then four ints. Swapping two of them still compiles but puts values under the
   * wrong JSON keys.
   */
  public static MultiReadingBean initPostParam(int productLine, String appMarket, String clientVersion, String clientIp, String userId, String userName, String deviceImei, String deviceMac, String platform, String bookId, String bookName, String chapterId, String chapterName, int vCurrency1, int vCurrency2, int vCurrency3, int isFree, String logTime, int dataSource, String phoneModel, String phoneResolution, String osVersion, int customParam1, int customParam2)
  {
    // Arguments are passed in exactly the constructor's order; a reorder in either signature has
    // to be mirrored here, because the types alone will not catch it.
    MultiReadingBean bean = new MultiReadingBean(productLine, appMarket, clientVersion, clientIp, userId, userName, deviceImei, deviceMac, platform, bookId, bookName, chapterId, chapterName, vCurrency1, vCurrency2, vCurrency3, isFree, logTime, dataSource, phoneModel, phoneResolution, osVersion, customParam1, customParam2);
    return bean;
  }

  /**
   * Makes a fresh Gson and wrapper on each call. For a list holding one bean with only book_id
   * set, the result is {"multi_reading":[{...}]}, in which every int field still appears as 0
   * while the unset String fields are left out.
   */
  public static String initUserReadActionParam(List<MultiReadingBean> multiReading)
  {
    return new Gson().toJson(new UserReadAction(multiReading));
  }

  public List<MultiReadingBean> getMulti_reading()
  {
    return this.multi_reading;
  }

  public void setMulti_reading(List<MultiReadingBean> multiReading)
  {
    this.multi_reading = multiReading;
  }

  /**
   * Implements Serializable like the outer class, so a whole UserReadAction can go through Java
   * object serialization, provided the list implementation it holds is serializable too.
   */
  public static class MultiReadingBean
    implements Serializable
  {
    /**
     * String fields stay null until set and are dropped from default Gson output; the int fields
     * default to 0 and are always written.
     */
    private String app_market;
    private String book_id;
    private String book_name;
    private String chapter_id;
    private String chapter_name;
    private String client_ip;
    private String client_version;
    private int custom_param1;
    private int custom_param2;
    private int data_source;
    private String device_imei;
    private String device_mac;
    /**
     * is_free is an int, not a boolean, so the JSON carries a number, and any int value passes
     * through unchecked.
     */
    private int is_free;
    /**
     * log_time is whatever String the caller supplies; this class does no formatting or parsing of
     * it.
     */
    private String log_time;
    private String os_version;
    private String phone_model;
    private String phone_resolution;
    private String platform;
    private int product_line;
    private String user_id;
    private String user_name;
    private int v_currency1;
    private int v_currency2;
    private int v_currency3;

    /**
     * Leaves every field at its default, to be filled through the setters or by a reflective
     * reader such as Gson.
     */
    public MultiReadingBean()
    {
    }

    /**
     * Assigns each argument to its matching field one for one. log_time and data_source are
     * assigned before is_free, unlike the parameter order, but only the pairing affects the
     * result.
     */
    public MultiReadingBean(int productLine, String appMarket, String clientVersion, String clientIp, String userId, String userName, String deviceImei, String deviceMac, String platform, String bookId, String bookName, String chapterId, String chapterName, int vCurrency1, int vCurrency2, int vCurrency3, int isFree, String logTime, int dataSource, String phoneModel, String phoneResolution, String osVersion, int customParam1, int customParam2)
    {
      this.product_line = productLine;
      this.app_market = appMarket;
      this.client_version = clientVersion;
      this.client_ip = clientIp;
      this.user_id = userId;
      this.user_name = userName;
      this.device_imei = deviceImei;
      this.device_mac = deviceMac;
      this.platform = platform;
      this.book_id = bookId;
      this.book_name = bookName;
      this.chapter_id = chapterId;
      this.chapter_name = chapterName;
      this.v_currency1 = vCurrency1;
      this.v_currency2 = vCurrency2;
      this.v_currency3 = vCurrency3;
      this.log_time = logTime;
      this.data_source = dataSource;
      this.is_free = isFree;
      this.phone_model = phoneModel;
      this.phone_resolution = phoneResolution;
      this.os_version = osVersion;
      this.custom_param1 = customParam1;
      this.custom_param2 = customParam2;
    }

    public String getApp_market()
    {
      return this.app_market;
    }

    public String getBook_id()
    {
      return this.book_id;
    }

    public String getBook_name()
    {
      return this.book_name;
    }

    public String getChapter_id()
    {
      return this.chapter_id;
    }

    public String getChapter_name()
    {
      return this.chapter_name;
    }

    public String getClient_ip()
    {
      return this.client_ip;
    }

    public String getClient_version()
    {
      return this.client_version;
    }

    public int getData_source()
    {
      return this.data_source;
    }

    public String getDevice_imei()
    {
      return this.device_imei;
    }

    public String getDevice_mac()
    {
      return this.device_mac;
    }

    public int getIs_free()
    {
      return this.is_free;
    }

    public String getLog_time()
    {
      return this.log_time;
    }

    public String getOs_version()
    {
      return this.os_version;
    }

    public String getPhone_model()
    {
      return this.phone_model;
    }

    public String getPhone_resolution()
    {
      return this.phone_resolution;
    }

    public String getPlatform()
    {
      return this.platform;
    }

    public int getProduct_line()
    {
      return this.product_line;
    }

    public String getUser_id()
    {
      return this.user_id;
    }

    public String getUser_name()
    {
      return this.user_name;
    }

    public int getV_currency1()
    {
      return this.v_currency1;
    }

    public int getV_currency2()
    {
      return this.v_currency2;
    }

    public int getV_currency3()
    {
      return this.v_currency3;
    }

    public void setApp_market(String appMarket)
    {
      this.app_market = appMarket;
    }

    public void setBook_id(String bookId)
    {
      this.book_id = bookId;
    }

    public void setBook_name(String bookName)
    {
      this.book_name = bookName;
    }

    public void setChapter_id(String chapterId)
    {
      this.chapter_id = chapterId;
    }

    public void setChapter_name(String chapterName)
    {
      this.chapter_name = chapterName;
    }

    public void setClient_ip(String clientIp)
    {
      this.client_ip = clientIp;
    }

    public void setClient_version(String clientVersion)
    {
      this.client_version = clientVersion;
    }

    public void setData_source(int dataSource)
    {
      this.data_source = dataSource;
    }

    public void setDevice_imei(String deviceImei)
    {
      this.device_imei = deviceImei;
    }

    public void setDevice_mac(String deviceMac)
    {
      this.device_mac = deviceMac;
    }

    public void setIs_free(int isFree)
    {
      this.is_free = isFree;
    }

    public void setLog_time(String logTime)
    {
      this.log_time = logTime;
    }

    public void setOs_version(String osVersion)
    {
      this.os_version = osVersion;
    }

    public void setPhone_model(String phoneModel)
    {
      this.phone_model = phoneModel;
    }

    public void setPhone_resolution(String phoneResolution)
    {
      this.phone_resolution = phoneResolution;
    }

    public void setPlatform(String platform)
    {
      this.platform = platform;
    }

    public void setProduct_line(int productLine)
    {
      this.product_line = productLine;
    }

    public void setUser_id(String userId)
    {
      this.user_id = userId;
    }

    public void setUser_name(String userName)
    {
      this.user_name = userName;
    }

    public void setV_currency1(int vCurrency1)
    {
      this.v_currency1 = vCurrency1;
    }

    public void setV_currency2(int vCurrency2)
    {
      this.v_currency2 = vCurrency2;
    }

    public void setV_currency3(int vCurrency3)
    {
      this.v_currency3 = vCurrency3;
    }
  }
}
