/*
 * Abstract fragment that shows posts in a two-column staggered grid, pages through them and
 * supports swipe-to-refresh. A MergeAdapter joins the posts adapter and a footer view;
 * showProgress toggles the view it returns from findStaticView. loadMore hands nextUrl to the
 * subclass's loadUrl. onResponse appends posts and stores the next URL or "EOF", and
 * PageScrollAdapterV2 asks for further pages. A refresh sets nextUrl to null, so the next reply
 * clears the old posts before adding its own. posts is shared with PostsModel under the fragment's
 * data key, and nextUrl and isLoading are kept in the saved state.
 */
package com.melrerel.surprice.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.commons.rv.adapter.MergeAdapter;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.StringUtils;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.PostsV2Adapter;
import com.melrerel.surprice.fragment.base.BaseRecyclerFragment;
import com.melrerel.surprice.model.PostsModel;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Posts;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.LinkUtils;
import com.melrerel.surprice.system.PageScrollAdapterV2;
import com.melrerel.surprice.system.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public abstract class PostsV2Fragment extends BaseRecyclerFragment
	implements SwipeRefreshLayout.OnRefreshListener, Response.ErrorListener, Response.Listener {

	@InjectView(R.id.m_swipeRefreshLayout) SwipeRefreshLayout m_swipeRefreshLayout;

	/**
	 * Binds each post into a list_item_2 holder, tagging the item with the post and the profile
	 * view with the resolved user; post and user taps go to the fragment's handlers.
	 */
	private PostsV2Adapter adapter = new PostsV2Adapter() {

		@Override
		public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = getActivity().getLayoutInflater();
			View view = inflater.inflate(R.layout.list_item_2, parent, false);

			return new ViewHolder(view, this);
		}

		@Override
		public final void onBindViewHolder(ViewHolder holder, int position) {
			ViewHolder realHolder = (ViewHolder) holder;
			FragmentActivity activity = getActivity();
			Post post = posts.get(position);

			realHolder.itemView.setTag(R.layout.list_item_2, post);

			Photo photo = post.getPrimaryPhoto();
			float renderRatio = photo.getRatio();
			float fetchRatio = photo.getClampedRatio();

			realHolder.image.setRatio(fetchRatio);
			// The image is fetched 512 pixels high, with width from the clamped ratio: a
			// fetchRatio of 0.75 gives override(384, 512).
			Glide.with(activity).load(photo.getUrl()).centerCrop().override(Math.round(512.0F * fetchRatio), 512).into(realHolder.image);

			// Price tags get both the photo's full ratio and the clamped ratio the image is shown
			// at.
			realHolder.priceTags.setFullRatio(renderRatio);
			realHolder.priceTags.setPartRatio(fetchRatio);
			realHolder.priceTags.setPricesList(photo.getPricesList());

			String summary = post.getSummary().trim();
			realHolder.summary.setText(summary);
			// A summary that is empty after trimming hides the text view.
			realHolder.summary.setVisibility(summary.isEmpty() ? View.GONE : View.VISIBLE);
			LinkUtils.linkify(realHolder.summary);
			realHolder.summary.setFocusable(false);

			String strLikeCount = StringUtils.formatCount(post.getLikeCount());
			realHolder.likes.setText(strLikeCount);

			String strCommentCount = StringUtils.formatCount(post.getCommentCount());
			realHolder.comments.setText(strCommentCount);

			User user = Utils.resolveUser(post.getOwner());
			realHolder.profile.setTag(R.layout.list_item_2, user);

			Utils.loadProfilePicture(Glide.with(activity), user, realHolder.profilePicture);
			realHolder.name.setText(user.getFullName());
		}

		@Override
		protected final void handlePost(Post post) {
			onPostClicked(post);
		}

		@Override
		protected final void handleUser(User user) {
			onProfileClicked(user);
		}

		@Override
		public final int getItemCount() {
			return posts.size();
		}
	};

	/**
	 * Gives PageScrollAdapterV2 the isLoading flag, and reports the "EOF" marker in nextUrl
	 * through isRefreshing.
	 */
	final PageScrollAdapterV2 scrollListener = new PageScrollAdapterV2() {
		@Override
		protected final void onLoadMore() {
			loadMore();
		}

		@Override
		protected final boolean isLoading() {
			return isLoading;
		}

		@Override
		protected final boolean isRefreshing() {
			return "EOF".equals(nextUrl);
		}
	};

	/**
	 * Replaced by a fresh MergeAdapter in each onViewCreated.
	 */
	private MergeAdapter mergeAdapter = new MergeAdapter();
	// "EOF" once there are no more pages to load
	String nextUrl;
	List<Post> posts = new ArrayList<>();
	boolean isLoading;

	/**
	 * Any exception from finding or changing the progress view is logged instead of thrown.
	 */
	private void showProgress(boolean show) {
		try {
			View progress = mergeAdapter.findStaticView();

			if (show)
				progress.setVisibility(View.VISIBLE);
			else
				progress.setVisibility(View.GONE);

		} catch (Exception e) {
			Log.logException(e);
		}
	}

	private void loadMore() {
		if (!"EOF".equals(nextUrl)) {
			isLoading = true;
			showProgress(true);
			loadUrl(nextUrl);
		}
	}

	protected final void onPostClicked(Post post) {
		openPost(post);
	}

	protected final void onProfileClicked(User user) {
		openUser(user);
	}

	protected abstract String getRequestUrl();

	protected abstract void loadUrl(String url);

	/**
	 * Posts are not cleared here; onResponse clears them when the first page arrives. loadMore
	 * runs even if a page request is already in flight.
	 */
	@Override
	public final void onRefresh() {
		RequestManager.getInstance().cancelByTag(getRequestUrl());
		nextUrl = null;
		loadMore();
	}

	@Override
	public final void onDeselected() {
		long key = getDataKey(this);
		PostsModel.getInstance().removeData(key);
	}

	@Override
	public final void onResponse(Object response) {
		Posts posts = (Posts) response;

		if (FragmentUtils.isUnavailable(this))
			return;

		// isLoading stays set when the fragment is unavailable; it is then saved, and
		// onViewCreated asks for the same page again.
		isLoading = false;

		// a null next URL means this response is the first page of a refresh
		if (nextUrl == null)
			this.posts.clear();

		nextUrl = posts.getNextUrl();

		if (nextUrl == null) {
			nextUrl = "EOF";
			showProgress(false);
		}

		List<Post> morePosts = posts.getPosts();

		if (morePosts != null)
			this.posts.addAll(morePosts);

		// Notifying the merge adapter covers the posts adapter it wraps.
		mergeAdapter.notifyDataSetChanged();

		// When a refresh finishes, the spinner stops and the grid jumps to the start of the new
		// first page.
		if (m_swipeRefreshLayout.isRefreshing()) {
			m_swipeRefreshLayout.setRefreshing(false);
			getRecyclerView().scrollToPosition(0);
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		if (FragmentUtils.isUnavailable(this))
			return;

		isLoading = false;
		// Paging stops after an error; a refresh resets nextUrl to null and starts it again.
		nextUrl = "EOF";
		showProgress(false);
		m_swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			savedInstanceState.setClassLoader(getActivity().getClassLoader());
			nextUrl = savedInstanceState.getString("KEY_NEXT_URL");
			// Lets onViewCreated repeat a request that was in flight when the state was saved.
			isLoading = savedInstanceState.getBoolean("KEY_IS_LOADING");
		}

		setHasOptionsMenu(true);

		long key = getDataKey(this);
		posts = PostsModel.getInstance().getOrCreateData(key, posts).posts;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_posts_v2, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.inject(this, view);

		RecyclerView recyclerView = getRecyclerView();

		// A view made again starts from an empty merge adapter, so no post shows twice.
		mergeAdapter = new MergeAdapter();
		recyclerView.setAdapter(mergeAdapter);
		// Two vertical columns.
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

		mergeAdapter.addAdapter(adapter);

		// Inflated with no parent, so no parent layout params are applied.
		View footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer_v2, null, false);
		mergeAdapter.addFooterView(footer);

		// Example: restored with nextUrl set and isLoading true, that page is requested again;
		// with posts present and isLoading false, nothing is requested until scrolling.
		if ("EOF".equals(nextUrl))
			showProgress(false);
		else if (posts.size() == 0 || isLoading)
			loadMore();

		scrollListener.initLastPositions();
		recyclerView.setOnScrollListener(scrollListener);

		m_swipeRefreshLayout.setColorSchemeResources(R.color.accent);
		m_swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// ButterKnife.reset clears the injected views, so m_swipeRefreshLayout is not held once
		// the view is destroyed.
		ButterKnife.reset(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				// setRefreshing(true) does not call the refresh listener, so onRefresh is called
				// directly; the showing spinner makes onResponse scroll to the top.
				m_swipeRefreshLayout.setRefreshing(true);
				onRefresh();
				return true;
		}

		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString("KEY_NEXT_URL", nextUrl);
		outState.putBoolean("KEY_IS_LOADING", isLoading);
	}
}
