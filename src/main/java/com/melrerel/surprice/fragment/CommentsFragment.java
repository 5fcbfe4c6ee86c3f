/*
 * Shows a post's comments in a list that grows from the bottom, loads older pages on demand, and
 * lets the user post, reply to, copy, delete or vote on a comment. In onCreate the local comment
 * list is replaced by the one CommentsModel keeps for this fragment's data key, and the adapter
 * reads that list. Paging follows nextUrl: each page response sorts and prepends its comments,
 * then stores the next URL, which also shows or hides the "previous" header. Every request first
 * shows the layout's ProgressView, and every listener hides it again. The loaded flag, nextUrl and
 * the tapped comment survive recreation through the saved state.
 */
package com.melrerel.surprice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.Log;
import com.melrerel.commons.Progress;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.dialog.MenuDialogFragment;
import com.melrerel.commons.emoji.EmojiWindow;
import com.melrerel.commons.request.volley.RequestManager;
import com.melrerel.commons.utils.ClipboardUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.KeyboardUtils;
import com.melrerel.commons.utils.ListViewUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.view.ProgressView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.CommentsAdapter;
import com.melrerel.surprice.fragment.base.BaseListFragment;
import com.melrerel.surprice.model.CommentsModel;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Comments;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;
import com.melrerel.surprice.system.VoteToDoDialogFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CommentsFragment extends BaseListFragment implements AdapterView.OnItemClickListener, AsyncProcess.HasProgress, MenuDialogFragment.Callback {
	/**
	 * 0 when built by newInstance, 1 by newOtherInstance; only 1 makes onViewCreated open the
	 * keyboard on the input.
	 */
	private int type;
	private Post post;

	/**
	 * URL of the next older page; null after a reload, and when empty the previous header is
	 * hidden and onLoadPrevious does nothing.
	 */
	String nextUrl;

	/**
	 * Comment whose row was tapped; it is held until onMenuItemSelected runs and is saved with the
	 * state so the menu choice still has it after recreation.
	 */
	private Comment menuComment;

	private Listener<Comments> commentsListener = new Listener<Comments>() {
		@Override
		public void onResponse(Comments response) {
			// The response can arrive after the fragment is detached, when getView() would return
			// null.
			if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
				return;
			}

			Comments commentsList = response;

			if (!(commentsList.getComments() == null || commentsList.getComments().size() == 0)) {
				List<Comment> comments = commentsList.getComments();

				// The page is sorted with Comment's own ordering before being placed above the
				// rows already shown.
				Collections.sort(comments);

				ListViewUtils.prependItems(getListView(), adapter, CommentsFragment.this.comments, comments);
			}

			nextUrl = commentsList.getNextUrl();
			// The "previous" header button shows only while the server reports another page.
			getView().findViewById(R.id.post_comments_previous).setVisibility(TextUtils.isEmpty(nextUrl) ? View.GONE : View.VISIBLE);

			// Once set, a recreated view refreshes the adapter instead of fetching again.
			loaded = true;

			getView().findViewById(R.id.no_comment).setVisibility(CommentsFragment.this.comments.size() == 0 ? View.VISIBLE : View.GONE);

			hideProgress();
		}
	};

	private ErrorListener errorListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
				return;
			}

			hideProgress();
		}
	};

	/**
	 * Every call reads the comments field, so after onCreate swaps in the model's list the adapter
	 * shows that list.
	 */
	BaseAdapter adapter = new CommentsAdapter() {
		@Override
		protected void onProfileSelected(User user) {
			openUser(user);
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return createItemView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
		}
	};

	boolean loaded = false;
	/**
	 * Starts empty and is handed to getOrCreateData, which may return a different list to use
	 * instead.
	 */
	List<Comment> comments = new ArrayList<>();

	private Progress progress = new Progress();

	private EmojiWindow emojiWindow = new EmojiWindow();

	/**
	 * Use newInstance or newOtherInstance, since onCreate calls post.getUuid() and the post only
	 * comes from the arguments.
	 */
	@Deprecated
	public CommentsFragment() {
		setHasOptionsMenu(true);
	}

	public static Fragment newInstance(Post post) {
		Fragment fragment = new CommentsFragment();

		Bundle args = new Bundle();
		args.putInt("KEY_TYPE", 0);
		args.putParcelable("KEY_POST", post);
		fragment.setArguments(args);

		return withDataKey(fragment);
	}

	public static Fragment newOtherInstance(Post post) {
		Fragment fragment = new CommentsFragment();

		Bundle args = new Bundle();
		args.putInt("KEY_TYPE", 1);
		args.putParcelable("KEY_POST", post);
		fragment.setArguments(args);

		return withDataKey(fragment);
	}

	private void loadComments() {
		showProgress(getChildFragmentManager(), R.string.wait);
		CommentsModel.getInstance().requestComments(nextUrl, post.getUuid(), commentsListener, errorListener);
	}

	@Override
	public void onMenuItemSelected(int resId) {
		switch (resId) {
			// Appends a mention such as "@ann " to whatever is already typed.
			case R.id.comment_menu_reply: {
				Comment comment = this.menuComment;
				EditText editText = (EditText) getView().findViewById(R.id.privi_post_comments_text);
				editText.append("@" + comment.getOwner().getUsername() + " ");
				break;
			}
			case R.id.comment_menu_owner_profile: {
				final User owner = this.menuComment.getOwner();
				// Opening the profile is posted to the main looper, so it runs after this menu
				// callback returns.
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						openUser(owner);
					}
				});
				break;
			}
			case R.id.comment_menu_copy_text: {
				String text = this.menuComment.getContent();
				// Empty content copies nothing and shows no toast.
				if (!TextUtils.isEmpty(text)) {
					ClipboardUtils.setText(getActivity(), text);
					ToastUtils.makeInfoToast(getActivity(), Toast.LENGTH_SHORT, R.string.copied_comment).show();
				}
				break;
			}
			case R.id.comment_menu_delete: {
				Comment comment = this.menuComment;
				showProgress(getChildFragmentManager(), R.string.wait);

				// This code does not remove the comment from the list; on success it only
				// refreshes the adapter and the empty-state view.
				CommentsModel.getInstance().deleteComment(post.getUuid(), comment,

				new Listener<Empty>() {
					@Override
					public void onResponse(Empty response) {
						if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
							return;
						}

						adapter.notifyDataSetChanged();
						getView().findViewById(R.id.no_comment).setVisibility(CommentsFragment.this.comments.size() == 0 ? View.VISIBLE : View.GONE);
						hideProgress();
					}
				},

				new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
							return;
						}

						ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.failure_comment).show();
						hideProgress();
					}
				});

				break;
			}

			case R.id.comment_menu_vote: {
				VoteToDoDialogFragment.show(getChildFragmentManager());
				break;
			}
		}

		// Cleared after every choice, including ids with no case.
		this.menuComment = null;
	}

	@Override
	public void showProgress(FragmentManager fm, int resId) {
		if (FragmentUtils.isUnavailable(this)) {
			return;
		}

		ProgressView progressView = (ProgressView) getView().findViewById(R.id.progress);
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDeselected() {
		long dataKey = getDataKey(this);
		// Drops the model's data for this key, so the shared comment list is no longer held there.
		CommentsModel.getInstance().removeData(dataKey);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			type = getArguments().getInt("KEY_TYPE");
			post = getArguments().getParcelable("KEY_POST");
		}

		if (savedInstanceState != null) {
			// The saved Comment is a Parcelable, so the bundle needs the app's class loader to
			// read it back.
			savedInstanceState.setClassLoader(getActivity().getClassLoader());

			loaded = savedInstanceState.getBoolean("KEY_IS_LOADED");
			nextUrl = savedInstanceState.getString("KEY_NEXT_URL");
			menuComment = savedInstanceState.getParcelable("KEY_MENU_COMMENT");
		}

		long dataKey = getDataKey(this);

		// Share the comment list kept by the model for this fragment's data key
		CommentsModel.Data data = CommentsModel.getInstance().getOrCreateData(dataKey, post.getUuid(), this.comments);
		// If the model already had data for this key, its list, with any comments loaded earlier,
		// replaces the empty one.
		this.comments = data.comments;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_comments, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_comments, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pending listeners are guarded by FragmentUtils.isUnavailable, so they return before
		// touching these cleared fields.
		this.post = null;
		this.comments = null;
		this.menuComment = null;
		this.progress.dismiss();
		this.progress = null;

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		emojiWindow.release();
		// A fragment kept while its view goes makes a view again, and its emoji button needs a window.
		emojiWindow = new EmojiWindow();

		// Hides the keyboard opened for typing or by type 1 when the view goes away.
		KeyboardUtils.hideKeyboard(getActivity());
	}

	@CalledByReflection
	public void onEmoji(View v) {
		EditText message = (EditText) getView().findViewById(R.id.privi_post_comments_text);

		// The emoji window works on the comment input, so picked emoji go into that text.
		emojiWindow.attach(getActivity(), getView(), message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "previous" header sits at position 0 and opens no menu.
		if (ListViewUtils.isHeaderOrFooter((ListView) parent, position)) {
			return;
		}

		try {
			// List positions count the header; with one header, a tap at position 3 reads comment
			// index 2.
			int index = position - getListView().getHeaderViewsCount();
			this.menuComment = (Comment) adapter.getItem(index);

			int menuResId;

			User commentUser = menuComment.getOwner();
			// Own comment gives the owner menu; otherwise the post owner gets the author menu and
			// everyone else the plain menu.
			if (!UserManager.getInstance().isSameUser(commentUser)) {
				User postOwner = post.getOwner();
				if (!UserManager.getInstance().isSameUser(postOwner)) {
					menuResId = R.menu.menu_comment;
				} else {
					menuResId = R.menu.menu_comment_author;
				}
			} else {
				menuResId = R.menu.menu_comment_owner;
			}

			MenuDialogFragment menuDialog = MenuDialogFragment.show(getChildFragmentManager(), menuResId);
			// The target fragment lets the dialog find this fragment for its
			// MenuDialogFragment.Callback.
			menuDialog.setTargetFragment(this, 0);
		} catch (Exception e) {
			// Any failure, such as a missing owner, is logged and no menu is shown.
			Log.logException(e);
		}
	}

	@CalledByReflection
	public void onLoadPrevious(View v) {
		if (TextUtils.isEmpty(nextUrl)) {
			return;
		}

		loadComments();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_reload: {
				// In-flight post and comment requests are cancelled by their URL tags before the
				// list is cleared, then the first page is fetched again.
				String uuid = post.getUuid();

				String key = UrlFactory.postUrl(uuid);
				RequestManager.getInstance().cancelByTag(key);

				key = UrlFactory.postCommentsUrl(uuid);
				RequestManager.getInstance().cancelByTag(key);

				nextUrl = null;
				comments.clear();
				adapter.notifyDataSetChanged();

				loadComments();
				return true;
			}
		}

		// Items other than reload are left for other handlers.
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean("KEY_IS_LOADED", loaded);
		outState.putString("KEY_NEXT_URL", nextUrl);
		outState.putParcelable("KEY_MENU_COMMENT", menuComment);
	}

	@CalledByReflection
	public void onSend(View v) {
		final View input = getView().findViewById(R.id.privi_post_comments_text);
		// Trimmed, so input with only whitespace is never sent.
		String content = TextViewUtils.getText(input).toString().trim();

		if (TextUtils.isEmpty(content)) {
			return;
		}

		showProgress(getChildFragmentManager(), R.string.wait);
		CommentsModel.getInstance().postComment(post.getUuid(), content,

		new Listener<Comment>() {
			@Override
			public void onResponse(Comment response) {
				if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
					return;
				}

				adapter.notifyDataSetChanged();
				// The input is cleared only on success; after an error the text stays for another
				// try.
				TextViewUtils.setText(input, "");
				getView().findViewById(R.id.no_comment).setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);

				hideProgress();
			}
		},

		new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (FragmentUtils.isUnavailable(CommentsFragment.this)) {
					return;
				}

				ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.failure_comment).show();
				hideProgress();
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setTitle(R.string.comment);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ListView listView = getListView();
		// Newest comments sit at the bottom, and the list follows new rows while it is scrolled to
		// the end.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		listView.setStackFromBottom(true);
		listView.setOnItemClickListener(this);

		View header = getActivity().getLayoutInflater().inflate(R.layout.list_header_load_previous, listView, false);
		// The handler is found by method name, so these strings must match the @CalledByReflection
		// methods.
		ListenerUtils.setClickHandler(header, R.id.post_comments_previous, this, "onLoadPrevious");

		// The header is added before setAdapter, the order older ListView versions require.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);

		ListenerUtils.setClickHandler(getView(), R.id.privi_post_comments_emoji, this, "onEmoji");
		ListenerUtils.setClickHandler(getView(), R.id.privi_post_comments_send, this, "onSend");

		// A view rebuilt over a list already loaded only needs a refresh, not another request.
		if (loaded) {
			adapter.notifyDataSetChanged();
		} else {
			loadComments();
		}

		// Opened for writing: bring up the keyboard on the input
		if (type == 1) {
			TextView textView = (TextView) getView().findViewById(R.id.privi_post_comments_text);
			KeyboardUtils.showKeyboard(textView);
		}
	}

	@Override
	public void hideProgress() {
		if (FragmentUtils.isUnavailable(this)) {
			return;
		}

		ProgressView progressView = (ProgressView) getView().findViewById(R.id.progress);
		if (progressView != null) {
			progressView.setVisibility(View.GONE);
		}
	}
}
