/*
 * Holds at most one ProgressDialogFragment. show and hide do nothing off the main thread. show
 * creates a dialog only when none is held, so repeated calls do not stack dialogs. hide dismisses
 * the dialog and drops it, and dismiss is an alias for hide. Exceptions from the dialog calls are
 * logged and swallowed.
 */
package com.melrerel.commons;

import android.support.v4.app.FragmentManager;

import com.melrerel.commons.dialog.ProgressDialogFragment;
import com.melrerel.commons.utils.ThreadUtils;

public final class Progress
{
    private ProgressDialogFragment dialog;

    public final void dismiss()
    {
        hide();
    }

    public final void show(FragmentManager fm, int messageId)
    {
        if (!ThreadUtils.isMainThread())
        {
            return;
        }

        try
        {
            if (dialog == null)
            {
                dialog = ProgressDialogFragment.show(fm, messageId);
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }

    public final void hide()
    {
        if (!ThreadUtils.isMainThread())
        {
            return;
        }

        try
        {
            if (dialog != null)
            {
                dialog.dismiss();
                // Clearing the reference lets the next show create a new dialog.
                dialog = null;
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
