/*
 * Fills the eight view fields of a PostsV2Adapter.ViewHolder with required lookups, and nulls them
 * in reset. Several ids match those in PostsAdapter's injector but are cast to different types
 * here, a PriceTagsSmallView and a plain ImageView. The layout this holder wraps must supply those
 * classes.
 */
package com.melrerel.surprice.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melrerel.commons.view.MeasuredImageView;
import com.melrerel.surprice.view.PriceTagsSmallView;

public class PostsV2Adapter$ViewHolder$$ViewInjector {
  /**
   * Throws through ButterKnife when any view is missing, and a mismatched class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, PostsV2Adapter.ViewHolder target, Object source) {
    target.image = (MeasuredImageView) finder.findRequiredView(source, 2131558485, "field 'image'");
    target.priceTags = (PriceTagsSmallView) finder.findRequiredView(source, 2131558604, "field 'priceTags'");
    target.summary = (TextView) finder.findRequiredView(source, 2131558667, "field 'summary'");
    target.likes = (TextView) finder.findRequiredView(source, 2131558669, "field 'likes'");
    target.comments = (TextView) finder.findRequiredView(source, 2131558670, "field 'comments'");
    target.profile = finder.findRequiredView(source, 2131558645, "field 'profile'");
    target.profilePicture = (ImageView) finder.findRequiredView(source, 2131558646, "field 'profilePicture'");
    target.name = (TextView) finder.findRequiredView(source, 2131558558, "field 'name'");
  }

  /**
   * Clears every injected field, leaving itemView itself in place.
   */
  public static void reset(PostsV2Adapter.ViewHolder target) {
    target.image = null;
    target.priceTags = null;
    target.summary = null;
    target.likes = null;
    target.comments = null;
    target.profile = null;
    target.profilePicture = null;
    target.name = null;
  }
}
