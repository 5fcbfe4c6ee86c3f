/*
 * A FrameLayout that calls optional callbacks after each measure pass and after each size change.
 * Each kind holds at most one listener: a setter replaces the previous one and null turns the
 * callback off. The callbacks carry no dimensions, so a listener must read them from the view
 * itself.
 */
package com.melrerel.commons.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

@SuppressLint("WrongCall")
public class ResizableFrameLayout extends FrameLayout
{
    private OnMeasureListener measureListener;

    private OnSizeChangeListener sizeChangeListener;

    public ResizableFrameLayout(Context context)
    {
        super(context);
    }

    public ResizableFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ResizableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public OnMeasureListener getOnMeasureListener()
    {
        return measureListener;
    }

    public OnSizeChangeListener getOnSizeChangeListener()
    {
        return sizeChangeListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Super runs first, so the measured width and height are already set when the listener is
        // told.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(measureListener != null)
            measureListener.onMeasured();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Called only when the size actually differs from the previous layout, after super has
        // handled it.
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeChangeListener != null)
            sizeChangeListener.onSizeChange();
    }

    public void setOnMeasureListener(OnMeasureListener measureListener)
    {
        this.measureListener = measureListener;
    }

    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener)
    {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface OnMeasureListener
    {
        void onMeasured();
    }

    public interface OnSizeChangeListener
    {
        void onSizeChange();
    }
}
