/*
 * Tears down a fragment's view tree, depth first. Every view loses its animation and background.
 * ImageViews lose their drawable and drawing cache. Ordinary ViewGroups remove their children, but
 * only after each child has been processed.
 */
package com.melrerel.commons;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public final class Recycler
{
    public static void recycle(Fragment fragment)
    {
        recycleView(fragment.getView());
    }

    private static void recycleView(View view)
    {
        // Covers a fragment that has no view.
        if (view == null) return;

        view.setAnimation(null);
        view.setBackgroundDrawable(null);

        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)view;

            // Children are visited before removeAllViews, since after removal getChildAt would no
            // longer reach them.
            for (int i = 0, size = viewGroup.getChildCount(); i < size; i++)
            {
                recycleView(viewGroup.getChildAt(i));
            }

            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children are recycled but not removed.
            if (!(view instanceof AdapterView))
            {
                try
                {
                    viewGroup.removeAllViews();
                }
                catch (Exception e)
                {
                    Log.logException(e);
                }
            }
        }
        else if (view instanceof ImageView)
        {
            ImageView imageView = (ImageView)view;

            imageView.destroyDrawingCache();
            imageView.setImageDrawable(null);
        }
    }
}
