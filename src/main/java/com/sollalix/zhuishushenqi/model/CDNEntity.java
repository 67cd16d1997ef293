/*
 * Holds an ok flag and a list of CdnsDate entries, each with an id, domain, description and double
 * rate; neither class validates or derives anything beyond formatting itself in toString.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class CDNEntity {

  private boolean ok;

  private List<CdnsDate> cdns;

  public List<CdnsDate> getCdns() {
    return this.cdns;
  }

  public boolean isOk() {
    return this.ok;
  }

  public void setCdns(List<CdnsDate> cdns) {
    this.cdns = cdns;
  }

  public void setOk(boolean ok) {
    this.ok = ok;
  }

  /**
   * String concatenation calls each list element's toString, so entries print inline in CdnsDate's
   * format; a null list prints as null.
   */
  public String toString() {
    return "CDNEntity{cdns=" + this.cdns + ", ok=" + this.ok + "}";
  }

  public static class CdnsDate {

    private String desc;

    private String domain;

    /**
     * Stored as a double with no range check; it is 0.0 until set.
     */
    private double rate;

    public String get_id() {
      return this._id;
    }

    private String _id;

    public String getDesc() {
      return this.desc;
    }

    public String getDomain() {
      return this.domain;
    }

    public double getRate() {
      return this.rate;
    }

    public void setDesc(String desc) {
      this.desc = desc;
    }

    public void setDomain(String domain) {
      this.domain = domain;
    }

    public void setRate(double rate) {
      this.rate = rate;
    }

    public void set_id(String _id) {
      this._id = _id;
    }

    /**
     * Output is tagged CdnsBean rather than CdnsDate, so search logs for that label.
     */
    public String toString() {
      return "CdnsBean{_id='" + this._id + '\'' + ", domain='" + this.domain + '\'' + ", desc='"
          + this.desc + '\'' + ", rate=" + this.rate + '}';
    }
  }
}
