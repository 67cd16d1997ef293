/*
 * Read once at class load, so later changes to the path are not seen here.
 */
package com.quavatra.base.manager.support;

/**
 * Root of the per-book caches: the book directory (AppConfig.bookDirPath).
 */
public class CachePaths {

	public static String cacheRoot = StoragePaths.bookDir();
}
