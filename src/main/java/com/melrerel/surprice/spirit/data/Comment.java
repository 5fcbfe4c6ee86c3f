/*
 * Represents one comment with a uuid, an owner User, a registration time and its text, mapped from
 * the JSON keys "uuid", "owner", "regdate" and "content". Identity and ordering use different
 * fields: equals and hashCode compare only uuid, while compareTo orders only by regDate. The
 * parcel layout is uuid, owner, regDate, content, and the Parcel constructor must read the fields
 * in that same order.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Comment implements Parcelable, Comparable
{
    // Member fields

    String uuid;
    User owner;
    long regDate;
    String content;

    // Member methods

    @Override
    public final int compareTo(Object another)
    {
        // The raw Comparable takes Object, so comparing with anything but a Comment throws
        // ClassCastException.
        Comment comment = (Comment)another;

        // Ascending by regDate: a comment with regDate 100 sorts before one with 200, and equal
        // regDates compare as 0 even when the uuids differ.
        return new CompareToBuilder()
                .append(regDate, comment.regDate)
                .toComparison();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final boolean equals(Object object)
    {
        if (!(object instanceof Comment))
        {
            return false;
        }
        if (object == this)
        {
            return true;
        }

        Comment comment = (Comment)object;

        // EqualsBuilder treats two null uuids as equal, so two comments that both lack a uuid are
        // equal.
        return new EqualsBuilder()
                .append(uuid, comment.uuid)
                .isEquals();
    }

    @JsonProperty("content")
    public final String getContent()
    {
        return content;
    }

    @JsonProperty("owner")
    public final User getOwner()
    {
        return owner;
    }

    @JsonProperty("regdate")
    public final long getRegDate()
    {
        return regDate;
    }

    @JsonProperty("uuid")
    public final String getUuid()
    {
        return uuid;
    }

    @Override
    public final int hashCode()
    {
        // Hashes the single field that equals compares, so equal comments get equal hash codes.
        return new HashCodeBuilder()
                .append(uuid)
                .toHashCode();
    }

    @JsonProperty("content")
    public final void setContent(String content)
    {
        this.content = content;
    }

    @JsonProperty("owner")
    public final void setOwner(User owner)
    {
        this.owner = owner;
    }

    @JsonProperty("regdate")
    public final void setRegDate(long regDate)
    {
        this.regDate = regDate;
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
        // The owner's class name is written ahead of its data; reading it back uses User's class
        // loader.
        dest.writeParcelable(owner, 0);
        dest.writeLong(regDate);
        dest.writeString(content);
    }

    // Static fields

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>()
    {
        @Override
        public final Comment createFromParcel(Parcel source)
        {
            return new Comment(source);
        }

        @Override
        public final Comment[] newArray(int size)
        {
            return new Comment[size];
        }
    };

    // Constructors

    public Comment()
    {

    }

    public Comment(Parcel source)
    {
        uuid = source.readString();
        owner = source.readParcelable(User.class.getClassLoader());
        regDate = source.readLong();
        content = source.readString();
    }
}
