/*
 * Log-in screen that signs a user in with email and password, or through the Google and Facebook
 * paths inherited from BaseFragment, and starts password resets. onViewCreated binds the four
 * buttons by method name. onLogIn validates the fields, then sends the trimmed email and password
 * with the analytics client id, and the shared base class listeners handle the reply. Forgot
 * password opens a dialog pre-filled with the current email. The dialog reports back through
 * onResetPasswordRequested, which keeps the address in resetEmail until the reset request ends.
 */
package com.melrerel.surprice.auth.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.commons.validator.EmailValidator;
import com.melrerel.commons.validator.InvalidException;
import com.melrerel.surprice.auth.R;
import com.melrerel.surprice.auth.dialog.ForgotPasswordDialogFragment;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.request.Requests;

public final class LogInFragment extends BaseFragment implements ForgotPasswordDialogFragment.Callback {

    /**
     * The framework needs this public no-argument constructor to recreate the fragment; code calls
     * newInstance instead.
     */
    @Deprecated
    public LogInFragment() {
    }

    public static Fragment newInstance() {
        return new LogInFragment();
    }

    /**
     * Checks email, then password, and stops at the first failure. It shows that rule's message,
     * flashes the log-in button and moves focus to the failing field. For example, a password of "
     * abc12 " trims to 5 characters and is rejected, while "  abcdef" trims to 6 and passes.
     */
    private boolean validateInput() {
        final TextView logIn = (TextView) getView().findViewById(R.id.log_in);

        try {
            CharSequence temp;
            String string;

            temp = TextViewUtils.getText(getView(), R.id.email);
            string = temp.toString().trim();

            if (TextUtils.isEmpty(string)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_email_is_empty, R.id.email);
            } else if (!new EmailValidator().isValid(string)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_email, R.id.email);
            }

            temp = TextViewUtils.getText(getView(), R.id.password);
            string = temp.toString().trim();

            if (TextUtils.isEmpty(string)) {
                throw new InvalidException(getActivity(), R.string.au_invalid_password_is_empty, R.id.password);
            } else if (string.length() < 6) {
                throw new InvalidException(getActivity(), R.string.au_invalid_password_is_short_for_log_in, R.id.password);
            }
        } catch (final InvalidException e) {
            ViewUtils.indicateError(logIn);

            final String message = e.getMessage();

            ToastUtils.makeWarningToastMessage(getActivity(), message).show();

            // The tag holds the failing field's id, as passed to the InvalidException constructor.
            final int viewId = (Integer) e.getTag();
            final View errorView = getView().findViewById(viewId);

            errorView.requestFocus();

            return false;
        }

        return true;
    }

    /**
     * Both reset listeners hide the progress and clear resetEmail. Success shows the address in
     * its toast, so resetEmail must still be set when the reply arrives.
     */
    private Response.Listener<Empty> passwordChangeSuccessListener = new Response.Listener<Empty>() {
        @Override
        public final void onResponse(final Empty data) {
            hideProgress();

            ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_LONG, R.string.au_info_success_change_password_request, resetEmail).show();

            resetEmail = null;
        }
    };
    private Response.ErrorListener passwordChangeErrorListener = new Response.ErrorListener() {
        @Override
        public final void onErrorResponse(final VolleyError error) {
            hideProgress();

            ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();

            resetEmail = null;
        }
    };
    /**
     * Address of the reset in flight; set before the request is sent and cleared by either
     * listener.
     */
    String resetEmail;
    @Override
    public final void onResetPasswordRequested(final String email) {
        showProgress();

        this.resetEmail = email;

        Requests.requestPasswordReset(email, passwordChangeSuccessListener, passwordChangeErrorListener);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.au_fragment_log_in, container, false);
    }

    @CalledByReflection
    public final void onForgotPassword(final View view) {
        CharSequence temp;
        String string;

        temp = TextViewUtils.getText(getView(), R.id.email);
        string = temp.toString().trim();

        // The dialog gets the trimmed email, and this fragment is set as its target with request
        // code 100.
        ForgotPasswordDialogFragment.newInstance(getFragmentManager(), string).setTargetFragment(this, 100);
    }

    @CalledByReflection
    public final void onLogIn(final View view) {
        // Validation and sending read the same fields with the same trim, so the values checked
        // are the values sent.
        if (!validateInput()) {
            return;
        }

        CharSequence temp;
        String username;
        String password;

        temp = TextViewUtils.getText(getView(), R.id.email);
        username = temp.toString().trim();

        temp = TextViewUtils.getText(getView(), R.id.password);
        password = temp.toString().trim();

        showProgress();

        final String deviceId = AnalyticsManager.getInstance().getClientId();

        // The base class listeners save the user and notify the host.
        Requests.signIn(username, password, deviceId, successListener, errorListener);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Handlers are looked up by name at runtime, so renaming any of these methods breaks its
        // button without a compile error.
        ListenerUtils.setClickHandler(getView(), R.id.log_in, this, "onLogIn");
        ListenerUtils.setClickHandler(getView(), R.id.log_in_google, this, "onLogInGoogle");
        ListenerUtils.setClickHandler(getView(), R.id.log_in_facebook, this, "onLogInFacebook");
        ListenerUtils.setClickHandler(getView(), R.id.forgot_password, this, "onForgotPassword");
    }
}
