/*
 * Tag pairs a name with a count stored under the JSON key posts_count. Jackson maps both through
 * the annotated accessors. The Parcel form writes the name and then the count, and reads them back
 * in that order.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Tag implements Parcelable
{
    String name;
    long postsCount;

    public Tag()
    {
        super();
    }

    @JsonProperty("name")
    public String getName()
    {
        return name;
    }

    @JsonProperty("posts_count")
    public long getPostsCount()
    {
        return postsCount;
    }

    @JsonProperty("name")
    public void setName(final String name)
    {
        this.name = name;
    }

    @JsonProperty("posts_count")
    public void setPostsCount(final long postsCount)
    {
        this.postsCount = postsCount;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(name);
        // The count is a long, so it goes through writeLong and must be read with readLong. Using
        // an int on either side would misalign every later value in the parcel.
        dest.writeLong(postsCount);
    }

    public Tag(final Parcel src)
    {
        super();
        name = src.readString();
        postsCount = src.readLong();
    }

    /**
     * Tags passes this to readTypedList to rebuild each element of its list.
     */
    public static final Creator<Tag> CREATOR = new Creator<Tag>()
    {
        @Override
        public Tag createFromParcel(final Parcel source)
        {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(final int size)
        {
            return new Tag[size];
        }
    };
}
