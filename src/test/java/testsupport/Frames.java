package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import com.ai.engine.base.primitives.UIView;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

/**
 * Does the GL thread's part for tests (a GLSurfaceView gets no surface under Robolectric) and
 * sends touches to the surface view.
 */
public final class Frames {
    public static final int WIDTH = 1080;
    public static final int HEIGHT = 1920;

    /** The surface is made and sized, then one frame is drawn. */
    public static void surface(BaseEngine engine) {
        engine.getRenderer().onSurfaceCreated(null, null);
        engine.getRenderer().onSurfaceChanged(null, WIDTH, HEIGHT);
        frame(engine);
    }

    /** Main-thread work due now (layout, loaders), then one frame on the "GL thread". */
    public static void frame(BaseEngine engine) {
        idle(20);
        engine.getRenderer().onDrawFrame(null);
        idle(0);
    }

    public static void frames(BaseEngine engine, int count, long millisEach) {
        for (int i = 0; i < count; i++) {
            idle(millisEach);
            frame(engine);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A tap at a point given in dp from the centre of the surface, y up. */
    public static void tap(BaseEngine engine, float xDp, float yDp) {
        long t = SystemClock.uptimeMillis();
        touch(engine, MotionEvent.ACTION_DOWN, t, xDp, yDp);
        touch(engine, MotionEvent.ACTION_UP, t + 50, xDp, yDp);
        frame(engine);
    }

    /**
     * A tap just off the centre of a view (the centre lies on the seam of its hit triangles), as
     * the last frame placed it.
     */
    public static void tapView(BaseEngine engine, UIView view) {
        float x = 0;
        float y = 0;
        for (UIView v = view; v != null; v = v.parent()) {
            x += v.layout().x + v.position().x;
            y += v.layout().y + v.position().y;
        }
        tap(engine, x + 3, y + 2);
    }

    public static void touch(BaseEngine engine, int action, long downTime, float xDp, float yDp) {
        float x = WIDTH / 2f + DimensionUtils.dpToPx(xDp);
        float y = HEIGHT / 2f - DimensionUtils.dpToPx(yDp);
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        engine.getSurfaceView().dispatchTouchEvent(e);
        e.recycle();
    }
}
