/*
 * Describes one image: its uuid, size, URL, color string, primary flag and price tags. It also has
 * an optional local File that is parcelled but not bound to JSON. The aspect ratio and a ratio
 * clamped to the range 0.75 to 1.0 are computed on first request and cached in Float fields. Those
 * cached Floats are not parcelled, so they are recomputed after a parcel round trip. The parcel
 * layout is fixed by the order in writeToParcel and the parcel constructor.
 */
package com.melrerel.surprice.spirit.data;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.utils.ParcelUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Photo implements Parcelable
{
    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>()
    {
        @Override
        public final Photo createFromParcel(final Parcel source)
        {
            return new Photo(source);
        }

        @Override
        public final Photo[] newArray(final int length)
        {
            return new Photo[length];
        }
    };

    String uuid;
    int height;
    int width;
    String url;
    String color;
    boolean isPrimary;

    /**
     * Null means not yet computed. The first getRatio or getClampedRatio call fills the field and
     * later calls reuse it.
     */
    Float ratio;
    Float clampedRatio;

    List<Price> prices;

    /**
     * Only set through setFile or a parcel; JSON never reads or writes it.
     */
    File file;

    public Photo()
    {
    }

    /**
     * Always creates a new prices list, even when the list that was parcelled was empty.
     */
    public Photo(final Parcel source)
    {
        uuid = source.readString();
        height = source.readInt();
        width = source.readInt();
        url = source.readString();
        color = source.readString();
        isPrimary = ParcelUtils.readBoolean(source);

        prices = new ArrayList<>();
        source.readTypedList(prices, Price.CREATOR);

        file = ParcelUtils.readFile(source);
    }

    /**
     * Delegates to Color.parseColor, which throws IllegalArgumentException for a color string it
     * cannot parse.
     */
    @JsonIgnore
    public final int getColorValue()
    {
        return Color.parseColor(color);
    }

    @JsonIgnore
    public final void setFile(final File file)
    {
        this.file = file;
    }

    /**
     * Returns width divided by height, or 0 when height is 0. For example, 1080 by 1350 gives 0.8.
     */
    @JsonIgnore
    public final float getRatio()
    {
        // Computed from width and height as they are at the first call, then kept.
        if (ratio == null)
            this.ratio = height == 0 ? 0.0F : ((float) width / (float) height);

        return ratio;
    }

    /**
     * Limits getRatio to between 0.75 and 1.0. For example, 1920 by 1080 (about 1.78) gives 1.0,
     * 600 by 1000 (0.6) gives 0.75, and 0.8 is kept as is.
     */
    @JsonIgnore
    public final float getClampedRatio()
    {
        if (clampedRatio == null)
            clampedRatio = Math.min(Math.max(getRatio(), 0.75F), 1.00F);

        return clampedRatio;
    }

    @JsonIgnore
    public final File getFile()
    {
        return file;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @JsonProperty("color")
    public final String getColor()
    {
        return color;
    }

    @JsonProperty("height")
    public final int getHeight()
    {
        return height;
    }

    @JsonProperty("is_primary")
    public final boolean getIsPrimary()
    {
        return isPrimary;
    }

    @JsonProperty("pricetags")
    public final List<Price> getPricesList()
    {
        return prices;
    }

    @JsonProperty("photo")
    public final String getUrl()
    {
        return url;
    }

    @JsonProperty("uuid")
    public final String getUuid()
    {
        return uuid;
    }

    @JsonProperty("width")
    public final int getWidth()
    {
        return width;
    }

    @JsonProperty("color")
    public final void setColor(final String color)
    {
        this.color = color;
    }

    @JsonProperty("height")
    public final void setHeight(final int height)
    {
        this.height = height;
    }

    @JsonProperty("is_primary")
    public final void setIsPrimary(final boolean isPrimary)
    {
        this.isPrimary = isPrimary;
    }

    @JsonProperty("pricetags")
    public final void setPricesList(final List<Price> prices)
    {
        this.prices = prices;
    }

    @JsonProperty("photo")
    public final void setUrl(final String url)
    {
        this.url = url;
    }

    @JsonProperty("uuid")
    public final void setUuid(final String uuid)
    {
        this.uuid = uuid;
    }

    @JsonProperty("width")
    public final void setWidth(final int width)
    {
        this.width = width;
    }

    /**
     * The boolean and the File go through ParcelUtils helpers, and their order here must match the
     * reads in the parcel constructor.
     */
    @Override
    public final void writeToParcel(final Parcel dest, final int flags)
    {
        dest.writeString(uuid);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(url);
        dest.writeString(color);
        ParcelUtils.writeBoolean(dest, isPrimary);

        dest.writeTypedList(prices);

        ParcelUtils.writeFile(dest, file);
    }
}
