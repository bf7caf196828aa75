/*
 * Builds the blur pass as a GL program through CustomShader and, after each link, records where
 * the quad's position and texture-coordinate attributes and the two offset uniforms live, so the
 * drawing code can set them through the public fields.
 */
package app.gfx.shader;

import app.render.shader.impl.CustomShader;
import ui.engine.core.BaseEngine;

/**
 * One blur pass over the texture on unit 0. The quad's positions are given in clip space. Each
 * fragment takes its 3x3 neighbourhood, one texel offset apart, weighted 1-2-1 on both axes
 * (4/16 centre, 2/16 edges, 1/16 corners), so two passes blur like a 5x5 kernel.
 */
public class GaussianBlurProgram extends CustomShader {

    /**
     * No matrix is applied, unlike the view shaders, and the texture coordinate is handed on as
     * given.
     */
    private static final String VERTEX_SHADER = "attribute vec4 a_position;\n" +
            "attribute vec2 a_texCoord;\n" +
            "varying vec2 v_texCoord;\n" +
            "void main() {\n" +
            "gl_Position = a_position;\n" +
            "v_texCoord = a_texCoord;\n" +
            "}";

    /**
     * For taps one texel apart the offsets are 1/width and 1/height in texture coordinates, about
     * 0.00195 for a 512-wide texture; the weights total 0.25 + 4×0.125 + 4×0.0625 = 1.0, so a flat
     * colour stays unchanged.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n" +
            "varying vec2 v_texCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "uniform float texelWidthOffset;\n" +
            "uniform float texelHeightOffset;\n" +
            "void main() {\n" +
            "vec2 dx = vec2(texelWidthOffset, 0.0);\n" +
            "vec2 dy = vec2(0.0, texelHeightOffset);\n" +
            "vec4 sum = texture2D(sTexture, v_texCoord) * 0.25;\n" +
            "sum += (texture2D(sTexture, v_texCoord - dx) + texture2D(sTexture, v_texCoord + dx)\n" +
            " + texture2D(sTexture, v_texCoord - dy) + texture2D(sTexture, v_texCoord + dy)) * 0.125;\n" +
            "sum += (texture2D(sTexture, v_texCoord - dx - dy) + texture2D(sTexture, v_texCoord + dx - dy)\n" +
            " + texture2D(sTexture, v_texCoord - dx + dy) + texture2D(sTexture, v_texCoord + dx + dy)) * 0.0625;\n" +
            "gl_FragColor = sum;\n" +
            "}";

    /**
     * Stay -1 until the first link and are looked up again on every relink.
     */
    public int aPositionLocation = -1;
    public int aTexCoordLocation = -1;
    public int texelWidthOffsetLocation = -1;
    public int texelHeightOffsetLocation = -1;

    public GaussianBlurProgram(BaseEngine engine) {
        super(engine, VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void onProgramCreated() {
        super.onProgramCreated();
        aPositionLocation = getAttribLocation("a_position");
        aTexCoordLocation = getAttribLocation("a_texCoord");
        texelWidthOffsetLocation = getUniformLocation("texelWidthOffset");
        texelHeightOffsetLocation = getUniformLocation("texelHeightOffset");
    }
}
