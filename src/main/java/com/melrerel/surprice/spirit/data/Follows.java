/*
 * Pairs two user lists, followers and followings, and binds them to the JSON keys of the same
 * names. It also moves them through parcels as two typed lists in a fixed order. The no-argument
 * constructor leaves both lists null, so sortUsers, and the parcel writer if a list is unset,
 * depend on JSON or the setters having filled them first.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.collection.ArrayListSet;

import java.util.Collections;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Follows implements Parcelable
{
    public static final Parcelable.Creator<Follows> CREATOR = new Parcelable.Creator<Follows>()
    {
        @Override
        public final Follows createFromParcel(final Parcel source)
        {
            return new Follows(source);
        }

        @Override
        public final Follows[] newArray(final int length)
        {
            return new Follows[length];
        }
    };

    /**
     * ArrayListSet is used as the list for both readTypedList and Collections.sort.
     */
    ArrayListSet<User> followers;
    ArrayListSet<User> followings;

    public Follows()
    {
    }

    /**
     * Must read followers before followings, which is the same order writeToParcel writes them.
     */
    public Follows(final Parcel source)
    {
        followers = new ArrayListSet<>();
        source.readTypedList(followers, User.CREATOR);

        followings = new ArrayListSet<>();
        source.readTypedList(followings, User.CREATOR);
    }

    /**
     * Sorts both lists in place using the elements' natural order. It throws if either list is
     * still null.
     */
    public final void sortUsers()
    {
        Collections.sort(followers);
        Collections.sort(followings);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("followers")
    public final ArrayListSet<User> getFollowers()
    {
        return followers;
    }

    @JsonProperty("followings")
    public final ArrayListSet<User> getFollowings()
    {
        return followings;
    }

    @JsonProperty("followers")
    public final void setFollowers(final ArrayListSet<User> followers)
    {
        this.followers = followers;
    }

    @JsonProperty("followings")
    public final void setFollowings(final ArrayListSet<User> followings)
    {
        this.followings = followings;
    }

    /**
     * Write order here defines the parcel layout that the parcel constructor expects.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(followers);
        dest.writeTypedList(followings);
    }
}
