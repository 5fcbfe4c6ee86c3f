/*
 * Price holds an amount, a second amount named world value, two points and three lookup objects,
 * and converts between JSON codes and those objects. In JSON, the Country, Currency and Decoration
 * objects travel only as code strings. The getters return each object's code, and the setters
 * resolve a code back to an object through the DataManager singleton, so DataManager must answer
 * those lookups whenever JSON is read. The two PointF values are flattened into four float
 * properties. The Parcel form instead writes the whole objects.
 */
package com.melrerel.surprice.spirit.data;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.utils.ParcelUtils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Price implements Parcelable
{
    /**
     * Every reference field starts as a fresh object, so getters such as getBarPosX do not hit
     * null on a newly built Price. setCountry, setCurrency and setDecoration still accept null.
     */
    Country country = new Country();
    Currency currency = new Currency();
    Decoration decoration = new Decoration();

    PointF pointerPos = new PointF();
    PointF barPos = new PointF();

    double value;
    double worldValue;
    
    public Price()
    {
        super();
    }

    /**
     * Ignored by Jackson so the object itself is not serialized; getCountryCode carries it
     * instead.
     */
    @JsonIgnore
    public Country getCountry()
    {
        return country;
    }

    @JsonIgnore
    public void setCountry(final Country country)
    {
        this.country = country;
    }
    
    @JsonIgnore
    public void setCurrency(final Currency currency)
    {
        this.currency = currency;
    }

    @JsonIgnore
    public void setDecoration(final Decoration decoration)
    {
        this.decoration = decoration;
    }

    @JsonIgnore
    public Currency getCurrency()
    {
        return currency;
    }

    @JsonIgnore
    public Decoration getDecoration()
    {
        return decoration;
    }

    @JsonProperty("bar_x")
    public float getBarPosX()
    {
        return barPos.x;
    }

    @JsonProperty("bar_y")
    public float getBarPosY()
    {
        return barPos.y;
    }

    /**
     * Returns null when country has been set to null, so serialization writes a null code rather
     * than throwing.
     */
    @JsonProperty("country")
    public String getCountryCode()
    {
        return (country == null) ? null : country.getCode();
    }

    @JsonProperty("currency")
    public String getCurrencyCode()
    {
        return (currency == null) ? null : currency.getCode();
    }

    @JsonProperty("decoration")
    public String getDecorationCode()
    {
        return (decoration == null) ? null : decoration.getCode();
    }

    @JsonProperty("pointer_x")
    public float getPointerPosX()
    {
        return pointerPos.x;
    }

    @JsonProperty("pointer_y")
    public float getPointerPosY()
    {
        return pointerPos.y;
    }

    @JsonProperty("value")
    public double getValue()
    {
        return value;
    }

    @JsonProperty("world_value")
    public double getWorldValue()
    {
        return worldValue;
    }

    /**
     * Mutates the existing barPos in place, so the x and y setters can run in either order during
     * parsing.
     */
    @JsonProperty("bar_x")
    public void setBarPosX(final float barPosX)
    {
        this.barPos.x = barPosX;
    }

    @JsonProperty("bar_y")
    public void setBarPosY(final float barPosY)
    {
        this.barPos.y = barPosY;
    }

    /**
     * Replaces country with whatever DataManager returns for this code, discarding the object
     * built by the field initializer.
     */
    @JsonProperty("country")
    public void setCountryCode(final String countryCode)
    {
        country = DataManager.getInstance().getCountry(countryCode);
    }

    @JsonProperty("currency")
    public void setCurrencyCode(final String currencyCode)
    {
        currency = DataManager.getInstance().getCurrency(currencyCode);
    }

    @JsonProperty("decoration")
    public void setDecorationCode(final String decorationCode)
    {
        decoration = DataManager.getInstance().getDecoration(decorationCode);
    }

    @JsonProperty("pointer_x")
    public void setPointerPosX(final float pointerPosX)
    {
        this.pointerPos.x = pointerPosX;
    }

    @JsonProperty("pointer_y")
    public void setPointerPosY(final float pointerPosY)
    {
        this.pointerPos.y = pointerPosY;
    }

    @JsonProperty("value")
    public void setValue(final double value)
    {
        this.value = value;
    }

    @JsonProperty("world_value")
    public void setWorldValue(final double worldValue)
    {
        this.worldValue = worldValue;
    }
    
    @Override
    public String toString()
    {
        final String priceString;

        // Any NullPointerException raised while formatting is caught, for example when currency is
        // null. In that case the value is formatted with DataManager's default currency instead.
        // So with currency null and value 12.5, the result is the default currency's formatting of
        // 12.5.
        try
        {
            priceString = currency.format(value);
        }
        catch (final NullPointerException e)
        {
            return DataManager.getInstance().getDefaultCurrency().format(value);
        }

        return priceString;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The order must match the Parcel constructor. Here the full Country, Currency and
        // Decoration objects are written rather than codes, so unparcelling never goes through
        // DataManager.
        dest.writeParcelable(country, 0);
        dest.writeParcelable(currency, 0);
        dest.writeParcelable(decoration, 0);
        // Each point is written through ParcelUtils and read back with ParcelUtils.readPointF at
        // the same position, which replaces the initial PointF objects.
        ParcelUtils.writePointF(dest, pointerPos);
        ParcelUtils.writePointF(dest, barPos);
        dest.writeDouble(value);
        dest.writeDouble(worldValue);
    }

    public Price(final Parcel src)
    {
        super();
        country = src.readParcelable(Country.class.getClassLoader());
        currency = src.readParcelable(Currency.class.getClassLoader());
        decoration = src.readParcelable(Decoration.class.getClassLoader());
        pointerPos = ParcelUtils.readPointF(src);
        barPos = ParcelUtils.readPointF(src);
        value = src.readDouble();
        worldValue = src.readDouble();
    }

    public static final Creator<Price> CREATOR = new Creator<Price>()
    {
        @Override
        public Price createFromParcel(final Parcel source)
        {
            return new Price(source);
        }

        @Override
        public Price[] newArray(final int size)
        {
            return new Price[size];
        }
    };
}
