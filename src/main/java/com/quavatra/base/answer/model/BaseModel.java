/*
 * A record of public fields that Android can pass between components through a Parcel.
 * writeToParcel and the Parcel constructor walk the same fixed field sequence, and CREATOR
 * rebuilds instances through that constructor. The two sequences must stay in step: a field added,
 * removed or moved in one must change the same way in the other, or every later value is read into
 * the wrong field.
 */
package com.quavatra.base.answer.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.avos.avoscloud.AVUser;

public class BaseModel implements Parcelable {

    public BaseModel() {
    }



    protected BaseModel(Parcel in) {
        type = in.readInt();
        title = in.readString();
        // The class loader lets the Parcel find the AVUser class when it rebuilds the author.
        author = in.readParcelable(AVUser.class.getClassLoader());
        content = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        deleted = in.readByte() != 0;
        hidden = in.readByte() != 0;
        read = in.readByte() != 0;
        createdAt = in.readLong();
        updatedAt = in.readLong();
        sortOrder = in.readInt();
        likeCount = in.readInt();
        commentCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeParcelable(author, flags);
        dest.writeString(content);
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeLong(createdAt);
        dest.writeLong(updatedAt);
        dest.writeInt(sortOrder);
        dest.writeInt(likeCount);
        dest.writeInt(commentCount);
    }

    /**
     * Always builds a plain BaseModel, so a subclass read back through this creator comes back as
     * BaseModel.
     */
    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            return new BaseModel(in);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };

    /**
     * Declaration order here differs from parcel order; only the sequence in writeToParcel and the
     * constructor matters.
     */
    public boolean read = false;
    public int type;
    public String title;
    public AVUser author;
    public String content;
    public boolean deleted;
    public boolean hidden;
    public long createdAt;
    public long updatedAt;
    public int sortOrder;
    public int likeCount;
    public int commentCount;

}
