/*
 * Keeps the SDK's settings as a Properties file in the app's private files, reached through one
 * process-wide instance. Every read loads the file afresh. Every change reads the file, applies
 * the change and rewrites the whole file, all under the instance's lock, so changes made through
 * this instance never interleave.
 */
package com.sollalix.zhuishushenqi;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The SDK's account and settings properties, kept in the private file "zssdk.properties".
 */
public class PropertyStore {

    private static PropertyStore instance;

    private final File file;

    private PropertyStore(Context context) {
        file = new File(context.getFilesDir(), "zssdk.properties");
    }

    /**
     * The first context seen fixes the file, and later calls ignore their context. The application
     * context is preferred over the given one when it is available.
     */
    public static synchronized PropertyStore getInstance(Context context) {
        if (instance == null) {
            instance = new PropertyStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized Properties getProperties() {
        Properties props = new Properties();
        // A missing file gives empty properties. A read error is printed, and whatever load had
        // taken in before the error is returned.
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                close(in);
            }
        }
        return props;
    }

    public synchronized void setProperties(Properties properties) {
        Properties props = getProperties();
        // putAll overwrites the keys that match and keeps all the others.
        props.putAll(properties);
        save(props);
    }

    public synchronized void setProperty(String key, String value) {
        Properties props = getProperties();
        // Properties is a Hashtable, so a null key or value throws NullPointerException before
        // anything is saved.
        props.setProperty(key, value);
        save(props);
    }

    public synchronized void removeProperties(String... keys) {
        Properties props = getProperties();
        for (String key : keys) {
            props.remove(key);
        }
        save(props);
    }

    /**
     * Called only from the synchronized setters, with the lock already held. It replaces the
     * file's whole content; an error is printed and not passed on.
     */
    private void save(Properties props) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
