package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.FragmentUtils;

class RotateFragment$8 extends AnimatorListenerAdapter {
    final RotateFragment fragment;
    final View view;

    RotateFragment$8(RotateFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void a() {
        fragment.animating = true;
    }

    @Override
    public final void b() {
        if (!FragmentUtils.isUnavailable(fragment)) {
            ViewHelper.b(view, 0.0F);
            ViewHelper.c(view, 1.0F);
            ViewHelper.d(view, 1.0F);
            // Clears every edit, so getOutputFile then returns the source unchanged.
            fragment.rotation = 0.0F;
            fragment.degree = 0.0F;
            fragment.baseDegree = 0.0F;
            fragment.scale = 1.0F;
            fragment.flippedHorizontal = false;
            fragment.flippedVertical = false;
            // Uses a copy so sourceBitmap stays available for later resets.
            fragment.bitmap = fragment.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
            // Quarter turns may have changed the aspect, so the canvas is laid out again.
            fragment.layoutCanvas();
            fragment.showBitmap();
            fragment.animating = false;
        }
    }
}
