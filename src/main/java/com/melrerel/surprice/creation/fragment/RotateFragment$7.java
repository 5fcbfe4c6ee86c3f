package com.melrerel.surprice.creation.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator$AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.FragmentUtils;

class RotateFragment$7 implements ValueAnimator$AnimatorUpdateListener {
    final RotateFragment fragment;
    final View view;

    RotateFragment$7(RotateFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void a(ValueAnimator animation) {
        if (!FragmentUtils.isUnavailable(fragment)) {
            float value = ((Float) animation.g()).floatValue();
            // baseDegree and scale stay fixed until the end, so each frame blends from the same
            // start, e.g. base 20 at 0.5 gives 10.
            float degree = fragment.baseDegree + (0.0F - fragment.baseDegree) * value;
            ViewHelper.b(view, degree);
            float scale = fragment.scale + (1.0F - fragment.scale) * value;
            ViewHelper.c(view, scale);
            ViewHelper.d(view, scale);
            // Written every frame so the label follows the animation.
            fragment.degree = degree;
            fragment.updateDegreeText();
        }
    }
}
