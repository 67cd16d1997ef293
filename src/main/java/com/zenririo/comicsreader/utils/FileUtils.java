/*
 * Sums the byte lengths of every file under a path, recursing into each directory entry.
 */
package com.zenririo.comicsreader.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 文件夹(含子文件夹)的总大小, 字节; 不存在时为 0
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        // listFiles gives null for an unreadable directory; such a folder then adds nothing to the
        // total.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
