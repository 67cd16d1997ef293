package com.sollalix.zhuishushenqi.util.link;

/**
 * Helper kept by the rich-text link parser; the parser applies its spans itself.
 */
public class LinkSpanHelper {
}
