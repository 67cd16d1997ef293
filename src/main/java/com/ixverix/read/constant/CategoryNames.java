package com.ixverix.read.constant;

/**
 * Same map as com.ixverix.read.common.CategoryNames.names (the static field is inherited).
 */
public class CategoryNames extends com.ixverix.read.common.CategoryNames {
}
