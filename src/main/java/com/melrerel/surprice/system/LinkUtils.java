/*
 * Turns matches of two patterns in a TextView into links and makes them respond to taps.
 */
package com.melrerel.surprice.system;

import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Makes web addresses and @mentions in a text tappable. A mention opens
 * surprice://search/@username, the same link the notification messages carry.
 */
public final class LinkUtils
{
    /**
     * A match runs until whitespace, an angle bracket or a double quote.
     */
    private static final Pattern WEB_URL = Pattern.compile("https?://[^\\s<>\"]+");
    private static final Pattern MENTION = Pattern.compile("@\\w+");

    /**
     * Links already in the text (from HTML) are kept. The movement method makes the view
     * focusable, so a caller that wants row clicks sets it non-focusable afterwards.
     */
    public static void linkify(TextView textView)
    {
        // An empty scheme keeps the matched address as the link itself.
        Linkify.addLinks(textView, WEB_URL, "");
        Linkify.addLinks(textView, MENTION, "surprice://search/");
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
