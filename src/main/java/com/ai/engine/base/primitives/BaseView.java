/*
 * Builds and draws a flat rectangular mesh in the xy plane, centred on the origin and split into a
 * grid of cells. initBuffer allocates point and face buffers plus optional uv, normal and color
 * buffers. initVertices fills them row by row and indexes each cell as a quad. width, height and
 * resize later rewrite only x or y in place, using the shared mSegsW, mSegsH and current-size
 * fields. drawShader picks a shader from the vertex-color, default-color, texture and alpha state,
 * and drawPorperty uploads the view-projection and model matrices. drawElement binds the
 * client-side arrays the shader uses, issues one indexed draw and restores depth and front-face
 * state.
 */
package com.ai.engine.base.primitives;

import android.opengl.GLES20;
import android.util.AttributeSet;

import app.log.Logger;
import ui.engine.core.BaseEngine;
import app.gl.draw.QuadIndexWriter;
import app.render.geom.RgbaColor;
import app.render.geom.Vector3;
import app.render.buffer.ColorVertexBuffer;
import app.render.buffer.DirtyShortIndexBuffer;
import app.render.buffer.ShortIndexBuffer;
import app.render.buffer.Vector2Buffer;
import app.render.buffer.Vector3Buffer;
import app.render.matrix.MatrixStack;
import app.render.shader.impl.BaseShader;
import app.gfx.gl.GlUtils;

public class BaseView extends UIView {

    private static final String TAG = BaseView.class.getSimpleName();
    /**
     * Per-vertex colors, present only when initBuffer is asked for them; drawShader checks this
     * through hasVertexColor to choose a vertex-color shader.
     */
    public ColorVertexBuffer mColors;
    public Vector3Buffer mNormals;
    public Vector2Buffer mUvs;

    /**
     * Always allocated. In a grid built by initVertices, vertex i sits at row i / (mSegsW + 1) and
     * column i % (mSegsW + 1).
     */
    public Vector3Buffer mPoints;
    // 四边形的面片会划分为2部分
    public DirtyShortIndexBuffer mFaces;

    /**
     * These stay 0 for views built through the vertex-count constructor, which never calls
     * initVertices.
     */
    protected int mSegsW;
    protected int mSegsH;

    /**
     * Last applied size; width() and height() skip all work when asked for the same value again.
     */
    private float mCurrectWidth = 0.0f;
    private float mCurrectHeight = 0.0f;

    public BaseView(BaseEngine engine, AttributeSet attrs) {
        super(engine, attrs);

        // Room for one cell, 4 vertices and 2 triangles, with uvs and normals but no colors, so
        // the color passed next is not stored.
        initBuffer(4, 2, true, true, false);

        initVertices(this.getWidth(), this.getHeight(), 1, 1,
                new RgbaColor(255, 50, 0, 100), false);
    }

    public BaseView(BaseEngine engine, float width, float height, int hSegs, int vSegs) {
        this(engine, width, height, hSegs, vSegs, new RgbaColor(255, 50, 0, 100), false, false);
    }

    public BaseView(BaseEngine engine, float width, float height) {
        // A 1 by 1 grid with no vertex colors and the mirrored layout, since noMirror is false.
        this(engine, width, height, 1, 1, new RgbaColor(255, 50, 0, 100), false, false);
    }

    public BaseView(BaseEngine engine, float width, float height, int hSegs, int vSegs
            , RgbaColor vRgbaColor, boolean noMirror, boolean hasColor) {
        // Reserves 4 vertices and 2 triangles per cell. An h by v grid uses (h+1)*(v+1) vertices,
        // which never exceeds h*v*4 for counts of at least 1. vRgbaColor is stored per vertex only
        // when hasColor is true.
        this(engine,
                hSegs * 4 * vSegs,
                hSegs * 2 * vSegs,
                true, true,
                hasColor);

        setLayoutWidth(width);
        setLayoutHeight(height);

        initVertices(this.getWidth(), this.getHeight(), hSegs, vSegs, vRgbaColor, noMirror);
    }

