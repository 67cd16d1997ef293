/*
 * Holds one book list reply: an ok flag and a BookList with its id, title, description, author,
 * collector count and UGCBookContainer entries. Each container pairs the list maker's comment with
 * a UGCBookItem describing the book. Gson fills the fields. SerializedName maps the JSON key "_id"
 * onto the id fields, so the getters are getId rather than get_id. Cover paths are exposed only as
 * full URLs built with ApiService.getFullImageUrl.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.annotations.SerializedName;
import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.List;

/**
 * One user-made book list with its books, each with the maker's comment.
 */
public class UGCBookDetail {

    private boolean ok;
    private BookList bookList;

    public boolean isOk() {
        return ok;
    }

    public BookList getBookList() {
        return bookList;
    }

    public static class BookList {
        /**
         * Renaming or removing this annotation would break the mapping from the JSON key "_id",
         * leaving id unfilled.
         */
        @SerializedName("_id")
        private String id;
        private String title;
        private String desc;
        private String author;
        private int collectorCount;
        /**
         * Each entry wraps one book together with the list maker's comment on it.
         */
        private List<UGCBookContainer> books;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getAuthor() {
            return author;
        }

        public int getCollectorCount() {
            return collectorCount;
        }

        public List<UGCBookContainer> getBooks() {
            return books;
        }
    }

    public static class UGCBookContainer {
        /**
         * The list maker's note on this particular book, separate from the book's own fields.
         */
        private String comment;
        private UGCBookItem book;

        public String getComment() {
            return comment;
        }

        public UGCBookItem getBook() {
            return book;
        }

        /**
         * Nested inside the container; all of its fields are read-only.
         */
        public static class UGCBookItem {
            /**
             * Same "_id" mapping as on BookList, so book ids are also read through getId.
             */
            @SerializedName("_id")
            private String id;
            private String title;
            private String author;
            private String cover;
            private int latelyFollower;
            private long wordCount;
            /**
             * cat, majorCate and minorCate are separate strings, passed through unchanged.
             */
            private String cat;
            private String majorCate;
            private String minorCate;
            private boolean allowMonthly;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getAuthor() {
                return author;
            }

            /**
             * There is no raw cover getter; only the expanded full URL is exposed.
             */
            public String getFullCover() {
                return ApiService.getFullImageUrl(cover);
            }

            public int getLatelyFollower() {
                return latelyFollower;
            }

            public long getWordCount() {
                return wordCount;
            }

            public String getCat() {
                return cat;
            }

            public String getMajorCate() {
                return majorCate;
            }

            public String getMinorCate() {
                return minorCate;
            }

            public boolean isAllowMonthly() {
                return allowMonthly;
            }
        }
    }
}
