package com.melrerel.surprice.creation.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.utils.ParcelUtils;

import java.io.File;
import java.util.UUID;

/**
 * One editor item: a text item has text and no file; a photo item has a file and an optional
 * filterKey. Every new item gets a random uuid.
 */
public final class ComposeFragment$Data implements Parcelable
{
    /**
     * equals and hashCode use only uuid, so changing file or filterKey keeps the same cache key
     * and list slot.
     */
    private final String uuid;
    String text;
    File file;
    String filterKey;

    ComposeFragment$Data(String text)
    {
        uuid = UUID.randomUUID().toString();
        this.text = text;
    }

    ComposeFragment$Data(File file)
    {
        uuid = UUID.randomUUID().toString();
        this.file = file;
    }

    public ComposeFragment$Data(Parcel in)
    {
        // Read order must match the write order in writeToParcel: uuid, text, file, filterKey.
        uuid = in.readString();
        text = in.readString();
        file = ParcelUtils.readFile(in);
        filterKey = in.readString();
    }

    public final static Creator<ComposeFragment$Data> CREATOR = new ComposeFragment$Data$1();

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(uuid);
        parcel.writeString(text);
        ParcelUtils.writeFile(parcel, file);
        parcel.writeString(filterKey);
    }

    @Override
    public final int hashCode()
    {
        return uuid.hashCode();
    }

    @Override
    public final boolean equals(Object o)
    {
        if(!(o instanceof ComposeFragment$Data))
            return false;

        if(o == this)
            return true;

        final ComposeFragment$Data d = (ComposeFragment$Data)o;
        return uuid.equals(d.uuid);
    }
}
