/*
 * An immutable failure record. Code 0 means an exception was thrown before any status was read,
 * and message then holds the exception text instead of a response body.
 */
package com.sollalix.zhuishushenqi.httputils;

/**
 * A failed HttpManager request: the HTTP status (0 when no answer came) and the message or body.
 */
public class HttpResponse2 {

    private final int code;
    private final String message;

    public HttpResponse2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
