/*
 * Sizes an image view to a set aspect ratio.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Takes its width from the layout and its height from the ratio width / height, once set.
 */
public class MeasuredImageView extends ImageView
{
    /**
     * Stays 0 until setRatio is called, which keeps the superclass's measured height.
     */
    private double ratio;

    public MeasuredImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setRatio(double ratio)
    {
        this.ratio = ratio;
        // requestLayout makes the new ratio take effect on the next measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ratio > 0)
        {
            // A width of 1080 with ratio 1.5 gives a height of 720; the height spec is ignored
            // here, so a parent's limit is not applied.
            setMeasuredDimension(getMeasuredWidth(), (int) Math.round(getMeasuredWidth() / ratio));
        }
    }
}
