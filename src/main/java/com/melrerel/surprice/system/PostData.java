/*
 * Holds one immutable row of a post body and carries it through a Parcel. The constructor and
 * writeToParcel must keep the same field order.
 */
package com.melrerel.surprice.system;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a post's body. Type 0 is text, 1 an image from imageUrl, 2 an image from fullUrl,
 * 3 a separator and 4 text with an audio icon. The margins are in pixels.
 */
public final class PostData implements Parcelable
{
    private final int type;
    private final String text;
    /**
     * Used for image rows; PostParser sets 0 for text and separator rows.
     */
    private final float ratio;
    private final String imageUrl;
    private final String fullUrl;
    private final int leftMargin;
    /**
     * PostParser passes a 16dp margin here for every row, and a left margin of 0 for images.
     */
    private final int bottomMargin;

    public PostData(int type, String text, float ratio, String imageUrl, String fullUrl, int leftMargin, int bottomMargin)
    {
        this.type = type;
        this.text = text;
        this.ratio = ratio;
        this.imageUrl = imageUrl;
        this.fullUrl = fullUrl;
        this.leftMargin = leftMargin;
        this.bottomMargin = bottomMargin;
    }

    PostData(Parcel src)
    {
        // The reads follow writeToParcel's order.
        this(src.readInt(), src.readString(), src.readFloat(), src.readString(), src.readString(), src.readInt(), src.readInt());
    }

    public int getType()
    {
        return type;
    }

    public String getText()
    {
        return text;
    }

    public float getRatio()
    {
        return ratio;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getFullUrl()
    {
        return fullUrl;
    }

    public int getLeftMargin()
    {
        return leftMargin;
    }

    public int getBottomMargin()
    {
        return bottomMargin;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is what PostData(Parcel) reads back.
        dest.writeInt(type);
        dest.writeString(text);
        dest.writeFloat(ratio);
        dest.writeString(imageUrl);
        dest.writeString(fullUrl);
        dest.writeInt(leftMargin);
        dest.writeInt(bottomMargin);
    }

    public static final Creator<PostData> CREATOR = new Creator<PostData>()
    {
        @Override
        public PostData createFromParcel(Parcel source)
        {
            return new PostData(source);
        }

        @Override
        public PostData[] newArray(int size)
        {
            return new PostData[size];
        }
    };
}
