/*
 * Keeps each book's chapter list, chapter texts and bookmarks as files in that book's folder:
 * chapters.json, one <chapterId>.txt per chapter, and marks.json. Lists are stored as JSON text
 * with fastjson. All reads and writes go through one UTF-8 reader and one writer, which print and
 * swallow every error, so callers get null or an empty list and never an exception. Most public
 * methods are synchronized on the one shared instance, so loads and saves do not interleave; the
 * two chapter-text methods are not. removeBook keeps marks.json and removeRecords deletes it and
 * then the folder, so calling them in that order clears a book fully.
 */
package com.ixverix.read.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.quavatra.base.manager.support.BookMark;
import com.quavatra.base.manager.support.StoragePaths;
import com.quavatra.base.util.AppConfig;
import com.ixverix.read.model.ChapterModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Local book cache. Every book has a folder named by its id under the book directory
 * (AppConfig.bookDirPath, else StoragePaths.BOOK_DIR) that holds its chapter list, the chapter
 * texts that were read, and its bookmarks.
 */
public class LibraryManager {

    private static final String CHAPTERS_FILE = "chapters.json";
    private static final String MARKS_FILE = "marks.json";
    private static final String TEXT_SUFFIX = ".txt";

    /**
     * Created lazily by getInstance; the class holds no other state.
     */
    private static LibraryManager instance;

    public static synchronized LibraryManager getInstance() {
        if (instance == null) {
            instance = new LibraryManager();
        }
        return instance;
    }

    /**
     * Resolved on every call, so a change to AppConfig.bookDirPath takes effect at once; a null or
     * empty path falls back to StoragePaths.BOOK_DIR. Root R and id 42 give R/42.
     */
    public static File getBookDir(String id) {
        String root = TextUtils.isEmpty(AppConfig.bookDirPath) ? StoragePaths.BOOK_DIR : AppConfig.bookDirPath;
        return new File(root, id);
    }

    /**
     * Start-up check of one shelf book: makes its folder and drops empty files left by broken
     * downloads.
     */
    public synchronized void processArticle(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        File dir = getBookDir(id);
        if (!dir.exists()) {
            dir.mkdirs();
            // A folder made just now can hold no leftovers, so the scan is skipped.
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // An exception inside writeText after the file is opened leaves it empty; removing
                // such files keeps them from being read back as empty content.
                if (file.isFile() && file.length() == 0) {
                    file.delete();
                }
            }
        }
    }

    public synchronized void saveChapters(String id, List<ChapterModel> chapters) {
        if (TextUtils.isEmpty(id) || chapters == null) {
            return;
        }
        // Overwrites the whole list. A null list is ignored, so an earlier cache survives.
        writeText(new File(getBookDir(id), CHAPTERS_FILE), JSON.toJSONString(chapters));
    }

    /**
     * The cached chapter list, or an empty list when none is stored.
     */
    public synchronized List<ChapterModel> getChapters(String id) {
        List<ChapterModel> chapters = null;
        if (!TextUtils.isEmpty(id)) {
            String text = readText(new File(getBookDir(id), CHAPTERS_FILE));
            try {
                // Malformed JSON is printed and treated like a missing file.
                chapters = text == null ? null : JSON.parseArray(text, ChapterModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Never returns null, so callers can iterate without a check.
        return chapters == null ? new ArrayList<ChapterModel>() : chapters;
    }

    /**
     * Chapter c of book b lives in b's folder as c.txt. A missing file or a read error gives null.
     */
    public String getChapterText(String id, String chapterId) {
        return readText(new File(getBookDir(id), chapterId + TEXT_SUFFIX));
    }

    public void saveChapterText(String id, String chapterId, String text) {
        writeText(new File(getBookDir(id), chapterId + TEXT_SUFFIX), text);
    }

    public synchronized List<BookMark> getBookMarks(String id) {
        List<BookMark> marks = null;
        String text = readText(new File(getBookDir(id), MARKS_FILE));
        try {
            marks = text == null ? null : JSON.parseArray(text, BookMark.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marks == null ? new ArrayList<BookMark>() : marks;
    }

    public synchronized void saveBookMarks(String id, List<BookMark> marks) {
        writeText(new File(getBookDir(id), MARKS_FILE), JSON.toJSONString(marks));
    }

    /**
     * Deletes the cached chapter list and chapter texts of a book.
     */
    public synchronized void removeBook(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        File[] files = getBookDir(id).listFiles();
        if (files != null) {
            for (File file : files) {
                // marks.json is kept so bookmarks outlive a cache removal. Subfolders are not
                // emptied, and File.delete fails on a folder that is not empty.
                if (!MARKS_FILE.equals(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Deletes the reading records (bookmarks) of a book, then its folder once it is empty.
     */
    public synchronized void removeRecords(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        File dir = getBookDir(id);
        // The marks file goes first because File.delete removes only an empty folder. If other
        // files are still there, the folder stays.
        new File(dir, MARKS_FILE).delete();
        dir.delete();
    }

    private static String readText(File file) {
        // Missing files and folders give null, which every caller maps to no data.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after all are read, so a multi-byte character split across
            // two 8 KB chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    private static void writeText(File file, String text) {
        FileOutputStream out = null;
        try {
            // Creates the book folder on first write, so saving does not depend on processArticle
            // having run.
            file.getParentFile().mkdirs();
            // Opening truncates any older file. An exception after this point, such as from a null
            // text, leaves the file empty.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }
}
