/*
 * Supplies a RecyclerView adapter base for posts with a single row type. Each ViewHolder
 * registers, by method name on a listener object, onPost for a tap anywhere on the row and onUser
 * for a tap on the profile area. Both handlers pass on whatever the tapped view holds under the
 * R.layout.list_item_2 tag key. Binding code must therefore store the Post on itemView and the
 * User on profile, or null reaches handlePost and handleUser.
 */
package com.melrerel.surprice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.rv.adapter.BaseAdapter;
import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.view.PriceTagsSmallView;

public abstract class PostsV2Adapter extends BaseAdapter<PostsV2Adapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MeasuredImageView image;
        public PriceTagsSmallView priceTags;
        public TextView summary;
        public TextView likes;
        public TextView comments;

        public View profile;
        public ImageView profilePicture;
        public TextView name;

        /**
         * listener is an Object because the handlers are resolved by name on it, so passing the
         * adapter routes taps to onPost and onUser below. inject has to run before the second
         * setClickHandler, since profile stays null until injected.
         */
        public ViewHolder(View itemView, Object listener) {
            super(itemView);

            ButterKnife.inject(this, itemView);

            ListenerUtils.setClickHandler(this.itemView, listener, "onPost");
            ListenerUtils.setClickHandler(profile, listener, "onUser");
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return R.layout.list_item_2;
    }

    @CalledByReflection
    public void onUser(View v) {
        handleUser((User) v.getTag(R.layout.list_item_2));
    }

    @CalledByReflection
    public void onPost(View v) {
        handlePost((Post) v.getTag(R.layout.list_item_2));
    }

    protected abstract void handleUser(User user);

    protected abstract void handlePost(Post post);
}
