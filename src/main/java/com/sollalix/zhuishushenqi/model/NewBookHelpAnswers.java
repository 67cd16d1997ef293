/*
 * Holds one page of answers: an ok flag, a next string and a list of AnswersBean entries. Each
 * answer carries its author, comment and upvote counts, content, created and id strings, a
 * question string and an upvote flag. Each author is an AuthorBean with _id, avatar, level,
 * monthly flag and nickname. All members are plain getters and setters with no checks, so list and
 * author references are stored and returned as given.
 */
package com.sollalix.zhuishushenqi.model;

import java.util.List;

public class NewBookHelpAnswers
{
    private List<AnswersBean> answers;
    /**
     * next is a plain string that is not parsed here, and it is null until set.
     */
    private String next;
    private boolean ok;

    public List<AnswersBean> getAnswers()
    {
        return this.answers;
    }

    public String getNext()
    {
        return this.next;
    }

    public boolean isOk()
    {
        return this.ok;
    }

    public void setAnswers(List<AnswersBean> answers)
    {
        this.answers = answers;
    }

    public void setNext(String next)
    {
        this.next = next;
    }

    public void setOk(boolean ok)
    {
        this.ok = ok;
    }

    public static class AnswersBean
    {
        private AuthorBean author;
        private int commentCount;
        private String content;
        /**
         * created is kept as a string and is not parsed into a date.
         */
        private String created;
        private String id;
        /**
         * Because the boolean is named isUpvote, its accessors become isIsUpvote and setIsUpvote.
         */
        private boolean isUpvote;
        /**
         * question is a single string, not a nested object.
         */
        private String question;
        private int upvoteCount;

        public AuthorBean getAuthor()
        {
            return this.author;
        }

        public int getCommentCount()
        {
            return this.commentCount;
        }

        public String getContent()
        {
            return this.content;
        }

        public String getCreated()
        {
            return this.created;
        }

        public String getId()
        {
            return this.id;
        }

        public String getQuestion()
        {
            return this.question;
        }

        public int getUpvoteCount()
        {
            return this.upvoteCount;
        }

        public boolean isIsUpvote()
        {
            return this.isUpvote;
        }

        public void setAuthor(AuthorBean author)
        {
            this.author = author;
        }

        public void setCommentCount(int commentCount)
        {
            this.commentCount = commentCount;
        }

        public void setContent(String content)
        {
            this.content = content;
        }

        public void setCreated(String created)
        {
            this.created = created;
        }

        public void setId(String id)
        {
            this.id = id;
        }

        public void setIsUpvote(boolean isUpvote)
        {
            this.isUpvote = isUpvote;
        }

        public void setQuestion(String question)
        {
            this.question = question;
        }

        public void setUpvoteCount(int upvoteCount)
        {
            this.upvoteCount = upvoteCount;
        }

        /**
         * AuthorBean is nested inside AnswersBean, so its full name is
         * NewBookHelpAnswers.AnswersBean.AuthorBean.
         */
        public static class AuthorBean
        {
            private String _id;
            private String avatar;
            /**
             * lv is an int that defaults to 0, and monthly is a boolean that defaults to false
             * until set.
             */
            private int lv;
            private boolean monthly;
            private String nickname;

            public String getAvatar()
            {
                return this.avatar;
            }

            public int getLv()
            {
                return this.lv;
            }

            public String getNickname()
            {
                return this.nickname;
            }

            public String get_id()
            {
                return this._id;
            }

            public boolean isMonthly()
            {
                return this.monthly;
            }

            public void setAvatar(String avatar)
            {
                this.avatar = avatar;
            }

            public void setLv(int lv)
            {
                this.lv = lv;
            }

            public void setMonthly(boolean monthly)
            {
                this.monthly = monthly;
            }

            public void setNickname(String nickname)
            {
                this.nickname = nickname;
            }

            public void set_id(String id)
            {
                this._id = id;
            }
        }
    }
}
