/*
 * Draws a filled disc with a soft edge over the view's quad, using a custom GLSL shader installed
 * by every constructor through init. The fragment shader measures each fragment's distance from
 * the quad centre in texture-coordinate units and fades the colour to transparent across a thin
 * band at the rim. Each time the shader is bound it converts the pixel-sized edge width held by
 * the view into those units. The radius is measured in UV space, so the shape fills the quad's
 * width and height, and a non-square view gives an ellipse.
 */
package com.ai.engine.base.widget;

import android.opengl.GLES20;

import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;
import app.render.shader.impl.BaseShader;
import app.render.geom.RgbaColor;

import com.ai.engine.base.primitives.BaseViewExt;
import com.ai.engine.base.primitives.UIView;

public class CircleView extends BaseViewExt {

    /**
     * Width of the faded rim in pixels. onShaderBind divides it by the view's pixel width to turn
     * it into texture-coordinate units.
     */
    private float               mAntiAlias = 1f;

    public CircleView(BaseEngine engine, float width, float height) {
        super(engine, width, height);
        init();
    }

    public CircleView(BaseEngine engine, float width, float height, int hSegs,
            int vSegs) {
        super(engine, width, height, hSegs, vSegs);
        init();
    }

    public CircleView(BaseEngine engine, float width, float height, int hSegs, int vSegs,
            RgbaColor defaultColor, boolean noMirror, boolean hasColor) {
        super(engine, width, height, hSegs, vSegs, defaultColor, noMirror, hasColor);
        init();
    }

    public CircleView(BaseEngine engine, int vertexCount, int faceCount, Boolean hasUvs, Boolean hasNormal,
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

    /**
     * Every constructor calls this after super, so the shader is in place before the first draw.
     */
    private void init() {
        setCustomShader(new CircleShader(getEngine()));
    }

    /**
     * Inner class, so onShaderBind can read mAntiAlias and the outer view's width on each bind.
     */
    class CircleShader extends BaseShader {

        public int handleAntiAlias;
        public int handleRadius;

        public CircleShader(BaseEngine engine) {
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
            // Fragment colour is u_color scaled by 1 - smoothstep(0, iAntiAlias, d), with d the
            // distance from the centre minus iRadius. The result is full colour inside the radius
            // and fades to zero over one iAntiAlias band. mix with a zero layer then multiplies
            // the colour by its own alpha.
            setFragmentShader("precision mediump float;\n" +
                    "varying vec2 v_texCoord;\n" +

                    "uniform vec4 u_color;\n" +
                    "uniform float iAntiAlias;\n" +
                    "uniform float iRadius;\n" +

                    "vec4 circle();\n" +

                    "\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "vec4 layer1 = vec4(0.);\n" +
                    "vec4 layer2 = circle();\n" +

                    "gl_FragColor = mix(layer1, layer2, layer2.a);\n" +
                    "}\n" +

                    "\n" +
                    "vec4 circle() {\n" +
                    "vec2 p = -0.5 + v_texCoord;\n" +

                    "float d = length(p)- iRadius ;\n" +

                    "float t1 = smoothstep(0.0,iAntiAlias, d);\n" +

                    "return u_color*(1.0-t1);\n" +

                    "}");
        }

        /**
         * Looks up the two extra uniforms once the program is linked; onShaderBind writes to these
         * handles.
         */
        @Override
        public void onProgramCreated() {
            super.onProgramCreated();
            handleAntiAlias = getUniformLocation("iAntiAlias");
            handleRadius = getUniformLocation("iRadius");
        }

        @Override
        public void onShaderBind(UIView element) {
            super.onShaderBind(element);
            // Example: if dpToPx(width) is 200 px and mAntiAlias is 1, the band is 1/200 = 0.005
            // UV units.
            float antiAlias = mAntiAlias / DimensionUtils.dpToPx(CircleView.this.getWidth());
            GLES20.glUniform1f(handleAntiAlias, antiAlias);
            // The radius is shrunk by the band, 0.5 - 0.005 = 0.495 in the example, so the fade
            // ends at UV radius 0.5, the quad's edge.
            GLES20.glUniform1f(handleRadius, 0.5f - antiAlias);
        }
    }

    /**
     * Read on every shader bind, so a new value shows on the next draw without rebuilding the
     * shader.
     */
    public void setAntiAlias(float antiAlias) {
        mAntiAlias = antiAlias;
    }
}
