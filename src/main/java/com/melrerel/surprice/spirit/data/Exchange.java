/*
 * Pairs a currency code with a rate, mapped from the JSON keys "currency" and "rate" and carried
 * between components as a Parcelable. The parcel holds the code as a string followed by the rate
 * as a double. The Parcel constructor reads them in that same order; reading the double first
 * would misalign the data.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonProperty;

public final class Exchange implements Parcelable
{
    // Member fields

    String currencyCode;
    double rate;

    // Member methods

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("currency")
    public final String getCurrencyCode()
    {
        return currencyCode;
    }

    @JsonProperty("rate")
    public final double getRate()
    {
        return rate;
    }

    @JsonProperty("currency")
    public final void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    @JsonProperty("rate")
    public final void setRate(double rate)
    {
        this.rate = rate;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(currencyCode);
        // writeDouble stores the full double, so the rate comes back from the parcel unchanged.
        dest.writeDouble(rate);
    }

    // Static fields

    public static final Parcelable.Creator<Exchange> CREATOR = new Parcelable.Creator<Exchange>()
    {
        @Override
        public final Exchange createFromParcel(Parcel source)
        {
            return new Exchange(source);
        }

        @Override
        public final Exchange[] newArray(int size)
        {
            return new Exchange[size];
        }
    };

    // Constructors

    public Exchange()
    {

    }

    public Exchange(Parcel source)
    {
        currencyCode = source.readString();
        rate = source.readDouble();
    }
}
