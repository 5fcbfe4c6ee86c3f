/*
 * Obtains and saves the device's push registration id and keeps the server in step with it.
 * register reuses an id saved under the current app version; otherwise it asks the cloud messaging
 * service for one in the background, then saves it, sends it to the server and keeps it in the
 * field. unregister clears the saved id, tells the server and unregisters from the service. Tying
 * the id to the version code makes an app update force a fresh registration.
 */
package com.melrerel.surprice.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.melrerel.commons.Log;
import com.melrerel.commons.utils.PackageUtils;
import com.melrerel.surprice.spirit.request.Requests;

import java.io.IOException;

public class NotificationService
{
    private static final NotificationService instance = new NotificationService();

    String registrationId;

    private static final String KEY_VERSION_CODE = "KEY_VERSION_CODE";
    private static final String KEY_REGISTRATION_ID = "KEY_REGISTRATION_ID";

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /* package */ static SharedPreferences getPreferences(Context context)
    {
        // One private preferences file, named after this class, holds both keys.
        return context.getSharedPreferences(NotificationService.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static NotificationService getInstance()
    {
        return instance;
    }

    public final void register(final Context context)
    {
        SharedPreferences pref = getPreferences(context);
        String registrationId = null;

        // A missing version entry reads as Integer.MIN_VALUE and fails this match, as does an id
        // saved by an earlier version; both lead to a new registration.
        if(pref.getInt(KEY_VERSION_CODE, Integer.MIN_VALUE) == PackageUtils.getVersionCode(context))
        {
            registrationId = pref.getString(KEY_REGISTRATION_ID, null);

            if(TextUtils.isEmpty(registrationId))
            {
                registrationId = null;
            }
        }

        this.registrationId = registrationId;

        if(TextUtils.isEmpty(this.registrationId))
        {
            // The background task holds the application context rather than the caller's, which
            // may be an activity.
            final Context applicationContext = context.getApplicationContext();

            new AsyncTask<Void, Void, String>()
            {
                private String getRegistrationToken()
                {
                    String token = null;

                    try
                    {
                        token = GoogleCloudMessaging.getInstance(applicationContext).register(SENDER_ID);
                    }
                    catch(IOException e)
                    {
                        Log.logException(e);
                    }

                    return token;
                }

                @Override
                protected String doInBackground(Void... params)
                {
                    return getRegistrationToken();
                }

                @Override
                protected void onPostExecute(String s)
                {
                    String token = s;

                    // Runs on the main thread. After an IOException the token is null and nothing
                    // is saved, so the next register call tries again.
                    if(!TextUtils.isEmpty(token))
                    {
                        storeRegistrationId(applicationContext, s);
                        Requests.registerPushToken(token);
                        NotificationService.this.registrationId = token;
                    }
                }
            }.execute();
        }
    }

    public final void unregister(final Context context)
    {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        editor.remove(KEY_VERSION_CODE);
        editor.remove(KEY_REGISTRATION_ID);

        editor.commit();

        // Sends the id held before it is cleared; it may be null if register never got one. By now
        // the preferences are already removed, since commit writes synchronously.
        Requests.unregisterPushToken(registrationId);
        registrationId = null;

        final Context applicationContext = context.getApplicationContext();

        new AsyncTask<Void, Void, Void>()
        {
            private Void unregisterFromGcm()
            {
                try
                {
                    GoogleCloudMessaging.getInstance(applicationContext).unregister();
                }
                catch(IOException e)
                {
                    Log.logException(e);
                }

                return null;
            }

            @Override
            protected Void doInBackground(Void... params)
            {
                return unregisterFromGcm();
            }
        }.execute();
    }

    private void storeRegistrationId(Context context, String regId)
    {
        SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();

        // Saving the current version code next to the id is what lets register discard the id
        // after an update.
        editor.putInt(KEY_VERSION_CODE, PackageUtils.getVersionCode(context));
        editor.putString(KEY_REGISTRATION_ID, regId);

        editor.commit();
    }
}
