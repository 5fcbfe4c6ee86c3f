package com.melrerel.surprice.creation.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator$AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.FragmentUtils;

class RotateFragment$1 implements ValueAnimator$AnimatorUpdateListener {
    final RotateFragment fragment;
    final View view;
    final float targetScale;

    RotateFragment$1(RotateFragment fragment, View view, float f) {
        this.fragment = fragment;
        this.view = view;
        this.targetScale = f;
    }

    @Override
    public final void a(ValueAnimator animation) {
        if (!FragmentUtils.isUnavailable(fragment)) {
            float value = ((Float) animation.g()).floatValue();
            // As the value goes 0..1, the first value goes 0..90 and the other two go
            // 1..targetScale, e.g. 0.5 with 1.333 gives 45 and 1.167.
            ViewHelper.b(view, 0.0F + 90.0F * value);
            ViewHelper.c(view, value * (targetScale - 1.0F) + 1.0F);
            ViewHelper.d(view, value * (targetScale - 1.0F) + 1.0F);
        }
    }
}
