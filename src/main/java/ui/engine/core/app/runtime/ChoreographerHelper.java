/*
 * Gives frame callbacks on the main thread through one lazily made shared instance. A platform
 * Choreographer.FrameCallback goes straight to Choreographer. The own FrameCallback is instead
 * posted on a main-looper handler one frame time ahead.
 */
package ui.engine.core.app.runtime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Frame callbacks on the main thread: Choreographer where it exists, a handler posting at the
 * next frame time before JELLY_BEAN.
 */
public final class ChoreographerHelper {
    /**
     * Milliseconds between handler frames, about one frame at 60 Hz.
     */
    private static final long FRAME_TIME = 16;
    private static ChoreographerHelper sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface FrameCallback {
        void doFrame(long frameTimeNanos);
    }

    public static synchronized ChoreographerHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ChoreographerHelper();
        }
        return sInstance;
    }

    public void addFrameCallback(Choreographer.FrameCallback callback) {
        Choreographer.getInstance().postFrameCallback(callback);
    }

    public void removeFrameCallback(Choreographer.FrameCallback callback) {
        Choreographer.getInstance().removeFrameCallback(callback);
    }

    /**
     * The callback object is also the message token, so removeFrameCallback with the same object
     * drops it if it has not run yet. Each call posts once, so a callback must add itself again
     * for the next frame.
     */
    public void addFrameCallback(final FrameCallback callback) {
        mHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // Uptime milliseconds times 1,000,000 gives nanoseconds.
                callback.doFrame(SystemClock.uptimeMillis() * 1000000L);
            }
        }, callback, SystemClock.uptimeMillis() + FRAME_TIME);
    }

    public void removeFrameCallback(FrameCallback callback) {
        mHandler.removeCallbacksAndMessages(callback);
    }
}
