/*
 * Supplies the sources for the simplest program: positions are transformed by the model and then
 * the view-projection matrix, and every fragment is painted with one uniform colour.
 */
package app.render.shader.impl;

import ui.engine.core.BaseEngine;

/**
 * Fills the mesh with the single colour u_color; no texture and no vertex colour.
 */
public class PlainShader extends BaseShader {

    public PlainShader(BaseEngine engine) {
        super(engine);
    }

    @Override
    protected String getVertexShader() {
        // With no a_texCoord or a_color declared, those handles stay -1 after linking.
        return "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec4 a_position;\n" +
                "void main() {\n" +
                "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                "}";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "uniform vec4 u_color;\n" +
                "void main() {\n" +
                "gl_FragColor = u_color;\n" +
                "}";
    }
}
