/*
 * Parcelable user summary with id, avatar, gender, level, monthly flag and nickname. The CREATOR
 * rebuilds instances through the protected parcel constructor, which reads strings and an int in
 * the exact order writeToParcel writes them.
 */
package com.sollalix.zhuishushenqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveInnerUser
  implements Parcelable
{
  /**
   * Required by the Parcelable contract; the platform looks it up by this exact field name.
   */
  public static final Parcelable.Creator<ActiveInnerUser> CREATOR = new Parcelable.Creator<ActiveInnerUser>()
  {
    @Override
    public ActiveInnerUser createFromParcel(Parcel parcel)
    {
      return new ActiveInnerUser(parcel);
    }

    @Override
    public ActiveInnerUser[] newArray(int size)
    {
      return new ActiveInnerUser[size];
    }
  };
  private String _id;
  private String avatar;
  private String gender;
  private int lv;
  private boolean monthly;
  private String nickname;

  /**
   * Reads _id, avatar, nickname, lv, gender in that order; any change here must be mirrored in
   * writeToParcel or later fields are read from the wrong positions.
   */
  protected ActiveInnerUser(Parcel parcel)
  {
    this._id = parcel.readString();
    this.avatar = parcel.readString();
    this.nickname = parcel.readString();
    this.lv = parcel.readInt();
    this.gender = parcel.readString();
  }

  @Override
  public int describeContents()
  {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  public String getAvatar()
  {
    return this.avatar;
  }

  public String getGender()
  {
    return this.gender;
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

  public void setGender(String gender)
  {
    this.gender = gender;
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

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(this._id);
    parcel.writeString(this.avatar);
    parcel.writeString(this.nickname);
    parcel.writeInt(this.lv);
    parcel.writeString(this.gender);
  }
}
