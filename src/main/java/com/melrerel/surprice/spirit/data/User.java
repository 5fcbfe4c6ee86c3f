/*
 * User models an account profile that Jackson maps from snake_case JSON keys and that Android
 * passes between components as a Parcelable. Identity is the username: equals and hashCode read
 * only that field, while compareTo orders users by full name. The full name is derived lazily from
 * the first and last name and cached in fullName. The Parcel form carries that cache along with
 * the other profile fields.
 */
package com.melrerel.surprice.spirit.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.melrerel.commons.utils.I18NUtils;
import com.melrerel.commons.utils.ParcelUtils;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public final class User implements Parcelable, Comparable
{
    String provider;
    String email;
    String username;
    String firstName;
    String lastName;
    String profilePicture;
    String description;
    int numPosts;
    int numFollowers;
    int numFollowings;
    boolean following;
    String accessToken;
    /**
     * This cache is filled by getFullName and has no annotated JSON accessor of its own.
     */
    String fullName;

    public User()
    {
        super();
    }

    public User(final String username)
    {
        super();
        this.username = username;
    }

    @JsonIgnore
    public String getFullName()
    {
        // Recomputes while the cache is null or empty, so a user with no name parts rejoins them
        // on every call. Once the cache is non-empty it is returned as is, even if setFirstName or
        // setLastName change the parts later.
        if (TextUtils.isEmpty(fullName))
            fullName = I18NUtils.joinWords(firstName, lastName);

        return fullName;
    }

    @JsonIgnore
    public String getMentionName()
    {
        // A null username yields the text "@null" through string concatenation.
        return "@" + username;
    }

    @Override
    public int compareTo(final Object another)
    {
        // Throws ClassCastException for any argument that is not a User. Ordering uses full names
        // while equals uses username, so two different users with the same full name compare as 0.
        // CompareToBuilder sorts a null full name before a non-null one.
        final User rhs = (User) another;
        return new CompareToBuilder().append(getFullName(), rhs.getFullName()).toComparison();
    }

    @Override
    public boolean equals(final Object o)
    {
        // instanceof also rejects null. Users with equal usernames are equal, including when both
        // usernames are null.
        if (!(o instanceof User))
            return false;

        if (o == this)
            return true;

        final User rhs = (User) o;
        return new EqualsBuilder().append(username, rhs.username).isEquals();
    }

    @JsonProperty("access_token")
    public String getAccessToken()
    {
        return accessToken;
    }

    @JsonProperty("description")
    public String getDescription()
    {
        return description;
    }

    @JsonProperty("email")
    public String getEmail()
    {
        return email;
    }

    @JsonProperty("first_name")
    public String getFirstName()
    {
        return firstName;
    }

    @JsonProperty("following")
    public boolean getFollowing()
    {
        return following;
    }

    @JsonProperty("last_name")
    public String getLastName()
    {
        return lastName;
    }

    @JsonProperty("num_followers")
    public int getNumFollowers()
    {
        return numFollowers;
    }

    @JsonProperty("num_followings")
    public int getNumFollowings()
    {
        return numFollowings;
    }

    @JsonProperty("num_posts")
    public int getNumPosts()
    {
        return numPosts;
    }

    @JsonProperty("profile_picture")
    public String getProfilePicture()
    {
        return profilePicture;
    }

    @JsonProperty("provider")
    public String getProvider()
    {
        return provider;
    }

    @JsonProperty("username")
    public String getUsername()
    {
        return username;
    }

    @Override
    public int hashCode()
    {
        // Hashes only username to stay consistent with equals.
        return new HashCodeBuilder().append(username).toHashCode();
    }

    @JsonProperty("access_token")
    public void setAccessToken(final String accessToken)
    {
        this.accessToken = accessToken;
    }

    @JsonProperty("description")
    public void setDescription(final String description)
    {
        this.description = description;
    }

    @JsonProperty("email")
    public void setEmail(final String email)
    {
        this.email = email;
    }

    @JsonProperty("first_name")
    public void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    @JsonProperty("following")
    public void setFollowing(final boolean following)
    {
        this.following = following;
    }

    @JsonProperty("last_name")
    public void setLastName(final String lastName)
    {
        this.lastName = lastName;
    }

    @JsonProperty("num_followers")
    public void setNumFollowers(final int numFollowers)
    {
        this.numFollowers = numFollowers;
    }

    @JsonProperty("num_followings")
    public void setNumFollowings(final int numFollowings)
    {
        this.numFollowings = numFollowings;
    }

    @JsonProperty("num_posts")
    public void setNumPosts(final int numPosts)
    {
        this.numPosts = numPosts;
    }

    @JsonProperty("profile_picture")
    public void setProfilePicture(final String profilePicture)
    {
        this.profilePicture = profilePicture;
    }

    @JsonProperty("provider")
    public void setProvider(final String provider)
    {
        this.provider = provider;
    }

    @JsonProperty("username")
    public void setUsername(final String username)
    {
        this.username = username;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // This field order is the wire format shared with the Parcel constructor. accessToken is
        // not written, so a User rebuilt from a Parcel has a null access token.
        dest.writeString(provider);
        dest.writeString(email);
        dest.writeString(username);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(profilePicture);
        dest.writeString(description);
        dest.writeInt(numPosts);
        dest.writeInt(numFollowers);
        dest.writeInt(numFollowings);
        ParcelUtils.writeBoolean(dest, following);
        // The cached full name travels too, so getFullName returns it after unparcelling without
        // rejoining the name parts.
        dest.writeString(fullName);
    }

    public User(final Parcel src)
    {
        super();
        provider = src.readString();
        email = src.readString();
        username = src.readString();
        firstName = src.readString();
        lastName = src.readString();
        profilePicture = src.readString();
        description = src.readString();
        numPosts = src.readInt();
        numFollowers = src.readInt();
        numFollowings = src.readInt();
        following = ParcelUtils.readBoolean(src);
        fullName = src.readString();
    }

    /**
     * readParcelable in Post finds this field through User's class loader, and Users passes it
     * directly to readTypedList.
     */
    public static final Creator<User> CREATOR = new Creator<User>()
    {
        @Override
        public User createFromParcel(final Parcel source)
        {
            return new User(source);
        }

        @Override
        public User[] newArray(final int size)
        {
            return new User[size];
        }
    };
}
