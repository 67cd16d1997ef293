/*
 * Passes the content to ModelConverter.extractImageSources and returns that method's list
 * unchanged.
 */
package com.quavatra.base.forum.data;

import java.util.List;

/**
 * Same job as ModelConverter.extractImageSources, which it hands on to.
 */
public class ImageUrlParser {

    public static List<String> extractImageSources(String res) {
        return ModelConverter.extractImageSources(res);
    }
}
