/*
 * Plain data holder for one record made of click, count and goto URLs, an image URL, a text field,
 * width and height, ip, key, media and plan ids, and two integer status fields. Each field has a
 * matching getter and setter that store or return the value unchanged, with no validation or
 * conversion.
 */
package com.sollalix.zhuishushenqi.model;

public class LuoMiModel {

    private String click_url;
    /**
     * code and succ are ints, so they read 0 until they are set.
     */
    private int code;
    private String count_url;
    private String gotourl;
    /**
     * width and height are kept as strings, not numbers; callers that need arithmetic have to
     * parse them first.
     */
    private String height;
    private String imgurl;
    /**
     * ip, key, mediaid and planid are plain strings with no format checks.
     */
    private String ip;
    private String key;
    private String mediaid;
    private String planid;
    private int succ;
    private String wenzi;
    private String width;

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCount_url() {
        return count_url;
    }

    public void setCount_url(String count_url) {
        this.count_url = count_url;
    }

    public String getGotourl() {
        return gotourl;
    }

    public void setGotourl(String gotourl) {
        this.gotourl = gotourl;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMediaid() {
        return mediaid;
    }

    public void setMediaid(String mediaid) {
        this.mediaid = mediaid;
    }

    public String getPlanid() {
        return planid;
    }

    public void setPlanid(String planid) {
        this.planid = planid;
    }

    public int getSucc() {
        return succ;
    }

    public void setSucc(int succ) {
        this.succ = succ;
    }

    public String getWenzi() {
        return wenzi;
    }

    public void setWenzi(String wenzi) {
        this.wenzi = wenzi;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
}
