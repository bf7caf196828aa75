/*
 * Adds extra shader inputs to the base view's drawing when the active shader is a BaseShader.
 * drawPorperty uploads the projection matrix, the model-view matrix, its transpose, a normal
 * matrix, a light vector and a time vector, each only when the shader reports a handle other than
 * -1, and then calls the shader's own bind hook. drawShader uses a custom shader in place of the
 * base choice whenever one is set. Cubemap and normal textures are kept both as a TextureBase
 * source and as the sprite taken from it, and prepare uploads the sources and takes their sprites
 * again. drawTexture binds the standard, cubemap and normal textures to units handed out by the
 * shader, but only for shaders that report advanced texturing.
 */
package com.ai.engine.base.primitives;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.AttributeSet;

import app.render.geom.ImageSprite;
import app.render.geom.RgbaColor;
import app.render.geom.Vector3;
import app.render.shader.impl.BaseShader;
import app.render.shader.impl.CustomShader;
import app.gfx.gl.GlUtils;
import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;

public class BaseViewExt extends BaseView{
	
	/**
	 * Sprite bound to the cube-map sampler in drawTextureExt; prepare replaces it with the current
	 * texture of mRenewableTextureCubemap.
	 */
	protected ImageSprite mTextureCubemap;
	protected ImageSprite mTextureNormal;
	
	/**
	 * Source objects are kept so that prepare can upload them again and take the fresh texture.
	 */
	protected TextureBase mRenewableTextureCubemap;
	protected TextureBase mRenewableTextureNormal;
	
	private final static String TAG = BaseViewExt.class.getSimpleName();
	
	/**
	 * Cache matrix to avoid new data create
	 */
	private static float[] sCalMatrix = new float[16];
	/**
	 * These static scratch matrices are shared by every instance; each one is written earlier in
	 * the same drawPorperty call before it is read.
	 */
	private static float[] sMVMatrix = new float[16];
	private static float[] sTMVMatrix = new float[16];
	private static float[] sNormalMatrix = new float[16];
	
	/**
	 * Custom shader for view special renderer
	 */
	private CustomShader mCustomShader;
	/**
	 * Sent unchanged as the light-direction uniform on every draw whose shader has that handle.
	 */
	private Vector3 mLightPosition = new Vector3();
	
	public BaseViewExt(BaseEngine engine, float width, float height) {
		super(engine, width, height);
	}
	
	public BaseViewExt(BaseEngine engine, int vertexCount, int faceCount, Boolean hasUvs,
			Boolean hasNormal, Boolean hasColor) {
		super(engine, vertexCount, faceCount, hasUvs, hasNormal, hasColor);
	}
	
	public BaseViewExt(BaseEngine engine, float width, float height, int hSegs, int vSegs, RgbaColor color,
			boolean noMirror, boolean hasColor) {
		super(engine, width, height, hSegs, vSegs, color, noMirror, hasColor);
	}

	public BaseViewExt(BaseEngine engine, float width, float height, int hSegs, int vSegs) {
		super(engine, width, height, hSegs, vSegs);
	}

	public BaseViewExt(BaseEngine engine, AttributeSet attrs) {
		super(engine, attrs);
	}
	
	@Override
	protected void drawPorperty() {
		super.drawPorperty();
		if(mShader instanceof BaseShader) {
			BaseShader baseShader = (BaseShader)mShader;
			
			// The model-view product is computed once, and only when at least one of the three
			// uniforms that need it is present; the order view × model applies the model transform
			// first.
			if(baseShader.muModelViewMatrixHandle != -1 || 
					baseShader.muNormalMatrixHandle != -1 ||
					baseShader.muMATRIX_T_MVHandle != -1 ) {
				//用到MV的shader
				Matrix.multiplyMM(sMVMatrix, 0, getEngine().getSceneManager().viewMatrix, 0, MODEL_MATRIX, 0);
			}
			
			if(baseShader.muMATRIX_P_Handle != -1) {
				GLES20.glUniformMatrix4fv(baseShader.muMATRIX_P_Handle, 1, false, getEngine().getSceneManager().projectionMatrix, 0);
				GlUtils.checkGlErrorAgain(TAG);
			}
			
			if(baseShader.muModelViewMatrixHandle != -1) {
				GLES20.glUniformMatrix4fv(baseShader.muModelViewMatrixHandle, 1, false, sMVMatrix, 0);
				GlUtils.checkGlErrorAgain(TAG);
			}
			
			if(baseShader.muMATRIX_T_MVHandle != -1) {
				Matrix.transposeM(sTMVMatrix, 0, sMVMatrix, 0);
				GLES20.glUniformMatrix4fv(baseShader.muMATRIX_T_MVHandle, 1, false, sTMVMatrix, 0);
				GlUtils.checkGlErrorAgain(TAG);
			}
					
			if(baseShader.muNormalMatrixHandle != -1) {
				// The normal matrix is the transpose of the inverse model-view, built through
				// sCalMatrix.
				Matrix.invertM(sCalMatrix, 0, sMVMatrix, 0);
				Matrix.transposeM(sNormalMatrix, 0, sCalMatrix, 0);
				GLES20.glUniformMatrix4fv(baseShader.muNormalMatrixHandle, 1, false, sNormalMatrix, 0);
				GlUtils.checkGlErrorAgain(TAG);
			}
			
			if(baseShader.muLightDirHandle != -1) {
				GLES20.glUniform3f(baseShader.muLightDirHandle, mLightPosition.x, mLightPosition.y, mLightPosition.z);
				GlUtils.checkGlErrorAgain(TAG);
			}
			
			if(baseShader.muTimeHandle != -1) {
				// The time value is milliseconds modulo one minute, in seconds, so it runs from 0
				// to just under 60 and then restarts at 0. For example, 12345 ms gives 12.345,
				// which is sent as (0.617, 24.69, 37.035, 1).
				float time = (System.currentTimeMillis() % 60000) / 1000.0f;
				GLES20.glUniform4f(baseShader.muTimeHandle, time / 20.0F, time * 2.0F, time * 3.0F, 1.0F);
				GlUtils.checkGlErrorAgain(TAG);
			}
			
			// Called after the built-in uniforms, so the shader can add its own uniforms on top of
			// them.
			baseShader.onShaderBind(this);
			GlUtils.checkGlErrorAgain(TAG);
		}
	}
	
