/*
 * Shows a dialog holding only a message while work runs, and tells a Callback when the dialog goes
 * away. show stores the message resource id in the arguments under the tag PROGRESS_DIALOG, and
 * the static dismiss looks up that same tag, so callers can close it without keeping a reference.
 * Dismissal reaches onDismiss, which looks up the Callback through CallbackUtils.
 */
package com.melrerel.commons.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.melrerel.commons.R;
import com.melrerel.commons.utils.CallbackUtils;

public final class ProgressDialogFragment extends BaseDialogFragment
{
    public interface Callback
    {
        void onProgressDismissed();
    }

    private int messageResId;

    @Deprecated
    public ProgressDialogFragment()
    {
    }

    public static ProgressDialogFragment show(FragmentManager fm, int messageResId)
    {
        ProgressDialogFragment fragment = new ProgressDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_MESSAGE_RES_ID", messageResId);

        fragment.setArguments(bundle);
        fragment.show(fm, "PROGRESS_DIALOG");

        return fragment;
    }

    /**
     * Does nothing when no fragment with the tag exists or it is another type; otherwise the
     * callback fires from onDismiss.
     */
    public static void dismiss(FragmentManager fm)
    {
        Fragment fragment = fm.findFragmentByTag("PROGRESS_DIALOG");

        if (fragment instanceof ProgressDialogFragment)
        {
            ProgressDialogFragment dialog = (ProgressDialogFragment) fragment;
            dialog.dismiss();
        }
    }

    @Override
    protected final int getContentLayoutId()
    {
        return R.layout.inc_progress_dialog;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0, which onViewCreated treats as no message.
        messageResId = getArguments().getInt("KEY_MESSAGE_RES_ID");
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        // super runs first so the base dismissal finishes before the Callback is told.
        super.onDismiss(dialog);

        Callback callback = CallbackUtils.findCallback(this, Callback.class);
        if (callback != null)
            callback.onProgressDismissed();
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        v.findViewById(R.id.dialog_title_container).setVisibility(View.GONE);
        v.findViewById(R.id.dialog_title_border).setVisibility(View.GONE);

        // A messageResId of 0 leaves whatever text the layout defines.
        if (messageResId != 0)
        {
            ((TextView) getView().findViewById(R.id.dialog_message)).setText(messageResId);
        }

        // With the buttons hidden, the dialog closes through the static dismiss or by the user
        // leaving it.
        setButtonsVisible(false);
    }
}
