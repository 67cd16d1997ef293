/*
 * Holds two lists: reg, made of start and end marker pairs, and str, made of plain strings to
 * strip.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The ad-text filter from the online parameters: text between each start and end marker, and
 * each listed string, is removed from chapters.
 */
public class FilterOfAdText {

    private List<FilterTextRegualer> reg;
    private List<String> str;

    public List<FilterTextRegualer> getReg() {
        return reg;
    }

    public List<String> getStr() {
        return str;
    }

    /**
     * Has public start and end fields with no accessors; each pair marks one span of text to
     * remove.
     */
    public static class FilterTextRegualer {
        public String start;
        public String end;
    }
}
