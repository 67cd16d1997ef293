/*
 * Computes an image's height after proportional scaling to a new width.
 */
package com.zenririo.comicsreader.utils;

/**
 * 图片尺寸计算
 */
public class BitmapUtils {

    /**
     * 按宽度等比缩放后的图片高度, 例如 800x1200 的图缩放到宽 400 时高 600
     */
    public static int getImageH(int width, int height, int targetWidth) {
        // A zero or negative width would divide by zero, so the height is returned unscaled.
        if (width <= 0) return height;
        // The long cast keeps height * targetWidth from overflowing int; the division then
        // truncates toward zero.
        return (int) ((long) height * targetWidth / width);
    }
}
