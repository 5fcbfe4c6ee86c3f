/*
 * Stand-in for Google Analytics v4 (Google Play services' com.google.android.gms.analytics), which
 * no package registry serves: a plain stand-in with the members the app calls. It keeps one client
 * id per installation and makes trackers from a tracker configuration XML (ga_trackingId).
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics
{
	private static GoogleAnalytics instance;

	private final Context context;
	private final String clientId;

	private GoogleAnalytics(Context context)
	{
		this.context = context;
		SharedPreferences preferences = context.getSharedPreferences("GoogleAnalytics", Context.MODE_PRIVATE);
		String id = preferences.getString("clientId", null);

		if (id == null)
		{
			id = UUID.randomUUID().toString();
			preferences.edit().putString("clientId", id).commit();
		}

		clientId = id;
	}

	public static synchronized GoogleAnalytics getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleAnalytics(context.getApplicationContext());
		}

		return instance;
	}

	public Tracker newTracker(int configResId)
	{
		Tracker tracker = new Tracker(clientId);
		XmlResourceParser parser = context.getResources().getXml(configResId);

		try
		{
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				// Only ga_trackingId is read here; real tracker configurations also take keys such
				// as ga_sampleFrequency and ga_anonymizeIp, which this stub ignores.
				if (event == XmlPullParser.START_TAG && "ga_trackingId".equals(parser.getAttributeValue(null, "name")))
				{
					tracker.fields.put("&tid", parser.nextText().trim());
				}
			}
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Bad tracker configuration", e);
		}
		finally
		{
			parser.close();
		}

		return tracker;
	}
}
