/*
 * Opens a message dialog titled with the vote menu item that tells the user voting is not
 * available yet.
 */
package com.melrerel.surprice.system;

import android.support.v4.app.FragmentManager;

import com.melrerel.commons.dialog.SimpleMessageDialogFragment;
import com.melrerel.surprice.R;

/**
 * Voting on a comment is not open yet: the vote menu item tells so in a message dialog.
 */
public final class VoteToDoDialogFragment
{
    public static SimpleMessageDialogFragment show(FragmentManager fm)
    {
        // Returns the shown dialog.
        return SimpleMessageDialogFragment.show(fm, R.string.comment_menu_vote, R.string.comment_vote_todo);
    }
}
