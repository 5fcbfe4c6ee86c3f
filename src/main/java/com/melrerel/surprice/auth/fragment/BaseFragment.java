/*
 * Shared base for the sign-in screens: it runs Google and Facebook sign-in, turns each provider
 * token into a server sign-in request, and handles the reply both for these paths and for requests
 * that subclasses send. Google sign-in goes from the account picker (request 1000) to
 * onActivityResult. requestGoogleToken then fetches a token off the main thread and passes it to
 * Requests.socialSignIn. A recoverable auth error opens a consent screen, and its result (2000)
 * retries the fetch. Facebook sign-in opens or reuses the active Session and signs in once it is
 * open with every listed permission. All these paths end in successListener or errorListener.
 * Those hide the progress dialog, store the user and notify the host Callback.
 */
package com.melrerel.surprice.auth.fragment;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.melrerel.commons.Progress;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.surprice.auth.R;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * The Facebook helper is created in onCreate, so the lifecycle forwards and onActivityResult
 * depend on onCreate having run first.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Resolved from this fragment through CallbackUtils.findCallback; called once a reply with a
     * non-empty token has been stored.
     */
    public interface Callback {
        void onSignedIn();
    }

    /**
     * Facebook read permissions requested when a session is opened and checked again once it
     * opens; a session lacking any of them is asked for them before sign-in proceeds.
     */
    static final List<String> permissions = Arrays.asList("public_profile", "email");

    /**
     * Google account picked in the account picker; kept so a retry after the consent screen
     * (request 2000) fetches a token for the same account.
     */
    String accountName;
    /**
     * Forwards lifecycle events and activity results to the Facebook SDK; null until onCreate
     * runs.
     */
    private UiLifecycleHelper facebookHelper;
    /**
     * Shared by every sign-in request. The reply's access token is stored, and an empty
     * one is treated as a failure.
     */
    protected Response.Listener<User> successListener = new Response.Listener<User>() {
        @Override
        public final void onResponse(final User user) {
            // Hidden first so the dialog closes even when the reply is rejected below.
            hideProgress();

            final String accessToken = user.getAccessToken();

            if (TextUtils.isEmpty(accessToken)) {
                ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                return;
            }

            // When FragmentUtils reports the fragment unavailable, the user is neither saved nor
            // reported to the host.
            if (FragmentUtils.isUnavailable(BaseFragment.this)) {
                return;
            }

            final Context context = getActivity().getApplicationContext();

            // Token and user are stored together and saved with the application context, which
            // outlives this fragment's activity.
            UserManager.getInstance()
                    .setAccessToken(accessToken)
                    .setUser(user)
                    .save(context);

            // A host without a Callback is allowed; the user is still saved and only the
            // notification is skipped.
            final Callback callback = CallbackUtils.findCallback(BaseFragment.this, Callback.class);

            if (callback != null) {
                callback.onSignedIn();
            }
        }
    };
    /**
     * Each failure maps to one toast: auth failures to a log-in error, server errors by their
     * body, IO causes by their message, and anything else to a generic error.
     */
    protected Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public final void onErrorResponse(final VolleyError error) {
            hideProgress();

            if (error == null) {
                return;
            }

            if (error instanceof AuthFailureError) {
                ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_failed_log_in).show();
            } else if (error instanceof ServerError) {
                final ServerError serverError = (ServerError) error;

                // The body is decoded with the default charset and compared as an exact string, so
                // any other spacing or key order from the server falls through to the
                // already-signed-up message.
                final String errorBodyString = new String(serverError.networkResponse.data);

                if (errorBodyString.equals("{\"detail\": \"Email address is not given\"}")) {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_facebook_no_email).show();
                } else {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_already_signed_up).show();
                }
            } else if (error.getCause() instanceof IOException) {
                // The check ignores case; a message such as "Received AUTH error" lower-cases to
                // contain "auth" and counts as a failed log-in, while other IO errors count as a
                // network failure.
                if (error.getCause().getMessage() != null && error.getCause().getMessage().toLowerCase().contains("auth")) {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_failed_log_in).show();
                } else {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_failed_connect_network).show();
                }
            } else {
                ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            }
        }
    };
    /**
     * One progress dialog shared by both social paths and by subclass requests; dismissed in
     * onDestroy.
     */
    private Progress progress = new Progress();

    /**
     * Does nothing until accountName is set. The token fetch blocks, so it runs in an AsyncTask.
     */
    private void requestGoogleToken() {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }

        showProgress();

        // The Throwable result carries a failure back to the main thread. The String progress
        // value carries the token, so the sign-in request starts on the main thread in
        // onProgressUpdate.
        new AsyncTask<Object, String, Throwable>() {
            protected final Throwable doInBackground(final Object... params) {
                try {
                    final String token = GoogleAuthUtil.getToken(getActivity(), accountName, "oauth2:profile email");

                    publishProgress(token);

                    return null;
                } catch (final Exception e) {
                    // Every exception is returned, including the user-recoverable kind, so
                    // onPostExecute can decide how to handle it.
                    return e;
                }
            }

            protected final void onPostExecute(final Throwable exception) {
                super.onPostExecute(exception);

                // Null means a token was published; the sign-in request now owns the progress
                // dialog, so it stays visible.
                if (exception == null) {
                    return;
                }

                hideProgress();

                if (exception instanceof UserRecoverableAuthException) {
                    final UserRecoverableAuthException recoverableException = (UserRecoverableAuthException) exception;

                    // The consent screen's result comes back as request 2000, which retries with
                    // the same accountName.
                    startActivityForResult(recoverableException.getIntent(), 2000);
                } else {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                }
            }

            protected final void onProgressUpdate(final String... tokens) {
                // Each run publishes exactly one token.
                final String accessToken = tokens[0];
                final String deviceId = AnalyticsManager.getInstance().getClientId();

                Requests.socialSignIn("google-oauth2", accessToken, deviceId, successListener, errorListener);
            }
        }.execute();
    }

    protected final void showProgress() {
        progress.show(getFragmentManager(), R.string.processing);
    }

    protected final void hideProgress() {
        progress.hide();
    }

    /**
     * Handles the Google picker (1000) and consent (2000) results here. Every result, handled or
     * not, also reaches the Facebook helper at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1000: {
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                requestGoogleToken();
                break;
            }
            case 2000: {
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                requestGoogleToken();
                break;
            }
            case Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE:
                // A cancelled Facebook login closes and clears the active session, so the next
                // onLogInFacebook builds a new one. Results other than OK or cancelled leave the
                // session as it is.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode != Activity.RESULT_CANCELED) {
                        break;
                    }

                    if (Session.getActiveSession() != null) {
                        Session.getActiveSession().closeAndClearTokenInformation();
                        Session.setActiveSession(null);
                    }
                }
        }

        // Lets the SDK finish a pending open or permission request and call the session callback.
        facebookHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with no status callback, because each login passes its own.
        facebookHelper = new UiLifecycleHelper(getActivity(), null);
        facebookHelper.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        progress.dismiss();
        facebookHelper.onDestroy();
    }

    /**
     * Bound by method name through ListenerUtils in the subclasses, so this public signature must
     * stay.
     */
    @CalledByReflection
    public void onLogInFacebook(final View view) {
        showProgress();

        // Called on each session state change. An open session without all permissions is asked
        // for them and comes back here. An open session with all of them signs in with its token.
        // A session that is neither open nor closed only hides the progress.
        final Session.StatusCallback callback = new Session.StatusCallback() {
            @Override
            public void call(final Session session, final SessionState state, final Exception error) {
                if (session == null) {
                    return;
                }

                if (session.isOpened()) {
                    // A null permission list counts as complete and goes straight on to sign-in.
                    if (session.getPermissions() != null && !session.getPermissions().containsAll(permissions)) {
                        hideProgress();

                        session.requestNewReadPermissions(new Session.NewPermissionsRequest(BaseFragment.this, permissions));
                    } else {
                        final String token = session.getAccessToken();

                        if (!TextUtils.isEmpty(token)) {
                            // Shown again because an earlier permission request may have hidden
                            // it.
                            showProgress();

                            Requests.socialSignIn("facebook-app", token, AnalyticsManager.getInstance().getClientId(), successListener, errorListener);
                        } else {
                            hideProgress();

                            ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                        }
                    }
                } else if (!session.isOpened() && !session.isClosed()) {
                    hideProgress();
                }
            }
        };

        try {
            Session session = Session.getActiveSession();

            // With no active session, a new one is built and made active so the SDK and
            // onActivityResult can find it.
            if (session == null) {
                session = new Session.Builder(getActivity()).build();
                Session.setActiveSession(session);
            }

            // A session not yet opened is opened for read with the listed permissions. An opened
            // or closed one goes to openActiveSession, which with true may show the login UI.
            if (!session.isOpened() && !session.isClosed()) {
                Session.OpenRequest request = new Session.OpenRequest(BaseFragment.this);
                request.setPermissions(permissions);
                request.setCallback(callback);

                session.openForRead(request);
            } else {
                Session.openActiveSession(getActivity(), BaseFragment.this, true, permissions, callback);
            }
        } catch (final Exception e) {
            // Any failure while starting the session hides the progress and shows a generic error.
            progress.hide();

            ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
        }
    }

    @CalledByReflection
    public void onLogInGoogle(final View view) {
        try {
            // The picker lists only Google accounts; the choice comes back as request 1000. Any
            // exception here is reported with the no-Google-Play message.
            final Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[]{"com.google"}, false, null, null, null, null);
            startActivityForResult(intent, 1000);
        } catch (final Exception e) {
            ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.au_error_no_google_play).show();
        }
    }

    /**
     * These lifecycle methods only forward to the Facebook helper so the SDK can track the
     * session.
     */
    @Override
    public void onPause() {
        super.onPause();

        facebookHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        facebookHelper.onResume();
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);

        facebookHelper.onSaveInstanceState(bundle);
    }

    @Override
    public void onStop() {
        super.onStop();

        facebookHelper.onStop();
    }
}
