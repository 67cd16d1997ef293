/*
 * Two request kinds; HttpManager attaches a body only for JSON_POST_ERROR.
 */
package com.sollalix.zhuishushenqi.httputils;

/**
 * How HttpManager sends a request: a plain GET, or a JSON body POSTed to the error log.
 */
public enum HttpRequestMethod {
    GET,
    JSON_POST_ERROR
}
