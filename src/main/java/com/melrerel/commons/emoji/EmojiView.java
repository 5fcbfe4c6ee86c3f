/*
 * Builds a vertical panel from a layout that holds a backspace control and a grid of the emoji
 * loaded by EmojiManager. Taps on either are forwarded to one optional Listener, which is set
 * after construction; while none is set, taps are dropped.
 */
package com.melrerel.commons.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melrerel.commons.R;

/**
 * A delete key above a grid of the EmojiManager's emoji; taps go to the listener.
 */
public class EmojiView extends LinearLayout {
  public interface Listener {
    void onBackspace();

    void onEmojiSelected(String emoji);
  }

  /**
   * May stay null; each click checks it, so the view works before setListener is called.
   */
  private Listener listener;

  public EmojiView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    inflate(context, R.layout.emoji_view, this);

    findViewById(R.id.emoji_backspace).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onBackspace();
        }
      }
    });

    // Read once here, so emoji loaded into EmojiManager later do not reach this grid; the click
    // handler indexes the same array the adapter shows, so a position always matches its emoji.
    final String[] emojis = EmojiManager.getInstance().getEmojis();
    GridView grid = (GridView) findViewById(R.id.emoji_grid);
    grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, emojis));
    grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
          listener.onEmojiSelected(emojis[position]);
        }
      }
    });
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }
}
