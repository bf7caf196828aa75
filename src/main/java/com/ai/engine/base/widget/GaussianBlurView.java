/*
 * Produces a blurred copy of the view's own texture at one-sixteenth scale and publishes it
 * through mBlurTexture. prepareRendererBuffer captures the source texture, and it must run before
 * prepare and draw because both dereference it. prepare rebuilds the quad geometry, the texel
 * offsets and two framebuffers whenever the source size changes. draw runs the blur shader twice:
 * source into the first framebuffer, then the first framebuffer into the second. It then restores
 * the caller's framebuffer. The second framebuffer's texture is the result, and mBlurTexture wraps
 * it.
 */
package com.ai.engine.base.widget;

import android.opengl.GLES20;

import ui.engine.core.BaseEngine;
import app.gl.buffer.FloatDataBuffer;
import app.gl.buffer.FrameBufferObject;
import app.gfx.shader.GaussianBlurProgram;
import app.render.matrix.MatrixStack;
import app.gfx.texture.TextureBase;

import com.ai.engine.base.primitives.BaseViewExt;

public class GaussianBlurView extends BaseViewExt {

    private static final String       TAG                        = "GaussianBlurView";

    /**
     * Downscale factor for the blur targets; it sets the quad size, the framebuffer size and the
     * texel offsets together.
     */
    private final float               mTextureScale              = 1.0f / 16.0f;

    private final FloatDataBuffer     mPointsBuffer;

    private final FloatDataBuffer     mTexCoordBuffer;

    private GaussianBlurProgram       mGaussianBlurShader;

    /**
     * Step between blur samples in the source's UV space, set in prepare to one texel of the
     * downsampled target.
     */
    private float                     mTextWidthOffset;
    private float                     mTextHeightOffset;

    /**
     * Source size that the current framebuffers were built for. Starting at 0 makes the first
     * prepare build them.
     */
    private float                     mTEX_W                     = 0;
    private float                     mTEX_H                     = 0;

    private TextureBase               mGLBlurTargetTexture;

    private FrameBufferObject         mScreenBufferElement0, mScreenBufferElement1;

    private TextureBase               mBlurTexture;

    public GaussianBlurView(BaseEngine engine, float width, float height) {
        super(engine, width, height);

        mGaussianBlurShader = new GaussianBlurProgram(engine);
        // 定义组成矩形的顶点坐标，以便我们绘制2个三角形。坐标系中0,0对应屏幕中心。
        mPointsBuffer = new FloatDataBuffer(6, 3);

        mTexCoordBuffer = new FloatDataBuffer(6, 2);
        // Two triangles form the quad.
        mTexCoordBuffer.setValues(0, 1, 1);
        mTexCoordBuffer.setValues(1, 1, 0);
        mTexCoordBuffer.setValues(5, 1, 0);

        mTexCoordBuffer.setValues(2, 0, 1);
        mTexCoordBuffer.setValues(4, 0, 1);
        mTexCoordBuffer.setValues(3, 0, 0);
        mTexCoordBuffer.flush();
        mBlurTexture = new TextureBase(getEngine(), null);
    }

    private void drawRectangle(int guaussinTexure) {
        int originBuffer = mEngine.getFramebuffer();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, guaussinTexure);

        // Builds mipmaps for the source and samples them nearest-mipmap, so shrinking it into the
        // small target reads a reduced level instead of skipping texels.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST_MIPMAP_NEAREST);

        mGaussianBlurShader.bind();

        // One iteration runs both passes, each with the same width and height offsets.
        for (int i = 0; i < 1; i++) {

            mScreenBufferElement0.bind();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, guaussinTexure);

            GLES20.glEnableVertexAttribArray(mGaussianBlurShader.aPositionLocation);
            GLES20.glVertexAttribPointer(mGaussianBlurShader.aPositionLocation, 3, GLES20.GL_FLOAT,
                    false, 0, mPointsBuffer.getBuffer().position(0));
            GLES20.glVertexAttribPointer(mGaussianBlurShader.aTexCoordLocation, 2, GLES20.GL_FLOAT,
                    false, 0, mTexCoordBuffer.getBuffer().position(0));
            GLES20.glEnableVertexAttribArray(mGaussianBlurShader.aTexCoordLocation);

            GLES20.glUniform1f(mGaussianBlurShader.texelWidthOffsetLocation, mTextWidthOffset);
            GLES20.glUniform1f(mGaussianBlurShader.texelHeightOffsetLocation, mTextHeightOffset);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

