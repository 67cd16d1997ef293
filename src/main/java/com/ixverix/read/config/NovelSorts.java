/*
 * Bound once at class load to that same instance, so later additions show here.
 */
package com.ixverix.read.config;

import com.ixverix.read.common.CategoryNames;

import java.util.Map;

/**
 * Sortid -> category name: the map of CategoryNames.
 */
public class NovelSorts {
	public static final Map<String, String> sortNames = CategoryNames.names;
}
