package com.melrerel.surprice.adapter;

import android.view.View;

import com.melrerel.commons.annotation.CalledByReflection;
import com.melrerel.commons.rv.adapter.BaseAdapter;
import com.melrerel.surprice.spirit.data.Post;
import com.melrerel.surprice.spirit.data.User;

public abstract class PostsV2Adapter extends BaseAdapter<PostsV2Adapter$ViewHolder> {
    @Override
    public final int getItemLayoutId(int position) {
        // Every item uses one layout. Its id is also the tag key read by onUser and onPost, so
        // binding code must tag views with this same id.
        return 2130903157;
    }

    /**
     * Called by name from handlers set in the view holder.
     */
    @CalledByReflection
    public void onUser(View v) {
        handleUser((User) v.getTag(2130903157));
    }

    @CalledByReflection
    public void onPost(View v) {
        handlePost((Post) v.getTag(2130903157));
    }

    protected abstract void handleUser(User user);

    protected abstract void handlePost(Post post);
}
