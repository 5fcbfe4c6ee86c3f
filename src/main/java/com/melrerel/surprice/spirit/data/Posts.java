/*
 * Posts wraps a JSON object whose data key holds a list of Post and whose next key holds a string,
 * and makes that pair Parcelable. writeToParcel writes the string and then the list. The Parcel
 * constructor reads them back in that order, rebuilding each element through Post.CREATOR.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Posts implements Parcelable
{
    String nextUrl;
    List<Post> posts;

    public Posts()
    {
        super();
    }

    @JsonProperty("next")
    public String getNextUrl()
    {
        return nextUrl;
    }

    @JsonProperty("data")
    public List<Post> getPosts()
    {
        return posts;
    }

    @JsonProperty("next")
    public void setNextUrl(final String nextUrl)
    {
        this.nextUrl = nextUrl;
    }

    @JsonProperty("data")
    public void setPosts(final List<Post> posts)
    {
        this.posts = posts;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(nextUrl);
        // Each element is written by Post's own writeToParcel, so the Post field order applies
        // inside this list.
        dest.writeTypedList(posts);
    }

    public Posts(final Parcel src)
    {
        super();
        nextUrl = src.readString();

        // The list is created before reading, so posts is non-null after unparcelling. A Posts
        // built with the no-arg constructor keeps a null list until setPosts runs.
        posts = new ArrayList<>();
        src.readTypedList(posts, Post.CREATOR);
    }

    public static final Creator<Posts> CREATOR = new Creator<Posts>()
    {
        @Override
        public Posts createFromParcel(final Parcel source)
        {
            return new Posts(source);
        }

        @Override
        public Posts[] newArray(final int size)
        {
            return new Posts[size];
        }
    };
}
