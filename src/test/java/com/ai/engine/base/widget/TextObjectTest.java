/*
 * Uses Robolectric's native graphics so that text is really measured and drawn. Checks how a text
 * view sizes itself when it wraps its content and when it has a fixed size.
 */
package com.ai.engine.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.ui.dialog.MenuActivity;
import testsupport.Frames;
import ui.engine.core.BaseEngine;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextObjectTest {
    private MenuActivity activity;
    private BaseEngine engine;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        engine = activity.getEngine();
    }

    private TextObject show(TextObject text) {
        activity.getBlurLayer().addChild(text);
        Frames.surface(engine);
        return text;
    }

    @Test
    public void wrapsToNothingBeforeItsTextAndToTheCutTextAfter() {
        TextObject text = show(new TextObject(engine));
        assertEquals(0f, text.getWidth(), 0f);

        // Six hundred W characters are set, then a new measure and a frame run. The width stays
        // under 450, so the wrapped width is bounded rather than following the whole run of text.
        text.setText(new String(new char[600]).replace('\0', 'W'));
        text.invalidateMeasure();
        text.invalidate();
        Frames.frame(engine);
        assertTrue(text.getWidth() < 450);
    }

    @Test
    public void aFixedSizeTextGetsItsBitmap() {
        TextObject text = new TextObject(engine);
        text.setLayoutWidth(100);
        text.setLayoutHeight(30);
        show(text);
        text.setText("Hello");
        text.invalidate();
        Frames.frame(engine);
        // With a fixed size, the bitmap is loaded by the first frame after the text is set.
        assertTrue(text.texture().isLoaded());
    }
}
