/*
 * Wraps the list of photos found under the JSON key "data" and moves it through parcels as a typed
 * list of Photo. The parcel constructor always yields a list. The no-argument constructor leaves
 * it null until setPhotos is called.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Photos implements Parcelable
{
    public static final Parcelable.Creator<Photos> CREATOR = new Parcelable.Creator<Photos>()
    {
        @Override
        public final Photos createFromParcel(final Parcel source)
        {
            return new Photos(source);
        }

        @Override
        public final Photos[] newArray(final int length)
        {
            return new Photos[length];
        }
    };

    /**
     * Null after the no-argument constructor; filled by JSON or setPhotos.
     */
    List<Photo> photos;

    public Photos()
    {
    }

    /**
     * Each element is rebuilt through Photo's parcel constructor, so the cached ratio fields start
     * null again.
     */
    public Photos(final Parcel source)
    {
        photos = new ArrayList<>();
        source.readTypedList(photos, Photo.CREATOR);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("data")
    public final List<Photo> getPhotos()
    {
        return photos;
    }

    @JsonProperty("data")
    public final void setPhotos(final List<Photo> photos)
    {
        this.photos = photos;
    }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(photos);
    }
}
