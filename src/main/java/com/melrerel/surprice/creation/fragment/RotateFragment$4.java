package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.utils.BitmapUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.surprice.creation.R;

class RotateFragment$4 extends AnimatorListenerAdapter {
    final RotateFragment fragment;
    final View view;

    RotateFragment$4(RotateFragment fragment, View view) {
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
            // Mirroring reverses the tilt, so the tilt is negated. The image view gets the new
            // base angle before the field changes, and both end up the same.
            ViewHelper.b(fragment.getView().findViewById(R.id.image), -fragment.baseDegree);
            fragment.degree = -fragment.degree;
            fragment.baseDegree = -fragment.baseDegree;
            ViewHelper.c(view, 1.0F);
            // The mirror moves into the bitmap. No new layout is needed because the size does not
            // change.
            Bitmap result = BitmapUtils.scaleBitmap(fragment.bitmap, -1.0F, 1.0F);
            // Recycle only a new instance.
            if (fragment.bitmap != result) {
                fragment.bitmap.recycle();
                fragment.bitmap = result;
            }
            fragment.showBitmap();
            fragment.animating = false;
        }
    }
}
