package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Wrapper for the JSON "data" array of notifications. In parcel form it is a single typed list.
 */
public final class Notifications implements Parcelable
{
    public static final Parcelable.Creator<Notifications> CREATOR = new Parcelable.Creator<Notifications>()
    {
        @Override
        public final Notifications createFromParcel(final Parcel source)
        {
            return new Notifications(source);
        }

        @Override
        public final Notifications[] newArray(final int length)
        {
            return new Notifications[length];
        }
    };

    ArrayList<Notification> notifications;

    /**
     * Used by Jackson. The list stays null until "data" is set.
     */
    public Notifications()
    {
    }

    /**
     * Always yields a non-null list, which is empty when the parcel holds none.
     */
    public Notifications(final Parcel source)
    {
        notifications = new ArrayList<>();
        source.readTypedList(notifications, Notification.CREATOR);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("data")
    public final ArrayList<Notification> getNotifications()
    {
        return notifications;
    }

    @JsonProperty("data")
    public final void setNotifications(final ArrayList<Notification> notifications)
    {
        this.notifications = notifications;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(notifications);
    }
}
