/*
 * Three read-only strings parsed from the jump payload: the jump type, the mobile number and the
 * page type.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * An H5 "personalinfo" jump.
 */
public class BindPhoneEntry {

    private String jumpType;
    private String mobile;
    private String pageType;

    public String getJumpType() {
        return jumpType;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPageType() {
        return pageType;
    }
}
