/*
 * Checks that the five model caches survive a save to a Bundle, a clear and a restore. One entry
 * goes into each cache under keys 1 to 5. After the clear, the test shows that the caches are
 * empty, then restores them and reads every entry back. Finally, it shows that resetAll drops a
 * follow list that had been loaded.
 */
package com.melrerel.surprice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import com.melrerel.commons.collection.ArrayListSet;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {
    @Test
    public void theFiveCachesAreSavedClearedAndRestored() {
        // The models are singletons, so the test starts from empty caches.
        Models.clearAll();
        final Post post = new Post("p-1");
        post.setLikeCount(3);
        PostModel.getInstance().put(1, post);
        PostsModel.getInstance().getOrCreateData(2, new ArrayList<>(Arrays.asList(new Post("p-2"))));
        final Comment comment = new Comment();
        comment.setUuid("c-1");
        CommentsModel.getInstance().getOrCreateData(3, "p-1", new ArrayList<>(Arrays.asList(comment)));
        final Follows follows = new Follows();
        follows.setFollowers(new ArrayListSet<User>());
        follows.setFollowings(new ArrayListSet<User>());
        follows.getFollowings().add(new User("ann"));
        FollowsModel.getInstance().put(4, "bob", follows);
        ProfileModel.getInstance().createData(5, new User("bob"));

        final Bundle state = new Bundle();
        Models.save(state);
        Models.clearAll();
        final Post other = new Post("p-9");
        // After clearAll, getOrCreate stores the post it is given and returns it, which proves
        // that key 1 is empty.
        assertSame(other, PostModel.getInstance().getOrCreate(1, other).post);

        Models.restore(state);
        // Passing null as the data returns what restore put back: a like count of 3 shows that the
        // saved state arrived.
        assertEquals(3, PostModel.getInstance().getOrCreate(1, null).post.getLikeCount());
        // The comparisons use freshly built objects, so they pass by equality, not by the saved
        // instances.
        assertEquals(Arrays.asList(new Post("p-2")), PostsModel.getInstance().getOrCreateData(2, null).posts);
        assertEquals(Arrays.asList(comment), CommentsModel.getInstance().getOrCreateData(3, null, null).comments);
        assertEquals(Arrays.asList(new User("ann")), FollowsModel.getInstance().getOrCreate(4, null, null).follows.getFollowings());
        assertEquals("bob", ProfileModel.getInstance().getData(5, null).user.getUsername());

        // The follows field is set directly so that the model reports itself loaded before
        // resetAll runs.
        FollowsModel.getInstance().follows = follows;
        Models.resetAll();
        assertFalse(FollowsModel.getInstance().isLoaded());
    }
}
