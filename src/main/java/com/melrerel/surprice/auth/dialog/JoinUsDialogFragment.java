/*
 * Offers a visitor the choice between logging in and signing up, and reports that choice through
 * its Callback. The two button handlers follow the same steps: skip if the host activity is gone
 * or finishing, notify the callback if one is found, then dismiss. The dialog takes no arguments.
 */
package com.melrerel.surprice.auth.dialog;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrerel.commons.dialog.BaseDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.surprice.auth.R;

public final class JoinUsDialogFragment extends BaseDialogFragment {

    @Deprecated
    public JoinUsDialogFragment() {}

    /**
     * No arguments are needed, so the dialog is shown at once under its tag.
     */
    public static Fragment newInstance(final FragmentManager fm) {

        JoinUsDialogFragment dialogFragment = new JoinUsDialogFragment();
        dialogFragment.show(fm, "JOIN_US_DIALOG");

        return dialogFragment;
    }

    @Override
    protected void onNegativeClick(final View view) {

        // A callback and dismissal make no sense once the host is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Callback callback = CallbackUtils.findCallback(this, Callback.class);

        // With no callback found, the click only closes the dialog.
        if (callback != null) {
            callback.onLogInRequested();
        }

        dismiss();
    }

    @Override
    protected void onPositiveClick(final View view) {

        // Same guard as the negative button, for the same reason.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Callback callback = CallbackUtils.findCallback(this, Callback.class);

        if (callback != null) {
            callback.onSignUpRequested();
        }

        dismiss();
    }

    @Override
    protected int getContentLayoutId() {

        return R.layout.au_dialog_join_us;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.au_dialog_join_us_title);

        // The negative button leads to log-in, the positive one to sign-up.
        getNegativeButton().setText(R.string.au_dialog_join_us_log_in);
        setPositiveText(R.string.au_dialog_join_us_sign_up);
    }

    public interface Callback {

        void onLogInRequested();

        void onSignUpRequested();
    }
}
