package com.ai.engine.base.primitives;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialog.MenuActivity;
import testsupport.Frames;
import ui.engine.core.BaseEngine;

@RunWith(RobolectricTestRunner.class)
public class UIViewTest {

    @Test
    public void aTapReachesTheClickListenerOfTheViewUnderIt() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        UIViewContainer view = new UIViewContainer(engine, 100, 100);
        view.position().set(200, 300, 0);
        final int[] clicks = {0};
        view.setOnClickListener(new UIView.OnClickListener() {
            @Override
            public void onClick(UIView v) {
                clicks[0]++;
            }
        });
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);
        Frames.frame(engine);

        Frames.tap(engine, 0, 0);
        Frames.tap(engine, 200, 230);
        assertEquals(0, clicks[0]);
        Frames.tap(engine, 230, 320);
        assertEquals(1, clicks[0]);
    }
}
