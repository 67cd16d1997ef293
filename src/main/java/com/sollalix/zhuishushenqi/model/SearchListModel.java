/*
 * Holds an ok flag and a list of BookList search hits. Each hit carries an id, title, counts,
 * description, covers, a distillate flag and a HighLight. Each hit builds full image URLs through
 * ApiService.getFullImageUrl.
 */
package com.sollalix.zhuishushenqi.model;

import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.List;

/**
 * The book lists that match a search keyword.
 */
public class SearchListModel {

    private boolean ok;
    private List<BookList> ugcbooklists;

    public boolean isOk() {
        return ok;
    }

    public List<BookList> getUgcbooklists() {
        return ugcbooklists;
    }

    public static class BookList {
        private String _id;
        private String title;
        private int bookCount;
        private int collectorCount;
        private String desc;
        /**
         * covers holds several image paths and cover holds a single one; getFullCover(path) lets a
         * caller expand any entry of covers.
         */
        private String[] covers;
        private String cover;
        private boolean isDistillate;
        private HighLight highlight;

        public String get_id() {
            return _id;
        }

        public String getTitle() {
            return title;
        }

        public int getBookCount() {
            return bookCount;
        }

        public int getCollectorCount() {
            return collectorCount;
        }

        public String getDesc() {
            return desc;
        }

        public String[] getCovers() {
            return covers;
        }

        /**
         * Named getIsDistillate rather than isDistillate, unlike the other boolean getters here.
         */
        public boolean getIsDistillate() {
            return isDistillate;
        }

        public HighLight getHighlight() {
            return highlight;
        }

        /**
         * Expands the stored cover path into a full URL on each call.
         */
        public String getFullCover() {
            return ApiService.getFullImageUrl(cover);
        }

        /**
         * Ignores the item's own cover and expands the given path instead, for example one entry
         * of covers.
         */
        public String getFullCover(String path) {
            return ApiService.getFullImageUrl(path);
        }
    }
}
