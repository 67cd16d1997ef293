package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK's UiError (obfuscated name d; not the QQ SDK).
 */
public class d {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public d(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
