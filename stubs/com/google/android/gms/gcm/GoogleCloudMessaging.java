/*
 * Stand-in for Google Cloud Messaging (Google Play services' com.google.android.gms.gcm), which no
 * package registry serves: a plain stand-in with the members the app calls. There is no push
 * service behind it: register hands out a new registration id for the senders and unregister does
 * nothing; pushes are the broadcasts the system delivers to the app's receiver.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging
{
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	public static synchronized GoogleCloudMessaging getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleCloudMessaging();
		}

		return instance;
	}

	public String register(String... senderIds) throws IOException
	{
		if (senderIds == null || senderIds.length == 0)
		{
			throw new IllegalArgumentException("No senderIds");
		}

		return UUID.randomUUID().toString();
	}

	public void unregister() throws IOException
	{
	}

	/** A push names its type in the extra "message_type"; a plain message has none. */
	public String getMessageType(Intent intent)
	{
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
