package com.melrerel.surprice.creation.fragment;

import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator$AnimatorUpdateListener;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.FragmentUtils;

class RotateFragment$3 implements ValueAnimator$AnimatorUpdateListener {
    final RotateFragment fragment;
    final View view;

    RotateFragment$3(RotateFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void a(ValueAnimator animation) {
        if (!FragmentUtils.isUnavailable(fragment)) {
            // The value goes from 1 to -1, passing 0 halfway, so the image looks mirrored at the
            // end.
            ViewHelper.c(view, 1.0F + (-1.0F - 1.0F) * ((Float) animation.g()).floatValue());
        }
    }
}
