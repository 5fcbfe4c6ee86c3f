/*
 * Carries a user-facing message and the failing view's id out of a validation step.
 */
package com.melrerel.commons.validator;

import android.content.Context;

/**
 * A failed input check: the message is the resolved string resource, the tag the id of the view
 * whose input failed.
 */
public class InvalidException extends Exception
{
    private final Object tag;

    public InvalidException(Context context, int messageResId, int viewId)
    {
        super(context.getString(messageResId));
        // Stored boxed as an Integer; callers read it back through getTag and must cast it.
        this.tag = viewId;
    }

    public Object getTag()
    {
        return tag;
    }
}
