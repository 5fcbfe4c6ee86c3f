/*
 * Hands incoming cloud messages to GcmIntentService under a wake lock, but only while MainActivity
 * reports itself inactive; while it is active no service starts. The result is set to OK either
 * way.
 */
package com.melrerel.surprice.notification;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.melrerel.surprice.activity.MainActivity;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(!MainActivity.isActive())
        {
            ComponentName serviceName = new ComponentName(context, GcmIntentService.class);
            startWakefulService(context, intent.setComponent(serviceName));
        }

        setResultCode(Activity.RESULT_OK);
    }
}
