package com.melrerel.surprice.creation.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ComposeFragment$2 implements View.OnTouchListener
{
    final ComposeFragment fragment;

    ComposeFragment$2(ComposeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        final TextView textView = (TextView) v;

        // Past 8 lines the box scrolls its own text, so the parent must not take the gesture.
        // Returning false keeps normal touch handling.
        if(textView.getLayout().getLineCount() > 8)
        {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }

        return false;
    }
}
