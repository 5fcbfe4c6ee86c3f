/*
 * Saves every model cache into one Bundle byte array, rebuilds the caches from it, and clears them
 * as a group. save writes five sections into a single Parcel in a fixed order: comments, follows,
 * single posts, post pages and profiles. Each section is an entry count followed, per entry, by a
 * long key and that entry's fields. restore reads the same sections in the same order and assigns
 * brand-new maps to the models' fields. The format has no section markers, so any change to a
 * section in save needs the matching change in its reader, or every later section is read from the
 * wrong offset.
 */
package com.melrerel.surprice.model;

import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.util.LongSparseArray;

import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;

import java.util.ArrayList;
import java.util.List;

public final class Models {
    private static final Models INSTANCE = new Models();

    public static Models getInstance() {
        return INSTANCE;
    }

    /**
     * A null bundle, or a bundle without the saved key, leaves all models untouched. Otherwise
     * each model's map is replaced rather than merged, so entries added before restore are lost.
     */
    public static void restore(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            return;
        }

        byte[] array = savedInstanceState.getByteArray("KEY_DATA_MAP");

        if(array != null) {
            Parcel data = Parcel.obtain();
            data.unmarshall(array, 0, array.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound here
            // before the first readInt.
            data.setDataPosition(0);

            // CommentsModel
            int size = data.readInt();
            // Sized from the saved count. append fits because save wrote keys in LongSparseArray's
            // ascending keyAt order, so each key lands at the end without a search.
            LongSparseArray<CommentsModel.Data> commentsDataMap = new LongSparseArray<>(size);

            for(int i = 0; i < size; i++) {
                long id = data.readLong();
                String postUuid = data.readString();

                List<Comment> comments = new ArrayList<>();
                data.readTypedList(comments, Comment.CREATOR);

                commentsDataMap.append(id, new CommentsModel.Data(postUuid, comments));
            }

            CommentsModel.getInstance().dataByPostId = commentsDataMap;

            // FollowsModel
            readFollows(data);

            // PostModel
            readPosts(data);

            // PostsModel
            readPostLists(data);

            // ProfileModel
            readProfiles(data);

            // Returns the Parcel to its pool. The byte array stays in the bundle, so the same
            // state can be restored again.
            data.recycle();
        }
    }

    /**
     * Reads the follows section in save's order: a count, then per entry an id, a username and a
     * Follows parcelable. For example, a saved count of 2 with ids 4 and 9 yields a two-entry map
     * whose last key is 9.
     */
    private static void readFollows(Parcel data) {
        int size = data.readInt();
        LongSparseArray<FollowsModel.Data> followsDataMap = new LongSparseArray<>(size);

        for(int i = 0; i < size; i++) {
            long id = data.readLong();
            String username = data.readString();
            Follows follows = data.readParcelable(Follows.class.getClassLoader());

            followsDataMap.append(id, new FollowsModel.Data(username, follows));
        }

        FollowsModel.getInstance().cache = followsDataMap;
    }

    /**
     * Calls clear on five models. For FollowsModel this empties only the per-id cache and keeps
     * the signed-in user's follows.
     */
    public static void clearAll() {
        CommentsModel.getInstance().clear();
        FollowsModel.getInstance().clear();
        PostModel.getInstance().clear();
        PostsModel.getInstance().clear();
        ProfileModel.getInstance().clear();
    }

    /**
     * Drops what clearAll keeps: the signed-in user's own follows and the users cached by name.
     */
    public static void resetAll() {
        FollowsModel.getInstance().follows = null;
        ProfileModel.getInstance().usersByName.clear();
    }

