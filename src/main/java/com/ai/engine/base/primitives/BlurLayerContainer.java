/*
 * Produces a blurred, shrunk copy of the content cached by the parent container. updateLayer draws
 * the cache texture into a small frame buffer through a Gaussian blur program, then draws that
 * result into a second buffer, whose texture getBlurTexture exposes. The blur runs only when the
 * cache texture is loaded and both flags are set: invalidate marks that the content changed, and
 * prepareRendererBuffer marks a new render pass. Vertex positions, texel offsets and the two
 * buffers are rebuilt only when the cache texture size changes. Mipmaps of the source are
 * generated before shrinking, and this is switched off after a GL error or after 30 slow
 * generations.
 */
package com.ai.engine.base.primitives;

import android.opengl.GLES20;
import android.os.SystemClock;

import app.gl.buffer.FloatDataBuffer;
import app.gl.buffer.FrameBufferObject;
import app.gfx.shader.GaussianBlurProgram;
import app.gfx.gl.GlUtils;
import app.log.Logger;
import app.render.matrix.MatrixStack;
import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;

/**
 * 模糊图层容器
 * 运用高斯模糊算法对模糊内容进行模糊
 * */
public class BlurLayerContainer extends CacheUIViewContainer {

	private final static String TAG = BlurLayerContainer.class.getSimpleName();
	
	private FloatDataBuffer mPointsBuffer;
	private FloatDataBuffer mTexCoordBuffer;
	
	
	//[0,1], 0越小，模糊半径越大
	private final float mTextureScale = 1/16f;
	
	/**
	 * The last cache size seen; it starts at 0 so the first update with a real size builds the
	 * buffers.
	 */
	private float mTEX_W = 0;
	private float mTEX_H = 0;
	
	private FrameBufferObject mScreenBufferElement0;
	private FrameBufferObject mScreenBufferElement1;

	private float mTextWidthOffset;
	private float mTextHeightOffset;
	
	private boolean mGLBlurLayerInvalidate = true;
	
	private boolean mEnableMipmap = true; 
	/**
	 * Counts mipmap generations that took more than 20 ms; it is never reset.
	 */
	private int mSlowFrame = 0;
	
	private boolean mInvalidateBlurLayer = true;
	
	private GaussianBlurProgram mGaussianBlurShader;
	private TextureBase mBlurTexture;
	@Override
	public void invalidate() {
		super.invalidate();
		mInvalidateBlurLayer = true;
	}
	
	public TextureBase getBlurTexture() {
		return mBlurTexture;
	}
	
	private void init() {
		mGaussianBlurShader = new GaussianBlurProgram(getEngine());
		
		{
			//两个三角形共六个顶点
		    mPointsBuffer = new FloatDataBuffer(6, 3);
		    // The six entries form two triangles, 0-1-2 and 3-4-5, over the unit square. Entries 1
		    // and 5 share (1,0), and entries 2 and 4 share (0,1).
		    mTexCoordBuffer = new FloatDataBuffer(6, 2);
		    
			mTexCoordBuffer.setValues(0, 1, 1);
			mTexCoordBuffer.setValues(1, 1, 0);
			mTexCoordBuffer.setValues(5, 1, 0);
			
			mTexCoordBuffer.setValues(2, 0, 1);
			mTexCoordBuffer.setValues(4, 0, 1);
			mTexCoordBuffer.setValues(3, 0, 0);
	        
	        mTexCoordBuffer.flush();
		}
		
		// Created with no texture; it is pointed at the second frame buffer's texture on the first
		// size change.
		mBlurTexture = new TextureBase(getEngine(), null);
	}
    
    @Override
    public void prepareRendererBuffer(MatrixStack matrixStack) {
    	super.prepareRendererBuffer(matrixStack);
    	// Re-arms the blur once per render pass, so updateLayer blurs at most once per pass.
    	mGLBlurLayerInvalidate = true;
    }
    
