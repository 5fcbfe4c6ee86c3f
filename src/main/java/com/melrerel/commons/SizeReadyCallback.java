package com.melrerel.commons;

/**
 * Receives the size of a view once it is known.
 */
public interface SizeReadyCallback {
    /**
     * @param width  The width in px.
     * @param height The height in px.
     */
    void onSizeReady(int width, int height);
}
