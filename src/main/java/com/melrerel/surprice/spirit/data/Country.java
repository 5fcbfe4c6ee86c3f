/*
 * Holds a country code and display name; DataManager creates these by setting the package-private
 * fields directly from resource arrays. Sorting orders by name, hashing uses code, and toString
 * returns the name.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class Country implements Parcelable, Comparable
{
    // Member fields

    String code;
    String name;

    // Member methods

    public final String getCode()
    {
        return code;
    }

    public final String getName()
    {
        return name;
    }

    @Override
    public final int compareTo(Object another)
    {
        Country country = (Country)another;

        // Orders by name using String.compareTo, which is case-sensitive; a null name throws
        // NullPointerException.
        return name.compareTo(country.name);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final int hashCode()
    {
        // equals is not overridden, so two Country objects with the same code are still unequal
        // unless they are the same instance.
        return code.hashCode();
    }

    @Override
    public final String toString()
    {
        return name.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        dest.writeString(name);
    }

    // Static fields

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>()
    {
        @Override
        public final Country createFromParcel(Parcel source)
        {
            return new Country(source);
        }

        @Override
        public final Country[] newArray(int size)
        {
            return new Country[size];
        }
    };

    // Constructors

    public Country()
    {

    }

    public Country(Parcel source)
    {
        code = source.readString();
        name = source.readString();
    }
}
