/*
 * Abstract list fragment that pages through posts, leaving the request itself to subclasses
 * through getRequestUrl and loadUrl. loadMore hands nextUrl to loadUrl, and replies arrive in
 * onResponse or onErrorResponse. onResponse appends the posts and stores the next URL, or the
 * "EOF" marker when the reply has none. The PageScrollAdapter asks for further pages, using
 * isLoading and the marker as its state. The posts list is shared with PostsModel under the
 * fragment's data key, so it outlives the view, and nextUrl is kept in the saved instance state.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melrerel.commons.Log;
import com.melrerel.commons.PageScrollAdapter;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.view.StickyListView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.PostsAdapter;
import com.melrerel.surprice.fragment.base.BaseListFragment;
import com.melrerel.surprice.model.PostModel;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.User;

import java.util.ArrayList;
import java.util.List;

public abstract class PostsFragment extends BaseListFragment
	implements AdapterView.OnItemClickListener, Response.ErrorListener, Response.Listener<Posts> {

	/**
	 * createStickyView returns the profile view of a row whose tag is a PostsAdapter.ViewHolder,
	 * or null for any other row; bindStickyView adds the given view into the row holder's
	 * profileContainer.
	 */
	private StickyListView.StickyAdapter stickyAdapter = new StickyListView.StickyAdapter() {
		@Override
		public final View createStickyView(View view) {
			Object o = view.getTag();

			if (o instanceof PostsAdapter.ViewHolder)
				return ((PostsAdapter.ViewHolder) o).profile;

			return null;
		}

		@Override
		public final void bindStickyView(View view, View photoView) {
			Object o = view.getTag();

			if (o != null)
				((PostsAdapter.ViewHolder) o).profileContainer.addView(photoView);
		}
	};

	/**
	 * Count and items are read from the fragment's posts field on every call, so each change to
	 * that list must be followed by notifyDataSetChanged; like, comment and user taps go to the
	 * fragment's overridable handlers.
	 */
	public PostsAdapter adapter = new PostsAdapter() {
		@Override
		protected final void handleLike(View view, Post post) {
			toggleLike(view, post);
		}

		@Override
		protected final void handleComment(Post post) {
			onCommentClicked(post);
		}

		@Override
		protected final void handleUser(User user) {
			onProfileClicked(user);
		}

		@Override
		public int getCount() {
			return posts.size();
		}

		@Override
		public Object getItem(int position) {
			return posts.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return bindPostView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
		}
	};

	/**
	 * Gives PageScrollAdapter the fragment's paging state: the isLoading flag, and whether nextUrl
	 * holds the "EOF" marker.
	 */
	final PageScrollAdapter scrollListener = new PageScrollAdapter() {
		@Override
		protected final void onLoadMore() {
			loadMore();
		}

		@Override
		protected final boolean isLoading() {
			return isLoading;
		}

		@Override
		protected final boolean isLastPage() {
			return "EOF".equals(nextUrl);
		}
	};

	/**
	 * Replaced in onCreate by the list kept in PostsModel; the adapter reads this field on each
	 * call, so it sees the replacement.
	 */
	public List<Post> posts = new ArrayList<>();
	// "EOF" once there are no more pages to load
	String nextUrl;
	/**
	 * Set when a page request starts; cleared first thing in onResponse and onErrorResponse,
	 * before the availability check.
	 */
	boolean isLoading;

	/**
	 * Any exception, such as getView() returning null once the view is gone, is logged instead of
	 * thrown.
	 */
	private void showProgress(boolean show) {
		try {
			View progress = getView().findViewById(R.id.load_progress);

			if (show)
				progress.setVisibility(View.VISIBLE);
			else
				progress.setVisibility(View.GONE);

		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Does nothing once the last page is reached; otherwise marks a request in flight and shows
	 * progress before handing nextUrl to the subclass.
	 */
	private void loadMore() {
		if (!"EOF".equals(nextUrl)) {
			isLoading = true;
			showProgress(true);
			loadUrl(nextUrl);
		}
	}

	protected void onCommentClicked(Post post) {
		openComments(post);
	}

	protected void onProfileClicked(User user) {
		openUser(user);
	}

	protected void toggleLike(View view, Post post) {
		CompoundButton button = (CompoundButton) view;

		// The button's current checked state chooses between like and unlike; the button is then
		// rebound from the post.
		if (button.isChecked())
			PostModel.getInstance().like(post.getUuid());
		else
			PostModel.getInstance().unlike(post.getUuid());

		PostsAdapter.bindLikeButton(getActivity(), button, post);
	}

	protected abstract String getRequestUrl();

	/**
	 * Receives null for the first page and, after that, the next URL taken from the previous
	 * reply.
	 */
	protected abstract void loadUrl(String url);

	/**
	 * Hook for subclasses: called with true when refresh starts, and with false when a page
	 * arrives, an error ends paging, or the view opens with paging already finished.
	 */
	protected void setLoadingState(boolean loading) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setHasOptionsMenu(true);

		// Only nextUrl is restored; posts come back from PostsModel below, and isLoading starts
		// false.
		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(getActivity().getClassLoader());
			nextUrl = savedInstanceState.getString("KEY_NEXT_URL");
		}

		long key = getDataKey(this);
		// The field's empty list is offered as the default; whatever list the model returns is
		// used from here on.
		posts = PostsModel.getInstance().getOrCreateData(key, posts).posts;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView listView = getListView();
		listView.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.list_item_1, listView, false));
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		// Example: restored with nextUrl "EOF", no request is made; with nextUrl null and no
		// posts, the first page is requested; otherwise scrolling drives paging.
		if ("EOF".equals(nextUrl)) {
			showProgress(false);
			setLoadingState(false);
		} else if (posts.size() == 0)
			loadMore();

		StickyListView stickyListView = (StickyListView) getView().findViewById(R.id.sticky_list_view);

		stickyListView.setListView(listView);
		stickyListView.setStickyAdapter(stickyAdapter);
		stickyListView.setBottomPadding(1);

		addScrollListener(scrollListener);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_posts, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				return refresh();
		}

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object o = ((ListView) parent).getAdapter().getItem(position);

		// After a footer is added, the list's own adapter is used to look up the item; a position
		// that yields no Post, such as the footer, is ignored.
		if (o instanceof Post)
			openPost((Post) o);
	}

	@Override
	public void onResponse(Posts posts) {
		isLoading = false;

		// The reply can arrive after the fragment lost its view or activity; nothing else is
		// touched then, and scrolling asks for the same page again.
		if (FragmentUtils.isUnavailable(this))
			return;

		// A reply without a next URL ends paging with "EOF" and hides the progress view.
		nextUrl = posts.getNextUrl();

		if (nextUrl == null) {
			nextUrl = "EOF";
			showProgress(false);
		}

		List<Post> morePosts = posts.getPosts();

		if (morePosts != null)
			this.posts.addAll(morePosts);

		adapter.notifyDataSetChanged();
		setLoadingState(false);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		isLoading = false;

		if (FragmentUtils.isUnavailable(this))
			return;

		// Paging stops after an error; only refresh, which resets nextUrl to null, starts it
		// again.
		nextUrl = "EOF";
		showProgress(false);
		setLoadingState(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("KEY_NEXT_URL", nextUrl);
	}

	@Override
	public void onDeselected() {
		long key = getDataKey(this);
		// The posts field still refers to the removed list.
		PostsModel.getInstance().removeData(key);
	}

	protected final boolean refresh() {
		// Requests tagged with getRequestUrl() are cancelled before the list is emptied, so they
		// cannot append to it.
		RequestManager.getInstance().cancelByTag(getRequestUrl());

		setLoadingState(true);
		// null makes loadMore request the first page again.
		nextUrl = null;
		// Clears the list shared with PostsModel in place.
		posts.clear();

		adapter.notifyDataSetChanged();
		loadMore();

		return true;
	}
}
