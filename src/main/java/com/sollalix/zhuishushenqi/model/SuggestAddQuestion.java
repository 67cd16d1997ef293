/*
 * Holds an ok flag and a list of QuestionsBean entries, each with a title, an id, and answer and
 * follow counts.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class SuggestAddQuestion {


    private boolean ok;
    /**
     * Null until set, and the getter hands back this same list, so callers should check for null
     * before iterating; edits made through it change this bean.
     */
    private List<QuestionsBean> questions;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * Static nested, so entries can be created without an outer SuggestAddQuestion; both counts
     * are 0 when never set.
     */
    public static class QuestionsBean {

        private int answerCount;
        private String title;
        private String id;
        private int followCount;

        public int getAnswerCount() {
            return answerCount;
        }

        public String getTitle() {
            return title;
        }

        public String getId() {
            return id;
        }

        public int getFollowCount() {
            return followCount;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }
    }
}
