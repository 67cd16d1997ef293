package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVException (not the LeanCloud SDK).
 */
public class AVException extends Exception {

    public static final int OTHER_CAUSE = -1;
    public static final int OBJECT_NOT_FOUND = 101;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
