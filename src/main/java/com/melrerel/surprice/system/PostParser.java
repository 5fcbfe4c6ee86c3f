/*
 * Walks a post's description line by line and cuts each line at its markers into text, separator
 * and image rows. Text between markers is trimmed and kept only if not blank. Image rows take
 * their URL and ratio from the post's photo list for uuid markers, and from the marker itself for
 * file markers.
 */
package com.melrerel.surprice.system;

import android.content.Context;
import android.text.TextUtils;

import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a post's description into rows. The description is lines of HTML text, as the compose
 * screen writes it, with photo markers "!!(uuid://<photo uuid>)" (before upload
 * "!!(file://<path>,<ratio>)") and separator markers "!!" followed by dashes or pluses; a marker
 * may stand inside a line, between its texts.
 */
public final class PostParser
{
    private static final Pattern MARKER = Pattern.compile("!!(?:\\((uuid|file)://([^,)]+)(?:,([0-9.]+))?\\)|[-+]*)");

    public static ArrayList<PostData> parsePost(Context context, Post post)
    {
        final ArrayList<PostData> rows = new ArrayList<>();
        final String description = post.getDescription();

        // Null or empty description gives an empty list.
        if (TextUtils.isEmpty(description))
            return rows;

        // 16dp in whole pixels, for example 24 at density 1.5.
        final int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);

        // Accepts both Unix and Windows line endings.
        for (String line : description.split("\r?\n"))
        {
            final Matcher marker = MARKER.matcher(line);
            int textStart = 0;

            while (marker.find())
            {
                // "a !!-- b" gives the text "a", a separator and then the text "b".
                addText(rows, line.substring(textStart, marker.start()), margin);
                textStart = marker.end();

                if (marker.group(1) == null)
                {
                    rows.add(new PostData(3, null, 0, null, null, margin, margin));
                    continue;
                }

                String url = "file://" + marker.group(2);
                // A file marker with no ratio gets 1.
                float ratio = marker.group(3) == null ? 1f : Float.parseFloat(marker.group(3));

                if ("uuid".equals(marker.group(1)))
                {
                    final Photo photo = findPhoto(post, marker.group(2));

                    // A photo the post no longer lists is left out.
                    if (photo == null)
                        continue;

                    url = photo.getUrl();
                    ratio = photo.getRatio();
                }

                // Image rows use type 1 with the same URL for both fields, with no left margin.
                rows.add(new PostData(1, null, ratio, url, url, 0, margin));
            }

            addText(rows, line.substring(textStart), margin);
        }

        return rows;
    }

    private static void addText(ArrayList<PostData> rows, String text, int margin)
    {
        // Blank pieces, such as the space between two markers, add no row.
        if (!text.trim().isEmpty())
            rows.add(new PostData(0, text.trim(), 0, null, null, margin, margin));
    }

    private static Photo findPhoto(Post post, String uuid)
    {
        // A post with no photo list matches no uuid.
        if (post.getPhotosList() != null)
            for (Photo photo : post.getPhotosList())
                if (uuid.equals(photo.getUuid()))
                    return photo;

        return null;
    }
}