    /**
     * Writes all five sections even when maps are empty, so restore always finds five counts to
     * read.
     */
    public static void save(Bundle outState) {
        if(outState == null) {
            return;
        }

        Parcel data = Parcel.obtain();

        // CommentsModel
        LongSparseArray<CommentsModel.Data> commentsDataMap = CommentsModel.getInstance().dataByPostId;
        // A null map is written as count 0, which restore reads back as an empty map, not null.
        int commentsDataMapSize = (commentsDataMap == null) ? 0 : commentsDataMap.size();

        data.writeInt(commentsDataMapSize);

        for(int i = 0; i < commentsDataMapSize; i++) {
            long id = commentsDataMap.keyAt(i);
            CommentsModel.Data commentsData = commentsDataMap.valueAt(i);

            data.writeLong(id);
            data.writeString(commentsData.postUuid);
            data.writeTypedList(commentsData.comments);
        }

        // FollowsModel
        LongSparseArray<FollowsModel.Data> followsDataMap = FollowsModel.getInstance().cache;
        int followsDataMapSize = (followsDataMap == null) ? 0 : followsDataMap.size();

        data.writeInt(followsDataMapSize);

        for(int i = 0; i < followsDataMapSize; i++) {
            long id = followsDataMap.keyAt(i);
            FollowsModel.Data followsData = followsDataMap.valueAt(i);

            data.writeLong(id);
            data.writeString(followsData.username);
            // Parcelables are written with flags 0 and read back in readFollows with the Follows
            // class loader.
            data.writeParcelable(followsData.follows, 0);
        }

        // PostModel
        LongSparseArray<PostModel.Data> postDataMap = PostModel.getInstance().cache;
        int postDataMapSize = (postDataMap == null) ? 0 : postDataMap.size();

        data.writeInt(postDataMapSize);

        for(int i = 0; i < postDataMapSize; i++) {
            long id = postDataMap.keyAt(i);
            PostModel.Data postData = postDataMap.valueAt(i);

            data.writeLong(id);
            data.writeParcelable(postData.post, 0);
        }

        // PostsModel
        LongSparseArray<PostsModel.Data> postsDataMap = PostsModel.getInstance().dataByPage;
        // Each page key stores its post list as a typed list, which readPostLists reads back with
        // Post.CREATOR.
        int postsDateMapSize = (postsDataMap == null) ? 0 : postsDataMap.size();

        data.writeInt(postsDateMapSize);

        for(int i = 0; i < postsDateMapSize; i++) {
            long id = postsDataMap.keyAt(i);
            PostsModel.Data postsData = postsDataMap.valueAt(i);

            data.writeLong(id);
            data.writeTypedList(postsData.posts);
        }

        // ProfileModel
        LongSparseArray<ProfileModel.Data> profileDataMap = ProfileModel.getInstance().dataByUser;
        int profileDataMapSize = (profileDataMap == null) ? 0 : profileDataMap.size();

        data.writeInt(profileDataMapSize);

        for(int i = 0; i < profileDataMapSize; i++) {
            long id = profileDataMap.keyAt(i);
            ProfileModel.Data profileData = profileDataMap.valueAt(i);

            data.writeLong(id);
            data.writeParcelable(profileData.user, 0);
        }

        // The Parcel is flattened to bytes and recycled before anything goes into the bundle, so
        // the bundle only holds the byte array.
        byte[] array = data.marshall();
        data.recycle();

        outState.putByteArray("KEY_DATA_MAP", array);
    }

    /**
     * Reads the single-post section in save's order: an id, then a Post parcelable.
     */
    private static void readPosts(Parcel data) {
        int size = data.readInt();
        LongSparseArray<PostModel.Data> postDataMap = new LongSparseArray<>(size);

        for(int i = 0; i < size; i++) {
            long id = data.readLong();

            Post post = data.readParcelable(Post.class.getClassLoader());

            postDataMap.append(id, new PostModel.Data(post));
        }

        PostModel.getInstance().cache = postDataMap;
    }

    private static void readPostLists(Parcel data) {
        int size = data.readInt();
        LongSparseArray<PostsModel.Data> postsDataMap = new LongSparseArray<>(size);

        for(int i = 0; i < size; i++) {
            long id = data.readLong();

            List<Post> posts = new ArrayList<>();
            data.readTypedList(posts, Post.CREATOR);

            postsDataMap.append(id, new PostsModel.Data(posts));
        }

        PostsModel.getInstance().dataByPage = postsDataMap;
    }

    /**
     * Reads the final section, an id plus a User parcelable per entry. restore reads nothing after
     * it.
     */
    private static void readProfiles(Parcel data) {
        int size = data.readInt();
        LongSparseArray<ProfileModel.Data> profileDataMap = new LongSparseArray<>(size);

        for(int i = 0; i < size; i++) {
            long id = data.readLong();

            User user = data.readParcelable(User.class.getClassLoader());

            profileDataMap.append(id, new ProfileModel.Data(user));
        }

        ProfileModel.getInstance().dataByUser = profileDataMap;
    }
}
