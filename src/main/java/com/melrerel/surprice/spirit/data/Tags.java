/*
 * Tags wraps the JSON data array of Tag objects and makes it Parcelable. The list is its only
 * state. It is written with writeTypedList and read back element by element through Tag.CREATOR.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Tags implements Parcelable
{
    List<Tag> tags;

    public Tags()
    {
        super();
    }

    @JsonProperty("data")
    public List<Tag> getTags()
    {
        return tags;
    }

    @JsonProperty("data")
    public void setTags(final List<Tag> tags)
    {
        this.tags = tags;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(tags);
    }

    public Tags(final Parcel src)
    {
        super();

        // The list is created before reading, so tags is never null once the object comes from a
        // Parcel. A Tags built with the no-arg constructor keeps a null list until setTags runs.
        tags = new ArrayList<>();
        src.readTypedList(tags, Tag.CREATOR);
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>()
    {
        @Override
        public Tags createFromParcel(final Parcel source)
        {
            return new Tags(source);
        }

        @Override
        public Tags[] newArray(final int size)
        {
            return new Tags[size];
        }
    };
}
