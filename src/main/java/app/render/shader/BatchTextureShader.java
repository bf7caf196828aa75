/*
 * Builds a GLSL shader pair that draws many items in one call. Each vertex carries an item index
 * that selects that item's model matrix, alpha and color flag from 32-element uniform arrays. In
 * the fragment stage the same index picks a texture sampler from an array sized to the device's
 * texture-unit limit. If binding throws, the failure is logged and binding is retried with a
 * single-sampler fragment shader, with textureUnitCount set to 1.
 */
package app.render.shader;

import android.opengl.GLES20;

import app.log.Logger;
import app.render.shader.impl.BaseShader;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.primitives.UIView;

public class BatchTextureShader extends BaseShader {

    public int textureLocation;

    public int isColorLocation;

    public int itemIndexLocation;

    public int textureUnitCount = 0;

    private boolean arrayShaderEnabled = true;

    public BatchTextureShader(BaseEngine engine) {
        super(engine);
    }

    
    @Override
    public boolean bind() {
        boolean result;
        try {
            result = super.bind();
        } catch (Exception e) {
            // report the failure and fall back to the single-texture shader
            Logger.logException(e);
            // Cleared before the retry so getFragmentShader returns the one-sampler source; an
            // exception on the retry propagates.
            arrayShaderEnabled = false;
            result = super.bind();
        }
        return result;
    }

    @Override
    protected String getFragmentShader() {
        String shaderString;
        if (arrayShaderEnabled) {
            int[] buffer = new int[1];
            // Reads the texture-unit limit from the current GL context; it sizes u_texture and the
            // modulus below.
            GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, buffer, 0);
            textureUnitCount = buffer[0];
            // The unit count is written with a trailing dot to make a float literal for mod, and
            // items cycle through samplers: with 8 units, item 10 reads u_texture[2]. Texture
            // color is scaled by vertex alpha, then mixed toward the flat vertex color by
            // v_color_lerp, where 0 gives the texture and 1 the plain color.
            shaderString = "precision mediump float;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform sampler2D u_texture[" + textureUnitCount + "];\n" +
                    "varying vec4 v_color;\n" +
                    "varying float v_item_index;\n" +
                    "varying float v_color_lerp;\n" +
                    "void main() {\n" +
                    "int index = int(v_item_index);\n" +
                    "int sindex = int(mod(v_item_index," + textureUnitCount + "."
                    + ")" + ");\n" +
                    "vec4 textureColor=texture2D(u_texture[sindex], v_texCoord) * v_color.w;\n" +
                    "gl_FragColor = mix(textureColor, v_color , v_color_lerp);\n" +
                    "}";
        } else {
            textureUnitCount = 1;

            shaderString = "precision mediump float;\n" +
                    "varying vec2 v_texCoord;\n" +
                    "uniform sampler2D u_texture;\n" +
                    "varying vec4 v_color;\n" +
                    "varying float v_color_lerp;\n" +
                    "void main() {\n" +
                    "vec4 textureColor=texture2D(u_texture, v_texCoord) * v_color.w;\n" +
                    "gl_FragColor = mix(textureColor, v_color , v_color_lerp);\n" +
                    "}";
        }

        
        return shaderString;
    }

    @Override
    public void onShaderBind(UIView view) {
        super.onShaderBind(view);
    }

    @Override
    public void onShaderCreated() {
        super.onShaderCreated();
        // For the sampler array this returns element 0's location, as GL does for array uniforms.
        textureLocation = getUniformLocation("u_texture");
        isColorLocation = getUniformLocation("u_is_color");

        itemIndexLocation = getAttribLocation("a_item_index");
    }

    @Override
    protected String getVertexShader() {
        String shaderString;
        
        // Item indices must stay below 32, the length of each per-item uniform array. u_alpha
        // scales the vertex color, and u_is_color is passed on as the mix weight.
        shaderString = "uniform mat4 MATRIX_VP;\n" +
                "uniform mat4 MATRIX_M[32];\n" +
                "uniform float u_alpha[32];\n" +
                "uniform float u_is_color[32];\n" +
                "attribute vec2 a_texCoord;\n" +
                "attribute vec4 a_position;\n" +
                "attribute vec4 a_color;\n" +
                "attribute float a_item_index;\n" +
                "varying vec2 v_texCoord;\n" +
                "varying vec4 v_color;\n" +
                "varying float v_item_index;\n" +
                "varying float v_color_lerp;\n" +
                "void main() {\n" +
                "int index = int(a_item_index);\n" +
                "gl_Position = MATRIX_VP * MATRIX_M[index] * a_position" +
                ";\n" +
                "v_color = a_color*u_alpha[index];\n" +
                "v_texCoord = a_texCoord;\n" +
                "v_item_index = a_item_index;\n" +
                "v_color_lerp = u_is_color[index];\n" +
                "}\n";
        return shaderString;
    }

    @Override
    public void onShaderUnbind() {
    }
}
