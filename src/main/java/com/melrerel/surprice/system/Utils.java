/*
 * Picks the most current copy of a user and loads a user's picture into an ImageView.
 */
package com.melrerel.surprice.system;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.melrerel.surprice.model.ProfileModel;
import com.melrerel.surprice.spirit.auth.UserManager;
import com.melrerel.surprice.spirit.data.User;

/**
 * User helpers shared by the post, comment and notification rows.
 */
public final class Utils
{
    /**
     * The freshest copy known of a user: the signed-in user's own record, else the one
     * ProfileModel cached from a profile load, else the user as given.
     */
    public static User resolveUser(User user)
    {
        // The signed-in user's record wins over any cached copy.
        if (UserManager.getInstance().isSameUser(user))
            return UserManager.getInstance().getUser();

        return ProfileModel.getInstance().getCachedUser(user);
    }

    public static void loadProfilePicture(RequestManager glide, User user, ImageView imageView)
    {
        // dontAnimate turns off Glide's fade-in, so a recycled row shows the picture at once.
        glide.load(user.getProfilePicture()).dontAnimate().into(imageView);
    }
}
