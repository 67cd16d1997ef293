/*
 * Deletes a file tree depth-first, removing children before their directory.
 */
package com.sollalix.zhuishushenqi;

import java.io.File;

public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes the file, or the directory with everything under it. */
    public static void recursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file or on an I/O error, so both cases go straight to
        // the delete below.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                recursionDeleteFile(child);
            }
        }
        file.delete();
    }
}
