/*
 * Fills the view with its colour, clipped to a rounded rectangle with anti-aliased edges, using a
 * custom GLSL shader that init installs. On each bind the shader receives the view size in pixels
 * and the corner radius in pixels. The fragment shader turns texture coordinates into pixel
 * positions around the centre and computes each one's distance to the rounded box. It fades the
 * colour over about two pixels across that boundary.
 */
package com.ai.engine.base.widget;

import android.opengl.GLES20;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.render.shader.impl.BaseShader;
import app.render.geom.RgbaColor;

import com.ai.engine.base.primitives.BaseViewExt;
import com.ai.engine.base.primitives.UIView;

public class RoundedView extends BaseViewExt {

    /**
     * Corner radius in pixels; setRadius converts from dp, and the default is 10 dp.
     */
    private float mRadius = DimensionUtils.dpToPx(10f);

    public RoundedView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public RoundedView(BaseEngine engine, float width, float height, int hSegs,
            int vSegs) {
        super(engine, width, height, hSegs, vSegs);
        init();
    }

    public RoundedView(BaseEngine engine, float width, float height, int hSegs, int vSegs,
            RgbaColor color, boolean noMirror, boolean hasColor) {
        super(engine, width, height, hSegs, vSegs, color, noMirror,
                hasColor);
        init();
    }

    public RoundedView(BaseEngine engine, int vertexCount, int faceCount, Boolean hasUvs, Boolean hasNormal,
            Boolean hasColor) {
        super(engine, vertexCount, faceCount, hasUvs, hasNormal, hasColor);
        init();
    }

    /**
     * Reports the element as visible unconditionally.
     */
    @Override
    protected boolean elementVisible() {
        return true;
    }

    private void init() {
        setCustomShader(new RoundShader(getEngine()));
    }

    /**
     * Inner class, so it can read mRadius and the outer view's size on each bind.
     */
    class RoundShader extends BaseShader {

        public int handleResolution;
        public int handleRadius;

        public RoundShader(BaseEngine engine) {
            super(engine);
            setVertexShader("uniform mat4 MATRIX_VP;\n" +
                    "uniform mat4 MATRIX_M;\n" +
                    "attribute vec4 a_position;\n" +
                    "attribute vec2 a_texCoord;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "void main () {\n" +
                    "v_texCoord = a_texCoord;\n" +
                    "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                    "}\n");
            // udRoundBox is -r deep inside, 0 on the rounded edge and positive outside.
            // smoothstep(-1,1,b) makes alpha fall from 1 to 0 across a 2-px band. Example: a
            // 100x50 px view with r=10 at corner (50,25) gives length(10,10)-10 ≈ 4.14, which is
            // fully transparent. A radius below 1 px leaves even the interior partly faded; r=0
            // gives l=0.5.
            setFragmentShader("precision highp float;\n" + // High Precision Floats
                    "uniform vec2 iResolution;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform vec4 u_color;\n" +
                    "uniform float iRadius;\n" +
                    "float udRoundBox( vec2 p, vec2 b, float r );\n" +
                    "\n" +
                    "void main(void){\n" +
                    "vec2 halfRes = 0.5 * iResolution.xy;\n" +
                    "vec2 fragCoord = v_texCoord * iResolution;\n" +
                    "float b = udRoundBox( fragCoord.xy - halfRes, halfRes, iRadius );\n" +
                    "float l = smoothstep(-1.0,1.0,b);\n" +
                    "vec4 col = u_color * (1.0-l);\n" +
                    "gl_FragColor = col;\n" +
                    "}\n" +

                    "\n" +

                    "float udRoundBox( vec2 p, vec2 b, float r )\n" +
                    "{\n" +
                    "    return length(max(abs(p)-b+r,0.0))-r;\n" +
                    "}\n");
        }

        /**
         * Looks up the radius and resolution uniforms after linking, for onShaderBind.
         */
        @Override
        public void onProgramCreated() {
            super.onProgramCreated();
            handleRadius = getUniformLocation("iRadius");
            handleResolution = getUniformLocation("iResolution");
        }

        /**
         * Reused on every bind, so no array is allocated per frame.
         */
        float[] resolution = new float[2];

        @Override
        public void onShaderBind(UIView element) {
            super.onShaderBind(element);
            GLES20.glUniform1f(handleRadius, mRadius);
            // The width is in dp, so it is converted to match the radius's pixel units.
            resolution[0] = DimensionUtils.dpToPx(RoundedView.this.getWidth());
            resolution[1] = DimensionUtils.dpToPx(RoundedView.this.getHeight());
            GLES20.glUniform2fv(handleResolution, 1, resolution, 0);
        }
    }

    /**
     * Takes dp; the new radius is sent on the next shader bind.
     */
    public void setRadius(float radius) {
        mRadius = DimensionUtils.dpToPx(radius);
    }

}
