/*
 * Asks for an email address for a password reset and passes it to whichever component implements
 * its Callback. The field is prefilled from the fragment arguments and checked by an
 * EmailValidator. A validation listener keeps the positive button enabled only while the input is
 * valid.
 */
package com.melrerel.surprice.auth.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrerel.commons.dialog.BaseInputDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.validator.EmailValidator;
import com.melrerel.commons.view.ValidatedEditText;
import com.melrerel.surprice.auth.R;

public final class ForgotPasswordDialogFragment extends BaseInputDialogFragment {

    private static final String KEY_INIT_EMAIL = "KEY_INIT_EMAIL";

    @Deprecated
    public ForgotPasswordDialogFragment() {

    }

    /**
     * The email is kept in the arguments and written into the field once the view exists in
     * onViewCreated.
     */
    public static Fragment newInstance(final FragmentManager fm, final String email) {

        ForgotPasswordDialogFragment fragment = new ForgotPasswordDialogFragment();

        Bundle arguments = new Bundle();
        arguments.putString(KEY_INIT_EMAIL, email);

        fragment.setArguments(arguments);

        fragment.show(fm, "FORGOT_PASSWORD_DIALOG");

        return fragment;
    }


    @Override
    protected void onPositiveClick(final View view) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // The text is not re-validated here; the check relies on the listener below keeping the
        // button disabled while the input is invalid.
        String email = getInputText();

        // With no callback found the address is dropped, but the dialog still closes.
        Callback callback = CallbackUtils.findCallback(this, Callback.class);

        if (callback != null) {
            callback.onResetPasswordRequested(email);
        }

        dismiss();

    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.au_dialog_forgot_password_title);
        setDescription(R.string.au_dialog_forgot_password_description);

        getInputView().setHint(R.string.au_dialog_forgot_password_email);
        setPositiveText(R.string.au_dialog_forgot_password_reset);
        setInputValidator(new EmailValidator());
        setValidationListener(new ValidatedEditText.OnValidationChangeListener() {

            @Override
            public void onValidationChanged(final boolean isValid) {

                // Keeps the button in step with each validation change, so a click is only
                // possible with valid input.
                getPositiveButton().setEnabled(isValid);
            }
        });

        // Set last, after the validator and listener are in place, so both are installed when the
        // prefilled text arrives.
        setInputText(getArguments().getString(KEY_INIT_EMAIL));
    }

    public interface Callback {

        void onResetPasswordRequested(String email);
    }
}
