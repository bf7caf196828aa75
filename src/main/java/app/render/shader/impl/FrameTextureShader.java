package app.render.shader.impl;

import ui.engine.core.BaseEngine;

/**
 * Draws a framebuffer's colour texture, scaled by u_alpha. Framebuffer rows start at the bottom
 * while the mesh's UVs follow bitmap rows from the top, so v is flipped: 0.25 samples 0.75.
 */
public class FrameTextureShader extends BaseShader {

    public FrameTextureShader(BaseEngine engine) {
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
                "v_texCoord = vec2(a_texCoord.x, 1.0 - a_texCoord.y);\n" +
                "}";
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n" +
                "varying vec2 v_texCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform float u_alpha;\n" +
                "void main() {\n" +
                "gl_FragColor = u_alpha * texture2D(sTexture, v_texCoord);\n" +
                "}";
    }
}
