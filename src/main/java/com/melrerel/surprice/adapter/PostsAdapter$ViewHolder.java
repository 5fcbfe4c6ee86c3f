package com.melrerel.surprice.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.view.BezelImageView;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.spirit.view.PriceTagsView;

/**
 * Caches a post row's views so recycled rows skip repeated lookups. It is stored as the row view's
 * tag.
 */
public class PostsAdapter$ViewHolder {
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

        public PostsAdapter$ViewHolder(View v) {
            // ButterKnife assigns the fields, which is why they must not be private.
            ButterKnife.inject(this, v);
        }
    }
