/*
 * A scroll view that forwards vertical scroll offsets to one listener and can turn over-scroll on
 * or off.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each change of its scroll position.
 */
public class ObservableScrollView extends ScrollView
{
    public interface OnScrollListener
    {
        void onScrolled(int scrollY);
    }

    /**
     * Optional; while null, no scroll changes are reported.
     */
    private OnScrollListener onScrollListener;

    public ObservableScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener)
    {
        this.onScrollListener = onScrollListener;
    }

    public void setOverScrollEnabled(boolean enabled)
    {
        // Off means no over-scroll effect at either end.
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);

        if (onScrollListener != null)
        {
            // Only the new vertical offset t is passed on, after super has run; horizontal and old
            // offsets are dropped.
            onScrollListener.onScrolled(t);
        }
    }
}
