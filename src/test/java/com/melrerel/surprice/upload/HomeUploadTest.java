/*
 * A member with one older post opens the home screen, picks a photo through the compose source
 * screen, and exports two photos from the compose screen. The result is then handed back to
 * MainActivity. The upload shows as a row ahead of the feed. Once UploadQueue is empty, its post
 * takes the top of the feed, with server uuids in its description.
 */
package com.melrerel.surprice.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerel.surprice.R;
import com.melrerel.surprice.TestServer;
import com.melrerel.surprice.activity.MainActivity;
import com.melrerel.surprice.creation.ComposeTesting;
import com.melrerel.surprice.creation.activity.ComposeActivity;
import com.melrerel.surprice.creation.activity.ComposeSourceActivity;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.request.Reply;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeUploadTest {
    @Rule
    public final TestServer server = new TestServer();

    /** The upload rows and the feed's posts, without the list's footer. */
    private static ListAdapter rows(ListView list) {
        // The list has a footer, so its adapter comes wrapped, and the inner adapter holds the
        // upload rows followed by the posts.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void aComposedPostUploadsUnderItsRowThenTopsTheHomeFeed() throws Exception {
        Reply.startApp();
        Reply.signUp("ann@example.com", "Ann");
        Reply.post("Older", "KRW", 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(android.R.id.list);
        // Waits for the feed to load the one older post before composing.
        TestServer.await(() -> rows(list).getCount() == 1);

        File a = Reply.image("a.png"), b = Reply.image("b.png");
        Price price = new Price();
        price.setCountryCode("KR");
        price.setCurrencyCode("KRW");
        price.setDecorationCode("GRAY");
        price.setValue(2700);
        // Robolectric only records activities started for a result, so each result is fed back
        // with receiveResult and the next intent is read from the shadow.
        shadowOf(main).clickMenuItem(R.id.main_compose);
        Intent source = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ComposeSourceActivity.class.getName(), source.getComponent().getClassName());
        shadowOf(main).receiveResult(source, Activity.RESULT_OK, ComposeTesting.pickFromGallery(source, a));
        Intent composing = shadowOf(main).getNextStartedActivityForResult().intent;
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class, composing).setup().get();
        // the compose screen opens on the picked photo
        ImageView image = (ImageView) compose.findViewById(R.id.image);
        TestServer.await(() -> image.getDrawable() != null);
        // Reply.image is 8 by 6, so the drawable's width over height is 4/3.
        assertEquals(4 / 3f, (float) image.getDrawable().getIntrinsicWidth() / image.getDrawable().getIntrinsicHeight(), 0.01f);
        // The description names b by its file path with a 1.333 ratio, and the upload must turn
        // that into b's uuid.
        compose.onExported(new ArrayList<>(Arrays.asList(a, b)), new ArrayList<>(Arrays.asList(price)),
                "Nice shoes\r\n!!(file://" + b.getAbsolutePath() + ",1.333)\r\n");
        shadowOf(main).receiveResult(composing, Activity.RESULT_OK, shadowOf(compose).getResultIntent());

        // While the upload runs, position 0 is its row, so upload rows come ahead of posts.
        View row = rows(list).getView(0, null, list);
        assertEquals(main.getString(R.string.uploading), ((TextView) row.findViewById(R.id.upload_class_text)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.upload_item_start_button).getVisibility());

        TestServer.await(() -> UploadQueue.getInstance().size() == 0);
        // There are two rows now: the upload row is gone and the new post sits above the older
        // one.
        assertEquals(2, rows(list).getCount());
        Post post = (Post) rows(list).getItem(0);
        assertEquals("Nice shoes", post.getSummary());
        List<Photo> photos = post.getPhotosList();
        assertEquals("Nice shoes\r\n!!(uuid://" + photos.get(1).getUuid() + ")\r\n", post.getDescription());
        // The price stays on the first photo, a.
        assertEquals(2700, photos.get(0).getPricesList().get(0).getValue(), 0);
        assertEquals("Older", ((Post) rows(list).getItem(1)).getSummary());
    }
}
