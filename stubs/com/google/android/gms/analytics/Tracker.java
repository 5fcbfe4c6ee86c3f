/*
 * Stand-in for Google Analytics v4 (Google Play services' com.google.android.gms.analytics), which
 * no package registry serves: a plain stand-in with the members the app calls. There is no
 * analytics service behind it: send writes each hit, the tracker's fields with the hit's, to the
 * log (tag "GAv4") as a Measurement Protocol payload.
 */
package com.google.android.gms.analytics;

import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker
{
	final Map<String, String> fields = new TreeMap<String, String>();

	Tracker(String clientId)
	{
		fields.put("&cid", clientId);
	}

	public void setScreenName(String screenName)
	{
		fields.put("&cd", screenName);
	}

	public void enableAdvertisingIdCollection(boolean enabled)
	{
		fields.put("&ate", enabled ? "1" : "0");
	}

	public String get(String key)
	{
		return fields.get(key);
	}

	public void send(Map<String, String> params)
	{
		Map<String, String> hit = new TreeMap<String, String>(fields);
		hit.putAll(params);
		Uri.Builder payload = new Uri.Builder().appendQueryParameter("v", "1");

		for (Map.Entry<String, String> field : hit.entrySet())
		{
			if (field.getValue() != null)
			{
				payload.appendQueryParameter(field.getKey().substring(1), field.getValue());
			}
		}

		Log.i("GAv4", payload.build().getEncodedQuery());
	}
}
