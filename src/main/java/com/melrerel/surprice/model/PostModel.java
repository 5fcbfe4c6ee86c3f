/*
 * Holds posts by a long id and applies like, unlike, comment and delete changes to every cached
 * copy that shares a post uuid. Each change goes through forEachMatching, which scans the whole
 * cache and runs an action on each post whose uuid matches, so two ids holding the same uuid both
 * update. Likes change the cache and PostsModel at once, then send the request without listeners.
 * Delete waits for the server before touching any cache.
 */
package com.melrerel.surprice.model;

import android.support.v4.util.LongSparseArray;

import com.android.volley.Response;
import com.melrerel.commons.RunnableWithArgument;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.ArrayList;
import java.util.List;

public final class PostModel {
    private static final PostModel INSTANCE = new PostModel();

    /**
     * Keyed by long id, and several entries may hold posts with the same uuid. Models.save and
     * Models.restore read and replace this field.
     */
    LongSparseArray<Data> cache = new LongSparseArray<>();

    public static PostModel getInstance() {
        return INSTANCE;
    }

    /**
     * Goes straight to the network; it neither reads nor fills the cache.
     */
    public static void fetchPost(String postUuid, Response.Listener<Post> listener, Response.ErrorListener errorListener) {
        Requests.getPost(postUuid, listener, errorListener);
    }

    /**
     * The cached entry wins; the passed post is only used when the id is new.
     */
    public final Data getOrCreate(long id, Post post) {
        Data data = cache.get(id);
        return (data == null) ? put(id, post) : data;
    }

    public final void remove(long id) {
        cache.remove(id);
    }

    public final void like(final String postUuid) {
        // Pending requests are cancelled through RequestManager before the local update and the
        // new like request.
        RequestManager.getInstance().cancelAll();

        forEachMatching(postUuid, new RunnableWithArgument<Post>() {
            @Override
            public void run(Post post) {
                post.setLikeCount(post.getLikeCount() + 1);
                post.setLiked(true);
            }
        });

        // PostsModel receives the same uuid so it can apply the like to its own lists.
        PostsModel.getInstance().like(postUuid);

        Requests.like(postUuid);
    }

    public final void addComment(String postUuid, final Comment comment) {
        forEachMatching(postUuid, new RunnableWithArgument<Post>() {
            @Override
            public void run(Post post) {
                post.setCommentCount(post.getCommentCount() + 1);

                List<Comment> comments = post.getRecentComments();
                // A post with no recent comments gets a new list, which setRecentComments then
                // attaches; without that call the new list would be dropped. For example, a count
                // of 4 becomes 5 and the comment is appended.
                comments = (comments == null) ? new ArrayList<Comment>() : comments;
                comments.add(comment);
                post.setRecentComments(comments);
            }
        });
    }

    public final Data put(long id, Post post) {
        Data data = new Data(post);
        cache.put(id, data);

        return data;
    }

    public final void clear() {
        cache.clear();
    }

    public final void unlike(final String postUuid) {
        RequestManager.getInstance().cancelAll();

        forEachMatching(postUuid, new RunnableWithArgument<Post>() {
            @Override
            public void run(Post post) {
                post.setLikeCount(post.getLikeCount() - 1);
                post.setLiked(false);
            }
        });

        PostsModel.getInstance().unlike(postUuid);

        Requests.unlike(postUuid);
    }

    public final void removeComment(String postUuid, final Comment comment) {
        forEachMatching(postUuid, new RunnableWithArgument<Post>() {
            @Override
            public void run(Post post) {
                // The count is floored at zero, so a post at 0 stays at 0 rather than becoming -1.
                post.setCommentCount(Math.max(0, post.getCommentCount() - 1));

                List<Comment> comments = post.getRecentComments();
                comments = (comments == null) ? new ArrayList<Comment>() : comments;
                // Removal works on the post's own list and relies on Comment.equals. When the post
                // has no list, the new empty list is not stored, so the post is unchanged.
                comments.remove(comment);
            }
        });
    }

    public final void delete(final String postUuid, final Response.Listener<Empty> listener, Response.ErrorListener errorListener) {
        // No cache changes until the server reports success; on error only errorListener runs.
        Requests.deletePost(postUuid, new Response.Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
                forEachMatching(postUuid, new RunnableWithArgument<Post>() {
                    @Override
                    public void run(Post post) {
                        post.setDeleted(true);
                    }
                });

                // After cached copies are marked deleted, the post is removed from PostsModel's
                // lists and pending requests are cancelled before the caller is notified.
                PostsModel.getInstance().removePost(postUuid);

                RequestManager.getInstance().cancelAll();

                if(listener != null) {
                    listener.onResponse(response);
                }
            }
        }, errorListener);
    }

    /**
     * A linear pass over the whole cache, so its cost grows with the number of cached ids.
     */
    private void forEachMatching(String postUuid, RunnableWithArgument<Post> action) {
        for(int i = 0; i < cache.size(); i++) {
            Data data = cache.valueAt(i);

            if(data.post.getUuid().equals(postUuid)) {
                action.run(data.post);
            }
        }
    }

    public static class Data {
        public final Post post;

        public Data(Post post) {
            this.post = post;
        }
    }
}
