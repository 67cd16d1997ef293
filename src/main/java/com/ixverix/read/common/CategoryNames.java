package com.ixverix.read.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类id -> 分类名, filled by SplashActivity.loadSortMap. constant.CategoryNames and
 * NovelSorts.sortNames are this same map.
 */
public class CategoryNames {
	public static Map<String, String> names = new HashMap<>();
}
