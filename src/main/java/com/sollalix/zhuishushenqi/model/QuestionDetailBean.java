/*
 * Holds a question-detail result as a tree of plain objects: the outer bean carries msg, an ok
 * flag and one QuestionBean, which holds the question's own fields, one BestAnswerBean with its
 * AuthorBeanX, an AuthorBean for the asker, and two tag collections. No member computes anything:
 * each getter returns the stored field and each setter replaces it, so the objects can be filled
 * in any order. Unset references stay null and unset int and boolean fields stay 0 and false, so
 * callers must check for null at each step of a chain such as
 * getQuestion().getBestAnswer().getAuthor().
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class QuestionDetailBean {


    private String msg;
    /**
     * Primitive, so a result that never sets it reads as false rather than null.
     */
    private boolean ok;
    /**
     * Null until setQuestion is called; every other value in this tree hangs off this one
     * reference.
     */
    private QuestionBean question;

    public String getMsg() {
        return msg;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public boolean isOk() {
        return ok;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public void setQuestion(QuestionBean question) {
        this.question = question;
    }

    /**
     * Static nested, so an instance can be made with new QuestionDetailBean.QuestionBean() and
     * needs no outer object.
     */
    public static class QuestionBean {

        private String desc;
        /**
         * Kept as a string exactly as received; nothing here parses it into a date or checks its
         * format.
         */
        private String created;
        private String id;
        private String title;
        /**
         * answerCount and followCount are plain ints, so a missing value reads as 0 and cannot be
         * told apart from a real zero.
         */
        private int answerCount;
        private boolean isFollow;
        private int followCount;
        private String shareLink;
        private String shareIcon;
        /**
         * A single best answer, not a list; null when none has been set.
         */
        private BestAnswerBean bestAnswer;
        private AuthorBean author;
        /**
         * tags holds bare strings while tagList holds TagListBean entries with name, id and order;
         * the two are stored independently and nothing keeps them in step.
         */
        private List<String> tags;
        private List<TagListBean> tagList;

        public String getDesc() {
            return desc;
        }

        public String getCreated() {
            return created;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getAnswerCount() {
            return answerCount;
        }

        public boolean isIsFollow() {
            return isFollow;
        }

        public int getFollowCount() {
            return followCount;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareIcon() {
            return shareIcon;
        }

        public BestAnswerBean getBestAnswer() {
            return bestAnswer;
        }

        public AuthorBean getAuthor() {
            return author;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through it are seen by every
         * holder of this bean.
         */
        public List<String> getTags() {
            return tags;
        }

        public List<TagListBean> getTagList() {
            return tagList;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAnswerCount(int answerCount) {
            this.answerCount = answerCount;
        }

        public void setIsFollow(boolean isFollow) {
            this.isFollow = isFollow;
        }

        public void setFollowCount(int followCount) {
            this.followCount = followCount;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public void setShareIcon(String shareIcon) {
            this.shareIcon = shareIcon;
        }

        public void setBestAnswer(BestAnswerBean bestAnswer) {
            this.bestAnswer = bestAnswer;
        }

        public void setAuthor(AuthorBean author) {
            this.author = author;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTagList(List<TagListBean> tagList) {
            this.tagList = tagList;
        }

        /**
         * Its author is an AuthorBeanX, a separate type from the asker's AuthorBean even though
         * both declare the same five fields, so an instance of one cannot be assigned where the
         * other is expected.
         */
        public static class BestAnswerBean {

            /**
             * A plain string, not a QuestionBean, so it does not link back into the object tree.
             */
            private String question;
            private AuthorBeanX author;
            private String content;
            /**
             * upvoteCount and commentCount default to 0 when never set, like the other int
             * counters in this file.
             */
            private int upvoteCount;
            private boolean isUpvote;
            private String id;
            private int commentCount;
            private String shareLink;
            private String title;
            private String shareIcon;
            private String created;
            /**
             * Declared with a wildcard, so elements read from it are typed only as Object and
             * nothing but null can be added; callers must check and cast each element.
             */
            private List<?> bestComments;

            public String getQuestion() {
                return question;
            }

            public AuthorBeanX getAuthor() {
                return author;
            }

            public String getContent() {
                return content;
            }

            public int getUpvoteCount() {
                return upvoteCount;
            }

            public boolean isIsUpvote() {
                return isUpvote;
            }

            public String getId() {
                return id;
            }

            public int getCommentCount() {
                return commentCount;
            }

            public String getShareLink() {
                return shareLink;
            }

            public String getTitle() {
                return title;
            }

            public String getShareIcon() {
                return shareIcon;
            }

            public String getCreated() {
                return created;
            }

            public List<?> getBestComments() {
                return bestComments;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setAuthor(AuthorBeanX author) {
                this.author = author;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setUpvoteCount(int upvoteCount) {
                this.upvoteCount = upvoteCount;
            }

            public void setIsUpvote(boolean isUpvote) {
                this.isUpvote = isUpvote;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setShareLink(String shareLink) {
                this.shareLink = shareLink;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setShareIcon(String shareIcon) {
                this.shareIcon = shareIcon;
            }

            public void setCreated(String created) {
                this.created = created;
            }

            public void setBestComments(List<?> bestComments) {
                this.bestComments = bestComments;
            }

            /**
             * Same five fields and accessors as AuthorBean; a change to one type is not reflected
             * in the other, so both need editing if the author shape changes.
             */
            public static class AuthorBeanX {

                private String nickname;
                private String avatar;
                private boolean monthly;
                /**
                 * Its accessors are get_id and set_id, keeping the underscore of the field name.
                 */
                private String _id;
                private int lv;

                public String getNickname() {
                    return nickname;
                }

                public String getAvatar() {
                    return avatar;
                }

                public boolean isMonthly() {
                    return monthly;
                }

                public String get_id() {
                    return _id;
                }

                public int getLv() {
                    return lv;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public void setAvatar(String avatar) {
                    this.avatar = avatar;
                }

                public void setMonthly(boolean monthly) {
                    this.monthly = monthly;
                }

                public void set_id(String _id) {
                    this._id = _id;
                }

                public void setLv(int lv) {
                    this.lv = lv;
                }
            }
        }

        /**
         * Describes the author of the question itself, as opposed to AuthorBeanX, which sits under
         * the best answer.
         */
        public static class AuthorBean {

            private String nickname;
            private String avatar;
            private boolean monthly;
            private String _id;
            private int lv;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public boolean isMonthly() {
                return monthly;
            }

            public String get_id() {
                return _id;
            }

            public int getLv() {
                return lv;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setMonthly(boolean monthly) {
                this.monthly = monthly;
            }

            public void set_id(String _id) {
                this._id = _id;
            }

            public void setLv(int lv) {
                this.lv = lv;
            }
        }

        /**
         * One entry of tagList; order is kept as an int, but nothing in this file sorts the list
         * by it, so entries stay in the order the list was given.
         */
        public static class TagListBean {

            private String name;
            private String id;
            private int order;

            public String getName() {
                return name;
            }

            public String getId() {
                return id;
            }

            public int getOrder() {
                return order;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setOrder(int order) {
                this.order = order;
            }
        }
    }
}
