/*
 * Plain holder for one comment, made Parcelable so it can travel in intents, as
 * WriteCommentActivity sends it in the "comment" extra. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them. A new field therefore has to be added at the same
 * place in both. user, receiver and post are written as nested Parcelables, so a parcelled comment
 * carries its own copy of its post.
 */
package com.quavatra.base.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVUser;

import java.util.Date;

/**
 * A comment (server class CommentModel): replyModel/replyId name what it answers, a post
 * ("PostModel") or another comment ("CommentModel"); post is the post it belongs to and receiver
 * the user it answers.
 */
public class CommentModel implements Parcelable {

    public String objectId;
    public String content;
    public boolean anonymous;
    public AVUser user;
    public AVUser receiver;
    public String replyModel;
    public String replyId;
    public int replyCount;
    public int viewCount;
    public int like;
    public int delete;
    public long lastUpdateTime;
    public PostModel post;
    public Date createdAt;

    public CommentModel() {
    }

    protected CommentModel(Parcel in) {
        objectId = in.readString();
        content = in.readString();
        // A boolean travels as one byte: 1 for true, 0 for false.
        anonymous = in.readByte() != 0;
        user = in.readParcelable(AVUser.class.getClassLoader());
        receiver = in.readParcelable(AVUser.class.getClassLoader());
        replyModel = in.readString();
        replyId = in.readString();
        replyCount = in.readInt();
        viewCount = in.readInt();
        like = in.readInt();
        delete = in.readInt();
        lastUpdateTime = in.readLong();
        post = in.readParcelable(PostModel.class.getClassLoader());
        // writeToParcel writes -1 for a null createdAt; any other value is turned back into a
        // Date.
        long created = in.readLong();
        createdAt = created == -1 ? null : new Date(created);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(content);
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeParcelable(user, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeString(replyModel);
        dest.writeString(replyId);
        dest.writeInt(replyCount);
        dest.writeInt(viewCount);
        dest.writeInt(like);
        dest.writeInt(delete);
        dest.writeLong(lastUpdateTime);
        dest.writeParcelable(post, flags);
        // Milliseconds, or -1 in place of null; this must match the read in the constructor.
        dest.writeLong(createdAt == null ? -1 : createdAt.getTime());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild CommentModel objects and arrays from a Parcel, including
     * when they come from an intent extra.
     */
    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
