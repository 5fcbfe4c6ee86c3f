/*
 * Keeps a checked flag and exposes it to the background drawable as state_checked, so a state-list
 * background can switch looks. setChecked and toggle change the flag and ask for the drawable
 * state to be rebuilt.
 */
package com.melrerel.surprice.creation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Root of cre_bottom_item_toggle: a LinearLayout that can be checked, showing the checked state
 * through its background's state_checked.
 */
public final class CheckableLinearLayout extends LinearLayout implements Checkable
{
    /**
     * The single state that is merged into the view's drawable state while checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    private boolean checked;

    public CheckableLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        // Makes the framework call onCreateDrawableState again, so the background sees the new
        // flag.
        refreshDrawableState();
    }

    @Override
    public void toggle()
    {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace)
    {
        // Asks for one spare slot so that mergeDrawableStates has room to append state_checked.
        final int[] state = super.onCreateDrawableState(extraSpace + 1);
        return checked ? mergeDrawableStates(state, CHECKED_STATE) : state;
    }
}
