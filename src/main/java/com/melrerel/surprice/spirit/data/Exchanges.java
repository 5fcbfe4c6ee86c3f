/*
 * Holds the list of exchange entries found under the JSON key "data". It also carries that list
 * through Android parcels as a typed list. The parcel constructor always creates a fresh list. The
 * no-argument constructor leaves it null until setExchangesList is called, and ExchangeManager
 * reads the list directly after JSON parsing.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Exchanges implements Parcelable
{
    public static final Parcelable.Creator<Exchanges> CREATOR = new Parcelable.Creator<Exchanges>()
    {
        @Override
        public final Exchanges createFromParcel(final Parcel source)
        {
            return new Exchanges(source);
        }

        @Override
        public final Exchanges[] newArray(final int length)
        {
            return new Exchanges[length];
        }
    };

    /**
     * Null after the no-argument constructor until JSON or a setter fills it.
     */
    List<Exchange> exchanges;

    public Exchanges()
    {
    }

    /**
     * Reads the same typed-list layout that writeToParcel writes.
     */
    public Exchanges(final Parcel source)
    {
        exchanges = new ArrayList<>();
        source.readTypedList(exchanges, Exchange.CREATOR);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("data")
    public final List<Exchange> getExchangesList()
    {
        return exchanges;
    }

    @JsonProperty("data")
    public final void setExchangesList(final List<Exchange> exchanges)
    {
        this.exchanges = exchanges;
    }

    /**
     * This is the only thing written, so the parcel layout is just the typed list.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeTypedList(exchanges);
    }
}
