package com.sollalix.zhuishushenqi.util.link;

/**
 * Helper for parsing link text; the intent builds its link from the "type:value" text itself.
 */
public class LinkHelper {
}
