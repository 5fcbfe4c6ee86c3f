/*
 * Handles a password-reset link: it reads a token from the launching intent's data URI, shows a
 * dialog for the new password, and sends token and password to the server. The dialog reports back
 * through its Callback, and the request shows a progress indicator that either response listener
 * hides before showing a toast. Every outcome, whether success, error, cancel or a bad link, ends
 * with the activity finishing.
 */
package com.melrerel.surprice.auth.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.Progress;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.surprice.auth.R;
import com.melrerel.surprice.auth.dialog.ChangePasswordDialogFragment;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;

public final class ChangePasswordActivity extends ActionBarActivity implements ChangePasswordDialogFragment.Callback {

    /**
     * Shared by the request start and both listeners; it is also dismissed in onDestroy.
     */
    Progress progress = new Progress();

    @Override
    public void onPasswordChangeRequested(final String token, final String password) {

        progress.show(getSupportFragmentManager(), R.string.processing);


        // The request is asynchronous and the activity stays open until one listener runs; the
        // listener fields are set at construction, so they are not null by the time this is
        // called.
        Requests.resetPassword(token, password, this.successListener, this.errorListener);


    }

    private Response.Listener<User> successListener = new Response.Listener<User>() {

        // The returned User is not used; only the fact of success matters here.
        @Override
        public void onResponse(final User user) {

            progress.hide();

            ToastUtils.makeInfoToast(ChangePasswordActivity.this, Toast.LENGTH_SHORT, R.string.au_info_success_change_password).show();
            finish();
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        // Errors also finish the activity, so there is no retry from this screen.
        @Override
        public void onErrorResponse(final VolleyError error) {

            progress.hide();
            ToastUtils.makeErrorToast(ChangePasswordActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            finish();
        }
    };

    @Override
    public void onChangePasswordCancelled() {

        // With the dialog gone there is nothing left to show, so the activity closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getSupportActionBar().setCustomView(R.layout.au_actionbar_custom);
        try {
            // The reset link carries the token as a query parameter.
            String token = getIntent().getData().getQueryParameter("token");

            // A null or empty token is turned into an exception so it takes the same path as a
            // link with no data URI, where getData() returns null and the call above throws.
            if (TextUtils.isEmpty(token)) {
                throw new IllegalArgumentException();
            }

            // newInstance shows the dialog itself, so its return value is not kept.
            ChangePasswordDialogFragment.newInstance(getSupportFragmentManager(), token);
        } catch (Exception e) {
            // On any failure here, no dialog is shown and the activity finishes.
            ToastUtils.makeErrorToast(ChangePasswordActivity.this, Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
            finish();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Dismisses the progress indicator in case the activity goes away while a request is still
        // pending.
        progress.dismiss();
    }
}
