/*
 * Plain value object for a named point with a uuid, latitude and longitude. It maps one-to-one
 * onto JSON keys of the same names and round-trips through a parcel. The parcel constructor and
 * writeToParcel must keep the same field order: uuid, latitude, longitude, name.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Location implements Parcelable
{
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>()
    {
        @Override
        public final Location createFromParcel(final Parcel source)
        {
            return new Location(source);
        }

        @Override
        public final Location[] newArray(final int length)
        {
            return new Location[length];
        }
    };

    /**
     * String fields may be null; writeString and readString carry null through a parcel.
     */
    String uuid;

    double latitude;
    double longitude;

    String name;

    public Location()
    {
    }

    /**
     * Reads in the exact order writeToParcel writes; swapping the two doubles would silently swap
     * the coordinates.
     */
    public Location(final Parcel source)
    {
        uuid = source.readString();

        latitude = source.readDouble();
        longitude = source.readDouble();

        name = source.readString();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("latitude")
    public final double getLatitude()
    {
        return latitude;
    }

    @JsonProperty("longitude")
    public final double getLongitude()
    {
        return longitude;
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

    @JsonProperty("latitude")
    public final void setLatitude(final double latitude)
    {
        this.latitude = latitude;
    }

    @JsonProperty("longitude")
    public final void setLongitude(final double longitude)
    {
        this.longitude = longitude;
    }

    @JsonProperty("name")
    public final void setName(final String name)
    {
        this.name = name;
    }

    @JsonProperty("uuid")
    public final void setUuid(final String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * Any new field must be appended here and read at the same position in the parcel constructor.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(uuid);

        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeString(name);
    }
}
