/*
 * Plain holder for one post with its forum, author and optional vote options. It is Parcelable so
 * it can move between screens, as WriteCommentActivity receives it in the "post" extra. The read
 * constructor must mirror writeToParcel's order exactly. Nested objects are written as
 * Parcelables: the forum through ForumModel's class loader, and the votes as a typed list of
 * VoteModel.
 */
package com.quavatra.base.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVUser;

import java.util.Date;
import java.util.List;

/**
 * A post of a forum (server class PostModel), with its vote options when hasVote is set.
 */
public class PostModel implements Parcelable {

    public String objectId;
    public String title;
    public String content;
    public boolean anonymous;
    public boolean canReply;
    public boolean hasVote;
    public AVUser user;
    public ForumModel forum;
    public int delete;
    public long lastUpdateTime;
    public long lastReplyTime;
    public String tag;
    public int replyCount;
    public Date createdAt;
    public List<VoteModel> votes;

    public PostModel() {
    }

    protected PostModel(Parcel in) {
        objectId = in.readString();
        title = in.readString();
        content = in.readString();
        // Three booleans in a row, each one byte; their order here must match the three writeByte
        // calls.
        anonymous = in.readByte() != 0;
        canReply = in.readByte() != 0;
        hasVote = in.readByte() != 0;
        user = in.readParcelable(AVUser.class.getClassLoader());
        forum = in.readParcelable(ForumModel.class.getClassLoader());
        delete = in.readInt();
        lastUpdateTime = in.readLong();
        lastReplyTime = in.readLong();
        tag = in.readString();
        replyCount = in.readInt();
        // createdAt is sent as milliseconds with -1 standing for null, the same scheme
        // CommentModel uses.
        long created = in.readLong();
        createdAt = created == -1 ? null : new Date(created);
        // createTypedArrayList pairs with writeTypedList; a null votes list is written as a null
        // marker and reads back as null.
        votes = in.createTypedArrayList(VoteModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeByte((byte) (canReply ? 1 : 0));
        dest.writeByte((byte) (hasVote ? 1 : 0));
        dest.writeParcelable(user, flags);
        dest.writeParcelable(forum, flags);
        dest.writeInt(delete);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(lastReplyTime);
        dest.writeString(tag);
        dest.writeInt(replyCount);
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
        dest.writeTypedList(votes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PostModel> CREATOR = new Creator<PostModel>() {
        @Override
        public PostModel createFromParcel(Parcel in) {
            return new PostModel(in);
        }

        @Override
        public PostModel[] newArray(int size) {
            return new PostModel[size];
        }
    };
}
