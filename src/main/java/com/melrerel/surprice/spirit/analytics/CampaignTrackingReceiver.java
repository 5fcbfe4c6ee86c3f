/*
 * Restarts CampaignTrackingService with the install referrer string that the store broadcast,
 * copied across under the same "referrer" key.
 */
package com.melrerel.surprice.spirit.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the install referrer that the store broadcasts after an install to CampaignTrackingService.
 */
public final class CampaignTrackingReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // A missing referrer extra is passed on as null.
        context.startService(new Intent(context, CampaignTrackingService.class).putExtra("referrer", intent.getStringExtra("referrer")));
    }
}
