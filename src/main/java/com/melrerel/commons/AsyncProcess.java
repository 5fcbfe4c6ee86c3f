/*
 * An AsyncTask base that can show a progress indicator while its work runs. executeWithProgress
 * fills in a default message and a default display, shows the indicator, and only then starts the
 * task. onPostExecute and onCancelled, both run by AsyncTask on the main thread, hide it again.
 * The private progressDisplay field is the only state the start and the end of a run share.
 */
package com.melrerel.commons;

import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

public abstract class AsyncProcess<Params, ProgressT, Result> extends AsyncTask<Params, ProgressT, Result>
{
    /**
     * Anything that can show and hide a progress indicator; PhotoFragment implements it with a
     * view inside its own layout.
     */
    public interface HasProgress
    {
        void showProgress(FragmentManager fm, int messageId);
        void hideProgress();
    }

    public static class DefaultHasProgress implements HasProgress
    {
        /**
         * Each DefaultHasProgress owns its own Progress, so it hides only the dialog it showed.
         */
        private Progress progress = new Progress();

        @Override
        public final void showProgress(FragmentManager fm, int messageId)
        {
            progress.show(fm, messageId);
        }

        @Override
        public final void hideProgress()
        {
            progress.hide();
        }
    }

    private HasProgress progressDisplay;

    public final void executeWithProgress(FragmentManager fm, int messageId, Params... params)
    {
        // A messageId of 0 means the caller gave no message, so the shared "processing" string is
        // used.
        if (messageId == 0)
        {
            messageId = R.string.processing;
        }

        if (progressDisplay == null)
        {
            // Created once and then reused, so hideProgress reaches the same display that was
            // shown here.
            progressDisplay = new DefaultHasProgress();
        }

        progressDisplay.showProgress(fm, messageId);

        // The indicator is shown before execute, so it is already up when onPreExecute and the
        // background work begin.
        super.execute(params);
    }

    /**
     * Cancellation and completion both hide the indicator, so overrides should call super. A task
     * started with the plain execute has none to hide.
     */
    @Override
    protected void onCancelled()
    {
        if (progressDisplay != null)
        {
            progressDisplay.hideProgress();
        }
    }

    @Override
    protected void onPostExecute(Result result)
    {
        if (progressDisplay != null)
        {
            progressDisplay.hideProgress();
        }
    }
}
