/*
 * Fills the view fields of a PostsAdapter.ViewHolder from a row's view hierarchy, and clears them
 * again. inject looks each view up through the ButterKnife Finder and casts it to the field's
 * widget type. reset sets the same eleven fields back to null. The ViewHolder constructor reaches
 * inject through ButterKnife.inject.
 */
package com.melrerel.surprice.adapter;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.view.BezelImageView;
import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.spirit.view.PriceTagsView;

public class PostsAdapter$ViewHolder$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so ButterKnife throws if a view is absent from
   * source rather than leaving a field null. The quoted field name is only used in that error
   * message. A view of the wrong class fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, PostsAdapter.ViewHolder target, Object source) {
    target.profileContainer = (ViewGroup) finder.findRequiredView(source, 2131558666, "field 'profileContainer'");
    target.profile = finder.findRequiredView(source, 2131558645, "field 'profile'");
    target.profilePicture = (BezelImageView) finder.findRequiredView(source, 2131558646, "field 'profilePicture'");
    target.name = (TextView) finder.findRequiredView(source, 2131558558, "field 'name'");
    target.regDate = (TextView) finder.findRequiredView(source, 2131558647, "field 'regDate'");
    target.canvas = finder.findRequiredView(source, 2131558594, "field 'canvas'");
    target.image = (MeasuredImageView) finder.findRequiredView(source, 2131558485, "field 'image'");
    target.priceTags = (PriceTagsView) finder.findRequiredView(source, 2131558604, "field 'priceTags'");
    target.summary = (TextView) finder.findRequiredView(source, 2131558667, "field 'summary'");
    target.like = (CompoundButton) finder.findRequiredView(source, 2131558658, "field 'like'");
    target.comment = (Button) finder.findRequiredView(source, 2131558668, "field 'comment'");
  }

  /**
   * Drops every view reference held by the holder. Any later bind through this holder would then
   * fail on a null field.
   */
  public static void reset(PostsAdapter.ViewHolder target) {
    target.profileContainer = null;
    target.profile = null;
    target.profilePicture = null;
    target.name = null;
    target.regDate = null;
    target.canvas = null;
    target.image = null;
    target.priceTags = null;
    target.summary = null;
    target.like = null;
    target.comment = null;
  }
}
