/*
 * Holds one price tag color scheme, with its code, name, text and background colors, carried
 * through a Parcel field by field. Instances sort by their index.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Price tag colors built by DataManager from resource arrays; ordered by the index in
 * decoration_codes.
 */
public final class Decoration implements Parcelable, Comparable
{
    // Member fields

    int index;
    /**
     * The key that a Price's decoration code refers to.
     */
    String code;
    String name;
    int textColor;
    int backgroundColor;

    // Member methods

    public final String getCode()
    {
        return code;
    }

    public final String getName()
    {
        return name;
    }

    public final int getTextColor()
    {
        return textColor;
    }

    public final int getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Orders by index; indices 2 and 5 give -3, so index 2 sorts first.
     */
    @Override
    public final int compareTo(Object another)
    {
        Decoration decoration = (Decoration)another;

        return index - decoration.index;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        // The write order must match the read order in Decoration(Parcel).
        dest.writeInt(index);
        dest.writeString(code);
        dest.writeString(name);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
    }

    // Static fields

    public static final Parcelable.Creator<Decoration> CREATOR = new Parcelable.Creator<Decoration>()
    {
        @Override
        public final Decoration createFromParcel(Parcel source)
        {
            return new Decoration(source);
        }

        @Override
        public final Decoration[] newArray(int size)
        {
            return new Decoration[size];
        }
    };

    // Constructors

    public Decoration()
    {

    }

    public Decoration(Parcel source)
    {
        // Reads the fields in the order writeToParcel wrote them.
        index = source.readInt();
        code = source.readString();
        name = source.readString();
        textColor = source.readInt();
        backgroundColor = source.readInt();
    }
}
