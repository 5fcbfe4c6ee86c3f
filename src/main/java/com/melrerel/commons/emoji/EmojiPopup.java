/*
 * Shows an emoji picker in a full-width popup of the given height and passes picks to the window's
 * listener. Touches outside the popup are intercepted, and one whose view, looked up from the
 * window's anchor view, is a text field makes the owning EmojiWindow hide the popup.
 */
package com.melrerel.commons.emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melrerel.commons.R;
import com.melrerel.commons.utils.ViewUtils;

@SuppressLint("ClickableViewAccessibility")
class EmojiPopup extends PopupWindow {
  final EmojiWindow window;

  public EmojiPopup(EmojiWindow window, Context context, int height, EmojiView.Listener listener) {
    super(context);
    this.window = window;

    View view = View.inflate(context, R.layout.emoji_popup, null);
    setContentView(view);

    // The listener is set only when the inflated layout holds an EmojiView with id emoji.
    EmojiView emoji = (EmojiView) view.findViewById(R.id.emoji);
    if (emoji != null) {
      emoji.setListener(listener);
    }

    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(height);

    setOutsideTouchable(true);
    setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    setTouchable(true);
    setTouchInterceptor(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
          // Touching a text field outside the popup closes it
          Object obj = ViewUtils.findViewAtTouch(window.anchorView, event);
          if (obj instanceof EditText) {
            window.hidePopup();
          }

          // Outside touches are consumed whether or not they hit a text field; all other touches
          // return false and get normal handling.
          return true;
        }

        return false;
      }
    });
  }
}
