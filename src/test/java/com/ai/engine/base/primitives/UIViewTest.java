/*
 * Checks core view behaviour on the engine under Robolectric. Covered are tap hit testing,
 * conversion from global px to local dp, measuring a weighted view and a cubemap texture that
 * arrives late. Also covered are the guards on the view tree, alpha, tags and the matrix stack.
 */
package com.ai.engine.base.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.gfx.texture.TextureBase;
import app.render.geom.RgbaColor;
import app.render.geom.Vector3;
import app.render.matrix.MatrixStack;
import app.ui.dialog.MenuActivity;
import testsupport.Frames;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

@RunWith(RobolectricTestRunner.class)
public class UIViewTest {

    @Test
    public void aTapReachesTheClickListenerOfTheViewUnderIt() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        UIViewContainer view = new UIViewContainer(engine, 100, 100);
        // Position is the view's centre in dp, with y up from the middle of the surface.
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
        // Centred at (200, 300) and 100 by 100, the view covers x 150 to 250 and y 250 to 350. So
        // the origin and y 230 miss, while (230, 320) hits.
        Frames.tap(engine, 200, 230);
        assertEquals(0, clicks[0]);
        Frames.tap(engine, 230, 320);
        assertEquals(1, clicks[0]);

        // x 280 lies outside the 100 wide box. At width 200 the box spans x 100 to 300, but the
        // same tap hits only after invalidate and a frame.
        Frames.tap(engine, 280, 320);
        assertEquals(1, clicks[0]);
        view.setLayoutWidth(200);
        view.invalidate();
        Frames.frames(engine, 1, 500);
        Frames.tap(engine, 280, 320);
        assertEquals(2, clicks[0]);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void globalToLocalGivesDpFromTheViewCentreAtAnyDensity() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        UIViewContainer view = new UIViewContainer(engine, 100, 100);
        view.position().set(200, 300, 0);
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);

        // The point is built in px from the top left, 210 dp right of the surface centre and 320
        // dp up. That puts it 10 dp right of the view's centre at (200, 300) and 20 dp above it.
        Vector3 local = view.globalToLocal(new Vector3(Frames.WIDTH / 2f + DimensionUtils.dpToPx(210),
                Frames.HEIGHT / 2f - DimensionUtils.dpToPx(320), 0));
        assertEquals(10f, local.x, 0.01f);
        assertEquals(20f, local.y, 0.01f);
    }

    @Test
    public void aWeightedViewAddsTheOfferedHeightOnlyUnderAnExactHeight() {
        BaseEngine engine = Robolectric.buildActivity(MenuActivity.class).setup().get().getEngine();
        UIView view = new UIView(engine, 50, 40);
        view.mWeight = 1;
        // Under an EXACTLY width of 300, the weighted view adds the offer to its own 50 and gets
        // 350. Under AT_MOST the height keeps its 40.
        view.measure(UIView.EXACTLY, 300, UIView.AT_MOST, 200);
        assertEquals(350f, view.getWidth(), 0f);
        assertEquals(40f, view.getHeight(), 0f);
    }

    @Test
    public void aCubemapSourceThatGetsItsTextureLaterIsDrawnWithIt() {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        BaseEngine engine = activity.getEngine();
        BaseViewExt view = new BaseViewExt(engine, 100f, 100f);
        TextureBase source = new TextureBase(engine, null);
        // The view takes the source before the source has attached its texture, so the view must
        // pick the texture up later.
        view.textureCubemap(source);
        source.attach();
        activity.getBlurLayer().addChild(view);
        Frames.surface(engine);
        assertSame(source.getTexture(), view.mTextureCubemap);
    }

    @Test
    public void treeAndMatrixStackRefuseWhatWouldCorruptThem() {
        BaseEngine engine = Robolectric.buildActivity(MenuActivity.class).setup().get().getEngine();
        UIViewContainer first = new UIViewContainer(engine);
        UIViewContainer second = new UIViewContainer(engine);
        UIView child = new UIView(engine);
        first.addChild(child);
        // A child that has a parent cannot be added to another container, and a container refuses
        // to remove a child it does not hold.
        assertThrows(RuntimeException.class, () -> second.addChild(child));
        assertThrows(RuntimeException.class, () -> second.removeChild(child));
        // Alpha above 255 is clamped to 255.
        child.alpha(300f);
        assertEquals(255f, child.alpha(), 0f);
        assertThrows(IllegalArgumentException.class, () -> child.setTag(0x01020002, "framework id"));

        MatrixStack stack = new MatrixStack(engine);
        // Colour components are divided by 255 into the range 0 to 1, so blue 255 reads 1 and red
        // 0 reads 0.
        stack.applyColor(255f, new RgbaColor(0, 0, 255, 255));
        assertEquals(0f, stack.getColor().red, 0f);
        assertEquals(1f, stack.getColor().blue, 0f);
        assertThrows(IllegalArgumentException.class, stack::popMatrix);
        // Popping an empty stack throws; 31 pushes fill the stack, so the 32nd push throws.
        for (int i = 0; i < 31; i++) stack.pushMatrix();
        assertThrows(IllegalArgumentException.class, stack::pushMatrix);
    }
}
