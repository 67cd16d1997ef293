/*
 * A sign-in reply holding success and an optional reward; shareBean is null when the reply omits
 * it, so check it before reading the name.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The result of the daily sign-in; the reward dialog shows shareBean.name.
 */
public class UserSignResult extends TokenCode {

    private boolean ok;
    private ShareBean shareBean;

    public boolean isOk() {
        return ok;
    }

    public ShareBean getShareBean() {
        return shareBean;
    }

    public static class ShareBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
