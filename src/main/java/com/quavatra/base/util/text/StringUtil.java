/*
 * Both public methods give the same result; the work is three ordered replacements in clean.
 */
package com.quavatra.base.util.text;

/**
 * Cleans text that a user typed before it is saved.
 */
public class StringUtil {

    /**
     * Drops control characters (newlines and tabs stay) and folds runs of blank lines into one
     * empty line. null becomes "".
     */
    public static String clean(String text) {
        if (text == null) {
            return "";
        }
        // Lines holding only spaces or tabs count as blank: two or more line breaks with such
        // lines between them fold to exactly two.
        return text.replace("\r\n", "\n")
                .replaceAll("[\\p{Cntrl}&&[^\n\t]]", "")
                .replaceAll("\n[ \t]*(\n[ \t]*)+", "\n\n");
    }

    public static String sanitize(String text) {
        return clean(text);
    }
}
