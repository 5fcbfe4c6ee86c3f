package com.melrerel.surprice.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.view.BezelImageView;

/**
 * View cache for a user row, stored as the row view's tag.
 */
class UsersAdapter$ViewHolder {
        BezelImageView profilePicture;
        TextView name;
        TextView username;

        public UsersAdapter$ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
