/*
 * Shows a message dialog with a title, a body and one positive button labelled with the platform's
 * OK string. show writes the ids into the arguments, onCreate copies them into fields, and
 * onViewCreated applies each one that is not 0 on top of the view the base class builds.
 */
package com.melrerel.commons.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.melrerel.commons.R;

public final class SimpleMessageDialogFragment extends BaseMessageDialogFragment
{
    private int titleResId;

    private int messageResId;

    private int positiveResId;

    @Deprecated
    public SimpleMessageDialogFragment()
    {
    }

    public static SimpleMessageDialogFragment show(FragmentManager fm, int titleResId, int messageResId)
    {
        SimpleMessageDialogFragment fragment = new SimpleMessageDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ID", 0);
        bundle.putInt("KEY_TITLE_RES_ID", titleResId);
        bundle.putInt("KEY_MESSAGE_RES_ID", messageResId);
        // The positive label is fixed to android.R.string.ok, so positiveResId is never 0 for a
        // dialog shown through this method.
        bundle.putInt("KEY_POSITIVE_RES_ID", android.R.string.ok);

        fragment.setArguments(bundle);
        fragment.show(fm, "SIMPLE_MESSAGE_DIALOG");

        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        titleResId = getArguments().getInt("KEY_TITLE_RES_ID");
        messageResId = getArguments().getInt("KEY_MESSAGE_RES_ID");
        positiveResId = getArguments().getInt("KEY_POSITIVE_RES_ID");
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        // 0 stands for no resource, and a missing argument also reads as 0, so each id is applied
        // only when nonzero.
        if (titleResId != 0)
        {
            setTitle(titleResId);
        }

        if (messageResId != 0)
        {
            ((TextView) getView().findViewById(R.id.dialog_message)).setText(messageResId);
        }

        if (positiveResId != 0)
            setPositiveText(positiveResId);
    }
}
