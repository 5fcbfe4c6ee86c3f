/*
 * Shows one user's followers or followings in a list and lets each row follow or unfollow its
 * user. The factory methods put a type (0 followers, 1 followings) and the user into the
 * arguments, and onCreate reads them back. The adapter then picks the matching list from the
 * shared Follows object. That object is cached in FollowsModel under the fragment's data key,
 * reused when the view is rebuilt, filled by a network load otherwise, and dropped in
 * onDeselected.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.Progress;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.view.ProgressView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.FollowsAdapter;
import com.melrerel.surprice.fragment.base.BaseListFragment;
import com.melrerel.surprice.model.FollowsModel;
import com.melrerel.surprice.spirit.data.Follows;
import com.melrerel.surprice.spirit.data.User;

public final class FollowsFragment extends BaseListFragment implements OnItemClickListener, AsyncProcess.HasProgress {
    /**
     * Read from the arguments in onCreate; its username is passed to the model's lookup, store and
     * load calls.
     */
    User user;
    /**
     * Null until taken from the model cache or set by a load response; while it is null the
     * adapter reports no rows.
     */
    Follows follows;
    /**
     * 0 selects followers and 1 selects followings; any other value leaves the list empty and the
     * action bar title unset.
     */
    int type;

    /**
     * Rows are read straight from the follows field, so notifyDataSetChanged must be called after
     * that field changes.
     */
    BaseAdapter adapter = new FollowsAdapter() {
        @Override
        public int getCount() {
            // Example: with type 1 and 12 followings, getCount returns 12 and getItem(3) returns
            // the fourth following.
            if (follows != null) {
                if (type == 0)
                    return follows.getFollowers().size();
                else if (type == 1)
                    return follows.getFollowings().size();
            }

            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (follows != null) {
                if (type == 0)
                    return follows.getFollowers().get(position);
                else if (type == 1)
                    return follows.getFollowings().get(position);
            }

            return null;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            return createItemView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
        }

        @Override
        protected void onFollowChanged(final View view, final User targetUser) {
            showProgress(getChildFragmentManager(), R.string.processing);

            final ToggleButton button = (ToggleButton) view;
            final Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(final Object response) {
                    hideProgress();
                }
            };

            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    // The button is reverted before the availability check, so it is restored even
                    // when the fragment is gone and no toast can be shown.
                    button.toggle();
                    if (FragmentUtils.isUnavailable(FollowsFragment.this))
                        return;

                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                    hideProgress();
                }
            };

            // Checked selects follow and unchecked selects unfollow; the error listener toggles
            // the button back, so a failed request leaves it in its earlier state.
            if (button.isChecked())
                FollowsModel.getInstance().follow(targetUser, listener, errorListener);
            else
                FollowsModel.getInstance().unfollow(targetUser, listener, errorListener);
        }
    };

    private Progress progress = new Progress();

    /**
     * The system still needs a public no-argument constructor to recreate the fragment; the
     * factory methods are the way to supply its arguments.
     */
    @Deprecated
    public FollowsFragment() {
    }

    /**
     * Builds a followers view (type 0) for the given user; withDataKey attaches the key used for
     * the model cache.
     */
    public static Fragment newFollowers(final User user) {
        final Fragment fragment = new FollowsFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt("KEY_TYPE", 0);
        arguments.putParcelable("KEY_USER", user);
        fragment.setArguments(arguments);

        return withDataKey(fragment);
    }

    /**
     * Same as newFollowers but with type 1, so the followings list is shown.
     */
    public static Fragment newFollowings(final User user) {
        final Fragment fragment = new FollowsFragment();

        final Bundle arguments = new Bundle();
        arguments.putInt("KEY_TYPE", 1);
        arguments.putParcelable("KEY_USER", user);
        fragment.setArguments(arguments);

        return withDataKey(fragment);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            type = getArguments().getInt("KEY_TYPE");
            user = getArguments().getParcelable("KEY_USER");
        }

        final long key = getDataKey(this);
        // follows is still null when passed in; the field takes the Follows kept under this key.
        follows = FollowsModel.getInstance().getOrCreate(key, user.getUsername(), follows).follows;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follows, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ListView listView = getListView();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The cached Follows is reused only when the model also reports that it is loaded;
        // otherwise a fresh load runs even if a cached object exists.
        if (follows != null && FollowsModel.getInstance().isLoaded()) {
            adapter.notifyDataSetChanged();
        } else {
            final Response.Listener listener = new Response.Listener() {
                @Override
                public void onResponse(final Object response) {
                    // Responses that arrive after the fragment is unavailable are dropped, so no
                    // view is touched and nothing is cached.
                    if (FragmentUtils.isUnavailable(FollowsFragment.this))
                        return;

                    follows = (Follows) response;
                    // The users are sorted once, before display and caching, so a cached copy
                    // reused later is already in order.
                    follows.sortUsers();
                    adapter.notifyDataSetChanged();

                    final long key = getDataKey(FollowsFragment.this);
                    // Stored under this fragment's data key; onDeselected removes the same key.
                    FollowsModel.getInstance().put(key, user.getUsername(), follows);

                    hideProgress();
                }
            };

            final Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(final VolleyError error) {
                    if (FragmentUtils.isUnavailable(FollowsFragment.this))
                        return;

                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_has_occurred).show();
                    hideProgress();
                }
            };

            // Progress is shown before the request starts, and both listeners hide it again.
            showProgress(getChildFragmentManager(), R.string.processing);
            FollowsModel.getInstance().loadFollowsFor(user.getUsername(), listener, errorListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        final ActionBar actionBar = getActionBar();
        // Switches the action bar from a custom view to the plain title, which is set below for
        // the current type.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);

        if (type == 0) actionBar.setTitle(R.string.title_followers);
        else if (type == 1) actionBar.setTitle(R.string.title_followings);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Positions map directly to the adapter's list, so the clicked row opens that user.
        openUser((User) adapter.getItem(position));
    }

    @Override
    public void showProgress(final FragmentManager fragmentManager, final int msgResId) {
        if (FragmentUtils.isUnavailable(this))
            return;

        final View view = getView();

        final ProgressView progress = (ProgressView) view.findViewById(R.id.progress);
        if (progress != null)
            progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        if (FragmentUtils.isUnavailable(this))
            return;

        final View view = getView();

        final ProgressView progress = (ProgressView) view.findViewById(R.id.progress);
        if (progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the Progress helper when the fragment is destroyed and clears the reference.
        progress.dismiss();
        progress = null;
    }

    @Override
    public void onDeselected() {
        final long key = getDataKey(this);
        FollowsModel.getInstance().remove(key);
    }
}
