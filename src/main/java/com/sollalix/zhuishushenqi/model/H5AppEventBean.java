/*
 * Wraps the single code string an H5 page reports; it is read-only.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * An event an H5 page reports through setUserBehavior; code is "id##position|...".
 */
public class H5AppEventBean {

    private String code;

    public String getCode() {
        return code;
    }
}
