/*
 * Supplies the sources for a flat, untextured program: vertices are transformed by the model and
 * then the view-projection matrix, and each vertex's colour is premultiplied by the alpha before
 * the fragment stage, which writes it unchanged.
 */
package app.render.shader.impl;

import ui.engine.core.BaseEngine;

/**
 * Per-vertex colour scaled by u_alpha, with no texture. Alpha 0.5 turns a vertex colour
 * (1,0,0,1) into (0.5,0,0,0.5).
 */
public class AlphaColorShader extends BaseShader {

    public AlphaColorShader(BaseEngine engine) {
        super(engine);
    }

    @Override
    protected String getVertexShader() {
        // MATRIX_M is applied first, then MATRIX_VP, since the product is read right to left.
        return "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "uniform float u_alpha;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec4 a_color;\n" +
                "varying vec4 v_color;\n" +
                "void main() {\n" +
                "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                "v_color = a_color * u_alpha;\n" +
                "}";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec4 v_color;\n" +
                "void main() {\n" +
                "gl_FragColor = v_color;\n" +
                "}";
    }
}
