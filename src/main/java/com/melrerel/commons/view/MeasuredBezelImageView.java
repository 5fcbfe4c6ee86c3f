package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A BezelImageView whose height follows its ratio once set (see MeasuredImageView).
 */
public class MeasuredBezelImageView extends BezelImageView
{
    public MeasuredBezelImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
