package com.welvinex.gallery.core.app;

/**
 * Told by a data loader when it starts and finishes reading its set.
 */
public interface LoadingCallback {
    void onLoadingStarted();

    void onLoadingFinished(boolean loadingFailed);
}
