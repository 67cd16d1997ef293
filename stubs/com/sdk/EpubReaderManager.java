// Stand-in for the outside EPUB rendering engine (com.sdk, not served). A whole engine is not
// rebuilt: it keeps the Setting it is given and the book file (with its chapter key) it is asked
// to open, and shows one plain view where the engine would draw the page. Opening decrypts the
// chapter file with its key as the protocol has it (IV(16) || AES/CBC/PKCS5Padding, key = Base64
// of 16 bytes) and reads the zip's entry names; a wrong key or a broken file opens nothing.
package com.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EpubReaderManager {

    public enum PageMode {
        Slide(1), Cover(2), None(3);

        public int type;

        PageMode(int type) {
            this.type = type;
        }
    }

    public enum ThemeMode {
        DayLight, Night
    }

    /** One chapter of the open book; index is the chapter's place in the book's table of contents. */
    public static class CategoryFile {
        public int index;
        public String title;

        public CategoryFile(int index, String title) {
            this.index = index;
            this.title = title;
        }
    }

    private final View view;
    private Setting setting;
    private String bookPath;
    private String bookKey;
    private CategoryFile current;
    private final List<CategoryFile> categoryFiles = new ArrayList<CategoryFile>();
    private final List<String> entries = new ArrayList<String>();

    public EpubReaderManager(Context context, Setting setting) {
        this.view = new FrameLayout(context);
        this.setting = setting;
    }

    public View getView() {
        return view;
    }

    public Setting getSetting() {
        return setting;
    }

    public void setSetting(Setting setting) {
        this.setting = setting;
    }

    /** Keeps the book file and its key; false (nothing kept) when the file does not open with the key. */
    public boolean openBook(String path, String key, int index, String title) {
        List<String> names;
        try {
            names = readEntries(decrypt(key, readFile(new File(path))));
        } catch (Exception e) {
            return false;
        }
        if (names.isEmpty()) {
            return false;
        }
        entries.clear();
        entries.addAll(names);
        this.bookPath = path;
        this.bookKey = key;
        this.current = new CategoryFile(index, title);
        categoryFiles.clear();
        categoryFiles.add(current);
        return true;
    }

    public String getBookPath() {
        return bookPath;
    }

    /** The names of the files in the open chapter's zip. */
    public List<String> getEntries() {
        return entries;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    throw new IOException("short read " + file);
                }
                off += n;
            }
            return data;
        } finally {
            in.close();
        }
    }

    private static byte[] decrypt(String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(key, Base64.DEFAULT), "AES"),
                new IvParameterSpec(data, 0, 16));
        return cipher.doFinal(data, 16, data.length - 16);
    }

    private static List<String> readEntries(byte[] zip) throws IOException {
        List<String> names = new ArrayList<String>();
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
        try {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                names.add(entry.getName());
            }
        } finally {
            in.close();
        }
        return names;
    }

    public String getBookKey() {
        return bookKey;
    }

    public CategoryFile getCurrentCategory() {
        return current;
    }

    public void close() {
        bookPath = null;
        bookKey = null;
        current = null;
        categoryFiles.clear();
        entries.clear();
    }
}
