/*
 * Stand-in for Google Analytics v4 (Google Play services' com.google.android.gms.analytics), which
 * no package registry serves: a plain stand-in with the members the app calls. The builders make
 * the parameter maps of screen-view and event hits.
 */
package com.google.android.gms.analytics;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders
{
	public static class AppViewBuilder
	{
		private final Map<String, String> params = new HashMap<String, String>();

		public AppViewBuilder()
		{
			params.put("&t", "screenview");
		}

		/**
		 * Takes the utm_* and gclid parameters of a URL, or of a bare query string such as an
		 * install referrer, as the hit's campaign fields.
		 */
		public AppViewBuilder setCampaignParamsFromUrl(String utmParams)
		{
			Uri uri = Uri.parse(utmParams != null && utmParams.contains("?") ? utmParams : "?" + utmParams);
			String[][] names = {{"utm_campaign", "&cn"}, {"utm_source", "&cs"}, {"utm_medium", "&cm"}, {"utm_term", "&ck"}, {"utm_content", "&cc"}, {"gclid", "&gclid"}};

			for (String[] name : names)
			{
				String value = uri.getQueryParameter(name[0]);

				if (value != null)
				{
					params.put(name[1], value);
				}
			}

			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(params);
		}
	}

	public static class EventBuilder
	{
		private final Map<String, String> params = new HashMap<String, String>();

		public EventBuilder()
		{
			params.put("&t", "event");
		}

		public EventBuilder setCategory(String category)
		{
			params.put("&ec", category);
			return this;
		}

		public EventBuilder setAction(String action)
		{
			params.put("&ea", action);
			return this;
		}

		public EventBuilder setLabel(String label)
		{
			params.put("&el", label);
			return this;
		}

		public EventBuilder setValue(long value)
		{
			params.put("&ev", Long.toString(value));
			return this;
		}

		public Map<String, String> build()
		{
			return new HashMap<String, String>(params);
		}
	}
}
