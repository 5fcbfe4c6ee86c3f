/*
 * Ties an emoji popup to an activity's soft keyboard. attach() stores the activity, anchor and
 * text field, registers a global layout listener on the anchor, and then shows the popup if the
 * keyboard is up or raises the keyboard if not; the listener keeps showing the popup while the
 * keyboard is visible. hidePopup() also unregisters that listener, so after a hide the popup comes
 * back only through another attach(). release() hides the popup and drops every reference.
 */
package com.melrerel.commons.emoji;

import android.app.Activity;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.melrerel.commons.utils.KeyboardUtils;
import com.melrerel.commons.utils.ViewUtils;

public final class EmojiWindow {
  View anchorView;
  EditText editText;
  Activity activity;
  private EmojiPopup popup;
  private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
    @Override
    public void onGlobalLayout() {
      if (activity != null) {
        // A hidden keyboard closes only a popup that shows; until then it may still be opening
        // after attach(), so the listener stays.
        if (KeyboardUtils.isKeyboardVisible(activity)) {
          showPopup();
        } else if (popup != null && popup.isShowing()) {
          hidePopup();
        }
      }
    }
  };

  /**
   * The popup is built once, with the keyboard height read at that moment, and reused on later
   * calls until release() clears it.
   */
  final void showPopup() {
    if (popup == null) {
      int height = KeyboardUtils.getKeyboardHeight(activity);
      final EmojiView.Listener listener = new EmojiView.Listener() {
        @Override
        public final void onBackspace() {
          editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }

        @Override
        public final void onEmojiSelected(String emoji) {
          // Inserts at the selection end, then puts the cursor just past the inserted span: with
          // the cursor at 3 and a span of length 2, the cursor lands at 5.
          int start = editText.getSelectionEnd();
          CharSequence spannable = EmojiSpans.createSpannable(editText, emoji);
          Editable editable = editText.getText().insert(start, spannable);
          editText.setText(editable);

          start += spannable.length();
          editText.setSelection(start, start);
        }
      };
      popup = new EmojiPopup(this, activity, height, listener);
    }

    popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
  }

  final void hidePopup() {
    if (anchorView != null) {
      ViewUtils.removeGlobalLayoutListener(anchorView, layoutListener);
    }
    if (popup != null) {
      popup.dismiss();
    }
  }

  public final void release() {
    hidePopup();
    activity = null;
    anchorView = null;
    editText = null;
    popup = null;
  }

  public final void attach(Activity activity, View anchorView, EditText editText) {
    this.activity = activity;
    this.anchorView = anchorView;
    this.editText = editText;

    ViewUtils.addGlobalLayoutListener(this.anchorView, layoutListener);

    if (KeyboardUtils.isKeyboardVisible(activity)) {
      showPopup();
    } else {
      KeyboardUtils.showKeyboard(this.editText);
    }

    this.editText.requestFocus();
  }
}
