/*
 * Inflates a whole GZIP byte array in memory and returns the plain bytes.
 */
package com.ixverix.read.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 解压接口返回的数据 (GZIP).
 */
public class ZipUtil {

    public static byte[] decompress(byte[] data) throws IOException {
        // Data that is not valid GZIP throws IOException here, before the try, so only a stream
        // that opened reaches the finally.
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
