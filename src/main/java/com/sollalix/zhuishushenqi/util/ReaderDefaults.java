/*
 * Plain static fields with no accessors and no locking, so every reader sees whatever was assigned
 * last. ReaderSetup.init resets host, sourceUrl and sogouMd, and copies bookId and bookTitle into
 * eventParams.
 */
package com.sollalix.zhuishushenqi.util;

import java.util.HashMap;

/**
 * The book and source the text reader has open, shared with its loaders, the purchase pages and
 * their analytics events.
 */
public final class ReaderDefaults {

    public static String bookId;
    public static String bookTitle;
    public static String tocName;
    public static String tocId;
    public static int readMode;
    public static String recordBookId;
    public static String host;
    public static String sourceUrl;
    public static String sogouMd;
    /** The book whose discount text the batch-buy page shows. */
    public static String defaultBookId;
    /** Parameters sent with the reader's pay-page events. */
    public static HashMap<String, String> eventParams = new HashMap<String, String>();

    private ReaderDefaults() {
    }
}
