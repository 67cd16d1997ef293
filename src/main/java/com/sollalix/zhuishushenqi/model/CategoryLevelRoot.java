/*
 * Serializable holder of three CategoryLevel arrays, grouped as female, male and press, plus an ok
 * flag; each CategoryLevel pairs one major string with an array of mins strings.
 */
package com.sollalix.zhuishushenqi.model;

import java.io.Serializable;

public class CategoryLevelRoot implements Serializable {

  /**
   * Inner, non-static class: creating one needs an enclosing instance (root.new CategoryLevel()),
   * and serializing a CategoryLevel also serializes the CategoryLevelRoot it belongs to.
   */
  public class CategoryLevel implements Serializable {

    private String major;

    /**
     * The getter and setter hand over the array itself, so edits made through either reference are
     * shared.
     */
    private String[] mins;

    public String getMajor() {
      return this.major;
    }

    public String[] getMins() {
      return this.mins;
    }

    public void setMajor(String major) {
      this.major = major;
    }

    public void setMins(String[] mins) {
      this.mins = mins;
    }
  }

  private CategoryLevel[] female;

  private CategoryLevel[] male;

  private boolean ok;

  private CategoryLevel[] press;

  public CategoryLevel[] getFemale() {
    return this.female;
  }

  public CategoryLevel[] getMale() {
    return this.male;
  }

  public CategoryLevel[] getPress() {
    return this.press;
  }

  public boolean isOk() {
    return this.ok;
  }

  public void setFemale(CategoryLevel[] female) {
    this.female = female;
  }

  public void setMale(CategoryLevel[] male) {
    this.male = male;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public void setPress(CategoryLevel[] press) {
    this.press = press;
  }
}
