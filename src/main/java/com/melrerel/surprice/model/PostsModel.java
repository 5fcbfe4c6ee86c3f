/*
 * Keeps one in-memory cache of post lists keyed by page and passes post-loading calls straight to
 * Requests. Callers load posts through the static methods and register each list with
 * getOrCreateData. Later, like, unlike, addComment and removeComment edit the cached Post objects
 * in place across every page, and removePost edits the lists. Each list handed in therefore stays
 * shared with its owner, which sees those changes.
 */
package com.melrerel.surprice.model;

import android.support.v4.util.LongSparseArray;

import com.android.volley.Response;
import com.melrerel.commons.RunnableWithArgument;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.List;

public final class PostsModel
{
    private static final PostsModel instance = new PostsModel();

    LongSparseArray<Data> dataByPage = new LongSparseArray<>();

    public static PostsModel getInstance()
    {
        return instance;
    }

    public static void loadPosts(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        Requests.getPosts(url, listener, errorListener);
    }

    public static void loadPostsForUser(String url, User user, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        // The user must be non-null; only its username is passed on.
        Requests.getPostsByUser(url, user.getUsername(), listener, errorListener);
    }

    public static void loadFeedPosts(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        Requests.getPostsFeed(url, listener, errorListener);
    }

    public static void loadLatestPosts(String url, Response.Listener<Posts> listener, Response.ErrorListener errorListener)
    {
        Requests.getLatestPosts(url, listener, errorListener);
    }

    /**
     * On a hit the posts argument is ignored: if page 3 is already cached, a call with a fresh
     * list still returns the old Data and its old list. Only a miss wraps and stores the given
     * list.
     */
    public final Data getOrCreateData(long page, List<Post> posts)
    {
        Data data = dataByPage.get(page);

        if(data == null)
        {
            data = new Data(posts);
            dataByPage.put(page, data);
        }

        return data;
    }

    public final void removeData(long page)
    {
        dataByPage.remove(page);
    }

    /**
     * Removes from every page the first element equal to a Post built from the uuid, so matching
     * rests on Post.equals. Pages without a match are left unchanged.
     */
    public final void removePost(String uuid)
    {
        for(int i = 0; i < dataByPage.size(); i++)
        {
            Data data = dataByPage.valueAt(i);
            Post post = new Post(uuid);

            data.posts.remove(post);
        }
    }

    public final void like(String uuid)
    {
        applyToPost(uuid, new RunnableWithArgument<Post>()
        {
            @Override
            public void run(Post value)
            {
                value.setLikeCount(value.getLikeCount() + 1);
                value.setLiked(true);
            }
        });
    }

    public final void unlike(String uuid)
    {
        applyToPost(uuid, new RunnableWithArgument<Post>()
        {
            @Override
            public void run(Post value)
            {
                value.setLikeCount(value.getLikeCount() - 1);
                value.setLiked(false);
            }
        });
    }

    public final void addComment(String uuid)
    {
        applyToPost(uuid, new RunnableWithArgument<Post>()
        {
            @Override
            public void run(Post value)
            {
                value.setCommentCount(value.getCommentCount() + 1);
            }
        });
    }

    public final void removeComment(String uuid)
    {
        applyToPost(uuid, new RunnableWithArgument<Post>()
        {
            @Override
            public void run(Post value)
            {
                value.setCommentCount(value.getCommentCount() - 1);
            }
        });
    }

    public final void clear()
    {
        dataByPage.clear();
    }

    /**
     * Walks the pages in key order and runs the action on the first post in each page whose uuid
     * matches. The break leaves only the inner loop, so a post listed on two pages is updated once
     * on each.
     */
    private void applyToPost(String uuid, RunnableWithArgument<Post> runnable)
    {
        for(int i = 0; i < dataByPage.size(); i++)
        {
            Data data = dataByPage.valueAt(i);

            for(Post post : data.posts)
            {
                if(!post.getUuid().equals(uuid))
                {
                    continue;
                }

                runnable.run(post);
                break;
            }
        }
    }

    /**
     * Holds one page's list; the field is final, but the list is the caller's and is edited in
     * place.
     */
    public static class Data
    {
        public final List<Post> posts;

        public Data(List<Post> posts) {this.posts = posts;}
    }
}
