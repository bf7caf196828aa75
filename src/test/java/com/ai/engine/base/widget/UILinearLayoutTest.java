/*
 * Checks that bottom gravity in a linear layout puts a child's bottom edge one margin above the
 * layout's bottom.
 */
package com.ai.engine.base.widget;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;

import com.ai.engine.base.primitives.UIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.dialog.MenuActivity;
import testsupport.Frames;
import ui.engine.core.BaseEngine;

@RunWith(RobolectricTestRunner.class)
public class UILinearLayoutTest {

    @Test
    public void bottomGravityPlacesAChildAboveItsBottomMargin() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        UILinearLayout layout = new UILinearLayout(engine, 200, 300);
        layout.setGravity(Gravity.BOTTOM);
        UIView child = new UIView(engine, 100, 40);
        child.margin().set(0, 0, 0, 10);
        layout.addChild(child);
        activity.getBlurLayer().addChild(layout);
        Frames.surface(engine);
        // The layout's bottom is at -150, and the 10 dp margin lifts the child's bottom to -140.
        // Half of the child's 40 height then puts its centre at -120.
        assertEquals(-120f, child.layout().y, 0.01f);
    }
}
