/*
 * Wraps one emoji in a span sized to an EditText's current text size.
 */
package com.melrerel.commons.emoji;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

/**
 * Emoji text for an EditText; the platform font draws it.
 */
public final class EmojiSpans {
  /**
   * The emoji keeps the field's text size wherever it is inserted.
   */
  public static CharSequence createSpannable(EditText editText, String emoji) {
    SpannableString spannable = new SpannableString(emoji);
    // getTextSize is in pixels and AbsoluteSizeSpan(int) takes pixels, so the cast only drops the
    // fraction (42.7 becomes 42); exclusive bounds keep text typed next to the emoji out of the
    // span.
    spannable.setSpan(new AbsoluteSizeSpan((int) editText.getTextSize()), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannable;
  }
}
