/*
 * One notification entry that can be filled from JSON, from a Bundle of string extras, or from a
 * parcel. Its flat fields describe the acting user and the related post. getUser and getPost build
 * User and Post objects from those fields on first use and cache them. Setters of the user fields
 * drop the cached User so it is rebuilt. compareTo orders entries newest first by regDate, so
 * sorting a list of them puts the most recent at the front.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.utils.BundleUtils;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Notification implements Parcelable, Comparable
{
    public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>()
    {
        @Override
        public final Notification createFromParcel(final Parcel source)
        {
            return new Notification(source);
        }

        @Override
        public final Notification[] newArray(final int length)
        {
            return new Notification[length];
        }
    };

    String uuid;
    String type;

    String postUuid;
    String photoUrl;

    String username;
    String firstName;
    String lastName;
    String profilePicture;

    String commentUuid;
    String commentSummary;

    /**
     * Compared by compareTo. It stays 0 when the Bundle has no "regdate" entry.
     */
    long regDate;

    /**
     * Lazily built caches. They are not JSON properties but are included in the parcel, so a built
     * User or Post survives parcelling.
     */
    User user;
    Post post;

    public Notification()
    {
    }

    /**
     * Every value is read as a string, including regdate, which is then parsed below.
     */
    public Notification(final Bundle bundle)
    {
        uuid = bundle.getString("uuid");

        type = bundle.getString("type");

        postUuid = bundle.getString("post");
        photoUrl = bundle.getString("photo_url");

        username = bundle.getString("username");
        firstName = bundle.getString("first_name");
        lastName = bundle.getString("last_name");
        profilePicture = bundle.getString("profile_picture");

        commentUuid = bundle.getString("comment");
        commentSummary = bundle.getString("comment_summary");

        // Falls back to "0" when the key is absent. A non-numeric value makes Long.parseLong throw
        // NumberFormatException out of the constructor.
        regDate = Long.parseLong(BundleUtils.getStringOrDefault(bundle, "regdate", "0"));
    }

    /**
     * Field order must match writeToParcel exactly, ending with the two nullable parcelables.
     */
    public Notification(final Parcel source)
    {
        uuid = source.readString();

        type = source.readString();

        postUuid = source.readString();
        photoUrl = source.readString();

        username = source.readString();
        firstName = source.readString();
        lastName = source.readString();
        profilePicture = source.readString();

        commentUuid = source.readString();
        commentSummary = source.readString();

        regDate = source.readLong();

        // Each class's own class loader is passed so that readParcelable can find its CREATOR.
        user = source.readParcelable(User.class.getClassLoader());
        post = source.readParcelable(Post.class.getClassLoader());
    }

    /**
     * Builds the User from username, first and last name and profile picture on first call, then
     * returns the same instance until a user-field setter clears it.
     */
    @JsonIgnore
    public final User getUser()
    {
        if (user == null)
        {
            user = new User();

            user.username = username;
            user.firstName = firstName;
            user.lastName = lastName;
            user.profilePicture = profilePicture;
        }

        return user;
    }

    /**
     * Builds a Post carrying only postUuid on first call and caches it.
     */
    @JsonIgnore
    public final Post getPost()
    {
        if (post == null)
        {
            post = new Post();
            post.uuid = postUuid;
        }

        return post;
    }

    /**
     * Casts without a type check, so comparing against a non-Notification throws
     * ClassCastException.
     */
    @Override
    public final int compareTo(final Object another)
    {
        final Notification other = (Notification) another;

        // Arguments are reversed (other first) to sort in descending order. For example, with
        // this.regDate 200 and other.regDate 100, this compares 100 to 200, giving -1, so the
        // newer entry sorts first.
        return new CompareToBuilder().append(other.regDate, regDate).toComparison();
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("comment_summary")
    public final String getCommentSummary()
    {
        return commentSummary;
    }

    @JsonProperty("comment")
    public final String getCommentUuid()
    {
        return commentUuid;
    }

    @JsonProperty("first_name")
    public final String getFirstName()
    {
        return firstName;
    }

    @JsonProperty("last_name")
    public final String getLastName()
    {
        return lastName;
    }

    @JsonProperty("photo_url")
    public final String getPhotoUrl()
    {
        return photoUrl;
    }

    @JsonProperty("post")
    public final String getPostUuid()
    {
        return postUuid;
    }

    @JsonProperty("profile_picture")
    public final String getProfilePicture()
    {
        return profilePicture;
    }

    @JsonProperty("regdate")
    public final long getRegDate()
    {
        return regDate;
    }

    @JsonProperty("type")
    public final String getType()
    {
        return type;
    }

    @JsonProperty("username")
    public final String getUsername()
    {
        return username;
    }

    @JsonProperty("uuid")
    public final String getUuid()
    {
        return uuid;
    }

    @JsonProperty("comment_summary")
    public final void setCommentSummary(final String commentSummary)
    {
        this.commentSummary = commentSummary;
    }

    @JsonProperty("comment")
    public final void setCommentUuid(final String commentUuid)
    {
        this.commentUuid = commentUuid;
    }

    /**
     * Clearing user makes the next getUser call rebuild it with the new name.
     */
    @JsonProperty("first_name")
    public final void setFirstName(final String firstName)
    {
        this.firstName = firstName;
        this.user = null;
    }

    @JsonProperty("last_name")
    public final void setLastName(final String lastName)
    {
        this.lastName = lastName;
        this.user = null;
    }

    @JsonProperty("photo_url")
    public final void setPhotoUrl(final String photoUrl)
    {
        this.photoUrl = photoUrl;
    }

    @JsonProperty("post")
    public final void setPostUuid(final String postUuid)
    {
        this.postUuid = postUuid;
    }

    @JsonProperty("profile_picture")
    public final void setProfilePicture(final String profilePicture)
    {
        this.profilePicture = profilePicture;
        this.user = null;
    }

    @JsonProperty("regdate")
    public final void setRegDate(final long regDate)
    {
        this.regDate = regDate;
    }

    @JsonProperty("type")
    public final void setType(final String type)
    {
        this.type = type;
    }

    @JsonProperty("username")
    public final void setUsername(final String username)
    {
        this.username = username;
        this.user = null;
    }

    @JsonProperty("uuid")
    public final void setUuid(final String uuid)
    {
        this.uuid = uuid;
    }

    /**
     * The string fields go first, in the same order the parcel constructor reads them.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(uuid);

        dest.writeString(type);

        dest.writeString(postUuid);
        dest.writeString(photoUrl);

        dest.writeString(username);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePicture);

        dest.writeString(commentUuid);
        dest.writeString(commentSummary);

        dest.writeLong(regDate);

        // Flags are passed as 0. A null user or post is written too, and reads back as null.
        dest.writeParcelable(user, 0);
        dest.writeParcelable(post, 0);
    }
}
