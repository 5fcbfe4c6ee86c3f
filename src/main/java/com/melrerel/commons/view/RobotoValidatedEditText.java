/*
 * A ValidatedEditText that also applies a typeface through RobotoTextViewUtils from the same XML
 * attributes, skipping it in the layout editor preview.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.util.AttributeSet;

import com.devspark.robototextview.util.RobotoTextViewUtils;

public class RobotoValidatedEditText extends ValidatedEditText
{
    public RobotoValidatedEditText(Context context)
    {
        // Delegates with null attributes, so the typeface helper gets no XML attributes in this
        // case.
        this(context, null);
    }

    public RobotoValidatedEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if(!isInEditMode())
            RobotoTextViewUtils.initTypeface(this, context, attrs);
    }

    public RobotoValidatedEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        if(!isInEditMode())
            RobotoTextViewUtils.initTypeface(this, context, attrs);
    }
}
