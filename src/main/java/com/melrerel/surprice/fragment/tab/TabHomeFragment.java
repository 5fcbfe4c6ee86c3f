/*
 * Shows the signed-in user's feed as one list built from two merged adapters: one for posts still
 * being uploaded and the parent's adapter for feed posts. The fragment registers itself with the
 * upload queue in onCreate and drops that registration in onDestroy. Each queue event redraws the
 * merged list, and a finished upload moves its posts to the top of the feed list. A static flag
 * lets other code ask for one refresh the next time a view is made.
 */
package com.melrerel.surprice.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrerel.commons.MergeAdapter;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.surprice.R;
import com.melrerel.surprice.fragment.PostsFragment;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;
import com.melrerel.surprice.upload.UploadDataAdapter;
import com.melrerel.surprice.upload.UploadQueue;
import com.melrerel.surprice.upload.UploadResponse;

import java.util.ArrayList;

public final class TabHomeFragment extends PostsFragment implements UploadResponse {

    /**
     * Static, so the request survives the fragment being recreated and is seen by whichever
     * instance builds its view next; it is cleared right after use.
     */
    private static boolean refreshOnCreate = false;
    private MergeAdapter mergeAdapter;

    @Deprecated
    public TabHomeFragment() {
        mergeAdapter = new MergeAdapter();
    }

    public static Fragment newInstance() {
        TabHomeFragment fragment = new TabHomeFragment();
        // Use this rather than the deprecated constructor.
        return withDataKey(fragment);
    }

    public static void markRefreshPending() {
        refreshOnCreate = true;
    }

    @Override
    protected void loadUrl(String url) {
        PostsModel.getInstance().loadFeedPosts(url, this, this);
    }

    @Override
    protected String getRequestUrl() {
        return UrlFactory.selfFeedUrl();
    }

    @Override
    protected void setLoadingState(boolean loading) {
        View root = getView();
        // The placeholder is hidden and attached as the list's empty view only when not loading,
        // so it cannot appear over a list that is still being filled.
        View v = root.findViewById(R.id.home_empty);
        v.setVisibility(View.GONE);
        getListView().setEmptyView(loading ? null : v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UploadQueue.getInstance().setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the adapter is set to null below, so later queue events do not call
        // into it.
        UploadQueue.getInstance().setListener(null);
        mergeAdapter.clear();
        mergeAdapter = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        final UploadDataAdapter uploadDataAdapter = new UploadDataAdapter(activity);
        // A view made again starts from an empty merge adapter, so no row shows twice.
        mergeAdapter = new MergeAdapter();
        // Upload rows are added before the feed rows, so they come first in the merged list.
        mergeAdapter.addAdapter(uploadDataAdapter);
        mergeAdapter.addAdapter(adapter);
        getListView().setAdapter(mergeAdapter);

        if (refreshOnCreate) {
            refresh();
            refreshOnCreate = false;
        }
    }

    @Override
    public void onItemAdded() {
        mergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskStarted() {
        mergeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTaskProgressed() {
        // Do nothing
    }

    @Override
    public void onTaskSucceeded() {
        ArrayList<Post> addedPosts = UploadQueue.getInstance().takeCompletedPosts();

        // Completed posts go in at index 0, in the order the queue returned them, ahead of the
        // loaded feed.
        posts.addAll(0, addedPosts);
        mergeAdapter.notifyDataSetChanged();

        // Requests tagged with the feed URL are cancelled once the new posts are in place.
        RequestManager.getInstance().cancelByTag(UrlFactory.selfFeedUrl());
    }

    @Override
    public void onTaskFailed() {
        mergeAdapter.notifyDataSetChanged();
    }
}
