package app.render.shader.impl;

import android.opengl.GLES20;

import ui.engine.core.BaseEngine;

import com.ai.engine.base.primitives.UIView;

/**
 * A CustomShader whose sources come from getVertexShader/getFragmentShader or the setters, with
 * the extra uniforms BaseViewExt fills (projection, model-view and normal matrices, light
 * direction, time, and samplers on units handed out by bindTexture).
 */
public class BaseShader extends CustomShader {

    public int muMATRIX_P_Handle = -1;
    public int muModelViewMatrixHandle = -1;
    public int muMATRIX_T_MVHandle = -1;
    public int muNormalMatrixHandle = -1;
    public int muLightDirHandle = -1;
    public int muTimeHandle = -1;
    public int muTextureHandle0 = -1;
    public int muTextureCubemapHandle0 = -1;
    public int muTextureNormalHandle0 = -1;

    /**
     * The next free texture unit; every bind starts again at unit 0.
     */
    private int mTextureUnit;

    public BaseShader(BaseEngine engine) {
        super(engine, null, null);
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

    public void setFragmentShader(String fragmentShader) {
        mFragmentShader = fragmentShader;
    }

    @Override
    public boolean bind() {
        mTextureUnit = 0;
        return super.bind();
    }

    @Override
    protected void onProgramCreated() {
        super.onProgramCreated();
        muMATRIX_P_Handle = getUniformLocation("MATRIX_P");
        muModelViewMatrixHandle = getUniformLocation("MATRIX_MV");
        muMATRIX_T_MVHandle = getUniformLocation("MATRIX_T_MV");
        muNormalMatrixHandle = getUniformLocation("MATRIX_NORMAL");
        muLightDirHandle = getUniformLocation("u_lightDir");
        muTimeHandle = getUniformLocation("u_time");
        muTextureHandle0 = getUniformLocation("u_texture0");
        muTextureCubemapHandle0 = getUniformLocation("u_textureCubemap0");
        muTextureNormalHandle0 = getUniformLocation("u_textureNormal0");
        onShaderCreated();
    }

    /**
     * Runs after each link, once the standard handles are looked up.
     */
    protected void onShaderCreated() {
    }

    /**
     * Runs while drawing the view, after the standard uniforms are set.
     */
    public void onShaderBind(UIView view) {
    }

    /**
     * Runs after the view's draw call.
     */
    public void onShaderUnbind() {
    }

    /**
     * A program with its own samplers takes its textures on units from bindTexture.
     */
    public boolean isAdvanceTextureShader() {
        return muTextureHandle0 != -1 || muTextureCubemapHandle0 != -1 || muTextureNormalHandle0 != -1;
    }

    /**
     * Hands out the next texture unit of this bind: 0, 1, 2, ...
     */
    public int bindTexture() {
        return mTextureUnit++;
    }

    public static int glTexture(int unit) {
        return GLES20.GL_TEXTURE0 + unit;
    }
}
