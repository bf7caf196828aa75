package app.render.shader.impl;

import ui.engine.core.BaseEngine;

/**
 * Draws a batch of textured quads in one call. Their vertices arrive already placed in the
 * world, so only MATRIX_VP applies, and each vertex carries its item's colour, alpha included.
 */
public class TextureShader extends BaseShader {

    public TextureShader(BaseEngine engine) {
        super(engine);
    }

    @Override
    protected String getVertexShader() {
        return "uniform mat4 MATRIX_VP;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_color;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec4 v_color;\n" +
                "void main() {\n" +
                "gl_Position = MATRIX_VP * a_position;\n" +
                "v_texCoord = a_texCoord;\n" +
                "v_color = a_color;\n" +
                "}";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec4 v_color;\n" +
                "uniform sampler2D sTexture;\n" +
                "void main() {\n" +
                "gl_FragColor = v_color * texture2D(sTexture, v_texCoord);\n" +
                "}";
    }
}
