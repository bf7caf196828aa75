package com.ai.engine.base.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.render.geom.RgbaColor;
import app.render.matrix.MatrixStack;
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

    @Test
    public void aViewMadeWiderIsHitWhereItGrew() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        UIViewContainer view = new UIViewContainer(engine, 100, 100);
        final int[] clicks = {0};
        view.setOnClickListener(new UIView.OnClickListener() {
            @Override
            public void onClick(UIView v) {
                clicks[0]++;
            }
        });
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);

        Frames.tap(engine, 80, 2);
        assertEquals(0, clicks[0]);
        view.setLayoutWidth(200);
        view.invalidate();
        Frames.frame(engine);
        Frames.tap(engine, 80, 2);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void treeAndMatrixStackRefuseWhatWouldCorruptThem() {
        BaseEngine engine = Robolectric.buildActivity(MenuActivity.class).setup().get().getEngine();
        UIViewContainer first = new UIViewContainer(engine);
        UIViewContainer second = new UIViewContainer(engine);
        UIView child = new UIView(engine);
        first.addChild(child);
        assertThrows(RuntimeException.class, () -> second.addChild(child));
        assertThrows(RuntimeException.class, () -> second.removeChild(child));
        child.alpha(300f);
        assertEquals(255f, child.alpha(), 0f);
        assertThrows(IllegalArgumentException.class, () -> child.setTag(0x01020002, "framework id"));

        MatrixStack stack = new MatrixStack(engine);
        stack.applyColor(255f, new RgbaColor(0, 0, 255, 255));
        assertEquals(0f, stack.getColor().red, 0f);
        assertEquals(1f, stack.getColor().blue, 0f);
        assertThrows(IllegalArgumentException.class, stack::popMatrix);
        for (int i = 0; i < 31; i++) stack.pushMatrix();
        assertThrows(IllegalArgumentException.class, stack::pushMatrix);
    }
}
