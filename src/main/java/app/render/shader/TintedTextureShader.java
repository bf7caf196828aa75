/*
 * Supplies a shader that samples a texture at each fragment's screen position rather than at mesh
 * texture coordinates, drops the texture's alpha and tints the result by u_color.
 */
package app.render.shader;

import app.render.shader.impl.BaseShader;

import ui.engine.core.BaseEngine;

public class TintedTextureShader extends BaseShader {

    public TintedTextureShader(BaseEngine engine) {
        super(engine);
    }

    @Override
    protected String getFragmentShader() {
        String shaderString = "precision mediump float;\n" + "varying vec2 v_texCoord;\n" +
                "uniform sampler2D sTexture;\n" +
                "uniform vec4 u_color;\n" + "void main() {\n" +
                "gl_FragColor = vec4(texture2D(sTexture, v_texCoord).xyz,1.0)*u_color;\n" + "}";
        return shaderString;
    }

    @Override
    protected String getVertexShader() {
        // Clip position divided by w maps the range -1..1 to 0..1, so the screen centre samples
        // the texture at (0.5, 0.5).
        String shaderString = "uniform mat4 MATRIX_VP;\n" + "uniform mat4 MATRIX_M;\n" +
                "attribute vec2 a_texCoord;\n" + "attribute vec4 a_position;\n" +
                "varying vec2 v_texCoord;\n" + "void main() {\n" +
                "gl_Position = MATRIX_VP * MATRIX_M * a_position;\n" +
                "v_texCoord = (gl_Position.xy/gl_Position.w+1.0)/2.0;\n" + "}";

        return shaderString;
    }

}
