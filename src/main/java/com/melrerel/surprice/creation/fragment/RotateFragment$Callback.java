package com.melrerel.surprice.creation.fragment;

import java.io.File;

public interface RotateFragment$Callback {
    void onImageSaved(File file);
}
