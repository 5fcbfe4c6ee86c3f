/*
 * Caches users by username, and per-screen Data wrappers keyed by a long id, and passes user loads
 * through to Requests. loadUser fills the name cache as responses arrive. getData or createData
 * ties an id to a User, and follow and unfollow then adjust the follower count on each wrapped
 * User equal to the given one.
 */
package com.melrerel.surprice.model;

import android.support.v4.util.LongSparseArray;

import com.android.volley.Response;
import com.melrerel.commons.RunnableWithArgument;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.HashMap;

public final class ProfileModel
{
    private static final ProfileModel instance = new ProfileModel();

    HashMap<String, User> usersByName = new HashMap<>();
    LongSparseArray<Data> dataByUser = new LongSparseArray<>();

    public static ProfileModel getInstance()
    {
        return instance;
    }

    /**
     * Returns the instance cached under the user's username if one was loaded, otherwise the
     * argument itself; a miss does not add the argument to the cache.
     */
    public final User getCachedUser(User user)
    {
        String key = user.getUsername();
        User cached = usersByName.get(key);

        if(cached == null)
        {
            cached = user;
        }

        return cached;
    }

    public final void loadUser(String url, final Response.Listener<User> listener, Response.ErrorListener errorListener)
    {
        // Wraps the caller's listener so the response is cached before it is forwarded; the
        // listener may be null, and then only the caching happens.
        Response.Listener<User> l = new Response.Listener<User>()
        {
            @Override
            public void onResponse(User response)
            {
                usersByName.put(response.getUsername(), response);

                if(listener != null)
                {
                    listener.onResponse(response);
                }
            }
        };

        Requests.getUser(url, l, errorListener);
    }

    /**
     * Always makes a new Data, replacing any entry already stored under the same id.
     */
    public final Data createData(long uuid, User user)
    {
        Data data = new Data(user);

        dataByUser.put(uuid, data);
        return data;
    }

    public final Data getData(long uuid, User user)
    {
        Data data = dataByUser.get(uuid);

        if(data == null)
        {
            data = createData(uuid, user);
        }

        return data;
    }

    public final void removeData(long uuid)
    {
        dataByUser.remove(uuid);
    }

    public final void follow(User user)
    {
        applyToUser(user, new RunnableWithArgument<User>()
        {
            @Override
            public void run(User value)
            {
                value.setNumFollowers(value.getNumFollowers() + 1);
            }
        });
    }

    public final void unfollow(User user)
    {
        applyToUser(user, new RunnableWithArgument<User>()
        {
            @Override
            public void run(User value)
            {
                value.setNumFollowers(value.getNumFollowers() - 1);
            }
        });
    }

    /**
     * Empties only the id-keyed Data; usersByName keeps its entries.
     */
    public final void clear()
    {
        dataByUser.clear();
    }

    /**
     * Matches with User.equals and has no break, so every Data whose user is equal to the argument
     * is changed.
     */
    private void applyToUser(User user, RunnableWithArgument<User> runnable)
    {
        for(int i = 0; i < dataByUser.size(); i++)
        {
            Data data = dataByUser.valueAt(i);

            if(data.user.equals(user))
            {
                runnable.run(data.user);
            }
        }
    }

    public static class Data
    {
        public final User user;

        public Data(User user)
        {
            this.user = user;
        }
    }
}
