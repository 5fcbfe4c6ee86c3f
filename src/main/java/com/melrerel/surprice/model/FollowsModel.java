/*
 * Keeps the signed-in user's own follow lists and a cache of other users' follow lists keyed by a
 * long id, and keeps both in step when the user follows or unfollows someone. The user's own lists
 * come from Requests.getFollows through fetchFollows and stay in the follows field. follow and
 * unfollow change the server first. Only in their success callbacks do they update the counter on
 * the current user, the user's own followings, every cached entry for that username, and
 * ProfileModel. Models reads and writes the cache and follows fields directly.
 */
package com.melrerel.surprice.model;

import android.support.v4.util.LongSparseArray;

import com.android.volley.Response;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;

public final class FollowsModel {
    private static final FollowsModel INSTANCE = new FollowsModel();

    /**
     * The signed-in user's follows. It stays null until a fetch succeeds, and isLoaded,
     * loadFollows and isFollowing treat null as not loaded.
     */
    Follows follows;
    /**
     * Per-id follow data, filled by getOrCreate and put, and persisted and replaced wholesale by
     * Models.save and Models.restore.
     */
    LongSparseArray<Data> cache = new LongSparseArray<>();

    public static FollowsModel getInstance() {
        return INSTANCE;
    }

    /**
     * An existing entry wins. For example, getOrCreate(5, "b", f2) after put(5, "a", f1) returns
     * the "a"/f1 entry and ignores the new arguments.
     */
    public final Data getOrCreate(long id, String username, Follows follows) {
        Data data = cache.get(id);
        return (data == null) ? put(id, username, follows) : data;
    }

    public final void remove(long id) {
        cache.remove(id);
    }

    /**
     * Answers synchronously from the stored follows when they are present; otherwise it goes to
     * the network, and errorListener is only used on that path.
     */
    public final void loadFollows(Response.Listener<Follows> listener, Response.ErrorListener errorListener) {
        if(follows != null) {
            listener.onResponse(follows);
        } else {
            fetchFollows(listener, errorListener);
        }
    }

    public final void follow(User user, Response.Listener<Empty> listener, Response.ErrorListener errorListener) {
        Requests.follow(user.getUsername(), new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty empty) {
                User currentUser = UserManager.getInstance().getUser();
                currentUser.setNumFollowings(currentUser.getNumFollowings() + 1);

                if(follows != null && follows.getFollowings() != null) {
                    follows.getFollowings().add(user);
                }

                // Several ids may carry the same username, so every matching cached entry gets the
                // current user added to its followers.
                for(int i = 0; i < cache.size(); i++) {
                    Data data = cache.valueAt(i);

                    if(data.username.equals(user.getUsername())) {
                        data.follows.getFollowers().add(currentUser);
                    }
                }

                ProfileModel.getInstance().follow(user);

                if(listener != null) {
                    listener.onResponse(empty);
                }
            }
        }, errorListener);
    }

    /**
     * For the signed-in user's own name this always refetches and bypasses the stored follows. For
     * anyone else it first makes sure the user's own follows are loaded, so isFollowing has data
     * to check when the other user's lists arrive. It then requests those lists; the value passed
     * to the inner callback is not used.
     */
    public final void loadFollowsFor(String username, Response.Listener<Follows> listener, Response.ErrorListener errorListener) {
        if(UserManager.getInstance().isSameUsername(username)) {
            fetchFollows(listener, errorListener);
        } else {
            loadFollows(new Response.Listener<Follows>() {
                @Override
                public void onResponse(Follows follows) {
                    Requests.getFollowsOf(username, listener, errorListener);
                }
            }, errorListener);
        }
    }

    public final boolean isFollowing(User user) {
        // Membership goes through List.contains, so it depends on User.equals. Without loaded
        // followings the answer is false.
        return (follows != null) && (follows.getFollowings() != null) ? follows.getFollowings().contains(user) : false;
    }

    public final Data put(long id, String username, Follows follows) {
        Data data = new Data(username, follows);
        cache.put(id, data);

        return data;
    }

    public final void unfollow(User user, Response.Listener<Empty> listener, Response.ErrorListener errorListener) {
        // Mirrors follow: on success it decrements the counter, removes the user from the user's
        // own followings and from the followers of every cached entry with that username, then
        // notifies ProfileModel.
        Requests.unfollow(user.getUsername(), new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty empty) {
                User currentUser = UserManager.getInstance().getUser();
                currentUser.setNumFollowings(currentUser.getNumFollowings() - 1);

                if((follows != null) && (follows.getFollowings() != null)) {
                    follows.getFollowings().remove(user);
                }

                for(int i = 0; i < cache.size(); i++) {
                    Data data = cache.valueAt(i);

                    if(data.username.equals(user.getUsername())) {
                        data.follows.getFollowers().remove(currentUser);
                    }
                }

                ProfileModel.getInstance().unfollow(user);

                if(listener != null) {
                    listener.onResponse(empty);
                }
            }
        }, errorListener);
    }

    public final boolean isLoaded() {
        return follows != null;
    }

    public final void clear() {
        // Empties only the per-id cache. The follows field survives and is dropped by
        // Models.resetAll.
        cache.clear();
    }

    private void fetchFollows(final Response.Listener<Follows> listener, Response.ErrorListener errorListener) {
        Requests.getFollows(new Response.Listener<Follows>() {
            @Override
            public void onResponse(Follows follows) {
                // The stored value is the result of ParcelUtils.copy, while the listener receives
                // the response object itself, so the two are separate references.
                FollowsModel.this.follows = ParcelUtils.copy(follows, Follows.class.getClassLoader());

                if(listener != null) {
                    listener.onResponse(follows);
                }
            }
        }, errorListener);
    }

    public static class Data {
        public final String username;
        public final Follows follows;

        public Data(String username, Follows follows) {
            this.username = username;
            this.follows = follows;
        }
    }
}
