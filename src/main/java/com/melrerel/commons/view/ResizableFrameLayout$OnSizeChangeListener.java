package com.melrerel.commons.view;

/**
 * Called after ResizableFrameLayout's laid-out size changes.
 */
public interface ResizableFrameLayout$OnSizeChangeListener
{
    void onSizeChange();
}
