/*
 * Holds a uuid and name, filled from the JSON keys "uuid" and "name" through the Jackson-annotated
 * accessors and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the two strings in the same order, uuid then name; changing one without the
 * other would swap or misread the fields.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Collection implements Parcelable
{
    // Member fields

    String uuid;
    String name;

    // Member methods

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("name")
    public final String getName()
    {
        return name;
    }

    @JsonProperty("uuid")
    public final String getUuid()
    {
        return uuid;
    }

    @JsonProperty("name")
    public final void setName(String name)
    {
        this.name = name;
    }

    @JsonProperty("uuid")
    public final void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uuid);
        dest.writeString(name);
    }

    // Static fields

    public static final Parcelable.Creator<Collection> CREATOR = new Parcelable.Creator<Collection>()
    {
        @Override
        public final Collection createFromParcel(Parcel source)
        {
            return new Collection(source);
        }

        @Override
        public final Collection[] newArray(int size)
        {
            return new Collection[size];
        }
    };

    // Constructors

    public Collection()
    {

    }

    /**
     * Called through CREATOR; reads the fields in exactly the order writeToParcel wrote them.
     */
    public Collection(Parcel source)
    {
        uuid = source.readString();
        name = source.readString();
    }
}
