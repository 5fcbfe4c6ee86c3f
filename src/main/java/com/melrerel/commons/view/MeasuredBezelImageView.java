/*
 * Adds no behavior of its own; all of its sizing comes from MeasuredImageView.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A post's photo: its height follows its ratio once set (see MeasuredImageView), and it shows
 * whole, without BezelImageView's oval mask.
 */
public class MeasuredBezelImageView extends MeasuredImageView
{
    public MeasuredBezelImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
