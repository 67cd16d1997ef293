package com.avos.avoscloud;

import java.io.FileNotFoundException;

/**
 * Stand-in (not the LeanCloud SDK): the obfuscated name of AVFile; a = withAbsoluteLocalPath,
 * e = save, d = getUrl.
 */
public class h extends AVFile {

    protected h(String name, String absolutePath) throws FileNotFoundException {
        super(name, absolutePath);
    }

    public static h a(String name, String absolutePath) throws FileNotFoundException {
        return new h(name, absolutePath);
    }

    public void e() throws AVException {
        save();
    }

    public String d() {
        return getUrl();
    }
}
