/*
 * Describes one voice entry: name, engine, pricing, download count, icons, resource path and size,
 * and expiry dates. Each field is a plain property with a getter and setter, with no validation or
 * derived value. Fields whose names begin with "is" (isActive through isVip) are ints rather than
 * booleans. All dates and times are kept as Strings, so any comparison or parsing happens in the
 * caller. Only name, nickname and engineType can be set through a constructor.
 */
package com.sollalix.zhuishushenqi.model;

public class XunFeiVoicerBean
{
  private String accent;
  private int age;
  private String appid;
  /**
   * Both expiration dates are raw Strings; comparing them as text gives the right order only if
   * their format sorts lexically, and nothing here ensures that.
   */
  private String commonExpirationDate;
  private String description;
  private int downloads;
  /**
   * engineType is a free-form String and is one of the three values the short constructor accepts.
   */
  private String engineType;
  private int engineVersion;
  private String ent;
  private String experienceExpirationDate;
  private String field;
  /**
   * isActive through isVip accept any int; nothing here limits them to two values.
   */
  private int isActive;
  private int isDefault;
  private int isNew;
  private int isRecommend;
  private int isVip;
  private String largeIcon;
  private int level;
  private String listenPath;
  private String name;
  private String nickname;
  /**
   * price and resId are ints here, while XunFeiPayPlan keeps its price and resId as Strings, so
   * matching the two needs a conversion.
   */
  private int price;
  private int resId;
  private String resPath;
  /**
   * resSize is an int, so its value must fit in 32 bits; this class implies no unit for it.
   */
  private int resSize;
  private String sex;
  private String smallIcon;
  /**
   * sortId is only stored; nothing in this class sorts by it.
   */
  private int sortId;
  private int speakerId;
  private String updateTime;
  /**
   * version and engineVersion are separate ints, and nothing links one to the other.
   */
  private int version;

  /**
   * Leaves every field at its Java default (null or 0) for later setting, for example by a
   * reflective JSON reader.
   */
  public XunFeiVoicerBean()
  {
  }

  /**
   * Sets only name, nickname and engineType. Every other String stays null and every int stays 0,
   * so getPrice() on such an object returns 0 rather than signalling a missing value.
   */
  public XunFeiVoicerBean(String name, String nickname, String engineType)
  {
    this.name = name;
    this.nickname = nickname;
    this.engineType = engineType;
  }

  public String getAccent()
  {
    return this.accent;
  }

  public int getAge()
  {
    return this.age;
  }

  public String getAppid()
  {
    return this.appid;
  }

  public String getCommonExpirationDate()
  {
    return this.commonExpirationDate;
  }

  public String getDescription()
  {
    return this.description;
  }

  public int getDownloads()
  {
    return this.downloads;
  }

  public String getEngineType()
  {
    return this.engineType;
  }

  public int getEngineVersion()
  {
    return this.engineVersion;
  }

  public String getEnt()
  {
    return this.ent;
  }

  public String getExperienceExpirationDate()
  {
    return this.experienceExpirationDate;
  }

  public String getField()
  {
    return this.field;
  }

  public int getIsActive()
  {
    return this.isActive;
  }

  public int getIsDefault()
  {
    return this.isDefault;
  }

  public int getIsNew()
  {
    return this.isNew;
  }

  public int getIsRecommend()
  {
    return this.isRecommend;
  }

  public int getIsVip()
  {
    return this.isVip;
  }

  public String getLargeIcon()
  {
    return this.largeIcon;
  }

  public int getLevel()
  {
    return this.level;
  }

  public String getListenPath()
  {
    return this.listenPath;
  }

  public String getName()
  {
    return this.name;
  }

  public String getNickname()
  {
    return this.nickname;
  }

  public int getPrice()
  {
    return this.price;
  }

  public int getResId()
  {
    return this.resId;
  }

  public String getResPath()
  {
    return this.resPath;
  }

  public int getResSize()
  {
    return this.resSize;
  }

  public String getSex()
  {
    return this.sex;
  }

  public String getSmallIcon()
  {
    return this.smallIcon;
  }

  public int getSortId()
  {
    return this.sortId;
  }

  public int getSpeakerId()
  {
    return this.speakerId;
  }

  public String getUpdateTime()
  {
    return this.updateTime;
  }

  public int getVersion()
  {
    return this.version;
  }

  public void setAccent(String accent)
  {
    this.accent = accent;
  }

  public void setAge(int age)
  {
    this.age = age;
  }

  public void setAppid(String appid)
  {
    this.appid = appid;
  }

  public void setCommonExpirationDate(String commonExpirationDate)
  {
    this.commonExpirationDate = commonExpirationDate;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public void setDownloads(int downloads)
  {
    this.downloads = downloads;
  }

  public void setEngineType(String engineType)
  {
    this.engineType = engineType;
  }

  public void setEngineVersion(int engineVersion)
  {
    this.engineVersion = engineVersion;
  }

  public void setEnt(String ent)
  {
    this.ent = ent;
  }

  public void setExperienceExpirationDate(String experienceExpirationDate)
  {
    this.experienceExpirationDate = experienceExpirationDate;
  }

  public void setField(String field)
  {
    this.field = field;
  }

  public void setIsActive(int isActive)
  {
    this.isActive = isActive;
  }

  public void setIsDefault(int isDefault)
  {
    this.isDefault = isDefault;
  }

  public void setIsNew(int isNew)
  {
    this.isNew = isNew;
  }

  public void setIsRecommend(int isRecommend)
  {
    this.isRecommend = isRecommend;
  }

  public void setIsVip(int isVip)
  {
    this.isVip = isVip;
  }

  public void setLargeIcon(String largeIcon)
  {
    this.largeIcon = largeIcon;
  }

  public void setLevel(int level)
  {
    this.level = level;
  }

  public void setListenPath(String listenPath)
  {
    this.listenPath = listenPath;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  public void setPrice(int price)
  {
    this.price = price;
  }

  public void setResId(int resId)
  {
    this.resId = resId;
  }

  public void setResPath(String resPath)
  {
    this.resPath = resPath;
  }

  public void setResSize(int resSize)
  {
    this.resSize = resSize;
  }

  public void setSex(String sex)
  {
    this.sex = sex;
  }

  public void setSmallIcon(String smallIcon)
  {
    this.smallIcon = smallIcon;
  }

  public void setSortId(int sortId)
  {
    this.sortId = sortId;
  }

  public void setSpeakerId(int speakerId)
  {
    this.speakerId = speakerId;
  }

  public void setUpdateTime(String updateTime)
  {
    this.updateTime = updateTime;
  }

  public void setVersion(int version)
  {
    this.version = version;
  }
}
