/*
 * Clips the container's children to a mask by using the OpenGL stencil buffer. When clipping is
 * on, drawUI queues one command before the children's draw commands and one after them. The first
 * command clears the stencil buffer and writes 1 wherever the mask view is drawn, with colour and
 * depth writes turned off. It then lets through only fragments where the stencil equals 1, and the
 * second command turns stencil testing off. The mask view is sized to the container, has its
 * buffers prepared with the container's, and is resized with it.
 */
package com.ai.engine.base.widget;

import android.opengl.GLES20;
import android.util.AttributeSet;

import ui.engine.core.BaseEngine;
import app.gfx.gl.GlUtils;
import app.render.geom.RgbaColor;
import app.render.matrix.MatrixStack;

import com.ai.engine.base.primitives.BaseView;
import com.ai.engine.base.primitives.RendererCommand;
import com.ai.engine.base.primitives.UIView;
import com.ai.engine.base.primitives.UIViewContainer;

public class ClipUIViewContainer extends UIViewContainer {

    public static final String      TAG = ClipUIViewContainer.class.getSimpleName();
    protected boolean               mClipEnable = false;

    /**
     * Drawn only into the stencil buffer. Colour writes are masked off while it draws, so its
     * colour never reaches the screen.
     */
    protected BaseView              mMaskView;

    /**
     * Created once and queued again each frame that clipping is enabled.
     */
    private final ClipCommand       mClipCommand = new ClipCommand(this, false);
    private final ClipCommandFinish mClipCommandFinish = new ClipCommandFinish(this, false);

    public ClipUIViewContainer(BaseEngine engine) {
        super(engine);
        init();
    }

    public ClipUIViewContainer(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public ClipUIViewContainer(BaseEngine engine, AttributeSet attrs) {
        super(engine, attrs);
        init();
    }

    private void init() {
        mMaskView = new BaseView(getEngine(), getWidth(), getHeight());
        mMaskView.setDefaultColor(new RgbaColor(0xff0000aa));
    }

    @Override
    public void drawUI(MatrixStack transformer) {
        // The children's commands must be queued between these two, so that they run with the
        // stencil test active.
        if (mClipEnable) {
            transformer.addCommand(mClipCommand);
            super.drawUI(transformer);
            transformer.addCommand(mClipCommandFinish);
        } else {
            super.drawUI(transformer);
        }
    }

    class ClipCommand extends RendererCommand {

        public ClipCommand(UIView element, boolean isItemView) {
            super(element, isItemView);
        }

        @Override
        public void run() {
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            GLES20.glColorMask(false, false, false, false);
            GLES20.glDepthMask(false);

            // GL_NEVER makes every mask fragment fail the stencil test, so the GL_REPLACE fail
            // operation below writes the reference value 1 for each one, and nothing reaches
            // colour or depth.
            GLES20.glStencilFunc(GLES20.GL_NEVER, 1, 0xFF);
            // 2. we draw a 1 on the stencil buffer where we draw the shape
            GLES20.glStencilOp(GLES20.GL_REPLACE, // stencil fail
                    GLES20.GL_KEEP, // depth fail
                    GLES20.GL_KEEP // depth pass
                    );
            // 3. Enable Stencil Buffer Writing
            GLES20.glStencilMask(0xFF);

            // Clears the stencil left over from any earlier clip before the new mask is written.
            GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);

            GlUtils.checkGlErrorAgain(TAG);
            // draw the mask shape
            mMaskView.draw();
            GlUtils.checkGlErrorAgain(TAG);

            // Turns colour and depth writes back on for the children.
            GLES20.glColorMask(true, true, true, true);
            GLES20.glDepthMask(true);

            // Write mask 0x00 freezes the stencil while children draw. GL_EQUAL with 1 then passes
            // only pixels the mask covered.
            GLES20.glStencilMask(0x00);
            GLES20.glStencilFunc(GLES20.GL_EQUAL, 1, 0xFF);
            GlUtils.checkGlErrorAgain(TAG);
        }
    }

    class ClipCommandFinish extends RendererCommand {
        public ClipCommandFinish(UIView element, boolean isItemView) {
            super(element, isItemView);
        }

        @Override
        public void run() {
            // Turns stencil testing off after the children, so later draws are not clipped.
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

    /**
     * Read on the next drawUI; toggling it changes whether the clip commands are queued that
     * frame.
     */
    public void setClipEnable(boolean b) {
        mClipEnable = b;
    }

    @Override
    public void prepareRendererBuffer(MatrixStack transformer) {
        super.prepareRendererBuffer(transformer);
        // Prepares the mask's buffers with the container's, so they are ready when ClipCommand
        // draws it.
        mMaskView.prepareRendererBuffer(transformer);
    }

    @Override
    public void onSizeChange(float w, float h, float oldw, float oldh) {
        // Keeps the mask the container's size so the clip region follows resizes.
        mMaskView.resize(w, h);
    }
}
