/*
 * Shows one post: a header with its primary photo, price tags and owner profile, followed by a
 * list of parsed post data, recent comments and footer rows. The post arrives in the fragment
 * arguments and is swapped in onCreate for the copy PostModel holds under this fragment's data
 * key. If it has no description it is fetched again, and the fetch callback stores the result
 * under the same key, parses it into postDataList and builds the list. All rows go into one
 * MergeAdapter on the LinearListView, and view fields are injected again after each build because
 * the optional rows exist only once setupList has added them. Click handlers are bound by method
 * name, so the reflection-called handlers must keep their names and their single View parameter.
 */
package com.melrerel.surprice.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.melrerel.commons.AsyncProcess;
import com.melrerel.commons.MergeAdapter;
import com.melrerel.commons.PhotoFragment;
import com.melrerel.commons.SizeDeterminer;
import com.melrerel.commons.SizeReadyCallback;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.dialog.MenuDialogFragment;
import com.melrerel.commons.utils.CallbackUtils;
import com.melrerel.commons.utils.DateTimeUtils;
import com.melrerel.commons.utils.FragmentUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.ParcelUtils;
import com.melrerel.commons.utils.PathUtils;
import com.melrerel.commons.utils.StringUtils;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.commons.utils.ToastUtils;
import com.melrerel.commons.utils.ViewUtils;
import com.melrerel.commons.view.BezelImageView;
import com.melrerel.commons.view.LinearListView;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.adapter.CommentsAdapter;
import com.melrerel.surprice.adapter.PostDataAdapter;
import com.melrerel.surprice.fragment.base.BaseFragment;
import com.melrerel.surprice.fragment.base.BaseLinearFragment;
import com.melrerel.surprice.model.PostModel;
import com.melrerel.surprice.spirit.analytics.AnalyticsManager;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.Comment;
import com.melrerel.surprice.spirit.data.Empty;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.Price;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.request.factory.UrlFactory;
import com.melrerel.surprice.spirit.view.PriceTagsView;
import com.melrerel.surprice.system.ActionBarUtils;
import com.melrerel.surprice.system.AuthWebDialogFragment;
import com.melrerel.surprice.system.PostData;
import com.melrerel.surprice.system.PostParser;
import com.melrerel.surprice.system.ShareUtils;
import com.melrerel.surprice.system.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PostFragment extends BaseLinearFragment implements AsyncProcess.HasProgress, MenuDialogFragment.Callback
{
    /**
     * Fetch callback: replaces the post, caches it in PostModel, reparses postDataList and builds
     * the list rows.
     */
    private Response.Listener<Post> postListener;
    private Response.ErrorListener errorListener;
    /**
     * Adapter over postDataList; it reads the field on each call, so a reparse replaces what it
     * shows.
     */
    private BaseAdapter postDataAdapter;
    /**
     * Adapter over the post's recent comments; it reports zero rows and null items while the post
     * or its comment list is null.
     */
    private BaseAdapter commentsAdapter;
    /**
     * Holds the header, data, comment and footer rows in the order they are added; onViewCreated
     * replaces it with a new instance for each view.
     */
    private MergeAdapter mergeAdapter;

    @InjectView(R.id.m_canvasView) View canvasView;
    @InjectView(R.id.m_imageView) MeasuredImageView imageView;

    @InjectView(R.id.m_priceTagsView) PriceTagsView priceTagsView;

    @InjectView(R.id.m_profile) View profileView;
    @InjectView(R.id.m_profilePictureView) BezelImageView profilePictureView;
    @InjectView(R.id.m_nameView) TextView nameView;
    @InjectView(R.id.m_usernameView) TextView usernameView;
    @InjectView(R.id.m_regDateView) TextView regDateView;

    @InjectView(R.id.m_progressView) View progressView;

    /**
     * These views are found only after setupList inflates their rows; moreCommentsView also stays
     * null whenever every comment is already shown.
     */
    @Optional @InjectView(R.id.m_addCommentView) View addCommentView;
    @Optional @InjectView(R.id.m_likeCheckBox) CompoundButton likeCheckBox;
    @Optional @InjectView(R.id.m_shareView) View shareView;
    @Optional @InjectView(R.id.m_moreCommentsView) View moreCommentsView;
    @Optional @InjectView(R.id.m_footerView) View footerView;

    /**
     * Starts as the argument post and is then replaced by the PostModel copy in onCreate and by
     * each fetch result.
     */
    Post post;

    /**
     * Vertical offset of the scroll view, saved in onSaveInstanceState and scrolled back to after
     * a deferred rebuild in onViewCreated.
     */
    int scrollPosition;

    /**
     * Parsed display items; restored from saved state, otherwise empty until a fetch parses the
     * post.
     */
    ArrayList<PostData> postDataList;

    @Deprecated
    public PostFragment()
    {
        postListener = new Response.Listener<Post>()
        {
            @Override
            public void onResponse(Post response)
            {
                // The response can arrive after the fragment has gone, so it is dropped then.
                if (FragmentUtils.isUnavailable(PostFragment.this))
                {
                    return;
                }

                // Owner absence is checked on the old post before it is replaced: bindHeader
                // returned before the profile section when there was no owner, so the header is
                // bound again for the fetched post.
                boolean post_owner_is_null = false;

                if (PostFragment.this.post.getOwner() == null)
                {
                    post_owner_is_null = true;
                }

                PostFragment.this.post = response;

                // Caching under this fragment's data key lets getOrCreate in onCreate return the
                // fetched post after recreation, and lets onDeselected remove it.
                final long key = getDataKey(PostFragment.this);
                final PostModel post_model = PostModel.getInstance();
                post_model.put(key, PostFragment.this.post);

                PostFragment.this.postDataList = PostParser.parsePost(getActivity(), PostFragment.this.post);
                // Sorts in place the same list the comments adapter reads, using Comment's natural
                // order.
                Collections.sort(PostFragment.this.post.getRecentComments());

                if (post_owner_is_null)
                {
                    bindHeader();
                }

                setupList();
            }
        };

        errorListener = new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                if (FragmentUtils.isUnavailable(PostFragment.this))
                {
                    return;
                }

                // Only the progress view is hidden; the header rows stay on screen.
                hideProgress();

                ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_common).show();
            }
        };

        postDataAdapter = new PostDataAdapter()
        {
            @Override
            public int getCount()
            {
                // Dereferences postDataList directly; setupList adds this adapter only when the
                // list has items.
                return postDataList.size();
            }

            @Override
            public Object getItem(int position)
            {
                return postDataList.get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return createItemView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
            }

            @Override
            protected final void onImageSelected(String url)
            {
                // An image tapped inside a data item opens the photo viewer in the child fragment
                // manager.
                PhotoFragment.newInstanceForUrl(getChildFragmentManager(), url);
            }
        };

        commentsAdapter = new CommentsAdapter()
        {
            @Override
            public int getCount()
            {
                return PostFragment.this.post == null || PostFragment.this.post.getRecentComments() == null ? 0 : PostFragment.this.post.getRecentComments().size();
            }

            @Override
            public Object getItem(int position)
            {
                return PostFragment.this.post == null || PostFragment.this.post.getRecentComments() == null ? null : PostFragment.this.post.getRecentComments().get(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                return createItemView(getActivity(), getActivity().getLayoutInflater(), position, convertView, parent);
            }

            @Override
            protected final void onProfileSelected(User user)
            {
                // Tapping a comment's author opens that profile.
                openUser(user);
            }
        };

        mergeAdapter = new MergeAdapter();
        postDataList = new ArrayList<>();

        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
        overlayEnabled = true;
    }

    /**
     * The post goes into the arguments under "KEY_POST". The result comes from withDataKey, whose
     * key getDataKey later reads for every PostModel lookup.
     */
    public static Fragment newInstance(Post post)
    {
        final Fragment fragment = new PostFragment();
        final Bundle arguments = new Bundle();
        {
            arguments.putParcelable("KEY_POST", post);
        }
        fragment.setArguments(arguments);

        return withDataKey(fragment);
    }

    /**
     * Injects views first because it runs both from onViewCreated and from the fetch callback. It
     * returns early when there is no post, no primary photo or no owner, so a post without an
     * owner leaves the profile row unbound until the fetch callback calls it again.
     */
    final void bindHeader()
    {
        ButterKnife.inject(this, getView());

        if (post == null)
        {
            return;
        }

        final Photo photo = post.getPrimaryPhoto();
        if (photo == null)
        {
            return;
        }

        // The photo's colour fills the canvas behind the image while it loads.
        final int color = photo.getColorValue();
        canvasView.setBackgroundColor(color);

        // The ratio is set before loading so MeasuredImageView can size itself before the bitmap
        // arrives.
        imageView.setRatio(photo.getRatio());

        final String url = photo.getUrl();
        Glide.with(this).load(url).dontAnimate().into(imageView);
        // The URL is tagged under the header layout id as key and read back by onPhoto.
        imageView.setTag(R.layout.view_host_header, url);
        ListenerUtils.setClickHandler(imageView, this, "onPhoto");

        final ArrayList<Price> pricesList = new ArrayList<>();
        // Prices are moved into a new list through ParcelUtils with Price.CREATOR rather than
        // handing the photo's list to the view.
        ParcelUtils.copyTypedList(photo.getPricesList(), pricesList, Price.CREATOR);

        priceTagsView.setPricesList(pricesList);

        final User owner = post.getOwner();
        if (owner == null)
        {
            return;
        }

        {
            // The resolved user, not the raw owner, is bound and tagged, so onUser opens the
            // resolved user.
            final User user = Utils.resolveUser(owner);

            profileView.setTag(user);
            ListenerUtils.setClickHandler(profileView, this, "onUser");

            Utils.loadProfilePicture(Glide.with(this), user, profilePictureView);

            final String name = user.getFullName();
            nameView.setText(name);

            final String username = user.getMentionName();
            usernameView.setText(username);

            // The registration date is converted to local milliseconds and then shown as relative
            // text.
            final long regMillis = DateTimeUtils.toLocalMillis(post.getRegDate());
            final String regDateString = DateTimeUtils.formatRelativeTime(getActivity(), regMillis);
            regDateView.setText(regDateString);
        }
    }

    /**
     * Appends rows after the header rows from onViewCreated, in this order: title and data items
     * (only when there are items), an alignment spacer, then either the empty-comments view or an
     * optional more-comments row plus the comments, and finally the add-comment and footer rows.
     * It appends without clearing the adapter.
     */
    final void setupList()
    {
        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final LinearListView listView = getListView();

        if (postDataList != null && postDataList.size() > 0)
        {
            final View view = inflater.inflate(R.layout.view_post_title, listView, false);
            mergeAdapter.addView(view);

            mergeAdapter.addAdapter(postDataAdapter);
        }

        {
            final View alignmentView = inflater.inflate(R.layout.view_post_alignment, listView, false);
            mergeAdapter.addViews(alignmentView);
        }

        final List<Comment> commentsList = post.getRecentComments();
        if (commentsList == null || commentsList.size() == 0)
        {
            final View emptyView = inflater.inflate(R.layout.view_empty_comments, listView, false);
            mergeAdapter.addViews(emptyView);
        }
        else
        {
            // Example: 3 recent comments out of a commentCount of 10 gives 3 < 10, so the
            // more-comments row is added above the comments; with 10 of 10 it is left out.
            if (commentsList.size() < post.getCommentCount())
            {
                final View moreCommentsView = inflater.inflate(R.layout.view_more_comments, listView, false);
                mergeAdapter.addViews(moreCommentsView);
            }

            mergeAdapter.addAdapter(commentsAdapter);
        }

        {
            final View addCommentView = inflater.inflate(R.layout.view_add_comment, listView, false);
            final View footerView = inflater.inflate(R.layout.view_footer, listView, false);
            mergeAdapter.addViews(addCommentView, footerView);
        }

        // Setting the adapter again makes the list show the appended rows.
        listView.setAdapter(mergeAdapter);

        // Injected again now that the optional rows exist, so fields such as likeCheckBox and
        // footerView are filled.
        ButterKnife.inject(this, getView());

        progressView.setVisibility(View.GONE);

        // Dereferences likeCheckBox, so it relies on the injection just above having found it.
        updateLikeButton();

        ListenerUtils.setClickHandler(likeCheckBox, this, "onLike");
        ListenerUtils.setClickHandler(shareView, this, "onShare");

        // Non-null only when the more-comments row was added; its label gets the total comment
        // count.
        if (moreCommentsView != null)
        {
            TextViewUtils.setFormattedText(moreCommentsView, R.string.view_more_comments, post.getCommentCount());
            ListenerUtils.setClickHandler(moreCommentsView, this, "onMoreComments");
        }

        ListenerUtils.setClickHandler(addCommentView, this, "onAddComment");
        ListenerUtils.setClickHandler(footerView, this, "onFooter");

        // Waits until priceTagsView has a measured size. The bars then animate to 75% of the
        // action bar height; for example, a 56-pixel bar gives round(42.0) = 42.
        new SizeDeterminer(priceTagsView).getSize(new SizeReadyCallback()
        {
            @Override
            public final void onSizeReady(int width, int height)
            {
                final int barsHeight = Math.round(0.75f * ActionBarUtils.getActionBarHeight(PostFragment.this));
                priceTagsView.animateBarsTo(barsHeight);
            }
        });
    }

    /**
     * Reads the post's current like count and liked flag, formats the count with StringUtils into
     * R.string.post_like, and sets the checked state to match.
     */
    private void updateLikeButton()
    {
        final String format = StringUtils.formatCount(post.getLikeCount());
        final String status = getString(R.string.post_like, format);
        likeCheckBox.setText(status);

        likeCheckBox.setChecked(post.isLiked());
    }

    /**
     * which is a menu item id chosen in the dialog opened from onOptionsItemSelected, which
     * targets this fragment.
     */
    @Override
    public final void onMenuItemSelected(int which)
    {
        switch (which)
        {
            case R.id.post_report:
            {
                // Report opens an authenticated web dialog on a URL built from the post's UUID.
                final String url = UrlFactory.postReportUrl(post.getUuid());
                AuthWebDialogFragment.newInstance(getFragmentManager(), R.string.post_report, url);
            }
            break;

            case R.id.post_edit:
            {
                // Same snapshot-and-share flow as onShare, except that it renders the whole list
                // view rather than only the canvas.
                final AsyncProcess<Object, Object, Object> process = new AsyncProcess<Object, Object, Object>()
                {
                    @Override
                    protected Object doInBackground(Object... params)
                    {
                        try
                        {
                            // Any exception is returned as the result, so onPostExecute tells
                            // success from failure by the result's type.
                            final File file = PathUtils.createFile(canvasView.getContext(), "SHARE", ".jpg");

                            ViewUtils.toFile(getListView(), file, Bitmap.CompressFormat.JPEG);

                            return file;
                        }
                        catch (Exception e)
                        {
                            return e;
                        }
                    }

                    @Override
                    protected void onPostExecute(Object o)
                    {
                        super.onPostExecute(o);

                        if (FragmentUtils.isUnavailable(PostFragment.this))
                        {
                            return;
                        }

                        // share_progress is hidden before branching so that both outcomes clear
                        // it.
                        getView().findViewById(R.id.share_progress).setVisibility(View.GONE);

                        if (o instanceof Exception)
                        {
                            ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_common).show();
                        }
                        else
                        {
                            ShareUtils.shareFile(PostFragment.this, "image/*", (File) o, "#surprice");
                            AnalyticsManager.getInstance().trackShare(getActivity());
                        }
                    }
                };

                getView().findViewById(R.id.share_progress).setVisibility(View.VISIBLE);
                process.executeWithProgress(getChildFragmentManager(), R.string.view_post_loading);
            }
            break;

            case R.id.post_share:
            {
                onShare(null);
            }
            break;

            case R.id.post_delete:
            {
                // Delete shows the inline progress view; showProgress ignores both of its
                // arguments.
                showProgress(getChildFragmentManager(), R.string.view_post_loading);

                final Response.Listener<Empty> listener = new Response.Listener<Empty>()
                {
                    @Override
                    public final void onResponse(Empty response)
                    {
                        if (FragmentUtils.isUnavailable(PostFragment.this))
                        {
                            return;
                        }

                        hideProgress();
                        // On success, a back press leaves the screen of the deleted post.
                        getActivity().onBackPressed();
                    }
                };

                // This local listener hides the field of the same name for the delete request
                // only.
                final Response.ErrorListener errorListener = new Response.ErrorListener()
                {
                    @Override
                    public final void onErrorResponse(VolleyError error)
                    {
                        if (FragmentUtils.isUnavailable(PostFragment.this))
                        {
                            return;
                        }

                        hideProgress();

                        ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_common).show();
                    }
                };

                final PostModel postModel = PostModel.getInstance();
                postModel.delete(post.getUuid(), listener, errorListener);
            }
            break;
        }
    }

    /**
     * Ignores fm and resId and only shows the inline progressView. It does nothing when the
     * fragment is unavailable or the views are not injected.
     */
    @Override
    public final void showProgress(FragmentManager fm, int resId)
    {
        if (FragmentUtils.isUnavailable(this) || progressView == null)
        {
            return;
        }

        progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideProgress()
    {
        if (FragmentUtils.isUnavailable(this) || progressView == null)
        {
            return;
        }

        progressView.setVisibility(View.GONE);
    }

    /**
     * Removes the post cached under this fragment's data key.
     */
    @Override
    public final void onDeselected()
    {
        final long key = getDataKey(this);
        final PostModel postModel = PostModel.getInstance();
        postModel.remove(key);
    }

    /**
     * Hands the post to the BaseFragment.Callback that CallbackUtils finds; nothing happens when
     * none is found.
     */
    @CalledByReflection
    public final void onAddComment(View v)
    {
        final Post post = this.post;
        final BaseFragment.Callback callback = CallbackUtils.findCallback(this, BaseFragment.Callback.class);
        if (callback != null)
        {
            callback.addComment(post);
        }
    }

    /**
     * The argument post is only the default for getOrCreate, so a post already cached under this
     * key, such as one fetched before recreation, takes its place.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            post = getArguments().getParcelable("KEY_POST");
        }

        if (savedInstanceState != null)
        {
            // The activity's class loader is set so the PostData parcelables in the saved list can
            // be unmarshalled.
            savedInstanceState.setClassLoader(getActivity().getClassLoader());

            postDataList = savedInstanceState.getParcelableArrayList("KEY_DATA_LIST");
            scrollPosition = savedInstanceState.getInt("KEY_SCROLL_POS", 0);
        }

        final long key = getDataKey(this);
        final PostModel postModel = PostModel.getInstance();
        post = postModel.getOrCreate(key, post).post;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        menuInflater.inflate(R.menu.fragment_post, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_post, container, false);
    }

    /**
     * After these references are cleared, late callbacks rely on their isUnavailable checks to
     * avoid touching them.
     */
    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        post = null;
        mergeAdapter.clear();
        mergeAdapter = null;
        postDataList = null;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        // Resetting the injected views to null is what the progressView null checks in
        // showProgress and hideProgress guard against.
        ButterKnife.reset(this);
    }

    @CalledByReflection
    public final void onFooter(View v)
    {
        // A footer tap runs the same action as reselecting this fragment.
        onReselected();
    }

    /**
     * By the time the click handler runs the checkbox has already toggled, so isChecked is the new
     * state the user chose.
     */
    @CalledByReflection
    public final void onLike(View v)
    {
        if (likeCheckBox.isChecked())
        {
            PostModel.getInstance().like(post.getUuid());
        }
        else
        {
            PostModel.getInstance().unlike(post.getUuid());
        }

        updateLikeButton();
    }

    @CalledByReflection
    public final void onMoreComments(View v)
    {
        openComments(post);
    }

    /**
     * Handles only action_more and returns false for other items or when the owner is unknown, so
     * other handlers still get the item. The owner sees the mine menu and everyone else the yours
     * menu; the target is set so the choice reaches onMenuItemSelected.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        boolean isValid = true;

        switch (item.getItemId())
        {
            case R.id.action_more:
            {
                if (post == null || post.getOwner() == null)
                {
                    isValid = false;
                    break;
                }

                final User owner = post.getOwner();
                final UserManager userManager = UserManager.getInstance();
                if (userManager.isSameUser(owner))
                {
                    MenuDialogFragment.show(getChildFragmentManager(), R.menu.dialog_menu_post_mine)
                            .setTargetFragment(this, 0);
                }
                else
                {
                    MenuDialogFragment.show(getChildFragmentManager(), R.menu.dialog_menu_post_yours)
                            .setTargetFragment(this, 0);
                }
            }
            break;

            default:
            {
                isValid = false;
            }
            break;
        }

        return isValid;
    }

    @CalledByReflection
    public final void onPhoto(View v)
    {
        // Reads the URL that bindHeader tagged onto the image view.
        final String url = (String) v.getTag(R.layout.view_host_header);
        PhotoFragment.newInstanceForUrl(this.getChildFragmentManager(), url);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList("KEY_DATA_LIST", postDataList);
        // The offset comes from the scroll view, not from the list view.
        outState.putInt("KEY_SCROLL_POS", getScrollView().getScrollY());
    }

    @CalledByReflection
    public final void onShare(View v)
    {
        final AsyncProcess<Object, Object, Object> process = new AsyncProcess<Object, Object, Object>()
        {
            @Override
            protected Object doInBackground(Object... params)
            {
                try
                {
                    final File file = PathUtils.createFile(canvasView.getContext(), "SHARE", ".jpg");

                    ViewUtils.toFile(canvasView, file, Bitmap.CompressFormat.JPEG);

                    return file;
                }
                catch (Exception e)
                {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object o)
            {
                super.onPostExecute(o);

                if (FragmentUtils.isUnavailable(PostFragment.this))
                {
                    return;
                }

                getView().findViewById(R.id.share_progress).setVisibility(View.GONE);

                if (o instanceof Exception)
                {
                    ToastUtils.makeErrorToast(getActivity(), Toast.LENGTH_SHORT, R.string.error_common).show();
                }
                else
                {
                    ShareUtils.shareFile(PostFragment.this, "image/*", (File) o, "#surprice");
                    AnalyticsManager.getInstance().trackShare(getActivity());
                }
            }
        };

        getView().findViewById(R.id.share_progress).setVisibility(View.VISIBLE);
        process.executeWithProgress(getChildFragmentManager(), R.string.view_post_loading);
    }

    @CalledByReflection
    public final void onUser(View v)
    {
        // The tag is the resolved user set in bindHeader.
        final User user = (User) v.getTag();
        openUser(user);
    }

    /**
     * Each new view gets the header, profile and footer rows first, then one of three paths: with
     * no description the post is fetched and the list is built in the callback; with two or fewer
     * data items the list is built at once; otherwise building is deferred with view posts.
     * Example: restoring with 5 items and scrollPosition 800 builds the list in the first posted
     * runnable and smooth-scrolls to y = 800 in the second.
     */
    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);

        final LayoutInflater inflater = getActivity().getLayoutInflater();
        final LinearListView listView = getListView();

        final View headerView = inflater.inflate(R.layout.view_host_header, listView, false);
        final View profileView = inflater.inflate(R.layout.view_host_su_mini, listView, false);
        final View footerView = inflater.inflate(R.layout.view_host_footer, listView, false);
        // A view made again starts from an empty merge adapter, so no row shows twice.
        mergeAdapter = new MergeAdapter();
        mergeAdapter.addViews(headerView, profileView, footerView);

        listView.setAdapter(mergeAdapter);

        bindHeader();

        // With a null post only the header rows from above are shown.
        if (post != null)
        {
            if (post.getDescription() == null)
            {
                PostModel.getInstance().fetchPost(post.getUuid(), postListener, errorListener);
            }
            else if (postDataList.size() <= 2)
            {
                setupList();
            }
            else
            {
                getView().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (FragmentUtils.isUnavailable(PostFragment.this))
                        {
                            return;
                        }

                        setupList();

                        // Restore the scroll position once the list has been laid out
                        View v = getView();
                        v.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (!FragmentUtils.isUnavailable(PostFragment.this))
                                {
                                    getScrollView().smoothScrollTo(0, scrollPosition);
                                }
                            }
                        });
                    }
                });
            }
        }
    }
}