	public void updateLayer() {
    	if(mGLBlurLayerInvalidate &&
    			mCacheTexture.isLoaded() &&
    			mInvalidateBlurLayer) {
    		GlUtils.checkGlErrorAgain(TAG);
	    	mGLBlurLayerInvalidate = false;
	    	
	    	//窗口大小变化
	    	if(mCacheTexture.getWidth() != mTEX_W ||
	    			mCacheTexture.getHeight() != mTEX_H) {
	    		mTEX_W = mCacheTexture.getWidth();
	    		mTEX_H = mCacheTexture.getHeight();
	    		
		    	// x and y are the quad's half extents in clip space. With the cache as wide as the
		    	// view, x = 0.0625 and offsetX = -0.9375, so the quad spans -1.0 to -0.875,
		    	// anchored at the left edge.
		    	float x = mTEX_W / getEngine().getViewWidth() * mTextureScale;
		    	float y = mTEX_H / getEngine().getViewHeight() * mTextureScale;
		    	
		    	//缩小后的矩形移到左下角
		    	float offsetX = -(1.0f - x);
		    	float offsetY = -(1.0f - y);
		    	
			    mPointsBuffer.setValues(0, x + offsetX, -y + offsetY, 0);
			    mPointsBuffer.setValues(1, x + offsetX, y + offsetY, 0);
			    mPointsBuffer.setValues(5, x + offsetX, y + offsetY, 0);
			    
			    mPointsBuffer.setValues(2, -x + offsetX, -y + offsetY, 0);
			    mPointsBuffer.setValues(4, -x + offsetX, -y + offsetY, 0);
			    mPointsBuffer.setValues(3, -x + offsetX, y + offsetY, 0);
			    
		        mPointsBuffer.flush();
		        
		    	// This is the blur step in texture coordinates: 16 / width. For example, width
		    	// 1080 gives about 0.0148.
		    	mTextWidthOffset = 1F / mTEX_W / mTextureScale;
		    	mTextHeightOffset = 1F / mTEX_H / mTextureScale;
		        
		    	final int FBO_W = (int) (mTEX_W * mTextureScale);
		    	final int FBO_H = (int) (mTEX_H * mTextureScale);
		    	
		        // Both buffers are created without any extra attachment flags (false, false), at
		        // the reduced size.
		        mScreenBufferElement0 = new FrameBufferObject(mEngine,
		        		FBO_W, FBO_H, false, false);
		        
		        mScreenBufferElement1 = new FrameBufferObject(mEngine,
		        		FBO_W, FBO_H, false, false);
		        mBlurTexture.setTexture(mScreenBufferElement1.getTexture());
		        
		        GlUtils.checkGlErrorAgain(TAG);
			}
	    	
	    	
	    	int ScreenTextureId = mCacheTexture.getTextureId();
	    	// Saved so the engine's framebuffer can be restored after the passes.
	    	int glFramebufferId = mEngine.getFramebuffer();
	    
	    	if(mEnableMipmap) {
	    		long start = SystemClock.uptimeMillis();
		    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ScreenTextureId);
		    	GlUtils.checkGlErrorAgain(TAG);
		    	// The mipmap min filter lets the shrinking draw sample a reduced level; it is
		    	// reset to GL_LINEAR after the passes.
		    	GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST_MIPMAP_NEAREST);
				GlUtils.checkGlErrorAgain(TAG);
				GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
				try {
					// If the error check throws, mipmaps stay off for later updates, and this
					// update carries on with the filter already set.
					GlUtils.checkGlErrorAgain(TAG + mCacheTexture.getWidth() + ":" + mCacheTexture.getHeight()  + ":" + mCacheTexture.getTextureId());
				} catch (Exception e) {
					e.printStackTrace();
					Logger.logException(e);
					mEnableMipmap = false;
				}
				// Only generations longer than 20 ms count; after 30 of them, mipmapping is
				// disabled for good.
				if(SystemClock.uptimeMillis() - start > 20) {
					mSlowFrame++;
					if(mSlowFrame >= 30) {
						mEnableMipmap = false;
					}
				}
	    	}
	    	


            
            mGaussianBlurShader.bind();
    		GlUtils.checkGlErrorAgain(TAG);
            
            // The loop body runs once. It makes pass one from the source into buffer 0 and pass
            // two from buffer 0 into buffer 1.
            int i = 0;
            //多次迭代滤镜
            while(i < 1){

            	mScreenBufferElement0.bind();
        	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            	// Both passes sample texture unit 0.
            	GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ScreenTextureId);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    
    		    GLES20.glEnableVertexAttribArray(mGaussianBlurShader.aPositionLocation);
    	        GLES20.glVertexAttribPointer(mGaussianBlurShader.aPositionLocation, 3, GLES20.GL_FLOAT, false, 0, mPointsBuffer.getBuffer().position(0));
    		    GlUtils.checkGlErrorAgain(TAG);
    		    
    	        GLES20.glVertexAttribPointer(mGaussianBlurShader.aTexCoordLocation, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer.getBuffer().position(0));
    		    GLES20.glEnableVertexAttribArray(mGaussianBlurShader.aTexCoordLocation);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    
    		    GLES20.glUniform1f(mGaussianBlurShader.texelWidthOffsetLocation, mTextWidthOffset);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    GLES20.glUniform1f(mGaussianBlurShader.texelHeightOffsetLocation, mTextHeightOffset);
    		    GlUtils.checkGlErrorAgain(TAG);

    		    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    
    	        
            	// The second pass reuses the attribute arrays still enabled from the first pass,
            	// and samples buffer 0's output.
            	mScreenBufferElement1.bind();
    		    GlUtils.checkGlErrorAgain(TAG);
        	    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    		    
    		    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mScreenBufferElement0.getTextureId());
    		    GlUtils.checkGlErrorAgain(TAG);
    		    GLES20.glUniform1f(mGaussianBlurShader.texelWidthOffsetLocation, mTextWidthOffset);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    GLES20.glUniform1f(mGaussianBlurShader.texelHeightOffsetLocation, mTextHeightOffset);
    		    GlUtils.checkGlErrorAgain(TAG);

    		    GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    		    GlUtils.checkGlErrorAgain(TAG);
    		    
    	        GLES20.glDisableVertexAttribArray(mGaussianBlurShader.aPositionLocation);
    		    GLES20.glDisableVertexAttribArray(mGaussianBlurShader.aTexCoordLocation);
    		    
    		    // Moves the source to buffer 1's result, so any further iteration would start from
    		    // the last output.
    		    ScreenTextureId = mScreenBufferElement1.getTextureId();

    		    GlUtils.checkGlErrorAgain(TAG);
            	
            	
            	i++;
            	continue;
            }
            
    		//恢复纹理
	    	GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mCacheTexture.getTextureId());
    		GlUtils.checkGlErrorAgain(TAG);
    		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GlUtils.checkGlErrorAgain(TAG);
			//恢复buffer id
			mEngine.setFramebuffer(glFramebufferId);
		    
		    GlUtils.checkGlErrorAgain(TAG);
		    
		    // Cleared only after a full blur, so another blur waits for the next invalidate.
		    mInvalidateBlurLayer = false;
    	}
    }

	public BlurLayerContainer(BaseEngine engine, float width, float height) {
		super(engine, width, height);
		// init runs after the super constructor so that getEngine is available to it.
		init();
	}
	
	public BlurLayerContainer(BaseEngine engine) {
		super(engine);
		init();
	}
}