            mScreenBufferElement1.bind();

            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mScreenBufferElement0.getTextureId());
            GLES20.glUniform1f(mGaussianBlurShader.texelWidthOffsetLocation, mTextWidthOffset);
            GLES20.glUniform1f(mGaussianBlurShader.texelHeightOffsetLocation, mTextHeightOffset);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

            GLES20.glDisableVertexAttribArray(mGaussianBlurShader.aPositionLocation);
            GLES20.glDisableVertexAttribArray(mGaussianBlurShader.aTexCoordLocation);

            // Feeds the second target's output back as the source for a further iteration.
            guaussinTexure = mScreenBufferElement1.getTextureId();
        }

        // rebind the original framebuffer for the next draw in the same frame
        mEngine.setFramebuffer(originBuffer);
        // From here mGLStandardTexture is mBlurTexture; draw() still takes the captured
        // mGLBlurTargetTexture as its source.
        mGLStandardTexture = mBlurTexture;
    }

    @Override
    public void draw() {
        // prepare() must run first, since it builds the framebuffers. mGLBlurTargetTexture is set
        // only by prepareRendererBuffer, so every draw blurs the view's own texture.
        this.prepare();
        // The source comes from mGLBlurTargetTexture, captured in prepareRendererBuffer, and not
        // from mGLStandardTexture, which drawRectangle replaces with the blur result.
        drawRectangle(mGLBlurTargetTexture.getTextureId());
    }

    @Override
    protected void flushBuffer() {
        // Flushes the blur quad's own buffers along with the base buffers.
        super.flushBuffer();

        mPointsBuffer.flush();
        mTexCoordBuffer.flush();
    }

    /**
     * Valid after the first prepare, which points it at the second framebuffer's texture.
     */
    public TextureBase getGauissianBlurTexture() {
        return mBlurTexture;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Rebuilds only on a size change, so steady frames reuse the framebuffers.
        if (mGLBlurTargetTexture.getWidth() != mTEX_W || mGLBlurTargetTexture.getHeight() != mTEX_H) {
            mTEX_W = mGLBlurTargetTexture.getWidth();
            mTEX_H = mGLBlurTargetTexture.getHeight();

            // 定义组成矩形的顶点坐标，以便我们绘制2个三角形。坐标系中0,0对应屏幕中心。
            // Draw two triangles to form a rectangle

            float w = mTEX_W / getEngine().getViewWidth() * mTextureScale;
            float h = mTEX_H / getEngine().getViewHeight() * mTextureScale;

            // The quad runs from x=-1 to 2w-1. Example: a source 1080 wide in a 1080-wide view
            // gives w=1/16=0.0625, so x goes from -1 to -0.875, anchored at the left and bottom
            // edges.
            float offsetX = -(1.0f - w);
            float offsetY = -(1.0f - h);

            mPointsBuffer.setValues(0, w + offsetX, -h + offsetY, 0f);
            mPointsBuffer.setValues(1, w + offsetX, h + offsetY, 0f);
            mPointsBuffer.setValues(5, w + offsetX, h + offsetY, 0f);

            mPointsBuffer.setValues(2, -w + offsetX, -h + offsetY, 0f);
            mPointsBuffer.setValues(4, -w + offsetX, -h + offsetY, 0f);
            mPointsBuffer.setValues(3, -w + offsetX, h + offsetY, 0f);

            mPointsBuffer.flush();

            // Example: 1/1080*16 ≈ 0.0148 UV, about one texel of the roughly 67-px-wide target.
            this.mTextWidthOffset = 1.0f / mTEX_W / mTextureScale;
            this.mTextHeightOffset = 1.0f / mTEX_H / mTextureScale;

            // The int cast truncates: 1080/16 = 67.5 becomes 67.
            int width = (int) (mTEX_W * mTextureScale);
            int height = (int) (mTEX_H * mTextureScale);
            mScreenBufferElement0 = new FrameBufferObject(mEngine, width, height, false, false);
            mScreenBufferElement1 = new FrameBufferObject(mEngine, width, height, false, false);
            mBlurTexture.setTexture(mScreenBufferElement1.getTexture());
        }
    }

    @Override
    public void prepareRendererBuffer(MatrixStack transformer) {
        super.prepareRendererBuffer(transformer);

        // Captures the view's texture as the blur source; prepare and draw depend on this having
        // run.
        mGLBlurTargetTexture = mUIStandardTexture;
    }

    @Override
    public boolean resize(float width, float height) {
        super.resize(width, height);
        // Reports false whatever the base resize returned.
        return false;
    }

}
