/*
 * Turns a received cloud message into a system notification on the IntentService worker thread.
 * Only message-type intents with extras are used. The text comes from NotificationMessage, the
 * sender's picture is added when present, and a deep link opens a post or a profile. Every path
 * ends by releasing the wake lock the receiver took.
 */
package com.melrerel.surprice.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrerel.commons.Log;
import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.Notification;

public final class GcmIntentService extends IntentService
{
    public GcmIntentService()
    {
        super("Surprice-GCM-Service");
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if(!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType))
        {
            try
            {
                Notification notification = new Notification(extras);

                String title = getString(R.string.notification_title);
                String content = NotificationMessage.buildMessage(this, notification).toString();

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

                builder.setSmallIcon(R.drawable.ic_stat_notification).setContentTitle(title).setStyle(new NotificationCompat.BigTextStyle().bigText(content)).setContentText(content).setAutoCancel(true);

                String profilePicture = notification.getProfilePicture();

                if(!TextUtils.isEmpty(profilePicture))
                {
                    try
                    {
                        // The blocking get() is acceptable here because onHandleIntent runs off
                        // the main thread. A failed image load is logged, and the notification is
                        // posted without a large icon.
                        Bitmap bitmap = Glide.with(this).load(profilePicture).asBitmap().centerCrop().into(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width), getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height)).get();
                        builder.setLargeIcon(bitmap);
                    }
                    catch(Exception e)
                    {
                        Log.logException(e);
                    }
                }

                Intent si = new Intent(Intent.ACTION_VIEW);
                si.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                String postUUID = notification.getPostUuid();

                if(!TextUtils.isEmpty(postUUID))
                {
                    si.setData(Uri.parse("surprice://search/$" + postUUID));
                }
                else
                {
                    String user = notification.getUsername();

                    if(!TextUtils.isEmpty(user))
                    {
                        si.setData(Uri.parse("surprice://search/@" + user));
                    }
                }

                PendingIntent pi = PendingIntent.getActivity(this, 0, si, 0);

                builder.setContentIntent(pi);
                NotificationManager nm = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

                // The fixed id 1 makes each new notification replace the one shown before.
                nm.notify(1, builder.build());
            }
            catch(Exception e)
            {
                // Failures are logged rather than thrown, so the wake lock below is still
                // released.
                Log.logException(e);
            }
        }

        // Must run on every path, including ignored message types, to pair with
        // startWakefulService in the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
