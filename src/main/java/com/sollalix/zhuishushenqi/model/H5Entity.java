/*
 * Holds the strings code, id, jumpType, link, pageType, source and title, each with a getter and
 * setter.
 */
package com.sollalix.zhuishushenqi.model;

public class H5Entity {

  private String code;

  private String id;

  private String jumpType;

  private String link;

  private String pageType;

  private String source;

  private String title;

  public String getCode() {
    return this.code;
  }

  public String getId() {
    return this.id;
  }

  public String getJumpType() {
    return this.jumpType;
  }

  public String getLink() {
    return this.link;
  }

  public String getPageType() {
    return this.pageType;
  }

  public String getSource() {
    return this.source;
  }

  public String getTitle() {
    return this.title;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setJumpType(String jumpType) {
    this.jumpType = jumpType;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public void setPageType(String pageType) {
    this.pageType = pageType;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * Prints link, jumpType, title, pageType and id only; code and source never appear in the
   * output.
   */
  public String toString() {
    return "H5Entity{link='" + this.link + '\'' + ", jumpType='" + this.jumpType + '\''
        + ", title='" + this.title + '\'' + ", pageType='" + this.pageType + '\'' + ", id='"
        + this.id + '\'' + '}';
  }
}
