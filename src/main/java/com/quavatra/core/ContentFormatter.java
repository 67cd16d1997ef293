package com.quavatra.core;

/**
 * The same helper as com.quavatra.common.ContentFormatter, under this package's name.
 */
public class ContentFormatter extends com.quavatra.common.ContentFormatter {
}
