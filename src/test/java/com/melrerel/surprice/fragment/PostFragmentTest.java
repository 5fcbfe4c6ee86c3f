/*
 * Tests the post screen reached from the home feed or the popular list, against the test server.
 * openFromHome taps the first home row and waits for the progress view to go, which happens both
 * on a loaded post and on a failed fetch. texts collects the visible text views with one id from
 * the screen's LinearListView, in row order. The tests cover the owner's post end to end (body,
 * comments, like, photo viewer, share and delete), a fetch that fails, and reporting another
 * member's post through a web page.
 */
package com.melrerel.surprice.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.commons.PhotoFragment;
import com.melrerel.commons.view.LinearListView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.fragment.tab.TabHomeFragment;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.Reply;
import com.melrerel.surprice.spirit.request.Requests;
import com.melrerel.surprice.system.AuthWebDialogFragment;
import com.melrerel.surprice.system.PostData;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The post screen, opened from a post list.
 */
public class PostFragmentTest extends ScreensTest {
    /**
     * Shared by tests that start on the home tab, tapping its first row.
     */
    private static PostFragment openFromHome(MainActivity activity) throws Exception {
        final ListView list = home(activity, 1).getListView();
        list.performItemClick(row(list, 0), 0, 0);
        final PostFragment screen = awaitTop(activity, PostFragment.class);
        // The progress view being gone is the only sign the load finished, so this also returns
        // when the fetch failed.
        TestServer.await(() -> screen.progressView.getVisibility() == View.GONE);
        return screen;
    }

    private static List<String> texts(LinearListView rows, int id) {
        final List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            final View view = rows.getChildAt(i).findViewById(id);
            // Rows without the id, or with it hidden, are skipped, so only shown texts are
            // counted.
            if (view != null && view.getVisibility() == View.VISIBLE) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Native graphics make drawing into a Bitmap produce real pixels, which the corner alpha check
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOwnPostShowsItsPartsAndIsLikedViewedSharedAndDeleted() throws Exception {
        // bob 1 to bob 4, so the screen shows only the recent three and a row counting all four.
        final Post post = annsPostWithBobsComments(4);

        final MainActivity activity = startMain();
        final PostFragment screen = openFromHome(activity);

        assertEquals(1, screen.priceTagsView.getPricesCount());
        assertEquals("Ann Lee", screen.nameView.getText().toString());
        assertEquals("@ann", screen.usernameView.getText().toString());
        // The body: its text, then its photo.
        final List<Integer> types = new ArrayList<>();
        for (PostData row : screen.postDataList) types.add(row.getType());
        // Type 0 is the text row and type 1 the photo row, in that order.
        assertEquals(Arrays.asList(0, 1), types);
        assertEquals(Arrays.asList("third"), texts(screen.getListView(), R.id.item_post_data_text));
        // The body photo shows whole, as the rectangle it is: its corner is drawn.
        final ImageView photo = (ImageView) screen.getListView().getChildAt(5).findViewById(R.id.item_post_data_image);
        TestServer.await(() -> photo.getDrawable() != null);
        final Bitmap drawn = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(drawn));
        // An alpha of 255 at pixel (0, 0) means the corner is drawn opaque, not left transparent
        // by rounding or letterboxing.
        assertEquals(255, Color.alpha(drawn.getPixel(0, 0)));
        // The three recent comments, oldest first, and a row for all four.
        assertEquals(Arrays.asList("bob 2", "bob 3", "bob 4"), texts(screen.getListView(), R.id.item_comment_content));
        // Four comments exist but only three show, so the link counts all four.
        assertEquals("View all 4 comments", ((TextView) screen.moreCommentsView).getText().toString());
        // The view made again, the screen kept, shows each row once.
        detach(activity, screen, true);
        detach(activity, screen, false);
        // Still exactly three after the view is made again, so recreation does not add rows twice.
        assertEquals(Arrays.asList("bob 2", "bob 3", "bob 4"), texts(screen.getListView(), R.id.item_comment_content));

        screen.likeCheckBox.performClick();
        // The label changes at once, before the server confirms, which the following wait checks.
        assertEquals("Like 1", screen.likeCheckBox.getText().toString());
        TestServer.await(() -> fetch(post.getUuid()).isLiked());
        screen.likeCheckBox.performClick();
        assertEquals("Like 0", screen.likeCheckBox.getText().toString());
        TestServer.await(() -> !fetch(post.getUuid()).isLiked());

        screen.imageView.performClick();
        // Runs the pending child transaction so the fragment can be found by tag right away.
        screen.getChildFragmentManager().executePendingTransactions();
        assertTrue(screen.getChildFragmentManager().findFragmentByTag("PHOTO_FRAGMENT") instanceof PhotoFragment);
        final View opened = screen.getChildFragmentManager().findFragmentByTag("PHOTO_FRAGMENT").getView();
        // The viewer loads its image in the background. The drawable is checked only once its
        // progress view is gone.
        TestServer.await(() -> opened.findViewById(com.melrerel.commons.R.id.progress).getVisibility() == View.GONE);
        assertTrue(((ImageView) opened.findViewById(com.melrerel.commons.R.id.image)).getDrawable() != null);

        screen.shareView.performClick();
        // Sharing is asynchronous, so the test waits for a started activity.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent carries the actual SEND intent as EXTRA_INTENT, so that inner intent
        // is the one read.
        final Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("#surprice", send.getStringExtra(Intent.EXTRA_TEXT));
        // The shared file, a file:// Uri into the external SHARE folder, is a JPEG.
        final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        final File shared = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "SHARE/" + stream.getLastPathSegment());
        // The stream Uri must be exactly the file Uri of that file in the external SHARE folder.
        assertEquals(Uri.fromFile(shared), stream);
        final byte[] jpeg = Files.readAllBytes(shared.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // Opens the overflow item, then picks delete, and the screen returns to the home tab.
        choose(screen, R.id.action_more, R.string.post_delete);
        awaitTop(activity, TabHomeFragment.class);
        final Reply<Post> gone = new Reply<>();
        Requests.getPost(post.getUuid(), gone, gone);
        // The server answers 404 for the deleted post.
        assertEquals(404, gone.awaitError().networkResponse.statusCode);
    }

