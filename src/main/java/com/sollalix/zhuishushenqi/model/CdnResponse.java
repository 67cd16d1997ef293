/*
 * Holds a list of Cdn entries, each with an id, domain, description and float rate, plus an ok
 * value kept as a String; toString on both classes is the only logic.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class CdnResponse {

  /**
   * ok has no getter or setter; only toString reads it, and only reflection or code inside this
   * class can set it.
   */
  private String ok;

  private List<Cdn> cdns;

  public List<Cdn> getCdns() {
    return cdns;
  }

  public void setCdns(List<Cdn> cdns) {
    this.cdns = cdns;
  }

  @Override
  public String toString() {
    // Null fields are printed as null, and each Cdn in the list appears in its own toString
    // format.
    return "CdnResponse{" +
            "ok='" + ok + '\'' +
            ", cdns=" + cdns +
            '}';
  }

  public static class Cdn {

    private String _id;
    private String domain;
    private String desc;

    @Override
    public String toString() {
      return "Cdn{" +
              "_id='" + _id + '\'' +
              ", domain='" + domain + '\'' +
              ", desc='" + desc + '\'' +
              ", rate=" + rate +
              '}';
    }

    public String getDesc() {
            return desc;
    }

    public String getDomain() {
            return domain;
    }

    public float getRate() {
            return rate;
    }

    public String get_id() {
            return _id;
    }

    public void setDesc(String desc) {
            this.desc = desc;
    }

    public void setDomain(String domain) {
            this.domain = domain;
    }

    public void setRate(float rate) {
            this.rate = rate;
    }

    public void set_id(String _id) {
            this._id = _id;
    }

    /**
     * Declared after the methods that use it, which Java allows for fields. It is a float, whereas
     * CDNEntity stores its rate as a double.
     */
    private float rate;
  }
}
