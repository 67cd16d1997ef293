/*
 * Holds a page of question entries as plain mutable data with no logic. The outer object carries
 * ok, next and the questions list. Each QuestionsBean carries its own author, best answer, tags
 * and counts, and the best answer nests yet another author type. Nothing here validates or links
 * these pieces. Every reference field starts null, every int 0 and every boolean false until a
 * setter runs, so readers must null-check lists and nested beans. Getters hand back the stored
 * references themselves, so changing a list taken from a getter also changes the bean.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

/**
 * This is the top-level holder, and next is kept as a String that this class never interprets.
 */
public class NewBookHelpQuestonBean {

    private String next;
    private boolean ok;
    /**
     * This stays null until setQuestions is called, so callers must handle a null list and an
     * empty list as separate states.
     */
    private List<QuestionsBean> questions;

    public String getNext() {
        return next;
    }

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public boolean isOk() {
        return ok;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        // The caller's list reference is stored as is, so later changes to that list show through
        // getQuestions.
        this.questions = questions;
    }



    /**
     * This is one question entry, and its counts, flags and text are independent fields, so
     * nothing keeps answerCount in step with bestAnswer or with any list.
     */
    public static class QuestionsBean {

        private AuthorBean author;
        private BestAnswerBean bestAnswer;
        /**
         * created is kept as raw text, and no date parsing happens here.
         */
        private String created;
        private String id;

        private HighLight highlight;
        /**
         * The element type comes from QuestionDetailBean.QuestionBean, so changing that nested
         * class changes what this list holds.
         */
        private List<QuestionDetailBean.QuestionBean.TagListBean> tagList;
        /**
         * This is separate from tagList: setting one leaves the other untouched, and either may be
         * null.
         */
        private List<String> tags;
        private String desc;
        /**
         * Counts default to 0, so an unset count cannot be told apart from a real zero.
         */
        private int answerCount;
        private int followCount;
        private int readCount;
        /**
         * Under JavaBeans naming, isIsFollow and setIsFollow expose this as a property named
         * isFollow, matching the field name rather than follow.
         */
        private boolean isFollow;
        private String title;


        public int getAnswerCount() {
            return answerCount;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        public BestAnswerBean getBestAnswer() {
            return bestAnswer;
        }

        public String getCreated() {
            return created;
        }

        public String getDesc() {
            return desc;
        }

        public int getFollowCount() {
            return followCount;
        }

        public HighLight getHighlight() {
            return highlight;
        }

        public String getId() {
            return id;
        }

        public int getReadCount() {
            return readCount;
        }

        public List<QuestionDetailBean.QuestionBean.TagListBean> getTagList() {
            return tagList;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public void setBestAnswer(BestAnswerBean bestAnswer) {
            this.bestAnswer = bestAnswer;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public void setHighlight(HighLight highlight) {
            this.highlight = highlight;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public void setTagList(List<QuestionDetailBean.QuestionBean.TagListBean> tagList) {
            this.tagList = tagList;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * This is the question's author, and AuthorBeanX below has the same five fields but is a
         * distinct type, so values must be copied field by field between them.
         */
        public static class AuthorBean {

            private String avatar;
            private int lv;
            private String _id;
            private String nickname;
            private boolean monthly;

            public String getAvatar() {
                return avatar;
            }

            public int getLv() {
                return lv;
            }

            public String getNickname() {
                return nickname;
            }

            public String get_id() {
                return _id;
            }

            public boolean isMonthly() {
                return monthly;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }

            public void setMonthly(boolean monthly) {
                this.monthly = monthly;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void set_id(String _id) {
                this._id = _id;
            }
        }

        /**
         * This is a single object, not a list, and it is null when unset, so getBestAnswer callers
         * must check it before reading its fields.
         */
        public static class BestAnswerBean {

            /**
             * This is a plain String, not a link to the enclosing QuestionsBean, and nothing
             * checks that it matches that question's id.
             */
            private String question;
            private String content;
            private String created;
            private AuthorBeanX author;
            private int commentCount;
            private boolean isUpvote;
            private String id;
            private int upvoteCount;

            public AuthorBeanX getAuthor() {
                return author;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public String getContent() {
                return content;
            }

            public String getCreated() {
                return created;
            }

            public String getId() {
                return id;
            }

            public String getQuestion() {
                return question;
            }

            public int getUpvoteCount() {
                return upvoteCount;
            }

            /**
             * The doubled prefix in isIsUpvote and setIsUpvote exposes the bean property isUpvote,
             * the same pattern as isIsFollow.
             */
            public boolean isIsUpvote() {
                return isUpvote;
            }

            public void setAuthor(AuthorBeanX author) {
                this.author = author;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsUpvote(boolean isUpvote) {
                this.isUpvote = isUpvote;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setUpvoteCount(int upvoteCount) {
                this.upvoteCount = upvoteCount;
            }

            /**
             * This answer author has its own nested class, even though its fields and accessors
             * mirror AuthorBean.
             */
            public static class AuthorBeanX {

                private String avatar;
                private int lv;
                private String _id;
                private String nickname;
                private boolean monthly;

                public String getAvatar() {
                    return avatar;
                }

                public int getLv() {
                    return lv;
                }

                public String getNickname() {
                    return nickname;
                }

                public String get_id() {
                    return _id;
                }

                public boolean isMonthly() {
                    return monthly;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setLv(int lv) {
                    this.lv = lv;
                }

                public void setMonthly(boolean monthly) {
                    this.monthly = monthly;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }
            }
        }
    }
}
