package com.melrerel.commons.view;

/**
 * Called after each ResizableFrameLayout measure pass.
 */
public interface ResizableFrameLayout$OnMeasureListener
{
    void onMeasured();
}
