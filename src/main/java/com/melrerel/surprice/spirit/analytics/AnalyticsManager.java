/*
 * Sends analytics hits through one lazily created GoogleAnalytics Tracker that a process-wide
 * singleton shares. Screen and campaign calls set the tracker's screen name and send an AppView
 * hit, while every other track call goes through sendEvent as a category/action/label/value event.
 * getTracker builds the tracker from R.xml.app_tracker on first use. getClientId returns null
 * until initClientId has run.
 */
package com.melrerel.surprice.spirit.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melrerel.surprice.creation2.R;

public final class AnalyticsManager
{
    // Constant fields

    private static final AnalyticsManager instance = new AnalyticsManager();

    // Member fields

    private String clientId;
    private Tracker tracker;

    // Member methods

    public final void trackScreen(Context context, String screenName)
    {
        Tracker tracker = getTracker(context);

        // The screen name stays set on the shared tracker, so later hits also carry it until
        // another call replaces it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    public final void trackCreationFilter(Context context, String label)
    {
        sendEvent(context, "CREATION", "FILTER", label, null);
    }

    public final void trackSourceType(Context context, String label)
    {
        sendEvent(context, "CREATION", "SOURCE_TYPE", label, null);
    }

    public final void trackAcquisition(Context context, String label, String user)
    {
        // The caller's label becomes the event action and user becomes the event label; for
        // example ("foo_bar", "a") sends ACQUISITION / foo_bar / a with value 0.
        sendEvent(context, "ACQUISITION", label, user, null);
    }

    private void sendEvent(Context context, String category, String action, String label, Long value)
    {
        Tracker tracker = getTracker(context.getApplicationContext());

        // A null label is sent as "" and a null value as 0, so trackShare sends POST / SHARE / ""
        // / 0.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label != null ? label : "")
                .setValue(value != null ? value : 0L)
                .build());
    }

    public final void trackCampaign(Context context, String campaign)
    {
        Tracker tracker = getTracker(context);

        tracker.setScreenName("CampaignTrackingReceiver");
        tracker.send(new HitBuilders.AppViewBuilder()
                .setCampaignParamsFromUrl(campaign)
                .build());
    }

    public final void trackProfileOpen(Context context, String user)
    {
        sendEvent(context, "PROFILE", "OPEN", user, 1L);
    }

    public final void trackPostOpen(Context context, String post)
    {
        sendEvent(context, "POST", "OPEN", post, 1L);
    }

    public final void trackVote(Context context, String vote)
    {
        sendEvent(context, "VOTE", "TODO", vote, null);
    }

    public final void trackShare(Context context)
    {
        sendEvent(context, "POST", "SHARE", null, null);
    }

    public final void trackLogout(Context context)
    {
        sendEvent(context, "AUTH", "LOGOUT", null, null);
    }

    public final String getClientId()
    {
        return clientId;
    }

    private Tracker getTracker(Context context)
    {
        // Using the application context keeps the long-lived singleton tracker from holding on to
        // an Activity a caller passed in.
        context = context.getApplicationContext();

        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);

        tracker.enableAdvertisingIdCollection(true);

        return tracker;
    }

    public final void initClientId(Context context)
    {
        // Creates the tracker if needed, then caches its "&cid" field; getClientId returns this
        // cached value, not a fresh read.
        clientId = getTracker(context).get("&cid");
    }

    // Static methods

    public static AnalyticsManager getInstance()
    {
        return instance;
    }
}
