/*
 * Takes the intent's "referrer" extra and forwards it raw to trackCampaign. It then parses the
 * referrer as a query string and sends one acquisition event per term in utm_term. For example
 * "utm_source=Foo&utm_medium=Bar&utm_term=a+b" yields campaign "foo_bar" and two events, for "a"
 * and "b".
 */
package com.melrerel.surprice.spirit.analytics;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public final class CampaignTrackingService extends IntentService
{
    public CampaignTrackingService()
    {
        super("CampaignIntentService");
    }

    public CampaignTrackingService(String name)
    {
        super(name);
    }

    @Override
    public final void onHandleIntent(Intent intent)
    {
        String fullCampaign = intent.getStringExtra("referrer");

        AnalyticsManager.getInstance().trackCampaign(this, fullCampaign);

        // Dummy base URL so the referrer can be parsed as a query string
        fullCampaign = "http://simple.is.best/?" + fullCampaign;

        Uri uri = Uri.parse(fullCampaign);

        String campaign = uri.getQueryParameter("utm_source") + "_" + uri.getQueryParameter("utm_medium");
        campaign = campaign.toLowerCase(Locale.US);

        String users = uri.getQueryParameter("utm_term");
        // A missing term becomes "" so the whitespace split below yields an empty array and no
        // events; any '+' left in the term separates users.
        if (TextUtils.isEmpty(users))
            users = "";
        else
            users = users.replace('+', ' ');

        String[] splits = StringUtils.split(users);

        for (String user : splits)
        {
            if (!TextUtils.isEmpty(user))
                AnalyticsManager.getInstance().trackAcquisition(this, campaign, user);
        }
    }
}
