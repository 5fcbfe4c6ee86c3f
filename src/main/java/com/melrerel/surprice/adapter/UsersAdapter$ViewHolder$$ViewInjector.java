/*
 * Fills the three view fields of a UsersAdapter.ViewHolder with required lookups that throw when a
 * view is missing, and reset nulls them again.
 */
package com.melrerel.surprice.adapter;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.view.BezelImageView;

public class UsersAdapter$ViewHolder$$ViewInjector {
  /**
   * The row must provide a BezelImageView for profilePicture, or the cast fails.
   */
  public static void inject(ButterKnife.Finder finder, UsersAdapter.ViewHolder target, Object source) {
    target.profilePicture = (BezelImageView) finder.findRequiredView(source, 2131558646, "field 'profilePicture'");
    target.name = (TextView) finder.findRequiredView(source, 2131558558, "field 'name'");
    target.username = (TextView) finder.findRequiredView(source, 2131558661, "field 'username'");
  }

  public static void reset(UsersAdapter.ViewHolder target) {
    target.profilePicture = null;
    target.name = null;
    target.username = null;
  }
}
