package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.FragmentUtils;

class RotateFragment$2 extends AnimatorListenerAdapter {
    final RotateFragment fragment;
    final View view;

    RotateFragment$2(RotateFragment fragment, View view) {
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
            // The view returns to identity in the same step that the bitmap itself is turned 90,
            // so the preview does not jump.
            ViewHelper.b(view, 0.0F);
            ViewHelper.c(view, 1.0F);
            ViewHelper.d(view, 1.0F);
            Bitmap result = BitmapUtils.rotateBitmap(fragment.bitmap, 90.0F);
            if (fragment.bitmap != result) {
                fragment.bitmap.recycle();
                fragment.bitmap = result;
            }
            // The turn swaps width and height, so the canvas is laid out again.
            fragment.layoutCanvas();
            fragment.showBitmap();
            // Cleared only here; while the fragment is unavailable, the flag stays set.
            fragment.animating = false;
        }
    }
}
