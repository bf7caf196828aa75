/*
 * Batches up to 32 quad items into shared CPU-side arrays and draws them with one batch shader.
 * pushItemView appends an item at the next slot: its four vertices, a per-vertex item index, its
 * alpha, a pure-color flag and its model matrix. It returns true when the batch is full. drawItems
 * runs through ItemViewArrayCommand and, if anything was pushed, flushes the buffers, draws and
 * resets. drawPorperty sets the vertex attributes and the per-slot uniform arrays. drawElement
 * binds one item texture per texture unit and issues one indexed draw per group of items that
 * fills the units. All of these share mTopCommandIndex, which reset returns to zero.
 */
package com.ai.engine.base.primitives;

import android.opengl.GLES20;

import app.gl.buffer.ShortIndexBuffer;
import app.gl.buffer.FloatDataBuffer;
import ui.engine.core.BaseEngine;
import app.render.shader.BatchTextureShader;
import app.gfx.gl.GlUtils;

public class ArrayViewRenderer extends UIView {

    /**
     * Model matrices of all batch slots, 16 floats each; slot k occupies floats k*16 to k*16+15,
     * and the whole array is uploaded as MAX_ELEMENT mat4 uniforms.
     */
    protected float[] mMATRIX_M_ARRAY = new float[16 * MAX_ELEMENT];
    protected float[] mALPHA_ARRAY = new float[MAX_ELEMENT];
    /**
     * 1.0 for a slot whose item has a default color and no standard texture, else 0.0; uploaded
     * whole as a float uniform array.
     */
    protected float[] mIsPureColor = new float[MAX_ELEMENT];

    private static final String TAG = ArrayViewRenderer.class.getSimpleName();
    /**
     * Vertices per item, one quad each, so the shared buffers hold MAX_ELEMENT * 4 = 128 vertices.
     */
    private static final int ITEM_VIEW_POINT_LENGTH = 4;

    /**
     * Number of items pushed since the last reset, and therefore the slot that pushItemView writes
     * next.
     */
    private int mTopCommandIndex = 0;
    /**
     * Caps the batch size and sizes every per-slot array and uniform count in this class;
     * pushItemView reports full when the count reaches it.
     */
    public static final int MAX_ELEMENT = 32;

    private ArrayView[] mArrayViews = new ArrayView[MAX_ELEMENT];

    /**
     * Nine floats per vertex, matching the 3 position, 4 color and 2 texture floats that
     * drawPorperty points at.
     */
    protected FloatDataBuffer mVertexBuffer = new FloatDataBuffer(MAX_ELEMENT * ITEM_VIEW_POINT_LENGTH, 9);
    /**
     * One float per vertex holding the slot index of the item that owns it, read through the
     * shader's item-index attribute.
     */
    protected FloatDataBuffer mSampleIndexBuffer = new FloatDataBuffer(MAX_ELEMENT * ITEM_VIEW_POINT_LENGTH, 1);

    protected BatchTextureShader mArrayViewShader;
    private final ShortIndexBuffer mFaceBufferObject;

    private int mTextureUnits[];

    public ArrayViewRenderer(BaseEngine engine) {
        super(engine);
        mArrayViewShader = engine.getRenderResources().getBatchTextureShader();
        mFaceBufferObject = engine.getRenderResources().getFaceBuffer();
    }

    @Override
    public RendererCommand createRenderCommand() {
        return new ItemViewArrayCommand(this, true);
    }

