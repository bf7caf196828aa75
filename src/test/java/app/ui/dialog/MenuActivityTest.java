package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Frames;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Test
    public void rootIsMeasuredToTheSurfaceAndAFrameRuns() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        Frames.surface(engine);
        assertEquals(DimensionUtils.pxToDp(Frames.WIDTH), engine.getRootContainer().getWidth(), 0.01f);
        assertEquals(DimensionUtils.pxToDp(Frames.HEIGHT), engine.getRootContainer().getHeight(), 0.01f);
        assertEquals(DimensionUtils.pxToDp(Frames.HEIGHT), activity.getBlurLayer().getHeight(), 0.01f);
        assertTrue(engine.getSceneManager().commandCount > 0);
    }
}
