/*
 * Displays posts to a visitor who has not signed in, with log-in and sign-up buttons in a list
 * header and footer. It reuses PostsFragment's list, but routes each post interaction (comment,
 * profile, like and row click) to the host's Callback.onGuestAction instead of acting on it. The
 * buttons reach onLogIn and onSignUp by method name, and those forward to the matching Callback
 * methods.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.User;

public final class GuestFragment extends PostsFragment {
    @Deprecated
    public GuestFragment() {
    }

    public static Fragment newInstance() {
        final GuestFragment fragment = new GuestFragment();
        return withDataKey(fragment);
    }

    @Override
    protected String getRequestUrl() {
        return null;
    }

    @Override
    protected void loadUrl(String url) {
        // This fragment serves as both the success and the error listener for the posts request.
        PostsModel.getInstance().loadPosts(url, this, this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        final ListView listView = getListView();

        final View header = getActivity().getLayoutInflater().inflate(R.layout.list_guest_header, listView, false);
        listView.addHeaderView(header);

        // These strings must match the public method names below, because the handlers are bound
        // by reflection.
        ListenerUtils.setClickHandler(header, R.id.buttonLogIn, this, "onLogIn");
        ListenerUtils.setClickHandler(header, R.id.buttonSignUp, this, "onSignUp");

        // When posts are already present, onResponse is run with an empty Posts so the footer is
        // added for the existing list.
        if (posts.size() > 0) {
            onResponse(new Posts());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResponse(final Posts response) {
        // The superclass handles the response first; the footer is then appended only if the
        // fragment is still available.
        super.onResponse(response);

        if (FragmentUtils.isUnavailable(this))
            return;

        final ListView listView = getListView();

        final View footer = getActivity().getLayoutInflater().inflate(R.layout.list_guest_footer, listView, false);
        listView.addFooterView(footer);

        ListenerUtils.setClickHandler(footer, R.id.buttonLogIn, this, "onLogIn");
        ListenerUtils.setClickHandler(footer, R.id.buttonSignUp, this, "onSignUp");
    }

    @CalledByReflection
    public void onLogIn(final View v) {
        // Does nothing when no Callback is found.
        final Callback callback = CallbackUtils.findCallback(this, Callback.class);
        if (callback != null)
            callback.onLogIn();
    }

    @CalledByReflection
    public void onSignUp(final View v) {
        final Callback callback = CallbackUtils.findCallback(this, Callback.class);
        if (callback != null)
            callback.onSignUp();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    }

    @Override
    public void onCommentClicked(final Post post) {
        notifyCallback();
    }

    @Override
    public void onProfileClicked(final User user) {
        notifyCallback();
    }

    @Override
    public void toggleLike(final View view, final Post post) {
        ((CompoundButton) view).setChecked(false);
        notifyCallback();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        notifyCallback();
    }

    private void notifyCallback() {
        final Callback callback = CallbackUtils.findCallback(this, Callback.class);
        if (callback != null)
            callback.onGuestAction();
    }

    public interface Callback {
        void onGuestAction();

        void onLogIn();

        void onSignUp();
    }
}
