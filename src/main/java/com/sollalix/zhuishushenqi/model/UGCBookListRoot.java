/*
 * A TokenCode reply listing UGCBook entries. Each entry gives an id, title, description, author,
 * cover, book and collector counts, a draft flag and the last update. The id is read from "_id"
 * through SerializedName. The cover leaves this class only as a full URL built by
 * ApiService.getFullImageUrl.
 */
package com.sollalix.zhuishushenqi.model;

import com.google.gson.annotations.SerializedName;
import com.sollalix.zhuishushenqi.api.ApiService;

import java.util.Date;
import java.util.List;

/**
 * A page of user-made book lists (mine, my drafts or the ones I collected).
 */
public class UGCBookListRoot extends TokenCode {

    private boolean ok;
    private List<UGCBook> bookLists;

    public boolean isOk() {
        return ok;
    }

    public List<UGCBook> getBookLists() {
        return bookLists;
    }

    public static class UGCBook {
        /**
         * Maps the JSON key "_id" to id so that getId works; the other fields match JSON keys by
         * their own names.
         */
        @SerializedName("_id")
        private String id;
        private String title;
        private String desc;
        private String author;
        private String cover;
        private int bookCount;
        private int collectorCount;
        /**
         * Read through isDraft, which tells draft lists apart from finished ones in the same page.
         */
        private boolean isDraft;
        private Date updated;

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

        /**
         * Expands cover on each call; the raw path has no getter.
         */
        public String getFullCover() {
            return ApiService.getFullImageUrl(cover);
        }

        public int getBookCount() {
            return bookCount;
        }

        public int getCollectorCount() {
            return collectorCount;
        }

        public boolean isDraft() {
            return isDraft;
        }

        public Date getUpdated() {
            return updated;
        }
    }
}
