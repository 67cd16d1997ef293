/*
 * A read-only response with an ok flag and a nested Bind that holds one string per sign-in method.
 * Neither class has setters, so every value comes from parsing.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * The sign-in methods bound to the account: the phone number, and the nickname on each
 * third-party platform (null when not bound).
 */
public class BindLoginEntry extends TokenCode {

    private boolean ok;
    private Bind bind;

    public boolean isOk() {
        return ok;
    }

    public Bind getBind() {
        return bind;
    }

    /**
     * Static nested, so Gson can build it without an outer instance. getBind() is null when the
     * response has no bind object.
     */
    public static class Bind {
        private String mobile;
        private String weixin;
        private String qq;
        private String weibo;

        public String getMobile() {
            return mobile;
        }

        public String getWeixin() {
            return weixin;
        }

        public String getQq() {
            return qq;
        }

        public String getWeibo() {
            return weibo;
        }
    }
}
