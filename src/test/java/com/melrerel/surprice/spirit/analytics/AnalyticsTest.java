/*
 * Checks the analytics hits: tracking calls and an install-referrer broadcast are both verified
 * through the hits that reach the log. Each hit is read back from ShadowLog entries under the tag
 * "GAv4" and parsed as a query string. The first test checks the fields of a screen view and two
 * events. The second runs CampaignTrackingService on the referrer and checks one screen view
 * carrying the campaign, followed by one acquisition event for each term word.
 */
package com.melrerel.surprice.spirit.analytics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void clearLog() {
        // ShadowLog keeps entries across calls, so clearing it makes the hit counts cover only
        // this test.
        ShadowLog.clear();
    }

    /** The hits sent so far, each as its Measurement Protocol fields. */
    private static List<Uri> hits() {
        List<Uri> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            // Each log message is a set of hit fields joined with "&". Prefixing "?" lets Uri
            // parse them as query parameters.
            hits.add(Uri.parse("?" + item.msg));
        }
        return hits;
    }

    @Test
    public void screenViewsAndEventsGoToTheConfiguredProperty() {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        // The client id is set up before any tracking, since each hit carries it as cid.
        analytics.initClientId(app);
        analytics.trackScreen(app, "AuthActivity");
        analytics.trackPostOpen(app, "post-1");
        analytics.trackLogout(app);

        List<Uri> hits = hits();
        assertEquals(3, hits.size());
        assertEquals("screenview", hits.get(0).getQueryParameter("t"));
        assertEquals("AuthActivity", hits.get(0).getQueryParameter("cd"));
        // The property id is checked against the configured value.
        assertEquals("UA-00000000-1", hits.get(0).getQueryParameter("tid"));
        assertEquals(analytics.getClientId(), hits.get(0).getQueryParameter("cid"));
        assertEquals("event", hits.get(1).getQueryParameter("t"));
        assertEquals("POST", hits.get(1).getQueryParameter("ec"));
        assertEquals("OPEN", hits.get(1).getQueryParameter("ea"));
        assertEquals("post-1", hits.get(1).getQueryParameter("el"));
        // Opening a post sends event value 1.
        assertEquals("1", hits.get(1).getQueryParameter("ev"));
        assertEquals("AUTH", hits.get(2).getQueryParameter("ec"));
        // The logout event has an empty label and a value of 0.
        assertEquals("", hits.get(2).getQueryParameter("el"));
        assertEquals("0", hits.get(2).getQueryParameter("ev"));
    }

    @Test
    public void installReferrerSendsTheCampaignAndOneAcquisitionPerUser() {
        String referrer = "utm_source=Mail&utm_medium=CPC&utm_term=alice+bob";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), started.getComponent().getClassName());
        // Calling onHandleIntent directly runs the campaign handling synchronously before the log
        // is read.
        Robolectric.buildService(CampaignTrackingService.class, started).create().get().onHandleIntent(started);

        List<Uri> hits = hits();
        // One screen view plus one acquisition hit for each of the two words in utm_term gives
        // three hits.
        assertEquals(3, hits.size());
        assertEquals("CampaignTrackingReceiver", hits.get(0).getQueryParameter("cd"));
        assertEquals("Mail", hits.get(0).getQueryParameter("cs"));
        assertEquals("CPC", hits.get(0).getQueryParameter("cm"));
        for (int i = 1; i < 3; ++i) {
            assertEquals("ACQUISITION", hits.get(i).getQueryParameter("ec"));
            // The event action is made from source and medium, lowercased and joined with "_", so
            // "Mail" and "CPC" give "mail_cpc".
            assertEquals("mail_cpc", hits.get(i).getQueryParameter("ea"));
            // Each acquisition hit is labelled with one word of the term, in order.
            assertEquals(i == 1 ? "alice" : "bob", hits.get(i).getQueryParameter("el"));
        }
    }
}
