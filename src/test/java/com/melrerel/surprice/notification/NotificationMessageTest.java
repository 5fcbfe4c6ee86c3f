/*
 * Checks that NotificationMessage.buildMessage turns each push type code into its sentence, with a
 * link to the acting user, and that an unknown code gives an empty message. The extras from push
 * are also used by PushTest.
 */
package com.melrerel.surprice.notification;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;

import com.melrerel.surprice.spirit.data.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationMessageTest {
    /** A push's extras, as the server sends them. */
    static Bundle push(String type) {
        // Every value is a string, the registration date included, the form in which the server
        // sends them.
        Bundle extras = new Bundle();
        extras.putString("uuid", "n-1");
        extras.putString("type", type);
        extras.putString("post", "p-1");
        extras.putString("username", "ann");
        extras.putString("first_name", "Ann");
        extras.putString("last_name", "Lee");
        extras.putString("comment_summary", "nice shoes");
        extras.putString("regdate", "1");
        return extras;
    }

    @Test
    public void eachTypeReadsWithALinkToTheUser() {
        // Only the comment types, CIP and MUIC, end with the comment summary after a colon.
        String[][] cases = {
                {"CIP", "Ann Lee commented on your post: nice shoes"},
                {"FU", "Ann Lee started following you."},
                {"LP", "Ann Lee liked your post."},
                {"MUIC", "Ann Lee mentioned you in a comment: nice shoes"},
                {"MUIP", "Ann Lee mentioned you in a post."}};
        for (String[] c : cases) {
            CharSequence message = NotificationMessage.buildMessage(RuntimeEnvironment.getApplication(), new Notification(push(c[0])));
            assertEquals(c[1], message.toString());
            URLSpan[] links = ((Spanned) message).getSpans(0, message.length(), URLSpan.class);
            // Exactly one link span is expected per message.
            assertEquals(1, links.length);
            // The link points at a search for "@" followed by the acting user's username.
            assertEquals("surprice://search/@ann", links[0].getURL());
        }
        // An unrecognised type code yields an empty message rather than an exception.
        assertEquals("", NotificationMessage.buildMessage(RuntimeEnvironment.getApplication(), new Notification(push("XX"))).toString());
    }
}
