/*
 * Renders the container's children once into an offscreen frame buffer, then redraws that texture
 * on later frames until the container is invalidated. With caching on, dispatchDrawUI queues a
 * begin command, the children's draws and a finish command when invalid, or only a content command
 * otherwise. Begin resizes the buffer to the container's pixel size, saves the current
 * framebuffer, binds the buffer and clears it. Finish restores the framebuffer and draws an inner
 * BaseView textured with the cache. onDispatchDrawUIstart and onDispatchDrawUIend push and pop a
 * translation around the children's draws.
 */
package com.ai.engine.base.primitives;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.gl.buffer.FrameBufferObject;
import app.render.matrix.MatrixStack;
import app.gfx.texture.TextureBase;
import ui.engine.core.BaseEngine;
import ui.engine.core.DimensionUtils;

/**
 * 自动缓存容器
 * */
public class CacheUIViewContainer extends UIViewContainer {
	/**
	 * The commands are queued on the matrix stack and run later, in the order they were queued.
	 */
	private CacheCommandBegin mCacheCommand = new CacheCommandBegin(this, false);
    class CacheCommandBegin extends RendererCommand {

		public CacheCommandBegin(UIView view, boolean isItemView) {
			super(view, isItemView);
		}

		@Override
		public void run() {
			prepareScreenBuffer();
			// Saved before the offscreen buffer is bound; CacheCommandFinish restores this exact
			// value, so the two commands must pair.
			mPrevFramebuffer = mEngine.getFramebuffer();
			mScreenBufferElement.bind();
		    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		}
    }
    
    private CacheCommandFinish mCacheCommandFinish = new CacheCommandFinish(this, false);
    class CacheCommandFinish extends RendererCommand {

    	public CacheCommandFinish(UIView view, boolean isItemView) {
			super(view, isItemView);
		}

		@Override
		public void run() {
			mEngine.setFramebuffer(mPrevFramebuffer);
			
			// The inner view is pointed at the cache texture again on every run.
			mUIView.mGLStandardTexture = mCacheTexture;
			// When mIsRendererContent is false, the cache is filled but not drawn.
			if(mIsRendererContent) {
				mUIView.draw();
			}
		}
    }
    
    private ContentRendererCommand mContentRendererCommand = new ContentRendererCommand(this, false);
    class ContentRendererCommand extends RendererCommand {
    	
		public ContentRendererCommand(UIView view, boolean isItemView) {
			super(view, isItemView);
		}

		@Override
		public void run() {
			mUIView.mGLStandardTexture = mCacheTexture;
			if(mIsRendererContent) {
			   mUIView.draw();
			}
		}
    }
    

    private FrameBufferObject mScreenBufferElement;
    //缓存UIView的Texture
    private final BaseView mUIView;
    
    /**
     * The origin in homogeneous coordinates; it is transformed by the current matrix to find where
     * the container sits.
     */
    private float[] mZero = {0, 0, 0, 1};
    private float[] mZeroRes = {0, 0, 0, 1};
    
    public CacheUIViewContainer(BaseEngine engine) {
    	this(engine, MATCH_PARENT, MATCH_PARENT);
    }
    
    public CacheUIViewContainer(BaseEngine engine, float width, float height) {
		super(engine, width, height);
		// The inner view matches the container's size and shows the cache texture flipped
		// vertically.
		mUIView = new BaseView(mEngine, width, height);
		//反转内容
		mUIView.flipVerticalUV();
		// Starts with no texture; prepareScreenBuffer points it at the buffer's texture.
		mCacheTexture = new TextureBase(getEngine(), null);
	}
    
    public void setDrawCacheEnable(boolean enable) {
    	mDrawCacheEnable = enable;
    }
    
    /**
     * When false, the container draws its children directly, like a plain container.
     */
    private boolean mDrawCacheEnable = true;
    
