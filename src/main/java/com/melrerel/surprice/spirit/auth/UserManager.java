package com.melrerel.surprice.spirit.auth;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.melrerel.commons.utils.StringUtils;
import com.melrerel.surprice.spirit.data.User;

import java.io.File;

import org.apache.commons.io.FileUtils;

/**
 * Singleton holding the signed-in access token and User, persisted to the "user" file in the app's
 * files directory.
 */
public final class UserManager
{
    private static final UserManager instance = new UserManager();

    // Member fields

    private User user;
    private String accessToken;

    // Member methods

    public final void clear(Context context)
    {
        // Both fields are cleared before save, so the stored file follows the cleared state.
        accessToken = null;
        user = null;

        save(context);
    }

    public final User getUser()
    {
        return user;
    }

    public final String getAccessToken()
    {
        return accessToken;
    }

    public final boolean isLoggedOut()
    {
        // Counts as logged in only when both a non-empty access token and a User are present.
        return TextUtils.isEmpty(accessToken) || user == null;
    }

    public final boolean isSameUser(User user)
    {
        boolean same = false;

        // A null current user throws here and is reported as false instead of propagating.
        try
        {
            same = this.user.equals(user);
        }
        catch (Exception e)
        {

        }

        return same;
    }

    public final boolean isSameUsername(String username)
    {
        boolean same = false;

        // A missing user or username anywhere along the chain gives false.
        try
        {
            same = user.getUsername().equals(username);
        }
        catch (Exception e)
        {

        }

        return same;
    }

    /**
     * Reads the file only when no access token is in memory, so it never overwrites a login made in
     * this process. Any failure is swallowed and leaves the fields as they were or only partly
     * set.
     */
    public final void load(Context context)
    {
        try
        {
            if (TextUtils.isEmpty(accessToken))
            {
                File file = getUserFile(context);

                if (file.isFile())
                {
                    Parcel parcel = Parcel.obtain();
                    try
                    {
                        byte[] bytes = FileUtils.readFileToByteArray(file);
                        parcel.unmarshall(bytes, 0, bytes.length);
                        // Rewinds to the start, since unmarshall leaves the position at the end of
                        // the data.
                        parcel.setDataPosition(0);

                        int entries = parcel.readInt();
                        // Layout is a count of 1, then the encoded access token, then the User, in the
                        // order save writes them; any other count hands the file to FileUtils.deleteQuietly.
                        if (entries == 1)
                        {
                            accessToken = StringUtils.decodeString(parcel.readString());
                            user = parcel.readParcelable(User.class.getClassLoader());
                        }
                        else
                        {
                            FileUtils.deleteQuietly(file);
                        }
                    }
                    finally
                    {
                        parcel.recycle();
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Errors are ignored, so callers get no signal when nothing was stored.
     */
    public final void save(Context context)
    {
        try
        {
            File file = getUserFile(context);

            if (TextUtils.isEmpty(accessToken))
                FileUtils.deleteQuietly(file);
            else
            {
                Parcel parcel = Parcel.obtain();
                try
                {
                    String string = StringUtils.encodeString(accessToken);
                    // load checks this value, so any change to the layout must change the count in
                    // both places.
                    parcel.writeInt(1); // entries
                    parcel.writeString(string);
                    parcel.writeParcelable(user, 0);
                    FileUtils.writeByteArrayToFile(file, parcel.marshall());
                }
                finally
                {
                    parcel.recycle();
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Changes memory only; call save to persist.
     */
    public final UserManager setUser(User user)
    {
        this.user = user;
        return this;
    }

    public final UserManager setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
        return this;
    }

    // Static methods

    private static File getUserFile(Context context)
    {
        return new File(context.getFilesDir(), "user");
    }

    public static UserManager getInstance()
    {
        return instance;
    }
}
