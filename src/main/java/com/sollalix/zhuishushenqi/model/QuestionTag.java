/*
 * Holds an ok flag and the list of Tag entries, each an id and a name.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * The tags a new book-help question can carry.
 */
public class QuestionTag {
    private boolean ok;
    private List<Tag> tagList;

    public boolean isOk() {
        return ok;
    }

    public List<Tag> getTagList() {
        return tagList;
    }

    /**
     * Gives a tag's id and name; neither field has a setter.
     */
    public static class Tag {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
