/*
 * A single mutable static map, so entries added at runtime are seen by every class that refers to
 * it.
 */
package com.ixverix.read.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Category id -> category name, filled by SplashActivity.loadSortMap. constant.CategoryNames and
 * NovelSorts.sortNames are this same map.
 */
public class CategoryNames {
	public static Map<String, String> names = new HashMap<>();
}
