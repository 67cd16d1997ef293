/*
 * A fixed chain of regex and literal replacements, not an HTML parser.
 */
package com.quavatra.base.util.text;

/**
 * Turns HTML text (e.g. a book's introduction) into plain text.
 */
public class HtmlFilter {

    /**
     * Line-break tags become newlines, other tags go, the common entities are decoded and the
     * result is trimmed. null stays null.
     */
    public static String clean(String html) {
        if (html == null) {
            return null;
        }
        // Tags are removed before entities are decoded, so an encoded "&lt;b&gt;" stays visible
        // text, and &amp; comes last, so "&amp;lt;" ends as "&lt;", not "<".
        String text = html.replaceAll("(?i)<br\\s*/?>|</p>", "\n")
                .replaceAll("<[^>]*>", "")
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&#39;", "'")
                .replace("&amp;", "&");
        return text.trim();
    }
}
