/*
 * Collects a new password twice for a reset token and hands it to whichever component implements
 * its Callback. The token is kept in the fragment arguments, which the framework restores when the
 * fragment is recreated. Both fields get live validators, and the confirm handler checks again in
 * a fixed order: match, then emptiness, then length. It warns with a toast on the first failure
 * and reports only a password that passes all three. Cancelling the dialog reports
 * onChangePasswordCancelled instead.
 */
package com.melrerel.surprice.auth.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.melrerel.commons.dialog.BaseDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.validator.MinLengthValidator;
import com.melrerel.commons.validator.Validator;
import com.melrerel.commons.view.ValidatedEditText;
import com.melrerel.surprice.auth.R;

public final class ChangePasswordDialogFragment extends BaseDialogFragment {

    private static final String KEY_TOKEN = "KEY_TOKEN";
    /**
     * One instance is shared by both fields and the confirm handler, so the same length rule
     * applies everywhere.
     */
    static final Validator passwordValidator = new MinLengthValidator(6);

    /**
     * The framework recreates fragments through this public no-argument constructor, so it must
     * stay even though callers use newInstance.
     */
    @Deprecated
    public ChangePasswordDialogFragment() {}

    /**
     * Stores the token in the arguments and shows the dialog at once, so the returned fragment is
     * already added to fm.
     */
    public static Fragment newInstance(final FragmentManager fm, final String token) {

        ChangePasswordDialogFragment fragment = new ChangePasswordDialogFragment();
        Bundle arguments = new Bundle();

        arguments.putString(KEY_TOKEN, token);

        fragment.setArguments(arguments);

        fragment.show(fm, "CHANGE_PASSWORD_DIALOG");

        return fragment;
    }

    boolean passwordsMatch() {

        // Compares the two fields' contents; two empty fields count as equal, which is why the
        // handler checks emptiness separately.
        return TextUtils.equals(TextViewUtils.getText(getView(), R.id.dialog_password), TextViewUtils.getText(getView(), R.id.dialog_password_again));
    }

    @Override
    protected void onPositiveClick(final View view) {

        // Both the toasts and the callback need a live host activity, so the click does nothing
        // once it is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Mismatch is tested first: "abc" in the first field and nothing in the second shows the
        // mismatch warning, not the empty one.
        if (!passwordsMatch()) {
            ToastUtils.makeWarningToast(getActivity(), R.string.au_dialog_change_password_not_match).show();
            return;
        }

        String password = TextViewUtils.getText(getView(), R.id.dialog_password).toString();

        // Both fields hold the same text by this point, so an empty password means both are blank.
        if (TextUtils.isEmpty(password)) {
            ToastUtils.makeWarningToast(getActivity(), R.string.au_dialog_change_password_is_empty).show();
            return;
        }

        if (!passwordValidator.isValid(password)) {
            ToastUtils.makeWarningToast(getActivity(), R.string.au_dialog_change_password_is_short).show();
            return;
        }

        String token = getArguments().getString(KEY_TOKEN);

        // If no callback is found, the password is silently dropped but the dialog still closes.
        Callback callback = CallbackUtils.findCallback(this, Callback.class);

        if (callback != null) {
            callback.onPasswordChangeRequested(token, password);
        }

        // A plain dismiss does not count as a cancel, so onChangePasswordCancelled is not fired
        // after a successful request.
        dismiss();
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.au_dialog_change_password;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {

        super.onCancel(dialog);

        // Reached on a cancel such as back or outside touch, letting the host close instead of
        // waiting forever.
        Callback callback = CallbackUtils.findCallback(this, Callback.class);

        if (callback != null) {
            callback.onChangePasswordCancelled();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // Set after super.onViewCreated, since the base class builds the views these setters fill
        // in.
        setTitle(R.string.au_dialog_change_password_title);
        setDescription(R.string.au_dialog_change_password_description);

        setPositiveText(R.string.au_dialog_change_password_change);

        ((ValidatedEditText) getView().findViewById(R.id.dialog_password)).setValidator(passwordValidator);

        // The confirmation field is valid only when it is long enough and equals the first field.
        ((ValidatedEditText) getView().findViewById(R.id.dialog_password_again)).setValidator(new Validator() {

            @Override
            public boolean isValid(final CharSequence text) {

                return passwordValidator.isValid(text) && passwordsMatch();
            }
        });
    }

    public interface Callback {

        void onPasswordChangeRequested(final String token, final String password);

        void onChangePasswordCancelled();
    }
}
