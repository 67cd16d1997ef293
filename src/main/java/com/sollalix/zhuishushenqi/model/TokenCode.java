/*
 * The base of replies that carry a code string. The field is protected so subclasses can reach it,
 * and it has a setter.
 */
package com.sollalix.zhuishushenqi.model;

/**
 * A reply that can carry an error code, e.g. "TOKEN_INVALID".
 */
public class TokenCode {

    protected String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
