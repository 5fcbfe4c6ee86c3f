/*
 * Delivers a view's pixel size to a SizeReadyCallback. It answers at once when the view already
 * has a laid-out size or positive layout params, and otherwise waits for the next global layout.
 * The view and the callback are held weakly, so a pending request does not keep them alive, and
 * nothing is delivered once either is collected. onGlobalLayout unregisters itself, then reports
 * the measured size, falling back to the layout params.
 */
package com.melrerel.commons;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class SizeDeterminer implements ViewTreeObserver.OnGlobalLayoutListener
{
    private WeakReference<View> viewRef;
    private WeakReference<SizeReadyCallback> callbackRef;

    public SizeDeterminer(View view)
    {
        viewRef = new WeakReference<View>(view);
    }

    private static boolean hasSize(View view)
    {
        // Both are 0 before the first layout pass.
        return view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static boolean hasLayoutParamsSize(View view)
    {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so only explicit sizes count; a
        // width of 200 with WRAP_CONTENT height gives false.
        return layoutParams != null && 0 < layoutParams.width && 0 < layoutParams.height;
    }

    public final void getSize(SizeReadyCallback callback)
    {
        getSize(callback, false);
    }

    /**
     * forceMakeShot skips both immediate answers and always waits for a layout pass.
     */
    public final void getSize(SizeReadyCallback callback, boolean forceMakeShot)
    {
        View view = viewRef.get();

        if (view != null)
        {
            // The measured size takes precedence over the layout params.
            if (hasSize(view) && !forceMakeShot)
            {
                callback.onSizeReady(view.getWidth(), view.getHeight());
            }
            else if (hasLayoutParamsSize(view) && !forceMakeShot)
            {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                callback.onSizeReady(layoutParams.width, layoutParams.height);
            }
            else
            {
                // Replaces any earlier pending callback, so only the latest caller is notified.
                callbackRef = new WeakReference<SizeReadyCallback>(callback);
                ViewTreeObserver observer = view.getViewTreeObserver();
                // On a dead observer the listener is not added, and the callback never fires.
                if (observer.isAlive())
                {
                    observer.addOnGlobalLayoutListener(this);
                }
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onGlobalLayout()
    {
        View view = viewRef.get();
        if (view != null)
        {
            ViewTreeObserver observer = view.getViewTreeObserver();
            if (observer.isAlive())
            {
                // Before Jelly Bean only the older removeGlobalOnLayoutListener exists;
                // removeOnGlobalLayoutListener arrived in API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    observer.removeGlobalOnLayoutListener(this);
                }
                else
                {
                    observer.removeOnGlobalLayoutListener(this);
                }
            }

            SizeReadyCallback callback;
            // If the view still has neither a size nor explicit params, the callback is not called
            // at all.
            if (callbackRef != null && (callback = callbackRef.get()) != null)
            {
                if (hasSize(view))
                {
                    callback.onSizeReady(view.getWidth(), view.getHeight());
                }
                else if (hasLayoutParamsSize(view))
                {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                    callback.onSizeReady(layoutParams.width, layoutParams.height);
                }
            }

            // Single use: dropping the callback ends the request. A view detached meanwhile has an
            // observer of its own, so the window's one keeps calling; later calls find no callback.
            callbackRef = null;
        }
    }
}
