/*
 * Shows a web page dialog whose requests carry the signed-in user's bearer token. newInstance
 * stores the title resource and URL in the arguments and shows the dialog at once. onViewCreated
 * sets the title and hides the negative button once the base dialog has built its views.
 */
package com.melrerel.surprice.system;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.melrerel.commons.dialog.BaseWebDialogFragment;
import com.melrerel.surprice.spirit.auth.UserManager;

import java.util.Collections;
import java.util.Map;

/**
 * A web page dialog that loads its page as the signed-in user, with the same Authorization header
 * the app's AuthRequest sends.
 */
public final class AuthWebDialogFragment extends BaseWebDialogFragment
{
    /**
     * The framework recreates fragments through this constructor; use newInstance instead.
     */
    @Deprecated
    public AuthWebDialogFragment()
    {
    }

    public static AuthWebDialogFragment newInstance(FragmentManager fm, int titleResId, String url)
    {
        final AuthWebDialogFragment fragment = new AuthWebDialogFragment();

        final Bundle bundle = new Bundle();
        bundle.putInt("KEY_TITLE_RES_ID", titleResId);
        bundle.putString("KEY_URL", url);

        fragment.setArguments(bundle);
        // The dialog is already shown under the tag "WEB_DIALOG" when it is returned.
        fragment.show(fm, "WEB_DIALOG");

        return fragment;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        // Runs after super so the base dialog's views exist.
        setTitle(getArguments().getInt("KEY_TITLE_RES_ID"));
        hideNegativeButton();
    }

    @Override
    protected Map<String, String> getAdditionalHeaders()
    {
        // The token is read on every call, so it follows the user currently signed in.
        return Collections.singletonMap("Authorization", "Bearer " + UserManager.getInstance().getAccessToken());
    }
}
