package com.welvinex.gallery;

/**
 * An adapter of media cells that loads only around the positions the grid shows.
 */
public interface PhotoAdapter {
    /**
     * The grid shows positions [visibleStart, visibleEnd) after its latest layout.
     */
    void onVisibleRangeChanged(int visibleStart, int visibleEnd);
}