    public BaseView(BaseEngine engine, int vertexCount, int faceCount,
                    Boolean hasUvs, Boolean hasNormal,
                    Boolean hasColor) {
        super(engine);

        // Only allocates; adding geometry is left to the caller.
        initBuffer(vertexCount, faceCount, hasUvs, hasNormal, hasColor);
    }

    /**
     * 初始化xy平面上的顶点数据
     */
    private void initVertices(float width, float height, int hSegs, int vSegs, RgbaColor vRgbaColor, boolean noMirror) {
        // hSegs is the column count across the width and vSegs the row count up the height. Both
        // must be at least 1, since a zero divisor gives an infinite step. They are stored
        // as mSegsW and mSegsH, which width() and height() read.
        mSegsW = hSegs;
        mSegsH = vSegs;

        mCurrectWidth = getWidth();
        mCurrectHeight = getHeight();

        // negative sizes are clamped to 0
        if (width < 0) {

            width = 0;
        }
        if (height < 0) {

            height = 0;
        }
        // With width 4 and hSegs 2, segW is 2 and halfW is 2, so the noMirror branch gives x of
        // -2, 0, 2 and u of 0, 0.5, 1.
        float segW = width / hSegs;
        float segH = height / vSegs;

        float halfW = width / 2;
        float halfH = height / 2;

        // Vertices are stored row by row at index j * (hSegs + 1) + i, lowest y first. The else
        // branch mirrors x and u, so the same example gives x of 2, 0, -2 and u of 1, 0.5, 0.
        if (noMirror) {
            //生成顶点
            for (int j = 0; j <= vSegs; j++) {
                for (int i = 0; i <= hSegs; i++) {
                    // Set vertice
                    if (mPoints != null) mPoints.add(i * segW - halfW, j * segH - halfH, 0);
                    // Set UV
                    if (mUvs != null) mUvs.add(i / (float) hSegs, 1.0f - j / (float) vSegs);
                    // Set normal
                    if (mNormals != null) mNormals.add(0, 0, 1);
                    // Set color
                    if (mColors != null) mColors.add(vRgbaColor.redF, vRgbaColor.greenF, vRgbaColor.blueF, vRgbaColor.alphaF);
                }
            }
        } else {
            //生成顶点
            for (int j = 0; j <= vSegs; j++) {
                for (int i = 0; i <= hSegs; i++) {
                    // Set vertice
                    if (mPoints != null) mPoints.add(0 - (i * segW - halfW), j * segH - halfH, 0);
                    // Set UV
                    if (mUvs != null) mUvs.add(1.0f - i / (float) hSegs, 1.0f - j / (float) vSegs);
                    // Set normal
                    if (mNormals != null) mNormals.add(0, 0, 1);
                    // Set color
                    if (mColors != null) mColors.add(vRgbaColor.redF, vRgbaColor.greenF, vRgbaColor.blueF, vRgbaColor.alphaF);
                }
            }
        }
        //生成面数据，对顶点进行索引
        int row = hSegs + 1;
        int tempNum = 0;
        // Cell (i, j), counted from 1, uses tempNum = j*row + i as its last vertex. For a 1 by 1
        // grid row is 2 and tempNum is 3, giving corners 0, 1, 3, 2. These trace counter-clockwise
        // seen from +z in the noMirror layout and clockwise in the mirrored one, where x runs the
        // other way.
        for (int j = 1; j <= vSegs; j++) {
            for (int i = 1; i <= hSegs; i++) {
                tempNum = j * row + i;
                QuadIndexWriter.writeQuad(mFaces,
                        (tempNum - row - 1),  // index0
                        (tempNum - row),      // index1
                        tempNum,              // index2
                        (tempNum - 1));      // index3
            }
        }
    }

