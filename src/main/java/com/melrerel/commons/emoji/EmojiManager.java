/*
 * Process-wide holder for the emoji strings from a resource array; init must run before any
 * EmojiView is built, because that view keeps the array it reads at construction.
 */
package com.melrerel.commons.emoji;

import android.content.Context;

import com.melrerel.commons.R;

/**
 * Holds the emoji the popup offers, loaded once when the application starts.
 */
public final class EmojiManager {
  private static final EmojiManager INSTANCE = new EmojiManager();
  /**
   * Empty until init, so an EmojiView built earlier shows an empty grid rather than failing.
   */
  private String[] emojis = new String[0];

  public static EmojiManager getInstance() {
    return INSTANCE;
  }

  public final void init(Context context) {
    emojis = context.getResources().getStringArray(R.array.emoji);
  }

  final String[] getEmojis() {
    return emojis;
  }
}
