package com.ixverix.read.config;

import com.ixverix.read.common.CategoryNames;

import java.util.Map;

/**
 * Sortid -> 分类名: the map of CategoryNames.
 */
public class NovelSorts {
	public static final Map<String, String> sortNames = CategoryNames.names;
}
