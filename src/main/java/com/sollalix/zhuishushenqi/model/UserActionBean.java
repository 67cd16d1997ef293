/*
 * Builds user-action log records and turns them into JSON for posting. Each UserDeviceBean is one
 * record. Its field initializers capture device details from PermissionStats and the SDK when the
 * object is created, and the OperateType constructor adds a log time, the action code and either
 * the current user or placeholders. initUserActionParam wraps a list of records in a
 * UserActionBean and lets Gson write it as one object with a dataInfos array.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.Gson;
import com.sollalix.zhuishushenqi.ZSReaderSDK;
import com.sollalix.zhuishushenqi.util.device.DeviceInfoUtils;
import com.sollalix.zhuishushenqi.util.AppUtil;
import com.sollalix.zhuishushenqi.util.PermissionStats;

import java.io.Serializable;
import java.util.List;

public class UserActionBean
  implements Serializable
{
  /**
   * Gson writes this under the key dataInfos. Each element becomes one JSON object whose keys are
   * the snake_case field names of UserDeviceBean, because no naming policy is set.
   */
  private List<UserDeviceBean> dataInfos;

  public UserActionBean()
  {
  }

  public UserActionBean(List<UserDeviceBean> dataInfos)
  {
    this.dataInfos = dataInfos;
  }

  /**
   * The record takes its device data from the field initializers and its user data from the login
   * state at the time of the call.
   */
  public static UserDeviceBean initPostParam(OperateType type)
  {
    return new UserDeviceBean(type);
  }

  /**
   * Passes each value through unchanged. client_ip is the one device field this path cannot set,
   * so it keeps the PermissionStats value.
   */
  public static UserDeviceBean initPostParam(String appMarketName, String clientVersion, String logTime, String operateType, int platform, String deviceImei, String deviceMac, String userId, String userName, String deviceType, String phoneModel, String phoneResolution, String osVersion)
  {
    return new UserDeviceBean(appMarketName, clientVersion, logTime, operateType, platform, deviceImei, deviceMac, userId, userName, deviceType, phoneModel, phoneResolution, osVersion);
  }

  /**
   * A null list gives "{}", because Gson skips null fields by default.
   */
  public static String initUserActionParam(List<UserDeviceBean> list)
  {
    return new Gson().toJson(new UserActionBean(list));
  }

  public List<UserDeviceBean> getDataInfos()
  {
    return this.dataInfos;
  }

  public void setDataInfos(List<UserDeviceBean> dataInfos)
  {
    this.dataInfos = dataInfos;
  }

  /**
   * The declaration order does not follow the numeric codes, so ordinal() is not the code. For
   * example, LOGOUT is sixth but its code is 3.
   */
  public static enum OperateType
  {
    LOGIN(1),
    LAUNCH(4),
    QUIT(7),
    FRONTDESK(5),
    BACKGROUND(6),
    LOGOUT(3),
    REGISTER(2);

    private final int value;

    private OperateType(int value)
    {
      this.value = value;
    }

    /**
     * Returns the code as a decimal string, because operate_type is stored and serialized as a
     * string.
     */
    public final String getValue()
    {
      return String.valueOf(this.value);
    }
  }

  public static class UserDeviceBean
    implements Serializable
  {
    /**
     * Field initializers run before every constructor body, so even the 13-argument constructor
     * queries PermissionStats and ZSReaderSDK before it overwrites most of these values.
     */
    private String device_imei = PermissionStats.getImei();
    private String device_mac = PermissionStats.getMac();
    private String client_version = ZSReaderSDK.getSDKVersion();
    /**
     * The channel name gets a fixed prefix, so a channel X becomes android_sdk_X.
     */
    private String app_market_name = "android_sdk_" + ZSReaderSDK.get().getChannelName();
    /**
     * Only the 13-argument constructor or the setters replace these fixed defaults.
     */
    private int platform = 2;
    private String device_type = "Android";
    private String phone_model = PermissionStats.getPhoneModel();
    private String phone_resolution = PermissionStats.getResolution();
    private String os_version = PermissionStats.getOsVersion();
    private String client_ip = PermissionStats.getIp();
    private String log_time;
    private String operate_type;
    private String user_id;
    private String user_name;

    /**
     * Leaves log_time, operate_type, user_id and user_name null until setters fill them; the
     * device fields still hold their initializer values.
     */
    public UserDeviceBean()
    {
    }

    public UserDeviceBean(UserActionBean.OperateType type)
    {
      // The returned instance is not kept, and the time comes from the static getLogTime.
      DeviceInfoUtils.getInstance();
      this.log_time = DeviceInfoUtils.getLogTime();
      this.operate_type = type.getValue();
      // In the logged-in branch, getAccount().getUser() must be non-null, or reading the nickname
      // throws NullPointerException.
      if (AppUtil.isLoggedIn())
      {
        this.user_id = AppUtil.getUserId();
        this.user_name = AppUtil.getAccount().getUser().getNickname();
        // Returning here stops the placeholder values below from overwriting the real user.
        return;
      }
      // placeholders for a user that is not logged in
      this.user_id = "0000";
      this.user_name = "-1";
    }

    /**
     * The parameter order differs from the field order: operate_type comes before platform, and
     * the user fields sit between device_mac and device_type. Positional arguments must follow
     * this signature.
     */
    public UserDeviceBean(String app_market_name, String client_version, String log_time, String operate_type, int platform, String device_imei, String device_mac, String user_id, String user_name, String device_type, String phone_model, String phone_resolution, String os_version)
    {
      this.app_market_name = app_market_name;
      this.client_version = client_version;
      this.log_time = log_time;
      this.operate_type = operate_type;
      this.platform = platform;
      this.device_imei = device_imei;
      this.device_mac = device_mac;
      this.user_id = user_id;
      this.user_name = user_name;
      this.device_type = device_type;
      this.phone_model = phone_model;
      this.phone_resolution = phone_resolution;
      this.os_version = os_version;
    }

    public String getApp_market_name()
    {
      return this.app_market_name;
    }

    /**
     * This alias reads the same field as getApp_market_name. Gson serializes fields, not getters,
     * so the alias adds no JSON key.
     */
    public String getAppmarket_name()
    {
      return this.app_market_name;
    }

    public String getClient_version()
    {
      return this.client_version;
    }

    public String getDevice_imei()
    {
      return this.device_imei;
    }

    public String getDevice_mac()
    {
      return this.device_mac;
    }

    public String getDevice_type()
    {
      return this.device_type;
    }

    public String getLog_time()
    {
      return this.log_time;
    }

    public String getOperate_type()
    {
      return this.operate_type;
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

    public int getPlatform()
    {
      return this.platform;
    }

    /**
     * getUserName and getUser_name both return user_name.
     */
    public String getUserName()
    {
      return this.user_name;
    }

    public String getUser_id()
    {
      return this.user_id;
    }

    public String getUser_name()
    {
      return this.user_name;
    }

    public void setApp_market_name(String app_market_name)
    {
      this.app_market_name = app_market_name;
    }

    /**
     * Writes the same field as setApp_market_name.
     */
    public void setAppmarket_name(String app_market_name)
    {
      this.app_market_name = app_market_name;
    }

    public void setClient_version(String client_version)
    {
      this.client_version = client_version;
    }

    public void setDevice_imei(String device_imei)
    {
      this.device_imei = device_imei;
    }

    public void setDevice_mac(String device_mac)
    {
      this.device_mac = device_mac;
    }

    public void setDevice_type(String device_type)
    {
      this.device_type = device_type;
    }

    public void setLog_time(String log_time)
    {
      this.log_time = log_time;
    }

    public void setOperate_type(String operate_type)
    {
      this.operate_type = operate_type;
    }

    public void setOs_version(String os_version)
    {
      this.os_version = os_version;
    }

    public void setPhone_model(String phone_model)
    {
      this.phone_model = phone_model;
    }

    public void setPhone_resolution(String phone_resolution)
    {
      this.phone_resolution = phone_resolution;
    }

    public void setPlatform(int platform)
    {
      this.platform = platform;
    }

    /**
     * Writes the same field as setUser_name.
     */
    public void setUserName(String user_name)
    {
      this.user_name = user_name;
    }

    public void setUser_id(String user_id)
    {
      this.user_id = user_id;
    }

    public void setUser_name(String user_name)
    {
      this.user_name = user_name;
    }
  }
}
