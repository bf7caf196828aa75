/*
 * Runs the menu activity under Robolectric to check two things. A surface size reaches the view
 * tree in dp and a frame records draw commands. Clearing immersive flags keeps the unrelated
 * system UI flags.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.display.ScreenUtils;
import testsupport.Frames;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void rootIsMeasuredToTheSurfaceAndAFrameRuns() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        // Gives the engine a surface; the root is then measured exactly to that size, converted
        // from px to dp.
        Frames.surface(engine);
        assertEquals(DimensionUtils.pxToDp(Frames.WIDTH), engine.getRootContainer().getWidth(), 0.01f);
        assertEquals(DimensionUtils.pxToDp(Frames.HEIGHT), engine.getRootContainer().getHeight(), 0.01f);
        assertEquals(DimensionUtils.pxToDp(Frames.HEIGHT), activity.getBlurLayer().getHeight(), 0.01f);
        // At least one draw command has been recorded in the scene's matrix stack.
        assertTrue(engine.getSceneManager().commandCount > 0);
    }

    @Test
    public void clearingImmersiveFlagsKeepsTheWindowsOtherFlags() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        ScreenUtils.clearImmersiveFlags(activity);
        // Of the four flags set, only LAYOUT_STABLE remains.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }
}
