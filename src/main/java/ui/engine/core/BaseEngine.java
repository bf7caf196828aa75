/*
 * Abstract base of the engine. The constructor saves screen metrics into DimensionUtils' static
 * fields, then builds the buffer, render-target, shader, texture, resource and tween managers,
 * each given this engine. Subclasses supply the renderer, surface, matrix stack, view geometry and
 * root container through the abstract getters. framebuffer holds the last id bound through
 * setFramebuffer.
 */
package ui.engine.core;

import android.content.Context;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceView;

import app.display.ScreenUtils;
import app.gfx.texture.TextureCache;
import app.gfx.texture.TextureManager;
import app.gfx.texture.WeakTextureMap;
import app.log.Logger;
import app.render.matrix.MatrixStack;
import app.render.shader.ShaderSet;
import tween.TweenManager;

import com.ai.engine.base.primitives.UIViewRootContainer;

/**
 * OpenGL应用<br>
 * 应用中心，统一上层访问底层功能的接口<br>
 *  同时整个app框架的生命周期<br>
 */
public abstract class BaseEngine {
	/**
	 * 上层应用环境变量
	 */
	private Context context;
	/** 当前帧渲染次数 */
	private int frameCount = 0;
	/** app主界面渲染时，最后一个渲染时间 */
	private long lastFrameTime = 0;
	/** android上层资源框，管理OpenGL用到的fbo 等除了纹理外的对象*/
	protected final GLBufferManager glBufferManager;

    /*************************************************************************/
    /** 当前最新的渲染帧buffer，默认为0 */
    public int framebuffer = 0;
    private RenderTargetHost glResourceManager;
    protected final TextureCache textureCache;
    protected final WeakTextureMap textureMap;
    protected final TextureManager textureManager;
    protected final RenderResources renderResources;
    protected final TweenManager tweenManager;
    protected final ShaderSet shaderSet;
    protected final Handler handler;
    /**
     * 上层应用主入口
     */
	public BaseEngine(Context context) {
        Logger.log(context);
        // new Handler() binds to the calling thread's Looper, so the engine must be built on a
        // thread that has one, such as the main thread.
        this.handler = new Handler();
        //屏幕密度
        DimensionUtils.density = context.getApplicationContext().getResources().getDisplayMetrics().density;
        //屏幕尺寸
        //获取状态栏高度
        DimensionUtils.statusBarHeight = ScreenUtils.getStatusBarHeight(context);
        // Needs density set just above. For example, a 72 px status bar at density 3.0 gives 24
        // dp.
        DimensionUtils.statusBarHeightDp = DimensionUtils.pxToDp(DimensionUtils.statusBarHeight);
        //获取底部的虚拟按键的高度
        DimensionUtils.navigationBarHeight = ScreenUtils.getNavigationBarHeight(context);
        // Same conversion for the navigation bar. With density still 0 the float division would
        // give Infinity or NaN.
        DimensionUtils.navigationBarHeightDp = DimensionUtils.pxToDp(DimensionUtils.navigationBarHeight);



		// Each manager gets this engine before any subclass constructor has run, so subclass
		// getters such as getRenderer() still return null here.
		this.glBufferManager = new GLBufferManager(this);
        this.glResourceManager = new RenderTargetHost(this);
        this.shaderSet = new ShaderSet(this);
        this.textureCache = new TextureCache(this);
        this.textureMap = new WeakTextureMap();
        this.textureManager = new TextureManager(this);
        this.renderResources = new RenderResources(this);
        this.tweenManager = new TweenManager(this);
        // Assigned last, so getContext() returns null while the managers' constructors above run.
        this.context = context;
	}

    /**
     * opengl窗口句柄
     */
    public abstract GLRenderer getRenderer();
	public abstract SurfaceView getSurfaceView() ;
	public abstract MatrixStack getSceneManager() ;
	public abstract float getViewWidth();
    public abstract float getViewHeight();
    public abstract float getViewX();
    public abstract float getViewY();
    public abstract UIViewRootContainer getRootContainer();

	/**
	 * Request that the global surface get re-rendered.
	 */
	public abstract void requestRedraw();
    public abstract boolean isRenderable();
    public abstract void requestRender();
    /**
     * GLES20 calls need a current GL context on the calling thread, so call this on the render
     * thread. A value of 0 binds the default framebuffer.
     */
    public void setFramebuffer(int buffer) {
        this.framebuffer = buffer;
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
    }
    public int getFramebuffer() {
        return framebuffer;
    }

    public GLBufferManager getGlBufferManager() {
        return glBufferManager;
    }

    public RenderTargetHost getGlResourceManager() {
        return glResourceManager;
    }

    public TextureCache getTextureCache() {
        return textureCache;
    }

    public WeakTextureMap getTextureMap() {
        return textureMap;
    }
    public TextureManager getTextureManager() {
        return textureManager;
    }
    public ShaderSet getShaderSet() {
        return shaderSet;
    }

    public Handler getHandler() {
        return handler;
    }
    /**
     * releaseAll only sets each registered holder's id to 0 and leaves the holders registered.
     */
    public void releaseResources() {
        // Ids are zeroed before the texture manager is reset.
        this.glBufferManager.releaseAll();
        this.textureManager.reset();
    }

	public void incrementFrameCount() {
		frameCount++;
	}

	public void markFrameTime() {
		// uptimeMillis ignores wall-clock changes and does not advance during deep sleep.
		lastFrameTime = SystemClock.uptimeMillis();
	}

    public RenderResources getRenderResources() {
        return renderResources;
    }
    public TweenManager getTweenManager() {
        return this.tweenManager;
    }
    public Context getContext() {
        return this.context;
    }
    /**
     * Empty hook. Overrides call super first.
     */
    public void onPause() {
    }

}
