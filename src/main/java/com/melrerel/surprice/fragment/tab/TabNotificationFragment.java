/*
 * Shows the user's notifications in a list whose adapter reads the notifications field directly,
 * so the list changes by replacing or clearing that field and notifying the adapter. Loading shows
 * an in-layout progress view and calls the notifications request. The success listener sorts the
 * result and stores the uuid of its first item in settings, cancelling all requests when that uuid
 * differs from the saved one. It then toggles the empty view. The list is saved to and restored
 * from instance state, and the reload menu item clears it and loads again.
 */
package com.melrerel.surprice.fragment.tab;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.melrerel.commons.AsyncProcess.HasProgress;
import com.melrerel.commons.Progress;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.view.ProgressView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.NotificationsAdapter;
import com.melrerel.surprice.fragment.base.BaseListFragment;
import com.melrerel.surprice.spirit.data.Notification;
import com.melrerel.surprice.spirit.data.Notifications;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.Requests;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;
import com.melrerel.surprice.spirit.setting.SettingManager;

import java.util.ArrayList;
import java.util.Collections;

public final class TabNotificationFragment extends BaseListFragment implements HasProgress {

    /**
     * Read by the adapter's getCount and getItem on every call; set to null in onDestroy.
     */
    ArrayList<Notification> notifications;
    BaseAdapter adapter;

    /**
     * Created with the fragment and dismissed in onDestroy; the progress shown while loading is
     * the layout's ProgressView instead.
     */
    private Progress progress;

    private Listener<Notifications> successListener = new Listener<Notifications>() {

        @Override
        public void onResponse(Notifications notifications) {
            // Responses can arrive after the fragment is gone, and the code below needs its view
            // and activity.
            if (FragmentUtils.isUnavailable(TabNotificationFragment.this))
                return;

            // A null or empty response leaves the current list untouched; for example, three rows
            // already shown stay shown and the empty view below stays hidden.
            if (notifications.getNotifications() != null && !(notifications.getNotifications().size() == 0)) {

                ArrayList<Notification> notificationArrayList = notifications.getNotifications();
                // Sorted in place by the natural order of Notification; the element at index 0
                // afterwards is the one whose uuid is saved below.
                Collections.sort(notificationArrayList);

                TabNotificationFragment.this.notifications = notificationArrayList;
                TabNotificationFragment.this.adapter.notifyDataSetChanged();

                // Remember the newest notification and reset requests when it changed
                if (!TabNotificationFragment.this.notifications.isEmpty()) {
                    FragmentActivity context = TabNotificationFragment.this.getActivity();
                    final String savedLastNotification = SettingManager.getInstance().getLastNotification(context);
                    final String lastNotification = TabNotificationFragment.this.notifications.get(0).getUuid();
                    if (!savedLastNotification.equals(lastNotification)) {
                        SettingManager.getInstance().setLastNotification(context, lastNotification);
                        RequestManager.getInstance().cancelAll();
                    }
                }
            }

            // The empty view is toggled by hand here rather than through the list's own empty-view
            // handling.
            boolean isEmptyState = (TabNotificationFragment.this.notifications.size() == 0);
            View emptyView = getView().findViewById(R.id.notification_empty);
            emptyView.setVisibility(isEmptyState ? View.VISIBLE : View.GONE);

            hideProgress();
        }
    };

    /**
     * Failures only hide the progress view; the list keeps what it had.
     */
    private ErrorListener errorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            if (FragmentUtils.isUnavailable(TabNotificationFragment.this))
                return;

            hideProgress();
        }
    };

    @Deprecated
    public TabNotificationFragment() {
        setHasOptionsMenu(true);

        // Anonymous adapter that reads the enclosing fragment's notifications field, so it always
        // sees the current list and not one captured at construction.
        adapter = new NotificationsAdapter() {

            @Override
            public int getCount() {
                return notifications.size();
            }

            @Override
            public Object getItem(int position) {
                return notifications.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                FragmentActivity context = getActivity();
                LayoutInflater inflater = TabNotificationFragment.this.getActivity().getLayoutInflater();
                return createItemView(context, inflater, position, convertView, parent);
            }

            @Override
            protected void onPhotoSelected(Post post) {
                // Taps on a photo or profile inside a row are routed to the fragment's openPost
                // and openUser.
                openPost(post);
            }

            @Override
            protected void onProfileSelected(User user) {
                openUser(user);
            }

        };

        // Starts empty so getCount works before the first response, and so onViewCreated knows to
        // load.
        notifications = new ArrayList<>();
        progress = new Progress();
    }

    public static Fragment newInstance() {
        TabNotificationFragment fragment = new TabNotificationFragment();
        return withDataKey(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The class loader must be set before reading the list so the Parcelable notifications
            // can be rebuilt.
            savedInstanceState.setClassLoader(getActivity().getClassLoader());
            notifications= savedInstanceState.getParcelableArrayList("KEY_NOTIFICATIONS_LIST");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_tab_notification_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_notification, container, false);
    }

    @Override
    public void onDeselected() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        notifications = null;
        progress.dismiss();
        progress = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the reload item is handled; any other id returns false so other handlers can take
        // it.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_reload:
                String urlTag = UrlFactory.selfNotificationsUrl();
                // The in-flight notifications request is cancelled by its URL tag and the rows are
                // cleared before loading again, so an earlier response cannot land on the reload
                // and stale rows vanish at once.
                RequestManager.getInstance().cancelByTag(urlTag);
                notifications.clear();
                adapter.notifyDataSetChanged();
                loadNotifications();
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("KEY_NOTIFICATIONS_LIST", notifications);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setAdapter(adapter);
        // Loads only when the list is empty, so a view rebuilt with restored or already loaded
        // notifications does not fetch again.
        if (notifications.size() == 0) {
            // initial load
            loadNotifications();
        }
    }

    private void loadNotifications() {
        // Progress is shown before the request starts; both listeners hide it.
        showProgress(TabNotificationFragment.this.getChildFragmentManager(), R.string.labelLoading);
        Requests.getNotifications(successListener, errorListener);
    }

    @Override
    public void showProgress(FragmentManager fragmentManager, int messageResId) {
        // Returns early when the fragment has no usable view; the null check below covers a layout
        // without a progress view.
        if (FragmentUtils.isUnavailable(this)) return;

        View view = getView();
        ProgressView progressView = (ProgressView) view.findViewById(R.id.progress);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideProgress() {
        if (FragmentUtils.isUnavailable(this)) return;

        View view = getView();
        ProgressView progressView = (ProgressView) view.findViewById(R.id.progress);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }
}
