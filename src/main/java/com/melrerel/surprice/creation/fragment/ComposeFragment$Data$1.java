package com.melrerel.surprice.creation.fragment;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Data through its parcel constructor, which keeps the uuid, so restored items equal the
 * originals.
 */
final class ComposeFragment$Data$1 implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new ComposeFragment$Data(source);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new ComposeFragment$Data[size];
    }
}
