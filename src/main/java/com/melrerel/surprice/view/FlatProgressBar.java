/*
 * Makes a ProgressBar horizontal by default and switches its indeterminate animation on and off.
 */
package com.melrerel.surprice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A thin horizontal bar whose indeterminate animation runs between startProgress and stopProgress.
 */
public class FlatProgressBar extends ProgressBar
{
	public FlatProgressBar(Context context, AttributeSet attrs)
	{
		// The horizontal style is passed as the default style attribute, so layouts need not set
		// it.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public void startProgress()
	{
		setIndeterminate(true);
	}

	public void stopProgress()
	{
		// Once indeterminate mode is off, the bar shows its plain progress value.
		setIndeterminate(false);
	}
}
