/*
 * Holds female, male and press arrays of Category, each with a name and a book count, plus an ok
 * flag. Unlike CategoryLevelRoot, the nested class is static and nothing here is Serializable.
 */
package com.sollalix.zhuishushenqi.model;

public class CategoryRoot {

  public static class Category {

    /**
     * Plain int that stays 0 until set; no range is enforced.
     */
    private int bookCount;

    private String name;

    public int getBookCount() {
      return this.bookCount;
    }

    public String getName() {
      return this.name;
    }

    public void setBookCount(int bookCount) {
      this.bookCount = bookCount;
    }

    public void setName(String name) {
      this.name = name;
    }
  }

  /**
   * Each array stays null until set, and the getters return it as-is rather than an empty array.
   */
  private Category[] female;
  private Category[] male;
  private boolean ok;
  private Category[] press;

  public Category[] getFemale() {
    return this.female;
  }

  public Category[] getMale() {
    return this.male;
  }

  public Category[] getPress() {
    return this.press;
  }

  public boolean isOk() {
    return this.ok;
  }

  public void setFemale(Category[] female) {
    this.female = female;
  }

  public void setMale(Category[] male) {
    this.male = male;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  public void setPress(Category[] press) {
    this.press = press;
  }

}
