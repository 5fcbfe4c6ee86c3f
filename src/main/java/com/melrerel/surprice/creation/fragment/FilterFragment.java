/*
 * Shows a strip of filter toggles under an image, applies the chosen filter to the loaded bitmap
 * and previews it, and lets the user press the image to see the unfiltered version.
 * bindStageListener builds one toggle per filter known to FilterManager, and each toggle calls
 * onFilter by reflection. onFilter checks the toggle, scrolls the strip so its neighbours are
 * visible, and replaces filteredBitmap. The filter key comes in through the arguments set by
 * newInstance and is resolved in onCreate; updateViews reselects it by clicking the toggle tagged
 * with it. startProcessing hands sourceFile straight to onFileReady, which pops the back stack and
 * reports the file and filter name to a Callback and to analytics.
 */
package com.melrerel.surprice.creation.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MotionEventCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.BundleUtils;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.surprice.creation.R;
import com.melrerel.surprice.creation.filter.Filter;
import com.melrerel.surprice.creation.filter.FilterManager;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;

import java.io.File;

public final class FilterFragment extends CanvasFragment
{
    /**
     * Static, so one decelerating interpolator is shared by every scroll animation started in
     * onFilter.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Starts as the filter resolved from the arguments and is replaced whenever onFilter runs with
     * a loaded bitmap; when null, onFileReady reports a null name.
     */
    private Filter filter;
    /**
     * Owned by this fragment: it is recycled before each replacement in onFilter and in
     * recycleBitmap.
     */
    private Bitmap filteredBitmap;
    private final View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        @Override
        public boolean onTouch(View view, MotionEvent motionevent)
        {
            // Pressing shows the unfiltered image; releasing or cancelling shows the filtered one again.
            switch(MotionEventCompat.getActionMasked(motionevent))
            {
            default:
                // Every action returns true so the image keeps receiving the gesture; otherwise
                // the matching UP or CANCEL would not arrive and the original image would stay on
                // screen.
                return true;

            case MotionEvent.ACTION_DOWN:
                FilterFragment.super.showBitmap();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                showBitmap();
                return true;
            }
        }

    };

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; callers
     * should use newInstance so the arguments are set.
     */
    @Deprecated
    public FilterFragment()
    {
    }

    /**
     * onCreate reads KEY_FILTER_KEY back from these arguments; KEY_FILE is not read in this class.
     */
    public static Fragment newInstance(File file, String filterKey)
    {
        Fragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        BundleUtils.putFile(bundle, "KEY_FILE", file);
        bundle.putString("KEY_FILTER_KEY", filterKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected final void bindStageListener()
    {
        super.bindStageListener();
        ViewGroup viewgroup = (ViewGroup)getView().findViewById(R.id.items);
        // The padding items at both ends are also children of the strip, so onFilter treats them
        // as neighbours of the first and last toggles and scrolls them into view.
        getInflater().inflate(R.layout.cre_bottom_item_padding, viewgroup, true);
        for(Filter filter1 : FilterManager.getInstance().getFilters())
        {
            ViewGroup viewgroup1 = (ViewGroup)getInflater().inflate(R.layout.cre_bottom_item_toggle, viewgroup, false);
            ((ImageView)viewgroup1.findViewById(R.id.icon)).setImageResource(filter1.getIconResId());
            ((TextView)viewgroup1.findViewById(R.id.name)).setText(filter1.getTitleResId());
            // The handler finds onFilter by its name, so renaming that method breaks every toggle.
            ListenerUtils.setClickHandler(viewgroup1, this, "onFilter");
            // The Filter itself is the tag, which lets updateViews find the toggle with
            // findViewWithTag and lets onFilter read the filter back.
            viewgroup1.setTag(filter1);
            viewgroup.addView(viewgroup1);
        }

        getInflater().inflate(R.layout.cre_bottom_item_padding, viewgroup, true);
        getView().findViewById(R.id.image).setOnTouchListener(touchListener);
    }

    @Override
    protected final void onFileReady(File file)
    {
        // The back stack is popped before the callback is notified.
        getFragmentManager().popBackStack();
        String name;
        Callback callback;
        if(filter == null)
            name = null;
        else
            name = filter.getName();
        // With no callback found, nothing is notified, but the analytics event is still tracked.
        callback = CallbackUtils.findCallback(this, Callback.class);
        if(callback != null)
            callback.onFilterSaved(file, name);
        AnalyticsManager.getInstance().trackCreationFilter(getActivity(), name);
    }

    @Override
    protected final void recycleBitmap()
    {
        super.recycleBitmap();
        if(filteredBitmap != null)
        {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
    }

    @Override
    protected final void startProcessing()
    {
        // The file is passed on only while the fragment is still available.
        if(!FragmentUtils.isUnavailable(this))
            onFileReady(sourceFile);
    }

    @Override
    protected final void applyFilter()
    {
    }

    @Override
    protected final void updateViews()
    {
        // performClick goes through onFilter, so a restored selection gets the same checking,
        // scrolling and filtering as a tap.
        super.updateViews();
        ((ViewGroup)getView().findViewById(R.id.items)).findViewWithTag(filter).performClick();
    }

    /**
     * Shows the filtered result; the touch listener calls the parent's version to show the
     * original.
     */
    @Override
    protected final void showBitmap()
    {
        ((ImageView)getView().findViewById(R.id.image)).setImageBitmap(filteredBitmap);
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        String filterKey = getArguments().getString("KEY_FILTER_KEY");
        filter = FilterManager.getInstance().getFilter(filterKey);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuinflater)
    {
        super.onCreateOptionsMenu(menu, menuinflater);
        TextViewUtils.setActivityText(getActivity(), R.id.actionbar_title, R.string.cre_actionbar_title_filter);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        return layoutinflater.inflate(R.layout.cre_fragment_filter, viewgroup, false);
    }

    @CalledByReflection
    public final void onFilter(View view)
    {
        ViewGroup viewgroup = (ViewGroup)getView().findViewById(R.id.items);
        // Children that are not Checkable, such as non-toggle items, are skipped.
        for(int i = 0; i < viewgroup.getChildCount(); i++)
        {
            View view1 = viewgroup.getChildAt(i);
            if(view1 instanceof Checkable)
                ((Checkable)view1).setChecked(false);
        }

        ((Checkable)view).setChecked(true);
        HorizontalScrollView horizontalscrollview = (HorizontalScrollView)getView().findViewById(R.id.items_scroll);
        Rect rect = new Rect();
        int childCount = viewgroup.getChildCount();
        int index = 0;
        int offset;
        // Find how far to scroll so that the neighbours of the selected item are visible; -1 means no scrolling.
        do
        {
            if(index >= childCount)
            {
                offset = -1;
                break;
            }
            if(viewgroup.getChildAt(index) == view)
            {
                if(index > 0)
                {
                    ViewUtils.getScreenRect(viewgroup.getChildAt(index - 1), rect);
                    // For example, if the left neighbour starts 40 px left of the scroll view,
                    // offset is -40 and the strip scrolls 40 px left.
                    offset = rect.left - horizontalscrollview.getLeft();
                    if(offset < 0)
                        break;
                }
                if(index < childCount - 1)
                {
                    ViewUtils.getScreenRect(viewgroup.getChildAt(index + 1), rect);
                    // For example, if the right neighbour ends 25 px past the right edge, offset
                    // is 25 and the strip scrolls 25 px right.
                    offset = rect.right - horizontalscrollview.getRight();
                    if(offset > 0)
                        break;
                }
                offset = -1;
                break;
            }
            index++;
        } while(true);
        if(offset != -1)
        {
            // Animates scrollX from its current value to the current value plus offset over 300
            // ms.
            ObjectAnimator objectanimator = ObjectAnimator.ofInt(horizontalscrollview, "scrollX", new int[] {
                offset + horizontalscrollview.getScrollX()
            }).setDuration(300);
            objectanimator.setInterpolator(interpolator);
            objectanimator.start();
        }
        // The previous result is recycled before a new one is made, so only one filtered bitmap is
        // held at a time.
        if(filteredBitmap != null)
        {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        // With no base bitmap loaded yet, neither the filter field nor the preview changes; only
        // the check state and scrolling update.
        if(super.bitmap != null)
        {
            filter = (Filter)view.getTag();
            filteredBitmap = filter.applyFilter(getActivity(), super.bitmap);
            showBitmap();
        }
    }



    /**
     * Found on the fragment's hosts through CallbackUtils when onFileReady runs.
     */
    public interface Callback
    {

        /**
         * name is null when no filter is selected.
         */
        void onFilterSaved(File file, String name);
    }

}
