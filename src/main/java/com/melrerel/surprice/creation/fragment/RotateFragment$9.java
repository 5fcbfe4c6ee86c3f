package com.melrerel.surprice.creation.fragment;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.DisplayManager;
import com.melrerel.surprice.creation.R;

class RotateFragment$9 implements View.OnTouchListener {
    final RotateFragment fragment;

    RotateFragment$9(RotateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no bitmap, nothing is consumed.
        if (fragment.bitmap == null) {
            return false;
        }
        switch (MotionEventCompat.a(event)) {
            case 0:
                // Returning false here means this gesture's later events are not delivered.
                if (fragment.animating) {
                    return false;
                }
                fragment.getView().findViewById(R.id.grid_guide).setVisibility(View.VISIBLE);
                fragment.touchStartX = event.getX();
                break;
            case 2:
                // half the screen width of drag turns the image by 30 degrees, limited to +-30
                fragment.degree = (event.getX() - fragment.touchStartX) / (((float) DisplayManager.getInstance().getDisplaySize(fragment.getActivity()).x) / 2.0f) * 30.0f + fragment.baseDegree;
                // E.g. on a 1080 px wide display, a 270 px drag adds 15, so a base of 5 gives 20.
                fragment.degree = Math.min(fragment.degree, 30.0f);
                fragment.degree = Math.max(fragment.degree, -30.0f);
                ViewHelper.b(v, fragment.degree);
                Matrix matrix = new Matrix();
                matrix.setRotate(fragment.degree);
                RectF rect = new RectF(0.0f, 0.0f, (float) fragment.bitmap.getWidth(), (float) fragment.bitmap.getHeight());
                matrix.mapRect(rect);
                // Ratio of the turned bounding box to the bitmap size, taking the larger one. E.g.
                // 1000x600 at 10 degrees gives a 1089x764.5 box, so max(1.089, 1.274) = 1.274.
                fragment.scale = Math.max(rect.width() / ((float) fragment.bitmap.getWidth()), rect.height() / ((float) fragment.bitmap.getHeight()));
                ViewHelper.c(v, fragment.scale);
                ViewHelper.d(v, fragment.scale);
                fragment.updateDegreeText();
                break;
            case 1:
                fragment.getView().findViewById(R.id.grid_guide).setVisibility(View.GONE);
                // The next drag continues from this angle.
                fragment.baseDegree = fragment.degree;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }
}
