/*
 * Holds a monthly book count and one UpdateRewardBean, which carries app version, db version and
 * voucher strings; both classes only store values.
 */
package com.sollalix.zhuishushenqi.model;

public class ConfigInfo {

  private int monthlyBookCount;
  private UpdateRewardBean updateReward;

  public int getMonthlyBookCount() {
    return monthlyBookCount;
  }

  public UpdateRewardBean getUpdateReward() {
    return updateReward;
  }

  public void setMonthlyBookCount(int monthlyBookCount) {
    this.monthlyBookCount = monthlyBookCount;
  }

  public void setUpdateReward(UpdateRewardBean updateReward) {
    this.updateReward = updateReward;
  }

  /**
   * Static nested class, so it can be created without a ConfigInfo.
   */
  public static class UpdateRewardBean {

    private String appVersion;
    private String dbVersion;
    /**
     * Stored as a String rather than a number; any arithmetic needs parsing first.
     */
    private String voucher;

    public String getAppVersion() {
      return appVersion;
    }

    public String getDbVersion() {
      return dbVersion;
    }

    public String getVoucher() {
      return voucher;
    }

    public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
    }

    public void setDbVersion(String dbVersion) {
      this.dbVersion = dbVersion;
    }

    public void setVoucher(String voucher) {
      this.voucher = voucher;
    }
  }
}
