/*
 * Holds an ok flag and a list of hot-word entries, each with the word and two int markers.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The hot search words; isNew is 1 for a new word, soaring the rise in rank.
 */
public class SearchHotWords {

    private boolean ok;
    private List<SearchHotWordsBean> searchHotWords;

    public boolean isOk() {
        return ok;
    }

    public List<SearchHotWordsBean> getSearchHotWords() {
        return searchHotWords;
    }

    /**
     * Each entry is read-only, and isNew and soaring stay raw ints for the caller to interpret.
     */
    public static class SearchHotWordsBean {
        private String word;
        /**
         * An int rather than a boolean, so test it for 1 instead of treating it as true or false.
         */
        private int isNew;
        private int soaring;

        public String getWord() {
            return word;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getSoaring() {
            return soaring;
        }
    }
}
