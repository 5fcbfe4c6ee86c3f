/*
 * Holds a currency code, a DecimalFormat pattern and a symbol, filled by
 * DataManager.loadCurrencies through the package-private fields. format puts the symbol in front
 * of the number formatted with the pattern. Ordering, hashing and toString all use the code.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;

public final class Currency implements Parcelable, Comparable
{
    // Member fields

    String code;
    String numberFormat;
    String symbol;

    // Member methods

    public final String getCode()
    {
        return code;
    }

    public final String getSymbol()
    {
        return symbol;
    }

    public final String format(Object number)
    {
        // A new DecimalFormat is built from the pattern on each call; with pattern "#,##0.00" and
        // symbol "$", format(1234.5) gives "$1,234.50". A non-Number argument makes DecimalFormat
        // throw IllegalArgumentException.
        return symbol + new DecimalFormat(numberFormat).format(number);
    }

    @Override
    public final int compareTo(Object another)
    {
        Currency currency = (Currency)another;

        return code.compareTo(currency.code);
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public final int hashCode()
    {
        return code.hashCode();
    }

    @Override
    public final String toString()
    {
        return code.toString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(code);
        // Parcel order is code, pattern, symbol, matching the Parcel constructor.
        dest.writeString(numberFormat);
        dest.writeString(symbol);
    }

    // Static fields

    public static final Parcelable.Creator<Currency> CREATOR = new Parcelable.Creator<Currency>()
    {
        @Override
        public final Currency createFromParcel(Parcel source)
        {
            return new Currency(source);
        }

        @Override
        public final Currency[] newArray(int size)
        {
            return new Currency[size];
        }
    };

    // Constructors

    public Currency()
    {

    }

    public Currency(Parcel source)
    {
        code = source.readString();
        numberFormat = source.readString();
        symbol = source.readString();
    }
}
