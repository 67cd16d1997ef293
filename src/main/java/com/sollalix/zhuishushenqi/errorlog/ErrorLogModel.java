/*
 * An immutable error record: the constructor fills all fifteen string fields, and the class has no
 * accessors. Its values leave only through reflection-based serialization such as Gson, which
 * writes Errorreason under that exact capitalised key.
 */
package com.sollalix.zhuishushenqi.errorlog;

/**
 * One error-log entry as it is posted (Gson writes each field under its own name).
 */
public class ErrorLogModel
{
  private String currentDateTime;
  private String phoneIp;
  private String Errorreason;
  private String deviceID;
  private String userID;
  private String phoneVersion;
  private String netType;
  private String phoneSystemVersion;
  private String bookId;
  private String partId;
  private String pageId;
  private String url;
  private String errorType;
  private String phoneSystemDisplay;
  private String bookName;

  /**
   * Every argument is a String and they are positional, so swapping two in a call still compiles.
   * The order is time, IP, reason, device, user, phoneVersion, network, system version, book,
   * part, page, URL, error type, system display, book name.
   */
  public ErrorLogModel(String currentDateTime, String phoneIp, String Errorreason, String deviceID, String userID,
      String phoneVersion, String netType, String phoneSystemVersion, String bookId, String partId, String pageId,
      String url, String errorType, String phoneSystemDisplay, String bookName)
  {
    this.currentDateTime = currentDateTime;
    this.phoneIp = phoneIp;
    this.Errorreason = Errorreason;
    this.deviceID = deviceID;
    this.userID = userID;
    this.phoneVersion = phoneVersion;
    this.netType = netType;
    this.phoneSystemVersion = phoneSystemVersion;
    this.bookId = bookId;
    this.partId = partId;
    this.pageId = pageId;
    this.url = url;
    this.errorType = errorType;
    this.phoneSystemDisplay = phoneSystemDisplay;
    this.bookName = bookName;
  }
}
