/*
 * Clips MeasuredImageView's drawing to an oval that fills the view's bounds.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Shows its image inside an oval mask, round for a square view (profile pictures). Its height
 * follows a ratio only when one is set.
 */
public class BezelImageView extends MeasuredImageView
{
    private final Path mask = new Path();

    public BezelImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        mask.reset();
        // Rebuilt on every draw from the current size, so the oval follows resizes; the Path field
        // is reused rather than allocated per frame.
        mask.addOval(new RectF(0, 0, getWidth(), getHeight()), Path.Direction.CW);

        // save and restore keep the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mask);
        super.onDraw(canvas);
        canvas.restore();
    }
}
