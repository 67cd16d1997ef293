/*
 * Reduces an image load failure to a short code. It returns the three-digit HTTP status found
 * anywhere in the exception message, or else the exception's simple class name.
 */
package com.zenririo.comicsreader.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 图片加载失败的错误码
 */
public class ThrowableUtils {

    // OkHttp 的响应描述: Response{protocol=http/1.1, code=404, ...}
    private static final Pattern HTTP_CODE = Pattern.compile("code=(\\d{3})");

    /**
     * HTTP 错误时为状态码, 否则为异常的类名; 没有异常时为 "0"
     */
    public static String getFailCode(Throwable throwable) {
        if (throwable == null) return "0";
        String message = throwable.getMessage();
        if (message != null) {
            Matcher matcher = HTTP_CODE.matcher(message);
            // find, not matches, lets the status sit anywhere in the text; group 1 is only the
            // digits, so a message containing code=404 yields "404".
            if (matcher.find()) return matcher.group(1);
        }
        return throwable.getClass().getSimpleName();
    }
}
