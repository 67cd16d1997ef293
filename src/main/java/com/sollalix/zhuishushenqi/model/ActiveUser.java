/*
 * Parcelable pairing an int active value with a nested ActiveInnerUser, written as the int
 * followed by the nested parcelable.
 */
package com.sollalix.zhuishushenqi.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ActiveUser
  implements Parcelable
{
  public static final Parcelable.Creator<ActiveUser> CREATOR = new Parcelable.Creator<ActiveUser>()
  {
    @Override
    public ActiveUser createFromParcel(Parcel parcel)
    {
      return new ActiveUser(parcel);
    }

    @Override
    public ActiveUser[] newArray(int size)
    {
      return new ActiveUser[size];
    }
  };
  private int active;
  private ActiveInnerUser user;

  protected ActiveUser(Parcel parcel)
  {
    this.active = parcel.readInt();
    // The nested class loader lets the parcel find ActiveInnerUser's CREATOR; a null user written
    // with writeParcelable reads back as null.
    this.user = ((ActiveInnerUser)parcel.readParcelable(ActiveInnerUser.class.getClassLoader()));
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public int getActive()
  {
    return this.active;
  }

  public ActiveInnerUser getUser()
  {
    return this.user;
  }

  public void setActive(int active)
  {
    this.active = active;
  }

  public void setUser(ActiveInnerUser user)
  {
    this.user = user;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeInt(this.active);
    // Flags are passed on so the nested object is written under the same write flags.
    parcel.writeParcelable(this.user, flags);
  }
}
