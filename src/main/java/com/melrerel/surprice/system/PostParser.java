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
 * screen writes it, with a photo line "!!(uuid://<photo uuid>)" (before upload
 * "!!(file://<path>,<ratio>)") and a separator line "!!" followed by dashes or pluses.
 */
public final class PostParser
{
    private static final Pattern PHOTO = Pattern.compile("!!\\((uuid|file)://([^,)]+)(?:,([0-9.]+))?\\)");
    private static final Pattern SEPARATOR = Pattern.compile("!![-+]*");

    public static ArrayList<PostData> parsePost(Context context, Post post)
    {
        final ArrayList<PostData> rows = new ArrayList<>();
        final String description = post.getDescription();

        if (TextUtils.isEmpty(description))
            return rows;

        final int margin = Math.round(16 * context.getResources().getDisplayMetrics().density);

        for (String line : description.split("\r?\n"))
        {
            line = line.trim();

            final Matcher photoMatcher = PHOTO.matcher(line);

            if (line.isEmpty())
                continue;
            else if (photoMatcher.matches())
            {
                String url = "file://" + photoMatcher.group(2);
                float ratio = photoMatcher.group(3) == null ? 1f : Float.parseFloat(photoMatcher.group(3));

                if ("uuid".equals(photoMatcher.group(1)))
                {
                    final Photo photo = findPhoto(post, photoMatcher.group(2));

                    // A photo the post no longer lists is left out.
                    if (photo == null)
                        continue;

                    url = photo.getUrl();
                    ratio = photo.getRatio();
                }

                rows.add(new PostData(1, null, ratio, url, url, 0, margin));
            }
            else if (SEPARATOR.matcher(line).matches())
                rows.add(new PostData(3, null, 0, null, null, margin, margin));
            else
                rows.add(new PostData(0, line, 0, null, null, margin, margin));
        }

        return rows;
    }

    private static Photo findPhoto(Post post, String uuid)
    {
        if (post.getPhotosList() != null)
            for (Photo photo : post.getPhotosList())
                if (uuid.equals(photo.getUuid()))
                    return photo;

        return null;
    }
}
