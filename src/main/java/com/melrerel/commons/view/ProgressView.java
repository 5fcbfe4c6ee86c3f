/*
 * An ImageView that plays the library's indeterminate-progress animation resource. Duration and
 * interpolator come either from XML attributes (default 1000 ms, no interpolator override) or from
 * constructor arguments, and both routes end in initAnimation, which also starts the animation at
 * once. Afterwards, becoming visible or being attached while visible restarts the same Animation
 * object, and any other visibility clears it.
 */
package com.melrerel.commons.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melrerel.commons.R;

public class ProgressView extends ImageView
{
	private Animation animation;

	public ProgressView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

        readAttributes(attrs);
	}

    public ProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        readAttributes(attrs);
    }

	public ProgressView(Context context, int duration, int interpolatorId)
	{
		super(context);

        initAnimation(duration, interpolatorId);
	}

    private void initAnimation(int duration, int interpolatorId)
    {
        this.animation = AnimationUtils.loadAnimation(getContext(), R.anim.progress_indeterminate);
        this.animation.setDuration(duration);

        // -1 is the value readAttributes passes when the interpolator attribute is absent, so the
        // interpolator defined in the animation resource is kept.
        if(interpolatorId != -1)
            this.animation.setInterpolator(getContext(), interpolatorId);

        startAnimation(this.animation);
    }

	private void readAttributes(AttributeSet attrs)
	{
        final TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressView);

        int duration = ta.getInt(R.styleable.ProgressView_duration, 1000);
        int interpolatorId = ta.getResourceId(R.styleable.ProgressView_interpolator, -1);

        ta.recycle();

        initAnimation(duration, interpolatorId);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Restarts the animation on attach, but only when visible, so hidden instances stay idle.
		if (getVisibility() == View.VISIBLE)
			startAnimation(animation);
	}

	@Override
	public void setVisibility(int visibility)
	{
		// The animation is started or cleared before the new visibility is applied by super.
		if (visibility == View.VISIBLE)
			startAnimation(animation);
		else
			clearAnimation();

		super.setVisibility(visibility);
	}
}
