/*
 * Plain holder for one forum board, Parcelable so it can be passed in intents. WritePostActivity
 * reads it from the "forum" extra, and PostModel nests it inside its own parcel. The Parcel
 * constructor reads fields in the order writeToParcel writes them, so the two must change
 * together.
 */
package com.quavatra.base.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A forum board (server class ForumModel).
 */
public class ForumModel implements Parcelable {

    public String objectId;
    public String nameCn;
    public String nameEng;
    public String iconUrl;
    public String description;
    public int minAge;
    public int maxAge;
    public boolean published;
    public int postCount;
    public int sortOrder;

    public ForumModel() {
    }

    protected ForumModel(Parcel in) {
        objectId = in.readString();
        nameCn = in.readString();
        nameEng = in.readString();
        iconUrl = in.readString();
        description = in.readString();
        minAge = in.readInt();
        maxAge = in.readInt();
        // published travels as one byte, where any nonzero value means true.
        published = in.readByte() != 0;
        postCount = in.readInt();
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeString(nameCn);
        dest.writeString(nameEng);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeInt(minAge);
        dest.writeInt(maxAge);
        dest.writeByte((byte) (published ? 1 : 0));
        dest.writeInt(postCount);
        dest.writeInt(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild a ForumModel, including when PostModel reads its forum field.
     */
    public static final Creator<ForumModel> CREATOR = new Creator<ForumModel>() {
        @Override
        public ForumModel createFromParcel(Parcel in) {
            return new ForumModel(in);
        }

        @Override
        public ForumModel[] newArray(int size) {
            return new ForumModel[size];
        }
    };
}