    @Override
    public void drawElement() {

        if (this.doubleSidedEnabled()) {
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
        if (mDepthTestEnabled) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
        if (mRenderFaceType == FACE_TYPE_BACK) {
            GLES20.glFrontFace(GLES20.GL_CW);

        }

        // The face buffer is uploaded and bound as GL_ELEMENT_ARRAY_BUFFER, so glDrawElements
        // below takes a byte offset into it rather than a client pointer; it is unbound again
        // after the loop.
        mFaceBufferObject.upload();

        GlUtils.checkGlErrorAgain(TAG);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, mFaceBufferObject.getId());
        GlUtils.checkGlErrorAgain(TAG);
        int toTexureSlot = 0;
        int batchOfIndicesFormStart = 0;
        int batchOfIndicesTotalFormStart = 0;
        // Groups items so that each draw uses at most textureUnitCount units. With 8 units and 20
        // items the inner loop binds 8, 8, then 4 textures, and the draws use 48 indices at byte
        // 0, 48 at byte 96, then 24 at byte 192.
        while (batchOfIndicesTotalFormStart < mTopCommandIndex) {

            while (toTexureSlot < mArrayViewShader.textureUnitCount) {

                if (batchOfIndicesTotalFormStart >= mTopCommandIndex) {
                    break;
                }
                // Slot k of the current group goes to texture unit k, which the sampler array set
                // in drawPorperty reads as element k.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + toTexureSlot);

                int texture2dId = mArrayViews[batchOfIndicesTotalFormStart].getGLTextureId();

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2dId);

                batchOfIndicesTotalFormStart++;

                toTexureSlot++;
            }

            // byte offset: 6 indices per item, 2 bytes per index
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, toTexureSlot * 3 * 2,
                    GLES20.GL_UNSIGNED_SHORT, batchOfIndicesFormStart * 6 * 2
            );
            // Moves the index start past the group just drawn and reuses units from 0 for the next
            // group.
            batchOfIndicesFormStart += toTexureSlot;
            toTexureSlot = 0;
        }
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GlUtils.checkGlErrorAgain(TAG);
        // Puts back the counter-clockwise front face and the depth test state changed at the top
        // of the method.
        if (mRenderFaceType == FACE_TYPE_BACK) {

            GLES20.glFrontFace(GLES20.GL_CCW);

        }
        if (this.mDepthTestEnabled) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        }
        GlUtils.checkGlErrorAgain(TAG);
    }

    /**
     * Does nothing on an empty batch. Otherwise the buffers are flushed before draw(), and reset()
     * runs after it so the next push starts at slot 0.
     */
    public void drawItems() {

        if (mTopCommandIndex > 0) {
            mVertexBuffer.flush();
            mSampleIndexBuffer.flush();
            draw();
            reset();
        }
    }

    @Override
    public void drawTexture() {

    }

    @Override
    protected void drawPorperty() {
        GlUtils.checkGlErrorAgain(TAG);

        GLES20.glUniformMatrix4fv(mArrayViewShader.muMATRIX_VP_Handle, 1, false, MATRIX_VP, 0);

        // All MAX_ELEMENT model matrices are sent even when fewer slots are filled; only the
        // filled slots are drawn.
        GLES20.glUniformMatrix4fv(mArrayViewShader.muMATRIX_M_Handle, ArrayViewRenderer.MAX_ELEMENT, false, mMATRIX_M_ARRAY, 0);

        GLES20.glEnableVertexAttribArray(mArrayViewShader.maPositionHandle);
        // The three interleaved attributes share the vertex buffer's byte stride and differ only
        // in the position the buffer is set to before each call.
        GLES20.glVertexAttribPointer(mArrayViewShader.maPositionHandle, 3,
                GLES20.GL_FLOAT, false,
                mVertexBuffer.getByteStride(), mVertexBuffer.getBuffer().position(ArrayView.VERTEX_POSITION_OFFSET));

        GLES20.glEnableVertexAttribArray(mArrayViewShader.maColorHandle);
        GLES20.glVertexAttribPointer(mArrayViewShader.maColorHandle, 4,
                GLES20.GL_FLOAT, false,
                mVertexBuffer.getByteStride(), mVertexBuffer.getBuffer().position(ArrayView.VERTEX_COLOR_OFFSET));

        GLES20.glVertexAttribPointer(mArrayViewShader.maTextureHandle, 2,
                GLES20.GL_FLOAT, false,
                mVertexBuffer.getByteStride(), mVertexBuffer.getBuffer().position(ArrayView.VERTEX_COORDINATES_OFFSET));

        GLES20.glEnableVertexAttribArray(mArrayViewShader.maTextureHandle);

        GLES20.glEnableVertexAttribArray(mArrayViewShader.itemIndexLocation);
        // Stride 0 means tightly packed data, one float per vertex.
        GLES20.glVertexAttribPointer(mArrayViewShader.itemIndexLocation, 1,
                GLES20.GL_FLOAT, false,
                0, mSampleIndexBuffer.getBuffer().position(0));

        GLES20.glUniform1fv(mArrayViewShader.muAlphaHandle, MAX_ELEMENT, mALPHA_ARRAY, 0);
        GLES20.glUniform1fv(mArrayViewShader.isColorLocation, MAX_ELEMENT, mIsPureColor, 0);
        // Built once as units 0, 1, ..., n-1, so sampler element k reads texture unit k.
        if (mTextureUnits == null) {
            mTextureUnits = new int[mArrayViewShader.textureUnitCount];
            for (int i = 0; i < mArrayViewShader.textureUnitCount; i++) {
                mTextureUnits[i] = i;
            }
        }
        GLES20.glUniform1iv(mArrayViewShader.textureLocation, mArrayViewShader.textureUnitCount, mTextureUnits, 0);

        GlUtils.checkGlErrorAgain(TAG);
    }

    @Override
    protected void drawPorpertyFinish() {
        GlUtils.checkGlErrorAgain(TAG);
        // Disables the four attribute arrays that drawPorperty enabled.
        GLES20.glDisableVertexAttribArray(mArrayViewShader.maPositionHandle);
        GLES20.glDisableVertexAttribArray(mArrayViewShader.maTextureHandle);
        GLES20.glDisableVertexAttribArray(mArrayViewShader.maColorHandle);
        GLES20.glDisableVertexAttribArray(mArrayViewShader.itemIndexLocation);
        GlUtils.checkGlErrorAgain(TAG);
    }

    @Override
    protected void drawShader() {
        // Every batch uses the shared batch shader, whatever the items contain.
        mShader = mArrayViewShader;
        mShader.bind();
    }

    @Override
    public void prepare() {
        for (int i = 0; i < mTopCommandIndex; i++) {
            mArrayViews[i].prepare();
        }
    }

    /**
     * Returns true once the MAX_ELEMENT-th item fills the batch; another push before reset would
     * index past the per-slot arrays and throw.
     */
    public boolean pushItemView(ArrayView itemView) {

        mArrayViews[mTopCommandIndex] = itemView;
        // Item k's vertices start at float k * 4 * stride; with stride 9, item 2 starts at float
        // 72.
        mVertexBuffer.setArray(
                itemView.mVertexBuffer.values,
                mTopCommandIndex * ITEM_VIEW_POINT_LENGTH * itemView.mVertexBuffer.stride
        );
        mSampleIndexBuffer.fill(mTopCommandIndex, mTopCommandIndex * ITEM_VIEW_POINT_LENGTH, ITEM_VIEW_POINT_LENGTH);
        mALPHA_ARRAY[mTopCommandIndex] = itemView.mGLCalcuAlpha;
        mIsPureColor[mTopCommandIndex] = itemView.mDefaultColor != null && itemView.mGLStandardTexture == null ? 1.0f : 0.0f;

        // Item 3's matrix, for example, lands at floats 48 to 63.
        System.arraycopy(itemView.MODEL_MATRIX, 0, mMATRIX_M_ARRAY, mTopCommandIndex * 16, 16);

        mTopCommandIndex++;

        if (mTopCommandIndex >= MAX_ELEMENT) {
            return true;
        } else {
            return false;
        }
    }

    public void reset() {
        mVertexBuffer.getBuffer().position(0);
        mSampleIndexBuffer.getBuffer().position(0);
        // Clearing the slots drops the references to views already drawn before the count goes
        // back to zero.
        for (int i = 0; i < mTopCommandIndex; i++) {
            mArrayViews[i] = null;
        }
        mTopCommandIndex = 0;
    }

    class ItemViewArrayCommand extends RendererCommand {

        public ItemViewArrayCommand(UIView view, boolean isItemView) {
            super(view, isItemView);
        }

        @Override
        public void run() {
            drawItems();
        }
    }
}
