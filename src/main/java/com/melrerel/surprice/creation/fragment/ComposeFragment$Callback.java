package com.melrerel.surprice.creation.fragment;

import com.melrerel.surprice.spirit.data.Price;

import java.io.File;
import java.util.ArrayList;

/**
 * Files arrive in layout order. The text holds CRLF-ended lines with markers for the extra photos.
 */
public interface ComposeFragment$Callback {
    void onExported(ArrayList<File> files, ArrayList<Price> prices, String text);
}
