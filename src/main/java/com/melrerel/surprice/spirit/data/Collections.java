/*
 * Wraps the list of Collection objects found under the JSON key "data" and parcels it as a typed
 * list whose elements are rebuilt through Collection.CREATOR.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Collections implements Parcelable
{
    // Member fields

    List<Collection> collections;

    // Member methods

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("data")
    public final List<Collection> getCollections()
    {
        return collections;
    }

    @JsonProperty("data")
    public final void setCollections(List<Collection> collections)
    {
        this.collections = collections;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // Writes the element count, then each Collection's own parcel data; a null list is written
        // with a count of -1.
        dest.writeTypedList(collections);
    }

    // Static fields

    public static final Parcelable.Creator<Collections> CREATOR = new Parcelable.Creator<Collections>()
    {
        @Override
        public final Collections createFromParcel(Parcel source)
        {
            return new Collections(source);
        }

        @Override
        public final Collections[] newArray(int size)
        {
            return new Collections[size];
        }
    };

    // Constructors

    public Collections()
    {

    }

    public Collections(Parcel source)
    {
        // readTypedList fills an existing list, so one is created first; with a count of -1 it
        // stays empty, so a null list comes back as an empty one.
        collections = new ArrayList<>();
        source.readTypedList(collections, Collection.CREATOR);
    }
}
