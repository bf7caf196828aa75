package app.render.shader.impl;

import ui.engine.core.BaseEngine;

/**
 * Draws an item's picture under its colour. The view uploads u_color already scaled by its alpha,
 * so a white colour at alpha 0.5 halves every channel of the texel.
 */
public class ItemShader extends BaseShader {

    public ItemShader(BaseEngine engine) {
        super(engine);
    }

    @Override
    protected String getVertexShader() {
        return "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord;\n" +
                "varying vec2 v_texCoord;\n" +
                "void main() {\n" +
                "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "}";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec4 u_color;\n" +
                "void main() {\n" +
                "gl_FragColor = u_color * texture2D(sTexture, v_texCoord);\n" +
                "}";
    }
}
