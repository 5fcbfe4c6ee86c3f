package com.melrerel.surprice.creation.fragment;

import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;

/**
 * Hands export results to the Callback found for the fragment, only while the fragment is still
 * available.
 */
class ComposeFragment$4 extends ComposeFragment$AsyncExportProcess
{
    final ComposeFragment fragment;

    ComposeFragment$4(ComposeFragment fragment)
    {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected final void onExportFinished(Void result)
    {
        super.onExportFinished(result);

        if(!FragmentUtils.isUnavailable(fragment))
        {
            final ComposeFragment$Callback callback = CallbackUtils.findCallback(fragment, ComposeFragment$Callback.class);

            if(callback != null)
                callback.onExported(fragment.exportedFiles, fragment.exportedPrices, fragment.exportedText);
        }

        // Cleared even when no callback took them, so the fragment does not hold the lists.
        fragment.exportedFiles = null;
        fragment.exportedPrices = null;
        fragment.exportedText = null;
    }

    @Override
    protected void onPostExecute(Object object)
    {
        onExportFinished((Void)object);
    }
}