	@Override
	protected void drawShader() {
		// The custom shader is written into mShader, so drawPorperty and drawTexture in the same
		// draw see it.
		if (mCustomShader != null) {
			mShader = mCustomShader;
			mShader.bind();
		} else {
			super.drawShader();
		}
	}
	
	public CustomShader getCustomShader() {
		return mCustomShader;
	}
	
	@Override
	public void prepare() {
		super.prepare();
		// The renewable textures are uploaded after the base prepare, and only the ones that were
		// assigned; the texture each holds after its upload is the one drawn.
		if(mRenewableTextureCubemap != null) {
			mRenewableTextureCubemap.upload();
			mTextureCubemap = mRenewableTextureCubemap.getTexture();
		}
		if(mRenewableTextureNormal != null) {
			mRenewableTextureNormal.upload();
			mTextureNormal = mRenewableTextureNormal.getTexture();
		}
	}
	
	/**
	 * After this call, the next drawShader takes the base class path.
	 */
	public void resetDefaultShader() {
		mCustomShader = null;
	}
	
	public void setCustomShader(CustomShader shader) {
		mCustomShader = shader;
	}
	
	public void setLightPosition(float x, float y, float z) {
		mLightPosition.set(x, y, z);
	}
	
	/**
	 * Keeps both the source and the texture taken from it at call time; prepare later uploads the
	 * source and takes its texture again. A null argument throws.
	 */
	public void textureCubemap(TextureBase textureCubemap) {
		this.mRenewableTextureCubemap = textureCubemap;
		this.mTextureCubemap = textureCubemap.getTexture();
	}
	
	/**
	 * Behaves like textureCubemap for the normal-map sampler; a null argument throws.
	 */
	public void textureNormal(TextureBase textureNormal) {
		this.mRenewableTextureNormal = textureNormal;
		this.mTextureNormal = textureNormal.getTexture();
	}
	
	/**
	 * Reached only through drawTexture after its instanceof check. Each texture takes the next
	 * unit from bindTexture, so the three samplers get separate units. A texture that is missing,
	 * not loaded or not valid is skipped without any error.
	 */
	private void drawTextureExt() {
		BaseShader baseShader = (BaseShader)mShader;
		if (baseShader.muTextureHandle0 != -1) {
			if(mGLStandardTexture != null && mGLStandardTexture.isLoaded()) {	
				int unit = baseShader.bindTexture();
				GLES20.glActiveTexture(BaseShader.glTexture(unit));
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mGLStandardTexture.getTextureId());
				GLES20.glUniform1i(baseShader.muTextureHandle0, unit);
				GlUtils.checkGlErrorAgain(TAG);
			}
		}
		
		if (baseShader.muTextureCubemapHandle0 != -1) {
			if(mTextureCubemap != null && mTextureCubemap.isValid()) {
				int unit = baseShader.bindTexture();
				GLES20.glActiveTexture(BaseShader.glTexture(unit));
				// The cube map binds to the cube-map target, not to GL_TEXTURE_2D like the other
				// two textures.
				GLES20.glBindTexture(GLES20.GL_TEXTURE_CUBE_MAP, mTextureCubemap.getId());
				GLES20.glUniform1i(baseShader.muTextureCubemapHandle0, unit);
				GlUtils.checkGlErrorAgain(TAG);
			}
		}
		
		if (baseShader.muTextureNormalHandle0 != -1) {
			if(mTextureNormal != null && mTextureNormal.isValid()) {
				int unit = baseShader.bindTexture();
				GLES20.glActiveTexture(BaseShader.glTexture(unit));
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureNormal.getId());
				GLES20.glUniform1i(baseShader.muTextureNormalHandle0, unit);
				GlUtils.checkGlErrorAgain(TAG);
			}
		}
	}
	
	@Override
	public void drawTexture() {
		// A shader without advanced texturing falls back to the base single-texture binding.
		if(mShader instanceof BaseShader && ((BaseShader)mShader).isAdvanceTextureShader()) {
			drawTextureExt();
		} else {
		    super.drawTexture();
		}
	}
	
	
}
