/*
 * Drives the UploadQueue singleton through enqueue, start, the adapter's row buttons and a
 * restart. Because the singleton lives across tests, signIn resets the app and wipes the queue's
 * memory before each one, using reflection on its private fields. Each test builds UploadData with
 * the post helper and waits until size reaches 0 or a status changes. It then reads the finished
 * posts with takeCompletedPosts.
 */
package com.melrerel.surprice.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.surprice.Application;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.request.Reply;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
    @Rule
    public final TestServer server = new TestServer();

    private final Application app = (Application) RuntimeEnvironment.getApplication();
    private final UploadQueue queue = UploadQueue.getInstance();

    @Before
    public void signIn() throws Exception {
        Reply.startApp();
        forgetQueue();
        Reply.signUp("ann@example.com", "Ann");
    }

    /** Drops the queue's state in memory, as the end of the process does; its file stays. */
    private void forgetQueue() throws Exception {
        // These names must match UploadQueue's private fields; renaming one there makes every test
        // here fail with NoSuchFieldException.
        for (String name : new String[]{"queue", "completedPosts"}) {
            ((List<?>) field(name).get(queue)).clear();
        }
        field("currentData").set(queue, null);
        field("running").set(queue, false);
        queue.setListener(null);
    }

    private static Field field(String name) throws Exception {
        Field field = UploadQueue.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A composed post, as MainActivity queues it: its photo files with their prices, and the description. */
    static UploadData post(String text, File... files) {
        UploadData data = new UploadData();
        ArrayList<Photo> photos = new ArrayList<>();
        StringBuilder description = new StringBuilder(text + "\r\n");
        for (File file : files) {
            Photo photo = new Photo();
            photo.setFile(file);
            photo.setPricesList(new ArrayList<Price>());
            photos.add(photo);
            description.append("!!(file://").append(file.getAbsolutePath()).append(",1.000)\r\n");
        }
        data.setPhotos(photos);
        data.setDescription(description.toString());
        return data;
    }

    private View row(int position) {
        // A new adapter on each call reads the queue as it is now, so a row never shows an older
        // state.
        return new UploadDataAdapter(app).getView(position, null, new ListView(app));
    }

    @Test
    public void queuedPostsUploadOneAtATimeInOrder() throws Exception {
        for (String text : new String[]{"one", "two", "three"}) {
            queue.enqueue(post(text, Reply.image(text + ".png")));
        }
        queue.start();
        // A second start while the queue runs must not begin a parallel upload, so three posts
        // still come out, one each.
        queue.start();
        TestServer.await(() -> queue.size() == 0);

        List<Post> posts = queue.takeCompletedPosts();
        assertEquals(3, posts.size());
        for (int i = 0; i < 3; ++i) {
            assertEquals(new String[]{"one", "two", "three"}[i], posts.get(i).getSummary());
        }
        // Registration dates that strictly rise show the posts were created one after another, in
        // queue order.
        assertTrue(posts.get(0).getRegDate() < posts.get(1).getRegDate() && posts.get(1).getRegDate() < posts.get(2).getRegDate());
    }

    @Test
    public void aFailedUploadStaysAndResumesFromItsRowWithoutResendingPhotos() throws Exception {
        File bad = new File(app.getCacheDir(), "bad.png");
        // Plain text under a .png name makes the second photo fail after the first photo has
        // uploaded.
        FileUtils.writeStringToFile(bad, "not an image", "UTF-8");
        UploadData data = post("Retry", Reply.image("good.png"), bad);
        queue.enqueue(data);
        queue.start();
        TestServer.await(() -> queue.getUploadData(0).status == UploadData.STATUS.STOPPED);

        UploadData failed = queue.getUploadData(0);
        String kept = failed.getPhotos().get(0).getUuid();
        assertNotNull(kept);
        // The stopped item keeps the uuid of the photo that got through, and the failed photo has
        // none.
        assertNull(failed.getPhotos().get(1).getUuid());
        View row = row(0);
        assertEquals(app.getString(R.string.submit_fail), ((TextView) row.findViewById(R.id.upload_class_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upload_item_resume_button).getVisibility());

        // This overwrites bad.png with a real image so the resumed upload can succeed.
        Reply.image("bad.png");
        row.findViewById(R.id.upload_item_resume_button).performClick();
        TestServer.await(() -> queue.size() == 0);
        // The same uuid in the finished post shows the first photo was not sent again.
        assertEquals(kept, queue.takeCompletedPosts().get(0).getPhotosList().get(0).getUuid());
    }

    @Test
    public void removingARowDropsOnlyThatUploadEvenWhileItRuns() throws Exception {
        queue.enqueue(post("first", Reply.image("first.png")));
        queue.enqueue(post("second", Reply.image("second.png")));
        queue.enqueue(post("third", Reply.image("third.png")));
        // Closing a row before start drops that item at once.
        row(2).findViewById(R.id.upload_item_close_button).performClick();
        assertEquals(2, queue.size());

        queue.start();
        // Closing row 0 after start removes the upload that is running.
        row(0).findViewById(R.id.upload_item_close_button).performClick();
        TestServer.await(() -> true);
        assertEquals(1, queue.size());
        // The remaining item is left STOPPED rather than started, and the removed post never
        // completes.
        assertEquals(UploadData.STATUS.STOPPED, queue.getUploadData(0).status);
        assertTrue(queue.takeCompletedPosts().isEmpty());

        // The row's start button runs the queue again for the second post.
        row(0).findViewById(R.id.upload_item_start_button).performClick();
        TestServer.await(() -> queue.size() == 0);
        List<Post> posts = queue.takeCompletedPosts();
        assertEquals(1, posts.size());
        assertEquals("second", posts.get(0).getSummary());
    }

    @Test
    public void theQueueIsRestoredAfterARestart() throws Exception {
        queue.enqueue(post("one", Reply.image("one.png")));
        queue.enqueue(post("two", Reply.image("two.png")));
        // signUp kept the session only in memory, so it is saved here to survive the restart as
        // the queue's file does.
        UserManager.getInstance().save(app);
        forgetQueue();
        assertEquals(0, queue.size());

        // Application.onCreate rebuilds the queue from the file that outlived forgetQueue.
        app.onCreate();
        assertEquals(2, queue.size());
        // After the restore, the head item comes back STOPPED and the next one PENDING.
        assertEquals(UploadData.STATUS.STOPPED, queue.getUploadData(0).status);
        assertEquals(UploadData.STATUS.PENDING, queue.getUploadData(1).status);
        queue.start();
        TestServer.await(() -> queue.size() == 0);
        List<Post> posts = queue.takeCompletedPosts();
        assertEquals("one", posts.get(0).getSummary());
        assertEquals("two", posts.get(1).getSummary());
    }
}
