/*
 * Serializable topic entry exposing public fields alongside getters and setters, so a field can be
 * changed directly or through its setter. Its two constructors fill different icon fields, and it
 * has no no-arg constructor.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class HomeTopicBean implements Serializable {

  public String block;
  public String iconRes;
  public boolean isMale;
  public int localIconRes;
  /**
   * No constructor sets localPosition, so it stays 0 until setLocalPosition is called.
   */
  public int localPosition;
  public String name;

  /**
   * Uses a local int icon id: iconRes stays null and isMale stays false.
   */
  public HomeTopicBean(String name, int localIconRes, String block) {
    this.name = name;
    this.localIconRes = localIconRes;
    this.block = block;
  }

  /**
   * Uses a string icon plus the isMale flag: localIconRes stays 0.
   */
  public HomeTopicBean(String name, String iconRes, boolean isMale, String block) {
    this.name = name;
    this.iconRes = iconRes;
    this.isMale = isMale;
    this.block = block;
  }

  public String getBlock() {
    return block;
  }

  public String getIconRes() {
    return iconRes;
  }

  public int getLocalIconRes() {
    return localIconRes;
  }

  public int getLocalPosition() {
    return localPosition;
  }

  public String getName() {
    return name;
  }

  public boolean isMale() {
    return isMale;
  }

  public void setBlock(String block) {
    this.block = block;
  }

  public void setIconRes(String iconRes) {
    this.iconRes = iconRes;
  }

  public void setLocalIconRes(int localIconRes) {
    this.localIconRes = localIconRes;
  }

  public void setLocalPosition(int localPosition) {
    this.localPosition = localPosition;
  }

  public void setMale(boolean isMale) {
    this.isMale = isMale;
  }

  public void setName(String name) {
    this.name = name;
  }
}
