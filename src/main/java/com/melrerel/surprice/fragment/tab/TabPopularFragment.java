/*
 * Shows popular posts by giving the PostsV2Fragment base the popular-posts URL and a loader that
 * fetches it through the shared PostsModel.
 */
package com.melrerel.surprice.fragment.tab;

import android.support.v4.app.Fragment;

import com.melrerel.surprice.fragment.PostsV2Fragment;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;

public final class TabPopularFragment extends PostsV2Fragment {

    @Deprecated
    public TabPopularFragment() {
    }

    public static Fragment newInstance() {
        TabPopularFragment fragment = new TabPopularFragment();
        return withDataKey(fragment);
    }

    @Override
    protected void loadUrl(String url) {
        // Uses the general post loader, not the feed loader that the home tab uses.
        PostsModel.getInstance().loadPosts(url, this, this);
    }

    @Override
    protected String getRequestUrl() {
        return UrlFactory.popularPostsUrl();
    }

}
