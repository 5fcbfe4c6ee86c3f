/*
 * Fans one AbsListView scroll callback out to many listeners, since an AbsListView holds only one
 * OnScrollListener. Listeners are registered through addListener into an
 * android.database.Observable. Each event is passed to them while holding the observers' lock,
 * from the last registered to the first.
 */
package com.melrerel.commons;

import android.database.Observable;
import android.widget.AbsListView;

public final class OnScrollListenerDistributor implements AbsListView.OnScrollListener
{
    static class ListenerObservable extends Observable<AbsListView.OnScrollListener>
    {
        final OnScrollListenerDistributor distributor;

        ListenerObservable(OnScrollListenerDistributor distributor)
        {
            this.distributor = distributor;
        }

        public final void dispatchScrollStateChanged(AbsListView view, int scrollState)
        {
            // Holding the lock keeps a register or unregister from changing the list during the
            // loop.
            synchronized (this.mObservers)
            {
                // Runs from the end backwards, so the most recently added listener hears each
                // event first.
                for (int i = mObservers.size() - 1; i >= 0; i--)
                {
                    AbsListView.OnScrollListener listener = mObservers.get(i);

                    listener.onScrollStateChanged(view, scrollState);
                }
            }
        }

        public final void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
        {
            synchronized (this.mObservers)
            {
                for (int i = mObservers.size() - 1; i >= 0; i--)
                {
                    AbsListView.OnScrollListener listener = mObservers.get(i);

                    listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }
    }

    private ListenerObservable observable = new ListenerObservable(this);

    public final void addListener(AbsListView.OnScrollListener listener)
    {
        // Observable.registerObserver rejects null and throws IllegalStateException if the
        // listener is already registered.
        observable.registerObserver(listener);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount)
    {
        observable.dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        observable.dispatchScrollStateChanged(view, scrollState);
    }
}
