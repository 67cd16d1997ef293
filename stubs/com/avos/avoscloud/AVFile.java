package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for LeanCloud's AVFile (not the LeanCloud SDK): save copies the file into the store's
 * folder (files/avoscloud/files/) and records a "_File" object; getUrl is then a file:// URL.
 */
public class AVFile {

    private final String name;
    private final File localFile;
    private String url;

    protected AVFile(String name, String absolutePath) throws FileNotFoundException {
        this.name = name;
        this.localFile = new File(absolutePath);
        if (!localFile.isFile()) throw new FileNotFoundException(absolutePath);
    }

    public static AVFile withAbsoluteLocalPath(String name, String absolutePath) throws FileNotFoundException {
        return new AVFile(name, absolutePath);
    }

    /**
     * Nothing is uploaded, and the call returns once the local copy is written, unlike LeanCloud's
     * save, which uploads the bytes to its file storage.
     */
    public void save() throws AVException {
        AVObject record = new AVObject("_File");
        record.put("name", name);
        record.save();
        File dest = new File(new File(AVStore.dir(), "files"), record.getObjectId() + "_" + name);
        try {
            dest.getParentFile().mkdirs();
            InputStream in = new FileInputStream(localFile);
            OutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            in.close();
            out.close();
        } catch (IOException e) {
            record.delete();
            throw new AVException(AVException.OTHER_CAUSE, e.getMessage());
        }
        url = Uri.fromFile(dest).toString();
        record.put("url", url);
        record.save();
    }

    public String getUrl() {
        return url;
    }
}
