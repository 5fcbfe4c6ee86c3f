package com.melrerel.surprice.system;

import static org.junit.Assert.assertEquals;

import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A post's body as the compose screen and the upload write it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostParserTest {
    @Test
    public void linesMarkersAndSeparatorsBecomeRowsInTheirOrder() {
        final Photo photo = new Photo();
        photo.setUuid("p2");
        photo.setUrl("http://127.0.0.1/media/p2");
        photo.setWidth(300);
        photo.setHeight(200);
        final Post post = new Post("post");
        post.setPhotosList(new ArrayList<>(Arrays.asList(photo)));
        post.setDescription("Lunch <b>deal</b>\r\n!!(uuid://p2)\r\n\r\n!!---\r\nbefore !!(file:///sdcard/a.jpg,0.750) after\r\n!!(uuid://gone)\r\n");

        final List<PostData> rows = PostParser.parsePost(RuntimeEnvironment.getApplication(), post);

        final List<String> seen = new ArrayList<>();
        for (PostData row : rows) seen.add(row.getType() + " " + (row.getType() == 1 ? row.getImageUrl() + " " + row.getRatio() : row.getText()));
        assertEquals(Arrays.asList("0 Lunch <b>deal</b>", "1 http://127.0.0.1/media/p2 1.5", "3 null", "0 before", "1 file:///sdcard/a.jpg 0.75", "0 after"), seen);
    }
}
