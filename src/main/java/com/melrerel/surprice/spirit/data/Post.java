/*
 * Post models one post that is read from and written to JSON and passed between Android components
 * as a Parcelable. Jackson maps each field through the getter and setter pair that share the same
 * snake_case key. writeToParcel and the Parcel constructor copy the same fields by hand in one
 * fixed order, nested User, Photo, Location and Comment values included. Identity rests on uuid
 * alone, since equals and hashCode both read only that field. getPrimaryPhoto derives a single
 * photo from the photo list.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.commons.utils.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public final class Post implements Parcelable
{
    String uuid;
    User owner;
    long regDate;
    List<Photo> photos;
    String summary;
    String description;
    int likeCount;
    boolean liked;
    int collectCount;
    boolean collected;
    int commentCount;
    boolean commented;
    Location location;
    List<Comment> recentComments;
    boolean deleted;

    public Post()
    {
        super();
    }

    /**
     * Builds a post carrying only its uuid, which is enough for equals and hashCode to match it
     * against a fully loaded post with the same uuid.
     */
    public Post(final String uuid)
    {
        super();
        this.uuid = uuid;
    }

    /**
     * Marked ignored so Jackson does not write this derived value as a JSON property.
     */
    @JsonIgnore
    public Photo getPrimaryPhoto()
    {
        if (photos == null || photos.isEmpty())
            return null;

        // A lone photo is returned even when it is not flagged primary. With several photos the
        // first flagged one wins, and null comes back if none is flagged. Example: [A(false)]
        // gives A, [A(false), B(true), C(true)] gives B, and [A(false), B(false)] gives null.
        if (photos.size() == 1)
            return photos.get(0);

        for (final Photo photo : photos)
        {
            if (photo.getIsPrimary())
                return photo;
        }

        return null;
    }

    @Override
    public boolean equals(final Object o)
    {
        // The instanceof test also rejects null. Two posts are equal when their uuids are equal,
        // including when both uuids are null.
        if (!(o instanceof Post))
            return false;

        if (o == this)
            return true;

        final Post rhs = (Post) o;
        return new EqualsBuilder().append(uuid, rhs.uuid).isEquals();
    }

    @JsonProperty("collect_count")
    public int getCollectCount()
    {
        return collectCount;
    }

    @JsonProperty("comment_count")
    public int getCommentCount()
    {
        return commentCount;
    }

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty("like_count")
    public int getLikeCount()
    {
        return likeCount;
    }

    @JsonProperty("location")
    public Location getLocation()
    {
        return location;
    }

    @JsonProperty("owner")
    public User getOwner()
    {
        return owner;
    }

    @JsonProperty("photos")
    public List<Photo> getPhotosList()
    {
        return photos;
    }

    @JsonProperty("recent_comments")
    public List<Comment> getRecentComments()
    {
        return recentComments;
    }

    @JsonProperty("regdate")
    public long getRegDate()
    {
        return regDate;
    }

    @JsonProperty("summary")
    public String getSummary()
    {
        return summary;
    }

    @JsonProperty("uuid")
    public String getUuid()
    {
        return uuid;
    }

    @Override
    public int hashCode()
    {
        // Hashes only uuid to stay consistent with equals. Changing uuid on a post already used as
        // a HashMap key or HashSet element leaves it in the wrong bucket.
        return new HashCodeBuilder().append(uuid).toHashCode();
    }

    @JsonProperty("collected")
    public boolean isCollected()
    {
        return collected;
    }

    @JsonProperty("commented")
    public boolean isCommented()
    {
        return commented;
    }

    @JsonProperty("deleted")
    public boolean isDeleted()
    {
        return deleted;
    }

    @JsonProperty("liked")
    public boolean isLiked()
    {
        return liked;
    }

    @JsonProperty("collect_count")
    public void setCollectCount(final int collectCount)
    {
        this.collectCount = collectCount;
    }

    @JsonProperty("collected")
    public void setCollected(final boolean collected)
    {
        this.collected = collected;
    }

    @JsonProperty("comment_count")
    public void setCommentCount(final int commentCount)
    {
        this.commentCount = commentCount;
    }

    @JsonProperty("commented")
    public void setCommented(final boolean commented)
    {
        this.commented = commented;
    }

    @JsonProperty("deleted")
    public void setDeleted(final boolean deleted)
    {
        this.deleted = deleted;
    }

    @JsonProperty("description")
    public void setDescription(final String description)
    {
        this.description = description;
    }

    @JsonProperty("like_count")
    public void setLikeCount(final int likeCount)
    {
        this.likeCount = likeCount;
    }

    @JsonProperty("liked")
    public void setLiked(final boolean liked)
    {
        this.liked = liked;
    }

    @JsonProperty("location")
    public void setLocation(final Location location)
    {
        this.location = location;
    }

    @JsonProperty("owner")
    public void setOwner(final User owner)
    {
        this.owner = owner;
    }

    @JsonProperty("photos")
    public void setPhotosList(final List<Photo> photos)
    {
        this.photos = photos;
    }

    @JsonProperty("recent_comments")
    public void setRecentComments(final List<Comment> recentComments)
    {
        this.recentComments = recentComments;
    }

    @JsonProperty("regdate")
    public void setRegDate(final long regDate)
    {
        this.regDate = regDate;
    }

    @JsonProperty("summary")
    public void setSummary(final String summary)
    {
        this.summary = summary;
    }

    @JsonProperty("uuid")
    public void setUuid(final String uuid)
    {
        this.uuid = uuid;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The order of these writes is the wire format. The Parcel constructor must read the same
        // fields in exactly this order, so adding or moving a field means changing both places
        // together.
        dest.writeString(uuid);
        // Writes the class name and then the User itself, so the reading side can rebuild it with
        // User's class loader. A null owner is written as a null marker and reads back as null.
        dest.writeParcelable(owner, 0);
        dest.writeLong(regDate);
        // Requires Photo to be Parcelable. The list is read back with Photo.CREATOR.
        dest.writeTypedList(photos);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeInt(likeCount);
        // Booleans go through the ParcelUtils helper and must be read back with
        // ParcelUtils.readBoolean at the same position.
        ParcelUtils.writeBoolean(dest, liked);
        dest.writeInt(collectCount);
        ParcelUtils.writeBoolean(dest, collected);
        dest.writeInt(commentCount);
        ParcelUtils.writeBoolean(dest, commented);
        dest.writeParcelable(location, 0);
        dest.writeTypedList(recentComments);
        ParcelUtils.writeBoolean(dest, deleted);
    }

    public Post(final Parcel src)
    {
        super();
        uuid = src.readString();
        owner = src.readParcelable(User.class.getClassLoader());
        regDate = src.readLong();

        // readTypedList fills a list created here, so photos is a list object after unparcelling
        // even if it was null when written.
        photos = new ArrayList<>();
        src.readTypedList(photos, Photo.CREATOR);

        summary = src.readString();
        description = src.readString();
        likeCount = src.readInt();
        liked = ParcelUtils.readBoolean(src);
        collectCount = src.readInt();
        collected = ParcelUtils.readBoolean(src);
        commentCount = src.readInt();
        commented = ParcelUtils.readBoolean(src);
        location = src.readParcelable(Location.class.getClassLoader());

        // Same handling as photos: recentComments is a list object, never null, after
        // unparcelling.
        recentComments = new ArrayList<>();
        src.readTypedList(recentComments, Comment.CREATOR);

        deleted = ParcelUtils.readBoolean(src);
    }

    /**
     * The Android framework looks up this public static field to rebuild posts. createFromParcel
     * delegates to the Parcel constructor, and newArray returns an array of nulls.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>()
    {
        @Override
        public Post createFromParcel(final Parcel source)
        {
            return new Post(source);
        }

        @Override
        public Post[] newArray(final int size)
        {
            return new Post[size];
        }
    };
}
