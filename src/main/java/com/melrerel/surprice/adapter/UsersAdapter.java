/*
 * Binds User items into reused list_item_user rows for a list adapter. A row is inflated or
 * recycled with its ViewHolder kept in the tag, and then gets the user's picture through Glide,
 * full name and mention name. Failures are logged and the row is still returned. Subclasses supply
 * the items.
 */
package com.melrerel.surprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.commons.view.BezelImageView;
import com.melrerel.surprice.R;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.Utils;

public abstract class UsersAdapter extends BaseAdapter {
    static class ViewHolder {
        BezelImageView profilePicture;
        TextView name;
        TextView username;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Any passed convertView must come from this method, or the tag cast fails. If a step throws,
     * the exception is logged, and the views after it keep whatever a recycled row last showed.
     * For example, if getFullName throws, the name and username still show the previous user.
     */
    public final View bindUserView(Context context, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_user, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        User user = (User) getItem(position);

        try {
            Utils.loadProfilePicture(Glide.with(context), user, holder.profilePicture);
            holder.name.setText(user.getFullName());
            holder.username.setText(user.getMentionName());
        } catch (Exception e) {
            Log.logException(e);
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they are not stable when the list changes.
        return position;
    }
}