    @Test
    public void aPostThatCannotBeFetchedSaysSo() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        Reply.post("third", "KRW", 3000);

        final MainActivity activity = startMain();
        final ListView list = home(activity, 1).getListView();
        // Stopped only after the home list loaded, so only the post fetch fails.
        server.server().stop();
        list.performItemClick(row(list, 0), 0, 0);
        final PostFragment screen = awaitTop(activity, PostFragment.class);
        TestServer.await(() -> screen.progressView.getVisibility() == View.GONE);
        // A failed fetch shows the common error toast.
        assertEquals(activity.getString(R.string.error_common), text(ShadowToast.getLatestToast().getView(), android.R.id.message).toString());
    }

    @Test
    public void anotherMembersPostIsReportedOnAPageOpenedAsTheMember() throws Exception {
        Reply.signUp("ann@example.com", "Ann");
        final Post post = Reply.post("third", "KRW", 3000);
        // Bob is signed up last, so the screen views ann's post as another member and offers
        // report.
        Reply.signUp("bob@example.com", "Bob");

        final MainActivity activity = startMain();
        final PostFragment screen = openFromPopular(activity);

        choose(screen, R.id.action_more, R.string.post_report);
        // The report page is a dialog on the activity, found under the tag WEB_DIALOG.
        final AuthWebDialogFragment report = (AuthWebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WEB_DIALOG");
        final WebView page = (WebView) report.getView().findViewById(com.melrerel.commons.R.id.web_view);
        assertEquals(server.server().baseUrl() + "/posts/" + post.getUuid() + "/report/", shadowOf(page).getLastLoadedUrl());
        // The page loads with a Bearer header carrying the signed-in member's access token.
        assertEquals("Bearer " + UserManager.getInstance().getAccessToken(), shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }
}
