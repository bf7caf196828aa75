/*
 * Drives the engine's tweens frame by frame under Robolectric. The first test starts a 300 ms
 * tween of alpha, scale and rotation on a view, checks every value is partway after a few frames,
 * and checks exact end values and a single end action after more. The second stops a tween midway
 * and checks it stays put with no end action. It then checks that a scheduled tween leaves its
 * target alone until its delay passes, and that the engine's tween manager also drives a
 * TransformState that is not a view.
 */
package tween;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.engine.base.primitives.ArrayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialog.MenuActivity;
import app.ui.transform.TransformState;
import testsupport.Frames;
import ui.engine.core.BaseEngine;

@RunWith(RobolectricTestRunner.class)
public class TweenManagerTest {

    @Test
    public void tweenMovesAlphaScaleAndRotationOverFramesThenRunsTheEndAction() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        ArrayView view = new ArrayView(engine, 100, 100);
        // The view must be in the layer's tree before the surface is made, so the frames reach it.
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);

        final int[] ended = {0};
        TweenBuilder builder = new TweenBuilder().setAlpha(0).setScale(2f).setRotationZ(90f)
                .setEndAction(new Runnable() {
                    public void run() { ended[0]++; }
                });
        view.tween().startTween(view, 300, builder);

        // Each iteration moves the main looper 16 + 20 = 36 ms, so six cover 216 ms, short of the
        // 300 ms duration.
        Frames.frames(engine, 6, 16);
        assertTrue(view.alpha() > 0 && view.alpha() < 255);
        assertTrue(view.scale().x > 1 && view.scale().x < 2);
        assertTrue(view.rotation().z > 0 && view.rotation().z < 90);
        assertEquals(0, ended[0]);

        // Twenty more iterations move the looper a further 720 ms, well past the end.
        Frames.frames(engine, 20, 16);
        // A delta of zero: the last step must land exactly on each target, not near it.
        assertEquals(0f, view.alpha(), 0f);
        assertEquals(2f, view.scale().y, 0f);
        assertEquals(90f, view.rotation().z, 0f);
        assertEquals(1, ended[0]);
    }

    @Test
    public void aStoppedTweenHaltsWithoutItsEndActionAndAScheduledOneWaitsItsTurn() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        ArrayView view = new ArrayView(engine, 100, 100);
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);

        final int[] ended = {0};
        view.tween().startTween(view, 300, new TweenBuilder().setAlpha(0).setEndAction(new Runnable() {
            public void run() { ended[0]++; }
        }));
        // Three iterations, 108 ms, leave alpha partway before the stop.
        Frames.frames(engine, 3, 16);
        float halted = view.alpha();
        view.tween().stopTween(view);
        // Thirty iterations, 1080 ms, would finish the tween if it still ran; an unchanged alpha
        // shows it did not.
        Frames.frames(engine, 30, 16);
        assertEquals(halted, view.alpha(), 0f);
        assertEquals(0, ended[0]);

        TweenBuilder later = new TweenBuilder().setScale(3f);
        later.scheduled = true;
        // With a 200 ms delay, five iterations (180 ms) must leave scale at 1; thirty more pass
        // both the delay and the 100 ms duration.
        later.delay = 200;
        view.tween().startTween(view, 100, later);
        Frames.frames(engine, 5, 16);
        assertEquals(1f, view.scale().x, 0f);
        Frames.frames(engine, 30, 16);
        assertEquals(3f, view.scale().x, 0f);

        TransformState state = new TransformState();
        TweenBuilder fade = new TweenBuilder().setAlpha(0);
        fade.scheduled = true;
        fade.delay = 200;
        engine.getTweenManager().startTween(state, 1000, fade);
        // Alpha is set after startTween. Eight iterations (288 ms) pass the 200 ms delay but not
        // the 1000 ms run, and a value strictly between 0 and 100 shows the test expects the start
        // value to be read once the delay is over.
        state.setAlpha(100);
        Frames.frames(engine, 8, 16);
        assertTrue(state.getAlpha() > 0 && state.getAlpha() < 100);
    }
}
