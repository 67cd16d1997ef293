/*
 * Holder for one vote option, Parcelable so PostModel can write its votes list with writeTypedList
 * and read it back through CREATOR. Fields are read in the same order they are written.
 */
package com.quavatra.base.forum.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a post's vote (server class VoteModel); value is the number of votes.
 */
public class VoteModel implements Parcelable {

    public String objectId;
    public int value;
    public String content;

    public VoteModel() {
    }

    protected VoteModel(Parcel in) {
        objectId = in.readString();
        value = in.readInt();
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(objectId);
        dest.writeInt(value);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.createTypedArrayList calls createFromParcel once per option in the list.
     */
    public static final Creator<VoteModel> CREATOR = new Creator<VoteModel>() {
        @Override
        public VoteModel createFromParcel(Parcel in) {
            return new VoteModel(in);
        }

        @Override
        public VoteModel[] newArray(int size) {
            return new VoteModel[size];
        }
    };
}
