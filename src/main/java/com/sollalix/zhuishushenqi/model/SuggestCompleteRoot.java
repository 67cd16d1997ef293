/*
 * Holds an ok flag and the list of KeywordsBean suggestions. Each suggestion has its text, a tag
 * naming its kind, and fields specific to that kind.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * Search suggestions for typed text. Each keyword is tagged "cat", "tag", "bookauthor" or
 * "bookname"; a category carries its gender ("male", "female" or "press"), major and page url, a
 * book its id.
 */
public class SuggestCompleteRoot {

    private boolean ok;
    private List<KeywordsBean> keywords;

    public boolean isOk() {
        return ok;
    }

    public List<KeywordsBean> getKeywords() {
        return keywords;
    }

    /**
     * Every field is read-only. Which of gender, major, url and id matter depends on tag, so read
     * tag before the others.
     */
    public static class KeywordsBean {
        private String text;
        /**
         * Compare it with exact strings, because the kinds are told apart only by this text.
         */
        private String tag;
        private String gender;
        private String major;
        private String url;
        private String id;

        public String getText() {
            return text;
        }

        public String getTag() {
            return tag;
        }

        public String getGender() {
            return gender;
        }

        public String getMajor() {
            return major;
        }

        public String getUrl() {
            return url;
        }

        public String getId() {
            return id;
        }
    }
}