    public void calAABB() {

        isAABBInit = true;
        final int vertexCount = points().getCount();

        // Bounds are seeded from vertex 0, so a mesh lying wholly at negative x is not pulled
        // toward the zero start values; with no vertices the box stays all zeros.
        float maxX = 0, maxY = 0, maxZ = 0, minX = 0, minY = 0, minZ = 0;

        for (int i = 0; i < vertexCount; i++) {

            Vector3 point = points().getVector(i);

            if (i == 0) {
                maxX = point.x;
                maxY = point.y;
                maxZ = point.z;

                minX = point.x;
                minY = point.y;
                minZ = point.z;

                continue;
            }

            minX = Math.min(minX, point.x);
            minY = Math.min(minY, point.y);
            minZ = Math.min(minZ, point.z);

            maxX = Math.max(maxX, point.x);
            maxY = Math.max(maxY, point.y);
            maxZ = Math.max(maxZ, point.z);
        }
        setAABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public ColorVertexBuffer colors() {
        return mColors;
    }

    protected boolean elementVisible() {
        // Draws when the shader takes no texture coordinates or the view has a texture, so a
        // texture-reading shader is skipped for an untextured view.
        if (this.mShader.maTextureHandle == -1 || hasTexture()) {

            return true;
        } else {

            return false;
        }
    }

    @Override
    public void drawElement() {
        if (elementVisible()) {
            //检测GL相关错误,找出这一帧真正出错的地方
            GlUtils.checkGlErrorAgain(TAG);
            if (this.doubleSidedEnabled()) {
                GLES20.glDisable(GLES20.GL_CULL_FACE);
            } else {
                GLES20.glEnable(GLES20.GL_CULL_FACE);

            }
            if (mDepthTestEnabled) {
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            }

            // Back-facing views switch the front face to clockwise for this draw; it is set back
            // to counter-clockwise after the draw.
            if (mRenderFaceType == FACE_TYPE_BACK) {

                GLES20.glFrontFace(GLES20.GL_CW);
            }

            GlUtils.checkGlErrorAgain(TAG);
            this.drawTexture();
            if (this.mShader.maPositionHandle != -1) {
                GLES20.glEnableVertexAttribArray(mShader.maPositionHandle);
                // Client-side arrays are passed from position 0 with stride 0, so each attribute
                // reads tightly packed data: 3 floats per point here.
                GLES20.glVertexAttribPointer(mShader.maPositionHandle, 3,
                        GLES20.GL_FLOAT, false,
                        0, mPoints.getBuffer().position(0));
                GlUtils.checkGlErrorAgain(TAG);
            }
            // Texture coordinates are bound only when the view has uvs as well as a texture
            // handle.
            if (mShader.maTextureHandle != -1 && this.hasUvs()) {
                GLES20.glVertexAttribPointer(mShader.maTextureHandle, 2,
                        GLES20.GL_FLOAT, false,
                        0, this.mUvs.getBuffer().position(0));
                GLES20.glEnableVertexAttribArray(mShader.maTextureHandle);
                GlUtils.checkGlErrorAgain(TAG);
            }

            if (mShader.maNormalHandle != -1) {
                //绑定法线并传递
                GLES20.glEnableVertexAttribArray(mShader.maNormalHandle);
                GLES20.glVertexAttribPointer(mShader.maNormalHandle, 3,
                        GLES20.GL_FLOAT, false,
                        0, mNormals.getBuffer().position(0));
                GlUtils.checkGlErrorAgain(TAG);
            }
            if (mShader.maColorHandle != -1) {
                //绑定RgbaColor并传递
                GLES20.glEnableVertexAttribArray(mShader.maColorHandle);
                GLES20.glVertexAttribPointer(mShader.maColorHandle, 4,
                        GLES20.GL_FLOAT, false,
                        0, mColors.getBuffer().position(0));
                GlUtils.checkGlErrorAgain(TAG);
            }
            if (mShader.muAlphaHandle != -1) {
                mShader.uniformAlpha(mGLCalcuAlpha);
                GlUtils.checkGlErrorAgain(TAG + " alpha:" + mGLCalcuAlpha);

            }
            if (mShader.muColorHandle != -1) {
                // The default color is scaled by the computed alpha and the scaled result is sent,
                // so the color uniform carries the fade.
                this.mDefaultColor.scale(mGLCalcuAlpha);
                mShader.uniformColor(this.mDefaultColor.scaled);
                GlUtils.checkGlErrorAgain(TAG + " alpha:" + mGLCalcuAlpha);
            }

            // draw call
            GLES20.glDrawElements(renderType().getDrawMode(), this.faces().getCount() * 3, GLES20.GL_UNSIGNED_SHORT, mFaces.getBuffer().position(0));
            // The draw above reads faces().getCount() * 3 indices straight from the client-side
            // face buffer, e.g. 6 for 2 triangles; no element buffer is bound here.
            GlUtils.checkGlErrorAgain(TAG);

            //禁止顶点数组
            if (mShader.maPositionHandle != -1) {
                GLES20.glDisableVertexAttribArray(mShader.maPositionHandle);
            }

            if (mShader.maTextureHandle != -1) {
                GLES20.glDisableVertexAttribArray(mShader.maTextureHandle);
            }

            if (mShader.maColorHandle != -1) {
                GLES20.glDisableVertexAttribArray(mShader.maColorHandle);
            }

            if (mShader.maNormalHandle != -1) {
                GLES20.glDisableVertexAttribArray(mShader.maNormalHandle);
            }

            if (mRenderFaceType == FACE_TYPE_BACK) {

                GLES20.glFrontFace(GLES20.GL_CCW);
            }
            if (mDepthTestEnabled) {
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            }

            // Only BaseShader instances receive the unbind callback.
            if (mShader instanceof BaseShader) {
                ((BaseShader) mShader).onShaderUnbind();
                GlUtils.checkGlErrorAgain(TAG);
            }

        } else {
            Logger.log("break draw by element inVisible");
        }
    }

    @Override
    protected void drawPorperty() {

        // Nothing is uploaded before a shader has been chosen, and each matrix goes only to a
        // shader that declares its uniform.
        if (mShader != null) {

            if (mShader.muMATRIX_VP_Handle != -1) {
                GLES20.glUniformMatrix4fv(mShader.muMATRIX_VP_Handle, 1, false, MATRIX_VP, 0);
                GlUtils.checkGlErrorAgain(TAG);
            }
            if (mShader.muMATRIX_M_Handle != -1) {
                GLES20.glUniformMatrix4fv(mShader.muMATRIX_M_Handle, 1, false, MODEL_MATRIX, 0);
                GlUtils.checkGlErrorAgain(TAG);
            }
        }
    }

    public ShortIndexBuffer faces() {
        return mFaces;
    }

    /**
     * Sets v to 1 - v for every point and leaves u unchanged. Needs mUvs, which exists only when
     * uvs were requested.
     */
    public void flipVerticalUV() {
        final int vertexCount = points().getCount();
        for (int i = 0; i < vertexCount; i++) {
            mUvs.setY(i, 1.f - mUvs.getY(i));
        }

    }

    protected void flushBuffer() {
        // Skips any buffer that was never allocated.
        if (mFaces != null)
            mFaces.flush();
        if (mPoints != null)
            mPoints.flush();
        if (mUvs != null)
            mUvs.flush();
        if (mNormals != null)
            mNormals.flush();
        if (mColors != null)
            mColors.flush();
    }

    public boolean hasNormal() {
        return mNormals != null;
    }

    public boolean hasUvs() {
        return mUvs != null;
    }

    public boolean hasVertexColor() {
        return mColors != null;
    }

    public void height(float height) {
        // Acts only on a change. halfH comes from the requested height, while mCurrectHeight
        // stores what getHeight() returns after setHeight.
        if (mCurrectHeight != height) {
            setHeight(height);

            mCurrectHeight = getHeight();

            float halfH = height / 2;

            // A 1 by 1 grid has four vertices and takes the else branch. Larger grids rewrite
            // every row; height 10 with mSegsH 2 gives y of -5, 0, 5.
            if (points().getCount() > 4) {

                float segH = height / mSegsH;

                for (int j = 0; j <= mSegsH; j++) {
                    for (int i = 0; i <= mSegsW; i++) {
                        // Set vertice
                        points().setY(j * (mSegsW + 1) + i, -halfH + j * segH);
                    }
                }
            } else {

                // Vertices 0 and 1 form the bottom row and 2 and 3 the top, as initVertices lays
                // them out.
                points().setY(0, -halfH);
                points().setY(1, -halfH);

                points().setY(2, halfH);
                points().setY(3, halfH);
            }
        }
    }

    /**
     * Faces and points are always allocated, and the flags add uvs, normals and colors. The flags
     * are Boolean and are unboxed in the if tests, so a null flag throws.
     */
    protected void initBuffer(int vertexCount, int faceCount, Boolean hasUvs, Boolean hasNormal, Boolean hasColor) {


        mFaces = new DirtyShortIndexBuffer(faceCount);
        mPoints = new Vector3Buffer(vertexCount);
        if (hasUvs)
            mUvs = new Vector2Buffer(vertexCount);

        if (hasNormal)
            mNormals = new Vector3Buffer(vertexCount);

        if (hasColor)
            mColors = new ColorVertexBuffer(vertexCount);
    }

    public void moveAllPoints(float deltaX, float deltaY, float deltaZ) {
        final int vertexCount = points().getCount();

        for (int i = 0; i < vertexCount; i++) {
            // Each point is read, shifted and written back, and invalidate() is called once after
            // the whole move.
            Vector3 point = points().getVector(i);
            point.x += deltaX;
            point.y += deltaY;
            point.z += deltaZ;
            points().setVector(i, point);
        }

        invalidate();
    }

    public Vector3Buffer normals() {
        return mNormals;
    }

    @Override
    public void onSizeChange(float w, float h, float oldw, float oldh) {
        // A layout size change is applied to the mesh through resize.
        this.resize(w, h);
    }

    public Vector3Buffer points() {
        return mPoints;
    }

    @Override
    public void prepareRendererBuffer(MatrixStack matrixStack) {
        // Parent preparation runs first, then the geometry buffers are flushed.
        super.prepareRendererBuffer(matrixStack);

        flushBuffer();
    }

    /**
     * Returns true if either side changed; a side that did not change is left untouched.
     */
    public boolean resize(float newWidth, float newHeight) {
        boolean changed = false;
        if (mCurrectWidth != newWidth) {
            this.width(newWidth);
            changed = true;
        }
        if (mCurrectHeight != newHeight) {
            this.height(newHeight);
            changed = true;
        }
        return changed;
    }

    @Override
    protected void drawShader() {
        GlUtils.checkGlErrorAgain(TAG);
        // At zero or negative alpha the previous shader is kept and nothing is bound. Otherwise
        // the order is vertex colors, then default color, each in a texture or plain variant, then
        // a texture shader, whose alpha variant is chosen when alpha is not 1. Alpha 0.5 with
        // neither kind of color gives textureAlphaShader.
        if (mGLCalcuAlpha > 0) {

            if (hasVertexColor()) {
                mShader = hasTexture() ? mEngine.getShaderSet().vertexColorAlphaShader : mEngine.getShaderSet().vertexColorShader;
                mShader.bind();
            } else if (mDefaultColor != null) {
                mShader = hasTexture() ? mEngine.getShaderSet().colorTextureShader : mEngine.getShaderSet().colorShader;
                mShader.bind();

            } else if (mGLCalcuAlpha != 1f) {
                mShader = mEngine.getShaderSet().textureAlphaShader;
                mShader.bind();
            } else {
                mShader = mEngine.getShaderSet().textureShader;
                mShader.bind();
            }
            GlUtils.checkGlErrorAgain(TAG);
        }
    }


    public Vector2Buffer uvs() {
        return mUvs;
    }

    public void width(float width) {
        if (mCurrectWidth != width) {
            setWidth(width);
            mCurrectWidth = getWidth();

            float halfW = width / 2;

            // Larger grids get x = halfW - i*segW, the layout of the mirrored branch of
            // initVertices; width 4 with mSegsW 2 gives 2, 0, -2.
            if (points().getCount() > 4) {

                float segW = width / mSegsW;
                for (int j = 0; j <= mSegsH; j++) {
                    for (int i = 0; i <= mSegsW; i++) {

                        points().setX(j * (mSegsW + 1) + i, halfW - i * segW);
                    }
                }

            } else {
                // In the four-vertex case vertices 0 and 2 go to +halfW and vertices 1 and 3 to
                // -halfW.
                points().setX(0, halfW);
                points().setX(1, -halfW);

                points().setX(2, halfW);
                points().setX(3, -halfW);
            }
        }
    }
}
