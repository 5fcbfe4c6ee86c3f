// Stand-in for Google Play services' com.google.android.gms.auth.GoogleAuthUtil (not served by any
// registry): asks the platform's AccountManager for the Google account's OAuth2 token.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

public final class GoogleAuthUtil {

    private GoogleAuthUtil() {
    }

    /**
     * Blocks, so it must run off the main thread. scope is the token type, e.g. "oauth2:profile
     * email". When the user must first grant access, the exception carries the activity for it.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, OperationCanceledException, AuthenticatorException {
        final Account account = new Account(accountName, "com.google");
        final Bundle result = AccountManager.get(context)
                .getAuthToken(account, scope, null, false, null, null)
                .getResult();
        final Intent intent = result.getParcelable(AccountManager.KEY_INTENT);

        if (intent != null) {
            throw new UserRecoverableAuthException("user action needed", intent);
        }

        final String token = result.getString(AccountManager.KEY_AUTHTOKEN);

        if (token == null) {
            // A missing token gives IOException here, where the real getToken throws
            // GoogleAuthException for a failure the user cannot fix.
            throw new IOException("no token for " + accountName);
        }

        return token;
    }
}
