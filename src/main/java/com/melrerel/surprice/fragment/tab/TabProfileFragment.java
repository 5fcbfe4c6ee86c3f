/*
 * Shows the signed-in user's profile by reusing ProfileFragment, with its user taken from
 * UserManager.
 */
package com.melrerel.surprice.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melrerel.surprice.fragment.ProfileFragment;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.User;

public final class TabProfileFragment extends ProfileFragment {

    @Deprecated
    public TabProfileFragment() {
    }

    public static Fragment newInstance() {
        TabProfileFragment fragment = new TabProfileFragment();
        return withDataKey(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        User selfUser = UserManager.getInstance().getUser();
        // With no signed-in user, the field keeps whatever value it already had.
        if (selfUser != null) {
            user = selfUser;
        }
        // Called after the assignment, so the base onCreate already sees the user.
        super.onCreate(savedInstanceState);
    }

}
