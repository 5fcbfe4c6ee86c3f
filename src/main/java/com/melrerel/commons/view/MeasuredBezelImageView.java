package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BezelImageView whose height follows its ratio once set (see MeasuredImageView); a post's
 * photo, shown whole without the oval mask.
 */
public class MeasuredBezelImageView extends BezelImageView
{
    public MeasuredBezelImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        oval = false;
    }
}
