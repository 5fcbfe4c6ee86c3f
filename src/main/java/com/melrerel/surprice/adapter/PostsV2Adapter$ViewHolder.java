package com.melrerel.surprice.adapter;

import android.support.v7.widget.RecyclerView$ViewHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.utils.ListenerUtils;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.view.PriceTagsSmallView;

public class PostsV2Adapter$ViewHolder extends RecyclerView$ViewHolder {
        public MeasuredImageView image;
        public PriceTagsSmallView priceTags;
        public TextView summary;
        public TextView likes;
        public TextView comments;

        public View profile;
        public ImageView profilePicture;
        public TextView name;

        /**
         * The listener must expose onPost and onUser, because they are called by name. A tap
         * anywhere on the row opens the post, while the profile area opens the user.
         */
        public PostsV2Adapter$ViewHolder(View itemView, Object listener) {
            super(itemView);

            ButterKnife.inject(this, itemView);

            // Handlers are set once per holder rather than per bind. The post or user is read from
            // tags when the tap happens.
            ListenerUtils.setClickHandler(this.itemView, listener, "onPost");
            // This depends on the injection above; before it, profile is null.
            ListenerUtils.setClickHandler(profile, listener, "onUser");
        }
    }
