// Stand-in for Google Play services' com.google.android.gms.auth.UserRecoverableAuthException
// (not served by any registry): a token request that needs the user to act in another activity.
package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Extends Exception here; the real one extends GoogleAuthException.
 */
public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /**
     * The activity in which the user resolves the problem; start it for a result, then ask again.
     */
    public Intent getIntent() {
        return intent;
    }
}
