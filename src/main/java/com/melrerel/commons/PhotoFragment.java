/*
 * A full-screen translucent dialog that shows one image, from a URL or a drawable resource,
 * through Glide. The factory methods store the source in the arguments and show the dialog under
 * the tag "PHOTO_FRAGMENT". onCreate reads the source back, and onViewCreated shows the progress
 * view and starts the load. The Glide listener hides the progress view on success and on failure.
 * HasProgress is implemented by toggling a view in the fragment's own layout, so both the
 * FragmentManager and messageId arguments are ignored.
 */
package com.melrerel.commons;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.view.ProgressView;

public final class PhotoFragment extends DialogFragment implements AsyncProcess.HasProgress
{
    /**
     * show commits a fragment transaction, so onCreate and the view are created later, not before
     * this returns.
     */
    public static PhotoFragment newInstanceForResource(FragmentManager fm, int resId)
    {
        PhotoFragment fragment = new PhotoFragment();

        Bundle args = new Bundle();

        // Only the resource key is set, so the url read in onCreate is null and the resource is
        // loaded.
        args.putInt("KEY_RES_ID", resId);

        fragment.setArguments(args);
        fragment.show(fm, "PHOTO_FRAGMENT");

        return fragment;
    }

    public static PhotoFragment newInstanceForUrl(FragmentManager fm, String url)
    {
        PhotoFragment fragment = new PhotoFragment();

        Bundle args = new Bundle();

        // A null or empty url falls back to resId, which is then 0 because no resource key was
        // stored.
        args.putString("KEY_URL", url);

        fragment.setArguments(args);
        fragment.show(fm, "PHOTO_FRAGMENT");

        return fragment;
    }

    private String url;
    private int resId;

    /**
     * The framework re-creates fragments through a public no-argument constructor and restores
     * their state from the arguments.
     */
    @Deprecated
    public PhotoFragment()
    {
    }

    @Override
    public final void showProgress(FragmentManager fm, int messageId)
    {
        // Returns before getView is dereferenced when FragmentUtils.isUnavailable reports true.
        if (FragmentUtils.isUnavailable(this))
        {
            return;
        }

        // p is null when the layout has no R.id.progress view; the null check covers that.
        ProgressView p = (ProgressView)getView().findViewById(R.id.progress);

        if (p != null)
        {
            p.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getTheme()
    {
        // DialogFragment uses this theme when it builds the dialog, which gives the translucent,
        // title-less window.
        return android.R.style.Theme_Translucent_NoTitleBar;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        url = getArguments().getString("KEY_URL");
        // getInt returns 0 when the key is absent, as it is for URL instances.
        resId = getArguments().getInt("KEY_RES_ID");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_photo, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ImageView imageView = (ImageView)getView().findViewById(R.id.image);

        // The progress view stays visible until hideProgress is called, when the load ends.
        showProgress(getChildFragmentManager(), R.string.processing);

        // Load from the URL when one was given, otherwise from the resource id
        (!TextUtils.isEmpty(url) ? Glide.with(this).load(url) : Glide.with(this).load(Integer.valueOf(resId)))
            .dontAnimate()
            .fitCenter()
            .listener(new RequestListener<Object, GlideDrawable>()
            {
                @Override
                public boolean onException(Exception e, Object model, Target<GlideDrawable> target, boolean isFirstResource)
                {
                    hideProgress();
                    // Returning false lets Glide carry on with its normal handling of the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> target,
                        boolean isFromMemoryCache, boolean isFirstResource)
                {
                    hideProgress();
                    return false;
                }
            })
            .into(imageView);
    }

    @Override
    public final void hideProgress()
    {
        if (FragmentUtils.isUnavailable(this))
        {
            return;
        }

        ProgressView p = (ProgressView)getView().findViewById(R.id.progress);

        // GONE, not INVISIBLE, so the progress view also stops taking up layout space.
        if (p != null) p.setVisibility(View.GONE);
    }
}
