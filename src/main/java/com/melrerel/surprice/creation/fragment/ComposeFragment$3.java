package com.melrerel.surprice.creation.fragment;

import android.widget.TextView;

import com.melrerel.commons.SimpleTextWatcher;
import com.melrerel.commons.utils.TextViewUtils;
import com.melrerel.surprice.creation.R$string;

class ComposeFragment$3 extends SimpleTextWatcher
{
    final ComposeFragment fragment;
    final TextView characterCountView;

    ComposeFragment$3(ComposeFragment fragment, TextView view)
    {
        this.fragment = fragment;
        characterCountView = view;
    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count)
    {
        // 500-character budget; goes negative once exceeded.
        final int remainingCharacters = 500 - sequence.length();
        TextViewUtils.setFormattedText(characterCountView, R$string.cre_characters_left, remainingCharacters);

        // the counter becomes more opaque as the limit nears
        final int colorAlpha = Math.max(255 - remainingCharacters, 0);
        // For example: 300 left gives alpha 0 (invisible), 55 left gives 200, and 0 left gives 255
        // over the grey 0x757575.
        final int alphaColor = (colorAlpha << 24) | 0x757575;
        characterCountView.setTextColor(alphaColor);
    }
}
