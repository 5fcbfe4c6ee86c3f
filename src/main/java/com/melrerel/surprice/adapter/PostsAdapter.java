/*
 * Binds Post items into reused rows of a list adapter and routes taps on a row back to subclasses.
 * bindPostView inflates a row or recycles one, and keeps a ViewHolder in the row's plain tag. It
 * then fills the row from getItem and stores the post, or its owner, on the clickable views under
 * the R.layout.list_item_post key. Click handlers registered by method name through ListenerUtils
 * call onUser, onLike or onComment. Those read the stored item back and pass it to the abstract
 * handle methods that subclasses implement.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.utils.DateTimeUtils;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.utils.StringUtils;
import com.melrerel.commons.view.BezelImageView;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.Photo;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.spirit.view.PriceTagsView;
import com.melrerel.surprice.system.LinkUtils;
import com.melrerel.surprice.system.Utils;

public abstract class PostsAdapter extends BaseAdapter {
    /**
     * Caches a row's child views so a recycled row needs no new lookups. ButterKnife fills all
     * eleven fields in the constructor, so the row layout must contain each of these views or
     * construction throws.
     */
    public static class ViewHolder {
        public ViewGroup profileContainer;
        public View profile;
        BezelImageView profilePicture;
        TextView name;
        TextView regDate;
        View canvas;
        MeasuredImageView image;
        PriceTagsView priceTags;
        TextView summary;
        CompoundButton like;
        Button comment;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Sets the label from the formatted like count and the checked state from isLiked. Being
     * static, it needs no adapter instance and can refresh any like button once a post's like
     * state changes.
     */
    public static void bindLikeButton(Context context, CompoundButton button, Post post) {
        button.setText(context.getString(R.string.post_like_count, StringUtils.formatCount(post.getLikeCount())));
        button.setChecked(post.isLiked());
    }

    /**
     * Reuses convertView when one is passed and takes its ViewHolder from the plain tag. Otherwise
     * it inflates list_item_post without attaching it to parent and stores a new holder as the
     * tag. A passed convertView must have been produced here, or the cast to ViewHolder fails.
     */
    public final View bindPostView(Context context, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_post, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Post post = (Post) getItem(position);

        // A post with no owner, photo or summary throws partway through. The exception is logged
        // and the row is still returned, and views not yet reached keep their earlier contents.
        // The like and comment buttons come first, so they always act on this row's post.
        try {
            bindLikeButton(context, holder.like, post);
            // A keyed tag leaves the plain tag, which holds the ViewHolder, untouched. onLike
            // reads this post back from it.
            holder.like.setTag(R.layout.list_item_post, post);
            // The handler is named by a string, so renaming onLike without changing this literal
            // breaks the click silently.
            ListenerUtils.setClickHandler(holder.like, this, "onLike");

            holder.comment.setText(context.getString(R.string.post_comment_count, StringUtils.formatCount(post.getCommentCount())));
            holder.comment.setTag(R.layout.list_item_post, post);
            ListenerUtils.setClickHandler(holder.comment, this, "onComment");

            User owner = Utils.resolveUser(post.getOwner());
            Photo photo = post.getPrimaryPhoto();

            // The layout id doubles as the tag key for the bound item
            holder.profile.setTag(R.layout.list_item_post, owner);
            ListenerUtils.setClickHandler(holder.profile, this, "onUser");

            Utils.loadProfilePicture(Glide.with(context), owner, holder.profilePicture);
            holder.name.setText(owner.getFullName());

            String regDateString = DateTimeUtils.formatRelativeTime(context, DateTimeUtils.toLocalMillis(post.getRegDate()));

            holder.regDate.setText(regDateString);

            // The background color and image ratio are set before the Glide request. They
            // therefore already apply while the picture is still loading.
            holder.canvas.setBackgroundColor(photo.getColorValue());
            holder.image.setRatio(photo.getRatio());
            // Loading into the same ImageView replaces any request a recycled row still had
            // pending, so an older post's photo does not land in this row. dontAnimate turns off
            // Glide's fade-in.
            Glide.with(context)
                    .load(photo.getUrl())
                    .dontAnimate()
                    .into(holder.image);

            holder.priceTags.setPricesList(photo.getPricesList());

            // Trimming makes a whitespace-only summary count as empty, so the view is hidden with
            // GONE and takes no space.
            String summary = post.getSummary().trim();
            holder.summary.setText(summary);
            holder.summary.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);

            LinkUtils.linkify(holder.summary);

            // This runs after linkify, so the summary ends up unfocusable whatever linkify set,
            // which leaves focus with the list row.
            holder.summary.setFocusable(false);
        } catch (Exception e) {
            Log.logException(e);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item when the list contents
        // change.
        return position;
    }

    /**
     * Reached by reflection through the name given to ListenerUtils. It reads the owner that
     * bindPostView stored on the profile view.
     */
    @CalledByReflection
    public void onUser(View v) {
        handleUser((User) v.getTag(R.layout.list_item_post));
    }

    @CalledByReflection
    public void onLike(View v) {
        handleLike(v, (Post) v.getTag(R.layout.list_item_post));
    }

    @CalledByReflection
    public void onComment(View v) {
        handleComment((Post) v.getTag(R.layout.list_item_post));
    }

    protected abstract void handleUser(User user);

    /**
     * Also receives the clicked button, so a subclass can update it, for example with
     * bindLikeButton, after changing the post.
     */
    protected abstract void handleLike(View button, Post post);

    protected abstract void handleComment(Post post);
}
