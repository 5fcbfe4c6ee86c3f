/*
 * Holds one page of Comment objects from the JSON key "data", with the URL of the following page
 * under "next", carried between components as a Parcelable. The parcel holds nextUrl first and
 * then the typed list. The Parcel constructor reads them back in that order and rebuilds each
 * element through Comment.CREATOR.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Comments implements Parcelable
{
    // Member fields

    String nextUrl;
    List<Comment> comments;

    // Member methods

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("data")
    public final List<Comment> getComments()
    {
        return comments;
    }

    @JsonProperty("next")
    public final String getNextUrl()
    {
        return nextUrl;
    }

    @JsonProperty("data")
    public final void setComments(List<Comment> comments)
    {
        this.comments = comments;
    }

    @JsonProperty("next")
    public final void setNextUrl(String nextUrl)
    {
        this.nextUrl = nextUrl;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(nextUrl);
        dest.writeTypedList(comments);
    }

    // Static fields

    public static final Parcelable.Creator<Comments> CREATOR = new Parcelable.Creator<Comments>()
    {
        @Override
        public final Comments createFromParcel(Parcel source)
        {
            return new Comments(source);
        }

        @Override
        public final Comments[] newArray(int size)
        {
            return new Comments[size];
        }
    };

    // Constructors

    public Comments()
    {

    }

    public Comments(Parcel source)
    {
        nextUrl = source.readString();
        // readTypedList fills an existing list, so one is created first; a list written as null
        // comes back empty rather than null.
        comments = new ArrayList<>();
        source.readTypedList(comments, Comment.CREATOR);
    }
}
