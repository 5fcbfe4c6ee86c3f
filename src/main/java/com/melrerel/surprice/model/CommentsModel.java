/*
 * Holds one shared cache of comment lists keyed by caller-supplied long values, with each entry
 * tied to a post uuid. Posting or deleting a comment first sends the request. Only on success does
 * it edit every cached list for that post, update the single-post and post-list models, cancel all
 * pending requests and then call the caller's listener. Failures go straight to the caller's error
 * listener and change nothing locally.
 */
package com.melrerel.surprice.model;

import android.support.v4.util.LongSparseArray;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Comments;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.request.Requests;

import java.util.List;

public final class CommentsModel {

    private static final CommentsModel instance = new CommentsModel();

    /**
     * Several keys can map to Data for the same post, which is why the update loops below scan
     * every entry.
     */
    LongSparseArray<Data> dataByPostId = new LongSparseArray<>();

    public static CommentsModel getInstance() {
        return instance;
    }

    public static void requestComments(String url, String nextUrl, Listener<Comments> successListener, ErrorListener errorListener) {
        Requests.getComments(url, nextUrl, successListener, errorListener);
    }

    /**
     * Returns the existing entry when the key is present and ignores the given uuid and list.
     * Otherwise it stores a new entry holding the given list object itself, so later edits here
     * show up in the caller's list.
     */
    public Data getOrCreateData(long identityHashCode, String postUuid, List<Comment> comments) {

        Data data = dataByPostId.get(identityHashCode);
        if (data == null) {
            data = new Data(postUuid, comments);
            dataByPostId.put(identityHashCode, data);
        }
        return data;
    }

    public void removeData(long identityHashCode) {

        dataByPostId.remove(identityHashCode);
    }

    public void deleteComment(final String postUuid, final Comment comment, final Listener<Empty> successListener, ErrorListener errorListener) {

        Listener<Empty> successListener2 = new Listener<Empty>() {
            @Override
            public void onResponse(Empty response) {
                final int size = dataByPostId.size();
                for (int i = 0; i < size; i++) {
                    Data data = dataByPostId.valueAt(i);
                    if (data.postUuid.equals(postUuid)) {
                        // Removal relies on Comment equality; a list that does not hold the
                        // comment is left as it is.
                        data.comments.remove(comment);
                    }
                }
                PostModel.getInstance().removeComment(postUuid, comment);
                PostsModel.getInstance().removeComment(postUuid);
                RequestManager.getInstance().cancelAll();
                // A null success listener is allowed; the cache and models are still updated.
                if (successListener != null) {
                    successListener.onResponse(response);
                }
            }
        };
        Requests.deleteComment(comment.getUuid(), successListener2, errorListener);
    }

    public void clear() {

        dataByPostId.clear();
    }

    public void postComment(final String postUuid, String body, final Listener<Comment> successListener, ErrorListener errorListener) {
        Listener<Comment> successListener2 = new Listener<Comment>() {
            @Override
            public void onResponse(Comment response) {
                final Comment comment = response;
                final int size = dataByPostId.size();
                for (int i = 0; i < size; i++) {
                    Data data = dataByPostId.valueAt(i);
                    if (data.postUuid.equals(postUuid)) {
                        // The new comment is appended to the end of each matching list.
                        data.comments.add(comment);
                    }
                }
                PostModel.getInstance().addComment(postUuid, comment);
                PostsModel.getInstance().addComment(postUuid);
                RequestManager.getInstance().cancelAll();
                if (successListener != null) {
                    successListener.onResponse(comment);
                }
            }
        };
        Requests.createComment(postUuid, body, successListener2, errorListener);
    }

    /**
     * The fields are final, but the list stays mutable and is edited in place by postComment and
     * deleteComment.
     */
    public static class Data {
        public final String postUuid;

        public final List<Comment> comments;

        public Data(String postUuid, List<Comment> comments) {
            this.postUuid = postUuid;
            this.comments = comments;
        }
    }

}
