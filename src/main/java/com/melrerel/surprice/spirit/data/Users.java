/*
 * Users wraps the JSON data array of User objects and makes it Parcelable, holding the list as a
 * concrete ArrayList. writeToParcel writes the list with writeTypedList, and the Parcel
 * constructor refills a new list through User.CREATOR.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Users implements Parcelable
{
    ArrayList<User> users;

    public Users()
    {
        super();
    }

    @JsonProperty("data")
    public ArrayList<User> getUsers()
    {
        return users;
    }

    @JsonProperty("data")
    public void setUsers(final ArrayList<User> users)
    {
        this.users = users;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(users);
    }

    public Users(final Parcel src)
    {
        super();

        // The new list means users is non-null after unparcelling. A Users built with the no-arg
        // constructor keeps a null list until setUsers runs.
        users = new ArrayList<>();
        src.readTypedList(users, User.CREATOR);
    }

    public static final Creator<Users> CREATOR = new Creator<Users>()
    {
        @Override
        public Users createFromParcel(final Parcel source)
        {
            return new Users(source);
        }

        @Override
        public Users[] newArray(final int size)
        {
            return new Users[size];
        }
    };
}