    @Override
    protected void onDispatchDrawUIstart(MatrixStack matrixStack) {

    	final int width = (int) DimensionUtils.dpToPx(getWidth());
		final int height = (int) DimensionUtils.dpToPx(getHeight());
		
		float VIEW_W = mEngine.getViewWidth();
		float VIEW_H = mEngine.getViewHeight();
		if(mDrawCacheEnable) {
			Matrix.multiplyMV(mZeroRes, 0, matrixStack.matrixStack, matrixStack.matrixTop, mZero, 0);
			// For example, with a 1080 px view, a 540 px container and an origin that converts to
			// 200 px, x = -0.5 - 400/1080 ≈ -0.870.
			float x = -(VIEW_W - width) / VIEW_W - DimensionUtils.dpToPx(mZeroRes[0]) * 2/ VIEW_W;
			float y = -(VIEW_H - height) / VIEW_H - DimensionUtils.dpToPx(mZeroRes[1]) * 2/ VIEW_H;
			// Pushed here and popped in onDispatchDrawUIend, only when caching is on, so the two
			// methods must match.
			matrixStack.pushMatrix();
			matrixStack.setTranslation(x, y);
		}
		super.onDispatchDrawUIstart(matrixStack);
    }
    
    @Override
    protected void onDispatchDrawUIend(MatrixStack matrixStack) {
    	super.onDispatchDrawUIend(matrixStack);
 		if(mDrawCacheEnable) {
 			//使用堆栈矩阵，避免渲染的后矩阵变化
 			matrixStack.popMatrix();
 		}
    }
    
    protected boolean mIsRendererContent = true;
    
    protected TextureBase mCacheTexture = null;
    
    public TextureBase getCacheTexture() {
    	return mCacheTexture;
    }
    
    private int mPrevFramebuffer = 0;
    @Override
    public void onSizeChange(float width, float height, float oldWidth, float oldHeight) {
    	super.onSizeChange(width, height, oldWidth, oldHeight);
    	// The inner view is resized and the container invalidated, so the cache is re-rendered at
    	// the new size.
    	mUIView.resize(width, height);
    	invalidate();
    }
    
    @Override
    public void invalidate() {
    	super.invalidate();
    }
    
    @Override  
    public void dispatchDrawUI(MatrixStack matrixStack) {
		if(mDrawCacheEnable) {
		    final float width = getWidth();
		    final float  height = getHeight();
		    // A zero or negative size draws nothing at all, not even the old cache.
		    if(width <= 0 || height <= 0) {
		    	return;
		    }
		    
			// While invalid, the children re-render into the buffer; otherwise only the cached
			// texture is drawn.
			if(mIsInvalidate) {
				matrixStack.addCommand(mCacheCommand);  	
				super.dispatchDrawUI(matrixStack);
				matrixStack.addCommand(mCacheCommandFinish);
			}
			else {
				matrixStack.addCommand(mContentRendererCommand);
			}
		} else {
			super.dispatchDrawUI(matrixStack);
		}
    }
    
    @Override
    public void prepareRendererBuffer(MatrixStack matrixStack) {
    	super.prepareRendererBuffer(matrixStack);
    	// The inner view that displays the cache also needs its buffers prepared.
    	mUIView.prepareRendererBuffer(matrixStack);
    }
    
    private void prepareScreenBuffer() {
    	final int width = (int) DimensionUtils.dpToPx(getWidth());
		final int height = (int) DimensionUtils.dpToPx(getHeight());
		// A zero pixel size leaves any existing buffer in place.
		if(width <= 0 || height <= 0) {
			return ;
		}
		
		// A size change destroys the old buffer; a new one is created below and the cache texture
		// is retargeted to it.
		if(mScreenBufferElement != null && (
				mScreenBufferElement.getWidth() != width ||
				mScreenBufferElement.getHeight() != height)) {
			//尺寸变化销毁
			mScreenBufferElement.destroy();
			mScreenBufferElement = null;
		}
		if(mScreenBufferElement == null) {
	        mScreenBufferElement = new FrameBufferObject(mEngine,
	        		width, height, false, true);
			mCacheTexture.setTexture(mScreenBufferElement.getTexture());
		}
    }
    
    @Override
    public void prepare() {
    	super.prepare();
		// Builds the buffer ahead of the first draw; CacheCommandBegin checks it again on each
		// run.
		prepareScreenBuffer();
	}
}
