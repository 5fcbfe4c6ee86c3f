/*
 * View helpers for hit-testing, feedback animations, backgrounds, global layout listeners and
 * image snapshots. Hit-testing recurses through ViewGroups and compares raw screen coordinates
 * with each leaf's on-screen rect from getScreenRect. Version checks take the newer API on
 * JELLY_BEAN or HONEYCOMB and later. addGlobalLayoutListener removes the listener before adding
 * it, so registering the same listener twice on a live observer leaves one registration.
 */
package com.melrerel.commons.utils;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nineoldandroids.view.ViewHelper;
import com.melrerel.commons.R;

import java.io.File;
import java.io.IOException;

public final class ViewUtils {
    /**
     * Find a child view at the specified location, if any child view exists.
     */
    private static View findChildViewAt(View view, int x, int y) {
        // A ViewGroup itself is never returned. Children are searched in index order and the first
        // matching leaf wins, so an empty group, or one with no leaf under the point, yields null.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();

            for (int i = 0; i < count; i++) {
                View childView = findChildViewAt(viewGroup.getChildAt(i), x, y);
                if (childView != null) {
                    return childView;
                }
            }

            return null;
        }

        // Leaf case: the point must fall inside the view's screen rect.
        Rect rect = new Rect();
        getScreenRect(view, rect);

        if (!rect.contains(x, y)) {
            return null;
        }

        return view;
    }

    public static View findViewAtTouch(View view, MotionEvent event) {
        // Raw coordinates are screen-based, matching the rects built by getScreenRect.
        return findChildViewAt(view, (int) event.getRawX(), (int) event.getRawY());
    }

    public static void indicateError(View view) {
        Context context = view.getContext();
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake);
        view.startAnimation(animation);
    }

    /**
     * getHitRect supplies the size, and offsetTo moves the top-left to the screen location while
     * keeping that size. A 100x40 hit rect with screen location (20,300) becomes
     * (20,300)-(120,340).
     */
    public static void getScreenRect(View view, Rect rect) {
        view.getHitRect(rect);

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        rect.offsetTo(location[0], location[1]);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final static void setBackgroundCompat(final View view, final Drawable background) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    public final static void addGlobalLayoutListener(final View view, final OnGlobalLayoutListener listener) {
        removeGlobalLayoutListener(view, listener);
        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    public final static void toFile(View view, File file, CompressFormat format) throws IOException {
        // A zero-size view cannot back a bitmap, so it is rejected before allocation.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalArgumentException("view.width == 0 or view.height == 0");
        }

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fill first, so transparent regions of the view come out white in the image.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Quality 100 is passed through to saveBitmap.
        BitmapUtils.saveBitmap(bitmap, file, format, 100);
        bitmap.recycle();
    }

    public final static void setViewEnabled(View view, boolean enabled) {
        // Disabled views are dimmed to 30% alpha through the nineoldandroids helper, and enabled
        // views are reset to full alpha.
        float alpha = enabled ? 1.f : 0.3f;
        ViewHelper.setAlpha(view, alpha);
        view.setEnabled(enabled);
    }

    public final static void showViewWithFade(View view) {
        // Visibility is set before the animation starts, so the view is visible while it fades in.
        view.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.short_fade_in);
        view.startAnimation(animation);
    }

    public final static void hideViewWithFade(View view) {
        view.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.short_fade_out);
        view.startAnimation(animation);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final static void enableLayoutTransition(View view) {
        // Views that are not ViewGroups and devices before HONEYCOMB are left unchanged.
        if (!(view instanceof ViewGroup)) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;
        viewGroup.setLayoutTransition(new LayoutTransition());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final static void removeGlobalLayoutListener(final View view, final OnGlobalLayoutListener listener) {
        ViewTreeObserver observer = view.getViewTreeObserver();

        // Calls on a dead observer throw IllegalStateException, so removal is skipped when the
        // observer is not alive.
        if (observer.isAlive()) {
            // Before JELLY_BEAN only the older removeGlobalOnLayoutListener name exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                observer.removeGlobalOnLayoutListener(listener);
            } else {
                observer.removeOnGlobalLayoutListener(listener);
            }
        }
    }
}
