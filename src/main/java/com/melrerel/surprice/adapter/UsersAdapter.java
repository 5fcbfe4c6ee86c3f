package com.melrerel.surprice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.melrerel.commons.Log;
import com.melrerel.surprice.spirit.data.User;
import com.melrerel.surprice.system.Utils;

/**
 * Base list adapter for users. Subclasses supply the items, and rows are built by bindUserView.
 */
public abstract class UsersAdapter extends BaseAdapter {
    public final View bindUserView(Context context, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        UsersAdapter$ViewHolder holder;

        // Inflates and attaches a holder only for a new row; a recycled row reuses its tagged
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(2130903164, parent, false);

            holder = new UsersAdapter$ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UsersAdapter$ViewHolder) convertView.getTag();
        }

        User user = (User) getItem(position);

        // A failure is logged and the row is returned with its earlier contents.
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
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }
}
