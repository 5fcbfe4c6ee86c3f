/*
 * Shortcuts for ButterKnife's Setter mechanism: a ready-made visibility setter and a varargs form
 * of ButterKnife.apply.
 */
package com.melrerel.commons.utils;

import android.view.View;

import java.util.Arrays;

import butterknife.ButterKnife;

public final class ButterKnifeUtils
{
    public static final class Actions
    {
        /**
         * Sets the view's visibility to the given View constant.
         */
        public static final ButterKnife.Setter<View, Integer> visibilitySetter = new ButterKnife.Setter<View, Integer>()
        {
            @Override
            public void set(View view, Integer value, int index)
            {
                // The Integer is unboxed, so a null value throws; pass View.VISIBLE, INVISIBLE or
                // GONE.
                view.setVisibility(value);
            }
        };
    }

    @SafeVarargs
    public static <T extends View, V> void setAll(ButterKnife.Setter<? super T, V> setter, V value, T... views)
    {
        // apply calls the setter once per view, passing each view's index in the array.
        ButterKnife.apply(Arrays.asList(views), setter, value);
    }
}
