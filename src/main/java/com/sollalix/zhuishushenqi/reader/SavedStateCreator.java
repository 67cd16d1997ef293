/*
 * Supplies the parcel factory callbacks for VerticalViewPager.SavedState: it rebuilds one from a
 * parcel with the given class loader, or allocates a typed array of size i.
 */
package com.sollalix.zhuishushenqi.reader;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks {
    SavedStateCreator() {
    }

    public final Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new VerticalViewPager.SavedState(parcel, classLoader);
    }

    public final Object[] newArray(int i) {
        return new VerticalViewPager.SavedState[i];
    }
}
