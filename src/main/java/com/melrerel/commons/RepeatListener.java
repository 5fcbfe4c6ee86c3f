/*
 * Touch listener that calls onRepeat once on press, then, after 1000 ms, every 50 ms until
 * release, cancel or a touch outside. Each scheduled run uses the pressed view as its Handler
 * token, so removeCallbacksAndMessages with that view drops every pending repeat for the press.
 */
package com.melrerel.commons;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public abstract class RepeatListener implements View.OnTouchListener
{
    private final int initialDelay = 1000;
    final int repeatInterval = 50;
    View pressedView;
    /**
     * new Handler() binds to the Looper of the thread creating the listener, so it must be created
     * on a Looper thread.
     */
    Handler handler= new Handler();

    private Runnable repeatTask = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                // Drops any pending run for this view before scheduling the next one, so only one
                // repeat is ever queued.
                handler.removeCallbacksAndMessages(pressedView);
                handler.postAtTime(this, pressedView,
                        SystemClock.uptimeMillis() + repeatInterval);
                onRepeat();
            }
        }
    };

    protected abstract void onRepeat();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                handler.removeCallbacksAndMessages(pressedView);
                pressedView = null;
                // Returning true consumes the event, so the view's own touch handling, clicks
                // included, does not run.
                return true;

            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                // Removes a run left from an earlier press whatever its token, so two presses
                // cannot each keep a chain going.
                handler.removeCallbacks(repeatTask);
                handler.postAtTime(repeatTask, pressedView,
                        SystemClock.uptimeMillis() + initialDelay);
                onRepeat();
                return true;
        }

        // Other actions, such as ACTION_MOVE, are not consumed.
        return false;
    }
}
