/*
 * Holds one answer with its author, beside an ok flag and a msg string, as plain mutable data. The
 * outer class exposes the AnswerBean directly, and the AnswerBean exposes its AuthorBean. A chain
 * like getAnswer().getAuthor().getNickname() therefore throws NullPointerException whenever either
 * object was never set. No method here checks ok before the nested data is read.
 */
package com.sollalix.zhuishushenqi.model;

public class NewbookHelpAnswerDetail {

    private boolean ok;
    private AnswerBean answer;
    /**
     * This text is kept alongside ok, and nothing here ties its presence to ok being false.
     */
    private String msg;

    public AnswerBean getAnswer() {
        return answer;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isOk() {
        return ok;
    }

    public void setAnswer(AnswerBean answer) {
        this.answer = answer;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    /**
     * The counts are ints that default to 0 and isUpvote defaults to false, and none of them is
     * derived from content or from each other.
     */
    public static class AnswerBean {

        private int commentCount;
        private String content;
        private String title;
        /**
         * This is a plain String reference to a question, and no lookup or validation happens in
         * this class.
         */
        private String question;
        private String created;
        private AuthorBean author;
        private boolean isUpvote;
        /**
         * shareLink and shareIcon are stored as raw strings and are never parsed or checked as
         * URLs here.
         */
        private String shareLink;
        private String id;
        /**
         * upvoteCount is not tied to isUpvote, so changing the flag leaves the count unchanged.
         */
        private int upvoteCount;
        private String shareIcon;

        public AuthorBean getAuthor() {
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

        public String getShareIcon() {
            return shareIcon;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getTitle() {
            return title;
        }

        public int getUpvoteCount() {
            return upvoteCount;
        }

        /**
         * The doubled prefix in isIsUpvote and setIsUpvote names the JavaBeans property isUpvote.
         */
        public boolean isIsUpvote() {
            return isUpvote;
        }

        public void setAuthor(AuthorBean author) {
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

        public void setShareIcon(String shareIcon) {
            this.shareIcon = shareIcon;
        }

        public void setShareLink(String shareLink) {
            this.shareLink = shareLink;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpvoteCount(int upvoteCount) {
            this.upvoteCount = upvoteCount;
        }

        /**
         * This is separate from the AuthorBean types in NewBookHelpQuestonBean despite having
         * identical fields, so an instance of one cannot be passed where the other is expected.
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
    }
}
